/*
 * Builds the unposted-batch report. The constructor sets the layout and abbreviation, and then
 * createTable queries every nlbatch row whose status is null or differs from the posted status,
 * together with each batch's nltrans total. It sets the filled table model, with rows ordered by
 * source and then batch number.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * The nominal batches not yet posted (status other than posted), with their value: fills itself
 * from nlbatch and nltrans.
 */
public class rptBatchList extends DCSReportJfree8
{
	public rptBatchList()
	{
		setXMLFile();
		setReportAbbreviatedName();
		createTable();
	}

	@Override
	public String getReportName()
	{
		return "Unposted Nominal Batches";
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("BatchList.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		this.abbreviation = "BATCHLST";
	}

	private void createTable()
	{
		// Column names, classes and the Object array built for each row must stay in the same
		// order.
		String[] cols = { "Source", "Batch", "Source Description", "Ledger", "Period", "Date", "Status", "Value" };
		Class[] classes = { String.class, Integer.class, String.class, String.class, String.class, Date.class,
			String.class, BigDecimal.class };
		DCSTableModel table = new DCSTableModel(cols, classes);
		ResultSet rs = null;
		try
		{
			// The null test keeps batches with no status, because SQL's <> alone drops rows with a
			// null status. The subquery's coalesce gives 0 for a batch with no transactions.
			rs = Helper.executeQuery("select b.source, b.seq, b.ledger, b.period, b.dat, b.stat,"
				+ " (select coalesce(sum(t.amount), 0) from nltrans t where t.source = b.source and t.batch = b.seq)"
				+ " from nlbatch b where b.stat is null or b.stat <> '" + BatchStatus.POSTED.getStatus() + "'"
				+ " order by b.source, b.seq");
			while (rs.next())
			{
				// A null period shows as an empty string instead of being passed to Period.
				Date period = rs.getDate(4);
				table.addDataRow(new Object[] { rs.getString(1), Integer.valueOf(rs.getInt(2)),
					Source.getDescription(rs.getString(1)), rs.getString(3),
					period == null ? "" : new Period(period).toString(), rs.getDate(5),
					BatchStatus.getDescription(rs.getString(6)), rs.getBigDecimal(7) });
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
		setTableModel(table);
	}
}
