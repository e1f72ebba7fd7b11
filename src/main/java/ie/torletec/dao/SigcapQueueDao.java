/*
 * Maps one row of the sigcap_queue table, which holds a hire movement id, a status code, a
 * filename, a device id, a depot and two exception flags. A static block builds the shared
 * EntityTable and registers a lookup by hire_movement_id, so findbyHireMovement works from first
 * use. Each getter and setter reads or writes one named column of the wrapped JDataRow, and that
 * row holds all per-object state. New objects stay in creation until virtualSave or save, and
 * cancel deletes such objects or reverts loaded ones.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class SigcapQueueDao implements BusinessObject
{
	private static EntityTable thisTable;

	/**
	 * Status codes for the status column. setStatus takes any int and does not check it against
	 * these.
	 */
	public static int AWAITING_SIGNING = 0;
	public static int SIGNED = 4;
	public static int MANUAL = 5;


	private JDataRow myRow = null;

	
	static
	{
		final String[] pks = {"id"};
		thisTable = new EntityTable("sigcap_queue",SigcapQueueDao.class, pks);
		// The column is hire_movement_id, but the placeholder is named hmheadId, and that is the
		// key findbyHireMovement puts in its map.
		String sql = "select * from sigcap_queue where hire_movement_id = :hmheadId ";

		MappedStatement.registerMS("SIGCAP_QUEUE.SELECT_BY_HIREMOVEMENT", sql);
	}


	/**
	 * New queue entry: a fresh row flagged as in creation, with no columns set by initialise.
	 */
	public SigcapQueueDao()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}


	public SigcapQueueDao(JDataRow dr)
	{
		this.myRow = dr;
	}


	private void initialise()
	{
	}


	public static final SigcapQueueDao findbyPK(Integer key)
	{
		return (SigcapQueueDao) thisTable.loadbyPK(key);
	}

	/**
	 * This finds the queue entry by hiremovement.
	 * @param hmheadId
	 */
	public static final SigcapQueueDao findbyHireMovement(int hmheadId)
	{
		// hmheadId is boxed into the map under the placeholder name, and loadbyHashMap returns one
		// queue entry for it.
		HashMap map = new HashMap();
		map.put("hmheadId", hmheadId);
		return findbyHashMap(map, "SIGCAP_QUEUE.SELECT_BY_HIREMOVEMENT");
	}

	public static SigcapQueueDao findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SigcapQueueDao) thisTable.loadbyHashMap(key, mappedstatement);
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
		return this.myRow;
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
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}


	/**
	 * Unlike save, this never calls myRow.save. After readyToSave succeeds it clears the creation
	 * flag and takes a snapshot of the row.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	public final int getId()
	{
		return myRow.getInt("id");
	}


	public final int getStatus()
	{
		return myRow.getInt("status");
	}


	public final void setStatus(int status)
	{
		myRow.setInt("status", status);
	}


	public final int getHireMovementId()
	{
		return myRow.getInt("hire_movement_id");
	}


	public final void setHireMovementId(int hireMovementId)
	{
		myRow.setInt("hire_movement_id", hireMovementId);
	}


	public final void setHireMovementId(Integer hireMovementId)
	{
		myRow.setInteger("hire_movement_id", hireMovementId);
	}


	public final String getFilename()
	{
		return myRow.getString("filename");
	}


	public final void setFilename(String filename)
	{
		myRow.setString("filename", filename);
	}


	public final int getDeviceId()
	{
		return myRow.getInt("device_id");
	}


	public final void setDeviceId(int deviceId)
	{
		myRow.setInt("device_id", deviceId);
	}


	public final void setDeviceId(Integer deviceId)
	{
		myRow.setInteger("device_id", deviceId);
	}


	/**
	 * Of the integer columns here, only device_id has a null test. getDeviceId yields a primitive
	 * int, so the test reads the raw column value.
	 */
	public final boolean isnullDeviceId()
	{
		if (myRow.getColumnValue("device_id") == null)
		{
			return true;
		}
		return false;
	}

	public final int getDepot()
	{
		return myRow.getInt("depot");
	}


	public final void setDepot(int depot)
	{
		myRow.setInt("depot", depot);
	}
	
	/**
	 * Both exception flags are read through getBoolean and return a primitive boolean; this class
	 * has no null test for them.
	 */
	public final boolean getCustomerException()
	{
		return myRow.getBoolean("customer_exception");
	}
	
	public void setCustomerException(boolean exception)
	{
		myRow.setBoolean("customer_exception", exception);
	}
	
	public final boolean getDriverException()
	{
		return myRow.getBoolean("driver_exception");
	}
	
	public void setDriverException(boolean exception)
	{
		myRow.setBoolean("driver_exception", exception);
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
	 * Runs the empty readyToSave hook and then hands the row to myRow.save. A JDataUserException
	 * from either call reaches the caller.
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

}
