package ie.galrirel.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Look-ups on a contract header (chead).
 */
public class ContractHead
{
	/** Error number of a contract that does not exist. */
	public static final int CONTRACT_NOT_FOUND = 9102;

	/**
	 * Only static look-ups; never instantiated.
	 */
	private ContractHead()
	{
	}

	/**
	 * The site a contract is for.
	 * @throws DCException when the contract or its site does not exist
	 */
	public static CustSite getCustSite(int contract, int location) throws DCException
	{
		PreparedStatement stat = null;
		ResultSet rs = null;
		short depot;
		String cust;
		int site;
		try
		{
			stat = DBConnection.getConnection().prepareStatement(
				"select depot, cust, site from chead where contract = ? and location = ?");
			stat.setInt(1, contract);
			stat.setInt(2, location);
			rs = stat.executeQuery();
			if (!rs.next())
				throw new DCException(CONTRACT_NOT_FOUND, "Contract " + location + "/" + contract + " not found");
			depot = rs.getShort(1);
			cust = rs.getString(2);
			site = rs.getInt(3);
		}
		catch (SQLException e)
		{
			// A read error carries the same number as a missing contract, so callers cannot tell
			// the two apart by number.
			DCException d = new DCException(CONTRACT_NOT_FOUND, "Error reading contract: " + e.getMessage());
			d.initCause(e);
			throw d;
		}
		finally
		{
			// Without a result set, only the statement is open, so only the statement is closed.
			if (rs != null)
				Helper.killResultSetandStatement(rs);
			else
				Helper.killStatement(stat);
		}
		// Built after the finally, so this statement is closed before CustSite runs its own query.
		return new CustSite(depot, cust, site);
	}
}
