package ie.torletec.hire.employee.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * WorkerRole.
 * 
 */
public class WorkerRole implements BusinessObject
{
	/**
	 * Entity Table def
	 */
	private static EntityTable thisTable = null;
	
	/**
	 * Role names used as lookup keys; getRoleByName and WorkerRoleValidation.getInstance take
	 * these exact strings, case included.
	 */
	public static final String SCAFFOLDER = "Scaffolder";
	public static final String TEAM_LEADER = "TeamLeader";
	public static final String CONTRACTOR = "Contractor";
	public static final String ENGINEER = "Engineer";
	public static final String TREESURGEON = "TreeSurgeon";
	
	/**
	 * Register the MappedStatements
	 */
	static
	{
		// The primary key is the single column nsuk; findbyPK passes its key straight to loadbyPK
		// on this table.
		String[] pks = {"nsuk"};
	
	    thisTable = new EntityTable("worker_role",WorkerRole.class, pks);
	    
	    // Registered once when the class loads, so getRoleByName can use the statement from the
	    // first call.
	    MappedStatement.registerMS("WorkerRole.findByName",
				"select * from worker_role where role=:roleName");
	    
	}
		
		private static final String STMT_FIND_BY_NAME = "WorkerRole.findByName";
	    private JDataRow  myRow = null;
		/**
		 * Static and unsynchronised, shared by every caller; a cached entry is never evicted or
		 * refreshed, so later edits to a role row are not seen through getRoleByName.
		 */
		private static HashMap<String, WorkerRole> _roleCache= new HashMap<String, WorkerRole>();
		
		/**
		 * empty constructor
		 * This constructor creates a new row and attaches it to itself.
		 * The row then become records in the database when the save() method is called.
		 */
		public WorkerRole()
		{
			// A fresh row is flagged in creation, so cancel() deletes it rather than reverting it.
			myRow = new JDataRow(thisTable);
			myRow.setInCreation(true);
			initialise();
		}
		
		/**
		 * Constructor
		 * @param a Row of data that this object will represent 
		 */
		public WorkerRole(JDataRow dr) 
		{
			myRow = dr;
		}
		
		private void initialise(){};
		
	    /**
	     * find by its Primary Key.
		 * @return this Object populated by the record corresponding to the supplied primary key.
		 */
		public static final WorkerRole findbyPK( Integer key) 
		{
			return (WorkerRole) thisTable.loadbyPK(key);
		}
		
		/**
		 * find by a mappedStatement and supporting HashMap of params
		 * @return WorkerRole or throws NotFoundException
		 */
		public static WorkerRole findbyHashMap(HashMap key, String mappedstatement)
		{
			return (WorkerRole) thisTable.loadbyHashMap(key, mappedstatement);
		}
		
		/**
		 * Set this row to be deleted
		 */
		public final void setDeleted()
		{
			myRow.setDeleted();
		}
		
		
		public final void unDelete()
		{
			myRow.unDelete();
		}
		/**
		 *  @return true if this record is deleted
		 */
	    public final boolean isDeleted()
	    {
			return myRow.isDeleted();
	    }
	    
		/**
		 * Set this objects JDataRow
		 */

	    public void setRow(JDataRow row)
	    {
			myRow = row;
	    }
	    
	    /**
		 * Get this objects JDataRow
		 */

	    public JDataRow getRow()
	    {
			return myRow;
	    }
	    
		/**
		 * return the Table definition for this entity
		 */	
		public static EntityTable getET()
		{
			return thisTable;
		}
		
		public boolean equals(Object o)
	    {
		    // Compares the wrapped row with the argument itself, not with the argument's row.
		    return myRow.equals(o);
	    }
	    
	    /**
		 * revert: undo any changes to this row
		 */
		public void revert()
		{
			myRow.revert();
		}
		
		/**
		 * if currently in creation: setDeleted
		 * else revert
		 */
		 
		public final void cancel()
		{
			if (isInCreation())
				setDeleted();
			else
				revert();
		}
		
		/**
		 * perform JDataRow snapShot
		 */
		public final void virtualSave() throws JDataUserException
		{
			readyToSave();
		
			// Clearing the flag first means a later cancel() reverts to this snapshot instead of
			// deleting the row.
			myRow.setInCreation(false);
			myRow.snapShot();

		}
  /* generated methods - start***********************************************/
	
	
	/** 
	 * get the desc field
	 * return String
	 */
	public final String getDesc()
	{
		return myRow.getString("desc");
	}
	/** 
	 * set the desc field
	 */
	public final void setDesc(String desc)
	{
		myRow.setString("desc", desc);
	}
	
	/** 
	 * @return true if the desc field is null
	 */
	public final boolean isnullDesc()
	{
	   if(myRow.getColumnValue("desc") == null )
			return true;
		return false;
	}
	
	/** 
	 * get the role field
	 * return String
	 */
	public final String getRole()
	{
		return myRow.getString("role");
	}
	/** 
	 * set the role field
	 */
	public final void setRole(String role)
	{
		myRow.setString("role", role);
	}
	
	/** 
	 * get the nsuk field
	 * return int
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	
	
	/**
	 * @return true if the row is currently in creation
	 * (i.e. we are creating a new record with this BO)
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	/**
	 * Return true if this object represents a persistent record
	 */	
	public boolean isPersistent()
	{
	   return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
		
	}
	/**
	 * save in any context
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
		 * Answers the role with exactly this name, loading it once and then serving it from the
		 * cache; an unknown name throws JDataRuntimeException.
		 */
		public static WorkerRole getRoleByName(String role)
		{
			// A name is cached only after a successful lookup, so an unknown name queries the
			// database again on every call.
			if (_roleCache.containsKey(role))
			{
				return _roleCache.get(role);
			}
		
			WorkerRole r = null;
			try
			{
				HashMap keys = new HashMap();
				keys.put("roleName", role);
				r = WorkerRole.findbyHashMap(keys, STMT_FIND_BY_NAME);
				// Only reached when the find returns without throwing.
				_roleCache.put(role, r);
			}
			catch (JDataNotFoundException e)
			{
				throw new JDataRuntimeException("Role '" + role + "' not defined");
			}
			
			return r;
		}
		
		private static final String STMT_GET_ALL = "WorkerRole.GET_ALL";
	    
	    /**
	     * Returns a List of all WorkerRole elements, alphabetically sorted on Role Name
	     * 
	     * @return List of WorkerRole
	     */
		public static List<WorkerRole> getAll()
		{
			// Registered lazily on first use, as the static block only registers the find-by-name
			// statement.
			if (!MappedStatement.isRegisteredMS(STMT_GET_ALL))
			{
				MappedStatement.registerMS(STMT_GET_ALL,
					"select * from worker_role order by role asc");
			}
			
			// The statement takes no parameters, so an empty map is passed.
			return WorkerRole.getET().buildList(new HashMap(), STMT_GET_ALL);
		}
}
