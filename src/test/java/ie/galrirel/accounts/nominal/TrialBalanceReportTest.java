/*
 * Sets up the T9 chart and hangs T9BAL under the BALANC root, creating that root only if it is
 * absent. It renumbers the tree, posts two March 2030 batches and reads rptTrialBalance's table
 * for March to March. After the class, restore removes the T9 data, and removes the root only when
 * this class made it, then renumbers again.
 */
package ie.galrirel.accounts.nominal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.Period;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trial balance sums the posted transactions of the accounts under the BALANC root (the test
 * chart is hung under it for the run), debits and credits apart, leaves the unposted ones out,
 * and saves as PDF.
 */
public class TrialBalanceReportTest
{
	/**
	 * True only when no BALANC account existed before the run, so a root the database already had
	 * is never deleted.
	 */
	private static boolean madeRoot = false;

	@BeforeClass
	public static void connect()
	{
		NominalTestData.connect();
		NominalTestData.setUp();
		java.sql.ResultSet r = Helper.executeQuery("select count(*) from nominal where cod = 'BALANC'");
		try
		{
			r.next();
			// A count of 0 means the root has to be made.
			madeRoot = r.getInt(1) == 0;
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(r);
		}
		if (madeRoot)
			Helper.executeUpdate("insert into nominal (cod, parent, description, currency_id, leafs, lft, rgt, trading, cc_req)"
				+ " values ('BALANC', null, 'Balance Sheet', 'EUR', 0, 0, 0, 'N', 'N')");
		// Puts the test chart under the root whose accounts the trial balance covers.
		Helper.executeUpdate("update nominal set parent = 'BALANC' where cod = 'T9BAL'");
		// Renumbers the tree after the parent change, as setUp does after its inserts; without
		// this the move would not show in the tree.
		Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
	}

	@AfterClass
	public static void restore()
	{
		NominalTestData.restore();
		if (madeRoot)
			Helper.executeUpdate("delete from nominal where cod = 'BALANC'");
		// Renumbers once more, now that the root may be gone.
		Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
	}

	@Test
	public void periodRangeSumsPostedTransactionsAndSavesAsPdf() throws Exception
	{
		// Batch 1's lines have tmp "N" and batch 2's "Y". Only the 100.00 is expected, so the 7.00
		// lines are left out.
		NominalTestData.batch(1, "C", "2030-03-01", new Object[][] { { "T9EXP", "100.00", "N" }, { "T9BANK", "-100.00", "N" } });
		NominalTestData.batch(2, "C", "2030-03-01", new Object[][] { { "T9EXP", "7.00", "Y" }, { "T9BANK", "-7.00", "Y" } });
		Period march = new Period("2030-03");
		rptTrialBalance rpt = new rptTrialBalance("Current", march, march, Boolean.TRUE, Boolean.TRUE);
		TableModel model = rpt.getTableModel();
		Map<String, Object[]> rows = new HashMap<String, Object[]>();
		// Column 2 holds the account code, and columns 4 and 5 the debit and credit.
		for (int row = 0; row < model.getRowCount(); row++)
			if (String.valueOf(model.getValueAt(row, 2)).startsWith("T9"))
				rows.put((String) model.getValueAt(row, 2), new Object[] { model.getValueAt(row, 4), model.getValueAt(row, 5) });
		// Only the two posted accounts appear; the other T9 accounts have no transactions.
		assertEquals(2, rows.size());
		assertEquals(100.0, ((Number) rows.get("T9EXP")[0]).doubleValue(), 0.001);
		assertEquals(0.0, ((Number) rows.get("T9EXP")[1]).doubleValue(), 0.001);
		// The bank's -100.00 shows as a credit of 100.
		assertEquals(100.0, ((Number) rows.get("T9BANK")[1]).doubleValue(), 0.001);
		File pdf = File.createTempFile("trialbalance", ".pdf");
		pdf.deleteOnExit();
		rpt.savePDF(pdf.getPath());
		assertTrue(pdf.length() > 0);
	}
}
