/*
 * Maps one profile_detail row onto typed getters and setters, and every read and write goes
 * through the wrapped JDataRow. The static block registers the table with its nsuk key and
 * sequence, plus three mapped statements built from column lists. The static finders fill a
 * HashMap keyed by those same column names and pass it to buildList. Profile.getDetails loads a
 * saved profile's rows through findbyProfile. Profile.save stamps a new or unlinked detail with
 * the profile's nsuk before calling save here, so a detail made with the no-argument constructor
 * has no profile until its owning profile is saved.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;
import java.util.List;

/**
 * One key/value setting (DEPOT, BANK, CASH, PRINTER ...) of a user profile; table profile_detail.
 */
public class ProfileDetail implements BusinessObject
{
	private static EntityTable thisTable;

	private static final String MS_BY_PROFILE = "profile_detail.SELECT_BY_PROFILE";
	private static final String MS_BY_KEY_NAME = "profile_detail.SELECT_BY_KEY_NAME";
	private static final String MS_BY_KEY_VALUE_AND_NAME = "profile_detail.SELECT_BY_KEY_VALUE_AND_NAME";

	/**
	 * Runs once at class loading, so thisTable and the mapped statements are ready before any
	 * constructor or finder touches them.
	 */
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("profile_detail", ProfileDetail.class, pks);
		thisTable.setSequenceName("profile_detail_nsuk_seq");
		Object[] cols = { "profile" };
		thisTable.generateMSfromArray(MS_BY_PROFILE, cols, null, null);
		Object[] cols2 = { "key_name" };
		thisTable.generateMSfromArray(MS_BY_KEY_NAME, cols2, null, null);
		// Both columns must appear as keys in the map that findByKeyValueAndKeyName builds, under
		// exactly these names.
		Object[] cols3 = { "key_value", "key_name" };
		thisTable.generateMSfromArray(MS_BY_KEY_VALUE_AND_NAME, cols3, null, null);
	}

	private JDataRow myRow = null;

	public ProfileDetail()
	{
		myRow = new JDataRow(thisTable);
		// Marking the row as new is what lets Profile.save recognise it through isInCreation and
		// give it the profile's key.
		myRow.setInCreation(true);
	}

	public ProfileDetail(JDataRow dr)
	{
		// Used for rows loaded from the table; such a row is not marked in creation, so
		// Profile.save sets its profile only when isnullProfile is true.
		myRow = dr;
	}

	public static final ProfileDetail findbyPK(Integer key)
	{
		return (ProfileDetail) thisTable.loadbyPK(key);
	}

	public static ProfileDetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ProfileDetail) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getProfile()
	{
		return myRow.getInt("profile");
	}

	public final void setProfile(int i)
	{
		myRow.setInt("profile", i);
	}

	public final void setProfile(Integer i)
	{
		myRow.setInteger("profile", i);
	}

	public final boolean isnullProfile()
	{
		// Profile.save checks this together with isInCreation to decide which details take the
		// profile's nsuk.
		return myRow.getColumnValue("profile") == null;
	}

	public final String getKeyName()
	{
		return myRow.getString("key_name");
	}

	public final void setKeyName(String i)
	{
		myRow.setString("key_name", i);
	}

	public final boolean isnullKeyName()
	{
		return myRow.getColumnValue("key_name") == null;
	}

	public final String getKeyValue()
	{
		return myRow.getString("key_value");
	}

	public final void setKeyValue(String i)
	{
		myRow.setString("key_value", i);
	}

	public final boolean isnullKeyValue()
	{
		return myRow.getColumnValue("key_value") == null;
	}


	public final void save() throws JDataUserException
	{
		myRow.save();
	}

	/**
	 * All the details of one profile.
	 */
	public static List findbyProfile(int profile)
	{
		HashMap key = new HashMap();
		// The map key must be the column name "profile" used for MS_BY_PROFILE in the static
		// block.
		key.put("profile", new Integer(profile));
		return thisTable.buildList(key, MS_BY_PROFILE);
	}

	/**
	 * The details of every profile that hold the given key.
	 */
	public static List findByKeyName(String keyName)
	{
		HashMap key = new HashMap();
		// There is no profile filter here, so rows from every profile holding this key name come
		// back.
		key.put("key_name", keyName);
		return thisTable.buildList(key, MS_BY_KEY_NAME);
	}

	/**
	 * The details of every profile whose key holds the given value.
	 */
	public static List findByKeyValueAndKeyName(String keyValue, String keyName)
	{
		HashMap key = new HashMap();
		key.put("key_value", keyValue);
		key.put("key_name", keyName);
		return thisTable.buildList(key, MS_BY_KEY_VALUE_AND_NAME);
	}
}
