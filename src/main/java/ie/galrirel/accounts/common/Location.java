package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * A location documents are raised at: a depot (table depot) seen only by its code and
 * description.
 */
public class Location implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		// The only constructor takes a row, so a Location always wraps a depot row handed to it or
		// loaded by key.
		thisTable = new EntityTable("depot", Location.class, pks);
	}

	private JDataRow myRow = null;

	public Location(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is no such location
	 */
	public static final Location findbyPK(Short cod)
	{
		return (Location)thisTable.loadbyPK(cod);
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public final short getCod()
	{
		// The code is a short, matching the Short key that findbyPK takes.
		return myRow.getshort("cod");
	}

	public final String getDescr()
	{
		return myRow.getString("descr");
	}

	public String toString()
	{
		return getDescr();
	}
}
