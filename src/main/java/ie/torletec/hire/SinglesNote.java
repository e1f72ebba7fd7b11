/*
 * Wraps one row of the singles_note table, keyed by the single integer column nsuk, with typed
 * accessors that read and write named columns on the held JDataRow. The static block builds the
 * shared EntityTable before any constructor or finder uses it. save and virtualSave both run
 * readyToSave first, and cancel deletes a row that is still in creation or reverts any other row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class SinglesNote implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	public SinglesNote()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public SinglesNote(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	/**
	 * The key is the nsuk value alone, matching the single key column declared in the static
	 * block.
	 */
	public final static SinglesNote findbyPK(Integer key)
	{
		return (SinglesNote) (thisTable.loadbyPK(key));
	}

	public static SinglesNote findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SinglesNote) thisTable.loadbyHashMap(key, mappedstatement);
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
		// The choice rests on the in-creation flag, which the no-argument constructor sets and
		// virtualSave clears.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		// The flag is cleared only after validation, so a failed check leaves the note still
		// cancellable by deletion.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getNoteType()
	{
		return myRow.getInt("note_type");
	}

	public final void setNoteType(int value)
	{
		myRow.setInt("note_type", value);
	}

	public final void setNoteType(Integer value)
	{
		myRow.setInteger("note_type", value);
	}

	public final boolean isnullNoteType()
	{
		if (myRow.getColumnValue("note_type") == null)
			return true;
		else
			return false;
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
		if (myRow.getColumnValue("asset_reg") == null)
			return true;
		else
			return false;
	}

	/**
	 * This class gives the key column no setter, so here a note's key is only ever read.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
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
		if (myRow.getColumnValue("pdesc") == null)
			return true;
		else
			return false;
	}

	/**
	 * Returns a primitive int, so a null note column and zero look the same here; isnullNote
	 * separates them.
	 */
	public final int getNote()
	{
		return myRow.getInt("note");
	}

	public final void setNote(int value)
	{
		myRow.setInt("note", value);
	}

	/**
	 * The Integer overload goes through setInteger, which lets a caller hand over a boxed or null
	 * note value.
	 */
	public final void setNote(Integer value)
	{
		myRow.setInteger("note", value);
	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		else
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
		return (myRow.toString());
	}

	static
	{
		String[] pks =
		{	"nsuk"};

		thisTable = new EntityTable("singles_note", SinglesNote.class, pks);
	}
}
