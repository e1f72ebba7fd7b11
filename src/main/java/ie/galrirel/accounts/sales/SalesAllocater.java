/*
 * Wraps one sallocer row, the credit side that pairs with sallocee under the same allocation
 * number. Its key is allocation plus er, so a credit transaction is used at most once per
 * allocation. Unlike the allocatee, it holds an amount only, with no discount. Fields go straight
 * to the row and are stored by save().
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.math.BigDecimal;

/**
 * A transaction whose credit an allocation uses (table sallocer): the sledger transaction (er, its
 * ser) and the amount of it used.
 */
public class SalesAllocater
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// Same key order as sallocee: allocation first, then the transaction's ser.
		String[] pks = { "allocation", "er" };
		thisTable = new EntityTable("sallocer", SalesAllocater.class, pks);
	}

	private JDataRow myRow = null;

	public SalesAllocater()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public SalesAllocater(JDataRow dr)
	{
		myRow = dr;
	}

	public int getAllocation()
	{
		return myRow.getInt("allocation");
	}

	public void setAllocation(int value)
	{
		myRow.setInt("allocation", value);
	}

	public int getEr()
	{
		return myRow.getInt("er");
	}

	public void setEr(int value)
	{
		myRow.setInt("er", value);
	}

	public BigDecimal getAmount()
	{
		return myRow.getBigDecimal("amount");
	}

	public void setAmount(BigDecimal value)
	{
		myRow.setBigDecimal("amount", value);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}
}
