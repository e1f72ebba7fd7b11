package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The status of an order line or worklist, stored as its value (the nsuk of table line_status,
 * which holds the descriptions). A line starts pending and is confirmed once it is scheduled.
 */
public class LineStatus
{
	public static final LineStatus LS_PENDING = new LineStatus(1, "Pending");

	public static final LineStatus LS_CONFIRMED = new LineStatus(2, "Confirmed");

	private final int nsuk;

	private final String descr;

	private LineStatus(int nsuk, String descr)
	{
		this.nsuk = nsuk;
		this.descr = descr;
	}

	/**
	 * The status of the value.
	 * @throws JDataNotFoundException for a value that is no status
	 */
	public static LineStatus getByValue(int value)
	{
		// The two fixed statuses are answered without the database, as the same instances. Any
		// other value is read from line_status on every call.
		if (value == LS_PENDING.nsuk)
		{
			return LS_PENDING;
		}
		if (value == LS_CONFIRMED.nsuk)
		{
			return LS_CONFIRMED;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement("select descr from line_status where nsuk = ?");
			ps.setInt(1, value);
			rs = ps.executeQuery();
			if (!rs.next())
			{
				throw new JDataNotFoundException("No line status " + value);
			}
			// A new object each time, so compare statuses with equals rather than ==.
			return new LineStatus(value, rs.getString(1));
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read line status " + value, e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	public final int getNsuk()
	{
		return nsuk;
	}

	public final String getDescr()
	{
		return descr;
	}

	public boolean equals(Object o)
	{
		// Equality and hash go by value only and ignore the description. So a status read from the
		// table equals the constant of the same value.
		return o instanceof LineStatus && ((LineStatus)o).nsuk == nsuk;
	}

	public int hashCode()
	{
		return nsuk;
	}

	public String toString()
	{
		return descr;
	}
}
