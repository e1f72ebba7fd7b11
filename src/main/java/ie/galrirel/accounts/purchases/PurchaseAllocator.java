/*
 * Wraps one row of pallocer, keyed by allocation and er, in a business object. Every getter,
 * setter and persistence call delegates to a single JDataRow, and a class-wide EntityTable built
 * in the static block describes the table. A new instance starts in creation with no values set,
 * and amount is what the allocating ledger row gave to the allocation.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * One allocating purchase ledger row (a payment or credit) of an allocation (table pallocer); er is its ledger serial.
 */
public class PurchaseAllocator implements BusinessObject
{
	/**
	 * Class-wide description of pallocer, used by the finders and getET.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "allocation", "er" };
		thisTable = new EntityTable("pallocer", PurchaseAllocator.class, pks);
	}

	/**
	 * The row behind this object; setRow replaces it.
	 */
	private JDataRow myRow = null;

	public PurchaseAllocator()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public PurchaseAllocator(JDataRow dr)
	{
		myRow = dr;
	}

	public static final PurchaseAllocator findbyPK(Integer key)
	{
		return (PurchaseAllocator) thisTable.loadbyPK(key);
	}

	public static PurchaseAllocator findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PurchaseAllocator) thisTable.loadbyHashMap(key, mappedstatement);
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
	 * er is the ser of the allocating pledger row.
	 */
	public final int getEr()
	{
		return myRow.getInt("er");
	}

	public final void setEr(int value)
	{
		myRow.setInt("er", value);
	}

	public final void setEr(Integer value)
	{
		myRow.setInteger("er", value);
	}

	/**
	 * getEr returns a primitive int, so this test is the only way to tell that er is unset.
	 */
	public final boolean isnullEr()
	{
		return myRow.getColumnValue("er") == null;
	}

	/**
	 * When reversing later allocations, the ageing rebuild subtracts the sum of these amounts from
	 * the allocating row's outstanding value. Only allocations dated after the as at date count.
	 */
	public final BigDecimal getAmount()
	{
		return myRow.getBigDecimal("amount");
	}

	public final void setAmount(BigDecimal value)
	{
		myRow.setBigDecimal("amount", value);
	}

	public final boolean isnullAmount()
	{
		return myRow.getColumnValue("amount") == null;
	}
}
