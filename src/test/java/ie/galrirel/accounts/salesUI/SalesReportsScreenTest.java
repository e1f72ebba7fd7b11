package ie.galrirel.accounts.salesUI;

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

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.invoicedCustomer(COD, "Reports test", "3");
		SalesTestData.payment(COD, "33.00", "S6RPT1", "1200", true);
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		SalesTestData.tidyWithProduct(COD);
	}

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
			for (java.awt.event.MouseListener l : generate.getMouseListeners())
				l.mouseClicked(new MouseEvent(generate, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		javax.swing.JTable table = SalesGui.field(f, "tblTable");
		int rows = 0;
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
		assertTrue(shown + " / " + sales, sales.compareTo(shown) == 0);
		SalesGui.close(f);
	}

	@Test
	public void agedDebt() throws Exception
	{
		// a second invoice keeps a balance on the account
		SalesTestData.invoice(COD, "1");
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
}
