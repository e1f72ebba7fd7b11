/*
 * Loads the T9 test chart once for the class and writes two batches of source T9: batch 1 with
 * stat "C" and tmp "Y", batch 2 with stat "U" and tmp "N". It then checks rptBatchList's table
 * model and its PDF output. restore takes the test data away after the class.
 */
package ie.galrirel.accounts.nominal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;

import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The list of unposted batches fills from the database and saves as PDF.
 */
public class NominalReportsTest
{
	@BeforeClass
	public static void connect()
	{
		NominalTestData.connect();
		NominalTestData.setUp();
	}

	@AfterClass
	public static void restore()
	{
		NominalTestData.restore();
	}

	@Test
	public void unpostedBatchListFillsAndSavesAsPdf() throws Exception
	{
		NominalTestData.batch(1, "C", "2030-03-01", new Object[][] { { "T9EXP", "25.00", "Y", "T9C" }, { "T9BANK", "-20.00", "Y" } });
		NominalTestData.batch(2, "U", "2030-03-01", new Object[][] { { "T9EXP", "5.00", "N", "T9C" }, { "T9BANK", "-5.00", "N" } });
		rptBatchList rpt = new rptBatchList();
		TableModel model = rpt.getTableModel();
		int found = 0;
		for (int row = 0; row < model.getRowCount(); row++)
		{
			// Other sources' batches in the database are skipped; column 0 holds the source.
			if (!"T9".equals(model.getValueAt(row, 0)))
				continue;
			found++;
			// only the unposted batch, with the value it is out by
			assertEquals(Integer.valueOf(1), model.getValueAt(row, 1));
			assertEquals("Unposted", model.getValueAt(row, 6));
			// Batch 1's lines sum to 25.00 + (-20.00) = 5.00.
			assertEquals(0, new BigDecimal("5.00").compareTo((BigDecimal) model.getValueAt(row, 7)));
		}
		// Batch 2, with stat "U", must not appear in the list.
		assertEquals(1, found);
		// The temporary file is removed when the JVM exits. A non-empty file is the only check
		// made on the PDF.
		File pdf = File.createTempFile("batchlist", ".pdf");
		pdf.deleteOnExit();
		rpt.savePDF(pdf.getPath());
		assertTrue(pdf.length() > 0);
	}
}
