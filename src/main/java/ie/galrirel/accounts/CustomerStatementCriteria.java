package ie.galrirel.accounts;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.Period;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Whether a customer whose balance is nothing still gets a statement for a period: it does when
 * its account had any transaction in that period (invoices and payments that cancel out still
 * need showing).
 */
public class CustomerStatementCriteria
{
	private CustomerStatementCriteria()
	{
	}

	/**
	 * Returns true when sledger has at least one row for the customer's depot and code in the
	 * period. An SQLException is rethrown as a JDataRuntimeException.
	 */
	public static boolean isCustomerStatementCriteriaMet(Customer customer, Period period)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(
				"select count(*) from sledger where depot = ? and cod = ? and period = ?");
			ps.setShort(1, customer.getDepot());
			ps.setString(2, customer.getCod());
			ps.setDate(3, period.getSQLDate());
			rs = ps.executeQuery();
			// count(*) always yields one row; rs.next() is still checked before the value is read.
			return rs.next() && rs.getInt(1) > 0;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the transactions of " + customer.getCod(), e);
		}
		finally
		{
			// The result set is closed before its statement.
			Helper.close(rs);
			Helper.close(ps);
		}
	}
}
