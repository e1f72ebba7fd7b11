/*
 * Wraps one row of bank_accounts, keyed by cod. The static block builds the shared table once per
 * class load. The constructors either start a new row in creation or wrap a loaded one, and the
 * getters and setters read and write its columns through that row. save writes the row, and
 * getNominal looks up the nominal account that shares the code.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;


/**
 * Data object class for the table bank_accounts
 */
public class BankAccounts
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		// Built once when the class loads; every instance and finder shares this table.
		thisTable = new EntityTable("bank_accounts", BankAccounts.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public BankAccounts()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public BankAccounts(JDataRow dr)
	{
		myRow = dr;
	}

	public static final BankAccounts findbyPK(String key)
	{
		return (BankAccounts) thisTable.loadbyPK(key);
	}

	public static BankAccounts findbyHashMap(HashMap key, String mappedstatement)
	{
		return (BankAccounts) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final String getCurrencyId()
	{
		return myRow.getString("currency_id");
	}

	public final void setCurrencyId(String value)
	{
		myRow.setString("currency_id", value);
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		myRow.save();
	}

	private static void registerStatements()
	{
	}

	/** The nominal account that this bank account posts to (same code). */
	public Nominal getNominal()
	{
		// getCod is trimmed before the lookup, so trailing spaces in the stored code do not change
		// the key; a row with no code throws NullPointerException here.
		return Nominal.findbyPK(getCod().trim());
	}

}
