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
 * Analysis by product
 *
 */


public class XByProduct {

	String view;
	String select1;
	String select2;
	String where1;
	String where2;
	String order;

	public XByProduct(String view, Period p, Short d) {
		super();
		this.view = view;

		if (p==null)
			throw new RuntimeException("Cannot use a null Period");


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
		// Built from p minus 12 months, so the last-year current columns show the same month a
		// year back.
		select2 = buildSelect(ly);

		// SUM CURRENT BY product
		// YEAR TO DATE TO CURR PERIOD
		where1 = " WHERE v.period between '"
			+ boy.dbformat()  // from year start
			+ "' and '"
	        + p.dbformat() // to current period
	        + "'"
			+ " and P.cod = v.plantorprod";

		// SUM LY
		// YEAR TO DATE TO LY PERIOD
		where2 = " WHERE v.period between '"
			+ boy.addMonths(-12).dbformat() // from prev year start
			+ "' and '"
	        + ly.dbformat() // to prev Year period
	        + "'"
			+ " and P.cod = v.plantorprod";


		// if a depot is specified only get details for that location
		if (d!=null)
			where1 = where1 + " AND v.location = " + d;

		if (d!=null)
			where2 = where2 + " AND v.location = " + d;


		// Grouping is by code and description; a product code with differing descriptions would
		// produce separate rows.
		order = " group by 1,2 order by 1";

	}

	/**
	 * ytd covers the full where range, while current covers only p's month.
	 */
	private String buildSelect(Period p)
	{
		String select = "select v.plantorprod, P.description, "
			+ " sum(v.amount) as ytd, "
			+ " sum(v.qty) as ytd_qty, "
			+ "sum( CASE date(v.period) WHEN date('" + p.getFirstDayOfMonthStr() + "') THEN ( v.amount ) "
			+ " ELSE ( 0 ) "
			+ "END ) AS current"
			+ ", sum( CASE date(v.period) WHEN date('"
			+ p.getFirstDayOfMonthStr()
			+ "') THEN ( v.qty ) "
			+ " ELSE ( 0 ) "
			+ "END ) AS current_qty" +
			" from " + view + " v," +
			" product P ";

		return select;
	}


	/**
	 * Add a particular customer constraint
	 * @param depot customer depot
	 * @param cust customer code
	 */
	public void addCustomerConstraint(short depot, String cust)
	{
		// The depot is numeric and the customer code is quoted; both years get the same clause so
		// they stay comparable.
		String clause = " AND v.ac_location = " + depot + " and v.cust = '" + HelperText.dbSafe(cust) + "'";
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
				"Product",
				"CM Sales",
				"CM Qty",
				"YTD Sales",
				"YTD Qty",
				"LCM Sales",
				"LCM Qty",
				"LYTD Sales",
				"LYTD Qty",
				"PCode"};
		UneditableTableModel model = new UneditableTableModel(columns, 0);

		String sql1 = select1 + where1 + order;
		String sql2 = select2 + where2 + order;

		ResultSet rs = Helper.executeQuery(sql1);

		Object[] data;
		try
		{
			for (; rs.next();)
			{

				String prod = rs.getString("plantorprod");

				// Rows with no product code are skipped, as they have no key to match on later.
				if (prod==null) continue;

				prod = prod.trim();
				String desc = rs.getString("description");
				if (desc!=null)
					desc = desc.trim();


				// add to table
				data = new Object[columns.length];

				data[0] = prod + " " + desc;
				data[1] = fixa(rs.getBigDecimal("current"));
				data[2] = fixq(rs.getBigDecimal("current_qty"));
				data[3] = fixa(rs.getBigDecimal("ytd"));
				data[4] = fixq(rs.getBigDecimal("ytd_qty"));
				data[9] = prod;

				model.addRow(data);
			}

			// The first result set is closed here because the finally block only sees the second.
			Helper.killResultSetandStatement(rs);

			rs = Helper.executeQuery(sql2);

			for (; rs.next();)
			{

				String prod = rs.getString("plantorprod");
				if (prod==null) continue;
				prod = prod.trim();

				String desc = rs.getString("description");
				if (desc!=null)
					desc = desc.trim();


				// add previous year to table

				// first try to find existing row in the table
				int existingRow = HelperTM.findRow(model, 9, prod);
				if (existingRow!=-1)
				{
					// row exsi  - add values
					model.setValueAt(fixa(rs.getBigDecimal("current")), existingRow, 5);
					model.setValueAt(fixq(rs.getBigDecimal("current_qty")), existingRow, 6);
					model.setValueAt(fixa(rs.getBigDecimal("ytd")), existingRow, 7);
					model.setValueAt(fixq(rs.getBigDecimal("ytd_qty")), existingRow, 8);

				} else {

					// row does not exsi - add in other prev yr cols
					// permitted when there was no activity this yr but there was last
					data = new Object[columns.length];

					data[0] = prod + " " + desc;
					data[5] = fixa(rs.getBigDecimal("current"));
					data[6] = fixq(rs.getBigDecimal("current_qty"));
					data[7] = fixa(rs.getBigDecimal("ytd"));
					data[8] = fixq(rs.getBigDecimal("ytd_qty"));
					data[9] = prod;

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
     * Rounds quantities to whole units, half up; a null input stays null.
     */
    protected static BigDecimal fixq(BigDecimal q)
    {
        return (q==null)
            ? null
            : q.setScale(0, BigDecimal.ROUND_HALF_UP); // quantities should be whole so round to ZERO dp
    }

	/**
	 * Rounds amounts to 2 dp, half up; a null input stays null.
	 */
	protected static BigDecimal fixa(BigDecimal q)
	{
		return (q==null)
			? null
			: q.setScale(2, BigDecimal.ROUND_HALF_UP); // amounts are rounded to 2 dp
	}

}
