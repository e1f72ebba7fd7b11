/*
 * Maps rows of the pmoves table, which records an item moving from one status to another, onto
 * objects; each instance wraps one JDataRow, and every getter and setter reads or writes a named
 * column on it. A static EntityTable is built once, when the class loads, with a five-column
 * composite key; all instances, the finders and the list builders share it. Each static query
 * method registers its SQL under a fixed name on first use. It then binds the item's asset
 * register, description and code, and turns the rows into PlantMovement objects. Status and
 * movement codes become text either through PlantStatus or through a local switch over the
 * movement type constants.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.hire.plantMovementType;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements BusinessObject by handing state, deletion, snapshot and save handling to the wrapped
 * row; the class itself adds only column accessors, lookup-column helpers and the item queries.
 */
public class PlantMovement implements BusinessObject
{
	//Local MS statements
	private static final String MS_SELECT_ITEM_MOVEMENTS = "pmoves.select_single_item_movements";
	/**
	 * These names are the keys under which the SQL below is registered with MappedStatement; each
	 * is registered only when not yet present, so once a name exists, later edits to its SQL text
	 * are not picked up.
	 */
	private static final String MS_SELECT_FIRST_ITEM_MOVEMENT = "pmoves.select_first_item_movement";
	private static final String MS_SELECT_LATEST_ITEM_MOVEMENT = "pmoves.select_latest_item_movement";
	private static final String MS_SELECT_LATEST_ITEM_MOVEMENT_BY_STATUS = "pmoves.select_latest_item_movement_status";
		
	/**
	 * Movement type codes for the typ column; getStatusDescriptionX turns each into text, and
	 * firstItemMovement matches the value of ADDITION.
	 */
	public static final short ADDITION = 1;
	public static final short HIRE = 2;
	public static final short ADJUSTED = 3;
	public static final short RETURN = 4;
	public static final short TRANSFER_OUT = 5;
	public static final short DISPOSAL = 6;
	public static final short SOLD = 7;
	public static final short UNSOLD = 8;
	public static final short DELETED = 9;
	public static final short CONTRACT_DELETED = 10;
	public static final short INVOICE = 11;
	public static final short CREDIT_NOTE = 12;
	public static final short TRANSFER_IN = 13;
	public static final short IN_REPAIR = 14;
	public static final short OFF_REPAIR = 15;
	public static final short DELETE_ISSUE = 16;
	public static final short DELETE_RETURN = 17;
	public static final short OFF_HIRE = 18;
	public static final short ON_ORDER = 19;
	

	/**
	 * Shared by every instance and by the static finders; assigned in the static block, so it is
	 * set before any constructor runs.
	 */
	private static EntityTable thisTable;
	/**
	 * Holds all column values; every accessor goes through it, so a null row makes each getter and
	 * setter fail.
	 */
	private JDataRow myRow = null;
	

	static {
		//setup EntityTable
	String[] pks = { "contract", "to_stat", "contract_line", "typ", "from_stat"  };
			// Row identity rests on contract, to_stat, contract_line, typ and from_stat together,
			// so two movements with the same values in all five share a key.
			thisTable = new EntityTable("pmoves", PlantMovement.class, pks );
	}

	/**
	 * Starts an empty row marked in creation; that flag makes cancel() delete the row instead of
	 * reverting it, and virtualSave() clears it.
	 */
	public PlantMovement(){
		myRow = new JDataRow(thisTable);
		myRow.setInCreation( true );
		initialise();
	}

	/**
	 * Wraps the given row as it is; the in-creation flag stays whatever that row already carries.
	 */
	public PlantMovement( JDataRow dr){
		myRow = dr;
	}

	/**
	 * Called only by the no-argument constructor, after the new row exists; it sets no defaults,
	 * so each column starts as the new row leaves it.
	 */
	private void initialise(){

	}

	/**
	 * The key map goes to the shared table unchanged, and whatever it loads is cast to
	 * PlantMovement.
	 */
	public final static PlantMovement findbyPK(HashMap key ){
		return (PlantMovement) thisTable.loadbyPK(key);
	}

	/**
	 * Loads through a caller-named mapped statement instead of the primary key lookup.
	 */
	public static PlantMovement findbyHashMap(HashMap key,String mappedstatement){
		return (PlantMovement) thisTable.loadbyHashMap(key,mappedstatement);
	}

	public final void setDeleted(){
		myRow.setDeleted();
	}

	public final void unDelete(){
		myRow.unDelete();
	}

	public final boolean isDeleted(){
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row){
		myRow = row;
	}

	public JDataRow getRow(){
		return myRow;
	}

	public static EntityTable getET(){
		return thisTable;
	}

	public boolean equals( Object o ){
		return myRow.equals(o);
	}

	public void revert(){
		myRow.revert();
	}

	/**
	 * A row still in creation is flagged deleted, because there is nothing to go back to; an
	 * existing row is reverted to its last snapshot.
	 */
	public final void cancel(){
		if ( this.isInCreation() ){
			this.setDeleted();
		}
		else{
			this.revert();
		}
	}

	/**
	 * Runs the pre-save hook, then clears the in-creation flag and snapshots the row, so a later
	 * cancel() reverts to this state rather than deleting; save() is not called here.
	 */
	public final void virtualSave() throws JDataUserException{
		readyToSave();
		myRow.setInCreation( false );
		myRow.snapShot();
	}
	/**
	 * Getting/Setting the contract column on the pmoves table.
	 */
	public final int getContract(){
		// Each column follows the same pattern: the getter reads through a typed method on the
		// row, the primitive setter stores a raw value, the boxed overload passes the wrapper
		// object through, and the isnull method checks the raw stored value.
		return myRow.getInt("contract");
	}

	public final void setContract( int value ){
		myRow.setInt("contract", value);
	}

	public final void setContract( Integer value ){
		myRow.setInteger("contract", value);
	}

	/**
	 * The raw value is checked because getContract returns a primitive int and cannot show that
	 * the column is empty.
	 */
	public final boolean isnullContract(){
		if ( myRow.getColumnValue("contract") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the to_loc column on the pmoves table.
	 */
	public final short getToLoc(){
		return myRow.getshort("to_loc");
	}

	public final void setToLoc( short value ){
		myRow.setshort("to_loc", value);
	}

	public final void setToLoc( Short value ){
		myRow.setShort("to_loc", value);
	}

	public final boolean isnullToLoc(){
		if ( myRow.getColumnValue("to_loc") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the to_stat column on the pmoves table.
	 */
	public final short getToStat(){
		return myRow.getshort("to_stat");
	}

	public final void setToStat( short value ){
		myRow.setshort("to_stat", value);
	}

	public final void setToStat( Short value ){
		myRow.setShort("to_stat", value);
	}

	public final boolean isnullToStat(){
		if ( myRow.getColumnValue("to_stat") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the contract_line column on the pmoves table.
	 */
	public final int getContractLine(){
		return myRow.getInt("contract_line");
	}

	public final void setContractLine( int value ){
		myRow.setInt("contract_line", value);
	}

	public final void setContractLine( Integer value ){
		myRow.setInteger("contract_line", value);
	}

	public final boolean isnullContractLine(){
		if ( myRow.getColumnValue("contract_line") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the pdesc column on the pmoves table.
	 */
	public final String getPdesc(){
		return myRow.getString("pdesc");
	}

	public final void setPdesc( String value ){
		myRow.setString("pdesc", value);
	}

	public final boolean isnullPdesc(){
		if ( myRow.getColumnValue("pdesc") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the asset_reg column on the pmoves table.
	 */
	public final String getAssetReg(){
		return myRow.getString("asset_reg");
	}

	public final void setAssetReg( String value ){
		myRow.setString("asset_reg", value);
	}

	public final boolean isnullAssetReg(){
		if ( myRow.getColumnValue("asset_reg") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the typ column on the pmoves table.
	 */
	public final short getTyp(){
		return myRow.getshort("typ");
	}

	public final void setTyp( short value ){
		myRow.setshort("typ", value);
	}

	public final void setTyp( Short value ){
		myRow.setShort("typ", value);
	}

	public final boolean isnullTyp(){
		if ( myRow.getColumnValue("typ") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the qty column on the pmoves table.
	 */
	public final int getQty(){
		return myRow.getInt("qty");
	}

	public final void setQty( int value ){
		myRow.setInt("qty", value);
	}

	public final void setQty( Integer value ){
		myRow.setInteger("qty", value);
	}

	public final boolean isnullQty(){
		if ( myRow.getColumnValue("qty") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the operator column on the pmoves table.
	 */
	public final short getOperator(){
		return myRow.getshort("operator");
	}

	public final void setOperator( short value ){
		myRow.setshort("operator", value);
	}

	public final void setOperator( Short value ){
		myRow.setShort("operator", value);
	}

	public final boolean isnullOperator(){
		if ( myRow.getColumnValue("operator") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the from_stat column on the pmoves table.
	 */
	public final short getFromStat(){
		return myRow.getshort("from_stat");
	}

	public final void setFromStat( short value ){
		myRow.setshort("from_stat", value);
	}

	public final void setFromStat( Short value ){
		myRow.setShort("from_stat", value);
	}

	public final boolean isnullFromStat(){
		if ( myRow.getColumnValue("from_stat") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the cust column on the pmoves table.
	 */
	public final String getCust(){
		return myRow.getString("cust");
	}

	public final void setCust( String value ){
		myRow.setString("cust", value);
	}

	public final boolean isnullCust(){
		if ( myRow.getColumnValue("cust") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the ref column on the pmoves table.
	 */
	public final String getRef(){
		return myRow.getString("ref");
	}

	public final void setRef( String value ){
		myRow.setString("ref", value);
	}

	public final boolean isnullRef(){
		if ( myRow.getColumnValue("ref") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the site column on the pmoves table.
	 */
	public final short getSite(){
		return myRow.getshort("site");
	}

	public final void setSite( short value ){
		myRow.setshort("site", value);
	}

	public final void setSite( Short value ){
		myRow.setShort("site", value);
	}

	public final boolean isnullSite(){
		if ( myRow.getColumnValue("site") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the depot column on the pmoves table.
	 */
	public final short getDepot(){
		return myRow.getshort("depot");
	}

	public final void setDepot( short value ){
		myRow.setshort("depot", value);
	}

	public final void setDepot( Short value ){
		myRow.setShort("depot", value);
	}

	public final boolean isnullDepot(){
		if ( myRow.getColumnValue("depot") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the location column on the pmoves table.
	 */
	public final short getLocation(){
		return myRow.getshort("location");
	}

	public final void setLocation( short value ){
		myRow.setshort("location", value);
	}

	public final void setLocation( Short value ){
		myRow.setShort("location", value);
	}

	public final boolean isnullLocation(){
		if ( myRow.getColumnValue("location") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the whenn column on the pmoves table.
	 */
	public final Date getWhenn(){
		// listItemMovements sorts on this column in SQL and compares it against its date bounds in
		// memory.
		return myRow.getDate("whenn");
	}

	public final void setWhenn( Date value ){
		myRow.setDate("whenn", value);
	}

	public final boolean isnullWhenn(){
		if ( myRow.getColumnValue("whenn") == null )
			return true;
		return false;
	}
	/**
	 * Getting/Setting the reg column on the pmoves table.
	 */
	public final String getReg(){
		return myRow.getString("reg");
	}

	public final void setReg( String value ){
		myRow.setString("reg", value);
	}

	public final boolean isnullReg(){
		if ( myRow.getColumnValue("reg") == null )
			return true;
		return false;
	}

	/**
	 * Returns the status of the InCreation flag.
	 * True if record has not been primed with data yet, false otherwise.
	 * 
	 * @return boolean
	 */
	public final boolean isInCreation(){
		// Stays true from the no-argument constructor until virtualSave() clears it.
		return myRow.isInCreation();
	}
	
	public boolean isPersistent (){
		return myRow.isPersistent();
	}

	/**
	 * Pre-save hook shared by save() and virtualSave(); it performs no checks, so no
	 * JDataUserException arises from it.
	 */
	private final void readyToSave() throws JDataUserException{

	}

	/**
	 * Runs the same hook as virtualSave(), then hands the row to the data layer for persistence.
	 */
	public final void save() throws JDataUserException{
		readyToSave();
		myRow.save();
	}
	

	public String toString(){
		return myRow.toString();
	}
	/**
	 * Retrieves the location description
	 */
	public final String getLocationDesc(){
	    // Lookup columns are not columns of pmoves; listItemMovements registers them on the table
	    // under the aliases in its query. Trimming drops padding, and null passes through as null.
	    String desc = (String)myRow.getLookupCol("location_descr");
	    if (desc != null) desc = desc.trim();
	    return desc;
	}
	/**
	 * Sets the location description.
	 * @param desc The description.
	 */
	public final void setLocationDesc(String desc){
	    myRow.setLookupCol("location_descr", desc);
	}
	/**
	 * Retrieves the type description
	 */
	public final String getTypDesc(){
	    // A null typ yields null before any lookup; otherwise the text comes from
	    // plantMovementType for the stored code.
	    if (isnullTyp()) return null;
	    else{
	        return plantMovementType.findByMovementNumber(getTyp()).movementDesc();
	    }
	}
	/**
	 * Retrieves the customer description
	 */
	public final String getCustomerDesc(){
	    // Same trim-or-null handling as getLocationDesc, for the customer_descr alias.
	    String desc = (String)myRow.getLookupCol("customer_descr");
	    if (desc != null) desc = desc.trim();
	    return desc;
	}
	/**
	 * Sets the customer description.
	 * @param desc The description.
	 */
	public final void setCustomerDesc(String desc){
	    myRow.setLookupCol("customer_descr", desc);
	}
	/**
	 * Retrieves the Operator name
	 */
	public final String getOperatorName(){
	    // operator_name is the alias listItemMovements gives to the operator's username.
	    String desc = (String)myRow.getLookupCol("operator_name");
	    if (desc != null) desc = desc.trim();
	    return desc;
	}
	/**
	 * Sets the Operator name.
	 * @param desc The description.
	 */
	public final void setOperatorName(String desc){
	    myRow.setLookupCol("operator_name", desc);
	}
	/**
	 * get description for FromStatus
	 */
	public String getFromStatusDesc(){
	    // Uses plant status text, not movement text; for example, a from_stat of 2 gives "On Hire"
	    // through PlantStatus.
	    return getStatusDescription(getFromStat());
	}
	/**
	 * get description for ToStatus
	 */
	public String getToStatusDesc(){
	    return getStatusDescription(getToStat());
	}
	/**
	 * get description for given plant status
	 * @param type
	 */
	public static String getStatusDescription(short type){
		// An unknown code gives a single space, not null, because PlantStatus returns that for
		// missing keys.
		return PlantStatus.getStatusString(type);
	    
	}
	/**
	 * get description for given movement type
	 * @param type
	 */
	public static String getStatusDescriptionX(short type){
	    // Stays null when no case matches; for example, 0 or 20 returns null.
	    String result = null;
	    // Maps movement type codes, unlike getStatusDescription, which maps plant statuses. The
	    // two sets share numbers but not meanings: 3 is "Adjusted" here and "In Repair" there.
	    switch (type){
	    case ADDITION:
	        result = "Available";
	        break;
	    case HIRE:
	        result = "On-Hire";
	        break;
	    case ADJUSTED:
	        result = "Adjusted";
	        break;
	    case RETURN:
	        result = "Return";
	        break;
	    case TRANSFER_OUT:
	        result = "Transfer out";
	        break;
	    case DISPOSAL:
	        result = "Disposal";
	        break;
	    case SOLD:
	        result = "Sold";
	        break;
	    case UNSOLD:
	        result = "Unsold";
	        break;
	    case DELETED:
	        result = "Deleted";
	        break;
	    case CONTRACT_DELETED:
	        result = "Contract Deleted";
	        break;
	    case INVOICE:
	        result = "Invoice";
	        break;
	    case CREDIT_NOTE:
	        result = "Credit Note";
	        break;
	    case TRANSFER_IN:
	        result = "Transfer in";
	        break;
	    case IN_REPAIR:
	        result = "In repair";
	        break;
	    case OFF_REPAIR:
	        result = "Off Repair";
	        break;
	    case DELETE_ISSUE:
	        result = "Delete Issue";
	        break;
	    case DELETE_RETURN:
	        result = "Delete Return";
	        break;
	    case OFF_HIRE:
	        result = "Off Hire";
	        break;
	    case ON_ORDER:
	        result = "On Order";
	        break;
	    }
	    return result;
	}
	
	/**
	 * Returns every movement of one item, newest first, with customer, location and operator names
	 * attached, then trims the list in memory to the optional date range.
	 */
	public static final List listItemMovements(SingleItem item, Date fromDate, Date toDate){
		// Registration and lookup-column setup happen on the first call only; later calls reuse
		// the stored statement and just rebind its parameters.
		if (MappedStatement.isRegisteredMS(MS_SELECT_ITEM_MOVEMENTS) == false){
			String sql = "";
			
			// Outer joins keep movements whose customer, location or operator has no match,
			// leaving that lookup value null; a customer must match on both code and depot.
			sql +="select M.*, C.nam as customer_descr, D.descr as location_descr, O.username as operator_name from pmoves M left outer join cust C on (M.cust = C.cod and M.depot = C.depot) left outer join depot D on (M.location = D.cod) left outer join operator O on (M.operator = O.cod)";
			sql += " where M.asset_reg = :assetReg";
			sql += " and M.pdesc = :pDesc";
			sql += " and M.reg = :reg order by whenn desc";
			
			// Makes the query aliases known to the shared table as lookup columns, which
			// getCustomerDesc, getLocationDesc and getOperatorName read.
			thisTable.addLookupCol( "customer_descr" );
			thisTable.addLookupCol( "location_descr" );
			thisTable.addLookupCol( "operator_name");

			MappedStatement.registerMS(MS_SELECT_ITEM_MOVEMENTS, sql);			
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_ITEM_MOVEMENTS);
		
		// The item is matched on asset register, description and its code, and the code is bound
		// to the reg column.
		ms.setString("assetReg", item.getAssetReg());
		ms.setString("pDesc", item.getPdesc());
		ms.setString("reg", item.getCod());
		
		// The list holds all matching rows; the date bounds are applied only in the passes below,
		// not in the SQL.
		List result = thisTable.buildListFromPS(ms.getPS());
		
		// Removes movements earlier than fromDate; one whose whenn equals fromDate compares as 0
		// and is kept, so the lower bound is inclusive. A null bound skips the pass.
		if (fromDate != null){
			Iterator iter = result.iterator();
			while (iter.hasNext()){
				PlantMovement currentPlantMovement = (PlantMovement)iter.next();
				if (currentPlantMovement.getWhenn().compareTo(fromDate) < 0){
					iter.remove();
				}
			}			
		}

		if (toDate != null){
			Iterator iter = result.iterator();
			while (iter.hasNext()){
				PlantMovement currentPlantMovement = (PlantMovement)iter.next();
				// The upper bound is also inclusive: only movements strictly after toDate are
				// removed.
				if (currentPlantMovement.getWhenn().compareTo(toDate) > 0){
					iter.remove();
				}
			}			
		}
		
		return result;		
	}
	
	/**
	 * Returns a movement at the item's latest timestamp, or null when the item has no movements.
	 */
	public static final PlantMovement latestItemMovement(SingleItem item){
		if (MappedStatement.isRegisteredMS(MS_SELECT_LATEST_ITEM_MOVEMENT) == false){
			String sql = "";
			sql += "select * from pmoves ";
			sql += " where asset_reg = :assetReg"; 
			sql += " and pdesc = :pDesc"; 
			sql += " and reg = :reg";
			// The subquery needs its own parameter names, bound below to the same values. For
			// example, with movements at t1 and a later t2, MAX(whenn) gives t2 and only rows at
			// t2 match.
			sql += " and whenn = (select MAX(whenn) from pmoves PM where PM.asset_reg =:assetReg2 and PM.pdesc =:pDesc2 and PM.reg =:reg2)";
			
			MappedStatement.registerMS(MS_SELECT_LATEST_ITEM_MOVEMENT, sql);			
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_LATEST_ITEM_MOVEMENT);
		
		ms.setString("assetReg", item.getAssetReg());
		ms.setString("pDesc", item.getPdesc());
		ms.setString("reg", item.getCod());
		ms.setString("assetReg2", item.getAssetReg());
		ms.setString("pDesc2", item.getPdesc());
		ms.setString("reg2", item.getCod());
		
		List result = thisTable.buildListFromPS(ms.getPS());
		
		// If several rows share the latest timestamp, whichever the list holds first is returned.
		if (result != null && result.size() > 0){
			return (PlantMovement)result.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * The timestamp used is the newest among the item's movements into the given to_stat. For
	 * example, status 3 picks the time of the newest move to status 3, and the outer query returns
	 * the item's rows at that time.
	 */
	public static final PlantMovement latestItemMovement(SingleItem item, short status) throws JDataUserException{
		if (MappedStatement.isRegisteredMS(MS_SELECT_LATEST_ITEM_MOVEMENT_BY_STATUS) == false){
			String sql = "";
			sql += "select * from pmoves ";
			sql += " where asset_reg = :assetReg"; 
			sql += " and pdesc = :pDesc"; 
			sql += " and reg = :reg";
			sql += " and whenn = (select MAX(whenn) from pmoves PM where PM.asset_reg =:assetReg2 and PM.pdesc =:pDesc2 and PM.reg =:reg2 and PM.to_stat=:status)";
			
			MappedStatement.registerMS(MS_SELECT_LATEST_ITEM_MOVEMENT_BY_STATUS, sql);			
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_LATEST_ITEM_MOVEMENT_BY_STATUS);
		
		ms.setString("assetReg", item.getAssetReg());
		ms.setString("pDesc", item.getPdesc());
		ms.setString("reg", item.getCod());
		ms.setString("assetReg2", item.getAssetReg());
		ms.setString("pDesc2", item.getPdesc());
		ms.setString("reg2", item.getCod());
		// Only the subquery uses the status parameter.
		ms.setShort("status", status);
		
		List result = thisTable.buildListFromPS(ms.getPS());
	
		if (result != null && result.size() > 0){
			return (PlantMovement)result.get(0);
		}else{	
			return null;
		}
	}
		
	/**
	 * Finds the item's addition movement, with typ 1 as in ADDITION, matched by description and
	 * code, and returns the first row found or null.
	 */
	public static final PlantMovement firstItemMovement(SingleItem item){
		if (MappedStatement.isRegisteredMS(MS_SELECT_FIRST_ITEM_MOVEMENT) == false){
			String sql = "";
			sql += "select * from pmoves ";
			sql += " where pdesc = :pDesc"; 
			sql += " and reg = :reg"; 
			sql += " and TYP = 1";
			
			MappedStatement.registerMS(MS_SELECT_FIRST_ITEM_MOVEMENT, sql);			
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_FIRST_ITEM_MOVEMENT);
		
		ms.setString("assetReg", item.getAssetReg());
		ms.setString("pDesc", item.getPdesc());
		ms.setString("reg", item.getCod());
		
		List result = thisTable.buildListFromPS(ms.getPS());
		
		if (result != null && result.size() > 0){
			return (PlantMovement)result.get(0);
		}else{
			return null;
		}
	}
}
