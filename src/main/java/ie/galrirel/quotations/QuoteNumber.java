package ie.galrirel.quotations;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The numbering of quotations and sales orders: one sequence per location, in quote_no.
 */
public class QuoteNumber
{
	/**
	 * Holds only a static method, so it is never instantiated.
	 */
	private QuoteNumber()
	{
	}

	/**
	 * Takes the next number of the location's sequence (1 for a location's first document). One
	 * statement both reads and advances it, so two users never get the same number; inside a
	 * transaction a rollback returns the number.
	 */
	public static int getNextQuoteNumber(int location) throws DCException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement(
					"insert into quote_no (location, last_number) values (?, 1) "
					+ "on conflict (location) do update set last_number = quote_no.last_number + 1 "
					+ "returning last_number");
			ps.setInt(1, location);
			rs = ps.executeQuery();
			// The upsert always returns exactly one row, either 1 for a new location or the
			// advanced number, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			// Any database failure comes back as UPDATE_ERROR, with the driver's message kept as
			// the original description.
			DCException d = new DCException(DCSError.UPDATE_ERROR.errorNumber(), DCSError.UPDATE_ERROR.errorText());
			d.setClassName(QuoteNumber.class.getName());
			d.setMethodName("getNextQuoteNumber");
			d.setOriginalDescription(e.getMessage());
			throw d;
		}
		finally
		{
			// A failure while closing is ignored so that it cannot replace the number being
			// returned or the exception being thrown.
			try
			{
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
			}
		}
	}
}
