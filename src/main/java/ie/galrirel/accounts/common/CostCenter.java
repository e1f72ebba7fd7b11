package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Comparator;

/**
 * A cost centre of the nominal ledger (table ccentre: cod, description), as a depot names it.
 * Compares cost centres by code, for the lists they are chosen from.
 */
public class CostCenter implements BusinessObject, Comparator
{
	private static EntityTable thisTable = null;

	static
	{
		// The code is a string key.
		String[] pks = { "cod" };
		thisTable = new EntityTable("ccentre", CostCenter.class, pks);
	}

	private JDataRow myRow = null;

	public CostCenter()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CostCenter(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is no such cost centre
	 */
	public static final CostCenter findbyPK(String cod)
	{
		return (CostCenter)thisTable.loadbyPK(cod);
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

	public final String getCod()
	{
		String s = myRow.getString("cod");
		// Trimmed, so codes with surrounding spaces compare, hash and print the same as typed
		// ones.
		return s == null ? null : s.trim();
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	/**
	 * Orders cost centres by code.
	 */
	public int compare(Object a, Object b)
	{
		// A null cost centre sorts as "" (first), but a null code becomes "null" and sorts among
		// the codes.
		String ca = a == null ? "" : String.valueOf(((CostCenter)a).getCod());
		String cb = b == null ? "" : String.valueOf(((CostCenter)b).getCod());
		return ca.compareTo(cb);
	}

	public boolean equals(Object o)
	{
		// A cost centre with a null code is never equal to any, not even itself; its hash is then
		// 0.
		return o instanceof CostCenter && getCod() != null && getCod().equals(((CostCenter)o).getCod());
	}

	public int hashCode()
	{
		return getCod() == null ? 0 : getCod().hashCode();
	}

	public String toString()
	{
		// May be null when the code is.
		return getCod();
	}
}
