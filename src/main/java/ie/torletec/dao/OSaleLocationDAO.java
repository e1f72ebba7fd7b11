package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 *  Object Class File
 */
public class OSaleLocationDAO implements BusinessObject
{
	
	private static EntityTable thisTable;
	
	private JDataRow myRow = null;
	
	static
	{
		// o_sale_id is the key, and it can be set through either overload before saving.
		String pks[] =
			{
				"o_sale_id"
			};
		// No mapped statements are registered for this table, so findbyHashMap relies on keys
		// registered elsewhere.
		thisTable = new EntityTable("o_sale_location", OSaleLocationDAO.class, pks);
	}
	
	/**
	 *  ********************************************************************
	 *  Constructor for a not persistent object ie to be inserted later on
	 *  ********************************************************************
	 */
	public OSaleLocationDAO()
	{
		// The new row is marked in creation, which makes cancel() delete it instead of reverting.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 *  Constructor for a persistent object
	 *  @param dr corresponding ie.galrirel.JData.JDataRow
	 */
	public OSaleLocationDAO(JDataRow dr)
	{
		myRow = dr;
	}
	
	/**
	 *  Not really used
	 */
	private void initialise()
	{
	}
	
	/**
	 * Find a o_sale_location by primary key
	 * @param  key  Integer
	 * @return  ie.torletec.dao.OSaleLocationDAO
	 */
	public static final OSaleLocationDAO findbyPK(Integer key)
	{
		return (OSaleLocationDAO) thisTable.loadbyPK(key);
	}
	
	/**
	 * Find a o_sale_location by some mapped attributes
	 * @param  key  java.util.HashMap
	 * @param  mappedstatement  java.lang.String
	 * @return  ie.torletec.dao.OSaleLocationDAO
	 */
	public static OSaleLocationDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (OSaleLocationDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
	 * Set the row of this o_sale_location
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	/**
	 * Get the row of this o_sale_location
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
	 * Compares 2 o_sale_location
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
	 * It cancels any insert or updates depending on the state of this OSaleLocation object
	 * as regards persistence
	 */
	public final void cancel()
	{
				   // A never-saved row is marked deleted; an existing one is reverted to its
				   // snapshot.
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
					 // Clearing the flag before snapShot makes the snapshot the state that
					 // cancel() will restore.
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
	public final int getOSaleId()
	{
				return myRow.getInt("o_sale_id");
	}
	
	// Integer setter
	public final void setOSaleId(int i)
	{
				myRow.setInt("o_sale_id",i);
	}
	
	/**
	 * The Integer overload accepts null, leaving the key column empty.
	 */
	public final void setOSaleId(Integer i)
	{
				myRow.setInteger("o_sale_id",i);
	}
	
	public final boolean isnullOSaleId()
	{
				if (myRow.getColumnValue("o_sale_id") == null)
				{
		  			return true;
				}
			return false;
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
					  // readyToSave is called before the row is written so that any checks it
					  // gains can abort the save.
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
