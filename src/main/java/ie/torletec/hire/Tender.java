/*
 * Wraps one row of the tender table, keyed by the string column cod, and exposes allow_disc, notes
 * and description as typed accessors over the held JDataRow. The static block creates the shared
 * EntityTable before first use. New rows start in creation; virtualSave and save run readyToSave
 * first, and cancel deletes or reverts depending on the in-creation flag.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class Tender implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	public Tender()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public Tender(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	/**
	 * Takes the cod string directly, because the key is that one column.
	 */
	public final static Tender findbyPK(String key)
	{
		return (Tender) (thisTable.loadbyPK(key));
	}

	public static Tender findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Tender) thisTable.loadbyHashMap(key, mappedstatement);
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
		return (myRow.isDeleted());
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

	public void revert()
	{
		myRow.revert();
	}

	public final void cancel()
	{
		// A tender still in creation is flagged deleted; any other tender has its unsaved changes
		// reverted.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public final boolean isnullCod()
	{
		if (myRow.getColumnValue("cod") == null)
			return true;
		else
			return false;
	}

	/**
	 * allow_disc is stored and returned as text; nothing in this class gives it a boolean meaning.
	 */
	public final String getAllowDisc()
	{
		return myRow.getString("allow_disc");
	}

	public final void setAllowDisc(String value)
	{
		myRow.setString("allow_disc", value);
	}

	public final boolean isnullAllowDisc()
	{
		if (myRow.getColumnValue("allow_disc") == null)
			return true;
		else
			return false;
	}

	/**
	 * Returns a primitive int, so a null notes column has to be detected with isnullNotes.
	 */
	public final int getNotes()
	{
		return myRow.getInt("notes");
	}

	public final void setNotes(int value)
	{
		myRow.setInt("notes", value);
	}

	public final void setNotes(Integer value)
	{
		myRow.setInteger("notes", value);
	}

	public final boolean isnullNotes()
	{
		if (myRow.getColumnValue("notes") == null)
			return true;
		else
			return false;
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	public final boolean isnullDescription()
	{
		if (myRow.getColumnValue("description") == null)
			return true;
		else
			return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	// Has Row been written to database
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	//  Any additional validation before object can be persisted
	private final void readyToSave() throws JDataUserException
	{
	}

	//  Save record to DB
	public final void save() throws JDataUserException
	{
		// A JDataUserException from the hook stops the write before myRow.save runs.
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return (myRow.toString());
	}

	static
	{
		String[] pks =
		{	"cod"};

		thisTable = new EntityTable("tender", Tender.class, pks);
	}
}
