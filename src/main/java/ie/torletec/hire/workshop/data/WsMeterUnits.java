package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;

/**
 * Business object for one row of ws_meter_units; every getter and setter reads or writes the
 * wrapped JDataRow, so the object holds no column state of its own.
 */
public class WsMeterUnits implements BusinessObject 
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
		// The "nsuk" key column named here is the one findbyPK looks up, so the two must stay in
		// step.
		thisTable = new EntityTable("ws_meter_units", WsMeterUnits.class, pks);
	}

	/**
	 * Constructs a WsMeterUnits object.
	 * Will create a JDataRow in the table for this object, and so is used to create a new one.
	 * The creation of a JDataRow implies that there is an insertion of the row in the database when the row is saved.
	 */
	public WsMeterUnits()
	{
		// first create a row for the table ws_meter_units
		myRow = new JDataRow( thisTable );
		// Marking the row in creation is what makes cancel() delete it rather than revert it.
		myRow.setInCreation( true );
		
		initialise();
	}
	
	/**
	 * Wraps an existing row of ws_meter_units.
	 */
	public WsMeterUnits( JDataRow dr )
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
		setDescription("");
	}
	
	
	//
	// Static Class operations
	//
	
	public static final WsMeterUnits findbyPK( Integer key )
	{
		return (WsMeterUnits)thisTable.loadbyPK( key );
	}
	
	public static WsMeterUnits findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsMeterUnits)thisTable.loadbyHashMap(key, mappedstatement);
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
		// Equality is decided by the row, so a WsMeterUnits compared with another object gives
		// whatever JDataRow.equals gives for that argument.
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
   		// The flag must be cleared before the snapshot so that a later cancel() reverts to these
   		// values and does not delete the row.
   		myRow.setInCreation(false);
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
	
	
	public final boolean isnullDescription()
	{
		// Tests the raw column value, because getDescription alone cannot tell a null column from
		// whatever getString gives for it.
		if (myRow.getColumnValue("description") == null)
			return true;
		else
			return false;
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

		
 	/**
 	 * Passing a null map with the named query "ws_meter_units.SELECT_ALL" returns every row of the
 	 * table.
 	 */
 	public static List listAllMeterUnits( )
	{
		 // this does a find by HashMap with a null hashmap and passes in a named query
		 return thisTable.buildList(null, "ws_meter_units.SELECT_ALL");
	}
	
	public static DCSComboBoxModel getMeterUnitsCBM() 
	{
		// The combo box shows the "description" column of each meter unit.
		return 	Helper.buildCBM(listAllMeterUnits(), "description");

	}

}
