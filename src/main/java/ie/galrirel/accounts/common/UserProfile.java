/*
 * Maps a row of user_profile to typed accessors over a wrapped JDataRow. The key is the pair of
 * int columns operator and profile, and no sequence is named, so the caller sets both before
 * saving. The static block generates a statement that selects on both columns. findbyPK loads
 * through that statement with a map holding the two values, rather than with a single key object.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Links an operator to one of his profiles; table user_profile, keyed by operator and profile.
 */
public class UserProfile implements BusinessObject
{
	private static EntityTable thisTable;

	private static final String MS_SELECT_BY_PK = "user_profile.SELECT_BY_PK";

	static
	{
		String[] pks = { "operator", "profile" };
		thisTable = new EntityTable("user_profile", UserProfile.class, pks);
		Object[] cols = { "operator", "profile" };
		// The generated select names both key columns as its conditions and is registered as
		// MS_SELECT_BY_PK.
		thisTable.generateMSfromArray(MS_SELECT_BY_PK, cols, null, null);
	}

	private JDataRow myRow = null;

	public UserProfile()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public UserProfile(JDataRow dr)
	{
		myRow = dr;
	}

	public static UserProfile findbyHashMap(HashMap key, String mappedstatement)
	{
		return (UserProfile) thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * True when the operator column holds no value, which getOperator cannot show.
	 */
	public final boolean isnullOperator()
	{
		return myRow.getColumnValue("operator") == null;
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

	/**
	 * True when the profile column holds no value, which the int getter cannot show.
	 */
	public final boolean isnullProfile()
	{
		return myRow.getColumnValue("profile") == null;
	}


	/**
	 * @param key map holding "operator" and "profile"
	 */
	public static final UserProfile findbyPK(HashMap key)
	{
		// Loads through the mapped statement, with the map standing for the two-column key.
		return findbyHashMap(key, MS_SELECT_BY_PK);
	}

	public final void save() throws JDataUserException
	{
		myRow.save();
	}
}
