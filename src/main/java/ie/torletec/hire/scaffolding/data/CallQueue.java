/*
 * Wraps one row of the call_queue table, keyed by nsuk, and reads and writes every column through
 * that single JDataRow. A new instance flags its row as in creation and defaults call_success to
 * "N". A row loaded elsewhere is wrapped as it is. cancel() either marks the row deleted or
 * reverts it, depending on whether it is still in creation. virtualSave() clears that flag and
 * snapshots the row without writing it. getTeamLeader() and getCaller() cache the linked Worker
 * and Operator and reload each one when its key column no longer matches the cached object.
 */
package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Operator;
import ie.torletec.hire.employee.data.Worker;

import java.util.Date;
import java.util.HashMap;

public class CallQueue implements BusinessObject
{
	/**
	 * Shared by all instances and built once in the static block; findbyPK, findbyHashMap and
	 * getET all go through it.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks =
		{
		"nsuk"};
		thisTable = new EntityTable("call_queue", CallQueue.class,
				pks);
	}
	// data access objects start as null and are
	// loaded on demand by their getters

	private Worker teamLeader = null;
	private Operator operator = null;

	private JDataRow myRow = null;

	public CallQueue()
	{
		myRow = new JDataRow(thisTable);
		// The flag must be set before initialise() so that cancel() treats this object as new and
		// deletes it instead of reverting.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Skips initialise(), so a loaded row keeps its stored call_success instead of being reset to
	 * "N".
	 */
	public CallQueue(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
		// method for setting column (or other)
		// defaults
		// for all of these method initialise sections
		// the call is from the constructor methods
		
		// set values
		this.setCallSuccess("N");
	}

	public static final CallQueue findbyPK(Integer key)
	{
		return ((CallQueue) thisTable.loadbyPK(key));
	}

	public static CallQueue findbyHashMap(HashMap key, String mappedstatement)
	{
		return ((CallQueue) thisTable.loadbyHashMap(key, mappedstatement));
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

	public final void cancel()
	{
		// A row never saved or virtually saved is marked deleted. Any other row is reverted.
		if (this.isInCreation())
		{
			this.setDeleted();
		}
		else
		{
			this.revert();
		}
	}

    public final void virtualSave()
                            throws JDataUserException
    {
        readyToSave();
        // Clearing the flag makes a later cancel() take the revert branch rather than the delete
        // branch.
        myRow.setInCreation(false);
        myRow.snapShot();
    }

	public final String getNotes()
	{
		return myRow.getString("notes");
	}

	public final void setNotes(String notes)
	{
		myRow.setString("notes", notes);
	}

	public final boolean isnullNotes()
	{
		if (myRow.getColumnValue("notes") == null)
		{
			return true;
		}
		return false;
	}

	public final Date getTimeLastCalled()
	{
		return myRow.getDate("time_last_called");
	}

	public final void setTimeLastCalled(Date timeLastCalled)
	{
		myRow.setDate("time_last_called", timeLastCalled);
	}

	public final boolean isnullTimeLastCalled()
	{
		if (myRow.getColumnValue("time_last_called") == null)
		{
			return true;
		}
		return false;
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final short getCalledById()
	{
		return myRow.getshort("called_by_id");
	}

	public final void setCalledById(short calledById)
	{
		myRow.setshort("called_by_id", calledById);
	}

	/**
	 * Wrapper overload that goes through setShort instead of setshort.
	 */
	public final void setCalledById(Short calledById)
	{
		myRow.setShort("called_by_id", calledById);
	}

	public final boolean isnullCalledById()
	{
		if (myRow.getColumnValue("called_by_id") == null)
		{
			return true;
		}
		return false;
	}

	public final int getTeamLeaderId()
	{
		return myRow.getInt("team_leader_id");
	}

	public final void setTeamLeaderId(int teamLeaderId)
	{
		myRow.setInt("team_leader_id", teamLeaderId);
	}

	public final Date getCallingDate()
	{
		return myRow.getDate("calling_date");
	}

	public final void setCallingDate(Date callingDate)
	{
		myRow.setDate("calling_date", callingDate);
	}

	public final String getCallSuccess()
	{
		return myRow.getString("call_success");
	}

	public final void setCallSuccess(String callSuccess)
	{
		myRow.setString("call_success", callSuccess);
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Both save() and virtualSave() call this first, so any check added here runs before either
	 * one acts on the row.
	 */
	private final void readyToSave()
			throws JDataUserException
	{
	}

	public final void save()
			throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}
	
	public Worker getTeamLeader()
	{
		// Reloads when nothing is cached or the key has changed. For example, after
		// setTeamLeaderId(7), a cached worker with nsuk 5 is replaced by Worker.findbyPK(7).
		if(teamLeader == null || teamLeader.getNsuk()!= this.getTeamLeaderId())
			teamLeader = Worker.findbyPK(new Integer(getTeamLeaderId()));

		return teamLeader;
	}
	
	public Operator getCaller()
	{
		// Same check as getTeamLeader, comparing the cached operator's getCod() with called_by_id.
		if(operator == null || operator.getCod()!= this.getCalledById())
			operator = Operator.findbyPK(new Short(getCalledById()));

		return operator;
	}


}
