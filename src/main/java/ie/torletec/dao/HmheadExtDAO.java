package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Wraps one row of hmhead_ext keyed by id. Unlike the other classes here, the id can be set, so
 * callers supply the key themselves.
 */
public class HmheadExtDAO implements BusinessObject
{
	private static EntityTable thisTable;
	
	static
	{
		String[] pks =
		{
			"id"
		};
		thisTable = new EntityTable("hmhead_ext", HmheadExtDAO.class, pks);
	}
	
	private JDataRow myRow = null;
	// Constructor
	
	public HmheadExtDAO()
	{
		// A new instance starts as an unsaved row in creation; cancel deletes such rows instead of
		// reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public HmheadExtDAO(JDataRow dr)
	{
		myRow = dr;
	}
	

	
	private void initialise()
	{	}
	
	public static final HmheadExtDAO findbyPK(Integer key)
	{
		return (HmheadExtDAO) thisTable.loadbyPK(key);
	}
	
	public static HmheadExtDAO findbyHashMap(HashMap key, String mappedstatement)
	 {
		 return (HmheadExtDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	// Method to return the value of the id column
	public final int getId()
	{
		return myRow.getInt("id");
	}
	
	// Method to set the value of the id column
	public final void setId(int id)
	{
		// Sets the primary key; changing it on a persistent row changes which record the row
		// stands for.
		myRow.setInt("id", id);
	}
	
	// Method to return the value of the contact_id column
	public final int getContactId()
	{
		// getInt cannot report a null column; check isnullContactId first when a null is possible.
		return myRow.getInt("contact_id");
	}
	
	// Method to set the value of the contact_id column
	public final void setContactId(int contactId)
	{
		myRow.setInt("contact_id", contactId);
	}
	
	// Method to set the value of the contact_id column
	public final void setContactId(Integer contactId)
	{
		myRow.setInteger("contact_id", contactId);
	}
	
	// Method to test if the value of the contact_id column is null
	public final boolean isnullContactId()
	{
		if (myRow.getColumnValue("contact_id") == null)
			return true;
		else
			return false;
	}
	
	// Method to return the value of the site_id column
	public final int getSiteId()
	{
		// getInt cannot report a null column; check isnullSiteId first when a null is possible.
		return myRow.getInt("site_id");
	}
	
	// Method to set the value of the site_id column
	public final void setSiteId(int siteId)
	{
		myRow.setInt("site_id", siteId);
	}
	
	// Method to set the value of the site_id column
	public final void setSiteId(Integer siteId)
	{
		myRow.setInteger("site_id", siteId);
	}
	
	// Method to test if the value of the site_id column is null
	public final boolean isnullSiteId()
	{
		if (myRow.getColumnValue("site_id") == null)
			return true;
		else
			return false;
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
