/*
 * Business object over plnlxref rows, linking a purchase ledger row, its key, to a nominal
 * transaction number. Accessors read and write columns of the wrapped JDataRow, and persistence
 * passes to that row. The class can look a row up in either direction. findbyPledger uses the
 * primary key; findbyNltrans uses a mapped statement registered by name when the class is loaded.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;

/**
 * Cross reference from a purchase ledger payment to the bank nominal transaction that it posted (table plnlxref).
 */
public class Plnlxref implements BusinessObject
{
	private static EntityTable thisTable = null;

	/**
	 * The name under which the lookup-by-nltrans SQL is registered with MappedStatement;
	 * findbyNltrans passes it to findbyHashMap.
	 */
	private static final String MS_BY_NLTRANS = "plnlxref.SELECT_BY_NLTRANS";

	static
	{
		String[] pks = { "pledger" };
		thisTable = new EntityTable("plnlxref", Plnlxref.class, pks);
		// The statement is registered in the static block, so it is in place before any call to
		// findbyNltrans can run.
		MappedStatement.registerMS(MS_BY_NLTRANS, "select * from plnlxref where nltrans = :nltrans");
	}

	private JDataRow myRow = null;

	/**
	 * A new cross reference starts marked as in creation, unlike the constructor that wraps a
	 * loaded row.
	 */
	public Plnlxref()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Plnlxref(JDataRow dr)
	{
		myRow = dr;
	}

	public static final Plnlxref findbyPK(Integer key)
	{
		return (Plnlxref) thisTable.loadbyPK(key);
	}

	public static Plnlxref findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Plnlxref) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public void revert()
	{
		myRow.revert();
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public int hashCode()
	{
		return myRow.hashCode();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public final int getPledger()
	{
		return myRow.getInt("pledger");
	}

	public final void setPledger(int value)
	{
		myRow.setInt("pledger", value);
	}

	public final void setPledger(Integer value)
	{
		myRow.setInteger("pledger", value);
	}

	public final boolean isnullPledger()
	{
		return myRow.getColumnValue("pledger") == null;
	}

	/**
	 * A primitive int, so test isnullNltrans first when a row may not yet name a transaction.
	 */
	public final int getNltrans()
	{
		return myRow.getInt("nltrans");
	}

	public final void setNltrans(int value)
	{
		myRow.setInt("nltrans", value);
	}

	public final void setNltrans(Integer value)
	{
		myRow.setInteger("nltrans", value);
	}

	public final boolean isnullNltrans()
	{
		return myRow.getColumnValue("nltrans") == null;
	}


	/**
	 * The cross reference of the given purchase ledger row.
	 * @throws JDataNotFoundException when the row has none
	 */
	public static Plnlxref findbyPledger(int pledgerSer)
	{
		// Boxes the serial and uses the primary key, which is the pledger column.
		return findbyPK(new Integer(pledgerSer));
	}

	/**
	 * The cross reference of the given nominal transaction.
	 * @throws JDataNotFoundException when the transaction has none
	 */
	public static Plnlxref findbyNltrans(int transNo)
	{
		HashMap map = new HashMap();
		// The map key "nltrans" must match the :nltrans parameter in the registered SQL.
		map.put("nltrans", new Integer(transNo));
		return findbyHashMap(map, MS_BY_NLTRANS);
	}
}
