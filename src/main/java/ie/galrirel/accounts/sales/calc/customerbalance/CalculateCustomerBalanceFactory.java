/*
 * Builds a balance calculator bound to one customer, which adds up the outstanding amounts of that
 * customer's sales ledger rows straight from the database. Each call to getCustomerBalance
 * prepares and runs a new query.
 */
package ie.galrirel.accounts.sales.calc.customerbalance;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Gives the balance calculation for a customer: the outstanding amounts of its sales ledger
 * transactions, debits (types below 10) less credits (types above 10).
 */
public class CalculateCustomerBalanceFactory
{
	private static final Logger logger = Logger.getLogger(CalculateCustomerBalanceFactory.class);

	private CalculateCustomerBalanceFactory()
	{
	}

	public static CalculateCustomerBalanceInterface getCalculateCustomerBalance(final Customer customer)
	{
		return new CalculateCustomerBalanceInterface()
		{
			public BigDecimal getCustomerBalance()
			{
				// Rows with a type above 10 count against the balance, and all other types, 10
				// included, count for it. For example, os 50 with typ 1 and os 20 with typ 12 give
				// 30.
				String sql = "select sum(case when typ > 10 then -os else os end) from sledger where depot = ? and cod = ?";
				PreparedStatement ps = null;
				ResultSet rs = null;
				try
				{
					ps = DBConnection.getConnection().prepareStatement(sql);
					ps.setInt(1, customer.getDepot());
					ps.setString(2, customer.getCod());
					rs = ps.executeQuery();
					// With no matching ledger rows the SQL sum is null, so the method falls
					// through to the zero return.
					if (rs.next() && rs.getBigDecimal(1) != null)
					{
						// Rounded half up to two places, so 12.345 becomes 12.35.
						return rs.getBigDecimal(1).setScale(2, BigDecimal.ROUND_HALF_UP);
					}
					return BigDecimal.ZERO.setScale(2);
				}
				catch (SQLException e)
				{
					logger.error("Cannot work out the balance of " + customer.getCod(), e);
					// On a database error the failure is logged and callers get null rather than
					// an exception.
					return null;
				}
				finally
				{
					// The finally block closes these on every path, the early returns included.
					Helper.close(rs);
					Helper.close(ps);
				}
			}
		};
	}
}
