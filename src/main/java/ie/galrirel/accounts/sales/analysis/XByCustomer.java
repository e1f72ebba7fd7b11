package ie.galrirel.accounts.sales.analysis;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperTM;
import ie.galrirel.JData.HelperText;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.Period;
import ie.galrirel.common.UneditableTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * Analysis by customer
 *
 */


public class XByCustomer {

	/**
	 * Each query is built from these pieces and joined in getModel as select + where + order, so
	 * the constraint methods must run before getModel.
	 */
	String view;
	String select1;
	String select2;
	String where1;
	String where2;
	String order;

	public XByCustomer(String view, Period p, Short d) {
		super();
		if (p==null)
			throw new RuntimeException("Cannot use a null Period");
		this.view = view;


		// want year date

		Period boy = Dparams.loadBOYPeriod();

		// if p is past year end - not helpful - ie in last year - but possible !!!!
		while (p.compareTo(boy) < 0) {
			boy = boy.addMonths(-12);
		}


		// prev year
		Period ly = p.addMonths(-12);


		// CURRENT month
		// LAST month
		// YTD
		// LYTD
		select1 = buildSelect(p);
		// The last-year select is built from p minus 12 months, so its current-month columns hold
		// the same month a year earlier.
		select2 = buildSelect(ly);

		// SUM CURRENT BY dep, cust
		// YEAR TO DATE TO CURR PERIOD
		where1 = " WHERE v.period between '"
			+ boy.dbformat()  // from year start
			+ "' and '"
	        + p.dbformat() // to current period
	        + "'"
			+ " and C.depot = v.ac_location and C.cod = v.cust";

		// SUM LY
		// YEAR TO DATE TO LY PERIOD
		where2 = " WHERE v.period between '"
			+ boy.addMonths(-12).dbformat() // from prev year start
			+ "' and '"
	        + ly.dbformat() // to LY period
	        + "'"
			+ " and C.depot = v.ac_location and C.cod = v.cust";


		// if a depot is specified only get details for that location
		if (d != null)
			where1 = where1 + " AND v.location = " + d;

		// if a depot is specified only get details for that location
		if (d != null)
			where2 = where2 + " AND v.location = " + d;

		// Grouping by the first three columns (location, customer, name) and ordering by location
		// then customer gives one row per customer account.
		order = " group by 1,2,3 order by 1,2";

	}

	/**
	 * ytd sums every row that passes the where clause; current sums only the rows whose period
	 * falls on p's first day of month.
	 */
	private String buildSelect(Period p)
	{
		String select = "select v.ac_location, v.cust, C.nam, sum(v.amount) as ytd, "
			+ " sum(v.qty) as ytd_qty, "
			+ "sum( CASE date(v.period) WHEN date('"
			+ p.getFirstDayOfMonthStr()
			+ "') THEN ( v.amount ) "
			+ " ELSE ( 0 ) "
			+ "END ) AS current"
			+ ", sum( CASE date(v.period) WHEN date('"
			+ p.getFirstDayOfMonthStr()
			+ "') THEN ( v.qty ) "
			+ " ELSE ( 0 ) "
			+ "END ) AS current_qty" +
			" from " + view + " v, cust C ";
			return select;
	}


	/**
	 * Add a particular plant or product constraint
	 * @param plantorprod plnat or prod code
	 */
	public void addPlantOrProdConstraint(String plantorprod)
	{
		// The same clause goes on both years so that the two result sets stay comparable.
		String clause = " AND v.plantorprod = '" + HelperText.dbSafe(plantorprod) + "'";
		where1 = where1 + clause;
		where2 = where2 + clause;
	}

	/**
	 * Keep only cross hires (true) or only hires that are not cross hires (false). The view must
	 * have a cross_hire column, 'Y' for a cross hire (the hire analysis view has).
	 */
	public void addCrossHireConstraint(boolean crossHire)
	{
		String clause = crossHire ? " AND coalesce(v.cross_hire,'N') = 'Y'"
				: " AND coalesce(v.cross_hire,'N') <> 'Y'";
		where1 = where1 + clause;
		where2 = where2 + clause;
	}

    /**
      * This method will create a UneditableTableModel and populate it with data
	  */
	public TableModel getModel()
	{
		Object[] columns = new String[]
			{
				"Customer",
				"CM Sales",
				"CM Qty",
				"YTD Sales",
				"YTD Qty",
				"LCM Sales",
				"LCM Qty",
				"LYTD Sales",
				"LYTD Qty",
				"CCode",
				"Depot",
				"Cust"};
		UneditableTableModel model = new UneditableTableModel(columns, 0);

		String sql1 = select1 + where1 + order;
		String sql2 = select2 + where2 + order;

		ResultSet rs = Helper.executeQuery(sql1);

		Object[] data;
		try
		{
			for (; rs.next();)
			{
				int depot = rs.getInt("ac_location");
				// The cust value is trimmed here, and in the second loop, so the depot/cust key
				// matches across both queries.
				String cust = rs.getString("cust").trim();
				String name = rs.getString("nam");
				if (name!=null)
					name = name.trim();
				// This depot/cust key goes in column 9, and the last-year pass looks rows up by
				// it.
				String ccode = "" + depot + "/" + cust;

				// add to table
				data = new Object[columns.length];

				data[0] = ccode + " " + name;
				data[1] = fixa(rs.getBigDecimal("current"));
				data[2] = fixq(rs.getBigDecimal("current_qty"));
				data[3] = fixa(rs.getBigDecimal("ytd"));
				data[4] = fixq(rs.getBigDecimal("ytd_qty"));
				data[9] = ccode;
				data[10] = new Integer(depot);
				data[11] = cust;

				model.addRow(data);
			}

			// The first result set is closed before rs is reused, because the finally block only
			// closes the last one.
			Helper.killResultSetandStatement(rs);

			rs = Helper.executeQuery(sql2);

			for (; rs.next();)
			{

				int depot = rs.getInt("ac_location");
				String cust = rs.getString("cust").trim();
				String name = rs.getString("nam");
				if (name!=null)
					name = name.trim();
				String ccode = "" + depot + "/" + cust;

				// add previous year to table

				// first try to find existing row in the table
				int existingRow = HelperTM.findRow(model, 9, ccode);
				if (existingRow!=-1)
				{
					// row exsi  - add values

					model.setValueAt( fixa(rs.getBigDecimal("current")), existingRow, 5);
					model.setValueAt(fixq(rs.getBigDecimal("current_qty")), existingRow, 6);
					model.setValueAt(fixa(rs.getBigDecimal("ytd")), existingRow, 7);
					model.setValueAt(fixq(rs.getBigDecimal("ytd_qty")), existingRow, 8);

				} else {

					// row does not exisi - add in other prev yr cols
					// permitted when there was no activity this yr but there was last
					data = new Object[columns.length];

					data[0] = ccode + " " + name;
					data[5] = fixa(rs.getBigDecimal("current"));
					data[6] = fixq(rs.getBigDecimal("current_qty"));
					data[7] = fixa(rs.getBigDecimal("ytd"));
					data[8] = fixq(rs.getBigDecimal("ytd_qty"));
					data[9] = ccode;
					data[10] = new Integer(depot);
					data[11] = cust;

					model.addRow(data);
				}
			}

		}
		catch (SQLException e)
		{
			throw new RuntimeException("SQL", e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);

		}
		return model;
	}

	/**
	 * Rounds to whole units, half up; 2.5 becomes 3. A null input gives null.
	 */
	private static BigDecimal fixq(BigDecimal q)
	{
		return (q==null)
			? null
			: q.setScale(0, BigDecimal.ROUND_HALF_UP); // quantities should be whole so round to ZERO dp
	}

	/**
	 * Rounds to 2 dp, half up; 1.005 becomes 1.01. A null input gives null.
	 */
	private static BigDecimal fixa(BigDecimal q)
	{
		return (q==null)
			? null
			: q.setScale(2, BigDecimal.ROUND_HALF_UP); // amounts are rounded to 2 dp
	}

}
