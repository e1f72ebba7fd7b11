package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Wraps one row of hmdetail_meterreading_map, which links an hmdetail_id to a
 * ws_meter_readings_id.
 */
public class HmdetailMeterreadingMapDAO implements BusinessObject
{
	private static EntityTable thisTable;
	private static String FINDBYHMDETAILID = "hmdetail_meterreading_map.findbyHmdetailId";
	
	static
	{
		String[] pks =
		{
			"id"
		};
		thisTable = new EntityTable("hmdetail_meterreading_map", HmdetailMeterreadingMapDAO.class, pks);
		
		
		//Create the mapped statement for finding by hmdetailid
		String sql = "select * from hmdetail_meterreading_map where hmdetail_id = :hmdetailId ";
		// Registered once when the class loads; findbyHmdetailId relies on this name and on the
		// :hmdetailId parameter.
		MappedStatement.registerMS(FINDBYHMDETAILID, sql);

	}
	
	private JDataRow myRow = null;
	// Constructor
	
	public HmdetailMeterreadingMapDAO()
	{
		// A new instance starts as an unsaved row in creation; cancel deletes such rows instead of
		// reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public HmdetailMeterreadingMapDAO(JDataRow dr)
	{
		myRow = dr;
	}

	
	private void initialise()
	{	}
	
	public static final HmdetailMeterreadingMapDAO findbyPK(Integer key)
	{
		return (HmdetailMeterreadingMapDAO) thisTable.loadbyPK(key);
	}
	
	public static HmdetailMeterreadingMapDAO findbyHashMap(HashMap key, String mappedstatement)
	 {
		 return (HmdetailMeterreadingMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	// Method to return the value of the hmdetail_id column
	public final int getHmdetailId()
	{
		// getInt cannot report a null column; use isnullHmdetailId to tell an unset value apart.
		return myRow.getInt("hmdetail_id");
	}
	
	// Method to set the value of the hmdetail_id column
	public final void setHmdetailId(int hmdetailId)
	{
		myRow.setInt("hmdetail_id", hmdetailId);
	}
	
	// Method to set the value of the hmdetail_id column
	public final void setHmdetailId(Integer hmdetailId)
	{
		myRow.setInteger("hmdetail_id", hmdetailId);
	}
	
	// Method to test if the value of the hmdetail_id column is null
	public final boolean isnullHmdetailId()
	{
		if (myRow.getColumnValue("hmdetail_id") == null)
			return true;
		else
			return false;
	}
	
	// Method to return the value of the ws_meter_readings_id column
	public final int getWsMeterReadingsId()
	{
		return myRow.getInt("ws_meter_readings_id");
	}
	
	// Method to set the value of the ws_meter_readings_id column
	public final void setWsMeterReadingsId(int wsMeterReadingsId)
	{
		myRow.setInt("ws_meter_readings_id", wsMeterReadingsId);
	}
	
	// Method to set the value of the ws_meter_readings_id column
	public final void setWsMeterReadingsId(Integer wsMeterReadingsId)
	{
		myRow.setInteger("ws_meter_readings_id", wsMeterReadingsId);
	}
	
	// Method to test if the value of the ws_meter_readings_id column is null
	public final boolean isnullWsMeterReadingsId()
	{
		if (myRow.getColumnValue("ws_meter_readings_id") == null)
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
	 * Returns a single mapping for the given hmdetail id; any not-found exception from the lookup
	 * reaches the caller.
	 */
	public static HmdetailMeterreadingMapDAO findbyHmdetailId(int id)
	{
		HashMap map = new HashMap();
		// The key must match the :hmdetailId parameter name in the registered SQL.
		map.put("hmdetailId", id);
		return HmdetailMeterreadingMapDAO.findbyHashMap(map, FINDBYHMDETAILID);
	}
}
