/*
 * Maps a row of team_member, which pairs a short operator code with an int team number, to typed
 * accessors over a wrapped JDataRow. The row is keyed by an int nsuk tied to the sequence
 * team_member_nsuk_seq. The static block also generates a statement that selects rows by operator.
 * findbyOperator fills the key map for that statement and loads the single match through
 * findbyHashMap.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Puts an operator in a team; an operator belongs to one team. Table team_member.
 */
public class TeamMember implements BusinessObject
{
	private static EntityTable thisTable;

	private static final String MS_SELECT_BY_OPERATOR = "team_member.SELECT_BY_OPERATOR";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("team_member", TeamMember.class, pks);
		thisTable.setSequenceName("team_member_nsuk_seq");
		Object[] cols = { "operator" };
		// Generates a select whose only condition is the operator column and registers it under
		// MS_SELECT_BY_OPERATOR; findbyOperator depends on this having run.
		thisTable.generateMSfromArray(MS_SELECT_BY_OPERATOR, cols, null, null);
	}

	private JDataRow myRow = null;

	public TeamMember()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public TeamMember(JDataRow dr)
	{
		myRow = dr;
	}

	public static final TeamMember findbyPK(Integer key)
	{
		return (TeamMember) thisTable.loadbyPK(key);
	}

	public static TeamMember findbyHashMap(HashMap key, String mappedstatement)
	{
		return (TeamMember) thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * True when no team is stored, which the int getter alone cannot show.
	 */
	public final boolean isnullTeam()
	{
		return myRow.getColumnValue("team") == null;
	}

	/**
	 * Operator codes are shorts here, read with getshort, while the team column is an int.
	 */
	public final short getOperator()
	{
		return myRow.getshort("operator");
	}

	public final void setOperator(short i)
	{
		myRow.setshort("operator", i);
	}

	public final void setOperator(Short i)
	{
		myRow.setShort("operator", i);
	}

	/**
	 * True when no operator is stored, which getOperator alone cannot show.
	 */
	public final boolean isnullOperator()
	{
		return myRow.getColumnValue("operator") == null;
	}


	/**
	 * @throws ie.galrirel.JData.JDataNotFoundException when the operator is in no team
	 */
	public static TeamMember findbyOperator(short operator)
	{
		HashMap key = new HashMap();
		// The map key must be the column name used in the generated statement. The value is boxed
		// as a Short, the same type getOperator reads.
		key.put("operator", new Short(operator));
		return findbyHashMap(key, MS_SELECT_BY_OPERATOR);
	}

	public final void save() throws JDataUserException
	{
		myRow.save();
	}
}
