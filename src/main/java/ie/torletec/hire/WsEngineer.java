package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Business Object for WsEngineer WS_ENGINEER table
 * 
 */
public class WsEngineer implements BusinessObject
{
	
	/**
	 * Metadata is built once in the static block and shared by all instances. "nsuk" is the single
	 * key column.
	 */
	private static EntityTable thisTable; // Cache this tables meta data
	
	static
	{
		// STATIC : One time only loading of data at class level
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("ws_engineer", WsEngineer.class, pks);
	}
	
	private JDataRow myRow = null;
	public WsEngineer()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	/**
	 * Keeps the supplied row and its state flags. Only the no-argument constructor marks a row as
	 * in creation.
	 */
	public WsEngineer(JDataRow dr)
	{
		myRow = dr;
	}
	
	//*****************************************************************
	// 			PRIMARY KEY FIND and FIND BY HASHMAP
	//*****************************************************************
	
	private void initialise()
	{}
	
	/**
	 * Static Finder, loads WsEngineer from pk fields in the database.
	 */
	public static final WsEngineer findbyPK(Integer key)
	{
		return (WsEngineer) thisTable.loadbyPK(key);
	}
	
	public static WsEngineer findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsEngineer) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * Additional delete only call, not Row-level
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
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
	
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	 * Retrieve JData Table definition
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	@Override
	public boolean equals(Object arg0)
	{
		// Compares the backing row with the argument, so passing another WsEngineer compares a row
		// against a business object.
		return myRow.equals(arg0);
	}
	
	// Proxy Row methods
	
	/**
	 * Revert this WsEngineer
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * Cancel this WsEngineer
	 */
	public final void cancel()
	{
		// Rows never saved are marked deleted, and existing rows fall back to their last snapshot.
		if	(isInCreation())
			setDeleted();
		else
			revert();
	}
	
	/**
	 * Move this business object data to row level but dont save to database
	 * 
	 * @throws JDataUserException
	 */
	public final void virtualSave() throws JDataUserException
	{
		// The row leaves the creation state only if readyToSave does not throw. The snapshot then
		// becomes the revert point.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	//*****************************************************************
	// 				PROPERTY ACCESSORS
	// For all public Methods below, please use these as reference :
	//
	//		public String getSOMESTRING, setSOMESTRING, isnullSOMESTRING
	//		public Integer getSOMEINTEGER, setSOMEINTEGER, isnullSOMEINTEGER
	//		public int getSOMEINT, setSOMEINT, isnullSOMEINT
	//		public boolean getSOMEBOOLEAN, setSOMEBOOLEAN, isnullSOMEBOOLEAN
	//*****************************************************************
	
	/**
	 * Get the Operatorid which is a short attribute 
	 * 
	 * @return THE OPERATORID
	 */
	public final short getOperatorid()
	{
		return myRow.getshort("operatorid");
	}
	
	/**
	 * Set the Operatorid with a short value.
	 */
	public final void setOperatorid(short i)
	{
		myRow.setshort("operatorid", i);
	}
	
	/**
	 * Set the OPERATORID with the Short value.
	 */
	
	public final void setOperatorid(Short i)
	{
		// The Short overload allows null, while setOperatorid(short) always stores a value.
		myRow.setShort("operatorid", i);
	}
	
	/**
	 * Find if Operatorid is null (ie. no value)
	 */
	public final boolean isnullOperatorid()
	{
		// A primitive getter cannot report a missing value, so null is tested on the raw column.
		if	(myRow.getColumnValue("operatorid") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the CostPerHour which is a BigDecimal attribute 
	 * 
	 * @return THE COSTPERHOUR
	 */
	public final BigDecimal getCostPerHour()
	{
		return myRow.getBigDecimal("cost_per_hour");
	}
	
	/**
	 * Set the CostPerHour with a BigDecimal value.
	 */
	public final void setCostPerHour(BigDecimal i)
	{
		myRow.setBigDecimal("cost_per_hour", i);
	}
	
	
	/**
	 * Find if CostPerHour is null (ie. no value)
	 */
	public final boolean isnullCostPerHour()
	{
		if	(myRow.getColumnValue("cost_per_hour") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the AccessedWhen which is a Date attribute 
	 * 
	 * @return THE ACCESSEDWHEN
	 */
	public final Date getAccessedWhen()
	{
		return myRow.getDate("accessed_when");
	}
	
	/**
	 * Set the AccessedWhen with a Date value.
	 */
	public final void setAccessedWhen(Date i)
	{
		myRow.setDate("accessed_when", i);
	}
	
	
	/**
	 * Find if AccessedWhen is null (ie. no value)
	 */
	public final boolean isnullAccessedWhen()
	{
		if	(myRow.getColumnValue("accessed_when") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the LastAccessed which is a BigDecimal attribute 
	 * 
	 * @return THE LASTACCESSED
	 */
	public final BigDecimal getLastAccessed()
	{
		return myRow.getBigDecimal("last_accessed");
	}
	
	/**
	 * Set the LastAccessed with a BigDecimal value.
	 */
	public final void setLastAccessed(BigDecimal i)
	{
		myRow.setBigDecimal("last_accessed", i);
	}
	
	
	/**
	 * Find if LastAccessed is null (ie. no value)
	 */
	public final boolean isnullLastAccessed()
	{
		if	(myRow.getColumnValue("last_accessed") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the InvoicePerHour which is a BigDecimal attribute 
	 * 
	 * @return THE INVOICEPERHOUR
	 */
	public final BigDecimal getInvoicePerHour()
	{
		return myRow.getBigDecimal("invoice_per_hour");
	}
	
	/**
	 * Set the InvoicePerHour with a BigDecimal value.
	 */
	public final void setInvoicePerHour(BigDecimal i)
	{
		myRow.setBigDecimal("invoice_per_hour", i);
	}
	
	
	/**
	 * Find if InvoicePerHour is null (ie. no value)
	 */
	public final boolean isnullInvoicePerHour()
	{
		if	(myRow.getColumnValue("invoice_per_hour") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Nsuk which is a int attribute 
	 * 
	 * @return THE NSUK
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	
	
	/**
	 * Get the UserType which is a short attribute 
	 * 
	 * @return THE USERTYPE
	 */
	public final short getUserType()
	{
		return myRow.getshort("user_type");
	}
	
	/**
	 * Set the UserType with a short value.
	 */
	public final void setUserType(short i)
	{
		myRow.setshort("user_type", i);
	}
	
	/**
	 * Set the USERTYPE with the Short value.
	 */
	
	public final void setUserType(Short i)
	{
		myRow.setShort("user_type", i);
	}
	
	/**
	 * Find if UserType is null (ie. no value)
	 */
	public final boolean isnullUserType()
	{
		if	(myRow.getColumnValue("user_type") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Sessionid which is a String attribute 
	 * 
	 * @return THE SESSIONID
	 */
	public final String getSessionid()
	{
		return myRow.getString("sessionid");
	}
	
	/**
	 * Set the Sessionid with a String value.
	 */
	public final void setSessionid(String i)
	{
		myRow.setString("sessionid", i);
	}
	
	
	/**
	 * Find if Sessionid is null (ie. no value)
	 */
	public final boolean isnullSessionid()
	{
		if	(myRow.getColumnValue("sessionid") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Name which is a String attribute 
	 * 
	 * @return THE NAME
	 */
	public final String getName()
	{
		return myRow.getString("name");
	}
	
	/**
	 * Set the Name with a String value.
	 */
	public final void setName(String i)
	{
		myRow.setString("name", i);
	}
	
	
	/**
	 * Find if Name is null (ie. no value)
	 */
	public final boolean isnullName()
	{
		if	(myRow.getColumnValue("name") == null)
			return true;
		else
			return false;
	}
	/**
	 * Find if Row is unsaved
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	/**
	 * Find if row is in the database.
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
		
	}
	
	/**
	 * Persist this object immediately
	 * 
	 * @throws JDataUserException
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}
	
	@Override
	public String toString()
	{
		return myRow.toString();
	}
	
	/**
	 * Retrieves an unsorted list of all the engineers
	 */
	public static List listAll()
	{
		// The order is whatever the table load returns. Callers needing a sorted list must sort it
		// themselves.
		return getET().listAll();
	}
	
	/**
	 * Returns a CBM containing a list of all engineers
	 */
	public static DCSComboBoxModel getEngineerCBM()
	{
		// Each combo entry is labelled from the "name" column of every engineer, in the unsorted
		// order of listAll.
		return Helper.buildCBM(WsEngineer.listAll(), "name");
	}
}
