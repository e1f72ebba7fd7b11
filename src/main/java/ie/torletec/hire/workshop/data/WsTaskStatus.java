package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

import java.util.HashMap;

/**
 * Business object for one row of ws_task_status; the constants below hold the fixed statuses
 * loaded from the table.
 */
public class WsTaskStatus implements BusinessObject, Describable
{
	/**
	 * My EntityTable description - the static member of the class and the means of 
	 * accessing table-level operations, such as finds. 
	 */  
	private static EntityTable thisTable;

	/**
	 * Each constant is null if its key is missing from ws_task_status when the class loads.
	 */
	public static final WsTaskStatus UNASSIGNED;
	public static final WsTaskStatus ASSIGNED;
	public static final WsTaskStatus IN_PROGRESS;
	public static final WsTaskStatus SUSPENDED;
	public static final WsTaskStatus CANCELLED;
	public static final WsTaskStatus POSTPONED;
	public static final WsTaskStatus COMPLETE;
	public static final WsTaskStatus SURVEY_DONE;
	public static final WsTaskStatus QUOTE_ACCEPTED;
	public static final WsTaskStatus JOB;
	public static final WsTaskStatus AUTHORIZATION_NEEDED;
	public static final WsTaskStatus AUTHORIZED;
	public static final WsTaskStatus PARTSIN;
	
	/**
	 * Used to hold the columns data for the object.
	 * All getters get their data from this row
	 * All setters set the data in the row.
	 * The save() operation is implemented by the row.
	 */	
	private JDataRow myRow = null;
	
	/**
	 * Static initialisation. Instantiates the static data member of the class
	 * and loads the well-known statuses.
	 */
	static
	{
		String[]  pks = { "nsuk" };
		// The table must be built before the findbyPK calls below, because they go through it.
		thisTable = new EntityTable("ws_task_status", WsTaskStatus.class, pks);
		
		// Every constant is read from the database when the class is first used, so the class
		// cannot load without database access.
		UNASSIGNED = findbyPK(1);
		ASSIGNED = findbyPK(2);
		IN_PROGRESS = findbyPK(3);
		SUSPENDED = findbyPK(4);
		CANCELLED = findbyPK(5);
		POSTPONED = findbyPK(6);
		COMPLETE = findbyPK(7);
		SURVEY_DONE = findbyPK(101);
		QUOTE_ACCEPTED = findbyPK(102);
		JOB = findbyPK(103); 
		AUTHORIZATION_NEEDED = findbyPK(104); 
		AUTHORIZED = findbyPK(105); 
		// PARTSIN uses key 8, a key listed out of numeric order with the others.
		PARTSIN = findbyPK(8); 
		
	}

	/**
	 * Constructs a WsTaskStatus object.
	 * Will create a JDataRow in the table for this object, and so is used to create a new one.
	 * The creation of a JDataRow implies that there is an insertion of the row in the database when the row is saved.
	 */
	public WsTaskStatus()
	{
		// first create a row for the table ws_task_status
		myRow = new JDataRow( thisTable );
		// Marking the row in creation is what makes cancel() delete it rather than revert it.
		myRow.setInCreation( true );
		
		initialise();
	}
	
	/**
	 * Wraps an existing row of ws_task_status.
	 */
	public WsTaskStatus( JDataRow dr )
	{
		// The row is used as given, with no in-creation flag set, so cancel() on it reverts.
		myRow = dr;
	}
	
	/**
	 * Any initialising operations
	 *
	 */
	private void initialise()
	{
	}
	
	
	//
	// Static Class operations
	//
	
	public static final WsTaskStatus findbyPK( Integer key )
	{
		return (WsTaskStatus)thisTable.loadbyPK( key );
	}
	
	public static WsTaskStatus findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsTaskStatus)thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	
	// Getters and setters and instance methods
	//
	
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

	public void setRow( JDataRow row )
	{
		myRow = row;
	}
	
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
	public boolean equals( Object o )
	{
		// Equality is delegated to the row, so comparing with a constant holds only where
		// JDataRow.equals says so.
		return myRow.equals( o );
	}
	
	  public void revert()
	  {
		myRow.revert();	
	  }
    
	  
	    /*
	     * cancel()
	     * Note that the cancel operation is not delegated to the row to implement.
	     */  
	  public final void cancel()
	  {
		  // A row never saved has nothing to revert to, so cancelling it marks it deleted instead.
		  if (this.isInCreation())
			  setDeleted();
		  else
			  revert();
	  }
	

   /*
    * virtualSave()
    * This is like a presave.
    * Sets the flag for this row to a not in-creation.
    * Also takes a snapShot() of the row to say that the values in the row 
    * now reflect the values in the database.
    */
   public final void virtualSave() throws JDataUserException
   {
   		readyToSave();
   		// The flag is cleared before the snapshot so a later cancel() reverts rather than deletes.
   		myRow.setInCreation( false );
   		myRow.snapShot();
   }
		
	public final String getDescription( )
	{
		return myRow.getString("description");
	}
			
	public final void setDescription( String description ) 
	{
   		myRow.setString("description", description);
   	}
	
	
			
	
	public final int getNsuk( )
	{
		return myRow.getInt("nsuk");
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
	 * readyToSave()
	 * A final private method enforcing operations that need to be done before Save or virtualSave can occur.
	 */  
	private final void readyToSave() throws JDataUserException
	{
	}


   @Override
   public final void save() throws JDataUserException
   {
	   	readyToSave();
   		myRow.save();
   }
   		
	@Override
	public String toString()
	{
		return myRow.toString();
	}

}
