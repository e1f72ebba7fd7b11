/*
 * Builds a report of the enabled loyalty members. It reads each member's depot and code, then
 * looks up that customer's name and current available points one member at a time. The rows are
 * sorted in memory before being loaded into a four-column table model: by name ignoring case when
 * order is "alpha", otherwise by points, highest first.
 */
package ie.galrirel.accounts.sales.report.rpt;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.loyaltypoints.LoyaltyManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The loyalty points of every enabled loyalty member: account, name and points available, in
 * order of points (most first) or, with the order "alpha", of name.
 */
public class rptLoyaltyPoints extends DCSReportJfree8
{
	public rptLoyaltyPoints(String order)
	{
		setXMLFile();
		setReportAbbreviatedName();
		List<Object[]> rows = loadMembers();
		// Any other order value, null included, sorts by points.
		final boolean alpha = "alpha".equals(order);
		Collections.sort(rows, new Comparator<Object[]>()
		{
			public int compare(Object[] a, Object[] b)
			{
				if (alpha)
				{
					// Index 2 holds the trimmed name; empty names sort before all others.
					return String.valueOf(a[2]).compareToIgnoreCase(String.valueOf(b[2]));
				}
				// Comparing b to a gives descending order, so 120 points comes before 45.
				// Collections.sort is stable, so ties keep the depot-then-code load order.
				return ((Integer) b[3]).compareTo((Integer) a[3]);
			}
		});
		String[] columns = { "Depot", "Account", "Customer", "Points" };
		Class[] classes = { Integer.class, String.class, String.class, Integer.class };
		DCSTableModel model = new DCSTableModel(columns, classes);
		for (Object[] row : rows)
		{
			model.addDataRow(row);
		}
		setTableModel(model);
		addProperty("Order", alpha ? "Alphabetical" : "By Points");
	}

	private static List<Object[]> loadMembers()
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(
				"select depot, cod from loyalty_member where enabled = ? order by depot, cod");
			ps.setBoolean(1, true);
			rs = ps.executeQuery();
			while (rs.next())
			{
				short depot = rs.getShort("depot");
				String cod = rs.getString("cod");
				String name = Customer.getName(depot, cod);
				// One name lookup and one LoyaltyManager per member, so the run time grows with
				// the number of members.
				int points = new LoyaltyManager(depot, cod).getCurrentAvailablePoints();
				// Must match the constructor's columns: Integer depot, trimmed code, trimmed name
				// and Integer points. A null code or name becomes an empty string.
				rows.add(new Object[] { Integer.valueOf(depot), cod == null ? "" : cod.trim(), name == null ? "" : name.trim(),
					Integer.valueOf(points) });
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the loyalty members", e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		return rows;
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/report/rpt/LoyaltyPoints.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "LOYALTY";
	}

	public String getReportName()
	{
		return "Loyalty Points";
	}
}
