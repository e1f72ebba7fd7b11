/*
 * Checks four reports from the Sales menu against ledger data that setUp builds with the sales
 * process classes. Each test calls run, which clicks the menu item, finds the parameter box, fills
 * it and presses OK on the event thread. It then waits for the report options frame, previews the
 * report or saves it as PDF, closes the frame and returns its report. The test then counts that
 * report's table rows by customer code. Each case has its own customer code, and setUp and
 * tearDown clear those codes so earlier runs leave nothing behind.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.ProcessBadDebtWriteOff;
import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.accounts.sales.ProcessSuspendCustomer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The account reports at the end of Sales > Reports from the program's start: each asks for its
 * parameters in a box, then offers the report filled from the ledger (preview, print, PDF):
 * the paid invoices (an invoice and the payment allocated to it), the bad debts (an account
 * written off), the suspended accounts (an account suspended) and the non-list-price sales (an
 * invoice at a price the list price has since left).
 */
public class SalesAccountReportsScreenTest
{
	/**
	 * One customer code per case; the tests find an account's rows in a report by matching its
	 * code.
	 */
	private static final String PAID = "S6PAI";
	private static final String BAD = "S6BDR";
	private static final String SUSPENDED = "S6SUR";
	private static final String OFFLIST = "S6NLP";
	/**
	 * CREDITED has an invoice cleared by a credit note. TWIN is built inside its own test and
	 * removed there.
	 */
	private static final String CREDITED = "S6PCR";
	private static final String TWIN = "S6PTW";

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.invoicedCustomer(PAID, "Paid invoices test", "3");
		SalesTestData.payment(PAID, "33.00", "S6PAI1", "1200", true);
		for (String cod : new String[] { BAD, SUSPENDED, OFFLIST })
		{
			// Each account is tidied before it is created, so rows left by an earlier run cannot
			// add report lines.
			SalesTestData.tidy(cod);
			SalesTestData.customer(cod, "Account reports test");
			SalesTestData.invoice(cod, "2");
		}
		SalesTestData.tidy(CREDITED);
		SalesTestData.customer(CREDITED, "Credited invoice test");
		// The credit note is raised on the invoice's header and allocated to its ledger row. The
		// paid invoices report should then list both, with goods summing to zero.
		Sledger invoice = SalesTestData.invoice(CREDITED, "2");
		ProcessCreditNoteSimple credit = new ProcessCreditNoteSimple(invoice.getMyIhead());
		credit.setAllocRequired(true);
		credit.setInvoiceSledger(invoice);
		credit.completeProcess();
		// Writes off BAD's account at DEPOT; the bad debts report must list it.
		ProcessBadDebtWriteOff writeOff = new ProcessBadDebtWriteOff();
		writeOff.setCustomer(SalesTestData.DEPOT, BAD);
		writeOff.completeProcess();
		ProcessSuspendCustomer suspend = new ProcessSuspendCustomer();
		suspend.setCustomer(SalesTestData.DEPOT, SUSPENDED);
		// Operator 1 is recorded as the suspender; suspend(false) must return true for the setup
		// to go on.
		suspend.setSuspender(Operator.findbyPK((short) 1));
		suspend.setSuspendReason("Account reports test");
		assertTrue(suspend.suspend(false));
		// the product's group (paid invoices by group) and, since the sales, its list price raised
		Helper.executeUpdate("update product set stock_type = 'P', dept_group = (select min(g.nsuk) from dept_group g, dept d where d.nsuk = g.dept)"
			+ " where nsuk = " + SalesTestData.PT);
		// The price is raised after the invoices were made, so their price no longer matches the
		// list price.
		Helper.executeUpdate("update product_type set curr_sell_price = 12 where nsuk = " + SalesTestData.PT);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		// Status history and suspension rows are removed before tidy removes the customers.
		for (String cod : new String[] { BAD, SUSPENDED })
		{
			Helper.executeUpdate("delete from cust_status_hist where cust_id = '" + cod + "'");
			Helper.executeUpdate("delete from csuspend where cod = '" + cod + "'");
		}
		// The subquery finds the map rows through CREDITED's ledger serials, so this must run
		// while those ledger rows still exist.
		Helper.executeUpdate("delete from sledger_credit_note_map where sledger_ser in (select ser from sledger where cod = '" + CREDITED + "')");
		for (String cod : new String[] { BAD, SUSPENDED, OFFLIST, CREDITED })
			SalesTestData.tidy(cod);
		SalesTestData.tidyWithProduct(PAID);
		SalesGui.stop();
	}

	/**
	 * Clicks the menu item of the action, fills its parameter box and presses OK; the report of
	 * the options frame that opens is previewed, and returned.
	 */
	private static DCSReportJfree8 run(String action, Consumer<Container> fill) throws Exception
	{
		// A null file means the report is previewed, not saved.
		return run(action, fill, null);
	}

	/** As run; with a file, the report is saved there as PDF (Save PDF and the file chooser) instead. */
	private static DCSReportJfree8 run(String action, Consumer<Container> fill, File pdf) throws Exception
	{
		SalesGui.clickMenu("SALES", "ie.galrirel.action.sales.reports." + action);
		Window box = null;
		// The parameter box is the dialog holding a JOptionPane, looked for over about 10 seconds.
		for (int i = 0; i < 40 && box == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (SalesGui.find((Container) w, JOptionPane.class) != null)
					box = w;
		}
		assertNotNull("the parameters are asked for", box);
		final Window b = box;
		// fill and the OK press run on the event thread, so Swing components are only touched
		// there, and this thread goes back to polling.
		SwingUtilities.invokeLater(() -> {
			fill.accept(b);
			SalesGui.click(b, "OK");
		});
		// Looks for up to about 20 seconds for an ifrmOptionsReportHandler among the desktop
		// frames; the first one found is used.
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof ifrmOptionsReportHandler)
				{
					// The report is taken before the frame is closed, so the caller can still read
					// its table model.
					DCSReportJfree8 rpt = SalesGui.field(f, "report");
					if (pdf == null)
					{
						SalesGui.press(f.getContentPane(), "Preview");
						assertTrue("the report is previewed", SalesReportsScreenTest.previewed(30));
					}
					else
						savePdf(f, pdf);
					SalesGui.close(f);
					return rpt;
				}
		}
		// Reached only when no options frame appeared within the 80 polls.
		throw new AssertionError("no report options for " + action);
	}

	private static void savePdf(JInternalFrame f, File pdf) throws Exception
	{
		SalesGui.press(f.getContentPane(), "Save PDF");
		JFileChooser chooser = null;
		for (int i = 0; i < 40 && chooser == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (SalesGui.find((Container) w, JFileChooser.class) != null)
					chooser = SalesGui.find((Container) w, JFileChooser.class);
		}
		assertNotNull("a file is asked for", chooser);
		final JFileChooser c = chooser;
		SwingUtilities.invokeAndWait(() -> {
			c.setSelectedFile(pdf);
			c.approveSelection();
		});
		// The caller deleted the file beforehand, and File.length gives 0 for a missing file. This
		// waits up to about 30 seconds for a non-empty PDF.
		for (int i = 0; i < 120 && pdf.length() == 0; i++)
			Thread.sleep(250);
		assertTrue("the PDF is written", pdf.length() > 0);
		pdf.delete();
	}

	@Test
	public void paidInvoices() throws Exception
	{
		// Chooses the SALES turnover type in the box's combo before OK is pressed.
		DCSReportJfree8 rpt = run("PaidInvoicesReportAction", b -> SalesGui.find(b, JComboBox.class).setSelectedItem(
			ie.galrirel.accounts.sales.turnover.TurnoverType.SALES));
		assertTrue("the paid invoice's line", SalesReportsScreenTest.rowsOf(rpt.getTableModel(), PAID) > 0);
		assertTrue("no unpaid invoice", SalesReportsScreenTest.rowsOf(rpt.getTableModel(), OFFLIST) == 0);
		// an invoice cleared by its credit note: the credit's line takes its goods back off
		java.math.BigDecimal goods = java.math.BigDecimal.ZERO;
		int lines = 0;
		// Column 0 holds the customer code and column 6 the goods as a BigDecimal. Each CREDITED
		// line adds its goods and counts toward lines.
		for (int r = 0; r < rpt.getTableModel().getRowCount(); r++)
			if (CREDITED.equals(rpt.getTableModel().getValueAt(r, 0)))
			{
				goods = goods.add((java.math.BigDecimal) rpt.getTableModel().getValueAt(r, 6));
				lines++;
			}
		assertTrue("the credited invoice and its credit note: " + lines, lines == 2);
		// signum ignores scale, so goods of 10.00 and -10.00 sum to 0.00 and pass.
		assertTrue("net nothing paid: " + goods, goods.signum() == 0);
	}

	/** Paid invoices: the two like lines of a paid invoice are both listed. */
	@Test
	public void paidInvoicesListsLikeLines() throws Exception
	{
		SalesTestData.tidy(TWIN);
		SalesTestData.customer(TWIN, "Paid like lines test");
		ie.galrirel.accounts.sales.ProcessInvoiceSimple inv = new ie.galrirel.accounts.sales.ProcessInvoiceSimple();
		inv.setCustomer(ie.galrirel.accounts.sales.Customer.findbyLocationCust(SalesTestData.DEPOT, TWIN));
		// Two identical lines, each for one unit of the same product.
		for (int i = 0; i < 2; i++)
			inv.addSaleLine(ie.galrirel.accounts.stock.ProductType.findbyPK(SalesTestData.PT), java.math.BigDecimal.ONE);
		inv.completeProcess();
		SalesTestData.payment(TWIN, "22.00", "S6PTW1", "1200", true);
		try
		{
			DCSReportJfree8 rpt = run("PaidInvoicesReportAction", b -> SalesGui.find(b, JComboBox.class).setSelectedItem(
				ie.galrirel.accounts.sales.turnover.TurnoverType.SALES));
			assertTrue("both like lines: " + SalesReportsScreenTest.rowsOf(rpt.getTableModel(), TWIN), SalesReportsScreenTest.rowsOf(rpt.getTableModel(), TWIN) == 2);
		}
		finally
		{
			SalesTestData.tidy(TWIN);
		}
	}

	@Test
	public void badDebts() throws Exception
	{
		// The empty filler changes nothing, so OK is pressed with the box's defaults.
		DCSReportJfree8 rpt = run("BadDebtsReportAction", b -> {
		});
		assertTrue("the written off account's invoice", SalesReportsScreenTest.rowsOf(rpt.getTableModel(), BAD) > 0);
		assertTrue("only bad debts", SalesReportsScreenTest.rowsOf(rpt.getTableModel(), SUSPENDED) == 0);
	}

	@Test
	public void suspendedAccounts() throws Exception
	{
		DCSReportJfree8 rpt = run("SuspendedAccountsReportAction", b -> {
		});
		assertTrue("the suspended account", SalesReportsScreenTest.rowsOf(rpt.getTableModel(), SUSPENDED) > 0);
		// BAD is also suspended, but it was written off, so the suspended accounts report must not
		// list it.
		assertTrue("the written off (suspended) account has no balance left", SalesReportsScreenTest.rowsOf(rpt.getTableModel(), BAD) == 0);
	}

	@Test
	public void nonListPriceSales() throws Exception
	{
		// createTempFile gives a unique name, and deleting the file leaves length 0, so savePdf
		// only sees what the report writes.
		File pdf = File.createTempFile("nonlistprice", ".pdf");
		pdf.delete();
		DCSReportJfree8 rpt = run("NonListPriceSalesReportAction", b -> {
		}, pdf);
		assertTrue("the sale below the list price", SalesReportsScreenTest.rowsOf(rpt.getTableModel(), OFFLIST) > 0);
	}
}
