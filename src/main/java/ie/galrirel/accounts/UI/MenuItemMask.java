/*
 * Maps one row of the menu_item_mask table onto typed getters and setters through a JDataRow, with
 * the table's EntityTable built once in the static block and shared by every instance. Each
 * accessor reads or writes one named column of the wrapped row, and save, delete, undelete and
 * revert are handed to that row. listByID looks up rows through a mapped statement keyed on the
 * team column.
 */
package ie.galrirel.accounts.UI;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;
import java.util.List;

/**
 * A menu item (key in base-config.xml) left out of the menus of a team. Table menu_item_mask.
 */
public class MenuItemMask implements BusinessObject
{
	private static EntityTable thisTable;

	private static final String MS_SELECT_BY_TEAM = "menu_item_mask.SELECT_BY_TEAM";

	/**
	 * Runs once when the class loads, before any instance or finder is used; it names nsuk as the
	 * key and its sequence, and registers the select-by-team statement that listByID needs.
	 */
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("menu_item_mask", MenuItemMask.class, pks);
		thisTable.setSequenceName("menu_item_mask_nsuk_seq");
		Object[] cols = { "team" };
		thisTable.generateMSfromArray(MS_SELECT_BY_TEAM, cols, null, null);
	}

	private JDataRow myRow = null;

	/**
	 * A new record not yet stored: the row is marked as in creation, which isInCreation then
	 * reports.
	 */
	public MenuItemMask()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	/**
	 * Wraps an existing row as given, without marking it as in creation.
	 */
	public MenuItemMask(JDataRow dr)
	{
		myRow = dr;
	}

	public static final MenuItemMask findbyPK(Integer key)
	{
		return (MenuItemMask) thisTable.loadbyPK(key);
	}

	public static MenuItemMask findbyHashMap(HashMap key, String mappedstatement)
	{
		return (MenuItemMask) thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * Hands the comparison to the wrapped row, passing the argument as it is.
	 */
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

	/**
	 * Returns a plain int, so use isnullNsuk to tell an unset key from a stored one.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final void setNsuk(int i)
	{
		myRow.setInt("nsuk", i);
	}

	/**
	 * Boxed form of the setter above, for callers that hold the key as an Integer.
	 */
	public final void setNsuk(Integer i)
	{
		myRow.setInteger("nsuk", i);
	}

	public final boolean isnullNsuk()
	{
		return myRow.getColumnValue("nsuk") == null;
	}

	public final int getTeam()
	{
		return myRow.getInt("team");
	}

	public final void setTeam(int i)
	{
		myRow.setInt("team", i);
	}

	public final void setTeam(Integer i)
	{
		myRow.setInteger("team", i);
	}

	public final boolean isnullTeam()
	{
		return myRow.getColumnValue("team") == null;
	}

	public final String getMenuItem()
	{
		return myRow.getString("menu_item");
	}

	public final void setMenuItem(String i)
	{
		myRow.setString("menu_item", i);
	}

	public final boolean isnullMenuItem()
	{
		return myRow.getColumnValue("menu_item") == null;
	}


	public final void save() throws JDataUserException
	{
		myRow.save();
	}

	/**
	 * @param team the team's nsuk
	 */
	public static List listByID(int team)
	{
		// The map key must be spelt as in the static block's column array, since that is the
		// column the statement selects by.
		HashMap key = new HashMap();
		key.put("team", new Integer(team));
		return thisTable.buildList(key, MS_SELECT_BY_TEAM);
	}
}
