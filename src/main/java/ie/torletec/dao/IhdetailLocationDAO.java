package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Wraps one row of ihdetail_location. The primary key is ihdetail_id, not id, so each ihdetail has
 * at most one location row.
 */
public class IhdetailLocationDAO implements BusinessObject
{
	private static EntityTable thisTable;
	
	static
	{
		String[] pks =
		{
			"ihdetail_id"
		};
		thisTable = new EntityTable("ihdetail_location", IhdetailLocationDAO.class, pks);
	}
	
	private JDataRow myRow = null;
	// Constructor
	
	public IhdetailLocationDAO()
	{
		// A new instance starts as an unsaved row in creation; cancel deletes such rows instead of
		// reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public IhdetailLocationDAO(JDataRow dr)
	{
		myRow = dr;
	}

	
	private void initialise()
	{	}
	
	public static final IhdetailLocationDAO findbyPK(Integer key)
	{
		// The key passed here is an ihdetail_id, because that column is this table's primary key.
		return (IhdetailLocationDAO) thisTable.loadbyPK(key);
	}
	
	public static IhdetailLocationDAO findbyHashMap(HashMap key, String mappedstatement)
	 {
		 return (IhdetailLocationDAO) thisTable.loadbyHashMap(key, mappedstatement);
	 }

	
	// Delete
	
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
		// Compares the wrapped row with o itself, not with o's row, so two DAOs over the same row
		// are not equal through this method.
		return myRow.equals(o);
	}
	
	// Method to undo unsaved updates to the record
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * Method to undo unsaved updates to the record
	 * If the record is in Creation it is deleted.
	 */
	public final void cancel()
	{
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
	 * Applies the save rules, marks the row as no longer in creation
	 * and takes a snapshot of it.
	 */
	public final void virtualSave() throws JDataUserException
	{
		// Runs the save rules first so that a rule failure leaves the row still in creation and
		// unsnapshotted.
		readyToSave();

		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	// Method to return the value of the customer_location_id column
	public final int getCustomerLocationId()
	{
		return myRow.getInt("customer_location_id");
	}
	
	// Method to set the value of the customer_location_id column
	public final void setCustomerLocationId(int customerLocationId)
	{
		myRow.setInt("customer_location_id", customerLocationId);
	}
	
	// Method to set the value of the customer_location_id column
	public final void setCustomerLocationId(Integer customerLocationId)
	{
		myRow.setInteger("customer_location_id", customerLocationId);
	}
	
	// Method to test if the value of the customer_location_id column is null
	public final boolean isnullCustomerLocationId()
	{
		if (myRow.getColumnValue("customer_location_id") == null)
			return true;
		else
			return false;
	}
	
	// Method to return the value of the ihdetail_id column
	public final int getIhdetailId()
	{
		return myRow.getInt("ihdetail_id");
	}
	
	// Method to set the value of the ihdetail_id column
	public final void setIhdetailId(int ihdetailId)
	{
		// Sets the primary key, which callers must do before saving a new row because there is no
		// separate id column.
		myRow.setInt("ihdetail_id", ihdetailId);
	}

	// Method to decide whether the current row is in creation
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	// Method to decide whether the current row is a Persistent Object
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	//  Hook called before save and virtualSave to apply extra rules to the data;
	//  none at present.
	private final void readyToSave() throws JDataUserException 
	{
	}
	
	// Method to save the instance to the Database.
	// When creating, the instance becomes Persistent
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
