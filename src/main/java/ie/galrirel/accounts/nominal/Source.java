/*
 * Maps one row of the source table, keyed on cod, to a business object through myRow. A new source
 * starts with nxt at 1, and save refuses a blank code. Two static helpers serve the screens.
 * getDescription turns a source code into display text and falls back to the code. getComboModel
 * lists every source, ordered by code, with the Source object as the shadow of each entry.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.DCSComboBoxModel;
import java.util.Iterator;
import java.util.List;

/**
 * Data object class for the table source
 */
public class Source
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		thisTable = new EntityTable("source", Source.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public Source()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		// Every new source starts with nxt at 1 unless a caller sets it otherwise.
		setNxt(1);
	}

	public Source(JDataRow dr)
	{
		myRow = dr;
	}

	public static final Source findbyPK(String key)
	{
		return (Source) thisTable.loadbyPK(key);
	}

	public static Source findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Source) thisTable.loadbyHashMap(key, mappedstatement);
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

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	public final int getNxt()
	{
		return myRow.getInt("nxt");
	}

	public final void setNxt(int value)
	{
		myRow.setInt("nxt", value);
	}

	public final String getLedger()
	{
		return myRow.getString("ledger");
	}

	public final void setLedger(String value)
	{
		myRow.setString("ledger", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		// A null code and one of only spaces are refused alike, so the primary key is never blank
		// when it reaches myRow.save.
		if (getCod() == null || getCod().trim().length() == 0)
			throw new JDataUserException("A source needs a code");
		myRow.save();
	}

	private static void registerStatements()
	{
		// The statement name is a plain string here, and getComboModel must pass the same text.
		// The rows come back ordered by cod.
		MappedStatement.registerMS("source.SELECT_ALL", "select * from source order by cod");
	}

	/**
	 * The description of a source code, or the code itself when no such source exists.
	 */
	public static String getDescription(String sourceCode)
	{
		// Null gives an empty string. A found source gives its trimmed description, or an empty
		// string when the description is null. A missing one gives the code as passed: the lookup
		// trims the code, but this fallback does not, so " EX " returns " EX " unchanged.
		if (sourceCode == null)
			return "";
		try
		{
			String desc = findbyPK(sourceCode.trim()).getDescription();
			return desc == null ? "" : desc.trim();
		}
		catch (JDataNotFoundException e)
		{
			return sourceCode;
		}
	}

	/**
	 * Every source: the description shown, the Source as shadow.
	 */
	public static DCSComboBoxModel getComboModel()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		// The key map is null because the registered query has no parameters.
		List list = thisTable.buildList(null, "source.SELECT_ALL");
		for (Iterator it = list.iterator(); it.hasNext();)
		{
			Source s = (Source) it.next();
			// A source with no description is listed under its trimmed code instead.
			cbm.addElement(s.getDescription() == null ? s.getCod().trim() : s.getDescription().trim(), s);
		}
		return cbm;
	}

	@Override
	public String toString()
	{
		// With no description the code is returned untrimmed, unlike getComboModel, which trims
		// it.
		return getDescription() == null ? getCod() : getDescription().trim();
	}

}
