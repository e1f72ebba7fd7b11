/*
 * Builds a purchase credit note for a supplier from credit-claim lines, purchase-invoice lines or
 * purchase-order lines, and keeps a per-VAT-code analysis table in step with those lines. Each add
 * method creates detail lines on the head, adds them to the details table model, virtually saves
 * them and then calls generateVat. generateVat recomputes goods and VAT per code, rebuilds the VAT
 * table, writes the totals to the head and refreshes the remaining-amount field. process turns the
 * stored VAT overrides into line-level overrides, adds each line's quantity and value to its claim
 * line, and saves the note.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.ConvertToForeign;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ProcessCreditNote 
{
	/**
	 * Keys under which SQL is registered with MappedStatement on first use and then shared by
	 * later calls.
	 */
	private static final String MS_CHECK_SUPPLIER_REF = "ProcessCreditNote.MS_CHECK_SUPPLIER_REF",
								MS_CHECK_OUR_REF = "ProcessCreditNote.MS_CHECK_OUR_REF";
	private static final BigDecimal ZERO = BigDecimal.valueOf(0);

	/**
	 * Every detail line and every goods and VAT total is read from and written to this head.
	 */
	CnHead head = null;
	Supplier supplier = null;
	/**
	 * Maps a Short VAT code to its VatAnalysis. getVA creates entries on demand, and
	 * resetVatAnalysis only zeroes them, so a code stays in the map after its lines are removed.
	 */
	HashMap vatanalysis = new HashMap();
	/**
	 * Holds the nsuk of each claim already added, so adding the same claim again changes nothing.
	 */
	private List claims = new Vector();	
	private List invoices = new Vector();
	/**
	 * Comma-joined claim numbers of the added claims, returned by addCreditClaim.
	 */
	private StringBuffer sbclaims = new StringBuffer();
	private DCSTableModel modeldetails = null, modelvat = null;
	/**
	 * Optional field showing the note amount minus goods and VAT. generateVat updates it only when
	 * a supplier is also set.
	 */
	private FocusFormattedTextField remaining = null;

	private NominalBatch nBatch;

	/**
	 * Records the current operator as the person who entered the note. The VAT table starts empty.
	 */
	public ProcessCreditNote() 
	{
		head = new CnHead();
		head.setEnteredBy( SystemInfo.getOperator().getCod() );
		buildEmptyVat();
	}
	
	/**
	 * Calls generateVat at once, so the VAT table and the head totals reflect the stored lines.
	 */
	public ProcessCreditNote(CnHead cnHead) 
	{
		head = cnHead;
		buildEmptyVat();
		generateVat();
	}

	public final CnHead getCnHead()
	{
		return head;
	}

	public void setBatch(NominalBatch aBatch)
	{
		this.nBatch = aBatch;
	}
	
	public NominalBatch getBatch()
	{
		return nBatch;
	}
	
	/**
	 * Returns true when a ledger row of the given type has the same supplier and supplier
	 * reference. Only the first matching row is checked. It is not counted as in use when it is
	 * this note's own ledger entry. An SQL error also returns true, so a failed check treats the
	 * reference as taken.
	 */
	public boolean supplierRefAlreadyInUse(String supplier, String supplierRef, int type)
	{
		// The statement is registered once and reused. Its parameters are set fresh on each call.
		if (!MappedStatement.isRegisteredMS(MS_CHECK_SUPPLIER_REF))
		{
			String sql = 
				"select * from pledger pl " +
				"where pl.typ = :type " +
				"and pl.supplier = :supplier " +
				"and pl.your_ref = :your_ref";
				
			MappedStatement.registerMS(MS_CHECK_SUPPLIER_REF, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_CHECK_SUPPLIER_REF);
		ms.setString("supplier", supplier);
		ms.setString("your_ref", supplierRef);
		ms.setInt("type", type);
		
		ResultSet rs = null;
		try
		{
			rs = Helper.executeQuery(ms);
			if (rs.next()) // in use, unless the match is this credit note's own ledger entry
			{
				try
				{
					PurchaseLedger ledger = PurchaseLedger.findbyPK(new Integer(this.head.getPledgerSer()));
					if (rs.getInt("ser") == ledger.getSer())
						return false;
				}
				catch (JDataNotFoundException e)
				{}

				// A match is also reported as in use when the note's own ledger entry cannot be
				// found.
				return true;
			}
			else
				return false;
		}
		catch (SQLException e)
		{
			return true;
		}
		finally
		{
			// Releases the result set on every path, including the early returns inside the try.
			if (rs != null)
				Helper.killResultSet(rs);
		}
	}
	
	public final void setSupplier(Supplier s)
	{
		// Once a supplier is set, it cannot be replaced if the note is persistent or already has
		// lines. Setting the first supplier is always allowed.
		if (supplier!=null && (head.isPersistent() || head.listDetails().size() > 0))
			throw new JDataRuntimeException("Cannot Change the supplier on an existing Purchase Invoice");

		supplier = s;
		head.setSupplier( supplier == null ? null : supplier.getCod() );
	}
		
	public Supplier getSupplier()
	{
		return supplier;
	}
	
	/**
	 * Only the amount triggers a recalculation, because the remaining field depends on it. The
	 * currency amount and rate setters do not recalculate.
	 */
	public final void setAmount(BigDecimal amt)
	{
		head.setAmount(amt);
		touch();
	}
	
	public final void setCurrencyAmount(BigDecimal amt)
	{
		head.setCurrencyAmount(amt);
	}
	
	public final void setCurrencyRate(BigDecimal amt)
	{
		head.setCurrencyRate(amt);
	}
	
	
	/**
	 * Builds a line from a claim line. The cost is the claim's pro-rata value and the quantity
	 * starts at zero. The VAT code is fixed at 1 with a zero rate. The nominal comes from the
	 * product's purchase nominal, reached through the product type, and the cost centre comes from
	 * the caller.
	 */
	private CnDetail createCNDetail(CcDetail ccd, String costc)
	{
		CnDetail newdetail = head.newDetail();
		
		newdetail.setInvoicedCost(ccd.getProRata());
			
		BigDecimal remaining = ccd.getQty().subtract( ccd.getQtyAbsorbed() );
		newdetail.setQtyInvoiced(ZERO);
		newdetail.setCcDetail(ccd);
		ProductType pt = ProductType.findbyPK( ccd.getProductType() );
		Product prod = Product.findbyPK( pt.getProduct() );
		newdetail.setProductClass(prod.getStockType());
		newdetail.setProductType(ccd.getProductType());
		newdetail.setVatCode((short)1);
		newdetail.setVatRate( ZERO );
		newdetail.setNominal(prod.getPurchaseNominal());
		newdetail.setCC(costc);
		
		return newdetail;
	}
	
  	/**
  	 * Copies cost, quantity, VAT code and rate, nominal and cost centre unchanged from the invoice
  	 * line.
  	 */
  	private CnDetail createCNDetail(PiDetail pid)
	{
		CnDetail newdetail = head.newDetail();
		
		newdetail.setInvoicedCost(pid.getInvoicedCost());
		newdetail.setQtyInvoiced(pid.getQtyInvoiced());
		newdetail.setPiDetail(pid);
		newdetail.setProductClass(pid.getProductClass());
		newdetail.setProductType(pid.getProductType());
		newdetail.setVatCode(pid.getVatCode());
		newdetail.setVatRate(pid.getVatRate());
		newdetail.setNominal(pid.getNominal());
		newdetail.setCC(pid.getCC());
		
		return newdetail;
	}
	
	/**
	 * Uses the order's expected unit cost in base value and the full ordered quantity. The product
	 * class is left empty.
	 */
	private CnDetail newPoDetail(PoDetail pod)
	{
		CnDetail newdetail = head.newDetail();
		
		newdetail.setInvoicedCost(pod.getExpectedUnitCost().getBaseValue());
		newdetail.setQtyInvoiced(pod.getQtyOrdered());
		newdetail.setPoDetail(pod);
		newdetail.setProductClass("");
		newdetail.setProductType(pod.getProductType());
		newdetail.setVatCode(pod.getVat());
		newdetail.setVatRate(pod.getVatRate());
		newdetail.setNominal(pod.getNominal());
		newdetail.setCC(pod.getCC());
		
		return newdetail;
	}
	
	/**
	 * Adds one order line without a duplicate check, then recalculates VAT.
	 */
	public void addPoDetail(PoDetail pod)
	{
		CnDetail cnd = newPoDetail(pod);
		Helper.addShadowObject2TM(modelDetails(), cnd);
		try
		{
			cnd.virtualSave();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error saving CnDetail", e);
		}
		
		generateVat();
	}
	
	/**
	 * Claim lines already marked complete are skipped. Every new line takes its cost centre from
	 * the depot at the claim's location. Returns the claim-number list, unchanged when the claim
	 * was already added.
	 */
	public String addCreditClaim(CreditClaim cc)
	{
		if (cc==null)
			throw new NullPointerException("Credit Claim is null");
	
		Integer nsuk = new Integer( cc.getNsuk() );	
		if (claims.contains(nsuk))
			return sbclaims.toString();
	
		// add the claim to the list
		claims.add( nsuk );
		Helper.commaAppend(sbclaims, String.valueOf(cc.getClaimNumber()));

		Depot depot = Depot.findbyPK( cc.getLocation() );
		
		// add all the detail lines
		Iterator it = cc.getDetails().iterator();
		while (it.hasNext())
		{
			CcDetail ccd = (CcDetail)it.next();
			if (ccd.isComplete())
				continue;//ignore completed lines
				
			CnDetail newdetail = createCNDetail(ccd, depot.getCostCentre());
			Helper.addShadowObject2TM(modelDetails(), newdetail);
			try
			{
				newdetail.virtualSave();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error Creating new CnDetail line" , e);
			}
		}
		
		generateVat();
		return sbclaims.toString();
	}


	/**
	 * Works like addCreditClaim, except that every invoice line is copied with no completion
	 * filter and nothing is returned.
	 */
	public final void addInvoice(PiHead pi)
	{
		if (pi==null)
			throw new NullPointerException("Invoice is null");
	
		Integer nsuk = new Integer( pi.getNsuk() );	
		if (invoices.contains(nsuk))
			return;
	
		// add the invoice to the list		
		invoices.add( nsuk );
		
		// add all the detail lines
		Iterator it = pi.listDetails().iterator();
		while (it.hasNext())
		{
			PiDetail pid = (PiDetail)it.next();
				
			CnDetail newdetail = createCNDetail(pid);
			Helper.addShadowObject2TM(modelDetails(), newdetail);
			try
			{
				newdetail.virtualSave();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error Creating new CnDetail line" , e);
			}			
		}
		
		generateVat();
	}
	

	
	/**
	 * Stores the override on the code's analysis entry, creating the entry if needed. In
	 * generateVat, zero means no override.
	 */
	public void setVatOverride(short vat, BigDecimal amt)
	{
		getVA(vat).over = amt;
		
		generateVat();
	}
	
	private VatAnalysis getVA(short vat)
	{
		Short key = new Short(vat);
		VatAnalysis va = (VatAnalysis)vatanalysis.get(key);
		if (va==null)
		{
			va = new VatAnalysis(Vat.findbyPK(vat));
			vatanalysis.put(key, va);
		}
		return va;
	}
	
	/**
	 * Zeroes goods and VAT but keeps each override, so an override survives every recalculation.
	 */
	private void resetVatAnalysis()
	{
		Iterator it = vatanalysis.values().iterator();
		while (it.hasNext())
		{
			VatAnalysis va = (VatAnalysis)it.next();
			va.goods = ZERO;
			va.vat =ZERO;
		}
	}
	
	/**
	 * Builds a new model on each call, unlike modelDetails, which is built once and cached.
	 */
	public DCSTableModel tableDetxxails()
	{
		String [] cols = new String [] {"<M>showPTypePLU",
									"<M>showPTypeDescription",
									"<M>showQtyOrdered",
									"qty_invoiced",
									"invoiced_cost",
									"vat_code"};
									
		String [] headings = new String [] {"Code",
										"Description",
										"Orig Qty",
										"Qty",
										"Cost",
										"VAT"};
		
		return Helper.buildTM( head.listDetails(), cols, headings, CnDetail.getET() );
	}

	
	/**
	 * The VAT table has five visible columns and a hidden Short code as its shadow column.
	 */
	private void buildEmptyVat()
	{
		String [] headers = new String [] { "Code", "Rate", "Goods", "Vat", "Override" };
														
		Class [] datatypes = new Class [] { Short.class,
											BigDecimal.class,
											BigDecimal.class,
											BigDecimal.class,
											BigDecimal.class };

		String [] shadowheaders = new String [] {"Code"};
		Class [] shadowtypes = new Class [] {Short.class};

		modelvat = new DCSTableModel( headers, datatypes, shadowheaders, shadowtypes );
	}

	public DCSTableModel modelVat()
	{
		return this.modelvat;
	}
	
 /**
  * called when the quantity of an item is changed
  * in the TableModel. We need to recalculate the VAT 
  */
	public void touch()
	{
		generateVat();
	}
	
	public void setRemainingField(FocusFormattedTextField field)
	{
		remaining = field;
	}

	/**
	 * Totals are kept in base currency. Only the displayed VAT rows and the remaining field are
	 * converted to the supplier's currency.
	 */
	private void generateVat()
	{
		this.resetVatAnalysis();
		modelvat.setRowCount(0);

		// for each CnDetail get the code and add goods and vat to analysis
		Iterator it = head.listDetails().iterator();
		while (it.hasNext())
		{
			CnDetail cnd = (CnDetail)it.next();
			VatAnalysis va = getVA( cnd.getVatCode() );
						
			va.goods = va.goods.add( cnd.getLineInvoicedValueBD() );
			va.vat =  va.vat.add( cnd.getLineInvoicedVatValueBD() );				
		}

		// now update the TableModel
		BigDecimal tot_goods = ZERO;
		BigDecimal tot_vat = ZERO;
		
		Iterator vatIt = vatanalysis.keySet().iterator();
		while (vatIt.hasNext())
		{
			Short key = (Short)vatIt.next();

			VatAnalysis va = (VatAnalysis)vatanalysis.get( key );
			// Codes with zero net goods are left out of the table and the totals, even when they
			// have VAT or an override.
			if (va.goods.compareTo(ZERO) == 0) // do not includ zero net rows
				continue;

			// Goods, VAT and override are converted at the head's rate and rounded half-up to 2
			// places for display only.
			Object [] rowData = new Object [] {	key,
												va.code.getRate(),
												new ConvertToForeign( va.goods, getCurrency(), getRate() ).getConverted().setScale(2,BigDecimal.ROUND_HALF_UP),
												new ConvertToForeign( va.vat, getCurrency(), getRate() ).getConverted().setScale(2,BigDecimal.ROUND_HALF_UP),
												new ConvertToForeign( va.over, getCurrency(), getRate() ).getConverted().setScale(2,BigDecimal.ROUND_HALF_UP) };
													
			Object [] shadowRowData = new Object [] { key };
			
			tot_goods = tot_goods.add( va.goods );
			// A non-zero override replaces the calculated VAT in the total. For example, goods
			// 100, calculated VAT 13.50 and override 14.00 give a total VAT of 14.00.
			if (va.over.compareTo(ZERO) != 0)
				tot_vat = tot_vat.add( va.over );
			else
				tot_vat = tot_vat.add( va.vat );
				
			modelvat.addDataRow( rowData, shadowRowData );
		}		

	
		// now update the credit note
		head.setGoods(tot_goods);
		head.setVat(tot_vat);
		
		// now update the UI
		BigDecimal total = tot_goods.add( tot_vat );
		// For example, an amount of 250 with goods 200 and VAT 27 shows 23, converted to the
		// supplier's currency. A null amount counts as zero.
		if ( remaining != null && supplier != null )
		{
			BigDecimal amt = head.getAmount();
			if (amt==null)
				amt = ZERO;
			BigDecimal left = amt.subtract( total );
			
			remaining.setValue( new ConvertToForeign( left, getCurrency(), getRate() ).getConverted() );
		}
	} 
	
	/**
	 * Override allocation must run first so that the saved lines carry their overrides. A user
	 * error while saving is rethrown as a runtime exception.
	 */
	public void process()
	{
		allocateVatOverrides();
		
		try
		{
		// update all the claims
			Iterator it = this.getCnHead().listDetails().iterator();
			while ( it.hasNext() )
			{
				CnDetail cnd = (CnDetail)it.next();
				CcDetail ccd = cnd.returnCcDetail();
				if (ccd!=null)
				{
					// A stored claim line is re-read so that absorption is added to its saved
					// values.
					if ( ccd.isPersistent() )
					{
						ccd = CcDetail.findbyPK( ccd.getNsuk() );
						cnd.setCcDetail(ccd);
					}

					// For example, cost 2.50 times quantity 4 adds 10 to the claim's absorbed
					// value and 4 to its absorbed quantity. The line becomes complete once its
					// absorbed quantity reaches its quantity.
					BigDecimal linevalue = cnd.getInvoicedCost().multiply( cnd.getQtyInvoiced() );
					
					ccd.setClaimAbsorbed( ccd.getClaimAbsorbed().add( linevalue ) );
					ccd.setQtyAbsorbed( cnd.getQtyInvoiced().add( ccd.getQtyAbsorbed() ) );
					// check if complete
					if ( ccd.getQtyAbsorbed().compareTo( ccd.getQty() ) >= 0 )
						ccd.setComplete(true);
					ccd.save();	
					// The claim's status is recalculated and saved after each of its lines is saved.
					ccd.getCreditClaim().resetStatus();
					ccd.getCreditClaim().save();
				}
			}
			
			// Now save the credit note
			this.getCnHead().save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error saving PiHead ", e);
		}
	}
	

 /**
  * Assigns a vat overide value to a CnDetail line 
  */
	private void allocateVatOverride(short vcode, BigDecimal amt)
	{	
		Iterator it = head.listDetails().iterator();
		while ( it.hasNext() )
		{
			CnDetail cnd = (CnDetail)it.next();
			if (cnd.getVatCode() == vcode)
			{
				if ( cnd.getVatOverride() != null )
					throw new JDataRuntimeException("Internal Error - Vat code already over-ridden");
				
				BigDecimal vat = cnd.getLineInvoicedVatValueBD();
				BigDecimal newvat = vat.add( amt );
				cnd.setVatOverride( newvat );
				
				return;
			}			
		}
	
		throw new JDataRuntimeException("Vat code " + vcode + " not found on any detail line - cannot allocate");
	}
	
	/**
	 * Clears every line override, then reapplies one per code. Only positive overrides on codes
	 * with non-zero goods are applied, and each uses the difference between the override and the
	 * calculated VAT, such as 14.00 minus 13.50, which is 0.50.
	 */
	private void allocateVatOverrides()
	{
		//clear all the vat line overrides amount to null
		Iterator it = head.listDetails().iterator();
		while ( it.hasNext() )
		{
			CnDetail cnd = (CnDetail)it.next();
			cnd.setVatOverride(null);
		}
	
		//allocate any overriddes
		Iterator vaIt = vatanalysis.values().iterator();
		while (vaIt.hasNext())
		{
			VatAnalysis va = (VatAnalysis)vaIt.next();
			if (va.goods.compareTo(ZERO) == 0) // do not includ zero net rows
				continue;
			
			if (va.over.compareTo(ZERO) > 0)  // ie over is positive
			{
				BigDecimal amount = va.over.subtract( va.vat );
				allocateVatOverride( va.code.getCod(), amount);
			}			
		}
	}
	
	/**
	 * Goods and VAT are sums in base currency. A zero in over means there is no override.
	 */
	private class VatAnalysis
	{
		Vat code = null;
		BigDecimal goods = ZERO,
				  vat = ZERO,
				  over = ZERO;
		private VatAnalysis(Vat vat)
		{
			this.code = vat;
		}
	}

	/**
	 * Lists the current supplier's claims as a fresh table model on each call.
	 */
	public DCSTableModel modelAvailableClaims()
	{
		List myClaims = CreditClaim.listClaims(supplier, 1);
		
		String [] cols = new String [] {"claim_number",
									"date_entered",
									"<M>getLocationName",
									"<M>getOperatorName",
									"rti_reference",
									"total"};
									
		String [] heads = new String [] {"Claim",
										"Date",
										"Location",
										"Operator",
										"Ref",
										"Claim Value"};
		
		return Helper.buildTM( myClaims, cols, heads, CreditClaim.getET() );
	}


	/**
	 * Lists the current supplier's purchase invoices as a fresh table model.
	 */
	public DCSTableModel modelAvailableInvoices()
	{
		List myClaims = PiHead.listInvoices(supplier);
		
		String [] cols = new String [] {"date_entered",
									"supplier_ref",
									"our_ref",
									"total"};
									
		String [] heads = new String [] {"Date",
										"Supplier Ref",
										"Our Ref",
										"Total"}
										;
		
		return Helper.buildTM( myClaims, cols, heads, PiHead.getET() );
	}

	/**
	 * Built once from the head's lines. Later lines are appended by the add methods, with each
	 * CnDetail held in the row's shadow column 0.
	 */
	public DCSTableModel modelDetails()
	{
		if (modeldetails==null) // lazy instantiation
		{
			List details = head.listDetails();

			String [] cols = new String [] {"<M>showPTypePLU",
										"<M>showPTypeDescription",
										"<M>showQtyOrig",
										"<M>showQtyAbsorbed",
										"qty_invoiced",
										"<M>getInvoicedInDocCurrency",
										"vat_code",
										"invoiced_cost"};
										
			String [] heads = new String [] {"PLU",
										"Description",
										"Orig Qty",
										"Qty Rcvd",
										"Qty",
										"Unit Cost",
										"VAT",
										"Local Unit Cost"};
			
			modeldetails = Helper.buildTM( details, cols, heads, CnDetail.getET() );
		}
		return modeldetails;
	}	


	/**
	 * Depends on modelDetails having built the model first. Removes the line from the head and
	 * from the table, then recalculates VAT and the remaining field.
	 */
	public void removeDetailRow(int row)
	{
		if (row < 0 || row >= modeldetails.getRowCount() )
			throw new JDataRuntimeException("Illegal Row :" + row);
	
		CnDetail cnd = (CnDetail)modeldetails.getShadowValueAt(row, 0);
		head.removeDetail(cnd);
		modeldetails.removeDataRow(row);	
		this.touch();
	}
	
	private BigDecimal getRate()
	{
		return head.getCurrencyRate();
	}
	
	/**
	 * The home currency is used until a supplier is set, for example while a stored note is loaded
	 * in the constructor.
	 */
	public String getCurrency()
	{
		if (supplier==null)
			return SystemConfiguration.getHomeCurrency();
		else
			return supplier.getCurrency();
	}
}
