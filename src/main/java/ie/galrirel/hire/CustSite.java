package ie.galrirel.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * A customer's site (custsite row) read by depot, customer code and site number.
 */
public class CustSite
{
	/** Error number of a site that does not exist. */
	public static final int SITE_NOT_FOUND = 9101;

	private final short depot;
	private final String cust;
	private final int site;
	private final String description;

	/**
	 * @param key "depot" (Short), "cod" (customer code) and "site" (Integer)
	 * @throws DCException when the site does not exist or cannot be read
	 */
	public CustSite(Map key) throws DCException
	{
		// Values may be any Number subtype. A missing "depot" or "site" throws
		// NullPointerException rather than DCException.
		this(((Number) key.get("depot")).shortValue(), (String) key.get("cod"), ((Number) key.get("site")).intValue());
	}

	/**
	 * Reads the database at once, so a CustSite only exists for a custsite row that was found.
	 */
	public CustSite(short depot, String cust, int site) throws DCException
	{
		this.depot = depot;
		this.cust = cust;
		this.site = site;
		PreparedStatement stat = null;
		ResultSet rs = null;
		try
		{
			stat = DBConnection.getConnection().prepareStatement(
				"select description from custsite where depot = ? and cust = ? and site = ?");
			stat.setShort(1, depot);
			stat.setString(2, cust);
			stat.setInt(3, site);
			rs = stat.executeQuery();
			if (!rs.next())
				throw new DCException(SITE_NOT_FOUND, "Site " + site + " of customer " + cust + " not found");
			// A null description becomes "", so getDescription and toString never return null.
			description = rs.getString(1) == null ? "" : rs.getString(1).trim();
		}
		catch (SQLException e)
		{
			// Read errors share SITE_NOT_FOUND with a missing site.
			DCException d = new DCException(SITE_NOT_FOUND, "Error reading site: " + e.getMessage());
			d.initCause(e);
			throw d;
		}
		finally
		{
			if (rs != null)
				Helper.killResultSetandStatement(rs);
			else
				Helper.killStatement(stat);
		}
	}

	public short getDepot()
	{
		return depot;
	}

	public String getCust()
	{
		return cust;
	}

	public int getSite()
	{
		return site;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * The displayed text is the trimmed description, "" when the column is null.
	 */
	public String toString()
	{
		return description;
	}
}
