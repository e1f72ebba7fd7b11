/*
 * Wraps one row of pallocee in a business object. A static EntityTable describes the table with
 * the two-column key allocation plus ee, and each instance holds one JDataRow to which every
 * getter, setter, state query and save call delegates. A new instance starts as a row in creation
 * with a zero discount, while one built from a loaded row keeps that row's values.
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
 * One allocated purchase ledger row (an invoice) of an allocation (table pallocee); ee is its ledger serial.
 */
public class PurchaseAllocatee implements BusinessObject
{
	/**
	 * Shared by every instance and set once by the static block below; the finders and getET all
	 * go through it.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "allocation", "ee" };
		thisTable = new EntityTable("pallocee", PurchaseAllocatee.class, pks);
	}

	/**
	 * The row behind this object; every accessor reads and writes it, so setRow switches the whole
	 * object to other data.
	 */
	private JDataRow myRow = null;

	public PurchaseAllocatee()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		// BigDecimal.valueOf(0, 2) is 0.00, a zero with two decimal places, so a new row carries a
		// zero discount rather than none.
		setDiscount(BigDecimal.valueOf(0, 2));
	}

	public PurchaseAllocatee(JDataRow dr)
	{
		myRow = dr;
	}

	public static final PurchaseAllocatee findbyPK(Integer key)
	{
		return (PurchaseAllocatee) thisTable.loadbyPK(key);
	}

	public static PurchaseAllocatee findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PurchaseAllocatee) thisTable.loadbyHashMap(key, mappedstatement);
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
		// Equality, hash code and text all come from the wrapped row, with the argument handed on
		// unchanged.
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

	/**
	 * Boxed overload, for a value that may be null; the int overload above always sets a number.
	 */
	public final void setAllocation(Integer value)
	{
		myRow.setInteger("allocation", value);
	}

	/**
	 * Reads the stored column value directly, because getAllocation returns a primitive int and
	 * cannot show a null.
	 */
	public final boolean isnullAllocation()
	{
		return myRow.getColumnValue("allocation") == null;
	}

	public final int getEe()
	{
		return myRow.getInt("ee");
	}

	public final void setEe(int value)
	{
		myRow.setInt("ee", value);
	}

	public final void setEe(Integer value)
	{
		myRow.setInteger("ee", value);
	}

	public final boolean isnullEe()
	{
		return myRow.getColumnValue("ee") == null;
	}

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

	/**
	 * The supplier ageing rebuild adds amount and discount together, counting a null discount as
	 * zero, to give back what a later allocation took off the invoice.
	 */
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}

	public final void setDiscount(BigDecimal value)
	{
		myRow.setBigDecimal("discount", value);
	}

	public final boolean isnullDiscount()
	{
		return myRow.getColumnValue("discount") == null;
	}
}
