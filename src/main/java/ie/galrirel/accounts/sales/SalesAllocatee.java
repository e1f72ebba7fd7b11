/*
 * Wraps one sallocee row, the debit side of an allocation. Its key is the pair of allocation and
 * ee, so a sledger transaction can appear at most once in a given allocation. The amount and
 * discount are read and written straight on the row and are stored only by save(). New records
 * start as an empty row in creation, with the key set through setAllocation and setEe.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.math.BigDecimal;

/**
 * A transaction that an allocation pays off (table sallocee): the sledger transaction (ee, its ser),
 * the amount allocated to it and the discount given on it.
 */
public class SalesAllocatee
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// Composite key, in order: the allocation number, then the ser of the sledger transaction
		// being paid off.
		String[] pks = { "allocation", "ee" };
		thisTable = new EntityTable("sallocee", SalesAllocatee.class, pks);
	}

	private JDataRow myRow = null;

	public SalesAllocatee()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public SalesAllocatee(JDataRow dr)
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

	public int getEe()
	{
		return myRow.getInt("ee");
	}

	public void setEe(int value)
	{
		myRow.setInt("ee", value);
	}

	public BigDecimal getAmount()
	{
		return myRow.getBigDecimal("amount");
	}

	public void setAmount(BigDecimal value)
	{
		myRow.setBigDecimal("amount", value);
	}

	public BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}

	public void setDiscount(BigDecimal value)
	{
		myRow.setBigDecimal("discount", value);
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
