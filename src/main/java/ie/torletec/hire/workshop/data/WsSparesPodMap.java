package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Business object for one row of ws_spares_pod_map, linking a spares-used row to a purchase order
 * detail row.
 */
public class WsSparesPodMap implements BusinessObject 
{
	/**
	 * My EntityTable description - the static member of the class and the means of 
	 * accessing table-level operations, such as finds. 
	 */  
	private static EntityTable thisTable;
		
	/**
	 * Used to hold the columns data for the object.
	 * All getters get their data from this row
	 * All setters set the data in the row.
	 * The save() operation is implemented by the row.
	 */	
	private JDataRow myRow = null;
	
	/**
	 * Static initialisation. Instantiates the static data member of the class.
	 */
	static
	{
		String[]  pks = { "spares_used_id" };
		// The key column is "spares_used_id", so findbyPK takes a spares-used id and gives at most
		// one map row for it.
		thisTable = new EntityTable("ws_spares_pod_map", WsSparesPodMap.class, pks);
	}

	/**
	 * Constructs a WsSparesPodMap object.
	 * Will create a JDataRow in the table for this object, and so is used to create a new one.
	 * The creation of a JDataRow implies that there is an insertion of the row in the database when the row is saved.
	 */
	public WsSparesPodMap()
	{
		// first create a row for the table ws_spares_pod_map
		myRow = new JDataRow( thisTable );
		// Marking the row in creation is what makes cancel() delete it rather than revert it.
		myRow.setInCreation( true );
		
		initialise();
	}
	
	/**
	 * Wraps an existing row of ws_spares_pod_map.
	 */
	public WsSparesPodMap( JDataRow dr )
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
	
	public static final WsSparesPodMap findbyPK( Integer key )
	{
		return (WsSparesPodMap)thisTable.loadbyPK( key );
	}
	
	public static WsSparesPodMap findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsSparesPodMap)thisTable.loadbyHashMap(key, mappedstatement);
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
		// Equality is delegated to the row, so it holds only where JDataRow.equals says so.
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
		
	public final int getPodId( )
	{
		return myRow.getInt("pod_id");
	}
			
	public final void setPodId( int podId ) 
	{
   		myRow.setInt("pod_id", podId);
   	}
	
	
			
	
	public final int getSparesUsedId( )
	{
		return myRow.getInt("spares_used_id");
	}
			
	/**
	 * This column is also the primary key, so changing it on a stored row changes which row the
	 * object stands for.
	 */
	public final void setSparesUsedId( int sparesUsedId ) 
	{
   		myRow.setInt("spares_used_id", sparesUsedId);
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
