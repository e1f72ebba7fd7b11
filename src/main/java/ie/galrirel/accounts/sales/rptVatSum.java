/*
 * Builds a VAT summary report from period strings. The constructor sets the layout file and
 * abbreviation, adds eight columns, fills one row per VAT code from the database, then hands the
 * table to the base report.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.JData.HelperText;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class rptVatSum extends DCSReportJfree8
{
	private DCSTableModel transTable = new DCSTableModel();

	public rptVatSum(String fromPeriod, String toPeriod)
	{
		super();
		setXMLFile();
		setReportAbbreviatedName();
		createColumns();
		// Must run after createColumns so each eight-value row lines up with the columns, and
		// before setTableModel so the report gets the filled table.
		Period(fromPeriod, toPeriod);
		super.setTableModel(transTable);
	}

	@Override
	public String getReportName()
	{
		return "Vat Summary";
	}

	public void setXMLFile()
	{
		super.setXMLFile("VatSum.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "VATSUM";
	}

	private void createColumns()
	{
		transTable.addColumn("Vat Code");
		transTable.addColumn("Vat Rate");
		transTable.addColumn("Transaction");
		transTable.addColumn("Goods");
		transTable.addColumn("Vat");
		transTable.addColumn("Period End");
		transTable.addColumn("Total");
		transTable.addColumn("Period Start");
	}

	public void Period(String fromPeriod, String toPeriod)
	{
		// Totals goods and vat per VAT code, rate and description for rows with ledger code S
		// whose period lies in the inclusive range.
		String sql = "SELECT vatsum.cod, rate, description, SUM(goods) AS goods, "
				+ "SUM(vat) AS vat FROM vatsum, trans, vat " + "WHERE (ledger = \"S\" "
				+ "AND period between '" + HelperText.dbSafe(fromPeriod) + "' " + "AND '" + HelperText.dbSafe(toPeriod) + "' " + ") "
				+ "AND trans = trans.cod " + "AND vatsum.cod = vat.cod "
				+ "GROUP BY description, rate, vatsum.cod " + "ORDER BY vatsum.cod ";
		try
		{
			ResultSet rsTransaction = DCSUtils.getRecords(sql);
			while (rsTransaction.next())
			{
				Object[] transItem = new Object[8];

				// Sums are taken as absolute values, so a credit sum shows positive: goods -100.00
				// and vat -23.00 give a total of 123.00.
				double goods = Math.abs(rsTransaction.getDouble("goods"));
				double vat = Math.abs(rsTransaction.getDouble("vat"));
				double total = goods + vat;

				// Only the total is rounded, half-up to 2 dp; goods and vat keep their stored
				// precision.
				BigDecimal db = new BigDecimal(total);
				db = db.setScale(2, BigDecimal.ROUND_HALF_UP);
				total = db.doubleValue();
				transItem[0] = new Integer(rsTransaction.getInt("cod"));
				transItem[1] = new Double(rsTransaction.getDouble("rate"));
				transItem[2] = rsTransaction.getString("description");
				transItem[3] = new Double(goods);
				transItem[4] = new Double(vat);
				transItem[5] = toPeriod;
				transItem[6] = new Double(total);
				transItem[7] = fromPeriod;
				transTable.addRow(transItem);
			}
		}
		catch (SQLException s)
		{
			throw new RuntimeException("SQL", s);
		}
	}
}
