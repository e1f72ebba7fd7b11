package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

public class TaskStatus implements BusinessObject
 {

	private static EntityTable thisTable = null;

	static
	{
		String[] pks =
		{ "nsuk" }

		;
		thisTable = new EntityTable("ws_task_status", TaskStatus.class, pks);
		// _cache is declared further down with no initializer, so this assignment is the only one.
		// Adding "= null" to that declaration would clear the map after this block runs.
		_cache = new HashMap();
	}

	public TaskStatus()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public TaskStatus(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	/** Find a row based on its Primary Key. */
	public final static TaskStatus findbyPK(Integer key)
	{
		return (TaskStatus)thisTable.loadbyPK(key);
	}

	/**
	 * Find something using a hashmap of parameters
	 */
	public static TaskStatus findbyHashMap(HashMap key,String mappedstatement)
	{
		return (TaskStatus)thisTable.loadbyHashMap(key,mappedstatement);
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
	 * Shows description and uses nsuk as the value. The final flag is passed to the row layer as
	 * it is.
	 */
	public static DCSComboBoxModel getCBM()
	{
		return getET().getComboModel("description", "nsuk", true);
	}
	
	// Lookups are cached, misses included (stored as null)
	private static HashMap _cache;
	
	/**
	 * Returns null for 0 without a lookup. Each id hits the database at most once. The cache is
	 * never cleared, so later changes to the table are not seen.
	 */
	public static TaskStatus getStatus(int stId)
	{
		if (stId == 0)
		{
			return null;
		}
		// containsKey is used instead of a null check on get, because misses are stored as null.
		// With a null check, a missing id would be looked up again on every call.
		if (_cache.containsKey(stId))
		{
			return (TaskStatus)_cache.get(stId);
		}
		TaskStatus st = null;
		try
		{
			// stId is boxed to an Integer key, which matches the Integer keys stored in _cache.
			st = TaskStatus.findbyPK(stId);
		}
		catch (JDataNotFoundException e)
		{			
		}
		_cache.put(stId, st);
		return st;
	}

}
