/*
 * A plain mutable holder with one getter and one setter per field and no checks, so any field
 * stays null until set and a setter overwrites without validation. Equality is object identity,
 * since equals and hashCode are not overridden.
 */
package ie.galrirel.accounts.sales.turnover;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.Customer;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The turnover (and, for sales, the cost) of one customer in one period, invoiced at a location
 * and credited to a sales rep, for one kind of turnover.
 */
public class TurnoverRawBean
{
	/**
	 * location and acLocation are independent Depot values, and nothing here keeps them consistent
	 * or derives one from the other.
	 */
	private Depot location;
	private Depot acLocation;
	private Customer cust;
	private Operator salesRep;
	/**
	 * The Date is kept exactly as given and is not truncated to a month, so callers that group by
	 * period must set matching values.
	 */
	private Date period;
	private BigDecimal turnover;
	/**
	 * Held for every type. TurnoverType says only sales carry a cost, so for other types this is
	 * whatever the caller sets, possibly null.
	 */
	private BigDecimal cost;
	private TurnoverType type;

	public Depot getLocation()
	{
		return location;
	}

	public void setLocation(Depot location)
	{
		this.location = location;
	}

	public Depot getAcLocation()
	{
		return acLocation;
	}

	public void setAcLocation(Depot acLocation)
	{
		this.acLocation = acLocation;
	}

	public Customer getCust()
	{
		return cust;
	}

	public void setCust(Customer cust)
	{
		this.cust = cust;
	}

	public Operator getSalesRep()
	{
		return salesRep;
	}

	public void setSalesRep(Operator salesRep)
	{
		this.salesRep = salesRep;
	}

	public Date getPeriod()
	{
		return period;
	}

	public void setPeriod(Date period)
	{
		this.period = period;
	}

	public BigDecimal getTurnover()
	{
		return turnover;
	}

	public void setTurnover(BigDecimal turnover)
	{
		this.turnover = turnover;
	}

	public BigDecimal getCost()
	{
		return cost;
	}

	public void setCost(BigDecimal cost)
	{
		this.cost = cost;
	}

	public TurnoverType getType()
	{
		return type;
	}

	public void setType(TurnoverType type)
	{
		this.type = type;
	}
}
