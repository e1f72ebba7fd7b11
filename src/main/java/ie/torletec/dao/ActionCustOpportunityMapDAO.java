/*
 * Wraps one row of the action_cust_opportunity_map table, which holds an action id, an opportunity
 * id and a customer id, in a JDataRow with typed getters and setters. The static block registers
 * the table and an action-id query when the class loads. New objects start as rows in creation.
 * save, virtualSave and cancel move the row through the library's save, snapshot and revert calls,
 * and findByActionId runs the registered query.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Data object class for the table action_cust_opportunity_map
 */
public class ActionCustOpportunityMapDAO
	implements BusinessObject
{
	private static EntityTable thisTable = null;


/**
 * Static initialiser
 * - this block is executed as soon as this class is loaded
 */
	static
	{
		String[] pks = { "id"};
		String sql;
		thisTable = new EntityTable("action_cust_opportunity_map", ActionCustOpportunityMapDAO.class, pks);		
// define mapped statements - one per query required

	    sql = "select * from action_cust_opportunity_map where action_id = :actionId ";
	    // Registered under a string literal that findByActionId repeats rather than a shared
	    // constant, so both literals and the :actionId map key have to be changed together.
	    MappedStatement.registerMS("action_cust_opportunity_map.findByActionId", sql);

	}

/**
 * Associated row object
 */
	private JDataRow myRow = null;
	
//	Constructors

	public ActionCustOpportunityMapDAO()
	{
		// A fresh row is flagged as in creation so that cancel marks it deleted instead of
		// reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);			// establishes that this is a new record to insert
		initialise();
	}
	
	public ActionCustOpportunityMapDAO(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Holding place for any initialisation routines
	 */
	private void initialise()
	{}

// Static finders

	public static final ActionCustOpportunityMapDAO findbyPK(Integer key)
			
	{
		return (ActionCustOpportunityMapDAO)thisTable.loadbyPK(key);
	}	
	
	public static ActionCustOpportunityMapDAO findbyHashMap(HashMap key, String mappedstatement)
	
	{
		return (ActionCustOpportunityMapDAO)thisTable.loadbyHashMap(key, mappedstatement);
	}

// Utilities

	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();		
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	};
	
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A row still in creation is marked deleted; any other row is reverted through myRow.revert.
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			this.setDeleted();
		}
		else
		{
			this.revert();
		}
	}

	/**
	 * Clears the in-creation flag and snapshots the row without calling myRow.save; readyToSave
	 * runs first, so a check added there would also guard this path.
	 */
	public final void virtualSave() 
		throws JDataUserException
	{
		readyToSave();

		myRow.setInCreation(false);
		myRow.snapShot();
	}

// == Getters and Setters ===

    	public final int getActionId()
	{
		return myRow.getInt("action_id");
	}
	
    	public final void setActionId(int i)
	{
		myRow.setInt("action_id", i);
	}

	// Integer version is for where int can be null
	public final void setActionId(Integer i)
	{
		myRow.setInteger("action_id", i);
	}

	public final boolean isnullActionId()
	{
		if (myRow.getColumnValue("action_id") == null)
			return true;
		else
			return false;
	}

    	public final int getId()
	{
		return myRow.getInt("id");
	}

    	public final int getOpportunityId()
	{
		return myRow.getInt("opportunity_id");
	}
	
    	public final void setOpportunityId(int i)
	{
		myRow.setInt("opportunity_id", i);
	}

	// Integer version is for where int can be null
	public final void setOpportunityId(Integer i)
	{
		myRow.setInteger("opportunity_id", i);
	}

	/**
	 * getOpportunityId returns a primitive int and cannot report null, so call this first when the
	 * column may be empty.
	 */
	public final boolean isnullOpportunityId()
	{
		if (myRow.getColumnValue("opportunity_id") == null)
			return true;
		else
			return false;
	}

    	public final int getCustId()
	{
		return myRow.getInt("cust_id");
	}
	
    	public final void setCustId(int i)
		{
			myRow.setInt("cust_id", i);
		}

		// Integer version is for where int can be null
		public final void setCustId(Integer i)
		{
			myRow.setInteger("cust_id", i);
		}

		public final boolean isnullCustId()
		{
			if (myRow.getColumnValue("cust_id") == null)
				return true;
			else
				return false;
		}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Called first by both save and virtualSave; its body is empty, so neither path performs any
	 * checks before saving or snapshotting.
	 */
	private final void readyToSave()
		throws JDataUserException
  	{
	}

	@Override
	public final void save() 
	   throws JDataUserException
	{
		readyToSave();
		
		myRow.save();		
	}	

	@Override
	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Puts the id under 'actionId' to bind the :actionId placeholder; unlike the contact lookup in
	 * ActeeMapDAO, no exception is caught here, so whatever findbyHashMap throws when nothing
	 * matches reaches the caller.
	 */
	public static ActionCustOpportunityMapDAO findByActionId(int id) {
		HashMap map= new HashMap();
		map.put("actionId", id);
		return ActionCustOpportunityMapDAO.findbyHashMap(map, "action_cust_opportunity_map.findByActionId");
	}
}
