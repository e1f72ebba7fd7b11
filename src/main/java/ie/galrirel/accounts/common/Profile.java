package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A user profile (table profile): a named set of settings (ProfileDetail rows such as DEPOT, BANK,
 * CASH, PRINTER) that an operator works with. Operators reach their profiles through user_profile.
 */
public class Profile implements BusinessObject
{
	/**
	 * One table mapping shared by all profiles, set up in the static block below.
	 */
	private static EntityTable thisTable;

	private static final String MS_SELECT_BY_OPERATOR = "profile.SELECT_BY_OPERATOR";
	private static final String MS_SELECT_ALL_PROFILES = "profile.SELECT_ALL_PROFILES";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("profile", Profile.class, pks);
		// New profiles take their nsuk from this sequence.
		thisTable.setSequenceName("profile_nsuk_seq");
		// :operator is filled from the "operator" entry of the key map (see listUserProfiles).
		MappedStatement.registerMS(MS_SELECT_BY_OPERATOR, "select profile.* from profile, user_profile "
				+ "where user_profile.profile = profile.nsuk and user_profile.operator = :operator order by profile.nsuk");
		MappedStatement.registerMS(MS_SELECT_ALL_PROFILES, "select * from profile order by nsuk");
	}

	private JDataRow myRow = null;

	public Profile()
	{
		myRow = new JDataRow(thisTable);
		// A new profile is in creation until it is saved.
		myRow.setInCreation(true);
	}

	public Profile(JDataRow dr)
	{
		myRow = dr;
	}

	public static final Profile findbyPK(Integer key)
	{
		return (Profile) thisTable.loadbyPK(key);
	}

	public static Profile findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Profile) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final String getName()
	{
		return myRow.getString("name");
	}

	public final void setName(String i)
	{
		myRow.setString("name", i);
	}

	public final boolean isnullName()
	{
		return myRow.getColumnValue("name") == null;
	}


	/**
	 * Loaded on the first getDetails and cached; null means not loaded yet. The cache is never
	 * reloaded.
	 */
	private List details = null;

	/**
	 * The settings of this profile. A profile not yet saved starts with one detail for each key of
	 * the default profile, holding the default value.
	 */
	public final List getDetails()
	{
		if (details != null)
			return details;
		// A stored profile reads its details from the database; one not yet stored starts from the
		// default profile.
		if (isPersistent())
		{
			details = ProfileDetail.findbyProfile(getNsuk());
		}
		else
		{
			details = new ArrayList();
			List defaults = DefaultProfile.getAllKeys();
			// With no default keys the list starts empty.
			if (defaults != null)
			{
				Iterator it = defaults.iterator();
				while (it.hasNext())
				{
					DefaultProfile def = (DefaultProfile) it.next();
					ProfileDetail detail = new ProfileDetail();
					detail.setKeyName(def.getKeyName());
					detail.setKeyValue(def.getKeyValue());
					details.add(detail);
				}
			}
		}
		return details;
	}

	public final List listDetails()
	{
		return getDetails();
	}

	/**
	 * Saves the profile and then its loaded details, which take the profile's key. A deleted
	 * profile's details are removed by the operator that owns it (Operator.saveDetails).
	 */
	public final void save() throws JDataUserException
	{
		// The row is saved first, so a new profile has its nsuk before the details take it.
		// Details never loaded are left as they are.
		myRow.save();
		if (details == null || isDeleted())
			return;
		Iterator it = details.iterator();
		while (it.hasNext())
		{
			ProfileDetail detail = (ProfileDetail) it.next();
			// A detail takes the profile's key when it is new or has none yet.
			if (detail.isInCreation() || detail.isnullProfile())
				detail.setProfile(getNsuk());
			detail.save();
		}
	}

	/**
	 * @return the value of the detail with the given key name, or null when the profile has none
	 */
	public final String getValue(String keyName)
	{
		Iterator it = getDetails().iterator();
		while (it.hasNext())
		{
			ProfileDetail detail = (ProfileDetail) it.next();
			// Key names must match exactly here, untrimmed, unlike setupProfile, which trims them;
			// the value is trimmed.
			if (keyName.equals(detail.getKeyName()))
			{
				return detail.getKeyValue() == null ? null : detail.getKeyValue().trim();
			}
		}
		return null;
	}

	/**
	 * Makes this profile's settings the session's settings in SystemInfo (depot, bank and cash
	 * accounts, printers, currency). The main window shows them itself afterwards.
	 */
	public final void setupProfile()
	{
		Iterator it = getDetails().iterator();
		while (it.hasNext())
		{
			ProfileDetail detail = (ProfileDetail) it.next();
			String name = detail.getKeyName() == null ? "" : detail.getKeyName().trim();
			String value = detail.getKeyValue() == null ? null : detail.getKeyValue().trim();
			// A blank value leaves that session setting as it was.
			if (value == null || value.length() == 0)
				continue;
			// Key names not listed here are ignored.
			if ("DEPOT".equals(name))
				setupProfileDepot(value);
			else if ("BANK".equals(name))
				setupProfileBankAccount(value);
			else if ("CASH".equals(name))
				setupProfileCashAccount(value);
			else if ("PRINTER".equals(name))
				SystemInfo.setPrinter(value);
			else if ("INVOICE_PR".equals(name))
				SystemInfo.setInvoicePrinter(value);
			else if ("RECEIPT".equals(name))
				SystemInfo.setReceipt(value);
			else if ("CURRENCY".equals(name))
				SystemInfo.setBaseCurrency(value);
		}
	}

	/**
	 * @param key the depot code; a code that is not a number throws NumberFormatException
	 */
	public final void setupProfileDepot(String key)
	{
		// The code is trimmed and read as a short: " 12" gives depot 12; a value outside the short
		// range also throws NumberFormatException.
		SystemInfo.setDepotOnly(Depot.findbyPK(Short.valueOf(key.trim())));
	}

	public final void setupProfileBankAccount(String key)
	{
		SystemInfo.setBankAccount(key);
	}

	public final void setupProfileCashAccount(String key)
	{
		SystemInfo.setCashAccount(key);
	}

	public static List listUserProfiles(short operator)
	{
		HashMap key = new HashMap();
		// The operator code is passed as an Integer for :operator.
		key.put("operator", new Integer(operator));
		return thisTable.buildList(key, MS_SELECT_BY_OPERATOR);
	}

	public static List getAllProfiles()
	{
		// The statement takes no parameters, so no key map is passed.
		return thisTable.buildList(null, MS_SELECT_ALL_PROFILES);
	}
}
