/*
 * Maps rows of ws_job_to_sigcap_queue_map, each linking a workshop job id to a sigcap queue id,
 * onto an object whose values live in a wrapped JDataRow. A block run at class load registers the
 * table with id as its key, plus one named lookup statement. findByWsJobId binds a job id to that
 * statement and returns the single object the load yields. New objects start flagged in creation,
 * and the save, virtualSave, cancel and delete calls are passed through to the row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class WsJobToSigcapQueueMapDAO implements BusinessObject
{
	private static EntityTable thisTable;
	/**
	 * Used both to register the statement and to run it, so the two always agree on the name.
	 */
	private static String FINDBYWSJOBID = "ws_job_to_sigcap_queue_map.find_by_ws_job_id";
	private JDataRow myRow = null;

	static
	{
		String pk[] =
		{
			"id"
		};
		thisTable = new EntityTable("ws_job_to_sigcap_queue_map", WsJobToSigcapQueueMapDAO.class, pk);

		// The parameter is named wsJobId rather than after the column, so the lookup map must use
		// that key.
		String sql =
			"select * from ws_job_to_sigcap_queue_map where ws_job_id = :wsJobId ";

		MappedStatement.registerMS(FINDBYWSJOBID, sql);
	}

	/**
	 * A new row is flagged in creation, which decides how cancel() treats it.
	 */
	public WsJobToSigcapQueueMapDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public WsJobToSigcapQueueMapDAO(JDataRow dr)
	{
		myRow = dr;
	}

	// Put your one-time initialisations here.
	private void initialise()
	{
	}

	public final static WsJobToSigcapQueueMapDAO findbyPK(Integer key)
	{
		return (WsJobToSigcapQueueMapDAO) thisTable.loadbyPK(key);
	}

	public static WsJobToSigcapQueueMapDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobToSigcapQueueMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * A row still in creation is marked deleted, while a loaded row has its edits reverted.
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
	 * Checks the pre-save rules and clears the creation flag without calling myRow.save().
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	// Access methods for real database columns

	/**
	 * @return id
	 */
	public final int getId()
	{
		return myRow.getInt("id");
	}

	/**
	 * @return sigcap_queue_id
	 */
	public final int getSigcapQueueId()
	{
		return myRow.getInt("sigcap_queue_id");
	}

	/**
	 * @param sigcap_queue_id
	 */
	public final void setSigcapQueueId(int i)
	{
		myRow.setInt("sigcap_queue_id", i);
	}

	/**
	 * @param sigcap_queue_id
	 */
	public final void setSigcapQueueId(Integer i)
	{
		myRow.setInteger("sigcap_queue_id", i);
	}

	/**
	 * @return true if sigcap_queue_id is null
	 */
	public final boolean isnullSigcapQueueId()
	{
		if (myRow.getColumnValue("sigcap_queue_id") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return ws_job_id
	 */
	public final int getWsJobId()
	{
		return myRow.getInt("ws_job_id");
	}

	/**
	 * @param ws_job_id
	 */
	public final void setWsJobId(int i)
	{
		myRow.setInt("ws_job_id", i);
	}

	/**
	 * @param ws_job_id
	 */
	public final void setWsJobId(Integer i)
	{
		myRow.setInteger("ws_job_id", i);
	}

	/**
	 * @return true if ws_job_id is null
	 */
	public final boolean isnullWsJobId()
	{
		if (myRow.getColumnValue("ws_job_id") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return true if this JDataTable row is "new" (never been saved)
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
	*	Implement any pre-save rules requirements  
	*	throw JDataUserException  
	*   from Business rules
	*   NB:  This method is private therefor NOT overridable
	*/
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
	 * Example: findByWsJobId(42) puts 42 under the key wsJobId to match the :wsJobId parameter,
	 * then loads through the statement named by FINDBYWSJOBID.
	 */
	public static WsJobToSigcapQueueMapDAO findByWsJobId(Integer wsJobId)
	{
		HashMap map = new HashMap();
		map.put("wsJobId", wsJobId);

		return findbyHashMap(map, FINDBYWSJOBID);
	}
}
