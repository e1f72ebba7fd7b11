package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * A query raised on a sales ledger transaction (table sledger_query): the transaction (sledger, its
 * ser), the group of notes that hold the query and whether it is still open (active 1) or
 * settled (active 0).
 */
public class SledgerQuery
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// The key is the note group, so a note group holds at most one query.
		String[] pks = { "note_group" };
		thisTable = new EntityTable("sledger_query", SledgerQuery.class, pks);
	}

	private JDataRow myRow = null;

	/** A new query, open. */
	public SledgerQuery()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		// New queries always start open.
		setActive(true);
	}

	public SledgerQuery(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The query whose notes are the note group.
	 * @throws JDataNotFoundException when there is none
	 */
	public static final SledgerQuery findbyNoteGroup(int noteGroup)
	{
		// This loads by the primary key, which is the note group.
		return (SledgerQuery) thisTable.loadbyPK(Integer.valueOf(noteGroup));
	}

	public boolean isActive()
	{
		// Any stored value other than 1 reads as settled.
		return myRow.getInt("active") == 1;
	}

	/**
	 * Opens (true) or settles (false) the query.
	 */
	public void setActive(boolean active)
	{
		myRow.setInt("active", active ? 1 : 0);
	}

	public int getNoteGroup()
	{
		return myRow.getInt("note_group");
	}

	public void setNoteGroup(int value)
	{
		myRow.setInt("note_group", value);
	}

	public int getSledger()
	{
		return myRow.getInt("sledger");
	}

	public void setSledger(int value)
	{
		myRow.setInt("sledger", value);
	}

	public short getDepot()
	{
		return myRow.getshort("depot");
	}

	public void setDepot(short value)
	{
		myRow.setshort("depot", value);
	}

	public String getCod()
	{
		return myRow.getString("cod");
	}

	public void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}
}
