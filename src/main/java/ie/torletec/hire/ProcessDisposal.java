/*
 * Disposes of plant from stock and posts the result to the nominal ledger. Header values arrive
 * through the setters or through loadDisposal, loadOrigDisposal, loadPlantHistory or setDisposal.
 * processDisposal then draws the quantity from pcost rows in date order and after them from
 * unmatched rows, writing cross references, history rows, a Disposals record, a sold movement and
 * stock and availability changes inside one database transaction. recostDisposal puts back what an
 * existing disposal's cross references took and matches again. updateNominal and updateNominalCost
 * later read that disposal's cross references to post cost, depreciation, proceeds and profit or
 * loss to a NominalBatch.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.InvoiceDisposalDetail;
import ie.galrirel.accounts.sales.IohDisp;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSWrappedResultSet;
import ie.galrirel.hire.plantMovementType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An instance carries state between calls: the load methods fill the header fields,
 * processDisposal fills thisDisposal, cost and depn, and the nominal methods read them back, so
 * one instance should serve one disposal at a time.
 */
public class ProcessDisposal {
        
	//Header details
       	protected	String				transactionName;
	protected	String				assetReg;
	protected 	String				pdesc;
	protected 	String				reg;
	protected	Integer				qty;
	/**
	 * Defaults to the current depot's code in the constructor; it is the location stock is taken
	 * from and the key for availability and cost centre lookups.
	 */
	protected 	Short				location;
	/**
	 * Stays null unless set or loaded; createDisposal stores a depot of 0 as null.
	 */
	protected 	Short				depot=null;
	protected 	String				cust=null;
	/**
	 * Filled only by loadPlantHistory; nothing in this class reads it afterwards.
	 */
	protected 	BigDecimal			unit_plondi;
	protected 	BigDecimal			unit_sell;
    	protected 	BigDecimal			inv_goods;
	/**
	 * Starts as an empty string so loadDisposal can tell it was never set and fill it from the
	 * document number; checkProcess sees "" as present because it tests only for null.
	 */
	protected 	String				invoice_ref;	
	protected 	Short				operator;
	protected 	String				disp_type;
	protected 	Date				date;
	/**
	 * History type copied by loadPlantHistory; processDisposal chooses its own type from disp_type
	 * and does not read this field.
	 */
	protected 	int		typ;
				
	//Linked 
	protected 	PlantDesc			thisPlantDesc=null;
	protected 	SingleItem			thisSingleItem=null;
	/**
	 * The orig fields hold the item that setSingle or setMultiple replaced, so the previous
	 * selection is kept when an item is changed.
	 */
	protected 	PlantDesc			origPlantDesc=null;
	protected 	SingleItem			origSingleItem=null;
	protected	Integer				origQty = null;
	protected 	Customer			thisCustomer=null;
	/**
	 * Header of the line read by loadDisposal; its customer, date, depot, customer code and
	 * operator become the disposal's header values.
	 */
	protected 	BusinessDocument	thisInvoice=null;
	/**
	 * Set only when the line is an InvoiceDisposalDetail; processDisposal then writes profit, unit
	 * cost and disposal serial back to it, and updateNominal reads its goods for proceeds.
	 */
	protected 	InvoiceDisposalDetail thisIddetail=null;
	protected 	Ihead				thisIhead=null;
		
	protected	AssetRegister 		assetRegister = null;
    /**
     * In processDisposal and recostDisposal cost and depn are running totals over all units;
     * updateNominal reuses the same fields for per-unit values taken from the disposal and its
     * cross references.
     */
    protected 	BigDecimal			cost = new BigDecimal(0);
    protected 	BigDecimal			depn = new BigDecimal(0);
    /**
     * Unit selling price handed to createDisposal; loadDisposal and setDisposal set it equal to
     * unit_sell.
     */
    protected 	BigDecimal			sell = new BigDecimal(0);
   	protected	Disposals			thisDisposal=null;
   	/**
   	 * processDisposal declares locals of the same names, so only recostDisposal writes these two
   	 * fields.
   	 */
   	protected 	BigDecimal			unit_cost= new BigDecimal(0);
    protected 	BigDecimal			unit_depn= new BigDecimal(0);
    
    /**
     * Set by loadDisposal when the line was transferred from a rental line; it makes checkQuantity
     * and checkSingleItem skip their stock and location checks.
     */
    protected boolean transferToSale = false;
	
	/**
	 * Starts from the operator, depot and operating date of the running system, with quantity 0
	 * and zero prices; item, asset register, depot, customer and disposal type stay null until
	 * set.
	 */
	public ProcessDisposal(){
		depot = null;
		cust = null;
		location = SystemInfo.getDepot().getCod();
		qty = new Integer(0);
		invoice_ref ="";
		assetReg = null;
		pdesc = null;
		reg = null;
		unit_sell = Helper.ZERO;
		inv_goods = Helper.ZERO;
		operator = new Short(SystemInfo.getOperator().getCod());
		date = SystemInfo.getOperatingDate();
		disp_type = null;
	}

    public String getAssetReg() {
    	return assetReg;
   	}
    
    public void setAssetReg(String assetReg) {
    	this.assetReg = assetReg;
   	}
    
     public String getCust() {
    	return cust;
   	}
    
    public void setCust(String cust) {
    	this.cust = cust;
   	}
    
    public Date getDate() {
    	return date;
   	}
    public void setDate(Date date) {
    	this.date = date;
   	}
    public Short getDepot() {
    	return depot;
   	}
    public void setDepot(Short depot) {
    	this.depot = depot;
   	}
    public String getDisp_type() {
    	return disp_type;
   	}
    
    /**
     * Stores only the code of the chosen disposal type; a non-null type later makes
     * processDisposal write history rows of type 8 rather than 3.
     */
    public void setDispTypes(Disptypes aDispTypes) {
    	setDisp_type(aDispTypes.getCod()) ;
   	}
   public void setDisp_type(String disp_type) {
    	this.disp_type = disp_type;
   	}
    
    public String getInvoice_ref() {
    	return invoice_ref;
   	}
    
    public void setInvoice_ref(String invoice_ref) {
    	this.invoice_ref = invoice_ref;
   	}
    
    public Short getLocation() {
    	return location;
   	}
    
    public void setLocation(Short location) {
    	this.location = location;
   	}
    
    public Short getOperator() {
    	return operator;
   	}
    
    public void setOperator(Short operator) {
    	this.operator = operator;
   	}
    
    public String getPdesc() {
    	return pdesc;
   	}
    
    public void setPdesc(String pdesc) {
    	this.pdesc = pdesc;
   	}
    
    public Integer getQty() {
    	return qty;
   	}
    
    public void setQty(Integer qty) {
    	this.qty = qty;
   	}
    
    public String getReg() {
    	return reg;
   	}
    
    public void setReg(String reg) {
    	this.reg = reg;
   	}
    
    public BigDecimal getUnit_sell() {
    	return unit_sell;
   	}
    
    public void setUnit_sell(BigDecimal unit_sell) {
    	this.unit_sell = unit_sell;
   	}
    
	/**
	 * Routes the item by its runtime type, testing SingleItem first; a null argument matches
	 * neither test and so also raises IllegalArgumentException.
	 */
	public void setItem(Object newItem) {
		if(newItem instanceof SingleItem) {
			setSingle((SingleItem) newItem);
		}
		else if (newItem instanceof PlantDesc) {
			setMultiple((PlantDesc) newItem);
		}
		else {
			throw new IllegalArgumentException("Item must be a Single Item or a Multiple");
		}
	}
	
	/**
	 * Caches the register so getAssetRegister does not look it up, and copies its code into
	 * assetReg.
	 */
	public void setAssetRegister(AssetRegister aReg) {
		assetRegister = aReg;
		setAssetReg(aReg.getCod());
	}
	
	/**
	 * The current single item moves to origSingleItem before being replaced. With a null argument
	 * pdesc and reg are left unchanged, which setMultiple relies on before setting them itself.
	 */
	private void setSingle(SingleItem newSingle) {
		origSingleItem = thisSingleItem;
		thisSingleItem = newSingle;
		if (newSingle != null) {
			setPdesc(thisSingleItem.getPdesc());
			setReg(thisSingleItem.getCod());
		}
	}
	
	/**
	 * Clearing the single item first and setting reg to null makes isSingle false, so the cost
	 * queries match every row for the plant description instead of one registration.
	 */
	private void setMultiple(PlantDesc aPlantDesc) {
		setSingle((SingleItem)null);
		origPlantDesc = thisPlantDesc;
		thisPlantDesc = aPlantDesc;
		setPdesc(aPlantDesc.getCod());
		setReg(null);
	}
	
	/**
	 * Returns an empty string when nothing is missing, otherwise one line per null value. HashMap
	 * iteration order is not fixed, so the order of the lines can change between runs; a quantity
	 * of 0 or an empty invoice reference passes.
	 */
	public String checkProcess() {
		StringBuffer result = new StringBuffer();
		HashMap mandatoryValues = new HashMap();
		mandatoryValues.put("Asset Reg", assetReg);
		mandatoryValues.put("PDesc", pdesc);
		mandatoryValues.put("Quantity", qty);
		mandatoryValues.put("Location", location);
		mandatoryValues.put("Depot", depot);
		mandatoryValues.put("Customer", cust);
		mandatoryValues.put("Unit Sell", unit_sell);
		mandatoryValues.put("Invoice Ref", invoice_ref);
		mandatoryValues.put("Operator", operator);
		mandatoryValues.put("Date", date);
		
		Iterator  iter  = mandatoryValues.keySet().iterator();
		while (iter.hasNext()) {
			Object currentKey = iter.next();
			Object currentEntry = mandatoryValues.get(currentKey);
			if (currentEntry == null)
			{
				result.append("\nDisposal process is missing " + currentKey);
			}
		}
		return result.toString();
	}
	
	/**
	 * A registration that is neither null nor empty marks a single item; this choice decides which
	 * pcost and unmatched rows the queries select and whether the item is marked sold.
	 */
	protected boolean isSingle() {
		if ((reg != null) && (!"".equals(reg))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Reloads the disposal named by the detail line and posts it; if that disposal is not found,
	 * thisDisposal keeps its earlier value and updateNominal throws when that value is null.
	 */
	public void completeProcess(NominalBatch nBatch, InvoiceDisposalDetail anIddetail) {
		findDisposal(anIddetail.getDisposal());
		updateNominal(nBatch);
	}
	
	/**
	 * A disposal that is not found is ignored and thisDisposal keeps whatever it held before; it
	 * is not reset to null.
	 */
	public void findDisposal(int disposal) {
		try{
			thisDisposal = Disposals.findbyPK(new Integer(disposal));
		}	
		catch (JDataNotFoundException e) {
			
		}
	}
	
	/**
	 * Must run after the header and item are loaded. It draws qty units from cost rows and then
	 * unmatched rows, and any failure before success is set rolls back every write made here.
	 */
	public void processDisposal(){
	    int qtyRemaining = qty.intValue();
	    cost = new BigDecimal("0");
	    depn = new BigDecimal("0");
	   	PlantHistory myPlantHistory = null;
	   	BigDecimal unit_cost = null;
		BigDecimal unit_depn = null;
		// History rows get type 3 when no disposal type is set and type 8 otherwise;
		// recostDisposal chooses the same way.
		short history_type = 0;
		if (disp_type == null) {
			history_type = 3;
		}
		else {
			history_type = 8;
		}
		
		// Both queries are opened before the transaction starts; the finally block closes them
		// whatever happens.
		DCSWrappedResultSet pcostSet = new DCSWrappedResultSet(generatePCostQuery()); 
		DCSWrappedResultSet unmatchedSet = new DCSWrappedResultSet(generateUnmatchedQuery()); 
		// The same name must be passed to commitOrRollback at the end, so it is built once here.
		String transName = "procdisp:" + pdesc + "/" + reg;
		DBConnection.startTransaction(transName);
		boolean success = false;
		try {
			try {
				
				int totalQty = 0;
				int thisQty = 0;
				// First pass only sums the quantity on all matching cost rows; rows with a null
				// quantity are skipped.
				while (pcostSet.next()) {
					if (pcostSet.getObject("qty") != null){
						thisQty	= pcostSet.getInt("qty");
						totalQty = totalQty + thisQty;
					}
				}
				// When cost rows cannot cover the disposal, the shortfall is booked in as new
				// plant at zero cost before matching. For example, disposing 5 against rows
				// holding 3 adds 2 units. This path reads thisPlantDesc, so it needs the plant
				// description to be loaded.
				if (qtyRemaining > totalQty) {
					//add a delivery to make up the difference
					int difference = qtyRemaining - totalQty;
					Date dateReceived  = SystemInfo.getOperatingDate();
					NominalBatch nBatch = ProcessPlantMovement.getBatch(Sledger.getPeriodForDate(dateReceived), dateReceived);
					ProcessPlantMovement.processNewPlant(nBatch, thisPlantDesc, null, "", thisPlantDesc.getAssetReg(), 
							"", location.shortValue(), "DEFAUL", difference, BigDecimal.ZERO, BigDecimal.ZERO, dateReceived, "");
				}
				// The query is run again so that any cost rows added by the step above are read in
				// the matching pass.
				Helper.killResultSet(pcostSet);
				pcostSet = new DCSWrappedResultSet(generatePCostQuery());
				// Each cost row in date order gives up the smaller of its quantity and what is
				// left: disposing 5 against rows of 2 and 4 takes 2 from the first and 3 from the
				// second, then stops.
				while (pcostSet.next() && qtyRemaining >0){
					// The disposal is created and saved at the first matched row so its serial
					// exists for the cross reference.
					if (thisDisposal == null) {
						thisDisposal = createDisposal();
					}
					int currentQty = 0;
					if (pcostSet.getInt("qty") < qtyRemaining){//so will need to process again
						currentQty = pcostSet.getInt("qty");
					}
					else {
						currentQty = qtyRemaining;
					}
					unit_cost = pcostSet.getBigDecimal("unit_cost");
					unit_depn = pcostSet.getBigDecimal("unit_depn");
					// Type "P" marks a cross reference to a pcost row, which recostDisposal later
					// uses to choose the table it puts the quantity back into.
					createDispXRef(pcostSet.getInt("ser"), thisDisposal.getSer(), 
							(short)currentQty, unit_cost, unit_depn, "P");
					myPlantHistory = new PlantHistory();
					myPlantHistory.setAssetReg(assetReg);
					myPlantHistory.setPdesc(pdesc);
					myPlantHistory.setReg(reg);
					myPlantHistory.setTyp(history_type);
					myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
					myPlantHistory.setDat(date);
					myPlantHistory.setLocation(location);	
					myPlantHistory.setDepot(depot);
					myPlantHistory.setCust(cust);
					myPlantHistory.setUnitCost(unit_cost);
					myPlantHistory.setUnitDepn(unit_depn);
					myPlantHistory.setQty(currentQty);
					myPlantHistory.setUnitSell(unit_sell);
					// Profit or loss per unit is selling price less book value: selling at 100
					// with unit cost 80 and depreciation 30 gives 100 - (80 - 30) = 50.
					myPlantHistory.setUnitPlondi(unit_sell.subtract
							(unit_cost.subtract(unit_depn)));
					myPlantHistory.setInvoiceRef(invoice_ref);
					// The cost row is adjusted through modifyPcostRow, and the serial it returns
					// is stored on the history row.
					PlantCost pc = PlantCost.findbyPK(pcostSet.getInt("ser"));
					int pcostSerial = pc.modifyPcostRow(currentQty, 0, myPlantHistory);
					myPlantHistory.setPcost(pcostSerial);
					myPlantHistory.save();
					qtyRemaining = qtyRemaining - currentQty;
					// cost and depn grow by unit value times quantity, so after the loop they hold
					// totals for the whole disposal, not per-unit values.
					cost = cost.add(unit_cost.multiply(new BigDecimal ("" + currentQty)));
					depn = depn.add(unit_depn.multiply(new BigDecimal ("" +  currentQty)));
				}
				// Unmatched rows are used only for what the cost rows could not cover.
				while (unmatchedSet.next() && qtyRemaining >0){
					int currentAvail = unmatchedSet.getInt("qty_left") - unmatchedSet.getInt("qty_sold");
										
					if (thisDisposal == null) {
						thisDisposal = createDisposal();
					}
					int currentQty = 0;
					// Available is qty_left less qty_sold, floored at 0: a row with 3 left and 5
					// sold gives 0, and the cross reference and history row are then written with
					// quantity 0.
					if (currentAvail < 0) {
						currentAvail = 0;
					}
					if (currentAvail < qtyRemaining){//so will need to process again
						currentQty = currentAvail;
					}
					else {
						currentQty = qtyRemaining;
					}
					unit_cost = unmatchedSet.getBigDecimal("cost_per_unit");
					unit_depn = new BigDecimal(0);
					// Type "U" cross references carry zero unit cost and depreciation, while the
					// history row below carries the row's cost_per_unit.
					createDispXRef(unmatchedSet.getInt("ser"), thisDisposal.getSer(), 
							(short)currentQty, Helper.ZERO, Helper.ZERO, "U");
					myPlantHistory = new PlantHistory();
					myPlantHistory.setAssetReg(assetReg);
					myPlantHistory.setPdesc(pdesc);
					myPlantHistory.setReg(reg);
					myPlantHistory.setTyp(history_type);
					myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
					myPlantHistory.setDat(date);
					myPlantHistory.setLocation(location);	
					myPlantHistory.setDepot(depot);
					myPlantHistory.setCust(cust);
					myPlantHistory.setUnitCost(unit_cost);
					myPlantHistory.setUnitDepn(unit_depn);
					myPlantHistory.setQty(currentQty);
					myPlantHistory.setUnitSell(unit_sell);
					myPlantHistory.setUnitPlondi(unit_sell.subtract
							(unit_cost.subtract(unit_depn)));
					myPlantHistory.setInvoiceRef(invoice_ref);
					myPlantHistory.save();
					//Update the unmatched.qty_sold 
					int ser = unmatchedSet.getInt("ser");
									
					// The sold count on the unmatched row goes up by the quantity taken, so the
					// next query's qty_left > qty_sold test sees less available.
					Helper.executeUpdate("update unmatched set qty_sold = qty_sold + " + currentQty + " where ser = " + ser );
					
					// Links the unmatched row to the disposal with the quantity taken;
					// recostDisposal deletes these links by disposal serial.
					createUndisp(unmatchedSet.getInt("ser"), thisDisposal.getSer(), currentQty);
					qtyRemaining = qtyRemaining - currentQty;
					// Only cost grows here; unmatched stock adds no depreciation.
					cost = cost.add(unmatchedSet.getBigDecimal("cost_per_unit").multiply(new BigDecimal ("" + currentQty)));
	
					//pcost.ser --> dispxref
					//dispxref --> disposal
					//Failing that unmatched.qty_left --> Undisp
				}
				
				// When negative plant stock is allowed any shortfall is waived and a disposal is
				// created even if no row matched.
				if (SystemConfiguration.allowNegativePlantStocks() == true) {
					qtyRemaining = 0;
					if (thisDisposal == null) {
						thisDisposal = createDisposal();
					}

				}
				
				// Units still uncovered here mean neither cost nor unmatched rows could supply the
				// quantity, so the whole transaction is rolled back.
				if (qtyRemaining > 0) {
					//somehow the stock went negative
					throw new ApplicationException("Not enough plant to dispose of for " + thisPlantDesc.getDescription());
				}
				
				// Reached, for example, when qty is 0 and no disposal was loaded: neither loop
				// runs, so no disposal exists.
				if (thisDisposal == null) {
					throw new ApplicationException("Item " + pdesc + "/" + reg + " has no costing... Cannot process disposal!");
				}
				
				thisDisposal.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
				thisDisposal.setDat(date);
				thisDisposal.setDisposalType(disp_type);
				thisDisposal.setLocation(location);
				thisDisposal.setDepot(depot);
		 		thisDisposal.setCust(cust);
		 		
		 		//setup per unit values
		 		thisDisposal.setUnitCost(cost.divide(new BigDecimal(""+ qty),BigDecimal.ROUND_HALF_UP));
		 		thisDisposal.setUnitDepn(depn.divide(new BigDecimal(""+ qty),BigDecimal.ROUND_HALF_UP));
	 			thisDisposal.setQty(qty.intValue());
		 		thisDisposal.setUnitSell(unit_sell);
		 		thisDisposal.setInvoiceRef(invoice_ref);
		 		thisDisposal.save();
		 		
		 		// The invoice line gets total profit or loss from totals: selling 2 at 100 with
		 		// total cost 160 and depreciation 60 gives 200 - (160 - 60) = 100.
		 		if (thisIddetail != null && ! thisIddetail.isDeleted()) {
					BigDecimal totalSelling = unit_sell.multiply(new BigDecimal (qty.intValue()));
					thisIddetail.setPlondi(totalSelling.subtract(cost.subtract(depn)));
					thisIddetail.setUnitCost( cost.divide(new BigDecimal(""+ qty),BigDecimal.ROUND_HALF_UP));
					thisIddetail.setDisposal(thisDisposal.getSer());
					thisIddetail.save();
				}
		 		//Now the pmove
		 		PlantMovement pmove = new PlantMovement();
		 		pmove.setAssetReg(assetReg);
		 		pmove.setPdesc(pdesc);
		 		pmove.setReg(reg);
		 		pmove.setCust(cust);
		 		pmove.setDepot(depot);
		 		pmove.setLocation(location);
		 		pmove.setOperator(operator);
		 		pmove.setQty(qty.intValue());
		 		pmove.setRef(invoice_ref);
		 		pmove.setTyp((short) plantMovementType.SOLD.movementNumber());
		 		pmove.setWhenn(date);
		 		pmove.save();
		 		// The stock count for asset register, plant description and location is reduced by
		 		// the disposed quantity.
		 		ProcessPlantMovement.processPstock(assetReg, pdesc, location.shortValue(), 0 - qty.intValue());
		 		// Availability under status 7 grows by the quantity; if findbyPK throws
		 		// JDataRuntimeException a new row is created holding the quantity.
		 		HashMap pAvailKey = new HashMap();
		 		pAvailKey.put("location" ,location);
		 		pAvailKey.put("pdesc", pdesc);
		 		pAvailKey.put("stat", new Short((short)7));
		 		PlantAvailability pAvail = null;
		 		try {
			 		pAvail = PlantAvailability.findbyPK(pAvailKey);
			 		pAvail.setQty(pAvail.getQty() + qty.intValue());
		 		}
		 		catch (JDataRuntimeException exc) {
		 			pAvail = new PlantAvailability();
		 			pAvail.setLocation(location);
		 			pAvail.setPdesc(pdesc);
		 			pAvail.setQty(qty);
		 			pAvail.setStat(new Short((short)7));
		 		}
		 		pAvail.save();
		 		
		 		// The status 1 row shrinks by the quantity; when it does not exist nothing is
		 		// changed.
		 		pAvailKey.put("stat", new Short((short)1));	 		
		 		try {
		 			pAvail = PlantAvailability.findbyPK(pAvailKey);
		 			pAvail.setQty(pAvail.getQty() - qty.intValue());
		 			pAvail.save();
		 		}
		 		catch (JDataNotFoundException e){
		 			//so previously zeroed stock 
		 		}
		 		// A single item is looked up by asset register, plant description and registration
		 		// and marked SOLD.
		 		if (isSingle()) {
		 			SingleItem single = getSingleItem();
		 			single.setStat(PlantStatus.SOLD);
		 			single.save();
		 		}
	 		}
			catch (SQLException sql) {
				throw new WrappedException(sql);
			} catch (JDataUserException e) {
				throw new WrappedException(e);
			}
		success = true;
		}
		finally 
		{
			Helper.killResultSet(pcostSet);
			Helper.killResultSet(unmatchedSet);
			DBConnection.commitOrRollback(transName, success);
		}
	}

	/**
	 * Takes the header values from a saved disposal and zeroes the cost and depreciation totals;
	 * disp_type and the item fields keep their earlier values.
	 */
	public void setDisposal(Disposals aDisposal) {
		thisDisposal = aDisposal;
		date = thisDisposal.getDat();
		depot = thisDisposal.getDepot();
	 	cust = thisDisposal.getCust();
		location = thisDisposal.getLocation();
		qty = new Integer(thisDisposal.getQty());
		invoice_ref = thisDisposal.getInvoiceRef();
		assetReg = thisDisposal.getAssetReg();
		pdesc = thisDisposal.getPdesc();
		reg = thisDisposal.getReg();
		sell = thisDisposal.getUnitSell();
		cost = new BigDecimal("0");
		depn = new BigDecimal("0");
		unit_sell = thisDisposal.getUnitSell();
	}
	
	/**
	 * Loads header values from a history row; inv_goods becomes unit sell times quantity, so 25.00
	 * for 4 units gives 100.00.
	 */
	public void loadPlantHistory(PlantHistory aHistory) {
		// PlantHistory values to load
		date = aHistory.getDat();
		depot = aHistory.getDepot();
	 	cust = aHistory.getCust();	 	
	 	typ = aHistory.getTyp();
		location = aHistory.getLocation();
		qty = new Integer(aHistory.getQty());
		invoice_ref = aHistory.getInvoiceRef();
		assetReg = aHistory.getAssetReg();
		pdesc = aHistory.getPdesc();
		reg = aHistory.getNullReg();
		sell = aHistory.getUnitSell();
		unit_plondi = aHistory.getUnitPlondi();
		cost = new BigDecimal("0");
		depn = new BigDecimal("0");
		unit_sell = aHistory.getUnitSell();
		inv_goods = unit_sell.multiply(new BigDecimal(qty.intValue()));
		thisPlantDesc = aHistory.getMyPlantDesc();
		// The single item is loaded only when the plant description is of the single-item type;
		// otherwise thisSingleItem keeps its earlier value.
		if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM)) {
			thisSingleItem = aHistory.getMySingleItem();
		}
		//Never a disposal at this point.....
		thisDisposal = null;
   	}
		
	/**
	 * Rebuilds costing for an existing disposal: old cross references are deleted, what they took
	 * from the cost and unmatched rows and the stock put back, and the rows are matched again.
	 */
	public void recostDisposal(){

		// A disposal that exists but was never saved is left alone; the next line reads
		// thisDisposal, so it must already be set.
		if (thisDisposal != null && thisDisposal.isPersistent() == false) {
			return;
		}
		// The quantity comes from the saved disposal, replacing whatever qty held before.
		qty = thisDisposal.getQty();
	    int qtyRemaining = qty.intValue();
	    cost = new BigDecimal("0");
	    depn = new BigDecimal("0");
	   	PlantHistory myPlantHistory = null;
		short history_type = 0;
		if (disp_type == null) {
			history_type = 3;
		}
		else {
			history_type = 8;
		}
		
		DCSWrappedResultSet pcostSet = new DCSWrappedResultSet(generatePCostQuery()); 
		DCSWrappedResultSet unmatchedSet = new DCSWrappedResultSet(generateUnmatchedQuery()); 
		
		// The same name closes the transaction in the finally block.
		DBConnection.startTransaction("reprocess disposal");
		boolean success = false;
		try {
			try {
				
				//delete dispxref lines, each first putting back what it took from its cost or
				//unmatched row
				Iterator xrefIterator = thisDisposal.listDispxref().iterator();
				// Quantities must be put back before the queries below are run again, or the rows
				// would not show the stock this disposal used before.
				while (xrefIterator.hasNext()) {
					Dispxref xref = (Dispxref) xrefIterator.next();
					PreparedStatement restoreStat = DBConnection.getConnection().prepareStatement(xref.getTyp().equals("U")
							? "update unmatched set qty_sold = qty_sold - ? where ser = ?" : "update pcost set qty = qty + ? where ser = ?");
					restoreStat.setInt(1, xref.getQty());
					restoreStat.setInt(2, xref.getPurchase());
					Helper.executeUpdate(restoreStat);
					xref.setDeleted();
					xref.save();
				}
				// The old unmatched links, stock and availability are put back too, as all are taken
				// again below.
				PreparedStatement undispStat = DBConnection.getConnection().prepareStatement("delete from undisp where disposal = ?");
				undispStat.setInt(1, thisDisposal.getSer());
				Helper.executeUpdate(undispStat);
				// Stock and availability get the full quantity back here and lose it again further
				// down, so the net change to stock is zero.
				ProcessPlantMovement.processPstock(assetReg, pdesc, location.shortValue(), qty.intValue());
				ProcessPlantMovement.processPavail(pdesc, location.shortValue(), qty.intValue(), 7, 1, location.shortValue());
				// The queries are run again so they see the rows as put back.
				Helper.killResultSet(pcostSet);
				Helper.killResultSet(unmatchedSet);
				pcostSet = new DCSWrappedResultSet(generatePCostQuery());
				unmatchedSet = new DCSWrappedResultSet(generateUnmatchedQuery());
				
				// Matching works as in processDisposal, except that the cost row is reduced with a
				// direct update and the history row gets no pcost serial.
				while (pcostSet.next() && qtyRemaining >0){
					if (thisDisposal == null) {
						thisDisposal = createDisposal();
					}
					int currentQty = 0;
					if (pcostSet.getInt("qty") < qtyRemaining){//so will need to process again
						currentQty = pcostSet.getInt("qty");
					}
					else {
						currentQty = qtyRemaining;
					}
					unit_cost = pcostSet.getBigDecimal("unit_cost");
					unit_depn = pcostSet.getBigDecimal("unit_depn");
					createDispXRef(pcostSet.getInt("ser"), thisDisposal.getSer(), 
							(short)currentQty, unit_cost, unit_depn, "P");
					myPlantHistory = new PlantHistory();
					myPlantHistory.setAssetReg(assetReg);
					myPlantHistory.setPdesc(pdesc);
					myPlantHistory.setReg(reg);
					myPlantHistory.setTyp(history_type);
					myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
					myPlantHistory.setDat(date);
					myPlantHistory.setLocation(location);	
					myPlantHistory.setDepot(depot);
					myPlantHistory.setCust(cust);
					myPlantHistory.setUnitCost(unit_cost);
					myPlantHistory.setUnitDepn(unit_depn);
					myPlantHistory.setQty(currentQty);
					myPlantHistory.setUnitSell(unit_sell);
					myPlantHistory.setUnitPlondi(unit_sell.subtract
							(unit_cost.subtract(unit_depn)));
					myPlantHistory.setInvoiceRef(invoice_ref);
					myPlantHistory.save();
					// The cost row is reduced by the quantity taken, mirroring what the restore
					// step added back.
					Helper.executeUpdate("update pcost set qty = qty - " + currentQty + " where ser = " + pcostSet.getInt("ser"));
					qtyRemaining = qtyRemaining - currentQty;
					cost = cost.add(unit_cost.multiply(new BigDecimal ("" + currentQty)));
					depn = depn.add(unit_depn.multiply(new BigDecimal ("" +  currentQty)));
				}
				while (unmatchedSet.next() && qtyRemaining >0){
					int currentAvail = unmatchedSet.getInt("qty_left") - unmatchedSet.getInt("qty_sold");
										
					if (thisDisposal == null) {
						thisDisposal = createDisposal();
					}
					int currentQty = 0;
					if (currentAvail < qtyRemaining){//so will need to process again
						currentQty = currentAvail;
					}
					else {
						currentQty = qtyRemaining;
					}
					unit_cost = unmatchedSet.getBigDecimal("cost_per_unit");
					unit_depn = new BigDecimal(0);
					createDispXRef(unmatchedSet.getInt("ser"), thisDisposal.getSer(), 
							(short)currentQty, Helper.ZERO, Helper.ZERO, "U");
					myPlantHistory = new PlantHistory();
					myPlantHistory.setAssetReg(assetReg);
					myPlantHistory.setPdesc(pdesc);
					myPlantHistory.setReg(reg);
					myPlantHistory.setTyp(history_type);
					myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
					myPlantHistory.setDat(date);
					myPlantHistory.setLocation(location);	
					myPlantHistory.setDepot(depot);
					myPlantHistory.setCust(cust);
					myPlantHistory.setUnitCost(unit_cost);
					myPlantHistory.setUnitDepn(unit_depn);
					myPlantHistory.setQty(currentQty);
					myPlantHistory.setUnitSell(unit_sell);
					myPlantHistory.setUnitPlondi(unit_sell.subtract
							(unit_cost.subtract(unit_depn)));
					myPlantHistory.setInvoiceRef(invoice_ref);
					myPlantHistory.save();
					//Update the unmatched.qty_sold 
					int ser = unmatchedSet.getInt("ser");
									
					Helper.executeUpdate("update unmatched set qty_sold = qty_sold + " + currentQty + " where ser = " + ser );
					
					createUndisp(unmatchedSet.getInt("ser"), thisDisposal.getSer(), currentQty);
					qtyRemaining = qtyRemaining - currentQty;
					cost = cost.add(unmatchedSet.getBigDecimal("cost_per_unit").multiply(new BigDecimal ("" + currentQty)));
	
					//pcost.ser --> dispxref
					//dispxref --> disposal
					//Failing that unmatched.qty_left --> Undisp
				}
				
				// Here the disposal always exists already, so a waived shortfall needs no new
				// disposal.
				if (SystemConfiguration.allowNegativePlantStocks() == true) {
					qtyRemaining = 0;
				}
				
				if (qtyRemaining > 0) {
					//somehow the stock went negative
					throw new ApplicationException("Not enough plant to dispose of for " + pdesc + "/" + reg);
				}
				
				if (thisDisposal == null) {
					throw new ApplicationException("Item " + thisPlantDesc.getCod() + " has no costing... Cannot process disposal!");
				}
				
		 		//setup per unit values
		 		thisDisposal.setUnitCost(cost.divide(new BigDecimal(""+ qty),BigDecimal.ROUND_HALF_UP));
		 		thisDisposal.setUnitDepn(depn.divide(new BigDecimal(""+ qty),BigDecimal.ROUND_HALF_UP));
		 		thisDisposal.save();
		 		
		 		//Now the pmove
		 		PlantMovement pmove = new PlantMovement();
		 		pmove.setAssetReg(assetReg);
		 		pmove.setPdesc(pdesc);
		 		pmove.setReg(reg);
		 		pmove.setCust(cust);
		 		pmove.setDepot(depot);
		 		pmove.setLocation(location);
		 		pmove.setOperator(operator);
		 		pmove.setQty(qty.intValue());
		 		pmove.setRef(invoice_ref);
		 		pmove.setTyp((short) plantMovementType.SOLD.movementNumber());
		 		pmove.setWhenn(date);
		 		pmove.save();
		 		
		 		// Takes back the quantity restored by processPstock above, so a recost leaves the
		 		// stock count unchanged.
		 		PreparedStatement pstockStat = DBConnection.getConnection().prepareStatement("update pstock set qty = qty-? where pdesc=? and location=? and asset_reg=?");
		 		pstockStat.setInt(1, qty.intValue());
		 		pstockStat.setString(2, pdesc);
		 		pstockStat.setShort(3, location.shortValue());
		 		pstockStat.setString(4, assetReg);
		 		Helper.executeUpdate(pstockStat);
		 		
		 		HashMap pAvailKey = new HashMap();
		 		pAvailKey.put("location" ,location);
		 		pAvailKey.put("pdesc", pdesc);
		 		pAvailKey.put("stat", new Short((short)7));
		 		PlantAvailability pAvail = null;
		 		try {
			 		pAvail = PlantAvailability.findbyPK(pAvailKey);
			 		pAvail.setQty(pAvail.getQty() + qty.intValue());
		 		}
		 		catch (JDataRuntimeException exc) {
		 			pAvail = new PlantAvailability();
		 			pAvail.setLocation(location);
		 			pAvail.setPdesc(pdesc);
		 			pAvail.setQty(qty);
		 			pAvail.setStat(new Short((short)7));
		 		}
		 		pAvail.save();
		 		
		 		pAvailKey.put("stat", new Short((short)1));	 		
		 		try {
		 			pAvail = PlantAvailability.findbyPK(pAvailKey);
		 			pAvail.setQty(pAvail.getQty() - qty.intValue());
		 			pAvail.save();
		 		}
		 		catch (JDataNotFoundException e){
		 			//so previously zeroed stock 
		 		}
		 		if (isSingle()) {
		 			SingleItem single = getSingleItem();
		 			single.setStat(PlantStatus.SOLD);
		 			single.save();
		 		}
	 		}
			catch (SQLException sql) {
				throw new WrappedException(sql);
			} catch (JDataUserException e) {
				throw new WrappedException(e);
			}
			// Set after the last write so any exception above rolls the whole recost back.
			success = true;
		}
		finally 
		{
			Helper.killResultSet(pcostSet);
			Helper.killResultSet(unmatchedSet);
			DBConnection.commitOrRollback("reprocess disposal", success);
		}
	}

	
	private void processMidDisposal() {
	}
	
	/**
	 * Fills the header from a disposal line and its invoice, then finds the disposal the line
	 * belongs to. The line must also be a DetailLine, as it is cast to one.
	 */
	public void loadDisposal(DisposalLine aDisposalLine){
		
		if (aDisposalLine == null) {
			Messages.error("Invalid disposal line...");
			return;
		}
		
		DetailLine aDetail = (DetailLine) aDisposalLine;
		//Look at the invoice header!
		thisInvoice = aDetail.getHead();
		if (thisInvoice != null) {
			thisCustomer = thisInvoice.getMyCustomer();
			date = thisInvoice.getDate();
			// The invoice depot and operator are narrowed to short.
			depot = (short) thisInvoice.getDepot();
			cust = thisInvoice.getCust();
		 	operator = new Short((short) (thisInvoice.getOperator()));
	 	
		}
		if (aDisposalLine.getMySingleItem() != null){
			// Setting the item fills pdesc and reg, but both are overwritten from the line a few
			// lines below.
			setItem(aDisposalLine.getMySingleItem());
		} else {
			setItem(aDisposalLine.getMyPlantDesc());
		}
	 	
		location = (short)  aDisposalLine.getLocation();
		qty = new Integer(aDisposalLine.getQty());
		// The document number is used only if no invoice reference was set earlier.
		if (invoice_ref.isEmpty()){
			invoice_ref = ""+aDisposalLine.getDocumentNumber();
		}
			
		assetReg = aDisposalLine.getAssetReg();
		pdesc = aDisposalLine.getPdesc();
		thisPlantDesc = PlantDesc.findbyPK(pdesc);
		reg = aDisposalLine.getReg();
		sell = aDisposalLine.getGoods();
		// cost holds the detail's unit cost and depn is zeroed; processDisposal recomputes both.
		cost =  aDetail.getUnitCost();
		depn = new BigDecimal("0");
		if (aDisposalLine.getQty()==0)
		{
			unit_sell = aDetail.getGoods();
		}else
		{
			// Unit sell is rounded down (ROUND_DOWN) at the scale of the goods; e.g. goods 100.0000
			// over qty 3 gives 33.3333.
			// With qty zero the line goods are taken whole.
			unit_sell = aDetail.getGoods().divide(BigDecimal.valueOf(aDisposalLine.getQty()),BigDecimal.ROUND_DOWN);	
		}
		// The line goods read above are replaced by the unit price, so createDisposal stores a
		// unit value.
		sell = unit_sell;
		 
		if (aDisposalLine instanceof InvoiceDisposalDetail) {
			thisIddetail = (InvoiceDisposalDetail) aDisposalLine;
			inv_goods = thisIddetail.getGoods();
			// A line copied from another line takes the disposal of its source, whether that
			// source is an invoice line or an IohDisp line, as long as the source was saved.
			if (aDetail.getSourceDetail() != null) {
				if (aDetail.getSourceDetail() instanceof InvoiceDisposalDetail) {
					InvoiceDisposalDetail origDetail = (InvoiceDisposalDetail) aDetail.getSourceDetail();
					if (origDetail.isPersistent()) {
						findDisposal(origDetail.getDisposal());
					}
				}
				if (aDetail.getSourceDetail() instanceof IohDisp) {
					IohDisp origDetail = (IohDisp) aDetail.getSourceDetail();
					if (origDetail.isPersistent()) {
						findDisposal(origDetail.getDisposal());
					}
				}

			}
			//This is the correct disposal line for the sale
			else if (thisIddetail.isPersistent()) {
				findDisposal(thisIddetail.getDisposal());
			}
		}
		else if (aDisposalLine instanceof IohDisp) {
			IohDisp anIohDisp = (IohDisp) aDisposalLine;
			if (anIohDisp.isPersistent()) {
				findDisposal(anIohDisp.getDisposal());
			}
		}
		else if (aDetail.getSourceDetail() instanceof RentalLine) {
			//Transferred from Rental
			transferToSale = true;
		}
	}
			
    /**
     * Acts only on invoice disposal lines. Header values first come from the invoice's original
     * values, then are overwritten from thisDisposal, which therefore must be set, by findDisposal
     * here or earlier.
     */
    public void loadOrigDisposal(DisposalLine aDisposalLine){
		
		if (aDisposalLine == null) {
			Messages.error("Invalid disposal line...");
			return;
		}
		if (aDisposalLine instanceof InvoiceDisposalDetail) {
			thisIddetail = (InvoiceDisposalDetail) aDisposalLine;
			thisIhead = (Ihead) thisIddetail.getHead();
			if (thisIddetail.isPersistent()) {
				findDisposal(thisIddetail.getDisposal());
			}
		
			//Look at the invoice header!
			thisCustomer = thisIhead.getOrigCustomer();
			date = thisIhead.getOrigDate();
			// Depot comes from the original "location" value of the invoice row; the disposal's
			// depot replaces it below.
			depot = (short) thisIhead.getRow().getOrigInt("location");
			operator = new Short((short) (thisIhead.getOperator()));
		 	
		 	if (aDisposalLine.getOrigSingleItem() != null){
				setItem(aDisposalLine.getOrigSingleItem());
			} else {
				setItem(aDisposalLine.getOrigPlantDesc());
			}
		 	
			// These values replace those taken from the invoice and the item, so the saved
			// disposal wins.
			assetReg = thisDisposal.getAssetReg();
			pdesc = thisDisposal.getPdesc();
			reg = thisDisposal.getReg();
			date = thisDisposal.getDat();
			disp_type = thisDisposal.getDisposalType();
			location = thisDisposal.getLocation();
			depot = thisDisposal.getDepot();
		 	cust = thisDisposal.getCust();
			sell = thisDisposal.getUnitSell();
			qty = thisDisposal.getQty();
			invoice_ref = thisDisposal.getInvoiceRef();
			
			unit_sell = sell;
		}	 
	}
    
    /**
     * Posts proceeds and cost for each cross reference in its own transaction. cost and depn start
     * as the disposal's per-unit values and are replaced by each cross reference's values in the
     * loop.
     */
    public void updateNominal(NominalBatch nBatch){
    	if (thisDisposal == null) {
			throw new JDataRuntimeException("Failed to dispose of item");
		}
    	String transaction = "process disposal";
		
		boolean success = false;
		try {
	    	DBConnection.startTransaction(transaction);
	    	// The cost centre comes from the depot at the disposal location.
	    	String costCentre = Depot.findbyPK(getLocation()).getCostCentre();
	    	String nltrans_desc = "";
	    	//Best guess as to what the values to be is
	    	sell = thisDisposal.getUnitSell();
	    	cost = thisDisposal.getUnitCost();
	    	depn = thisDisposal.getUnitDepn();
	    	
	    	int totaldispqty = 0;
	    	boolean foundDispxref = false;
	    	BigDecimal totalGoods = BigDecimal.ZERO;
	    	Iterator i =  thisDisposal.listDispxref() .iterator();
	    	while (i.hasNext()){
	    		foundDispxref = true;
	    		Dispxref xref = (Dispxref) i.next();
	    		int currentQty = xref.getQty();
	    		totaldispqty += currentQty;
				cost = xref.getUnitCost();
				depn = xref.getUnitDep();
				if (xref.getTyp().equals("U")) {
					nltrans_desc = "Disposal(U)";
				}
				else {
					nltrans_desc = "Disposal(P)";
				}
				
				BigDecimal goods = BigDecimal.ZERO;
				if (thisIddetail != null){
					goods = thisIddetail.getGoods();
					// Goods per unit are rounded down at the scale of the goods, so the slices can differ
					// from the line total; the gap is posted at the end.
					goods = goods.divide(BigDecimal.valueOf(thisDisposal.getQty()),BigDecimal.ROUND_DOWN);
					totalGoods = totalGoods.add(goods.multiply(BigDecimal.valueOf(currentQty)));
				}
				
				// Cross references with quantity 0, as written for an exhausted unmatched row,
				// post nothing.
				if (currentQty != 0){
			    	createNTrans(nBatch, costCentre, cost, depn, goods, currentQty, nltrans_desc, "");
				}
	    	}
	    	
	    	// With no cross references the whole quantity is posted as "Disposal(U)", at the
	    	// disposal's per-unit cost, and only when there is an invoice line.
	    	if (foundDispxref == false) {
	    		BigDecimal goods = BigDecimal.ZERO;
				if (thisIddetail != null){
					goods = thisIddetail.getGoods();
					goods = goods.divide(BigDecimal.valueOf(thisDisposal.getQty()),BigDecimal.ROUND_DOWN);
					totalGoods = totalGoods.add(goods.multiply(BigDecimal.valueOf(thisDisposal.getQty())));
					createNTrans(nBatch, costCentre, cost, depn, goods, thisDisposal.getQty(), "Disposal(U)", "");					
				}
	    	}
	    	else if (totaldispqty != thisDisposal.getQty()){
	    		//Cross references don't cover the whole disposal quantity
	    		BigDecimal goods = BigDecimal.ZERO;
	    		if (thisIddetail != null){
					goods = thisIddetail.getGoods();
					goods = goods.divide(BigDecimal.valueOf(thisDisposal.getQty()),BigDecimal.ROUND_DOWN);
					totalGoods = totalGoods.add(goods.multiply(BigDecimal.valueOf(thisDisposal.getQty() - totaldispqty)));
					createNTrans(nBatch, costCentre, cost, depn, goods, (thisDisposal.getQty() - totaldispqty), "Disposal(U)", "");
				}
	    	}
	    	
	    	// Goods of 100.00 over 3 units give 33.33 a unit and 99.99 posted, so 0.01 is posted
	    	// here as a one-unit proceeds line with zero cost.
	    	if (thisIddetail != null && thisIddetail.getGoods().compareTo(totalGoods) != 0) {
	    		
	    		updateNominalProceeds(nBatch, costCentre, BigDecimal.ZERO, BigDecimal.ZERO, thisIddetail.getGoods().subtract(totalGoods), 1, "Disposal(U)", "");
	    	}
	    	success = true;
		}
		finally  {
			DBConnection.commitOrRollback(transaction, success);
		}
    }
	
    /**
     * Posts only the cost and depreciation entries for each cross reference, with no proceeds and
     * no posting for quantity not covered by cross references.
     */
    public void updateNominalCost(NominalBatch nBatch){
    	if (thisDisposal == null) {
			throw new JDataRuntimeException("Failed to dispose of item");
		}
    	String transaction = "process disposal";
		
		boolean success = false;
		try {	
	    DBConnection.startTransaction(transaction);
	    	String costCentre = Depot.findbyPK(getLocation()).getCostCentre();
	    	String nltrans_desc = "";
	    	//Best guess as to what the values to be is
	    	sell = thisDisposal.getUnitSell();
	    	cost = thisDisposal.getUnitCost();
	    	depn = thisDisposal.getUnitDepn();
	    	Iterator i =  thisDisposal.listDispxref() .iterator();
	    	while (i.hasNext()){
	    		Dispxref xref = (Dispxref) i.next();
	    		int currentQty = xref.getQty();
				cost = xref.getUnitCost();
				depn = xref.getUnitDep();
				if (xref.getTyp().equals("U")) {
					nltrans_desc = "Disposal(U)";
				}
				else {
					nltrans_desc = "Disposal(P)";
				}

			    	updateNominalCost(nBatch, costCentre, cost, depn, sell, currentQty, nltrans_desc, "");
				}
	    	success = true;
	    }
		finally  {
			DBConnection.commitOrRollback(transaction, success);
		}
   	}
    
    /**
     * Looks up the register once and caches it; when assetReg is not found, register "H" is used.
     */
    protected AssetRegister getAssetRegister() {
    	if (assetRegister == null)
		{
    		try {
				assetRegister = AssetRegister.findbyPK(assetReg);
			} catch (JDataNotFoundException e) {
	    		assetRegister = AssetRegister.findbyPK("H");//Hire
			}
		}
		return assetRegister ;
    
	}
	
    /**
     * Cost entries are posted before proceeds entries for the same quantity.
     */
    protected void createNTrans(NominalBatch nBatch, String costCentre,
    		BigDecimal cost, BigDecimal depn, BigDecimal sell, int currentQty,
    		String desc, String ref){
    	
		updateNominalCost(nBatch, costCentre, cost, depn, sell, currentQty, desc, ref);
    	updateNominalProceeds(nBatch, costCentre, cost, depn, sell, currentQty, desc, ref);
    			
    }
        
    /**
     * Posts four entries that net to zero: cost 80 and depreciation 30 over 2 units give -160 to
     * the cost account, +160 and -60 to disposals, and +60 to accumulated depreciation. The
     * cost-centre argument is not applied here.
     */
    public void updateNominalCost(NominalBatch nBatch, String costCentre,
    		BigDecimal cost, BigDecimal depn, BigDecimal sell, int currentQty,
    		String desc, String ref){
    	String nltrans_cod = getAssetRegister().getNominalCost();
		String nltrans_cc = null;
		BigDecimal totCost = cost.multiply(new BigDecimal ("" + currentQty));
		BigDecimal totDepn = depn.multiply(new BigDecimal ("" + currentQty));
		BigDecimal nltrans_amount = totCost.negate();

		String nltrans_description = desc + " - Cost";	
				
		
		NominalTransaction costTransaction =  createNominalTransaction(
				nBatch, nltrans_cod, nltrans_cc, nltrans_amount, nltrans_description, ref);
		// The first cost entry is linked to the disposal serial in nltrans_disp.
		if (thisDisposal != null) {
			//link the cost transaction to the disposal
			Helper.executeUpdate("insert into nltrans_disp values( " + costTransaction.getTransNo() + "," + thisDisposal.getSer() + ")");
		}

		nltrans_cod = getAssetRegister().getNominalDisposals();
		nltrans_amount = totCost;
		nltrans_cc = null;
		createNominalTransaction(nBatch, nltrans_cod, nltrans_cc, nltrans_amount, 
				nltrans_description, ref);
		
		nltrans_cod = getAssetRegister().getNominalAccumDepn();
		nltrans_amount = totDepn;
		nltrans_cc = null;
		nltrans_description = desc + "- Depn";
					
		createNominalTransaction(nBatch, nltrans_cod, nltrans_cc, nltrans_amount, 
				nltrans_description, ref);
		
		nltrans_cod = getAssetRegister().getNominalDisposals();
		nltrans_cc = null;
		nltrans_amount = totDepn.negate();
		createNominalTransaction(nBatch, nltrans_cod, nltrans_cc, nltrans_amount, 
				nltrans_description, ref);
	}
	
	
    /**
     * Posts -total sell to disposals, then profit or loss to disposals and its negative to the
     * profit-and-loss account with the cost centre: selling 100 against cost 80 and depreciation
     * 30 posts -100, +50 and -50.
     */
    public void updateNominalProceeds(NominalBatch nBatch, String costCentre,
    		BigDecimal cost, BigDecimal depn, BigDecimal sell, int currentQty,
    		String desc, String ref){
    	String nltrans_cod = getAssetRegister().getNominalDisposals();
		String nltrans_cc = null;
		BigDecimal totCost = cost.multiply(new BigDecimal ("" + currentQty));
		BigDecimal totDepn = depn.multiply(new BigDecimal ("" + currentQty));
		BigDecimal totSell = sell.multiply(new BigDecimal ("" + currentQty));
		BigDecimal nltrans_amount = totSell.negate();
		String nltrans_description = desc + " - Proceeds";	
		
		createNominalTransaction(nBatch, nltrans_cod, nltrans_cc, nltrans_amount, 
				nltrans_description, null);
		BigDecimal plondi = totSell.subtract(totCost.subtract(totDepn));
		// A result of zero counts as profit.
		if (plondi.compareTo(new BigDecimal("0")) > -1)//profit!
		{
			nltrans_description = desc + " - Profit";
		}else {
			nltrans_description = desc + " - Loss";
		}
		nltrans_amount = plondi;
		createNominalTransaction(nBatch, nltrans_cod, nltrans_cc, nltrans_amount, 
				nltrans_description, null);
		
		nltrans_cod = getAssetRegister().getNominalPlondi();
		nltrans_amount = new BigDecimal("0").subtract(plondi);
		nltrans_cc = costCentre;
		createNominalTransaction(nBatch, nltrans_cod, nltrans_cc, nltrans_amount, 
				nltrans_description, null);
	}
	
	
	/**
	 * Returns cost rows that still hold quantity, ordered by date, so processDisposal draws from
	 * the earliest rows first; a single item also matches its registration.
	 */
	protected ResultSet generatePCostQuery() {
		ResultSet rs = null;
		String result;
		if (isSingle()) {
			result = "select * from pcost PC where PC.asset_reg = ? and " +
			"  PC.pdesc = ? " + " and " +
			"  PC.reg = ? " + " and " +
			"  PC.qty > 0 " + " order by PC.dat";

		}
		else {
			result = "select * from pcost PC where PC.asset_reg = ? and " +
			"  PC.pdesc = ? " + " and " +
			"  PC.qty > 0 " + " order by PC.dat";
		}
		
		try{
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(result);
			if (isSingle()) {
				stat.setString(1, assetReg);
				stat.setString(2, pdesc);
				stat.setString(3, reg);
			}
			else {
				stat.setString(1, assetReg);
				stat.setString(2, pdesc);
			}
			// The caller owns the returned result set and closes it with Helper.killResultSet.
			rs = stat.executeQuery();		
		}
		catch(SQLException serr) {
			throw new RuntimeException("Unable to run generatePCostQuery", serr);
		}
		return rs;
	}


	/**
	 * Returns unmatched rows with stock not yet sold; single items match their registration and
	 * multiple items only rows with no registration.
	 */
	protected ResultSet generateUnmatchedQuery() {
		ResultSet rs = null;
		String result;
		if (isSingle()) {
			result = "select * from unmatched UM where UM.asset_reg = ? " + " and " +
			"  UM.pdesc = ? " + " and " +
			"  UM.reg = ? " + " and " +
			"  UM.qty_left > UM.qty_sold ";
		}
		else {
			result = "select * from unmatched UM where UM.asset_reg = ? " + " and " +
			"  UM.pdesc = ? " + " and " +
			"  UM.reg is null " + "and " +
			"  UM.qty_left > UM.qty_sold ";
		
		}
		// For multiple items, when negative stock is allowed, rows already fully sold are returned
		// too, which is why processDisposal floors availability at zero.
		if (! isSingle() && SystemConfiguration.allowNegativePlantStocks() == true) {
			result = "select * from unmatched UM where UM.asset_reg = ? " + " and " +
			"  UM.pdesc =  ? " + " and " +
			"  UM.reg is null";
		}
		try{
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(result);
			if (isSingle()) {
				stat.setString(1, assetReg);
				stat.setString(2, pdesc);
				stat.setString(3, reg);
			}
			else {
				stat.setString(1,assetReg);
				stat.setString(2, pdesc);
			}
			rs = stat.executeQuery();		
		}
		catch(SQLException serr) {
			throw new RuntimeException("Unable to run generateUnmatchedQuery", serr);
		}
		return rs;
		
	}
	
	
	/**
	 * Replaces the current disposal with a new saved one built from the header fields.
	 */
	public void createRevisedDisposal() {
		try {
			thisDisposal = createDisposal();
		} catch (JDataUserException jd) {
			throw new WrappedException(jd);
		}
	}
	
	
	/**
	 * Saves at once so the caller can use its serial for cross references. Unit sell comes from
	 * sell, not unit_sell, and a depot of 0 is stored as null.
	 */
	public Disposals createDisposal() throws JDataUserException  {
		Disposals result = new Disposals();
		result.setAssetReg(assetReg);
		result.setPdesc(pdesc);
		result.setReg(reg);	
		result.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
		result.setDat(date);
		result.setDisposalType(disp_type);
		result.setLocation(location);
		if (depot == null) {
			result.setDepot(depot);
		}
	 	else 
	 	{	
	 		result.setDepot((depot.shortValue() == (short)0) ? null : depot);
	 	}
		result.setCust(cust);
		result.setUnitSell(sell);
		result.setQty(qty);
		result.setInvoiceRef(invoice_ref);
		result.save();
		return result;
	}
	
	
	/**
	 * purchase is the serial of the pcost or unmatched row, chosen by costType "P" or "U";
	 * recostDisposal relies on that pairing to put quantities back in the right table.
	 */
	protected Dispxref createDispXRef(int purchase, int disposal, short qty, BigDecimal unitCost, BigDecimal unitDepn, String costType) throws JDataUserException {
		Dispxref result = new Dispxref();
		result.setAssetReg(assetReg);
		result.setPurchase(purchase);
		result.setDisposal(disposal);
		result.setQty(qty);
		result.setUnitCost(unitCost);
		result.setUnitDep(unitDepn);
		result.setTyp(costType);
		result.save();
		return result;
	}
	
	
	/**
	 * Records the quantity taken from an unmatched row for a disposal; recostDisposal deletes
	 * these rows by disposal serial.
	 */
	protected Undisp createUndisp (int unmatched, int disposal, int qty) throws JDataUserException{
		Undisp result = new Undisp();
		result.setQty(qty);
		result.setUnmatched(unmatched);
		result.setDisposal(disposal);
		result.setAssetReg(assetReg);
		result.save();
		
		return result;
		
	}

	/**
	 * The entry reference always comes from invoice_ref and the date and location from the header
	 * fields; the description is prefixed with pdesc and reg. Each entry is added to the batch
	 * with no consolidation.
	 */
	protected NominalTransaction createNominalTransaction(NominalBatch nBatch, 
			String cod, String cc, BigDecimal amount, String description, String ref){
			
		NominalTransaction result = new NominalTransaction();
		result.setCod(cod);
		result.setCc(cc);
		result.setDat(date);
		result.setSource(nBatch.getSource());
		result.setBatch(nBatch.getBatchNumber());
		result.setRef(invoice_ref);
		result.setAmount(amount);
		result.setDescription(pdesc + "/" + reg + ": " + description);
		result.setAccrual("N");
		result.setTmp("Y");
		result.setLocation(location);
		result.setCleared("N");
		nBatch.addTxs(result, NominalConsolidationType.NO_CONSOLIDATION);
		return result;
		
	}
		
		
	/**
	 * Looks the item up each time by asset register, plant description and registration, rather
	 * than using thisSingleItem.
	 */
	protected SingleItem getSingleItem()
	{
		return SingleItem.findbyRegPdescCod(assetReg, pdesc, reg);
	}
	
	/**
	 * An empty result means no errors. The quantity check may also save a change to availability
	 * for a single item.
	 */
	public String getErrorMessages() {
		StringBuffer result = new StringBuffer();
		
		//Check the quantity is OK
		StringBuffer qtyCheck = checkQuantity();
		if (qtyCheck.length() > 0) {
			result.append(qtyCheck);
		}
		
		//Check the single item if applicable
		if (thisSingleItem != null) {
			StringBuffer singleCheck = checkSingleItem();
			if (singleCheck.length() > 0) {
				result.append(singleCheck);
			}
		}

		return result.toString();
	}

	/**
	 * Skipped for rental transfers and when negative stock is allowed; single items adjust
	 * availability, multiple items compare it with qty.
	 */
	public StringBuffer checkQuantity() {

		StringBuffer result = new StringBuffer();
		if (!transferToSale && !SystemConfiguration.allowNegativePlantStocks()) {
			if (thisSingleItem != null) {
				correctPavailForDisposal();
			} else {
				correctMultipleItemsForDisposal(result);
			}
		}
		return result;
	}

	/**
	 * Availability of 0 or less becomes 1 and a positive value is kept: -2 becomes 1, 3 stays 3.
	 * The row is saved either way.
	 */
	private void correctPavailForDisposal() {
		//get pavail.available. If mismatch then make it 1 (or left as is if >0)
		PlantAvailability pavail = PlantAvailability.findByLocationPdescStat(location.shortValue(), pdesc, PlantStatus.AVAILABLE);
		if (pavail.getQty() <= 0) {
			pavail.setQty(1);
		}
		try {
			pavail.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to correct pavail 'Available' qty for single item");
		}
	}

	/**
	 * Adds a message when fewer units are available than qty: 2 available for a disposal of 5
	 * reports "Only 2 items are available".
	 */
	private void correctMultipleItemsForDisposal(StringBuffer result) {
		//multiple - check pavail qty >= qty being disposed
		int available = PlantAvailability.getQtyLocStatus(pdesc, location.shortValue(), PlantStatus.AVAILABLE);
		if (available < qty) {
			result.append("\nOnly ").append(available).append(" items are available for disposal");
		}
	}

	/**
	 * Needs thisSingleItem set, as getErrorMessages checks. An available item at another location
	 * and an item that is not available each add a message.
	 */
	public StringBuffer checkSingleItem() {
		
		StringBuffer result = new StringBuffer();
		
		if (!transferToSale) {
			if (thisSingleItem.getStat() == PlantStatus.AVAILABLE) {
				if (thisSingleItem.getLocation() != location.shortValue()) {
					result.append("\nSelected item is not at this location");
				}
			}
			else {
				result.append("\nSelected item is not available");
			}
		}
		
		return result;
	}
	
}
