package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

import java.util.HashMap;

/**
 * Wraps one row of ws_equip_category, keyed by nsuk, with a description.
 */
public class WsEquipCategory implements BusinessObject, Describable
 {

	private static EntityTable thisTable = null;

	static
	{
		String[] pks =
		{ "nsuk" }

		;
		thisTable = new EntityTable("ws_equip_category", WsEquipCategory.class, pks);
		// _cache is declared further down without an initializer, so this is its only assignment.
		// An initializer there would run after this block and replace the map.
		_cache = new HashMap();
	}

	public WsEquipCategory()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public WsEquipCategory(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	/** Find a row based on its Primary Key. */
	public final static WsEquipCategory findbyPK(Integer key)
	{
		return (WsEquipCategory)thisTable.loadbyPK(key);
	}

	/**
	 * Find something using a hashmap of parameters
	 */
	public static WsEquipCategory findbyHashMap(HashMap key,String mappedstatement)
	{
		return (WsEquipCategory)thisTable.loadbyHashMap(key,mappedstatement);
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
		// A row in creation is dropped. A stored row goes back to its snapshot.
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
		// If readyToSave throws, the in-creation flag and the snapshot stay unchanged.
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
	
	// Lookups are cached, misses included (stored as null)
	private static HashMap _cache;
	
	/**
	 * Returns null for 0 without a lookup. Each other id is looked up once and kept for good, so
	 * later edits to the table are not seen.
	 */
	public static WsEquipCategory getCategory(int pk)
	{
		if (pk == 0)
		{
			return null;
		}
		// Misses are stored as null, so containsKey, not get, tells a cached miss from an id not
		// yet looked up.
		if (_cache.containsKey(pk))
		{
			return (WsEquipCategory)_cache.get(pk);
		}
		WsEquipCategory cat = null;
		try
		{
			cat = WsEquipCategory.findbyPK(pk);
		}
		catch (JDataNotFoundException e)
		{			
		}
		_cache.put(pk, cat);
		return cat;
	}

 }
