/*
 * Maps a row of the team table to typed accessors over a wrapped JDataRow, keyed by an int nsuk
 * tied to the sequence team_nsuk_seq. Static finders load one team by key, or all teams in
 * team_name order through a statement registered in the static block. listMenus links a team to
 * its TeamMenu rows by passing the team's nsuk as their team value.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;
import java.util.List;

/**
 * A team of operators; the team decides which menu items its members may use. Table team.
 */
public class Team implements BusinessObject
{
	private static EntityTable thisTable;

	private static final String MS_SELECT_ALL_TEAMS = "team.SELECT_ALL_TEAMS";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("team", Team.class, pks);
		thisTable.setSequenceName("team_nsuk_seq");
		MappedStatement.registerMS(MS_SELECT_ALL_TEAMS, "select * from team order by team_name");
	}

	private JDataRow myRow = null;

	public Team()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Team(JDataRow dr)
	{
		myRow = dr;
	}

	public static Team findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Team) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final String getTeamName()
	{
		return myRow.getString("team_name");
	}

	public final void setTeamName(String i)
	{
		myRow.setString("team_name", i);
	}

	/**
	 * As with the other isnull tests, this reads the raw column value, which the typed getters
	 * cannot show as missing.
	 */
	public final boolean isnullTeamName()
	{
		return myRow.getColumnValue("team_name") == null;
	}


	public static final Team findbyPK(int key)
	{
		// Boxes the int key before the lookup, because loadbyPK is given an object.
		return (Team) thisTable.loadbyPK(new Integer(key));
	}

	public final void save() throws JDataUserException
	{
		myRow.save();
	}

	public static List listAllTeams()
	{
		// Runs the registered statement with no key values, giving every team in team_name order.
		return thisTable.buildList(null, MS_SELECT_ALL_TEAMS);
	}

	/**
	 * The menu items this team may not use (TeamMenu rows).
	 */
	public List listMenus()
	{
		// Asks TeamMenu for the rows whose team column equals this team's nsuk.
		return TeamMenu.listByTeam(getNsuk());
	}
}
