/*
 * Wraps one row of the ws_job_ihead table, keyed by id, holding ihead_id and job_id as int columns
 * of the JDataRow in myRow. The static block creates the shared EntityTable and registers two
 * lookups: a hand-written select on job_id and a generated one on ihead_id. findByJob returns null
 * when no row matches, while findByIheadId lets the not-found exception reach the caller. Edits
 * stay on the row until save, virtualSave or cancel.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class WsJobIhead  implements BusinessObject
{
	private static EntityTable thisTable = null;
	
	private static final String STMT_FIND_BY_JOB = "WsJobIhead.FIND_BY_JOB"; 

	private JDataRow myRow = null;

static 
{
	String[] pks = { "id" };
	thisTable = new EntityTable("ws_job_ihead", WsJobIhead.class, pks);
	
	// The :job_id parameter is filled from the "job_id" key that findByJob puts in its map.
	MappedStatement.registerMS(STMT_FIND_BY_JOB, "select * from ws_job_ihead where job_id=:job_id");

	Object[] cols = { "ihead_id" };
	// The statement name is repeated as a literal in findByIheadId and must stay identical.
	thisTable.generateMSfromArray("ws_job_ihead.SELECT_BY_IHEAD_ID", cols, null, null);
}

public WsJobIhead()
{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true);
	initialise();	
}

public WsJobIhead(JDataRow dr)
{
	myRow = dr;	
}

private void initialise()
{
	
}
/**
 * Find by given pk
 */
public final static WsJobIhead findbyPK(Integer key)
{
	return (WsJobIhead) thisTable.loadbyPK(key);
}

/**
 * Find by given HashMap...
 */
public static WsJobIhead findbyHashMap(HashMap key, String mappedstatement) 
{
	return (WsJobIhead) thisTable.loadbyHashMap(key, mappedstatement);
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


/**
 * Re-read from the database on to oldValues.
 */
public void revert()
{
	myRow.revert();
}

/**
 * If row is still in creation then set the state to deleted
 * else reread from the database
 */
public final void cancel()
{
	if(isInCreation())
	{
		setDeleted();
	}else
	{
		revert();
	}
}


/**
 * Only saves this object to the JData buffer
 */
public final void virtualSave() throws JDataUserException
{
	readyToSave();
	// After this the object no longer counts as in creation, so cancel reverts it instead of
	// deleting it.
	myRow.setInCreation(false);
	myRow.snapShot();
}

public final int getId()
{
	return myRow.getInt("id");
}

public final int getIheadId()
{
	return myRow.getInt("ihead_id");
}

public final void setIheadId(int value)
{
	myRow.setInt("ihead_id", value);
}

public final void setIheadId(Integer value)
{
	myRow.setInteger("ihead_id", value);
}

public final boolean isnullIheadId()
{
	if(myRow.getColumnValue("ihead_id") == null)
		return true;
	return false;
}

public final int getJobId()
{
	return myRow.getInt("job_id");
}

public final void setJobId(int value)
{
	myRow.setInt("job_id", value);
}

public final void setJobId(Integer value)
{
	myRow.setInteger("job_id", value);
}

public final boolean isnullJobId()
{
	if(myRow.getColumnValue("job_id") == null)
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

public final void save() throws JDataUserException
{
	readyToSave();
	myRow.save();
}

public String toString()
{
	return myRow.toString();
}

public static WsJobIhead findByJob(WsJob j)
{
	HashMap key = new HashMap();
	// Reads the job's nsuk, so j must be non-null; that value is matched against job_id.
	key.put("job_id", j.getNsuk());
	
	try
	{
		return findbyHashMap(key, STMT_FIND_BY_JOB);
	}
	catch(JDataNotFoundException e )
	{
		// A missing row becomes null, so callers test for null rather than catching.
		return null;
	}
}

/**
 * Find by given ihead id
 * 
 */
public static WsJobIhead findByIheadId(int ihead_id)
{
	HashMap map = new HashMap();
	map.put("ihead_id", ihead_id);

	// There is no catch here, so when no row has this ihead_id the unchecked
	// JDataNotFoundException reaches the caller.
	return findbyHashMap(map, "ws_job_ihead.SELECT_BY_IHEAD_ID");
}
}
