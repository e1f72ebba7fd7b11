/*
 * Maps the sysparams table, whose rows hold system counters, onto typed accessors over a wrapped
 * JDataRow keyed by nsuk. The static block registers a statement that lists all rows by nsuk.
 * getNextScreenNumber runs that statement, takes the first row and raises its screen_no counter in
 * place. Every caller therefore works on the row with the lowest nsuk.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;

/**
 * The single row of system counters (table sysparams).
 */
public class Sysparams implements BusinessObject
{
	private static EntityTable thisTable;

	/**
	 * Name under which the ordered select is registered; the static block registers it when the
	 * class loads, before getNextScreenNumber can use it.
	 */
	private static final String MS_SELECT_FIRST = "sysparams.SELECT_FIRST";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("sysparams", Sysparams.class, pks);
		MappedStatement.registerMS(MS_SELECT_FIRST, "select * from sysparams order by nsuk");
	}

	private JDataRow myRow = null;

	public Sysparams()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Sysparams(JDataRow dr)
	{
		myRow = dr;
	}

	public static final Sysparams findbyPK(Integer key)
	{
		return (Sysparams) thisTable.loadbyPK(key);
	}

	public static Sysparams findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Sysparams) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final void setNsuk(int i)
	{
		myRow.setInt("nsuk", i);
	}

	public final void setNsuk(Integer i)
	{
		myRow.setInteger("nsuk", i);
	}

	public final boolean isnullNsuk()
	{
		return myRow.getColumnValue("nsuk") == null;
	}

	public final int getScreenNo()
	{
		return myRow.getInt("screen_no");
	}

	public final void setScreenNo(int i)
	{
		myRow.setInt("screen_no", i);
	}

	public final void setScreenNo(Integer i)
	{
		myRow.setInteger("screen_no", i);
	}

	/**
	 * True when screen_no holds no value, which the int getter cannot show.
	 */
	public final boolean isnullScreenNo()
	{
		return myRow.getColumnValue("screen_no") == null;
	}


	public final void save() throws JDataUserException
	{
		myRow.save();
	}

	/**
	 * Hands out the next screen number for a logins row: the counter is raised in the database in
	 * one statement, so two workstations starting together get different numbers.
	 */
	public static int getNextScreenNumber()
	{
		// Passes no key values. On an empty table get(0) throws IndexOutOfBoundsException, and
		// when there are several rows only the one with the lowest nsuk is used.
		Sysparams params = (Sysparams) thisTable.buildList(null, MS_SELECT_FIRST).get(0);
		params.getRow().atomicIncrement("screen_no", 1);
		// The number handed out is the counter after the raise, less one: a screen_no that stands
		// at 8 after the increment gives 7, the value the counter held before.
		return params.getScreenNo() - 1;
	}
}
