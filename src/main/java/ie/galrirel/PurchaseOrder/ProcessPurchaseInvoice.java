/*
 * Builds a purchase invoice from one or more purchase orders and then posts it. A PiHead holds
 * PiDetail lines, each made from a PoDetail and kept in a lazily built details table model. Each
 * change calls generateVat, which totals goods and VAT per VAT code from each line's PO unit cost
 * times invoiced quantity, stores the totals on the head and refreshes a remaining-amount field.
 * process() then saves the order lines with their new invoiced quantities, resets the order
 * statuses and saves the head. pass() later sets the ledger flag and, in one transaction, pushes
 * invoiced costs onto the order and goods-inwards lines.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.CustomIsCellEditable;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class manages the multiple POs on a Purchase Invoice.
 * 
 */
public class ProcessPurchaseInvoice {
	/**
	 * Key under which supplierRefAlreadyInUse registers its SQL on first use.
	 */
	protected static final String MS_CHECK_SUPPLIER_REF = "ProcessPurchaseInvoice.MS_CHECK_SUPPLIER_REF"; 
	protected static final String MS_CHECK_OUR_REF = "ProcessPurchaseInvoice.MS_CHECK_OUR_REF"; 
	protected static final BigDecimal ZERO = BigDecimal.valueOf(0);
	protected static final BigDecimal ZERO_2 = ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
	protected PiHead head = null;
	protected Supplier supplier = null;
	/**
	 * Maps a boxed Short VAT code to its VatAnalysis. getVA adds entries and nothing shown removes
	 * them; resetVatAnalysis zeroes goods and vat but keeps over, so a user's override survives
	 * each recalculation.
	 */
	protected HashMap vatanalysis = new HashMap();
	/**
	 * Boxed Integer nsuks of the order heads added by addPurchaseOrder, used to ignore an order
	 * added twice.
	 */
	protected List orders = new Vector();
	/**
	 * Comma-separated order numbers of the added orders, returned to the caller of
	 * addPurchaseOrder.
	 */
	protected StringBuffer sborders = new StringBuffer();
	protected DCSTableModel modeldetails = null;
	protected DCSTableModel modelvat = null;
	// The remaining amount - <amt> - <goods> - <vat> for display purposes
	protected FocusFormattedTextField remaining = null;
	protected PurchaseOrder dummy = null;

    protected int query_note_group = 0;
    protected int query_active = 0;
	protected boolean passed = false;

	protected NominalBatch nBatch;
	protected PurchaseLedger pledger;
	
	protected boolean detailsEditable;
	/**
	 * Per-VAT-code accumulator: goods and vat are rebuilt by generateVat from the lines, while
	 * over holds a user-entered VAT total for the code, where zero means no override.
	 */
	protected class VatAnalysis {
		Vat code = null;
		BigDecimal goods = ZERO;
		BigDecimal vat = ZERO;
		BigDecimal over = ZERO;
		private VatAnalysis(Vat vat) {
			code = vat;
		}

	}



	/**
	 * Create a new (unpersisted) Purchase Invoice
	 */
	public ProcessPurchaseInvoice() {
		// detailsEditable is set only here; the other constructor leaves it at its default of
		// false.
		head = new PiHead();
		head.setEnteredBy(SystemInfo.getOperator().getCod());
		buildEmptyVat();
		detailsEditable = true;
	}

	/**
	 * Create an instance for an already existing Purchase Invoice
	 */
	public ProcessPurchaseInvoice(PiHead piHead) {
		head = piHead;
	System.out.println("starting ppi");
		buildEmptyVat();
		// Recalculated at once so the VAT table reflects the existing lines; supplier is still
		// null, so the remaining field is not touched.
		generateVat();
	}

	public void setBatch(NominalBatch aBatch){
		nBatch = aBatch;
	}
	
	public NominalBatch getBatch(){
		return nBatch;
	}
	
	public void setPledger(PurchaseLedger aPL){
		pledger = aPL;
	}
	
	public PurchaseLedger getPledger(){
		return pledger;
	}
	
	public final PiHead getPiHead() {
		return head;
	}

	public final void setSupplier(Supplier s) {
		// The first supplier can always be set; replacing one is refused once the head is saved or
		// has any lines.
		if(supplier != null){
			if(head.isPersistent() || head.listDetails().size() > 0)
				throw new ApplicationException("You cannot change the supplier on an existing Purchase Invoice");
		}
		supplier = s;

	}

	public Supplier getSupplier() {
		return supplier;
	}

	public final void setAmount(BigDecimal amt) {
		head.setAmount(amt);
		// Recalculates so the remaining field reflects the new amount; the currency amount and
		// rate setters below do not recalculate.
		touch();
	}

	public final void setCurrencyAmount(BigDecimal amt) {
		head.setCurrencyAmount(amt);
	}

	public final void setCurrencyRate(BigDecimal amt) {
		head.setCurrencyRate(amt);
	}

	/**
	 * Makes a new line on the head from a PO line. With auto-invoicing on, the quantity is
	 * received minus already invoiced, e.g. 10 received and 4 invoiced gives 6; otherwise it is
	 * zero. The PO line's actual cost is set to its expected cost because generateVat reads the
	 * actual cost.
	 */
	protected PiDetail createPIDetail(PoDetail pod)
	{
			PiDetail newdetail = head.newDetail();

			newdetail.setExpectedCostForeign(pod.getExpectedUnitCost());

			// the invoiced cost defaults to the home value
			newdetail.setInvoicedCost(newdetail.getExpectedCostForeign().getBaseValue());
			 BigDecimal qtyleft = Helper.ZERO;
			 if(SystemConfiguration.autoInvoicePO()){
				 qtyleft = pod.getQtyReceived().subtract(pod.getQtyInvoiced());

			 }
			newdetail.setQtyInvoiced(qtyleft);

			// Unsaved PO lines have no nsuk to link yet; cachePoDetail keeps the object so
			// returnPoDetail still reaches it.
			if (pod.isPersistent())
				newdetail.setPoDetail(pod.getNsuk());

			// adjusted cost is the same as the expected cost
			newdetail.setAdjInvoicedCost(newdetail.getExpectedCost());

			// We also store the actual cost of this transaction on the PO
			pod.setActualUnitCost(pod.getExpectedUnitCost());

			newdetail.cachePoDetail(pod);

			// The product's stock type becomes the line's product class, which
			// DetailsTableModelCheck tests to allow apportioning.
			ProductType pt = ProductType.findbyPK(pod.getProductType());
			Product prod = Product.findbyPK(pt.getProduct());

			newdetail.setProductClass(prod.getStockType()); // Stock type

			newdetail.setProductType(pod.getProductType());

			newdetail.setVatCode(pod.getVat());

			newdetail.setVatRate(pod.getVatRate());
			return newdetail;
	}

	/**
	 * Refreshes a line from its cached PO line: costs, product, VAT and link. The invoiced
	 * quantity is overwritten with the full ordered quantity, whatever was entered before.
	 */
	public void resyncPIDetail(PiDetail pid)
	{
			PoDetail pod = pid.returnPoDetail();

			pid.setExpectedCost(pod.getExpectedUnitCost().getBaseValue());

			// the invoiced cost defaults to the home value
			pid.setInvoicedCost(pid.getExpectedCost());

			// calculate the qty remaining on this PO
			//
			// You may have had multiple PI/details/PO Details
			// Effectively some of these may have changed, causing inconsistencies
			// Auto generate will just sum the qty delivered and ordered
			// BUT it will OVERWRITE what has been invoiced here - Watch it!
       BigDecimal qtyleft = pod.getQtyOrdered().subtract(pod.getQtyInvoiced());
			pid.setQtyInvoiced(pod.getQtyOrdered());
			System.out.println("Qty resyced to"+pid.getQtyInvoiced());

			pid.setPoDetail(pod.getNsuk());

			// adjusted cost is the same as the expected cost
			pid.setAdjInvoicedCost(pid.getExpectedCost());

			ProductType pt = ProductType.findbyPK(pod.getProductType());
			Product prod = Product.findbyPK(pt.getProduct());

			pid.setProductClass(prod.getStockType()); // Stock type

			pid.setProductType(pod.getProductType());

			pid.setVatCode(pod.getVat());

			pid.setVatRate(pod.getVatRate());

	}
	/**
	 * Unlike addPurchaseOrder, this sets the full ordered quantity, skips virtualSave and does not
	 * record the order in orders.
	 */
	public void addPODetail(PoDetail pod) {
		PiDetail newdetail = createPIDetail(pod);
		newdetail.setQtyInvoiced(pod.getQtyOrdered());
		Helper.addShadowObject2TM(this.modelDetails(), newdetail);
		this.generateVat();
	}

/**
 * Is this order already on this Invoice
 */
	public boolean isOrderInList(PoHead thisPoHead){
		return orders.contains(thisPoHead.getNsuk()) ;
	}

	/**
	 * Attempt to add a purchase order
	 */
	public String addPurchaseOrder(PurchaseOrder po) {
		// Returns null after showing the reason when the order cannot be invoiced, and returns the
		// current order list unchanged when the order is already present.
		if (po == null)
			throw new NullPointerException("PurchaseOrder is null");

		String error = po.whyNotInvoiceable();

		if(error != null){
			Helper.msgBoxE(Helper.getMasterFrame(), error,"Error!");
			return null;
		}
System.out.println("Adding purchase Order "+po.getHead().getNsuk());
		Integer nsuk = new Integer(po.getHead().getNsuk());
		
		if (orders.contains(nsuk) )
			return sborders.toString();
				
		orders.add(nsuk);

		Helper.commaAppend(sborders, String.valueOf(po.getHead().getOrderNo()));


		/*************************************************************************
		 * Payment note update
		 */
		String poNote = po.getHead().getNoteText();
		
		// The PO's note, or its internal note when so configured, is appended to the invoice note
		// after a space.
		if (SystemConfiguration.useInternalNoteFromPO())
			poNote = po.getHead().getInternalNoteText();
		
		if (!poNote.isEmpty())
		{
			// Already got a note
			String myNote = head.getNoteText();
			
			if (myNote.isEmpty())
				head.setNoteText(poNote);
			else
				// Append PO note
				head.setNoteText(myNote + " " + poNote);
		}
		/************************************************************************/
		
		Iterator it = po.getPoDetails().iterator();
		// Lines already on the head are skipped, so re-adding does not duplicate them. Each new
		// line goes into the table model and is then virtually saved; a user error there becomes a
		// runtime exception.
		while (it.hasNext()) {
			PoDetail pod = (PoDetail) it.next();
			System.out.println("PODetail :"+pod.getNsuk());

			// Check the PoDetail is not already on this head
			if (head.contains(pod))
				continue;
					PiDetail newdetail = createPIDetail(pod);
					
					Helper.addShadowObject2TM(this.modelDetails(), newdetail);
					
					try {
						newdetail.virtualSave();
					} catch (JDataUserException e) {
					throw new JDataRuntimeException("Error Creating new PiDetail line", e);
					}			
		}
		System.out.println("PPI Modeldetails RC = "+modeldetails.getRowCount());
		generateVat();
		return sborders.toString();
	}

	/**
	 * Speak to the @see VatAnalysis class for more information
	 *
	 */
	public void setVatOverride(short vat, BigDecimal amt) {
		getVA(vat).over = amt;

		generateVat();
	}

	/**
	 * Creates the entry on first use, loading the Vat row so its rate can be shown. Keys are boxed
	 * Shorts, so equal code values find the same entry.
	 */
	protected VatAnalysis getVA(short vat) {
		Short S = new Short(vat);
		VatAnalysis V = (VatAnalysis) vatanalysis.get(S);
		if (V == null) {
			V = new VatAnalysis(Vat.findbyPK(vat));
			vatanalysis.put(S, V);
		}
		return V;
	}

	protected void resetVatAnalysis() {
		Iterator it = vatanalysis.values().iterator();
		while (it.hasNext()) {
			VatAnalysis v = (VatAnalysis) it.next();
			v.goods = ZERO;
			v.vat = ZERO;
		}
	}

	/**
	 * Five visible columns plus a hidden Code column; generateVat fills the rows.
	 */
	protected void buildEmptyVat() {
		String[] headers = { "Code", "Rate", "Goods", "Vat", "Override" };
		Class[] datatypes = { Short.class, BigDecimal.class, BigDecimal.class,
				BigDecimal.class, BigDecimal.class };
		String[] shadowheaders = { "Code" };
		Class[] shadowtypes = { Short.class };
		modelvat = new DCSTableModel(headers, datatypes, shadowheaders,
				shadowtypes);
	}

	public DCSTableModel modelVat() {
		return modelvat;
	}

	

public void touch(){
	this.generateVat();

	}

public void setRemainingField(FocusFormattedTextField field){
	remaining = field;
}

	/**
	 * Rebuilds the VAT table from scratch. Each line adds its PO actual unit cost's foreign value
	 * times its invoiced quantity to goods, and its foreign VAT value times quantity to vat; a
	 * null cost or quantity counts as zero. E.g. cost 12.50 with VAT 2.875 and quantity 4 adds
	 * goods 50.00 and vat 11.50.
	 */
	protected void generateVat() {

		// Update VatAnalysis objects
		resetVatAnalysis();

		modelvat.setRowCount(0);

		Iterator it = head.listDetails().iterator();
		while (it.hasNext()) {
			PiDetail pid = (PiDetail) it.next();
			PoDetail pod = pid.returnPoDetail();
			VatAnalysis v = this.getVA(pid.getVatCode());
			if (v != null) {

				Money actualUnitCost = pod.getActualUnitCost();

				BigDecimal foreign = null;

				if (actualUnitCost != null)
					foreign = actualUnitCost.getForeignValue();

				if (foreign == null)
					foreign = BigDecimal.ZERO;;

				BigDecimal invoiced = pid.getQtyInvoiced();

				if (invoiced == null)
					invoiced = BigDecimal.ZERO;

				if (v.goods != null)
					v.goods = v.goods.add(foreign.multiply(invoiced));
				else
					v.goods = BigDecimal.ZERO;

				foreign = null;

				if (actualUnitCost != null)
					foreign = actualUnitCost.getForeignVatValue();

				if (foreign == null)
					foreign = BigDecimal.ZERO;

				if (v.vat != null)
					v.vat = v.vat.add(foreign.multiply(invoiced));
				else
					v.vat = BigDecimal.ZERO;
			}
		}

		 // Head totals are kept unrounded; only the table rows are rounded to two places.
		 BigDecimal tot_goods =  ZERO;
		 BigDecimal tot_vat = ZERO;

		Iterator vaIt = vatanalysis.keySet().iterator();
		/* Rebuild with
		 * Vat Code - Rate - Goods - Vat - Vat Adj
		 */
		while (vaIt.hasNext()) {
			Short S = (Short) vaIt.next();
			VatAnalysis V = (VatAnalysis) vatanalysis.get(S);
			// Codes with no goods get no row and add nothing to the totals.
			if(V.goods.compareTo(ZERO) == 0)
				continue;
			Object[] rowData = new Object[]{S,V.code.getRate(),V.goods.setScale(2, BigDecimal.ROUND_HALF_UP),V.vat.setScale(2, BigDecimal.ROUND_HALF_UP),V.over.setScale(2, BigDecimal.ROUND_HALF_UP)};
			Object[] shadowRowData = {S};

			tot_goods = tot_goods.add(V.goods);
			// A non-zero override replaces the computed VAT in the total, e.g. goods 100, vat
			// 23.00 and override 22.99 give total VAT 22.99.
			if(V.over.compareTo(ZERO) != 0)
				tot_vat = tot_vat.add(V.over);
			else
				tot_vat = tot_vat.add(V.vat);

			modelvat.addDataRow(rowData, shadowRowData);
		}

		head.setGoods(tot_goods);
		head.setVat(tot_vat);
		BigDecimal total = tot_goods.add(tot_vat);

		// Needs both the field and a supplier. The currency amount is used unless null or zero,
		// then the amount, e.g. amount 150 against total 123 shows 27.
		if(remaining != null && supplier != null){
			 BigDecimal amt = head.getCurrencyAmount();
			if(amt == null || amt.compareTo(Helper.ZERO) == 0)
				amt = head.getAmount();
			if (amt == null || amt.compareTo(Helper.ZERO) == 0)
				amt = Helper.ZERO;

			 BigDecimal left = amt.subtract(total);
			remaining.setValue(left);
		}

	}

	

	/**
	 * Post any goods inwards
	 * Process the purchase Order Details
	 * Process the actual Purchase Invoice
	 */
	public void process()
	{
		System.out.println("Process ... ");

		// Line VAT overrides are set first, before the line VAT values are totalled below.
		this.allocateVatOverrides();

		try
		{
			// First Save our Dummy Order if it exists
			if(dummy != null &&  dummy.getPoDetails().size() > 0){
				dummy.save();

			}

			//Check any apportionments
			getPiHead().checkAllocation();
			// Allocation is checked both before and after lines flagged for apportioning are
			// apportioned.
			Iterator detailsIt = getPiHead().listDetails().iterator();
			while(detailsIt.hasNext()) {
				PiDetail pid = (PiDetail)detailsIt.next();
				if (pid.getApportion()) {
					pid.apportion();
				}
			}

			getPiHead().checkAllocation();

				BigDecimal tot_goods =  ZERO;
				BigDecimal tot_vat = ZERO;

				// Now process each order
			Iterator poIt = getPiHead().listDetails().iterator();
			// Lines are totalled before the null check, so a line without a PO line still counts
			// towards the head amount.
			while(poIt.hasNext()) {

				PiDetail pid = (PiDetail)poIt.next();

				PoDetail pod = pid.returnPoDetail();


				// Totalise up Goods and VAT
				tot_goods = tot_goods.add(pid.getLineInvoicedValueBD());

				tot_vat = tot_vat.add(pid.getLineInvoicedVatValueBD());

				if(pod == null) continue; // Just in case...

				// After saving, a stored line is reloaded so the increment below builds on the
				// saved quantity; an unsaved one is added to an order built from its head instead.
				pod.save();

				if(pod.isPersistent())
					pod = PoDetail.findbyPK(pod.getNsuk());
				else{

					PurchaseOrder aPo = new PurchaseOrder(pod.getPoHead());
					aPo.addNewPoDetail(pod);
				}


				// Update the quantities we've already invoiced
				pod.setQtyInvoiced(pod.getQtyInvoiced().add(pid.getQtyInvoiced()));

				pod.save();

				// The order head's status is reset and saved after each of its lines changes; the
				// line is then relinked by nsuk and its cache refreshed.
				PoHead thisPoHead = PoHead.findbyPK(pod.getPoHead());

				// Reset the order status
				thisPoHead.resetStatus();

				thisPoHead.save();

				pid.setPoDetail(pod.getNsuk());

				pid.cachePoDetail(pod);

			}

			// Setting this after all of the saving is ready with its vat calculations
			getPiHead().setAmount(tot_goods.add(tot_vat));

			getPiHead().save();

			// Update Goods Inwards - Goods/Freight Apportionment

			Iterator updateIt = getPiHead().listDetails().iterator();

			while(updateIt.hasNext()){

				PiDetail pid = (PiDetail)updateIt.next();

				// Goods inwards are updated after the head is saved, using the period for the
				// head's entry date.
				pid.updateGoodsInwards(PurchaseLedger.getPeriodForDate(getPiHead().getDateEntered()));
			}

		}
		catch(JDataUserException e){
			throw new JDataRuntimeException("Error saving PiHead ", e);
		}

		// Reasons are generated for every line once processing has succeeded.
		Iterator unpassedIt = getPiHead().listDetails().iterator();
		while(unpassedIt.hasNext()) {
			PiDetail pid = (PiDetail)unpassedIt.next();
			pid.generateUnpassedReasons();

		}

	}

	/**
	 * Allocate any remaining unallocated vat to the appropriate line.
	 * @param vcode
	 * @param amt
	 */
	protected void allocateVatOverride(short vcode, BigDecimal amt)
	{
		Iterator it = head.listDetails().iterator();

		while ( it.hasNext() )
		{
			PiDetail pid = (PiDetail)it.next();

			if ( pid.getVatCode() == vcode )
			{
				if ( pid.getVatOverride() != null )
					throw new JDataRuntimeException("Internal Error - Vat code already over-ridden");

				BigDecimal vat = pid.getLineInvoicedVatValueBD();

				BigDecimal newvat = vat.add(amt);

				pid.setVatOverride(newvat);

				return;
			}
		}

		throw new JDataRuntimeException("Vat code " + vcode + " not found on any detail line - cannot allocate");
	}

	/**
	 * Any VAT adjustments are provided by the VatAnanlysis 'over' field
	 * Any differences between this and the actual calculations need to be
	 * allocated to a detail line
	 *
	 */
	protected void allocateVatOverrides()
	{
		// Clear down all previous VAT overrides
		Iterator it = head.listDetails().iterator();
		while ( it.hasNext() )
		{
			PiDetail pid = (PiDetail)it.next();
			pid.setVatOverride(null);
		}

		Iterator vaIt = vatanalysis.values().iterator();
		while ( vaIt.hasNext() )
		{
			VatAnalysis va = (VatAnalysis)vaIt.next();

			if (va.goods.compareTo(ZERO) == 0 )
				continue;

			if ( va.over.compareTo(ZERO) <= 0 )
				continue;

			BigDecimal amount = va.over.subtract(va.vat);

			allocateVatOverride(va.code.getCod(), amount);
		}
	}

	/**
	 * Mark this pi head as passed (three way matched)
	 *
	 */
	public void passThreeWay() {
		try {
			getPiHead().setStatus(PiStatus.PASSED.getNsuk());
			getPiHead().save();
		} catch (JDataUserException ex) {
			throw new RuntimeException(ex);
		}

	}

	/**
	 * The supplier parameter is a code string and hides the field. The SQL is registered on first
	 * call. A matching row counts as in use unless the first row's ser is this invoice's own
	 * ledger entry; when that entry is missing, or the query throws SQLException, the answer is
	 * true. The result set is released in finally.
	 */
	public boolean supplierRefAlreadyInUse(String supplier, String supplierRef, int type) {
		if (MappedStatement.isRegisteredMS(MS_CHECK_SUPPLIER_REF) == false) {
			String sql = "select * from pledger pl where pl.typ = :type and pl.supplier = :supplier and pl.your_ref = :your_ref";
			MappedStatement.registerMS(MS_CHECK_SUPPLIER_REF, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_CHECK_SUPPLIER_REF);
		ms.setString("supplier", supplier);
		ms.setString("your_ref", supplierRef);
		ms.setInt("type", type);
		ResultSet rs = null;
		try {
			rs = Helper.executeQuery(ms);
			if (rs.next()) {
				try {
					PurchaseLedger ledger = PurchaseLedger.findbyPK(new Integer(head.getPledgerSer()));
					if (rs.getInt("ser") == ledger.getSer()) {
						return false;
					}
				} catch (JDataNotFoundException e) {								
				}
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			return true;
		} finally {
			if (rs != null)
				Helper.killResultSet(rs);
		}
	}
	
	/**
	 * Same as pass(true).
	 */
	public void pass() {
		pass(true);
	}	
	
	/**
	 * The ledger flag is saved before and outside the transaction below, and a missing ledger
	 * entry is ignored.
	 */
	public void pass(boolean booleanValue) {
		
		try {
			PurchaseLedger ledger = PurchaseLedger.findbyPK(new Integer(head.getPledgerSer()));
			ledger.setPassed(booleanValue);
			ledger.save();
		} catch (JDataNotFoundException e) {
		} catch (JDataUserException ex) {
			throw new RuntimeException(ex);
		}
		
		String transaction = "PASS_INVOICE";
		// Status, order lines and goods-inwards lines are saved in one transaction; success is set
		// only after all saves, so any exception rolls everything back.
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try {
			try {
				if (booleanValue ==  true){
					getPiHead().setStatus(PiStatus.PASSED.getNsuk());
				} else {
					getPiHead().setStatus(PiStatus.UNPASSED.getNsuk());
				}
				getPiHead().save();
				
				List pi_details = getPiHead().listDetails();
				Iterator it_pi = pi_details.iterator();
				while (it_pi.hasNext()) {
					PiDetail pid = (PiDetail) it_pi.next();
					// Lines without a PO line have no order or goods-inwards costs to update.
					if (pid.isnullPoDetail())
						continue;
					
					BigDecimal goods_adjusted = pid.getAdjInvoicedCost(); 
					BigDecimal th_invoiced_cost = pid.getInvoicedCost();
					/**
					 * First of all see if the quantity on the Cnote totals the quantity on the invoice
					 */
					List cnote_details = pid.listCnds();
					BigDecimal cnote_quantity = ZERO;
					BigDecimal cnote_goods = ZERO;
					Iterator it_cn = cnote_details.iterator();
					while (it_cn.hasNext()) {
						CnDetail ctd = (CnDetail) it_cn.next();
						cnote_quantity = cnote_quantity.add(ctd.getQtyInvoiced());
						cnote_goods = cnote_goods.add(ctd.getInvoicedCost());
					}
					
					// Credit-note costs are deducted only when the credit-note quantities add up
					// to the invoiced quantity, floored at zero, e.g. costs 10 less 3 and 2 from
					// notes for 4 and 6 of 10 units gives 5.
					if (cnote_quantity.compareTo(pid.getQtyInvoiced()) == 0) {
						goods_adjusted = goods_adjusted.subtract(cnote_goods);
						th_invoiced_cost = th_invoiced_cost.subtract(cnote_goods);
						if (goods_adjusted.compareTo(ZERO) < 0) {
							goods_adjusted = ZERO;
						}
						if (th_invoiced_cost.compareTo(ZERO) < 0) {
							th_invoiced_cost = ZERO;
						}							
					}

					// The PO line gets the invoiced cost and each goods-inwards line the adjusted
					// cost; costed follows the pass flag, so unpassing clears it.
					PoDetail pod = PoDetail.findbyPK(pid.getPoDetail());
					// set the purchase order actual unit cost to the invoiced cost
					pod.setUnitcostAct(th_invoiced_cost);
					List gi_details = pod.listGiDetails();

					Iterator it_gi = gi_details.iterator();
					while (it_gi.hasNext()) {
						GiDetail gid = (GiDetail) it_gi.next();

						gid.setUnitNetCost(goods_adjusted);
						// sets the value to costed
						gid.setCosted(booleanValue);
						gid.save();
					}
					// Save the details back again
					pod.save();
						}
			} catch (JDataUserException e) {
				throw new WrappedException(e);
			}			
			success = true;
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * Update the pledger with data from this invoice and save it.
	 */
	public final void updatePledger()
	{
		pledger.setDat(head.getDateEntered());
		pledger.setPeriod(PurchaseLedger.getPeriodForDate(head.getDateEntered()));
		pledger.setRef(head.getOurRef());
		pledger.setYourRef(head.getSupplierRef());
		try
		{
			pledger.save();
		}
		catch(JDataUserException e)
		{
			throw new JDataRuntimeException("Error updating pledger",e);
		}
	}

	


	/**
	 * Needs a supplier. A group master also lists each slave's invoiceable orders and gains a
	 * leading Supplier column. cols and heads are parallel arrays, so a new column needs an entry
	 * at the same index in both.
	 */
	public DCSTableModel modelAvailableOrders() {
		String[] cols = null;
		String[] heads = null;
		List myOrders = PurchaseOrder.listInvoiceable(supplier);

// a group master also gets the orders of its slaves
if (supplier.isGroupMaster()) {
	Iterator slaveIt = supplier.listGroupSlaves().iterator();
	while (slaveIt.hasNext()) {
		Supplier slave = (Supplier) slaveIt.next();
		myOrders.addAll(PurchaseOrder.listInvoiceable(slave));
	}
		cols = new String[] { "<M>getMySupplierName","order_no", "manual_ref",
				"date_required", "date_promised", "<M>getLocationName",
				"<M>getOrderedByName", "<M>getStatusDesc", "<M>getNoteText" };

		heads = new String[] { "Supplier", "Order", "Manual Ref", "Date Required", "Date Promised",
			"Location", "Ordered By", "Status",	"Note" };
	} else {
		cols = new String[] { "order_no", "manual_ref",
				"date_required", "date_promised", "<M>getLocationName",
				"<M>getOrderedByName", "<M>getStatusDesc", "<M>getNoteText" };

		heads = new String[] { "Order", "Manual Ref", "Date Required", "Date Promised",	"Location", 
				 "Ordered By", "Status",	"Note" };
	}

		System.out.println("Available Orders");

		return Helper.buildTM(myOrders, cols, heads, PoHead.getET());
	}

	/**
	 * Same as above, with filterValue passed to each listInvoiceable call, slaves included.
	 */
	public DCSTableModel modelAvailableOrders(int filterValue) {
		String[] cols = null;
		String[] heads = null;
		List myOrders = PurchaseOrder.listInvoiceable(supplier, filterValue);

// a group master also gets the orders of its slaves
if (supplier.isGroupMaster()) {
	Iterator slaveIt = supplier.listGroupSlaves().iterator();
	while (slaveIt.hasNext()) {
		Supplier slave = (Supplier) slaveIt.next();
		myOrders.addAll(PurchaseOrder.listInvoiceable(slave, filterValue));
	}
		cols = new String[] { "<M>getMySupplierName","order_no", "manual_ref",
				"date_required", "date_promised", "<M>getLocationName",
				"<M>getOrderedByName", "<M>getStatusDesc", "<M>getNoteText" };
		heads = new String[] { "Supplier", "Order", "Manual Ref", "Date Required", "Date Promised",
				"Location", "Ordered By", "Status",	"Note" };
	} else {
		cols = new String[] { "order_no", "manual_ref",
				"date_required", "date_promised", "<M>getLocationName",
				"<M>getOrderedByName", "<M>getStatusDesc", "<M>getNoteText" };
		heads = new String[] { "Order", "Manual Ref", "Date Required", "Date Promised",	"Location", 
				 "Ordered By", "Status",	"Note" };
	}
		System.out.println("Available Orders");

		return Helper.buildTM(myOrders, cols, heads, PoHead.getET());
	}

	/**
	 * Built once from the head's lines on first call; later lines are added through
	 * addShadowObject2TM. Column positions match the _ORDERNO to _APPORTION indices below, 0 to
	 * 12, and the shadow column 0 holds each PiDetail.
	 */
	public DCSTableModel modelDetails() {
		if (modeldetails == null) {
			List details = head.listDetails();
			String[] cols = {"<M>getPoNumber","<M>showPTypePLU","<M>showPTSupplierRef","<M>showPTypeDescription",
					"<M>showQtyOrdered","<M>showQtyReceived","<M>showCompleted",
					"<M>showQtyAlreadyInvoiced","qty_invoiced" ,"<M>getInvoicedInDocCurrency", "invoiced_cost","vat_code","<M>getApportion"};

			String[] heads = {"Order","PLU","Supplier Ref","Description",
					"Qty Ordered","Qty Rcvd", "Complete",
					"Prev Invoiced", "Qty", "Unit Cost", "Local Unit Cost" ,"VAT","Apportion"};

			modeldetails = Helper.buildTM(details, cols, heads, PiDetail
					.getET());

			DetailsTableModelCheck checker = new DetailsTableModelCheck();
			modeldetails.setCustomChecker(checker);
		}
		return modeldetails;
	}

	/**
	 * Creates and saves the order on first call only.
	 */
	public PurchaseOrder getDummyOrder() {
		if (dummy == null) {
			createDummyPurchaseOrder();
		}
		return dummy;
	}

	/**
	 * Needs a supplier. The rate is the supplier's agreed rate when non-zero, otherwise the
	 * home-to-supplier rate on the operating date. The order is confirmed, fully received and
	 * invoiced, dated on the operating date and numbered 999, then saved in its own transaction
	 * that rolls back if saving throws.
	 */
	protected void createDummyPurchaseOrder() {
		Date od = SystemInfo.getOperatingDate();
		dummy = new PurchaseOrder();
		dummy.getHead().setStatus(PoStatus.CONFIRMED_STATUS);
		dummy.getHead().setAutoGenerated(true);
		dummy.getHead().setSupplier(supplier.getCode());
		dummy.getHead().setCurrency(supplier.getCurrency());

		dummy.getHead().setAgreedRate(supplier.getAgreed());
		if (supplier.getAgreed() != null && supplier.getAgreed().compareTo(Helper.ZERO) != 0)
			dummy.getHead().setCurrencyRate(supplier.getAgreed());
		else
		dummy.getHead().setCurrencyRate(
				ForeignExchange.getRate(SystemConfiguration.getHomeCurrency(),
						supplier.getCurrency(), od));
		dummy.getHead().setLocation(SystemInfo.getDepot().getCod());
		dummy.getHead().setCompletelyInvd(true);
		dummy.getHead().setCompletelyRcvd(true);
		dummy.getHead().setDateEntered(od);
		dummy.getHead().setDateOrdered(od);
		dummy.getHead().setDateCompleted(od);
		dummy.getHead().setDatePromised(od);
		dummy.getHead().setDateRequired(od);
		dummy.getHead().setOrderedBy(SystemInfo.getOperator().getCod());
		dummy.getHead().setOrderNo(999);
		String transaction = "SAVEDUMMYPO";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try {
		dummy.save();
			success = true;
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	public void removeDetailRow(int row) {
		// Refuses rows outside the model. The PiDetail is read from shadow column 0 before the row
		// is removed, then dropped from the head and the model before the totals are recalculated.
		if (row < 0 || row >= modeldetails.getRowCount())
			throw new JDataRuntimeException("Illegal Row :" + row);

		PiDetail pid = (PiDetail) modeldetails.getShadowValueAt(row, 0);

		// Remove the PI detail from the PI Header
		head.removeDetail(pid);

		// Remove the line from the table model
		modeldetails.removeDataRow(row);

		touch();
	}



	/**
	 * Column indices into modelDetails, which uses the same order.
	 */
	public static int _ORDERNO = 0, _PLU = 1, _SUPPREF = 2, _DESC = 3,
			_QTYORDERED = 4, _QTYRECD = 5,_COMPLETE = 6, _QTYINVDB4 = 7,_QTYINVD = 8, _UNITCOSTF = 9,
			_UNITCOSTL = 10, _VATCODE = 11, _APPORTION = 12;

	
/**
 * Only the apportion cell is restricted, to lines whose product class is "A"; every other cell is
 * editable.
 */
public class DetailsTableModelCheck implements CustomIsCellEditable{

	public boolean isCellEditable(int row, int col, DCSTableModel model){
		PiDetail pid = (PiDetail) model.getShadowValueAt(row, 0);
		if (col == _APPORTION)
			return "A".equals(pid.getProductClass());
		return true;				
	}	
}

	protected BigDecimal getRate()
	{
		return head.getCurrencyRate();
	}

	public String getCurrency()
	{
		// Home currency until a supplier is set.
		if (supplier == null)
			return SystemConfiguration.getHomeCurrency();
		else
			return supplier.getCurrency();
	}

	public final void debugTable()
	{
		System.out.println("Details for PurchaseInvoice :" + head.getNsuk());
		System.out.println("Nsuk   |  Product   | Invoiced | Cost ");

		Iterator it = head.listDetails().iterator();

		while ( it.hasNext() )
		{
			PiDetail pid = (PiDetail)it.next();
			System.out.println("=" + pid.getNsuk() + " | " + pid.getProductType() + " | " + pid.getQtyInvoiced() + " | " + pid.getInvoicedCost());
		}
	}

	public boolean isDetailsEditable() {
		return detailsEditable;
	}

	public void setDetailsEditable(boolean de) {
		detailsEditable = de;
	}

	public final boolean isPassed() {
		return passed;
	}

	public final void setPassed(boolean i) {
		this.passed = i;
	}

	public final int getQueryActive() {
	  	return query_active;
	}

	public final void setQueryActive(int i) {
		this.query_active = i;
	}

	public final void setQueryActive(Integer i) {
		this.query_active = new Integer(i.intValue());
	}
	
	public final int getQueryNoteGroup() {
	  	return query_note_group;
	  }

	  public final void setQueryNoteGroup(int i) {
		this.query_note_group = new Integer(i);
	  }
		
	public final void setQueryNoteGroup(Integer i) {
		this.query_note_group = i;
	}

}
