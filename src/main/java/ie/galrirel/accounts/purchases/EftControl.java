/*
 * Business object over the eft_control row, built on the JData EntityTable and JDataRow. Each
 * accessor reads or writes one column of the wrapped row, and save, revert and delete pass
 * straight to that row. The table is registered with no key columns, so getControl loads the row
 * with a null key. usingEFT reports whether that load finds a row.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * The single row of EFT file numbering (table eft_control); its presence means the company pays by EFT.
 */
public class EftControl implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// No key columns, because the table is looked up as a single row rather than by key.
		String[] pks = {  };
		thisTable = new EntityTable("eft_control", EftControl.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * A new control row starts marked as in creation, unlike the constructor that wraps a row
	 * already loaded.
	 */
	public EftControl()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public EftControl(JDataRow dr)
	{
		myRow = dr;
	}

	public static EftControl findbyHashMap(HashMap key, String mappedstatement)
	{
		return (EftControl) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public void revert()
	{
		myRow.revert();
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public int hashCode()
	{
		return myRow.hashCode();
	}

	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * The next file number is held as a string column, not a number.
	 */
	public final String getNextFileNum()
	{
		return myRow.getString("next_file_num");
	}

	public final void setNextFileNum(String value)
	{
		myRow.setString("next_file_num", value);
	}

	public final boolean isnullNextFileNum()
	{
		return myRow.getColumnValue("next_file_num") == null;
	}

	public final String getNextVolNum()
	{
		return myRow.getString("next_vol_num");
	}

	public final void setNextVolNum(String value)
	{
		myRow.setString("next_vol_num", value);
	}

	public final boolean isnullNextVolNum()
	{
		return myRow.getColumnValue("next_vol_num") == null;
	}

	/**
	 * The single control row.
	 * @throws JDataNotFoundException when EFT is not set up
	 */
	public static EftControl getControl()
	{
		// The null key works because the table has no key columns; when no row exists, the load
		// throws JDataNotFoundException.
		return (EftControl) thisTable.loadbyPK(null);
	}

	/**
	 * True when EFT payments are set up, i.e. the control row exists.
	 */
	public static boolean usingEFT()
	{
		// Only JDataNotFoundException is turned into false; any other failure from the load
		// propagates to the caller.
		try
		{
			getControl();
			return true;
		}
		catch (JDataNotFoundException e)
		{
			return false;
		}
	}
}
