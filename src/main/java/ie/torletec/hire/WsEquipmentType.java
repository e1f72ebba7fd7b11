package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Business Object for WsEquipmentType WS_EQUIPMENT_TYPE table
 * 
 */
public class WsEquipmentType implements BusinessObject
{
	
	/**
	 * Metadata is built once per class load. "nsuk" is the primary key.
	 */
	private static EntityTable thisTable; // Cache this tables meta data
	static final String MS_PDESC_ASSET_REG = "ws_equipment_type.SELECT_PDESC_ASSET_REG";
	
	static
	{
		// STATIC : One time only loading of data at class level
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("ws_equipment_type", WsEquipmentType.class, pks);
		// These column names must equal the map keys used in findbyPdescAssetReg.
		Object[] cols=  { "pdesc", "asset_reg" };
		
		// Unlike a lazy registration, this statement is generated when the class loads, so
		// findbyPdescAssetReg can use it straight away.
		thisTable.generateMSfromArray(MS_PDESC_ASSET_REG,
					cols,
					null,
					null);
	}
	
	private JDataRow myRow = null;
	public WsEquipmentType()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public WsEquipmentType(JDataRow dr)
	{
		// Adopts the row with its existing state. It is not marked as in creation.
		myRow = dr;
	}
	
	//*****************************************************************
	// 			PRIMARY KEY FIND and FIND BY HASHMAP
	//*****************************************************************
	
	private void initialise()
	{}
	
	/**
	 * Find by Asset_reg and Pdesc
	 */
	public static final WsEquipmentType findbyPdescAssetReg(String pdesc, String assetReg)
	{
		HashMap map = new HashMap();
		map.put("pdesc", pdesc);
		// Both pdesc and asset_reg feed the lookup. The result is whatever loadbyHashMap returns
		// for that pair.
		map.put("asset_reg", assetReg);
		return findbyHashMap(map, MS_PDESC_ASSET_REG);
	}

	
	/**
	 * Static Finder, loads WsEquipmentType from pk fields in the database.
	 */
	public static final WsEquipmentType findbyPK(Integer key)
	{
		return (WsEquipmentType) thisTable.loadbyPK(key);
	}
	
	public static WsEquipmentType findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsEquipmentType) thisTable.loadbyHashMap(key, mappedstatement);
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
		// The comparison is made against the row, not against a WsEquipmentType.
		return myRow.equals(arg0);
	}
	
	// Proxy Row methods
	
	/**
	 * Revert this WsEquipmentType
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * Cancel this WsEquipmentType
	 */
	public final void cancel()
	{
		// Unsaved rows are marked deleted, and others revert to their last snapshot.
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
		// readyToSave runs before the flag change, so a failure leaves the row in creation.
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
	 * Get the EquipCategory which is a int attribute 
	 * 
	 * @return THE EQUIPCATEGORY
	 */
	public final int getEquipCategory()
	{
		return myRow.getInt("equip_category");
	}
	
	/**
	 * Set the EquipCategory with a int value.
	 */
	public final void setEquipCategory(int i)
	{
		myRow.setInt("equip_category", i);
	}
	
	/**
	 * Set the EQUIPCATEGORY with the Integer value.
	 */
	
	public final void setEquipCategory(Integer i)
	{
		// Only this Integer overload can set equip_category to null.
		myRow.setInteger("equip_category", i);
	}
	
	/**
	 * Find if EquipCategory is null (ie. no value)
	 */
	public final boolean isnullEquipCategory()
	{
		// getEquipCategory returns an int, so null can only be detected here.
		if	(myRow.getColumnValue("equip_category") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Pdesc which is a String attribute 
	 * 
	 * @return THE PDESC
	 */
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}
	
	/**
	 * Set the Pdesc with a String value.
	 */
	public final void setPdesc(String i)
	{
		myRow.setString("pdesc", i);
	}
	
	
	/**
	 * Find if Pdesc is null (ie. no value)
	 */
	public final boolean isnullPdesc()
	{
		if	(myRow.getColumnValue("pdesc") == null)
			return true;
		else
			return false;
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
	 * Get the AssetReg which is a String attribute 
	 * 
	 * @return THE ASSETREG
	 */
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}
	
	/**
	 * Set the AssetReg with a String value.
	 */
	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg", i);
	}
	
	
	/**
	 * Find if AssetReg is null (ie. no value)
	 */
	public final boolean isnullAssetReg()
	{
		if	(myRow.getColumnValue("asset_reg") == null)
			return true;
		else
			return false;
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
