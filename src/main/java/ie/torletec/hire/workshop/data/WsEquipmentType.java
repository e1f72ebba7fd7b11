/*
 * Wraps one row of the ws_equipment_type table as a business object, with each getter and setter
 * reading or writing a named column of the JDataRow held in myRow. A static block builds the
 * shared EntityTable once, declares nsuk as the key, links nsuk to the equipment column of
 * WsJobTemplate and registers a lookup on pdesc plus asset_reg. Static finders return wrapped rows
 * through that table; callers then edit the row and finish with save, virtualSave or cancel. The
 * equipment category object is looked up lazily and cached on the instance.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class WsEquipmentType  implements BusinessObject
{
	private static EntityTable thisTable = null;
	static final String MS_PDESC_ASSET_REG = "ws_equipment_type.SELECT_PDESC_ASSET_REG";

	private JDataRow myRow = null;	
	private WsEquipCategory thisEquipCategory = null;	
		
static 
{
	String[] pks = { "nsuk" };
	thisTable = new EntityTable("ws_equipment_type", WsEquipmentType.class, pks);
	
	// Maps this table's nsuk to WsJobTemplate's equipment column, which is what getJobTemplateList
	// relies on when it calls getRelations.
	HashMap foreignKey = new HashMap();
	foreignKey.put("nsuk", "equipment");
	thisTable.addRelationship(ie.torletec.hire.workshop.data.WsJobTemplate.class, foreignKey, null);

	Object[] cols = { "pdesc", "asset_reg" };
	// The generated statement is keyed by these column names, so the finder maps below must use
	// exactly "pdesc" and "asset_reg" as keys.
	thisTable.generateMSfromArray(MS_PDESC_ASSET_REG, cols, null, null);
}

public WsEquipmentType()
{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true);
	initialise();	
}

public WsEquipmentType(JDataRow dr)
{
	myRow = dr;	
}

private void initialise()
{
	
}
/**
 * Find by given pk
 */
public final static WsEquipmentType findbyPK(Integer key)
{
	return (WsEquipmentType) thisTable.loadbyPK(key);
}

/**
 * Find by given HashMap...
 */
public static WsEquipmentType findbyHashMap(HashMap key, String mappedstatement) 
{
	return (WsEquipmentType) thisTable.loadbyHashMap(key, mappedstatement);
}

/**
 * Find by given Pdesc and Asset Reg
 * 
 */
public final static WsEquipmentType findbyPdescAssetReg(String pdesc, String assetReg)
{
	HashMap map = new HashMap();
	map.put("pdesc", pdesc);
	map.put("asset_reg", assetReg);

	return findbyHashMap(map, MS_PDESC_ASSET_REG);
}

/**
 * Find by given Pdesc, with Asset Reg "H"
 * 
 */
public final static WsEquipmentType findbyPdesc(String pdesc)
{
	HashMap map = new HashMap();
	map.put("pdesc", pdesc);
	// Asset reg is fixed to "H", so findbyPdesc("X") runs the same lookup as
	// findbyPdescAssetReg("X", "H").
	map.put("asset_reg", "H");

	return findbyHashMap(map, MS_PDESC_ASSET_REG);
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

public void setRow(JDataRow row)
{
	myRow = row;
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


/**
 * Re-read from the database on to oldValues.
 */
public void revert()
{
	myRow.revert();
}

/**
 * If row is still in creation then set the state to deleted
 * else reread from the database
 */
public final void cancel()
{
	// Example: an object from the no-arg constructor is still in creation and is only marked
	// deleted; after virtualSave clears that flag, cancel calls revert instead.
	if(isInCreation())
	{
		setDeleted();
	}else
	{
		revert();
	}
}


/**
 * Only saves this object to the JData buffer
 */
public final void virtualSave() throws JDataUserException
{
	readyToSave();
	// Clearing the flag before the snapshot changes what a later cancel does: it reverts rather
	// than marking the row deleted.
	myRow.setInCreation(false);
	myRow.snapShot();
}

public final int getEquipCategory()
{
	return myRow.getInt("equip_category");
}

public final void setEquipCategory(int value)
{
	myRow.setInt("equip_category", value);
}

public final void setEquipCategory(Integer value)
{
	myRow.setInteger("equip_category", value);
}

public final boolean isnullEquipCategory()
{
	if(myRow.getColumnValue("equip_category") == null)
		return true;
	return false;
}

public final String getPdesc()
{
	return myRow.getString("pdesc");
}

public final void setPdesc(String value)
{
	myRow.setString("pdesc", value);
}

public final boolean isnullPdesc()
{
	if(myRow.getColumnValue("pdesc") == null)
		return true;
	return false;
}

public final int getNsuk()
{
	return myRow.getInt("nsuk");
}

public final String getAssetReg()
{
	return myRow.getString("asset_reg");
}

public final void setAssetReg(String value)
{
	myRow.setString("asset_reg", value);
}

public final boolean isnullAssetReg()
{
	if(myRow.getColumnValue("asset_reg") == null)
		return true;
	return false;
}

public final boolean isInCreation()
{
	return myRow.isInCreation();
}

public boolean isPersistent()
{
	return myRow.isPersistent();
}

private final void readyToSave() throws JDataUserException
{
}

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
 * List of job templates valid for given equip_type
 */
public final List getJobTemplateList()
{
	return myRow.getRelations(WsJobTemplate.class);
}

/**
 * List of job types valid for given equip_type
 */
public final List getJobTypeList()
{
	// Built by walking the related job templates in order and taking each one's job type;
	// templates with no job type are skipped, and a job type reached through two templates is
	// added twice.
	List jobTypeList = new Vector(); 
	
	for(Iterator<WsJobTemplate> it = getJobTemplateList().iterator(); it.hasNext();)
	{
		WsJobTemplate thisJobTemplate = it.next();
		WsJobType thisJobType = thisJobTemplate.getMyJobType();
		if (thisJobType!=null) jobTypeList.add(thisJobType);
	}
	return jobTypeList;
}

public WsEquipCategory getMyEquipCategory() 
{
	// The lookup runs only while nothing is cached and the row is persistent, so a new row gets
	// null; once found, the category is returned on later calls without another lookup.
	if (thisEquipCategory == null && isPersistent())
	{
		try
		{
			// If no category matches, JDataNotFoundException is swallowed and the method returns
			// null, so callers must handle a null category.
			thisEquipCategory = WsEquipCategory.getCategory(getEquipCategory());
		} catch (JDataNotFoundException e) {} // do nothing
	}
	return this.thisEquipCategory;
}

public void setMyEquipCategory(WsEquipCategory aCategory) 
{
	this.thisEquipCategory = aCategory;
	// Keeps the cached object and the equip_category column in step: a category writes its nsuk to
	// the column, and null clears the column.
	if (aCategory instanceof WsEquipCategory && aCategory != null)
	{
		setEquipCategory(thisEquipCategory.getNsuk());
	}
	else
	{
		// The cast selects the Integer overload so the column can be set to null.
		setEquipCategory((Integer)null);
	}
}
}
