package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.hire.plantHistoryType;
import ie.torletec.dao.PcostProductTypeMapDAO;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class PlantCost implements BusinessObject {

	private static EntityTable thisTable;
	private static final String MS_FIND_BY_SINGLE_ITEM = "pcost.find_by_single_item";
	private static final String MS_LIST_BY_ASSET_REG = "pcost.List_by_asset_register"; 
	
	public static enum Ordering {
		/**
		 * INVOICING_ORDER lists the lowest qty first. DISPOSABLE_ORDER lists the least invoiced
		 * rows first and, among those, the highest qty.
		 */
		INVOICING_ORDER ("order by qty, original_qty" ), 
		DISPOSABLE_ORDER("order by qty_invoiced , qty desc");
		
		private String orderStr;
		private Ordering(String order ) {
			this.orderStr = order;
		}
		
		public String getOrderStr() {
			return orderStr;
		}

	}
	

	/**
	 * This is an in-memory flag only; it is not stored in the row and starts as true.
	 */
	private boolean costed= true;
	
	
	private JDataRow myRow = null;


	public PlantCost() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public PlantCost(JDataRow dr) {
		myRow = dr;
	}
	
	private void initialise() {
		setQtyInvoiced(0);
	}
	
	public static final PlantCost findbyPK(Integer key) {
		return (PlantCost) thisTable.loadbyPK(key);
	}
	
	public static PlantCost findbyHashMap(HashMap key, String mappedstatement) {
		return (PlantCost) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	public final void setDeleted() {
		myRow.setDeleted();
	}
	
	public final void unDelete() {
		myRow.unDelete();
	}
	
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}
	
	public void setRow(JDataRow row) {
		this.myRow = row;
	}
	
	public JDataRow getRow() {
		return this.myRow;
	}
	
	public static EntityTable getET() {
		return thisTable;
	}
	
	public boolean equals(Object o) {
		return myRow.equals(o);
	}
	
	
	public void revert() {
		myRow.revert();
	}
	
	/** 
	 *  Cancel the current row
	 */
	public final void cancel() {
		if(isInCreation()) {
			this.setDeleted();
		}
		else {
			this.revert();
		}
	}
	
	
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	
	/**
	 * Getter method for Ser
	 * @return the value of Ser 
	 */
	public int getSer() {
		return myRow.getInt("ser"); 
	}
	

	
	/**
	 * Getter method for InvoiceRef
	 * @return the value of InvoiceRef 
	 */
	public final String getInvoiceRef() {
		return myRow.getString("invoice_ref"); 
	}
	
	/**
	 * Setter method for InvoiceRef
	 * @param i Value to set InvoiceRef to
	 */
	public final void setInvoiceRef(String i) {
		myRow.setString("invoice_ref", i);
	}
	

	/**
	 * Is null method for InvoiceRef
	 * @return true if it is null
	 */
	public final boolean isnullInvoiceRef() {
		if(myRow.getColumnValue("invoice_ref") == null)
			return true;
		return false;
	}
	
	
	
	/**
	 * Getter method for UnitCost
	 * @return the value of UnitCost 
	 */
	public BigDecimal getUnitCost() {
		return myRow.getBigDecimal("unit_cost"); 
	}
	
	/**
	 * Setter method for UnitCost
	 * @param i Value to set UnitCost to
	 */
	public final void setUnitCost(BigDecimal i) {
		myRow.setBigDecimal("unit_cost", i);
	}
	

	/**
	 * Is null method for UnitCost
	 * @return true if it is null
	 */
	public final boolean isnullUnitCost() {
		if(myRow.getColumnValue("unit_cost") == null)
			return true;
		return false;
	}
	
	
	
	/**
	 * Getter method for QtyInvoiced
	 * @return the value of QtyInvoiced 
	 */
	public final int getQtyInvoiced() {
		return myRow.getInt("qty_invoiced"); 
	}
	
	/**
	 * Setter method for QtyInvoiced
	 * @param i Value to set QtyInvoiced to
	 */
	public final void setQtyInvoiced(int i) {
		myRow.setInt("qty_invoiced", i);
	}
	
	
	/**
	 * Setter method for QtyInvoiced
	 * @param i Value to set QtyInvoiced to
	 */
	public final void setQtyInvoiced(Integer i) {
		myRow.setInteger("qty_invoiced", i);
	}
	

	/**
	 * Is null method for QtyInvoiced
	 * @return true if it is null
	 */
	public final boolean isnullQtyInvoiced() {
		if(myRow.getColumnValue("qty_invoiced") == null)
			return true;
		return false;
	}


	
	
	
	
	
	/**
	 * Getter method for SourceType
	 * @return the value of SourceType 
	 */
	public final String getSourceType() {
		return myRow.getString("source_type"); 
	}
	
	/**
	 * Setter method for SourceType
	 * @param i Value to set SourceType to
	 */
	public final void setSourceType(String i) {
		myRow.setString("source_type", i);
	}
	

	/**
	 * Is null method for SourceType
	 * @return true if it is null
	 */
	public final boolean isnullSourceType() {
		if(myRow.getColumnValue("source_type") == null)
			return true;
		return false;
	}
	
	
	
	
	/**
	 * Getter method for Supplier
	 * @return the value of Supplier 
	 */
	public final String getSupplier() {
		return myRow.getString("supplier"); 
	}
	
	/**
	 * Setter method for Supplier
	 * @param i Value to set Supplier to
	 */
	public final void setSupplier(String i) {
		myRow.setString("supplier", i);
	}
	

	/**
	 * Is null method for Qty
	 * @return true if it is null
	 */
	public final boolean isnullQty() {
		if(myRow.getColumnValue("qty") == null)
			return true;
		return false;
	}


	
	
	/**
	 * Getter method for Dat
	 * @return the value of Dat 
	 */
	public final java.util.Date getDat() {
		return myRow.getDate("dat"); 
	}
	
	/**
	 * Setter method for Dat
	 * @param i Value to set Dat to
	 */
	public final void setDat(java.util.Date i) {
		myRow.setDate("dat", i);
	}
	

	/**
	 * Is null method for Dat
	 * @return true if it is null
	 */
	public final boolean isnullDat() {
		if(myRow.getColumnValue("dat") == null)
			return true;
		return false;
	}
	

	
	
	
	
	/**
	 * Is null method for UnitDepn
	 * @return true if it is null
	 */
	public final boolean isnullUnitDepn() {
		if(myRow.getColumnValue("unit_depn") == null)
			return true;
		return false;
	}
	
	
	/**
	 * Getter method for UnitDepn
	 * @return the value of UnitDepn 
	 */
	public BigDecimal getUnitDepn() {
		return myRow.getBigDecimal("unit_depn"); 
	}
	
	/**
	 * Setter method for UnitDepn
	 * @param i Value to set UnitDepn to
	 */
	public final void setUnitDepn(BigDecimal i) {
		myRow.setBigDecimal("unit_depn", i);
	}
	
	
	/**
	 * Is null method for Reg
	 * @return true if it is null
	 */
	public final boolean isnullReg() {
		if(myRow.getColumnValue("reg") == null)
			return true;
		return false;
	}
	
	
	/**
	 * Is null method for AssetReg
	 * @return true if it is null
	 */
	public final boolean isnullAssetReg() {
		if(myRow.getColumnValue("asset_reg") == null)
			return true;
		return false;
	}



	/**
	 * Getter method for Pdesc
	 * @return the value of Pdesc 
	 */
	public String getPdesc() {
		return myRow.getString("pdesc"); 
	}
	
	/**
	 * Setter method for Pdesc
	 * @param i Value to set Pdesc to
	 */
	public final void setPdesc(String i) {
		myRow.setString("pdesc", i);
	}
	

	/**
	 * Is null method for Pdesc
	 * @return true if it is null
	 */
	public final boolean isnullPdesc() {
		if(myRow.getColumnValue("pdesc") == null)
			return true;
		return false;
	}
	
	
	
	/**
	 * Getter method for Qty
	 * @return the value of Qty 
	 */
	public int getQty() {
		return myRow.getInt("qty"); 
	}
	
	/**
	 * Setter method for Qty
	 * @param i Value to set Qty to
	 */
	public final void setQty(int i) {
		myRow.setInt("qty", i);
	}
	
	
	/**
	 * Setter method for Qty
	 * @param i Value to set Qty to
	 */
	public final void setQty(Integer i) {
		myRow.setInteger("qty", i);
	}
	
	

	/**
	 * Is null method for Supplier
	 * @return true if it is null
	 */
	public final boolean isnullSupplier() {
		if(myRow.getColumnValue("supplier") == null)
			return true;
		return false;
	}

	
	
	/**
	 * Getter method for AssetReg
	 * @return the value of AssetReg 
	 */
	public final String getAssetReg() {
		return myRow.getString("asset_reg"); 
	}
	
	/**
	 * Setter method for AssetReg
	 * @param i Value to set AssetReg to
	 */
	public final void setAssetReg(String i) {
		myRow.setString("asset_reg", i);
	}
	

	/**
	 * Getter method for Reg
	 * @return the value of Reg 
	 */
	public String getReg() {
		return myRow.getString("reg"); 
	}
	
	/**
	 * Setter method for Reg
	 * @param i Value to set Reg to
	 */
	public final void setReg(String i) {
		myRow.setString("reg", i);
	}
	
	
	
	
	/**
	 * Is null method for OriginalQty
	 * @return true if it is null
	 */
	public final boolean isnullOriginalQty() {
		if(myRow.getColumnValue("original_qty") == null)
			return true;
		return false;
	}
	
	/**
	 * Getter method for OriginalQty
	 * @return the value of OriginalQty 
	 */
	public final int getOriginalQty() {
		return myRow.getInt("original_qty"); 
	}
	
	
	/**
	 * Setter method for OriginalQty
	 * @param i Value to set OriginalQty to
	 */
	public final void setOriginalQty(int i) {
		myRow.setInt("original_qty", i);
	}
	
	
	/**
	 * Setter method for OriginalQty
	 * @param i Value to set OriginalQty to
	 */
	public final void setOriginalQty(Integer i) {
		myRow.setInteger("original_qty", i);
	}
	
	


	public final boolean isInCreation() {
		return myRow.isInCreation();
	}
	
	
	public boolean isPersistent() {
		return myRow.isPersistent();
	}
	
	
	private final void readyToSave() throws JDataUserException {
	}
	
	public void save() throws JDataUserException {
		readyToSave();
		myRow.save();
		
		link = getPcostProductTypeMapDAO();
		link.setPcostId(getSer());
		link.save();
		
	}
	
	public String toString() {
		return myRow.toString();
	}
	
	
	// Static reusable code...
	
	static {
		String[] pks = {"ser"};
		thisTable = new EntityTable("pcost", PlantCost.class, pks);
		
		// Registered once when the class loads, so listByAssetRegister can fetch it without
		// checking. The single item statement is instead registered on first use in
		// findBySingleItem.
		thisTable.generateMSfromArray(MS_LIST_BY_ASSET_REG,  
				new Object[] {"asset_reg"}, null, null);

	}
	public static PlantCost findBySingleItem(SingleItem item) {
		if(!MappedStatement.isRegisteredMS(MS_FIND_BY_SINGLE_ITEM)) {
			thisTable.generateMSfromArray(MS_FIND_BY_SINGLE_ITEM,
					new String[] {"asset_reg", "pdesc", "reg"}, null, null);
		}
		
		HashMap key = new HashMap();
		key.put("asset_reg", item.getAssetReg());
		key.put("pdesc", item.getPdesc());
		// The item's cod is matched against the reg column.
		key.put("reg", item.getCod());
		
		return PlantCost.findbyHashMap (key, MS_FIND_BY_SINGLE_ITEM);
		
	}
	
	public static java.util.List getList() {
		return thisTable.buildList(null, "pcost.SELECT_ALL");
	}
	

	public static List listByAssetRegister(String assetRegister) {
		MappedStatement ms  = MappedStatement.getRegisteredMS(MS_LIST_BY_ASSET_REG); 
		ms.setString("asset_reg", assetRegister);
		return thisTable.buildListFromPS(ms.getPS());
	}

	

	public static List<PlantCost> getPcostList(PlantHistory aPlantHistory, Ordering orderBy) {
		// A linked pcost serial takes priority and orderBy is then ignored; otherwise rows are
		// matched by asset register and pdesc with any reg.
		if(aPlantHistory.isnullPcost() == false) {// if pcost is present to link to .
			return getPcostList(aPlantHistory.getPcost());
		} else {
			return getPcostList(aPlantHistory.getAssetReg(), aPlantHistory.getPdesc(), null, orderBy);
		}
	}
	

	public static List<PlantCost> getPcostList(String assetRegister, String pdesc, Ordering orderBy ) {
		return getPcostList(assetRegister, pdesc, null, orderBy);
	} 
	
	
	/**
	 * The query ends with orderBy's clause, so orderBy must not be null. When reg is null the reg
	 * column is left out of the filter entirely rather than matched against null.
	 */
	public static List<PlantCost> getPcostList(String assetRegister, String pdesc, String reg, Ordering orderBy ) {
		String sql  ;
		sql =  " select *  from pcost  "
			+" where asset_reg = ?  and pdesc = ? " ;
		if(reg == null){
			sql = sql + orderBy.getOrderStr();;
		} else {
			sql = sql + " and reg = ? " + orderBy.getOrderStr();;
			
		}
		
		PreparedStatement ps = null;
		try {
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setString(1, assetRegister);
			ps.setString(2, pdesc);
			if(reg!=null){
				ps.setString(3, reg);
			}
		} catch ( SQLException serr) {
			throw new RuntimeException("Failed to build sql ", serr);
		}
		return thisTable.buildListFromPS(ps);
	}
	
	
	
	public static List<PlantCost> getPcostList(int pcost) {
		String sql  ;
		sql =  " select *  from pcost  "
			+" where ser = ? ";
		
		PreparedStatement ps = null;
		try {
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setInt(1, pcost);
			
		} catch ( SQLException serr) {
			throw new RuntimeException("Failed to build sql ", serr);
		}
		return thisTable.buildListFromPS(ps);
	}

	

	
	
	
	/*
	 * Return Reg, or null when it is unset
	 */
	public final String getNullReg(){
		if(isnullReg()){
			return (String)null;
		}
		return this.getReg();
	}

	

	/*
	 * Find parent serial from PcostXref
	 */
	public int getParentPcostSerial() {
		Pcostxref px = null;
		// Prints the row's pdesc and reg to stdout for every serial above 14666; the lookup below
		// does not depend on it.
		if(this.getSer() > 14666){
			System.out.println(this.getPdesc() + " " + this.getReg());
			
		}
		try {
			px = Pcostxref.findbyPK(this.getSer());
		} catch (JDataNotFoundException jerr) {
			//no link found, so no parent
			return 0;
		}
		return px.getParent();
	}
	
	
	
	/**
	 * Adjusts this pcost for an invoiced or sold quantity, splitting off
	 * a new pcost with matching history where needed.
	 * @param qty
	 * @param qtyInvoiced
	 * @param phist
	 * @return	returns pcost serial of new pcost
	 */
	public int modifyPcostRow(int qty, int qtyInvoiced, PlantHistory phist){
		// Splits a new pcost off this one when the invoiced or sold quantity cannot be charged to
		// this row alone, then adjusts and saves this row. A positive qty means units are being
		// sold and qtyInvoiced is ignored for the split size; otherwise qtyInvoiced is the
		// quantity being costed. Returns this row's ser when no split happens, else the new row's
		// ser.
		boolean split = false;
		boolean selling = false;
		int parentSer = 0;
		int newPcostSerial = this.getSer();
		
		parentSer = this.getParentPcostSerial();
		
		if(qty > 0) {
			selling = true;
		}
		
		// A non-empty history reg always wins: no split, and the row is only updated in step 3. A
		// null reg and "" are treated alike here.
		if(phist.getReg() != null && !phist.getReg().equals("")) {
			//Returning Units - no pcost adjustment required, use existing
			split = false;
		} else if(parentSer == this.getSer() && qtyInvoiced > this.getOriginalQty() - this.getQtyInvoiced()){
			//this means there is a previous History and more pcost
			//than History effecting this pcost
			split = true;
		}else if(selling) {
			// This branch has an empty body, so a sale never sets split here; only the reg test
			// and the parent test above can make a sale split.
			if(qty < getQty() && this.getQtyInvoiced() != this.getOriginalQty()){
			}
		} else {
			// Costing fewer units than the original quantity, for example 3 of 10, splits the 3
			// into their own row.
			if(qtyInvoiced < this.getOriginalQty()){
				split = true;
			}
		}
		
		if(split){
		
			//------------------
			// 1. New pcost
			//------------------
			PlantCost newpc = new PlantCost();
			newpc.setAssetReg(this.getAssetReg());
			newpc.setDat(phist.getDat());
			newpc.setInvoiceRef(phist.getInvoiceRef());
			newpc.setPdesc(this.getPdesc());
			
			if(selling){
				//Add 0 qty to sell at
				newpc.setQty(0);
				newpc.setOriginalQty(qty);
				newpc.setQtyInvoiced(0);
			} else {
				
				// When this row's qty is already 0 the new row also gets 0; otherwise it carries
				// qtyInvoiced units.
				int matchingQty = this.getQty()==0?this.getQty():qtyInvoiced;
				
				newpc.setQty(matchingQty);
				newpc.setOriginalQty(qtyInvoiced);
				newpc.setQtyInvoiced(qtyInvoiced);
				
			}
			
			// A null or empty reg on this row is stored as null on the new row.
			if(this.getReg() == null || this.getReg().isEmpty()){
				newpc.setReg((String) null);
			} else {
				newpc.setReg(this.getReg());
			}
			newpc.setSourceType(this.getSourceType());
			newpc.setSupplier(this.getSupplier());
			
			newpc.setUnitCost(this.getUnitCost());
			newpc.setUnitDepn(this.getUnitDepn());
			
			try {
				// The new row must be saved before the xref so that getSer() below returns its
				// generated serial.
				newpc.save();
			} catch (JDataUserException jerr) {
				throw new RuntimeException("Failed to save split pcost ", jerr);
			}
			
			//------------------
			// 2. pcost xref
			//------------------
			Pcostxref px = new Pcostxref();
			// The xref links the new row to this row's parent, not to this row; the parent is 0
			// when this row had no xref.
			px.setParent(parentSer);
			px.setChild(newpc.getSer());
			try {
				px.save();
			} catch (JDataUserException jerr) {
				throw new RuntimeException("Failed to save split pcostxref ", jerr);
			}
			
			newPcostSerial = newpc.getSer();
		}
		
		//------------------
		// 3. Save old pcost 
		//------------------
		if(selling){
			// A sale always reduces this row's qty. With a split it also moves qty out of
			// original_qty, for example original 10 selling 4 leaves 6.
			this.setQty(this.getQty() - qty);
			if(split){
				this.setOriginalQty(this.getOriginalQty() - qty);
			}
		} else if(split){
			// Mirrors step 1: a row at qty 0 stays at 0, otherwise the invoiced units move to the
			// new row, for example qty 10 costing 3 leaves 7.
			int matchingQty = this.getQty()==0?this.getQty():this.getQty() - qtyInvoiced;
			
			this.setQty(matchingQty);
			this.setOriginalQty(this.getOriginalQty() - qtyInvoiced);
		} else {
			//not splitting
			this.setQtyInvoiced(qtyInvoiced);
			this.setUnitCost(phist.getUnitCost());
			this.setInvoiceRef(phist.getInvoiceRef());
		}
		
				
		try {
			// Saving also writes the product type link through save(). Steps 1, 2 and 4 each save
			// separately, so a failure here leaves the new pcost and xref already written.
			this.save();
		} catch (JDataUserException jerr) {
			throw new RuntimeException("Failed to save parent row",jerr);
		}
		
		// split now done
		
		if(split){
			//------------------
			// 4. Save history 
			//------------------
			
			PlantHistory correcting = new PlantHistory();
			correcting.setAssetReg(this.getAssetReg());
			correcting.setCust(phist.getCust());
			correcting.setDat(phist.getDat());
			correcting.setDepot(phist.getDepot());
			correcting.setInvoiceRef(phist.getInvoiceRef());
			correcting.setLocation(phist.getLocation());
			correcting.setLocationDesc(phist.getLocationDesc());
			correcting.setNominalPeriod(phist.getNominalPeriod());
			correcting.setNote(phist.getNote());
			
			correcting.setPcost(this.getSer());
			correcting.setPdesc(this.getPdesc());
			int correctingQty = selling?qty:qtyInvoiced;
			// Negative addition against this row that balances the positive addition written for
			// the new row below, so the total quantity across both rows is unchanged.
			correcting.setQty(0 - correctingQty);
			correcting.setQtyLeft(this.getQty());
			if(this.getReg() == null || this.getReg().isEmpty()){
				correcting.setReg((String) null);
			} else {
				correcting.setReg(this.getReg());
			}
			correcting.setSalesPeriod(phist.getSalesPeriod());
			correcting.setSupp( this.getSupplier());
			short correctingTyp = new Integer(plantHistoryType.ADDITION.historyNumber()).shortValue();
			correcting.setTyp(correctingTyp);
			correcting.setUnitCost(this.getUnitCost());
			correcting.setUnitDepn(this.getUnitDepn());
			correcting.setUnitPlondi(BigDecimal.ZERO);
			correcting.setUnitSell(BigDecimal.ZERO);
			
			try {
				correcting.save();
			} catch (JDataUserException jerr) {
				throw new RuntimeException("Failed to save correcting phistory ", jerr);
			}
	
			//The new addition for the new pcost
			PlantHistory newPcostAddition = new PlantHistory();
			newPcostAddition.setAssetReg(this.getAssetReg());
			newPcostAddition.setCust(phist.getCust());
			newPcostAddition.setDat(phist.getDat());
			newPcostAddition.setDepot(phist.getDepot());
			newPcostAddition.setInvoiceRef(phist.getInvoiceRef());
			newPcostAddition.setLocation(phist.getLocation());
			newPcostAddition.setLocationDesc(phist.getLocationDesc());
			newPcostAddition.setNominalPeriod(phist.getNominalPeriod());
			newPcostAddition.setNote(phist.getNote());
			
			newPcostAddition.setPcost(newPcostSerial);
			newPcostAddition.setPdesc(this.getPdesc());
			correctingQty = selling?qty:qtyInvoiced;
			newPcostAddition.setQty(correctingQty);
			// qty_left is this row's remaining qty after step 3, the same as on the correcting
			// entry, not the new row's qty.
			newPcostAddition.setQtyLeft(this.getQty());
			if(this.getReg() == null || this.getReg().isEmpty()){
				newPcostAddition.setReg((String) null);
			} else {
				newPcostAddition.setReg(this.getReg());
			}
			newPcostAddition.setSalesPeriod(phist.getSalesPeriod());
			newPcostAddition.setSupp( this.getSupplier());
			correctingTyp = new Integer(plantHistoryType.ADDITION.historyNumber()).shortValue();
			newPcostAddition.setTyp(correctingTyp);
			newPcostAddition.setUnitCost(this.getUnitCost());
			newPcostAddition.setUnitDepn(this.getUnitDepn());
			newPcostAddition.setUnitPlondi(BigDecimal.ZERO);
			newPcostAddition.setUnitSell(BigDecimal.ZERO);
			
			try {
				newPcostAddition.save();
			} catch (JDataUserException jerr) {
				throw new RuntimeException("Failed to save newPcostAddition phistory ", jerr);
			}
			
		}
		return newPcostSerial;
	}
		
	public void setOriginalCostedStatus(boolean costed) {
		this.costed = costed;
	}
	
	public boolean isOriginalCostedStatus(){
		return this.costed;
	}
	
	public boolean currentOriginalCostedStatus(){
		// True when at least one history row of type 2 exists for this pcost; this queries the
		// database and ignores the costed field.
		List result = PlantHistory.listPcostTypList(this.getSer(), 2);
		if(result.isEmpty()){
			return false;
		} else {
			return true;
		}
	}

	public boolean isCosted() {
		// Counts as costed only when every original unit has been invoiced, for example 5 of 5; 4
		// of 5 is not costed.
		return this.getOriginalQty() == this.getQtyInvoiced();
	}
	
	
	PcostProductTypeMapDAO link = null;
	/**
	 * Loaded once and cached. A row that is not yet persistent, or has no stored mapping, gets a
	 * new unsaved mapping; save() fills in its pcost id.
	 */
	public PcostProductTypeMapDAO getPcostProductTypeMapDAO(){
		if(link == null){
			boolean create = false;
			if (isPersistent()){
				try {
					link = PcostProductTypeMapDAO.findbyPK(getSer());
				} catch(JDataNotFoundException jde){
					create = true;
				}
			} else {
				create = true;
			}
			if (create){
				link = new PcostProductTypeMapDAO();
			}
		}
		return link;
	}
	
	ProductType myProductType = null;
	public ProductType getMyProductType() {
		if (myProductType == null){
			// A product type id of 0 means no mapping. A missing product type leaves the result
			// null, and nothing is cached, so the lookup is tried again on the next call.
			if (getPcostProductTypeMapDAO().getProductTypeId() != 0) {
				try {
					myProductType = ProductType.findbyPK(getPcostProductTypeMapDAO().getProductTypeId());
				} catch (JDataNotFoundException e) {
					//dont care
				}
			}
			
		}
		return myProductType;
	}
	/**
	 * Passing null clears both the cached product type and the mapping's id; the change is written
	 * only when save() runs.
	 */
	public void setMyProductType(ProductType dao) {
		this.myProductType = dao;
		if (dao != null) {
			getPcostProductTypeMapDAO().setProductTypeId(dao.getNsuk());
		} else {
			getPcostProductTypeMapDAO().setProductTypeId(null);
		}
		
	}

}
