package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.GraphicsEnvironment;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sales enquiries of the Sales menu from the program's start (their Run button), on the
 * ledger of a customer made here (an invoice and a payment allocated to it): transaction details
 * of the customer, VAT on cash receipts of the period, customer details, and the margin of the
 * operator (known by the password entered) on the invoices of the day.
 */
public class SalesEnquiriesScreenTest
{
	private static final String COD = "S6ENQ";
	private static final String NAME = "Enquiry test customer";

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		// Contacts left from an earlier run are removed before the customer is tidied and made
		// again.
		ie.galrirel.JData.Helper.executeUpdate("delete from contact where cod = '" + COD + "'");
		SalesTestData.tidy(COD);
		SalesTestData.product();
		SalesTestData.customer(COD, NAME);
		// the customer details list customers with their accounts contact
		ie.galrirel.JData.Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email) values ('" + COD + "', 1, 'A', 'Enquiry Accounts', 'accounts@example.com')");
		SalesTestData.invoice(COD, "6");
		SalesTestData.payment(COD, "66.00", "S6ENQ1", "1200", true);
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		ie.galrirel.JData.Helper.executeUpdate("delete from contact where cod = '" + COD + "'");
		SalesTestData.tidyWithProduct(COD);
	}

	/** Presses Run and waits until a table of the screen shows a row holding the text; returns that table's model. */
	static TableModel run(JInternalFrame f, String text) throws Exception
	{
		SalesGui.press(f.getContentPane(), "Run");
		// Polls every table of the screen for up to 80 × 250 ms = 20 s. Returns null if the text
		// never shows.
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			for (JTable t : SalesGui.all(f.getContentPane(), JTable.class))
				if (SalesReportsScreenTest.rowsOf(t.getModel(), text) > 0)
					return t.getModel();
		}
		return null;
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void transactionDetails() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.view.TransactionDetailsAction");
		assertNotNull(f);
		int screens = 0;
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (o instanceof ie.galrirel.accounts.salesUI.SalesTransactionDetail.IfrmSalesTransactionDetails)
				screens++;
		// the menu item opened a second screen
		org.junit.Assert.assertEquals("one screen opens", 1, screens);
		PnlSalesTransactionDetailsAccess.customer(f, Customer.findbyLocationCust(SalesTestData.DEPOT, COD));
		TableModel tm = run(f, COD);
		assertNotNull("the customer's invoice is listed", tm);
		// the report icons' report of the lines, saved as PDF
		ie.galrirel.common.DCSReportJfree8 rpt = SalesGui.onEdt(() -> ((ie.galrirel.accounts.common.IfrmEnquiry) f).getReportSource().getReport());
		java.io.File pdf = java.io.File.createTempFile("txdetails", ".pdf");
		// Only the temporary file's name is kept, so a non-zero length shows that the report wrote
		// it.
		pdf.delete();
		rpt.savePDF(pdf.getAbsolutePath());
		assertTrue("the transaction details are saved as PDF", pdf.length() > 0);
		pdf.delete();
		SalesGui.close(f);
	}

	@Test
	public void vatOnCashBasis() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.VatOnCashBasisReportAction");
		assertNotNull(f);
		// Only the first word of the name, "Enquiry", is searched for in the receipt rows.
		assertNotNull("the receipt of the customer is listed", run(f, NAME.split(" ")[0]));
		SalesGui.close(f);
	}

	@Test
	public void customerDetails() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.CustomerDetailEnquiryAction");
		assertNotNull(f);
		assertNotNull("the customer is listed", run(f, COD));
		// a double click on the customer's row opens the customer's view
		JTable t = ((ie.galrirel.accounts.common.IfrmEnquiry) f).getTable();
		SalesGui.run(() -> {
			for (int r = 0; r < t.getRowCount(); r++)
				if (COD.equals(t.getValueAt(r, 0)))
					t.setRowSelectionInterval(r, r);
			// The click count of 2 makes this a double click on the selected row.
			t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
		});
		JInternalFrame view = null;
		// The view is looked for straight after the click, with no wait, so it must open while the
		// click is handled.
		for (JInternalFrame open : SalesGui.desktop().getAllFrames())
			if (open instanceof ifrmCustomerView)
				view = open;
		assertNotNull("the customer's view is open", view);
		SalesGui.close(view);
		SalesGui.close(f);
	}

	@Test
	public void operatorMargin() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.SingleOperatorMarginReportAction");
		assertNotNull(f);
		ie.galrirel.accounts.sales.report.ui.OperatorMarginPanel panel = SalesGui.find(f.getContentPane(),
			ie.galrirel.accounts.sales.report.ui.OperatorMarginPanel.class);
		javax.swing.JTextField code = SalesGui.field(panel, "txtFieldOperatorCode");
		ie.galrirel.beans.beanDatePicker from = SalesGui.field(panel, "beanDateFrom");
		ie.galrirel.beans.beanDatePicker to = SalesGui.field(panel, "beanDateTo");
		SalesGui.run(() -> {
			SalesGui.click(panel, "Operator");
			code.setText("admin");
			// Both dates are today, the day the setUp invoice is made.
			from.setDate(new java.util.Date());
			to.setDate(new java.util.Date());
		});
		TableModel found = run(f, "admin");
		assertNotNull("the operator's sales of the day are listed", found);
		SalesGui.close(f);
	}

	/** The customer field of the transaction details panel. */
	static class PnlSalesTransactionDetailsAccess
	{
		static void customer(JInternalFrame f, Customer c) throws Exception
		{
			ie.galrirel.accounts.salesUI.SalesTransactionDetail.PnlSalesTransactionDetails panel = SalesGui.find(f.getContentPane(),
				ie.galrirel.accounts.salesUI.SalesTransactionDetail.PnlSalesTransactionDetails.class);
			assertTrue(panel != null);
			beanCustomerSearch bean = SalesGui.field(panel, "beanCustomer");
			SalesGui.run(() -> bean.setCustomer(c));
		}
	}
}
