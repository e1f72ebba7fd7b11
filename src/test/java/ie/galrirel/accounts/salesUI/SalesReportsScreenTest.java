package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.beans.beanDatePicker;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import net.sf.jasperreports.swing.JRViewer;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sales reports of the Sales > Reports menu from the program's start, each run on the
 * ledger of a customer made here (an invoice and a payment allocated to it): the audit trail
 * lists the customer's transactions of the period, the allocations report the allocation; after
 * the month end's sales analysis (eom_sanal) the sales summary's current sales are those of the
 * analysis; the aged debt enquiry (its aged debt rebuilt first) lists the customer.
 */
public class SalesReportsScreenTest
{
	private static final String COD = "S6RPT";
	/**
	 * Made only by salesControlByAccountType and removed in its finally.
	 */
	private static final String CASH = "S6RPC";

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.invoicedCustomer(COD, "Reports test", "3");
		SalesTestData.payment(COD, "33.00", "S6RPT1", "1200", true);
		// the month end's completion of the invoice adds it to the VAT summary and turnover
		ie.galrirel.JData.Helper.executeUpdate("delete from vatsum where cod = " + SalesTestData.VAT);
		SalesTestData.completeMonthsInvoices();
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		SalesTestData.tidyWithProduct(COD);
		ie.galrirel.JData.Helper.executeUpdate("delete from vatsum where cod = " + SalesTestData.VAT);
	}

	/**
	 * Counts the rows where some column holds cod as a whole word. The padding with spaces keeps
	 * "S6RPT" from matching "S6RPT1". A row counts once however many columns match.
	 */
	static int rowsOf(TableModel tm, String cod)
	{
		int n = 0;
		for (int r = 0; r < tm.getRowCount(); r++)
			for (int c = 0; c < tm.getColumnCount(); c++)
				if (tm.getValueAt(r, c) != null && (" " + tm.getValueAt(r, c) + " ").contains(" " + cod + " "))
				{
					n++;
					break;
				}
		return n;
	}

	/** Waits for the report's preview (the JasperReports viewer, in a window or on the desktop) and closes it. */
	static boolean previewed(int seconds) throws Exception
	{
		for (int i = 0; i < seconds * 4; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w.isShowing() && !(w instanceof ie.galrirel.accounts.frmMain_1)
					&& SalesGui.find((java.awt.Container) w, JRViewer.class) != null)
				{
					SwingUtilities.invokeAndWait(() -> w.dispose());
					return true;
				}
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (SalesGui.find(f.getContentPane(), JRViewer.class) != null)
				{
					SalesGui.close(f);
					return true;
				}
		}
		return false;
	}

	/**
	 * Separate from tearDown, which declares no checked exceptions, while stop throws Exception.
	 */
	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void auditTrail() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.AuditTrailAction");
		assertNotNull(f);
		SalesGui.press(f.getContentPane(), "Generate");
		assertTrue("the audit trail is previewed", previewed(20));
		ie.galrirel.accounts.sales.rptSLedgerAudit rpt = SalesGui.field(f, "rpt");
		assertTrue(rpt.ok());
		// At least 2: the invoice and the payment.
		assertTrue("the invoice and the payment", rowsOf(rpt.getTableModel(), COD) >= 2);
		SalesGui.close(f);
	}

	@Test
	public void allocationsReport() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.AllocationsReportAction");
		assertNotNull(f);
		beanDatePicker from = SalesGui.field(f, "beanDateFrom");
		beanDatePicker to = SalesGui.field(f, "beanDateTo");
		JButton generate = SalesGui.field(f, "butGenerate");
		SalesGui.run(() -> {
			from.setDate(new Date());
			to.setDate(new Date());
			// The button is driven through its mouse listeners, with a click at (5, 5). doClick
			// fires only action listeners.
			for (java.awt.event.MouseListener l : generate.getMouseListeners())
				l.mouseClicked(new MouseEvent(generate, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		javax.swing.JTable table = SalesGui.field(f, "tblTable");
		int rows = 0;
		// Polls up to 15 seconds until a row appears.
		for (int i = 0; i < 60 && rows == 0; i++)
		{
			Thread.sleep(250);
			rows = rowsOf(table.getModel(), COD);
		}
		assertTrue("the allocation of the payment to the invoice is listed", rows > 0);
		SalesGui.close(f);
	}

	@Test
	public void salesSummary() throws Exception
	{
		// the month end builds the sales analysis the summary reads
		ie.galrirel.JData.Helper.killResultSetandStatement(ie.galrirel.JData.Helper.executeQuery("select eom_sanal()"));
		java.math.BigDecimal sales = SalesTestData.decimal("select sum(amount) from sanal where period = ?",
			ie.galrirel.accounts.sales.Dparams.getCurrentPeriod().getSQLDate());
		assertTrue(sales.compareTo(new java.math.BigDecimal("30.00")) >= 0);
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.SalesSummaryAction");
		assertNotNull(f);
		javax.swing.JComboBox period = SalesGui.field(f, "cbxSLPeriod");
		javax.swing.JTable table = SalesGui.field(f, "tbl");
		SalesGui.run(() -> {
			// Cleared first, so selecting the current period is a change even when it was already
			// selected.
			period.setSelectedIndex(-1);
			period.setSelectedItem(ie.galrirel.accounts.sales.Dparams.getCurrentPeriod().toString());
		});
		java.math.BigDecimal shown = null;
		for (int i = 0; i < 40 && shown == null; i++)
		{
			Thread.sleep(250);
			TableModel tm = table.getModel();
			for (int r = 0; r < tm.getRowCount(); r++)
				if ("Sales".equals(tm.getValueAt(r, 0)))
					shown = (java.math.BigDecimal) tm.getValueAt(r, 1);
		}
		assertNotNull("the summary shows the sales row", shown);
		// compareTo, not equals: BigDecimal's equals also compares scale, so 30.0 and 30.00 would
		// differ.
		assertTrue(shown + " / " + sales, sales.compareTo(shown) == 0);
		SalesGui.close(f);
	}

	@Test
	public void agedDebt() throws Exception
	{
		// a second invoice keeps a balance on the account
		SalesTestData.invoice(COD, "1");
		// "Rebuild" answers the question shown before the enquiry; later messages are answered
		// with OK.
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.AgedDebtAction", "Rebuild");
		assertNotNull(f);
		Thread.sleep(500);
		SalesGui.press(f.getContentPane(), "Generate");
		javax.swing.JTable table = SalesGui.field(f, "tblAgedDebt");
		int rows = 0;
		for (int i = 0; i < 80 && rows == 0; i++)
		{
			Thread.sleep(250);
			rows = rowsOf(table.getModel(), COD);
		}
		assertTrue("the customer with a balance is listed", rows > 0);
		SalesGui.close(f);
	}

	/**
	 * Clicks the Sales > Reports item, fills its parameter box (on the event thread) and answers
	 * OK; returns the report options frame it opens and the report it holds.
	 */
	private static ie.galrirel.common.DCSReportJfree8 report(String action, java.util.function.Consumer<java.awt.Container> fill,
		JInternalFrame[] frame) throws Exception
	{
		java.util.Set<JInternalFrame> before = new java.util.HashSet<JInternalFrame>(java.util.Arrays.asList(SalesGui.desktop().getAllFrames()));
		SalesGui.clickMenu("SALES", "ie.galrirel.action.sales.reports." + action);
		Window box = null;
		// Waits up to 10 seconds for a box holding a JOptionPane.
		for (int i = 0; i < 40 && box == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (SalesGui.find((java.awt.Container) w, javax.swing.JOptionPane.class) != null)
					box = w;
		}
		assertNotNull("the report asks its parameters", box);
		final Window b = box;
		SalesGui.run(() -> {
			// The parameters are filled and OK pressed in one event-thread call.
			fill.accept(b);
			SalesGui.click(b, "OK");
		});
		for (int i = 0; i < 80 && frame[0] == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (!before.contains(f) && f instanceof ifrmOptionsReportHandler)
					frame[0] = f;
		}
		assertNotNull("the report's options open", frame[0]);
		return SalesGui.field(frame[0], "report");
	}

	/** The report's row whose first column is the text, or -1. */
	private static int row(TableModel tm, Object first)
	{
		// Compares with equals, so first must have the column's type.
		for (int r = 0; r < tm.getRowCount(); r++)
			if (first.equals(tm.getValueAt(r, 0)))
				return r;
		return -1;
	}

	/**
	 * VAT summary of the current period: the sales VAT of the completed invoice (test VAT code)
	 * is listed, and the report saves as PDF from its options.
	 */
	@Test
	public void vatSummary() throws Exception
	{
		JInternalFrame[] f = new JInternalFrame[1];
		TableModel tm = report("VatSummaryReportAction", c -> {
		}, f).getTableModel();
		// Passed as an Integer; a String of the code would equal no row.
		int r = row(tm, Integer.valueOf(SalesTestData.VAT));
		assertTrue("the VAT code's row", r >= 0);
		assertTrue(((Double) tm.getValueAt(r, 6)).doubleValue() >= 33.0);
		java.io.File pdf = java.io.File.createTempFile("vatsum", ".pdf");
		// Deleted so the length polled is that of the file the chooser saves.
		pdf.delete();
		SalesGui.press(f[0].getContentPane(), "Save PDF");
		javax.swing.JFileChooser chooser = null;
		for (int i = 0; i < 40 && chooser == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (chooser == null)
					chooser = SalesGui.find((java.awt.Container) w, javax.swing.JFileChooser.class);
		}
		assertNotNull(chooser);
		final javax.swing.JFileChooser fc = chooser;
		SalesGui.run(() -> {
			fc.setSelectedFile(pdf);
			fc.approveSelection();
		});
		// Waits up to 10 seconds for the file to be written.
		for (int i = 0; i < 40 && pdf.length() == 0; i++)
			Thread.sleep(250);
		assertTrue("saved as PDF", pdf.length() > 0);
		pdf.delete();
		SalesGui.close(f[0]);
	}

	/**
	 * Sales control of all depots and customers for the current period: the invoice and the
	 * payment are counted in their transaction rows, and the balance carried forward closes it.
	 */
	@Test
	public void salesControl() throws Exception
	{
		JInternalFrame[] f = new JInternalFrame[1];
		TableModel tm = report("SalesControlReportAction", c -> {
		}, f).getTableModel();
		assertEquals("Opening Balance", tm.getValueAt(0, 0));
		assertEquals("Balance C/F", tm.getValueAt(tm.getRowCount() - 1, 0));
		int r = row(tm, invoiceText());
		assertTrue("the invoices' row", r >= 0);
		// A lower bound, since the invoices of every customer in the period are counted.
		assertTrue(((Double) tm.getValueAt(r, 2)).doubleValue() >= 33.0);
		SalesGui.press(f[0].getContentPane(), "Preview");
		assertTrue("the sales control is previewed", previewed(20));
		SalesGui.close(f[0]);
	}

	/**
	 * Customer turnover of the current period for sales: the customer's completed invoice is
	 * listed with its goods.
	 */
	@Test
	public void customerTurnover() throws Exception
	{
		JInternalFrame[] f = new JInternalFrame[1];
		TableModel tm = report("CustomerTurnoverReportAction", c -> {
		}, f).getTableModel();
		int r = -1;
		for (int i = 0; i < tm.getRowCount(); i++)
			if (COD.equals(String.valueOf(tm.getValueAt(i, 2)).trim()))
				r = i;
		assertTrue("the customer is listed", r >= 0);
		assertTrue(((Double) tm.getValueAt(r, 4)).doubleValue() >= 30.0);
		SalesGui.press(f[0].getContentPane(), "Preview");
		assertTrue("the customer turnover is previewed", previewed(20));
		SalesGui.close(f[0]);
	}

	/**
	 * The sales control from a period on (not this period only) opens on that period's opening
	 * balance, not on a later period's.
	 */
	@Test
	public void salesControlFromAPeriodOpensOnItsBalance() throws Exception
	{
		try
		{
			// Rows in later periods, with no customer. The April row must not reach March's
			// opening balance: 100, not 1099.
			ie.galrirel.JData.Helper.executeUpdate("insert into sledger (typ, period, dat, amount, os) values (1, '2041-03-01', '2041-03-01', 100, 0)");
			ie.galrirel.JData.Helper.executeUpdate("insert into sledger (typ, period, dat, amount, os) values (1, '2041-04-01', '2041-04-01', 999, 0)");
			ie.galrirel.accounts.sales.rptSalesControl rpt = new ie.galrirel.accounts.sales.rptSalesControl();
			rpt.CtrlAccount(-1, new ie.galrirel.common.Period(java.sql.Date.valueOf("2041-03-01")), "B", false);
			assertEquals("Opening Balance", rpt.getTableModel().getValueAt(0, 0));
			assertEquals(100.0, ((Double) rpt.getTableModel().getValueAt(0, 2)).doubleValue(), 0.001);
		}
		finally
		{
			// Removes both rows, even when an assertion fails.
			ie.galrirel.JData.Helper.executeUpdate("delete from sledger where typ = 1 and cod is null and period >= '2041-03-01'");
		}
	}

	private static String invoiceText() throws Exception
	{
		return (String) SalesTestData.value("select description from trans where cod = ?",
			ie.galrirel.accounts.sales.SalesType.INVOICE.transTypeNumber());
	}

	/** The invoices' total of the sales control of the current period for the customers' entry. */
	private static double controlInvoices(String customers) throws Exception
	{
		JInternalFrame[] f = new JInternalFrame[1];
		TableModel tm = report("SalesControlReportAction", c -> {
			for (javax.swing.JComboBox box : SalesGui.all(c, javax.swing.JComboBox.class))
				if (((javax.swing.DefaultComboBoxModel) box.getModel()).getIndexOf(customers) >= 0)
					box.setSelectedItem(customers);
		}, f).getTableModel();
		// Closed before the asserts, so a failure leaves no frame open.
		SalesGui.close(f[0]);
		// The last row's sixth column holds the customers entry that was chosen.
		assertEquals(customers, tm.getValueAt(tm.getRowCount() - 1, 5));
		int r = row(tm, invoiceText());
		// 0 when no invoice row is listed for those customers.
		return r < 0 ? 0 : ((Double) tm.getValueAt(r, 2)).doubleValue();
	}

	/**
	 * The sales control splits the ledger by the customers' account type: a cash customer's
	 * invoice counts with the cash customers, and account and cash customers add up to all.
	 */
	@Test
	public void salesControlByAccountType() throws Exception
	{
		try
		{
			SalesTestData.customer(CASH, "Cash reports test");
			// Account type 'C' makes this customer one of the cash customers.
			ie.galrirel.JData.Helper.executeUpdate("update cust set account_type = 'C' where cod = '" + CASH + "'");
			SalesTestData.invoice(CASH, "2");
			double cash = controlInvoices("Cash Customers");
			double account = controlInvoices("Account Customers");
			double all = controlInvoices("All Customers");
			assertTrue("the cash customer's invoice: " + cash, cash >= 22.0);
			assertTrue("the account customer's invoice: " + account, account >= 33.0);
			// All customers must be exactly account plus cash, within 0.001.
			assertEquals(all, account + cash, 0.001);
		}
		finally
		{
			SalesTestData.tidy(CASH);
		}
	}
}
