package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Business object over one ws_jtemp_tasks row, keyed by nsuk.
 */
public class WsJtempTasks implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow		   myRow = null;
	
	static
	{
		//Set up the primary key
 		String[] pks = {"nsuk"};
 		
		//Create the EntityTable
		thisTable = new EntityTable("ws_jtemp_tasks",WsJtempTasks.class, pks);

	}
	
	
	/**
	 * Default Constructor
	 */
 	public WsJtempTasks()
 	{
 		// New rows start in creation, so cancel() marks them deleted instead of reverting.
 		myRow = new JDataRow( thisTable );
 		myRow.setInCreation(true);
 		initialise();
 	}
 	/**
 	 * Constructor from a JDataRow.
 	 */
 	public WsJtempTasks(JDataRow dr)
 	{
 		myRow = dr;
 	}
 	
 	private void initialise()
 	{
 	}	
 	
 	
 	// Static Finders
 	public static final WsJtempTasks findbyPK( java.lang.Integer key)
 	{
 		return (WsJtempTasks) thisTable.loadbyPK(key);
 	}
 	public static WsJtempTasks findbyHashMap( HashMap key, String mappedStatement)
 	{
 		return (WsJtempTasks) thisTable.loadbyHashMap(key,mappedStatement);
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
 		// Marks the row as loaded and snapshots it without any database write.
 		readyToSave();
 		myRow.setInCreation(false);
 		myRow.snapShot();
 	}
 	
 	public final int getRequiredSkill()
 	{
		// A null skill reads back as whatever getInt gives for null; check isnullRequiredSkill
		// first.
		return( myRow.getInt("required_skill"));
 	}
	public final void setRequiredSkill(int i)
	{
		myRow.setInt("required_skill", i);
	}
	public final void setRequiredSkill(Integer i)
	{
		myRow.setInteger("required_skill", i);
	}
	public final boolean isnullRequiredSkill()
	{
		if (myRow.getColumnValue("required_skill") == null)
			return(true);
		return(false);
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
	
	public final int getNote()
 	{
		// A null note reads back as whatever getInt gives for null; check isnullNote first.
		return( myRow.getInt("note"));
 	}
	public final void setNote(int i)
	{
		myRow.setInt("note", i);
	}
	public final void setNote(Integer i)
	{
		myRow.setInteger("note", i);
	}
	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return(true);
		return(false);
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
	
 }
