/*
 * Wraps one row of the plant_status table, keyed by nsuk, and delegates every accessor and
 * lifecycle call to the held JDataRow. The static block builds the shared EntityTable, which the
 * static status constants then use to load fixed rows when the class is initialised. A new
 * instance stays in creation until virtualSave or save; cancel either drops it or reverts an
 * existing row to its last snapshot.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

import java.util.HashMap;

public class PlantStatus implements BusinessObject, Describable 
 {
	
	/**
	 * Shared by every instance and by the static finders; it is set once in the static block
	 * below.
	 */
	private static EntityTable thisTable = null;

	/**
	 * This block must stay above the constants at the end of the class, because static
	 * initialisers run in text order; placed below them, findbyPK would use a null table.
	 */
	static
	{
		String[] pks =
		{ "nsuk" }

		;
		thisTable = new EntityTable("plant_status", PlantStatus.class, pks);
	}

	/**
	 * Starts an unsaved row flagged as in creation, so cancel deletes it rather than reverting it.
	 */
	public PlantStatus()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a row that is already loaded and leaves its creation flag as the row has it.
	 */
	public PlantStatus(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	/** Find a row based on its Primary Key. */
	public final static PlantStatus findbyPK(Integer key)
	{
		return (PlantStatus)thisTable.loadbyPK(key);
	}

	/**
	 * Find something using a hashmap of parameters
	 */
	public static PlantStatus findbyHashMap(HashMap key,String mappedstatement)
	{
		return (PlantStatus)thisTable.loadbyHashMap(key,mappedstatement);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	private JDataRow myRow = null;

	public void setRow(JDataRow row)
	{
		this.myRow = row;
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

	/**
	 * Either delete or revert the current row depending on whether it already
	 * exists in the database (delete if <Em>not</EM> exists in db).
	 */
	public final void cancel()
	{
		// A row still in creation has no database copy to revert to, so it is only marked deleted.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/** Sets the flag inCreation to false, and freezes the row. */
	public final void virtualSave() throws JDataUserException
	{
		// The creation flag is cleared before the snapshot, so a later cancel reverts to this
		// state instead of deleting.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	// START COLUMN ACCESSORS
	public final String getDescription()
	{
		return myRow.getString("description");
	}
	public final void setDescription(java.lang.String value)
	{
		myRow.setString("description", value);
	}
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	// END COLUMN ACCESSORS

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Hook run before saving; does nothing here.
	 */
	private final void readyToSave() throws JDataUserException
	{

	}

	/**
	 * Saves the underlying row.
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
	 * Each constant is fetched through findbyPK during class initialisation; if a lookup throws,
	 * initialisation of the class fails.
	 */
	public static final PlantStatus AVAILABLE = PlantStatus.findbyPK(1);
	public static final PlantStatus ON_HIRE = PlantStatus.findbyPK(2);
	public static final PlantStatus IN_REPAIR = PlantStatus.findbyPK(3); 
	public static final PlantStatus COLLECTION = PlantStatus.findbyPK(4);
	public static final PlantStatus BROKEN_DOWN = PlantStatus.findbyPK(5);
	public static final PlantStatus UNAVAILABLE = PlantStatus.findbyPK(6);
	public static final PlantStatus SOLD = PlantStatus.findbyPK(7);
	public static final PlantStatus IN_TRANSFER = PlantStatus.findbyPK(8);
	public static final PlantStatus MID_DISPOSAL = PlantStatus.findbyPK(9);
	public static final PlantStatus PLANT_CODE_CHANGE = PlantStatus.findbyPK(10);
	public static final PlantStatus NOT_READY_FOR_HIRE = PlantStatus.findbyPK(11);
	
	
	/**
	 * These codes are the same keys the constants above are loaded by, e.g. ON_HIRE_STATUS is 2
	 * and ON_HIRE is findbyPK(2).
	 */
	public static final int AVAILABLE_STATUS = 1;
	public static final int ON_HIRE_STATUS = 2;
	public static final int IN_REPAIR_STATUS = 3; 
	public static final int COLLECTION_STATUS = 4;
	public static final int BROKEN_DOWN_STATUS = 5;
	public static final int UNAVAILABLE_STATUS = 6;
	public static final int SOLD_STATUS = 7;
	public static final int IN_TRANSFER_STATUS = 8;
	public static final int MID_DISPOSAL_STATUS = 9;
	public static final int PLANT_CODE_CHANGE_STATUS = 10;
	public static final int NOT_READY_FOR_HIRE_STATUS = 11;
 }
