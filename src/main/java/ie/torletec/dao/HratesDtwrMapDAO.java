package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Wraps one row of hrates_dtwr_map, which links an hrates_id to a day_to_week_ratio_hdr_id.
 */
public class HratesDtwrMapDAO implements BusinessObject
{
	private static EntityTable thisTable;
	
	private static String FINDBYHRATESID = "hrates_dtwr_map.findbyhratesid";
	
	static
	{
		String[] pks =
		{
			"id"
		};
		thisTable = new EntityTable("hrates_dtwr_map", HratesDtwrMapDAO.class, pks);
		
		
		//Create MS for findingByHratesId
		String sql = "select * from hrates_dtwr_map where hrates_id = :hratesId ";
		// Registered once when the class loads; findByHratesId relies on this name and on the
		// :hratesId parameter.
		MappedStatement.registerMS(FINDBYHRATESID, sql);
		
	}
	
	private JDataRow myRow = null;
	// Constructor
	
	public HratesDtwrMapDAO()
	{
		// A new instance starts as an unsaved row in creation; cancel deletes such rows instead of
		// reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public HratesDtwrMapDAO(JDataRow dr)
	{
		myRow = dr;
	}
	

	
	private void initialise()
	{	}
	
	public static final HratesDtwrMapDAO findbyPK(Integer key)
	{
		return (HratesDtwrMapDAO) thisTable.loadbyPK(key);
	}
	
	public static HratesDtwrMapDAO findbyHashMap(HashMap key, String mappedstatement)
	 {
		 return (HratesDtwrMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	// Method to return the value of the hrates_id column
	public final int getHratesId()
	{
		return myRow.getInt("hrates_id");
	}
	
	// Method to set the value of the hrates_id column
	public final void setHratesId(int hratesId)
	{
		myRow.setInt("hrates_id", hratesId);
	}
	
	// Method to set the value of the hrates_id column
	public final void setHratesId(Integer hratesId)
	{
		myRow.setInteger("hrates_id", hratesId);
	}
	
	// Method to test if the value of the hrates_id column is null
	public final boolean isnullHratesId()
	{
		if (myRow.getColumnValue("hrates_id") == null)
			return true;
		else
			return false;
	}
	
	// Method to return the value of the day_to_week_ratio_hdr_id column
	public final int getDayToWeekRatioHdrId()
	{
		// getInt cannot report a null column; use isnullDayToWeekRatioHdrId to tell an unset value
		// apart.
		return myRow.getInt("day_to_week_ratio_hdr_id");
	}
	
	// Method to set the value of the day_to_week_ratio_hdr_id column
	public final void setDayToWeekRatioHdrId(int dayToWeekRatioHdrId)
	{
		myRow.setInt("day_to_week_ratio_hdr_id", dayToWeekRatioHdrId);
	}
	
	// Method to set the value of the day_to_week_ratio_hdr_id column
	public final void setDayToWeekRatioHdrId(Integer dayToWeekRatioHdrId)
	{
		myRow.setInteger("day_to_week_ratio_hdr_id", dayToWeekRatioHdrId);
	}
	
	// Method to test if the value of the day_to_week_ratio_hdr_id column is null
	public final boolean isnullDayToWeekRatioHdrId()
	{
		if (myRow.getColumnValue("day_to_week_ratio_hdr_id") == null)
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
	 * Unlike the other finders here, this returns null when no mapping exists for the hrates id,
	 * so callers must check for null.
	 */
	public static HratesDtwrMapDAO findByHratesId(Integer id)
	{
		HashMap map = new HashMap();
		// The key must match the :hratesId parameter name in the registered SQL.
		map.put("hratesId", id);
		try
		{
			return findbyHashMap(map, FINDBYHRATESID);
		}
		catch (JDataNotFoundException ex)
		{
			return null;
		}
	}
}
