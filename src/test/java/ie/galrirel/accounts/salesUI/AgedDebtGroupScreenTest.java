package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.rptAgedDebtAcGroup;

import java.awt.GraphicsEnvironment;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The aged debt analysis by account group, opened as frmSamhireDesktopEmail's Internal Reports >
 * Run Aged Analysis opens it, on an account group made here (a master and a slave account, each
 * invoiced): the master's row carries the group, the slave's row follows it, and the report
 * previews; the aged debt enquiry's report is written as PDF from its preview.
 */
public class AgedDebtGroupScreenTest
{
	private static final String MASTER = "S6AGM";
	private static final String SLAVE = "S6AGS";

	@BeforeClass
	public static void setUp() throws Exception
	{
		// The screens need a display, so the class is skipped when headless.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.invoicedCustomer(MASTER, "Group master", "2");
		// The master's call already connected and made the product; the slave only needs its own
		// old rows removed.
		SalesTestData.tidy(SLAVE);
		SalesTestData.customer(SLAVE, "Group slave");
		SalesTestData.invoice(SLAVE, "3");
		Customer master = Customer.findbyLocationCust(SalesTestData.DEPOT, MASTER);
		master.listGroupSlaves();
		master.addSlave(Customer.findbyLocationCust(SalesTestData.DEPOT, SLAVE));
		master.saveSlaves();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		// JUnit runs this even when setUp's assumption failed and nothing was made.
		if (GraphicsEnvironment.isHeadless())
			return;
		// The group row goes before the customers it names.
		ie.galrirel.JData.Helper.executeUpdate("delete from account_groups where master_cust = '" + MASTER + "'");
		SalesTestData.tidy(SLAVE);
		SalesTestData.tidyWithProduct(MASTER);
		SalesGui.stop();
	}

	@Test
	public void agedDebtByAccountGroup() throws Exception
	{
		// As the Aged Analysis item of frmSamhireDesktopEmail opens it (HireDesktopsStartTest clicks it).
		JInternalFrame f = SalesGui.onEdt(() -> {
			ifrmAgedDebtAC frm = ifrmAgedDebtAC.newIFrame();
			frm.showMe();
			return frm;
		});
		assertNotNull(f);
		SalesGui.press(f.getContentPane(), "Generate");
		assertEquals("Report Generated", SalesGui.answer("OK", 60));
		rptAgedDebtAcGroup rpt = SalesGui.field(f, "rpt");
		TableModel tm = rpt.getTableModel();
		int master = -1;
		int slave = -1;
		for (int r = 0; r < tm.getRowCount(); r++)
			if (MASTER.equals(String.valueOf(tm.getValueAt(r, 2)).trim()))
			{
				if ("M".equals(tm.getValueAt(r, 21)))
					master = r;
				else if (SLAVE.equals(String.valueOf(tm.getValueAt(r, 4)).trim()))
					slave = r;
			}
		assertTrue("the master's row", master >= 0);
		// The slave's row must be the one straight after the master's.
		assertEquals("the slave's row follows it", master + 1, slave);
		// Master: 2 x 10.00 + 10% VAT = 22.00.
		assertEquals(22.0, ((Double) tm.getValueAt(master, 6)).doubleValue(), 0.001);
		assertEquals(22.0, ((Double) tm.getValueAt(master, 9)).doubleValue(), 0.001);
		assertEquals("Y", tm.getValueAt(master, 22));
		// Slave: 3 x 10.00 + 10% VAT = 33.00.
		assertEquals(33.0, ((Double) tm.getValueAt(slave, 6)).doubleValue(), 0.001);
		assertEquals("Group slave", tm.getValueAt(slave, 5));
		javax.swing.JButton preview = SalesGui.field(f, "btnPreview");
		assertTrue(preview.isEnabled());
		// Clicked later on the event thread so this thread is free to wait for the preview.
		SwingUtilities.invokeLater(() -> preview.doClick(0));
		assertTrue("the report is previewed", SalesReportsScreenTest.previewed(30));
		SalesGui.close(f);
	}

	/**
	 * The aged debt enquiry's preview writes its report (rptAgedDebtEnq) of the listed accounts as
	 * a PDF (which the desktop's viewer then opens; there is none here).
	 */
	@Test
	public void agedDebtEnquiryReportPreviews() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.AgedDebtAction", "Rebuild");
		assertNotNull(f);
		Thread.sleep(500);
		SalesGui.press(f.getContentPane(), "Generate");
		javax.swing.JTable table = SalesGui.field(f, "tblAgedDebt");
		int rows = 0;
		// Polls up to 80 x 250 ms = 20 s for the generated rows.
		for (int i = 0; i < 80 && rows == 0; i++)
		{
			Thread.sleep(250);
			rows = SalesReportsScreenTest.rowsOf(table.getModel(), SLAVE);
		}
		assertTrue("the slave account with a balance is listed", rows > 0);
		javax.swing.JButton preview = SalesGui.field(f, "btnPreview");
		assertTrue(preview.isEnabled());
		java.io.File tmp = new java.io.File(System.getProperty("java.io.tmpdir"));
		java.util.function.Supplier<java.util.Set<String>> pdfs = () -> new java.util.HashSet<String>(
			java.util.Arrays.asList(tmp.list((d, n) -> n.startsWith("AGEDDEBTENQ_") && n.endsWith(".pdf"))));
		// PDFs already in the temp folder are noted, so only a new, non-empty one counts.
		java.util.Set<String> before = pdfs.get();
		SwingUtilities.invokeLater(() -> preview.doClick(0));
		java.io.File pdf = null;
		// Waits up to 120 x 250 ms = 30 s for the PDF.
		for (int i = 0; i < 120 && pdf == null; i++)
		{
			Thread.sleep(250);
			for (String n : pdfs.get())
				if (!before.contains(n) && new java.io.File(tmp, n).length() > 0)
					pdf = new java.io.File(tmp, n);
		}
		assertNotNull("the report is written as PDF", pdf);
		pdf.delete();
		SalesGui.close(f);
	}
}
