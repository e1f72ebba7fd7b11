/*
 * Wraps one row of the inv_details table as a business object, with typed getters, setters and
 * null checks for each column, all read from and written to a single JDataRow. The static
 * initializer registers the table, with nsuk as its key, and two named queries. The finders fill a
 * map whose keys match each query's placeholders and hand it to the shared table. A new object
 * starts "in creation": cancel deletes such a row and reverts any other, and both save and
 * virtualSave run readyToSave first. getChdetailext looks up a linked hire detail from
 * contract_location, contract and line_number.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.Chdetailext;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InvDetails implements BusinessObject
{

	/**
	 * Shared metadata for every instance, set once in the static block and used by all finders and
	 * by the no-argument constructor.
	 */
	private static EntityTable thisTable;
	static
	{
		// nsuk is the key loadbyPK uses; the two-argument findbyPK searches on idetail_type and
		// idetail_line through a named query instead.
		String[] pks = {"nsuk"}; 
		thisTable = new EntityTable("inv_details", InvDetails.class, pks);
		// The placeholder names :idetail_type and :idetail_line must equal the map keys that
		// findbyPK(String, int) puts.
		String pkLoad1 = "SELECT * FROM inv_details WHERE idetail_type = :idetail_type AND idetail_line = :idetail_line ";
		MappedStatement.registerMS("inv_details.FindByPK_MAP1", pkLoad1);
		// The four placeholders must match the keys that findByIheadKey puts; a missing key leaves
		// a placeholder with no value.
		String sql = "select * from inv_details where doc_type = :doc_type and location = :location and cust = :cust and ref = :ref ";
		MappedStatement.registerMS("inv_details.FindByIhead", sql);
	}

	/**
	 * The only instance state; every accessor and lifecycle call works on this row, so swapping it
	 * with setRow changes what the object shows.
	 */
	private JDataRow myRow = null;

	public InvDetails()
	{
		myRow = new JDataRow(thisTable);
		// Setting the creation flag makes a later cancel mark the row deleted instead of reverting
		// it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Basic Constructor which creates a new Bo from the passed JDataRow.
	 *
	 * @param dr the row in the EntityTable to be used
	 */
	public InvDetails(JDataRow dr)
	{
		// The row is used as it comes, and its own creation flag decides how cancel behaves.
		myRow = dr;
	}

	private void initialise()
	{
	}

	/**
	 * The key is an nsuk value, looked up through the table's primary-key load.
	 */
	public final static InvDetails findbyPK(Integer key)
	{
		return (InvDetails) thisTable.loadbyPK(key);
	}

	/**
	 * Each map key must name a placeholder in the statement registered under mappedstatement.
	 */
	public static InvDetails findbyHashMap(HashMap key, String mappedstatement){
		return (InvDetails) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * Undelete the Bo.
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * cancel() performs the cancelling of an editing operation:
	 * a row still in creation is marked deleted, otherwise it is reverted.
	 */
	public final void cancel()
	{
		// For example, a row built with new InvDetails() and never saved is still in creation, so
		// cancel marks it deleted; a loaded or virtually saved row goes back to its snapshot.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * virtualSave marks the row as no longer in creation and snapshots it.
	 * This makes it appear as if a save has taken place without storing the row.
	 *
	 * @throws JDataUserException thrown if the data to be saved is invalid
	 */
	public final void virtualSave() throws JDataUserException
	{
		// The check runs first, so if it throws, the row keeps its creation flag and no snapshot
		// is taken.
		readyToSave();
		// With the flag cleared, a later cancel reverts to the snapshot below instead of deleting
		// the row.
		myRow.setInCreation(false);
		myRow.snapShot(); // virtually load the data as if it has been stored
	}

	public final int getIdetailLine()
	{
		return myRow.getInt("idetail_line");
	}

	public final void setIdetailLine(int idetailLine)
	{
		myRow.setInt("idetail_line", idetailLine);
	}

	public final void setIdetailLine(Integer idetailLine)
	{
		myRow.setInteger("idetail_line", idetailLine);
	}

	public final boolean isnullIdetailLine()
	{
		// The raw column value is tested because the primitive getter returns an int, which can't
		// show an absent value.
		if (myRow.getColumnValue("idetail_line") == null)
				return true;
		return false;
	}

	public final short getContractLocation()
	{
		return myRow.getshort("contract_location");
	}

	public final void setContractLocation(short contractLocation)
	{
		myRow.setshort("contract_location", contractLocation);
	}

	public final void setContractLocation(Short contractLocation)
	{
		myRow.setShort("contract_location", contractLocation);
	}

	public final boolean isnullContractLocation()
	{
		if (myRow.getColumnValue("contract_location") == null)
				return true;
		return false;
	}

	public final int getContract()
	{
		return myRow.getInt("contract");
	}

	public final void setContract(int contract)
	{
		myRow.setInt("contract", contract);
	}

	public final void setContract(Integer contract)
	{
		myRow.setInteger("contract", contract);
	}

	public final boolean isnullContract()
	{
		if (myRow.getColumnValue("contract") == null)
				return true;
		return false;
	}

	public final Date getDocDate()
	{
		return myRow.getDate("doc_date");
	}

	public final void setDocDate(Date docDate)
	{
		myRow.setDate("doc_date", docDate);
	}

	public final boolean isnullDocDate()
	{
		if (myRow.getColumnValue("doc_date") == null)
				return true;
		return false;
	}

	public final short getAcLocation()
	{
		return myRow.getshort("ac_location");
	}

	public final void setAcLocation(short acLocation)
	{
		myRow.setshort("ac_location", acLocation);
	}

	public final void setAcLocation(Short acLocation)
	{
		myRow.setShort("ac_location", acLocation);
	}

	public final boolean isnullAcLocation()
	{
		if (myRow.getColumnValue("ac_location") == null)
				return true;
		return false;
	}

	public final String getIdetailType()
	{
		return myRow.getString("idetail_type");
	}

	public final void setIdetailType(String idetailType)
	{
		myRow.setString("idetail_type", idetailType);
	}

	public final boolean isnullIdetailType()
	{
		if (myRow.getColumnValue("idetail_type") == null)
				return true;
		return false;
	}

	public final short getLineNumber()
	{
		return myRow.getshort("line_number");
	}

	public final void setLineNumber(short lineNumber)
	{
		myRow.setshort("line_number", lineNumber);
	}

	public final void setLineNumber(Short lineNumber)
	{
		myRow.setShort("line_number", lineNumber);
	}

	public final boolean isnullLineNumber()
	{
		if (myRow.getColumnValue("line_number") == null)
				return true;
		return false;
	}

	public final int getDocketNumber()
	{
		return myRow.getInt("docket_number");
	}

	public final void setDocketNumber(int docketNumber)
	{
		myRow.setInt("docket_number", docketNumber);
	}

	public final void setDocketNumber(Integer docketNumber)
	{
		myRow.setInteger("docket_number", docketNumber);
	}

	public final boolean isnullDocketNumber()
	{
		if (myRow.getColumnValue("docket_number") == null)
				return true;
		return false;
	}

	public final String getOrderNo()
	{
		return myRow.getString("order_no");
	}

	public final void setOrderNo(String orderNo)
	{
		myRow.setString("order_no", orderNo);
	}

	public final boolean isnullOrderNo()
	{
		if (myRow.getColumnValue("order_no") == null)
				return true;
		return false;
	}

	public final String getCust()
	{
		return myRow.getString("cust");
	}

	public final void setCust(String cust)
	{
		myRow.setString("cust", cust);
	}

	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
				return true;
		return false;
	}

	public final int getRef()
	{
		return myRow.getInt("ref");
	}

	public final void setRef(int ref)
	{
		myRow.setInt("ref", ref);
	}

	public final void setRef(Integer ref)
	{
		myRow.setInteger("ref", ref);
	}

	public final boolean isnullRef()
	{
		if (myRow.getColumnValue("ref") == null)
				return true;
		return false;
	}

	public final int getManualRef()
	{
		return myRow.getInt("manual_ref");
	}

	public final void setManualRef(int manualRef)
	{
		myRow.setInt("manual_ref", manualRef);
	}

	public final void setManualRef(Integer manualRef)
	{
		myRow.setInteger("manual_ref", manualRef);
	}

	public final boolean isnullManualRef()
	{
		if (myRow.getColumnValue("manual_ref") == null)
				return true;
		return false;
	}

	public final short getSite()
	{
		return myRow.getshort("site");
	}

	public final void setSite(short site)
	{
		myRow.setshort("site", site);
	}

	public final void setSite(Short site)
	{
		myRow.setShort("site", site);
	}

	public final boolean isnullSite()
	{
		if (myRow.getColumnValue("site") == null)
				return true;
		return false;
	}

	public final String getDocType()
	{
		return myRow.getString("doc_type");
	}

	public final void setDocType(String docType)
	{
		myRow.setString("doc_type", docType);
	}

	public final boolean isnullDocType()
	{
		if (myRow.getColumnValue("doc_type") == null)
				return true;
		return false;
	}

	public final short getDocketType()
	{
		return myRow.getshort("docket_type");
	}

	public final void setDocketType(short docketType)
	{
		myRow.setshort("docket_type", docketType);
	}

	public final void setDocketType(Short docketType)
	{
		myRow.setShort("docket_type", docketType);
	}

	public final boolean isnullDocketType()
	{
		if (myRow.getColumnValue("docket_type") == null)
				return true;
		return false;
	}

	/**
	 * There is only a getter for nsuk, so this class never sets the key.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	
	public final void setLocation(short location)
	{
		myRow.setshort("location", location);
	}

	public final void setLocation(Short location)
	{
		myRow.setShort("location", location);
	}

	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null)
				return true;
		return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Empty hook called by both save and virtualSave before they change the row, so any check
	 * added here guards both paths.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}

	public final void save() throws JDataUserException
	{
		readyToSave();
		// Writing the row is left to the JDataRow itself, after the hook has passed.
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * byPrimaryKey
	 */
	public final static InvDetails findbyPK(String idetailType, int idetailLine)
	{
		// This is a raw map whose keys must equal the placeholders of inv_details.FindByPK_MAP1.
		HashMap map = new HashMap();
		map.put("idetail_type", idetailType);
		// The line number is boxed, since the map holds objects.
		map.put("idetail_line", new Integer(idetailLine));
		return findbyHashMap(map, "inv_details.FindByPK_MAP1");
	}

	/**
	 * location is taken as an int here, while the column accessors use short, and it is boxed to
	 * Integer for the query map.
	 */
	public static List<InvDetails> findByIheadKey(String docType, int location, String cust, int ref)
	{
		HashMap map = new HashMap();
		map.put("doc_type",docType);
		map.put("location",new Integer(location));
		map.put("cust",cust);
		map.put("ref",new Integer(ref));
		// buildList's result is cast to a typed list without a check, so its elements are taken to
		// be InvDetails.
		return (List<InvDetails>) thisTable.buildList(map, "inv_details.FindByIhead");
	}

	public Chdetailext getChdetailext()
	{
		// This empty object is what the caller gets if the lookup throws JDataNotFoundException,
		// so the method returns an object in that case instead of passing the exception on.
		Chdetailext chdetailext = new Chdetailext();
		try
		{
			// The lookup uses three of this row's columns: contract_location, contract and
			// line_number.
			chdetailext = Chdetailext.findbyLocationContractLine(this.getContractLocation(), this.getContract(), this.getLineNumber());
		}
		catch (JDataNotFoundException e)
		{
			
		}
		return chdetailext;
	}
	
}
