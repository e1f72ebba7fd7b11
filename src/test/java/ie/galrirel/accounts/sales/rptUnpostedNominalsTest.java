/*
 * These tests write nominal batches and lines straight into nlbatch and nltrans under their own
 * source code, run rptUnpostedNominals and check only the report rows of that source. connect
 * opens the test connection and clears leftovers, and clean runs again after the class and at the
 * end of each test that inserts. The empty case builds no rows and never calls generateReport, so
 * the preview, the e-mail and the file name all have nothing to work from.
 */
package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.math.BigDecimal;

import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The unposted nominals printed with the plant register: the lines of unposted batches only,
 * none of a posted batch; with none unposted there is nothing to output.
 */
public class rptUnpostedNominalsTest
{
	/**
	 * Every batch and line made here carries this source, so clean deletes only these rows and
	 * ourRows counts only them.
	 */
	private static final String SRC = "ZU";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Rows left by an earlier run that never reached clean are removed before any test counts
		// rows.
		clean();
	}

	@AfterClass
	public static void clean()
	{
		Helper.executeUpdate("delete from nltrans where source = '" + SRC + "'");
		Helper.executeUpdate("delete from nlbatch where source = '" + SRC + "'");
	}

	private static void batch(int seq, String stat)
	{
		Helper.executeUpdate("insert into nlbatch (seq, source, dat, stat) values (" + seq + ", '" + SRC + "', current_date, '" + stat + "')");
	}

	private static void line(int transNo, int batch, String cod, String amount)
	{
		Helper.executeUpdate("insert into nltrans (trans_no, source, batch, cod, dat, ref, description, amount)"
			+ " values (" + transNo + ", '" + SRC + "', " + batch + ", '" + cod + "', current_date, 'PLANT', 'New Equipment', " + amount + ")");
	}

	/**
	 * Rows from other sources in the shared database are skipped by matching column 0 against SRC.
	 */
	private static int ourRows(TableModel tm)
	{
		int n = 0;
		for (int r = 0; r < tm.getRowCount(); r++)
			if (SRC.equals(tm.getValueAt(r, 0)))
				n++;
		return n;
	}

	@Test
	public void listsOnlyTheLinesOfUnpostedBatches()
	{
		// Batch 990001 (stat 'C') gets two lines of 1500.00 and -1500.00, and batch 990002 (stat
		// 'U') gets one line of 700.00. The test expects exactly the two lines of 990001 and not
		// the 700.00 line.
		batch(990001, "C");
		batch(990002, "U");
		line(99900001, 990001, "1200", "1500.00");
		line(99900002, 990001, "9990", "-1500.00");
		line(99900003, 990002, "1200", "700.00");

		rptUnpostedNominals rpt = new rptUnpostedNominals();
		rpt.generateReport();
		assertTrue(rpt.ok());
		TableModel tm = rpt.getTableModel();
		assertEquals(2, ourRows(tm));
		for (int r = 0; r < tm.getRowCount(); r++)
			if (SRC.equals(tm.getValueAt(r, 0)))
			{
				assertEquals(Integer.valueOf(990001), tm.getValueAt(r, 1));
				// abs() lets both the 1500.00 and the -1500.00 line match, and compareTo ignores
				// scale, so 1500 equals 1500.00.
				assertTrue(((BigDecimal) tm.getValueAt(r, 7)).abs().compareTo(new BigDecimal("1500")) == 0);
			}
		// clean is called at the end rather than in an @After, so a failed assertion leaves these
		// rows until the class's clean runs.
		clean();
	}

	@Test
	public void stoppedRunIsNotOk()
	{
		batch(990003, "C");
		line(99900004, 990003, "1200", "10.00");
		rptUnpostedNominals rpt = new rptUnpostedNominals();
		rpt.stop();
		rpt.generateReport();
		// a cancel that comes before the run still stops it
		assertFalse(rpt.ok());
		clean();
	}

	@Test
	public void nothingToOutputWhenEmpty()
	{
		// Nothing is inserted and generateReport is never called before the output methods are
		// tried.
		rptUnpostedNominals rpt = new rptUnpostedNominals();
		assertFalse(rpt.previewDoc());
		assertFalse(rpt.sendEmail(null));
		assertEquals(null, rpt.getFilename());
	}
}
