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
 * Business object over one ws_meter_type row, keyed by nsuk, linked to a WsMeterUnits row through
 * meter_units.
 */
public class WsMeterType implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow		   myRow = null;
	
	static
	{
		//Set up the primary key
 		String[] pks = {"nsuk"};
 		
		//Create the EntityTable
		thisTable = new EntityTable("ws_meter_type",WsMeterType.class, pks);

 	
	}
	
	
	/**
	 * Default Constructor
	 */
 	public WsMeterType()
 	{
 		// New rows start in creation, so cancel() marks them deleted instead of reverting.
 		myRow = new JDataRow( thisTable );
 		myRow.setInCreation(true);
 		initialise();
 	}
 	/**
 	 * Constructor from a JDataRow.
 	 */
 	public WsMeterType(JDataRow dr)
 	{
 		myRow = dr;
 	}
 	
 	private void initialise()
 	{
 		setDescription("");
 	}	
 	
 	
 	// Static Finders
 	public static final WsMeterType findbyPK( java.lang.Integer key)
 	{
 		return (WsMeterType) thisTable.loadbyPK(key);
 	}
 	public static WsMeterType findbyHashMap( HashMap key, String mappedStatement)
 	{
 		return (WsMeterType) thisTable.loadbyHashMap(key,mappedStatement);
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
 	
 	
 	
 	public final boolean isInCreation()
 	{
 		return( myRow.isInCreation());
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
	
	public final int getMeterUnits()
	{
		return( myRow.getInt("meter_units"));
	}
	public final void setMeterUnits(int i)
	{
		myRow.setInt("meter_units", i);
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
 	
	/**
	 * Returns all of the types of unit measurements
	 * that may be recorded on a unit of plant
	 */
	public static List listAllMeterTypes()
	{
		// Uses a statement name not registered in this class, with no parameters.
		return (thisTable.buildList(null, "ws_meter_type.SELECT_ALL"));
	}
	
	public WsMeterUnits getMeterUnitsObject()
	{
		// Zero or negative units mean none, so no lookup is made and null is returned.
		if (getMeterUnits() <= 0)
			return null;
		
		return WsMeterUnits.findbyPK(new Integer(getMeterUnits()));
	}
	
	public static DCSComboBoxModel getMeterTypesCBM()
	{
		// Combo entries show the description of each meter type.
		return Helper.buildCBM(listAllMeterTypes(), "description");
	}
 }
