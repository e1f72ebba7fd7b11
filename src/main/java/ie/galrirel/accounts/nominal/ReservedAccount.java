package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.MappedStatement;
import java.util.List;

/**
 * Data object class for the table reserved_account
 */
public class ReservedAccount
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "key_name" };
		thisTable = new EntityTable("reserved_account", ReservedAccount.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public ReservedAccount()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public ReservedAccount(JDataRow dr)
	{
		myRow = dr;
	}

	public static final ReservedAccount findbyPK(String key)
	{
		return (ReservedAccount) thisTable.loadbyPK(key);
	}

	public static ReservedAccount findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ReservedAccount) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final String getKeyName()
	{
		return myRow.getString("key_name");
	}

	public final void setKeyName(String value)
	{
		myRow.setString("key_name", value);
	}

	public final String getAccountCode()
	{
		return myRow.getString("account_code");
	}

	public final void setAccountCode(String value)
	{
		myRow.setString("account_code", value);
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	public final String getPostable()
	{
		return myRow.getString("postable");
	}

	public final void setPostable(String value)
	{
		myRow.setString("postable", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		myRow.save();
	}

	private static final String MS_BY_ACCOUNT = "reserved_account.BY_ACCOUNT";

	private static void registerStatements()
	{
		// Both sides are trimmed, so codes stored with padding still match.
		MappedStatement.registerMS(MS_BY_ACCOUNT,
			"select * from reserved_account where trim(account_code) = trim(:accountCode) order by key_name");
	}

	/**
	 * The reserved account set up under a key name (e.g. "debtors", "vat", "retained").
	 * @throws JDataNotFoundException when the key is not set up
	 */
	public static ReservedAccount findByKeyName(String keyName)
	{
		return findbyPK(keyName);
	}

	/**
	 * The reserved account that a nominal code is set up as.
	 * @throws JDataNotFoundException when the code is no reserved account
	 */
	public static ReservedAccount findByAccountCode(String accountCode)
	{
		HashMap key = new HashMap();
		key.put("accountCode", accountCode);
		// The statement orders the matches by key_name. A code not set up as a reserved account
		// throws JDataNotFoundException.
		return findbyHashMap(key, MS_BY_ACCOUNT);
	}

	/**
	 * The nominal code of the reserved account with the key name.
	 * @throws JDataRuntimeException when the key is not set up
	 */
	public static String getReservedAccount(String keyName)
	{
		try
		{
			String code = findByKeyName(keyName).getAccountCode();
			// The code is trimmed. A null account code is returned as null.
			return code == null ? null : code.trim();
		}
		catch (JDataNotFoundException e)
		{
			// A missing key becomes a runtime exception that names the key.
			throw new JDataRuntimeException("Reserved account '" + keyName + "' is not set up", e);
		}
	}

	/** true when the nominal code is set up as any reserved account. */
	public static boolean isReserved(String accountCode)
	{
		// Null is never reserved and is not queried.
		if (accountCode == null)
			return false;
		HashMap key = new HashMap();
		key.put("accountCode", accountCode);
		// A list is built rather than using findByAccountCode, so no match gives false instead of
		// an exception.
		List list = thisTable.buildList(key, MS_BY_ACCOUNT);
		return !list.isEmpty();
	}

	/** Postings may be made to the account unless postable is 'N'. */
	public boolean isPostable()
	{
		String p = getPostable();
		// Null, or anything but N (ignoring case and spaces), can be posted to.
		return p == null || !p.trim().equalsIgnoreCase("N");
	}

}
