/*
 * Maps one row of the sessionlock table. A static EntityTable describes the table with id as its
 * primary key, and each instance wraps a JDataRow that every getter and setter reads or writes by
 * column name. New objects start in creation state and are stored with save. Existing ones are
 * found by primary key, or through a named mapped statement with a key map. The isnull methods
 * read the raw column value, which the int getters cannot show.
 */
package ie.galrirel.lockmanagement;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;
import java.util.HashMap;

/**
 * A registered session (table sessionlock): the operator and when the session started; its id
 * identifies the holder of record locks.
 */
public class SessionLock implements BusinessObject
{
	private static EntityTable thisTable;

	static
	{
		String[] pks = { "id" };
		thisTable = new EntityTable("sessionlock", SessionLock.class, pks);
		// Registers the database sequence for the id column with the table description.
		thisTable.setSequenceName("sessionlock_id_seq");
	}

	private JDataRow myRow = null;

	public SessionLock()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new; rows passed to the other constructor keep whatever state they were
		// loaded with.
		myRow.setInCreation(true);
	}

	public SessionLock(JDataRow dr)
	{
		myRow = dr;
	}

	public static final SessionLock findbyPK(Integer key)
	{
		return (SessionLock) thisTable.loadbyPK(key);
	}

	public static SessionLock findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SessionLock) thisTable.loadbyHashMap(key, mappedstatement);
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

	public void revert()
	{
		myRow.revert();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final void setId(int i)
	{
		myRow.setInt("id", i);
	}

	public final void setId(Integer i)
	{
		myRow.setInteger("id", i);
	}

	/**
	 * getInt returns a primitive int and so cannot report a null column, so the raw column value
	 * is checked instead; the same holds for operator below.
	 */
	public final boolean isnullId()
	{
		return myRow.getColumnValue("id") == null;
	}

	public final int getOperator()
	{
		return myRow.getInt("operator");
	}

	public final void setOperator(int i)
	{
		myRow.setInt("operator", i);
	}

	public final void setOperator(Integer i)
	{
		myRow.setInteger("operator", i);
	}

	public final boolean isnullOperator()
	{
		return myRow.getColumnValue("operator") == null;
	}

	public final Date getTstamp()
	{
		return myRow.getDate("tstamp");
	}

	public final void setTstamp(Date i)
	{
		myRow.setDate("tstamp", i);
	}

	public final boolean isnullTstamp()
	{
		return myRow.getColumnValue("tstamp") == null;
	}


	/**
	 * Boxes the key and goes through the Integer overload, so both overloads find the same row.
	 */
	public static final SessionLock findbyPK(int key)
	{
		return findbyPK(new Integer(key));
	}

	public final void save() throws JDataUserException
	{
		myRow.save();
	}
}
