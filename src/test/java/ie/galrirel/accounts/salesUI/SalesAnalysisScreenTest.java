/*
 * Drives the sales analysis screens end to end, using one invoice of three units made for the
 * class, with eom_sanal run so its analysis rows exist. Each test opens a screen through SalesGui
 * and polls until its table fills. It then selects a row and clicks a breakdown menu item.
 * breakdown finds the frame that item opens by comparing the desktop's frames before and after the
 * click. row finds a table row by the start of its first column, and assertAmount compares the
 * figures shown as numbers. tearDown removes the analysis rows, the test data and the program.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sales analysis breakdowns, on the analysis the month end's eom_sanal builds from an invoice
 * made here (3 x 10.00 of the test product): Sales > Reports > Sales Summary's Sales row broken
 * down by customer and by product (the company analysis frames), and the customer view's sales
 * analysis tab broken down by product (the customer analysis frame).
 */
public class SalesAnalysisScreenTest
{
	/**
	 * The customer code passed to invoicedCustomer, built into the by-customer row's label, and
	 * used by tearDown's sanal delete.
	 */
	private static final String COD = "S6ANL";

	@BeforeClass
	public static void setUp() throws Exception
	{
		// Skips the class without a display; tearDown checks the same condition, so it does not
		// clean up data that setUp never made.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		// Quantity "3" at the test product's price gives the 30.00 and 3 that the tests expect.
		SalesTestData.invoicedCustomer(COD, "Analysis test", "3");
		// eom_sanal must run before any screen reads sanal, or the new invoice has no analysis
		// rows; its result set is only closed.
		Helper.killResultSetandStatement(Helper.executeQuery("select eom_sanal()"));
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		// Removes the analysis rows eom_sanal wrote for the customer before the customer and
		// product are tidied.
		Helper.executeUpdate("delete from sanal where cust = '" + COD + "'");
		SalesTestData.tidyWithProduct(COD);
		SalesGui.stop();
	}

	/** Clicks the popup item and waits for the frame it opens off the event thread. */
	private static JInternalFrame breakdown(JMenuItem item) throws Exception
	{
		// Snapshot of the open frames, so that any frame not in it afterwards is the one the item
		// opened.
		Set<JInternalFrame> before = new HashSet<JInternalFrame>(Arrays.asList(SalesGui.desktop().getAllFrames()));
		// Queued with invokeLater rather than waited on, so a handler that blocks the event thread
		// cannot block this polling thread.
		SwingUtilities.invokeLater(() -> item.doClick(0));
		// Polls 80 times at 250 ms, about 20 seconds. It returns null on timeout, and callers then
		// fail their instanceof check with "null" as the message.
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (!before.contains(f))
					return f;
		}
		return null;
	}

	/** The row whose first column starts with the text, or -1. */
	private static int row(TableModel tm, String start)
	{
		for (int r = 0; r < tm.getRowCount(); r++)
			if (String.valueOf(tm.getValueAt(r, 0)).startsWith(start))
				return r;
		return -1;
	}

	private static void assertAmount(String expected, Object shown)
	{
		assertNotNull(shown);
		// Commas are stripped and compareTo ignores scale, so "30" shown matches "30.00" expected
		// where equals would not; the shown text is the failure message.
		assertEquals(shown.toString(), 0, new BigDecimal(expected).compareTo(new BigDecimal(shown.toString().replace(",", ""))));
	}

	@Test
	public void salesSummaryBreakdowns() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.SalesSummaryAction");
		assertNotNull(f);
		JComboBox period = SalesGui.field(f, "cbxSLPeriod");
		JTable table = SalesGui.field(f, "tbl");
		SalesGui.run(() -> {
			// Clearing the selection first means picking the current period is a change of
			// selection, even if that period was already selected.
			period.setSelectedIndex(-1);
			period.setSelectedItem(Dparams.getCurrentPeriod().toString());
		});
		int sales = -1;
		// Up to 40 polls of 250 ms for the Sales row, since the table fills only after the period
		// is picked.
		for (int i = 0; i < 40 && sales < 0; i++)
		{
			Thread.sleep(250);
			sales = row(table.getModel(), "Sales");
		}
		assertTrue("the Sales row", sales >= 0);
		final int r = sales;
		// Selects the Sales row on the event thread so that the breakdowns which follow are of
		// that row.
		SalesGui.run(() -> table.setRowSelectionInterval(r, r));

		JInternalFrame byCust = breakdown(SalesGui.field(f, "mnuCustomer"));
		assertTrue(String.valueOf(byCust), byCust instanceof ifrmSalesAnalysisByCust);
		TableModel tm = ((ifrmSalesAnalysisByCust) byCust).getTable().getModel();
		// The label is depot, slash, code and the name from setup; 3 × 10.00 gives the 30.00 total
		// and the quantity 3.
		int c = row(tm, SalesTestData.DEPOT + "/" + COD + " Analysis test");
		assertTrue("the customer's row", c >= 0);
		assertAmount("30.00", tm.getValueAt(c, 1));
		assertAmount("3", tm.getValueAt(c, 2));
		SalesGui.close(byCust);

		JInternalFrame byProduct = breakdown(SalesGui.field(f, "mnuProduct"));
		assertTrue(String.valueOf(byProduct), byProduct instanceof ifrmSalesAnalysisByProduct);
		tm = ((ifrmSalesAnalysisByProduct) byProduct).getTable().getModel();
		int p = row(tm, "S6T ");
		assertTrue("the product's row", p >= 0);
		// Checked only as at least 30.00, because this company-wide product row is not limited to
		// this customer's invoice.
		assertTrue(new BigDecimal(tm.getValueAt(p, 1).toString().replace(",", "")).compareTo(new BigDecimal("30.00")) >= 0);
		SalesGui.close(byProduct);
		SalesGui.close(f);
	}

	/** With Split Cross Hire ticked, a right-click on a selected row opens the breakdown popup. */
	@Test
	public void salesSummarySplitCrossHirePopup() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.SalesSummaryAction");
		javax.swing.JCheckBox split = SalesGui.field(f, "cbxSplitCrossHire");
		JTable table = SalesGui.field(f, "tbl");
		javax.swing.JPopupMenu popup = SalesGui.field(f, "popup");
		// Ticking Split Cross Hire makes a Cross Hire row appear, which is polled for in the same
		// way as the Sales row.
		SalesGui.run(() -> split.setSelected(true));
		int cross = -1;
		for (int i = 0; i < 40 && cross < 0; i++)
		{
			Thread.sleep(250);
			cross = row(table.getModel(), "Cross Hire");
		}
		assertTrue("the Cross Hire row", cross >= 0);
		final int r = cross;
		SalesGui.run(() -> {
			table.setRowSelectionInterval(r, r);
			// A right-button MOUSE_CLICKED at (5,5) is dispatched straight to the table, in the
			// same event-thread run as the selection, so the row is selected when the screen's
			// listener gets the click.
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON3));
		});
		assertTrue("the breakdown popup", popup.isVisible());
		// Hides the popup before the frame closes, so it isn't left showing.
		SalesGui.run(() -> popup.setVisible(false));
		SalesGui.close(f);
	}

	@Test
	public void customerViewProductBreakdown() throws Exception
	{
		JInternalFrame v = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(v);
		beanCustomerSearch bean = SalesGui.field(v, "beanSearch");
		// Loads the test customer into the view's search bean; the fixed one-second sleep lets the
		// view fill before its tabs are used.
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD)));
		Thread.sleep(1000);
		JTabbedPane tabs = SalesGui.field(v, "tbpDetails");
		Object panel = SalesGui.field(v, "panelTurnoverAnalysis");
		JComboBox period = SalesGui.field(v, "cbxSLPeriod");
		SalesGui.run(() -> {
			// Shows the turnover analysis tab and picks the current period, which is what fills
			// tblSalesAnalysis.
			tabs.setSelectedComponent((java.awt.Component) panel);
			period.setSelectedItem(Dparams.getCurrentPeriod().toString());
		});
		JTable table = SalesGui.field(v, "tblSalesAnalysis");
		int sales = -1;
		for (int i = 0; i < 40 && sales < 0; i++)
		{
			Thread.sleep(250);
			sales = row(table.getModel(), "Sales");
		}
		assertTrue("the Sales row", sales >= 0);
		assertAmount("30.00", table.getModel().getValueAt(sales, 1));
		final int r = sales;
		SalesGui.run(() -> table.setRowSelectionInterval(r, r));
		JInternalFrame byProduct = breakdown(SalesGui.field(v, "mnuProduct"));
		assertTrue(String.valueOf(byProduct), byProduct instanceof ifrmSalesAnalysisByCustByProduct);
		TableModel tm = ((ifrmSalesAnalysisByCustByProduct) byProduct).getTable().getModel();
		// Exactly one row, because this customer's only invoice is for the test product (codes
		// starting "S6T "), giving 30.00 and 3.
		assertEquals(1, tm.getRowCount());
		assertTrue(String.valueOf(tm.getValueAt(0, 0)), String.valueOf(tm.getValueAt(0, 0)).startsWith("S6T "));
		assertAmount("30.00", tm.getValueAt(0, 1));
		assertAmount("3", tm.getValueAt(0, 2));
		SalesGui.close(byProduct);
		SalesGui.close(v);
	}
}
