/*
 * Wraps one row of the ws_job_chead table, keyed by id, with ws_job, contract and location held as
 * int columns of the JDataRow in myRow. The static block creates the shared EntityTable and
 * registers two lookups: a hand-written select on ws_job and a generated one on location plus
 * contract. findByJob turns a missing row into null, while findByLocationContract lets the
 * not-found exception reach the caller. Edits stay on the row until save, virtualSave or cancel.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class WsJobChead  implements BusinessObject
{
	private static EntityTable thisTable = null;
	
	private static final String STMT_FIND_BY_JOB = "WsJobChead.FIND_BY_JOB"; 

	private JDataRow myRow = null;

static 
{
	String[] pks = { "id" };
	thisTable = new EntityTable("ws_job_chead", WsJobChead.class, pks);
	
	// The :ws_job parameter is filled from the "ws_job" key that findByJob puts in its map, so the
	// two names must match.
	MappedStatement.registerMS(STMT_FIND_BY_JOB, "select * from ws_job_chead where ws_job=:ws_job");

	Object[] cols = { "location", "contract" };
	// The statement name is written out again in findByLocationContract, so both strings must be
	// changed together.
	thisTable.generateMSfromArray("ws_job_chead.SELECT_BY_LOCATION_CONTRACT", cols, null, null);
}

public WsJobChead()
{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true);
	initialise();	
}

public WsJobChead(JDataRow dr)
{
	myRow = dr;	
}

private void initialise()
{
	
}
/**
 * Find by given pk
 */
public final static WsJobChead findbyPK(Integer key)
{
	return (WsJobChead) thisTable.loadbyPK(key);
}

/**
 * Find by given HashMap...
 */
public static WsJobChead findbyHashMap(HashMap key, String mappedstatement) 
{
	return (WsJobChead) thisTable.loadbyHashMap(key, mappedstatement);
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
	// A never-saved row is only marked deleted; a row that was loaded, or that has passed through
	// virtualSave, is reverted instead.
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
	myRow.setInCreation(false);
	myRow.snapShot();
}

public final int getId()
{
	return myRow.getInt("id");
}

public final int getWsJob()
{
	return myRow.getInt("ws_job");
}

public final void setWsJob(int value)
{
	myRow.setInt("ws_job", value);
}

public final void setWsJob(Integer value)
{
	myRow.setInteger("ws_job", value);
}

/**
 * Needed because getWsJob returns an int and cannot report a null column.
 */
public final boolean isnullWsJob()
{
	if(myRow.getColumnValue("ws_job") == null)
		return true;
	return false;
}

public final int getContract()
{
	return myRow.getInt("contract");
}

public final void setContract(int value)
{
	myRow.setInt("contract", value);
}

public final void setContract(Integer value)
{
	myRow.setInteger("contract", value);
}

public final boolean isnullContract()
{
	if(myRow.getColumnValue("contract") == null)
		return true;
	return false;
}

public final int getLocation()
{
	return myRow.getInt("location");
}

public final void setLocation(int value)
{
	myRow.setInt("location", value);
}

public final void setLocation(Integer value)
{
	myRow.setInteger("location", value);
}

public final boolean isnullLocation()
{
	if(myRow.getColumnValue("location") == null)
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

public static WsJobChead findByJob(WsJob j)
{
	HashMap key = new HashMap();
	// The key is the job's nsuk, so j must be non-null.
	key.put("ws_job", j.getNsuk());
	
	try
	{
		return WsJobChead.findbyHashMap(key, STMT_FIND_BY_JOB);
	}
	catch(JDataNotFoundException e )
	{
		// A job with no ws_job_chead row gives null here instead of an exception.
		return null;
	}
}

/**
 * Find by given location and contract
 * 
 */
public static WsJobChead findByLocationContract(int location, int contract)
{
	HashMap map = new HashMap();
	// The int arguments are boxed into the map under the column names used when the statement was
	// generated.
	map.put("location", location);
	map.put("contract", contract);

	// There is no catch here: JDataNotFoundException must be unchecked, since findByJob catches it
	// and findbyHashMap declares no throws, so a missing row propagates to the caller.
	return findbyHashMap(map, "ws_job_chead.SELECT_BY_LOCATION_CONTRACT");
}
}
