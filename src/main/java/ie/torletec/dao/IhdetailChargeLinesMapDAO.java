package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Wraps one row of ihdetail_charge_lines_map, which links an ihdetail_id to a charge_lines_id.
 */
public class IhdetailChargeLinesMapDAO implements BusinessObject
{
	private static EntityTable thisTable;
	
	private static String FINDBYIhdetailId   = "ihdetail_charge_lines_map.findbyIhdetailId";
	
	static
	{
		String[] pks =
		{
			"id"
		};
		thisTable = new EntityTable("ihdetail_charge_lines_map", IhdetailChargeLinesMapDAO.class, pks);
		
		//Create MS for finding by Ihdetailid
		String sql = "select * from ihdetail_charge_lines_map where ihdetail_id = :ihdetailId ";
		// Registered once when the class loads; findbyIhdetailId relies on this name and on the
		// :ihdetailId parameter.
		MappedStatement.registerMS(FINDBYIhdetailId, sql);
	}
	
	private JDataRow myRow = null;
	// Constructor
	
	public IhdetailChargeLinesMapDAO()
	{
		// A new instance starts as an unsaved row in creation; cancel deletes such rows instead of
		// reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public IhdetailChargeLinesMapDAO(JDataRow dr)
	{
		myRow = dr;
	}

	
	private void initialise()
	{	}
	
	public static final IhdetailChargeLinesMapDAO findbyPK(Integer key)
	{
		return (IhdetailChargeLinesMapDAO) thisTable.loadbyPK(key);
	}
	
	public static IhdetailChargeLinesMapDAO findbyHashMap(HashMap key, String mappedstatement)
	 {
		 return (IhdetailChargeLinesMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	// Method to return the value of the charge_lines_id column
	public final int getChargeLinesId()
	{
		// getInt cannot report a null column; use isnullChargeLinesId to tell an unset value
		// apart.
		return myRow.getInt("charge_lines_id");
	}
	
	// Method to set the value of the charge_lines_id column
	public final void setChargeLinesId(int chargeLinesId)
	{
		myRow.setInt("charge_lines_id", chargeLinesId);
	}
	
	// Method to set the value of the charge_lines_id column
	public final void setChargeLinesId(Integer chargeLinesId)
	{
		myRow.setInteger("charge_lines_id", chargeLinesId);
	}
	
	// Method to test if the value of the charge_lines_id column is null
	public final boolean isnullChargeLinesId()
	{
		if (myRow.getColumnValue("charge_lines_id") == null)
			return true;
		else
			return false;
	}
	
	// Method to return the value of the ihdetail_id column
	public final int getIhdetailId()
	{
		return myRow.getInt("ihdetail_id");
	}
	
	// Method to set the value of the ihdetailid column
	public final void setIhdetailId(int ihdetailId)
	{
		myRow.setInt("ihdetail_id", ihdetailId);
	}
	
	// Method to set the value of the ihdetailid column
	public final void setIhdetailId(Integer ihdetailId)
	{
		myRow.setInteger("ihdetail_id", ihdetailId);
	}
	
	// Method to test if the value of the ihdetailid column is null
	public final boolean isnullIhdetailId()
	{
		if (myRow.getColumnValue("ihdetail_id") == null)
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
	
	/**
	 * Returns a single mapping for the given ihdetail id; any not-found exception from the lookup
	 * reaches the caller.
	 */
	public static IhdetailChargeLinesMapDAO findbyIhdetailId(Integer id)
	{
		HashMap map = new HashMap();
		// The key must match the :ihdetailId parameter name in the registered SQL.
		map.put("ihdetailId", id);
		return findbyHashMap(map, FINDBYIhdetailId);
	}
}
