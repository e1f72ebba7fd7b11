package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;

public class WsJobType implements BusinessObject, Describable
{
	/**
	 * Public and not final, so any code can reassign this id.
	 */
	public static int POST_HIRE_INSPECTION = 1;
	
	private static EntityTable thisTable;
	private JDataRow		   myRow = null;
	static
	{
		//Set up the primary key
 		String[] pks = {"nsuk"};
 		
		//Create the EntityTable
		thisTable = new EntityTable("ws_job_type",WsJobType.class, pks);

	}
	
	
	/**
	 * Default Constructor
	 */
 	public WsJobType()
 	{
 		// New rows start in creation, so cancel() marks them deleted instead of reverting.
 		myRow = new JDataRow( thisTable );
 		myRow.setInCreation(true);
 		initialise();
 	}
 	/**
 	 * Constructor from a JDataRow.
 	 */
 	public WsJobType(JDataRow dr)
 	{
 		myRow = dr;
 	}
 	
 	private void initialise()
 	{
 	}	
 	
 	
 	// Static Finders
 	public static final WsJobType findbyPK( java.lang.Integer key)
 	{
 		return (WsJobType) thisTable.loadbyPK(key);
 	}
 	public static WsJobType findbyHashMap( HashMap key, String mappedStatement)
 	{
 		return (WsJobType) thisTable.loadbyHashMap(key,mappedStatement);
 	}
 	
 	/**
 	 * BO 'deletion'
 	 */
 	public final void setDeleted()
 	{
 		myRow.setDeleted();
 	}
 	/**
 	 * BO undeletion
 	 */
 	final public void unDelete()
 	{
 		myRow.unDelete();
 	}
 	/**
 	 * BO 'deleted' query
 	 */
 	public final boolean isDeleted()
 	{
 		return( myRow.isDeleted());
 	}

 	/**
 	 * For extension to the object
 	 */
 	public void setRow(JDataRow row)
 	{
 		myRow = row;
 	}
 	/**
 	 * For extension to the object
 	 */
 	public JDataRow getRow()
 	{
 		return myRow;
 	}
 	/**
 	 * Accessor for the thisTable variable
 	 */
 	static public EntityTable getET()
 	{
 		return thisTable;
 	}
 	
	/**
	 * boolean equal to compare two different objects
	 */
	public boolean equals(Object o)
	{
		// Compares the row with the argument as given, not with the other object's row.
		return( this.myRow.equals(o));
	}
	
 	/**
 	 * BO Revertion
 	 */
 	public void revert()
 	{
 		myRow.revert();
 	}
 	
 	/**
 	 * Undoes the effects of calling an accessor
 	 */
 	public final void cancel()
 	{
 		// Unsaved rows can only be discarded; loaded rows roll back to their snapshot.
 		if(isInCreation())
		{
 	 		// Item at time of creation or non persistant item was modified
 			setDeleted();
		}
 		else
 		{
 	 		// parts of row already updated.
 	 		revert();
 		}
 	}
 	
 	/**
 	 * Sets the row to the state as if it had just been loaded from the database
 	 */
 	public final void virtualSave() throws JDataUserException
 	{
 		readyToSave();
 		myRow.setInCreation(false);
 		myRow.snapShot();
 	}
 	
 	public final String getDescription()
 	{
		return( myRow.getString("description"));
 	}
	public final void setDescription(String i)
	{
		myRow.setString("description", i);
	}
	
	public final int getNsuk()
 	{
		return( myRow.getInt("nsuk"));
 	}
	
	
	/**
	 * BO creation
	 */
	public final boolean isInCreation()
 	{
 		return( myRow.isInCreation());
 	}
	/**
	 * BO persistance
	 */
	public boolean isPersistent()
 	{
 		return(myRow.isPersistent());
 	} 

 	/**
 	 * BO: Must be called before attempting to save this object
 	 */
 	private final void readyToSave() throws JDataUserException
 	{
 	}
 	
 	/**
	 * BO save method
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		
		myRow.save();
		
	}
	
	public String toString()
	{
		return( myRow.toString());
	}
	
	public static List listAll()
	{
		return( thisTable.listAll());
	}
	
	public static DCSComboBoxModel getJobTypeCBM()
	{
		// Description is used both as the combo key and as its display text.
		return getET().getComboModel("description", "description", true);
	}
	
	/**
	 * Return the Workshop JobType object for the JobTypeID with static
	 * cache mechanism
	 */
	private static HashMap _cache = new HashMap();
	/**
	 * Static cache shared by all callers and never cleared, so later edits or deletes of a job
	 * type aren't seen here.
	 */
	public static WsJobType getJobType(int typeId)
	{
		// Id 0 means no job type and returns null without a lookup or a cache entry.
		if(typeId == 0)
		{
			return null;
		}
		
		// The int is boxed to Integer for the map, so get and put use the same key.
		if (_cache.containsKey(typeId))
		{
			return (WsJobType)_cache.get(typeId);
		}
		
		WsJobType type = null;
		try
		{
			// A missing id is cached as null, so it is not looked up again even if the row is
			// added later.
			type = WsJobType.findbyPK(typeId);
		}
		catch (JDataNotFoundException e) {
			
		}
		_cache.put(typeId, type);
		
		return type;
	}
	
	public static final String WSJOBTYPE_FIND_BY_DESCRIPTION = "ws_job_type.FindByDescription";
	public static List<WsJobType> getJobTypeByDescription(String description)
	{
		// The statement is registered on first use instead of in the static block.
		if (!MappedStatement.isRegisteredMS(WSJOBTYPE_FIND_BY_DESCRIPTION))
		{
			MappedStatement.registerMS(WSJOBTYPE_FIND_BY_DESCRIPTION, "select * from ws_job_type where description=:description ");
		}
		HashMap key = new HashMap();
	 	key.put("description", description);
	 	return getET().buildList(key,WSJOBTYPE_FIND_BY_DESCRIPTION);
		
	}
}
