package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Wraps one row of ws_job_number, which holds the last job and work list numbers for each
 * location.
 */
public class WsJobNumber implements BusinessObject
{
	private static EntityTable thisTable;

	/**
	 * Pass one of these to getNext; any other value is treated as a work list request.
	 */
	public static String FIELD_JOB_NUMBER = "job";
	public static String FIELD_WORK_LIST = "work_list";
	
	private static final String RMS_SELECT = "ws_job_number.SELECT";
	private static final String RMS_UPDATE_JOB = "ws_job_number.UPDATE_JOB";
	private static final String RMS_UPDATE_WORKLIST = "ws_job_number.UPDATE_WORKLIST";
	
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("ws_job_number", WsJobNumber.class, pks);
		
		String sql = "select job, work_list from ws_job_number where location = :location ";
		MappedStatement.registerMS(RMS_SELECT, sql);
		
		// Incrementing in SQL rather than in Java means the counter is never read, changed and
		// written back in separate steps.
		sql = "update ws_job_number set job = job + 1 where location = :location";
		MappedStatement.registerMS(RMS_UPDATE_JOB, sql);
		
		sql = "update ws_job_number set work_list = work_list + 1 where location = :location";
		MappedStatement.registerMS(RMS_UPDATE_WORKLIST, sql);
	}

	private JDataRow myRow = null;

	public WsJobNumber()
	{
		// Creating a new row to this table
		myRow = new JDataRow(thisTable);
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

	/**
	 * Find the row in the database by the primary key,
	 * and create the BusinessObject around that row.
	 * Dont bother with the null pk check
	 */
	public static final WsJobNumber findbyPK(Integer key)
	{
		return (WsJobNumber) thisTable.loadbyPK(key);
	}

	/**
	 * Find the row in the database by the hashmap, and a named
	 * mapped statement create the BusinessObject around that row.
	 * Dont bother checking for null pks and composite keys.
	 */
	public static WsJobNumber findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobNumber) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * This entity will be deleted on save
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * This entity will be un-deleted on save
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * If this entity is/was deleted
	 */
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

	/**
	 * Get the entity table
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Equality is delegated to the underlying row.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	/**
	 * This will revert the rows snapshot
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Equivelant of revert but will
	 * delete the row if in creation.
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
		myRow.setInt( "job", job);
	}

	public final void setJob(Integer job)
	{
		myRow.setInteger( "job", job);
	}

	public final boolean isnullJob()
	{
		if (myRow.getColumnValue("job") == null)
			return true;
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
		myRow.setshort( "location", location);
	}

	public final int getWorkList()
	{
		return myRow.getInt("work_list");
	}

	public final void setWorkList(int workList)
	{
		myRow.setInt( "work_list", workList);
	}

	public final void setWorkList(Integer workList)
	{
		myRow.setInteger( "work_list", workList);
	}

	public final boolean isnullWorkList()
	{
		if (myRow.getColumnValue("work_list") == null)
			return true;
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

	/**
	 * Unlike WsJob.save, this runs no transaction of its own.
	 */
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
	 * This is the preferred method for getting the next number.
	 * It updates the ws_job_number table and then retrieves the job number
	 * using a transation so the 2 must be in the same process so that the
	 * correct number is retreived.
	 * 
	 * @param name WsJobNumber.FIELD_JOB_NUMBER  or  WsJobNumber.FIELD_WORK_LIST
	 * @param location
	 * @return the next number
	 * @throws JDataRuntimeException if it cant find the location record...
	 */
	public static final int getNext(String name, short location)
	{
		int nextseq = -1;
		
		MappedStatement ms_select = MappedStatement.getRegisteredMS(RMS_SELECT);
		MappedStatement ms_updateJob = MappedStatement.getRegisteredMS(RMS_UPDATE_JOB);
		MappedStatement ms_updateWL = MappedStatement.getRegisteredMS(RMS_UPDATE_WORKLIST);
	
		String transaction = "jobjob";
		boolean success = false;
		
		try
		{
			boolean updateJob = true;
			
			DBConnection.startTransaction(transaction);
			
			// The registered statements are shared, so old parameters are cleared before this
			// location is bound.
			ms_select.getPS().clearParameters();
			ms_select.setShort("location", location);
			
			ms_updateJob.getPS().clearParameters();
			ms_updateJob.setShort("location", location);
			
			ms_updateWL.getPS().clearParameters();
			ms_updateWL.setShort("location", location);
			
			int count = -1;
			if (name.equals(FIELD_JOB_NUMBER))
			{
				count = Helper.executeUpdate(ms_updateJob); 
			}
			else
			{
				updateJob = false;
				count = Helper.executeUpdate(ms_updateWL);  
			}
			
			// No row for the location, or more than one, throws here and the transaction rolls
			// back, so the counter is not left half-changed.
			if (count != 1)
				throw new JDataRuntimeException("Did not update a row for [" + name + "]");
			
			
			ResultSet rs = Helper.executeQuery(ms_select);
			
			if (! rs.next() )
			{
				// location can't be found so how did we get this far !
				throw new JDataRuntimeException("Cannot find ws_job_number [" + name + "]");
			}
			else
			{
				if (updateJob)
				{ 
					// Column 1 is job and column 2 is work_list, matching the order in the
					// RMS_SELECT query.
					nextseq = rs.getInt(1);
				}
				else
				{
					nextseq = rs.getInt(2);
				} 
			}
			
			// Kill result set
			Helper.killResultSet(rs);
			
			success = true;
		}
		catch (SQLException e)
		{
			// SQL errors reach the caller unchecked; success is still false, so the finally block
			// rolls back.
			throw new RuntimeException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}

		return nextseq;		
	}

}
