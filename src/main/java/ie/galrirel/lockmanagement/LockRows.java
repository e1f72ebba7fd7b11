package ie.galrirel.lockmanagement;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * A record lock (table lockrows): the key of the locked record and the session holding it.
 * The key is the primary key, so a second lock on the same record can't be saved.
 */
public class LockRows implements BusinessObject
{
	private static EntityTable thisTable;

	static
	{
		String[] pks = { "lockkey" };
		thisTable = new EntityTable("lockrows", LockRows.class, pks);
	}

	private JDataRow myRow = null;

	public LockRows()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		// The lock belongs to whichever session RegisteredSessionLock reports when the object is
		// made.
		setSessionId(RegisteredSessionLock.getSessionID());
	}

	public LockRows(JDataRow dr)
	{
		// Wraps a row already loaded; unlike the no-argument constructor it is not marked in
		// creation.
		myRow = dr;
	}

	/** A lock on the record with this key for the registered session. */
	public LockRows(String key)
	{
		// Nothing is stored until save().
		this();
		setKey(key);
	}

	public static final LockRows findbyPK(String key)
	{
		return (LockRows) thisTable.loadbyPK(key);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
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

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public final String getKey()
	{
		return myRow.getString("lockkey");
	}

	public final void setKey(String key)
	{
		myRow.setString("lockkey", key);
	}

	public final int getSessionId()
	{
		return myRow.getInt("sessionid");
	}

	public final void setSessionId(int i)
	{
		myRow.setInt("sessionid", i);
	}

	public final void save() throws JDataUserException
	{
		myRow.save();
	}
}
