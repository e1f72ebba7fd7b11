/*
 * Wraps one row of the ws_job_number table in a business object that holds per-location job and
 * work-list counters. The static block registers the table and three named SQL statements keyed on
 * location, for use through findbyHashMap and the table's mapped statements. A new instance starts
 * as an unsaved row, while the JDataRow constructor wraps a row that is already loaded. Accessors
 * read and write columns on that row, and nextJobNumber draws numbers from a named sequence rather
 * than from this table.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Sequences;

import java.util.HashMap;

public class WsJobNumber implements BusinessObject
{

	private static EntityTable thisTable = null;
	public static String FIELD_JOB_NUMBER = "job";
	public static String FIELD_WORK_LIST = "work_list";

	/**
	 * Names under which the SQL below is registered; callers pass such a name, with a map holding
	 * a "location" entry, to findbyHashMap.
	 */
	private static final String RMS_SELECT = "ws_job_number.SELECT";
	private static final String RMS_UPDATE_JOB = "ws_job_number.UPDATE_JOB";
	private static final String RMS_UPDATE_WORKLIST = "ws_job_number.UPDATE_WORKLIST";

	private JDataRow myRow = null;


	static 
	{
		String[] pks = {"nsuk" };
		thisTable = new EntityTable("ws_job_number", WsJobNumber.class, pks);

	     String sql = "select job, work_list from ws_job_number where location = :location ";
		 MappedStatement.registerMS(RMS_SELECT, sql);
		
		 // Adds one inside the database in a single statement, rather than reading the value into
		 // Java and writing it back.
		 sql = "update ws_job_number set job = job + 1 where location = :location";
		 MappedStatement.registerMS(RMS_UPDATE_JOB, sql);
		
		 sql = "update ws_job_number set work_list = work_list + 1 where location = :location";
		 MappedStatement.registerMS(RMS_UPDATE_WORKLIST, sql);
	}

	public WsJobNumber()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new, so that cancel() deletes it instead of reverting it.
		myRow.setInCreation(true);
		initialise();
	}
	
	public WsJobNumber(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	public final static WsJobNumber findbyPK(Integer key)
	{
		return (WsJobNumber) thisTable.loadbyPK(key);
	}

	public static WsJobNumber findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobNumber) thisTable.loadbyHashMap (key, mappedstatement);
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

	public void setRow (JDataRow row)
    {
       	myRow = row;
    }

	public JDataRow getRow ()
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
		// A row still in creation is discarded by marking it deleted; any other row goes back
		// through JDataRow.revert().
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
	 * Clears the in-creation flag and snapshots the row without calling save, so a later cancel()
	 * reverts the row instead of deleting it.
	 */
	public final void virtualSave() throws JDataUserException
    {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getJob()
	{
		return myRow.getInt("job");
	}

	public final void setJob(int job)
	{
		myRow.setInt("job", job);
	}

	public final void setJob(Integer job)
	{
		myRow.setInteger("job", job);
	}

	/**
	 * getJob returns a primitive int and cannot show a null, so this reads the raw column value
	 * instead.
	 */
	public final boolean isnullJob()
	{
		if (myRow.getColumnValue("job") == null)
		{
			return true;
		}
		return false;
	}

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

	public final int getWorkList()
	{
		return myRow.getInt("work_list");
	}

	public final void setWorkList(int workList)
	{
		myRow.setInt("work_list", workList);
	}

	public final void setWorkList(Integer workList)
	{
		myRow.setInteger("work_list", workList);
	}

	public final boolean isnullWorkList()
	{
		if (myRow.getColumnValue("work_list") == null)
		{
			return true;
		}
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

	private final void readyToSave() throws JDataUserException
	{
	}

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
	 * The sequence is named per location, so each location numbers its jobs separately; for
	 * example, location 3 draws from "JOB_NO_3".
	 */
	public static int nextJobNumber(int location) 
	{
		// setup a new sequence string
		String name = "JOB_NO_" + location;
		
		return Sequences.getNext(name);
	}
}
