package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Business Object for WsEquipCategory WS_EQUIP_CATEGORY table
 * 
 */
public class WsEquipCategory implements BusinessObject
{
	
	/**
	 * Shared table metadata with "nsuk" as the only primary key, which therefore has no setter.
	 */
	private static EntityTable thisTable; // Cache this tables meta data
	
	static
	{
		// STATIC : One time only loading of data at class level
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("ws_equip_category", WsEquipCategory.class, pks);
	}
	
	private JDataRow myRow = null;
	public WsEquipCategory()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public WsEquipCategory(JDataRow dr)
	{
		// The given row is used as is, so its creation and deleted flags carry over.
		myRow = dr;
	}
	
	//*****************************************************************
	// 			PRIMARY KEY FIND and FIND BY HASHMAP
	//*****************************************************************
	
	private void initialise()
	{}
	
	/**
	 * Static Finder, loads WsEquipCategory from pk fields in the database.
	 */
	public static final WsEquipCategory findbyPK(Integer key)
	{
		return (WsEquipCategory) thisTable.loadbyPK(key);
	}
	
	public static WsEquipCategory findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsEquipCategory) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * Additional delete only call, not Row-level
	 */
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
	
	
	
	
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	 * Retrieve JData Table definition
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	@Override
	public boolean equals(Object arg0)
	{
		// Delegates to the row, so the argument is compared against the row, not another
		// WsEquipCategory.
		return myRow.equals(arg0);
	}
	
	// Proxy Row methods
	
	/**
	 * Revert this WsEquipCategory
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * Cancel this WsEquipCategory
	 */
	public final void cancel()
	{
		// New rows are discarded by marking them deleted, and saved rows are reverted to their
		// snapshot.
		if	(isInCreation())
			setDeleted();
		else
			revert();
	}
	
	/**
	 * Move this business object data to row level but dont save to database
	 * 
	 * @throws JDataUserException
	 */
	public final void virtualSave() throws JDataUserException
	{
		// If readyToSave throws, the creation flag and snapshot are left untouched.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	//*****************************************************************
	// 				PROPERTY ACCESSORS
	// For all public Methods below, please use these as reference :
	//
	//		public String getSOMESTRING, setSOMESTRING, isnullSOMESTRING
	//		public Integer getSOMEINTEGER, setSOMEINTEGER, isnullSOMEINTEGER
	//		public int getSOMEINT, setSOMEINT, isnullSOMEINT
	//		public boolean getSOMEBOOLEAN, setSOMEBOOLEAN, isnullSOMEBOOLEAN
	//*****************************************************************
	
	/**
	 * Get the Description which is a String attribute 
	 * 
	 * @return THE DESCRIPTION
	 */
	public final String getDescription()
	{
		return myRow.getString("description");
	}
	
	/**
	 * Set the Description with a String value.
	 */
	public final void setDescription(String i)
	{
		// description has no isnull check here, so a null value can only be seen through
		// getDescription.
		myRow.setString("description", i);
	}
	
	
	/**
	 * Get the Nsuk which is a int attribute 
	 * 
	 * @return THE NSUK
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	
	
	/**
	 * Find if Row is unsaved
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	/**
	 * Find if row is in the database.
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
		
	}
	
	/**
	 * Persist this object immediately
	 * 
	 * @throws JDataUserException
	 */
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
