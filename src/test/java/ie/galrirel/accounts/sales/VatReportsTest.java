package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Period;

import java.io.File;
import java.math.BigDecimal;

import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sales VAT reports read the VAT summary (vatsum, through the view v_vatsum2 for the
 * analysis), which the month end's completion of an invoice adds to: the period's sales VAT
 * shows in the overall VAT analysis and its ledger breakdown, and in the VAT summary, each saved
 * as PDF.
 */
public class VatReportsTest
{
	private static final String COD = "S6VATR";
	private Period period;

	@Before
	public void setUp() throws Exception
	{
		// an invoice of 100.00 + 10.00 VAT, completed as the month end completes it
		SalesTestData.invoicedCustomer(COD, "VAT reports test", "10");
		// Old summary rows of the test code go before the month end runs, so the summary holds
		// only this invoice's.
		Helper.executeUpdate("delete from vatsum where cod = " + SalesTestData.VAT);
		// The period is read before completion, which may move on to the next period.
		period = Dparams.getCurrentPeriod();
		SalesTestData.completeMonthsInvoices();
	}

	@After
	public void tearDown()
	{
		Helper.executeUpdate("delete from vatsum where cod = " + SalesTestData.VAT);
		SalesTestData.tidyWithProduct(COD);
	}

	private static void saves(DCSReportJfree8 rpt) throws Exception
	{
		File pdf = File.createTempFile("vat", ".pdf");
		// createTempFile leaves an empty file; deleting it first means a length above 0 can only
		// come from savePDF.
		pdf.delete();
		rpt.savePDF(pdf.getAbsolutePath());
		assertTrue(rpt.getReportName() + " saved as PDF", pdf.length() > 0);
		pdf.delete();
	}

	@Test
	public void vatAnalysis() throws Exception
	{
		TableModel overall = rptVatAnalysis.modelGetOverall(period, period);
		int sales = -1;
		for (int r = 0; r < overall.getRowCount(); r++)
			if ("Sales".equals(overall.getValueAt(r, 0)))
				sales = r;
		assertTrue("the sales ledger row", sales >= 0);
		// At least 100.00, since other sales in the period add to the row.
		assertTrue(((BigDecimal) overall.getValueAt(sales, 1)).compareTo(new BigDecimal("100.00")) >= 0);
		// The overall model ends with its total row.
		assertEquals("Total", overall.getValueAt(overall.getRowCount() - 1, 0));
		rptVatAnalysis rpt = new rptVatAnalysis();
		rpt.setRptModelOverallVat(overall, period, period, "Overall");
		saves(rpt);

		TableModel ledger = rptVatAnalysis.modelGetVatCodeBdn(period, period, "S");
		assertTrue("the VAT code's row", ledger.getRowCount() > 0);
		rpt = new rptVatAnalysis();
		rpt.setRptModelGetVatCodeBdn(ledger, period, period, "S", "Sales");
		saves(rpt);
	}

	/** A VAT code of the summary with no VAT rate is flagged as invalid in the breakdown. */
	@Test
	public void vatCodeWithoutRate() throws Exception
	{
		// The summary row for code 89 is inserted directly and removed in finally, even when the
		// assertion fails.
		Helper.executeUpdate("insert into vatsum (cod, ledger, trans, period, goods, vat) values (89, 'S', 2, '"
			+ period.dbformat() + "', 5, 1)");
		try
		{
			TableModel ledger = rptVatAnalysis.modelGetVatCodeBdn(period, period, "S");
			int invalid = -1;
			for (int r = 0; r < ledger.getRowCount(); r++)
				if ("*INVALID*89".equals(ledger.getValueAt(r, 1)))
					invalid = r;
			assertTrue("the code without a rate is flagged", invalid >= 0);
		}
		finally
		{
			Helper.executeUpdate("delete from vatsum where cod = 89");
		}
	}

	@Test
	public void vatSummary() throws Exception
	{
		rptVatSum rpt = new rptVatSum(period.dbformat(), period.dbformat());
		TableModel tm = rpt.getTableModel();
		int found = 0;
		for (int r = 0; r < tm.getRowCount(); r++)
			if (Integer.valueOf(SalesTestData.VAT).equals(tm.getValueAt(r, 0)))
			{
				found++;
				// 100.00 goods + 10.00 VAT = 110.00; only one row is expected, since setUp deleted
				// the code's older rows.
				assertEquals(110.00, ((Double) tm.getValueAt(r, 6)).doubleValue(), 0.001);
			}
		assertEquals("one row for the VAT code", 1, found);
		saves(rpt);
	}
}
