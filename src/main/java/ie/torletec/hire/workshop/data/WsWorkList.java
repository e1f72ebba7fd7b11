/*
 * Wraps one row of the ws_work_list table, keyed by work_list_no, with typed accessors for its
 * creator, assignee, location and creation date and time columns. The static block also registers
 * a relationship to WsJob, and getJobs reads the jobs linked through it. getAssignedToName and
 * getLocationName turn the stored ids into display names by looking up a Worker or a Depot. The
 * lifecycle matches the other row wrappers: new rows start in creation, cancel deletes or reverts
 * by that flag, and virtualSave snapshots the row without saving it.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.torletec.hire.employee.data.Worker;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WsWorkList implements BusinessObject
{
	/**
	 * One EntityTable shared by every instance and by the static finders, set once in the static
	 * block.
	 */
	transient private static EntityTable thisTable = null;
	private JDataRow myRow = null;
	
	static 
	{
		String[] pks =
		{
            "work_list_no"
		};
		thisTable = new EntityTable("ws_work_list", WsWorkList.class, pks);
		
		
		// Pairs this table's work_list_no with the work_list column of WsJob; getJobs depends on
		// this registration having been made.
		HashMap foreignKey = new HashMap();
			     	foreignKey.put("work_list_no", "work_list");
			     	thisTable.addRelationship(WsJob.class, foreignKey, null);
			     	
		
	}

	public WsWorkList()
	{
		myRow = new JDataRow(thisTable);
		// Marked in creation so that cancel deletes rather than reverts until save or virtualSave
		// runs.
		myRow.setInCreation(true);	 		
		initialise();
	}

	public WsWorkList(JDataRow dr)
	{
		// An adopted row keeps its own state, and initialise is not run for it.
		myRow = dr;
	}
	 
    /**
     * No columns are given starting values, so a new row holds whatever a fresh JDataRow provides.
     */
    private void initialise()
    {
        	}

 	
	 	
	public static final WsWorkList findbyPK(Integer key)
	{
		return (WsWorkList)thisTable.loadbyPK(key);
	}
	public static WsWorkList findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsWorkList)thisTable.loadbyHashMap(key, mappedstatement);
	}

	final public void setDeleted()
	{
		myRow.setDeleted();
	}

	final public void unDelete()
	{
		myRow.unDelete();
	}

	final public boolean isDeleted()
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
	
	final public void cancel()
	{
		// A row that was never saved is marked deleted, and any other row is reverted.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}
	
    final public void virtualSave()	throws JDataUserException
	{
		readyToSave();
		// After this, isInCreation is false, so a later cancel reverts instead of deleting.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

		    
	final public int getCreatedBy()
	{
		return myRow.getInt("created_by");
	}

    final public void setCreatedBy(int i)
    {
       	myRow.setInt("created_by", i);
    }
    /**
     * The Integer overloads write through setInteger, and the isnull checks read the raw column
     * value rather than the int from the getters.
     */
    final public void setCreatedBy(Integer i)
    {
       	myRow.setInteger("created_by", i);
    }
	final public boolean isnullCreatedBy()
	{
		if (myRow.getColumnValue("created_by") == null)
			return true;
		else
			return false;
	}
	    
	final public int getAssignedTo()
	{
		return myRow.getInt("assigned_to");
	}

    final public void setAssignedTo(int i)
    {
       	myRow.setInt("assigned_to", i);
    }
    final public void setAssignedTo(Integer i)
    {
       	myRow.setInteger("assigned_to", i);
    }
	final public boolean isnullAssignedTo()
	{
		if (myRow.getColumnValue("assigned_to") == null)
			return true;
		else
			return false;
	}
	    
	final public int getWorkListNo()
	{
		return myRow.getInt("work_list_no");
	}

    final public void setWorkListNo(int i)
    {
       	myRow.setInt("work_list_no", i);
    }

	    
	/**
	 * The location is stored as a short; getLocationName widens it to int for the Depot lookup.
	 */
	final public short getLocation()
	{
		return myRow.getshort("location");
	}

    final public void setLocation(short i)
    {
       	myRow.setshort("location", i);
    }

	    
	final public Date getTimeCreated()
	{
		return myRow.getDate("time_created");
	}

    final public void setTimeCreated(Date i)
    {
       	myRow.setDate("time_created", i);
    }
	final public boolean isnullTimeCreated()
	{
		if (myRow.getColumnValue("time_created") == null)
			return true;
		else
			return false;
	}
	    
	final public Date getDateCreated()
	{
		return myRow.getDate("date_created");
	}

    final public void setDateCreated(Date i)
    {
       	myRow.setDate("date_created", i);
    }
	final public boolean isnullDateCreated()
	{
		if (myRow.getColumnValue("date_created") == null)
			return true;
		else
			return false;
	}
	    

	
	final public boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
		return ;
	}

	final public void save() 	throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}
	
	public List<WsJob> getJobs()
	{
		// Returns the WsJob rows linked through the relationship registered in the static block.
		return myRow.getRelations(WsJob.class);
	}
	
	/**
	 * Yields the worker's name when found, an empty string on JDataNotFoundException, and null
	 * when findbyPK returns null or any other Throwable occurs; the return in finally means no
	 * exception leaves this method.
	 */
	public String getAssignedToName()
	{
		String description = null;
		try
		{
			Worker w = Worker.findbyPK(getAssignedTo());
			if (w != null)
				description = w.getName();
		}
		catch (JDataNotFoundException notFound)
		{
			description = "";
		}
		catch (Throwable e)							{			}			
		finally	{			return description;		}
	}
	
	/**
	 * Same pattern as getAssignedToName: depot name, empty string when the depot is not found,
	 * otherwise null, and every exception is absorbed by the return in finally.
	 */
	public String getLocationName()
	{
		String description = null;
		try
		{
			Depot dep = Depot.findbyPK((int) getLocation());
			if (dep != null)
				description = dep.getName();
		}
		catch (JDataNotFoundException notFound)
		{
			description = "";
		}
		catch (Throwable e)							{			}			
		finally	{			return description;		}
	}	

	
}
