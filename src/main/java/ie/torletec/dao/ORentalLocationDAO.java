package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Maps to the o_rental_location table.
 * 
 */
public class ORentalLocationDAO implements BusinessObject
{
	
	private static EntityTable thisTable;
	
	private JDataRow myRow = null;
	
	static
	{
		// o_rental_id is the key, and unlike the other key columns here it has a setter, so a new
		// row can be given its id before save().
		String pks[] =
			{
				"o_rental_id"
			};
		// No extra statements are registered, so only findbyPK and findbyHashMap with a statement
		// registered elsewhere can load rows.
		thisTable = new EntityTable("o_rental_location", ORentalLocationDAO.class, pks);
	}
	
	/**
	 * Constructor for a not persistent object ie to be inserted later on
	 */
	public ORentalLocationDAO()
	{
		// The row starts in creation, so cancel() before any save deletes it rather than
		// reverting.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 * Constructor for a persistent object
	 * @param dr corresponding ie.galrirel.JData.JDataRow
	 */
	public ORentalLocationDAO(JDataRow dr)
	{
		myRow = dr;
	}
	
	/**
	 * Not really used
	 */
	private void initialise()
	{
	}
	
	/**
	 * Find a o_rental_location by primary key
	 * @param  key  Integer
	 * @return  ie.torletec.dao.ORentalLocationDAO
	 */
	public static final ORentalLocationDAO findbyPK(Integer key)
	{
		return (ORentalLocationDAO) thisTable.loadbyPK(key);
	}
	
	/**
	 * Find a o_rental_location by some mapped attributes
	 * @param  key  java.util.HashMap
	 * @param  mappedstatement  java.lang.String
	 * @return  ie.torletec.dao.ORentalLocationDAO
	 */
	public static ORentalLocationDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ORentalLocationDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * Delete
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	/**
	 * undelete
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	/**
	 * isDeleted
	 * @see ie.galrirel.JData.BusinessObject
	 * @return boolean
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	/**
	 * Set the row of this o_rental_location
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	/**
	 * Get the row of this o_rental_location
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	 * Get the entity table of this class
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	/**
	 * Compares 2 o_rental_location
	 * @return boolean
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	/**
	 * Revert
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * It cancels any insert or updates depending on the state of this ORentalLocation
	 * as regards persistence
	 */
	public final void cancel()
	{
				   // Unsaved rows are marked deleted; loaded rows go back to their last snapshot.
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
	 * Update the row and takes a snapshot so object can be reverted to newly saved state
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public final void virtualSave()  throws JDataUserException
	{
					 readyToSave();
					 // The flag is cleared before the snapshot so a later cancel() reverts instead
					 // of deleting.
					 myRow.setInCreation(false);
					 myRow.snapShot();
	}
	
	/**
	 * Getter and Setters for the column mapped attributes
	 */
	// Getters
	
	// Integer getter
	public final int getCustomerLocationId()
	{
				return myRow.getInt("customer_location_id");
	}
	
	// Integer setter
	public final void setCustomerLocationId(int i)
	{
				myRow.setInt("customer_location_id",i);
	}
	
	public final void setCustomerLocationId(Integer i)
	{
				myRow.setInteger("customer_location_id",i);
	}
	
	public final boolean isnullCustomerLocationId()
	{
				if (myRow.getColumnValue("customer_location_id") == null)
				{
		  			return true;
				}
			return false;
	}
	
	// Integer getter
	public final int getORentalId()
	{
				// getInt cannot report null; there is no isnull check for this key column.
				return myRow.getInt("o_rental_id");
	}
	
	// Integer setter
	public final void setORentalId(int i)
	{
				// Only an int overload exists, so this key cannot be set to null through this
				// class.
				myRow.setInt("o_rental_id",i);
	}
	
	/**
	 * @return boolean
	 */
	public final boolean isInCreation()
	{
				return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
					  return myRow.isPersistent();
	}
	
	/**
	 * Checks run before saving; currently none.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
	
	/**
	 * @throws JDataUserException
	 */
	public final void save() throws JDataUserException
	{
					  readyToSave();
					  // readyToSave runs first so checks added there can stop the write.
					  myRow.save();
	}
	
	/**
	 * toString
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public String toString()
	{
						  return myRow.toString();
	}
	
}
