package ie.galrirel.accounts.salesUI.mvc.panelAgedDebt;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The aged debt of one customer as it stands now, worked out from its outstanding sales ledger
 * transactions against the current sales period: current, one, two, three and four or more
 * months old, unallocated credit (negative) and the balance (their sum).
 */
public class ModelAgedDebt
{
	/**
	 * Parameters bind in this order: current period, then the lower and upper bounds for one, two
	 * and three months, then the four-plus bound, depot and code. Rows of typ exactly 10 fall in
	 * no column.
	 */
	private static final String SQL = "select"
		+ " sum(case when typ < 10 and period >= ? then os else 0 end),"
		+ " sum(case when typ < 10 and period >= ? and period < ? then os else 0 end),"
		+ " sum(case when typ < 10 and period >= ? and period < ? then os else 0 end),"
		+ " sum(case when typ < 10 and period >= ? and period < ? then os else 0 end),"
		+ " sum(case when typ < 10 and period < ? then os else 0 end),"
		+ " sum(case when typ > 10 then -os else 0 end)"
		+ " from sledger where depot = ? and cod = ? and os <> 0";

	private Customer customer = null;
	private BigDecimal[] ages = zero();
	private BigDecimal unallocated = BigDecimal.ZERO;

	private static BigDecimal[] zero()
	{
		return new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
	}

	/**
	 * Loads the aged debt of the customer (none for null).
	 */
	public void setCustomer(Customer customer)
	{
		this.customer = customer;
		// Cleared first so a null customer, or a failed read, leaves zeros rather than the
		// previous customer's figures.
		ages = zero();
		unallocated = BigDecimal.ZERO;
		if (customer == null)
		{
			return;
		}
		Period current = Dparams.getCurrentPeriod();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(SQL);
			int i = 1;
			ps.setDate(i++, current.getSQLDate());
			// Each bucket is from current minus n months up to, but not including, current minus
			// n-1. With June as the current period: one month is May, two April, three March, and
			// four-plus anything before March.
			for (int months = 1; months <= 3; months++)
			{
				ps.setDate(i++, current.subtractMonths(months).getSQLDate());
				ps.setDate(i++, current.subtractMonths(months - 1).getSQLDate());
			}
			ps.setDate(i++, current.subtractMonths(3).getSQLDate());
			ps.setShort(i++, customer.getDepot());
			ps.setString(i++, customer.getCod());
			rs = ps.executeQuery();
			// An aggregate with no group by returns one row even when nothing matches; its sums
			// are then null, hence nz.
			if (rs.next())
			{
				for (int a = 0; a < 5; a++)
				{
					ages[a] = nz(rs.getBigDecimal(a + 1));
				}
				unallocated = nz(rs.getBigDecimal(6));
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the aged debt of " + customer.getCod(), e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	private static BigDecimal nz(BigDecimal value)
	{
		return value == null ? BigDecimal.ZERO : value;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public BigDecimal getCurrent()
	{
		return ages[0];
	}

	public BigDecimal getOneMonth()
	{
		return ages[1];
	}

	public BigDecimal getTwoMonths()
	{
		return ages[2];
	}

	public BigDecimal getThreeMonths()
	{
		return ages[3];
	}

	/** Four months old and more. */
	public BigDecimal getFourMonthsPlus()
	{
		return ages[4];
	}

	/** Credit not yet allocated, as a negative amount. */
	public BigDecimal getUnallocated()
	{
		return unallocated;
	}

	public BigDecimal getBalance()
	{
		BigDecimal total = unallocated;
		for (BigDecimal age : ages)
		{
			total = total.add(age);
		}
		return total;
	}
}
