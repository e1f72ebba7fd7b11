/*
 * Wraps one row of pallocex, keyed by allocation and pledger_id, in a business object whose
 * accessors and persistence calls all delegate to a single JDataRow. The static EntityTable is
 * built once when the class loads. A new instance starts as a row in creation with no columns set,
 * and setPlonexLedger fills pledger_id from a ledger row's serial.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * The gain or loss on exchange ledger row raised by an allocation (table pallocex).
 */
public class PurchaseAllocationExt implements BusinessObject
{
	/**
	 * Describes pallocex with its two key columns, for every instance and for the finders.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "allocation", "pledger_id" };
		thisTable = new EntityTable("pallocex", PurchaseAllocationExt.class, pks);
	}

	/**
	 * The row behind this object; setRow replaces it.
	 */
	private JDataRow myRow = null;

	public PurchaseAllocationExt()
	{
		myRow = new JDataRow(thisTable);
		// Flags the row as new, which isInCreation then reports.
		myRow.setInCreation(true);
	}

	public PurchaseAllocationExt(JDataRow dr)
	{
		myRow = dr;
	}

	public static final PurchaseAllocationExt findbyPK(Integer key)
	{
		return (PurchaseAllocationExt) thisTable.loadbyPK(key);
	}

	public static PurchaseAllocationExt findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PurchaseAllocationExt) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getAllocation()
	{
		return myRow.getInt("allocation");
	}

	public final void setAllocation(int value)
	{
		myRow.setInt("allocation", value);
	}

	public final void setAllocation(Integer value)
	{
		myRow.setInteger("allocation", value);
	}

	public final boolean isnullAllocation()
	{
		return myRow.getColumnValue("allocation") == null;
	}

	/**
	 * pledger_id holds the ser of the gain or loss ledger row, as setPlonexLedger shows.
	 */
	public final int getPledgerId()
	{
		return myRow.getInt("pledger_id");
	}

	public final void setPledgerId(int value)
	{
		myRow.setInt("pledger_id", value);
	}

	public final void setPledgerId(Integer value)
	{
		myRow.setInteger("pledger_id", value);
	}

	public final boolean isnullPledgerId()
	{
		return myRow.getColumnValue("pledger_id") == null;
	}

	/**
	 * Links the gain/loss on exchange ledger row (already saved) to this allocation.
	 */
	public void setPlonexLedger(PurchaseLedger ledger)
	{
		// Only copies ser into pledger_id. Nothing reaches the database until save is called on
		// this object.
		setPledgerId(ledger.getSer());
	}
}
