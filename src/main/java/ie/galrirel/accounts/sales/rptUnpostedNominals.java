package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominal.BatchStatus;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JDesktopPane;

/**
 * The nominal transactions of the batches not yet posted (nlbatch.stat 'C'), listed beside the
 * plant register so the costs and depreciation still waiting for the nominal are seen with it.
 * Used as ifrmPlantRegister uses it: generateReport, ok, stop, and the output methods, which
 * return false when there is nothing to output.
 */
public class rptUnpostedNominals extends DCSReportJfree8
{
	private final DCSTableModel dcsTable;
	/** Set by stop(), also before the run starts; generateReport then returns early, leaving ok false. */
	private volatile boolean stopped = false;
	private boolean ok = false;
	/** The PDF written by sendEmail, for attaching to another report's e-mail. */
	private String filename = null;

	public rptUnpostedNominals()
	{
		abbreviation = "UNPOSTNL";
		setXMLFile("UnpostedNominals.xml");
		String[] cols = { "Source", "Batch", "Account", "Cost Centre", "Date", "Reference", "Description", "Amount" };
		Class[] classes = { String.class, Integer.class, String.class, String.class, Date.class, String.class,
			String.class, BigDecimal.class };
		dcsTable = new DCSTableModel(cols, classes);
	}

	@Override
	public String getReportName()
	{
		return "Unposted Nominals";
	}

	public void stop()
	{
		stopped = true;
	}

	public boolean ok()
	{
		return ok;
	}

	/** Fills the table with the lines of every unposted batch, by source, batch and account. */
	public void generateReport()
	{
		// Cleared first, so a stopped or failed run keeps no rows from an earlier run and leaves
		// ok false.
		ok = false;
		dcsTable.setRowCount(0);
		if (stopped)
			return;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement("select t.source, t.batch, t.cod, t.cc, t.dat, t.ref,"
				+ " t.description, t.amount from nltrans t, nlbatch b"
				+ " where b.source = t.source and b.seq = t.batch and b.stat = ?"
				+ " order by t.source, t.batch, t.cod, t.trans_no");
			// The unposted status is bound as a parameter rather than written into the SQL.
			ps.setString(1, BatchStatus.UNPOSTED.getStatus());
			rs = ps.executeQuery();
			while (rs.next())
			{
				// Checked on every row, so a stop() from another thread ends a long read. Rows
				// read so far stay in dcsTable, but setTableModel is skipped and ok stays false.
				if (stopped)
					return;
				// Text columns are trimmed and nulls are kept. A null batch number reads as 0
				// through getInt.
				dcsTable.addDataRow(new Object[] { trim(rs.getString(1)), Integer.valueOf(rs.getInt(2)),
					trim(rs.getString(3)), trim(rs.getString(4)), rs.getDate(5), trim(rs.getString(6)),
					trim(rs.getString(7)), rs.getBigDecimal(8) });
			}
		}
		catch (SQLException e)
		{
			// A database error reaches the caller unchecked, with ok still false.
			throw new RuntimeException("Error reading unposted nominals", e);
		}
		finally
		{
			// This runs on every exit, including the early return on stop.
			Helper.killResultSet(rs);
			Helper.killPreparedStatement(ps);
		}
		// The model is handed to the report only after the whole result set has been read.
		setTableModel(dcsTable);
		ok = true;
	}

	private static String trim(String s)
	{
		return s == null ? null : s.trim();
	}

	public boolean saveCSV(Component parent)
	{
		// The output methods test the row count, not ok().
		if (dcsTable.getRowCount() == 0)
			return false;
		super.saveAsCSV(parent, "Save Unposted Nominals Report");
		return true;
	}

	/**
	 * Writes the report as PDF for the e-mail it goes with; getFilename then names that file,
	 * which the plant register attaches to its own message.
	 */
	public boolean sendEmail(JDesktopPane desktop)
	{
		// Cleared first, so getFilename never returns an earlier call's file when this call has
		// nothing to send.
		filename = null;
		if (dcsTable.getRowCount() == 0)
			return false;
		filename = saveTempPDF().getAbsolutePath();
		return true;
	}

	/** The PDF written by the last sendEmail, or null when there was nothing to send. */
	public String getFilename()
	{
		return filename;
	}

	public boolean previewDoc()
	{
		if (dcsTable.getRowCount() == 0)
			return false;
		super.previewPDF();
		return true;
	}

	public boolean printDoc(boolean ab_ShowPrintDialog)
	{
		if (dcsTable.getRowCount() == 0)
			return false;
		return super.printPDF(ab_ShowPrintDialog);
	}
}
