package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;
import java.util.List;

/**
 * Business object for one row of ws_named_meter; all column data is held in the wrapped JDataRow.
 */
public class WsNamedMeter implements BusinessObject 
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
		String[]  pks = { "nsuk" };
		thisTable = new EntityTable("ws_named_meter", WsNamedMeter.class, pks);
	}

	/**
	 * Constructs a WsNamedMeter object.
	 * Will create a JDataRow in the table for this object, and so is used to create a new one.
	 * The creation of a JDataRow implies that there is an insertion of the row in the database when the row is saved.
	 */
	public WsNamedMeter()
	{
		// first create a row for the table ws_named_meter
		myRow = new JDataRow( thisTable );
		// Marking the row in creation is what makes cancel() delete it rather than revert it.
		myRow.setInCreation( true );
		
		initialise();
	}
	
	/**
	 * Wraps an existing row of ws_named_meter.
	 */
	public WsNamedMeter( JDataRow dr )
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
	
	public static final WsNamedMeter findbyPK( Integer key )
	{
		return (WsNamedMeter)thisTable.loadbyPK( key );
	}
	
	public static WsNamedMeter findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsNamedMeter)thisTable.loadbyHashMap(key, mappedstatement);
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
   		// The flag is cleared before the snapshot so the snapshot is taken of a row no longer in
   		// creation.
   		myRow.setInCreation( false );
   		myRow.snapShot();
   }
		
	public final String getMeterName( )
	{
		return myRow.getString("meter_name");
	}
			
	public final void setMeterName( String meterName ) 
	{
   		myRow.setString("meter_name", meterName);
   	}
	
	
			
	
	public final int getNsuk( )
	{
		return myRow.getInt("nsuk");
	}
			
	/**
	 * Returns an int, so a null meter_type column cannot be told apart here from the value getInt
	 * gives for null.
	 */
	public final int getMeterType( )
	{
		return myRow.getInt("meter_type");
	}
			
	public final void setMeterType( int meterType ) 
	{
   		myRow.setInt("meter_type", meterType);
   	}
	
	
			
	
	public final boolean isResetAllowed( )
	{
		return myRow.getBoolean("reset_allowed");
	}
			
	public final void setResetAllowed( boolean resetAllowed ) 
	{
   		myRow.setBoolean("reset_allowed", resetAllowed);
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

		
	/**
	 * Passing a null map with the named query "ws_named_meter.SELECT_ALL" returns every row of the
	 * table.
	 */
	public static List listAllNamedMeters() 
	{
		// this does a find by HashMap with a null hashmap and passes in a named query
		return thisTable.buildList(null, "ws_named_meter.SELECT_ALL");
	}
	
	public WsMeterType getMeterTypeObject()
	{
		// Zero or a negative meter type is taken to mean no type is set, so no lookup is made and
		// null is returned.
		if ( getMeterType() <= 0 )
			return null;
		
		// Looks the type up on every call; the result is not cached.
		return WsMeterType.findbyPK(new Integer(getMeterType())); 
	}
	
}
