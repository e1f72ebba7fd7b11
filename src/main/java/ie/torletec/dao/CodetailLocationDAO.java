/*
 * Wraps one row of the codetail_location table, whose key is the composite of contract, location
 * and lin, and exposes those columns plus customer_location_id through a single JDataRow per
 * instance. The EntityTable is built once in the static block and shared by the static finders. A
 * new instance starts in creation, so cancel deletes it until virtualSave clears that flag. save
 * runs the pre-save hook before handing the row to save on the row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class CodetailLocationDAO implements BusinessObject
{

	private static EntityTable thisTable;

	private JDataRow myRow = null;

	
	static 
	{
		// The three key columns together form the primary key, so findbyPK takes a HashMap of key
		// values, unlike the single-key tables here whose findbyPK takes an Integer.
		String[] pks = { "contract","location","lin" };
		thisTable = new EntityTable("codetail_location", CodetailLocationDAO.class, pks);
	}

	public CodetailLocationDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public CodetailLocationDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	public static final CodetailLocationDAO findbyPK(HashMap key)
	{
		return (CodetailLocationDAO) thisTable.loadbyPK(key);
	}

	public static CodetailLocationDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CodetailLocationDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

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

	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	public final void virtualSave() throws JDataUserException
	{				
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	public final int getCustomerLocationId()
	{
		return myRow.getInt("customer_location_id");
	}

	public final void setCustomerLocationId(int customerLocationId)
	{
		myRow.setInt("customer_location_id",customerLocationId);
	}

	public final void setCustomerLocationId(Integer customerLocationId)
	{
		myRow.setInteger("customer_location_id", customerLocationId);
	}

	/**
	 * Tests the raw column value because getCustomerLocationId returns a primitive int and cannot
	 * signal null; the key columns have no such check and no Integer setter.
	 */
	public final boolean isnullCustomerLocationId()
	{
		if(myRow.getColumnValue("customer_location_id") == null)
			return true;
		else
			return false;
	}

	
	public final int getContract()
	{
		return myRow.getInt("contract");
	}

	public final void setContract(int contract)
	{
		myRow.setInt("contract",contract);
	}

	
	public final int getLocation()
	{
		return myRow.getInt("location");
	}

	public final void setLocation(int location)
	{
		myRow.setInt("location",location);
	}

	
	public final int getLin()
	{
		return myRow.getInt("lin");
	}

	public final void setLin(int lin)
	{
		myRow.setInt("lin",lin);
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
	 * Empty hook that both save and virtualSave call first; a JDataUserException thrown here would
	 * stop either method before the row is touched.
	 */
	final private void readyToSave() throws JDataUserException
	{}

	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}
	
}
