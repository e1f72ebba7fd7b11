package ie.galrirel.accounts.common.allocations.beans;

import ie.galrirel.common.Period;

import java.util.Date;

/**
 * One allocation of a transaction, as the allocation header panels list it: when it was made
 * (period and date), by whom, and the account (depot and customer, or supplier) allocated.
 */
public class AllocationHeadBean
{
	private Period period;

	private Date date;

	private String operator;

	/**
	 * 0 unless set, as with a supplier's allocation.
	 */
	private short depot;

	/**
	 * Holds a customer code or a supplier code, depending on the ledger.
	 */
	private String allocateeCod;

	public Period getPeriod()
	{
		return period;
	}

	public void setPeriod(Period period)
	{
		this.period = period;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	/**
	 * The username of the operator who made the allocation.
	 */
	public String getOperator()
	{
		return operator;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	/**
	 * The customer's depot (sales ledger only).
	 */
	public short getDepot()
	{
		return depot;
	}

	public void setDepot(short depot)
	{
		this.depot = depot;
	}

	/**
	 * The customer's or supplier's code.
	 */
	public String getAllocateeCod()
	{
		return allocateeCod;
	}

	public void setAllocateeCod(String allocateeCod)
	{
		this.allocateeCod = allocateeCod;
	}
}
