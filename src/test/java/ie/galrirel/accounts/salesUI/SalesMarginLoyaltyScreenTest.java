/*
 * Runs both reports through the real Sales menu on data made in class setup: a customer with an
 * invoice and a payment, loyalty settings saved through the settings model, and a loyalty
 * membership for that customer. The settings read before saving are kept in a static field, and
 * tearDown writes them back after removing the member and the test data. tearDown also closes the
 * program's windows itself.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.loyaltypoints.LoyaltyManager;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The operator margin (all operators) and loyalty points reports of the Sales > Reports menu from
 * the program's start, on a customer made here with an invoice of the day and a payment, and made
 * a loyalty member: the margin lists the operator's sales and saves as PDF; the loyalty report
 * lists the member and previews.
 */
public class SalesMarginLoyaltyScreenTest
{
	private static final String COD = "S6MLY";
	/**
	 * Holds the first loyalty_control row's cash ratio and product type as they were before setUp
	 * saved its own. It stays null if setUp stops before reading them, and then nothing is written
	 * back.
	 */
	private static Object[] control;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		ie.galrirel.JData.Helper.executeUpdate("delete from loyalty_member where cod = '" + COD + "'");
		SalesTestData.tidy(COD);
		SalesTestData.product();
		Customer c = SalesTestData.customer(COD, "Margin loyalty test");
		SalesTestData.invoice(COD, "2");
		SalesTestData.payment(COD, "500.00", "S6MLY1", "1200");
		// the loyalty settings (as the settings screen saves them): a point for every 10, paid out in the test product
		control = new Object[] { SalesTestData.value("select cash_points_ratio from loyalty_control order by id"),
			SalesTestData.value("select product_type_id from loyalty_control order by id") };
		ie.torletec.loyaltypoints.ui.dlgLoyaltyControl.LoyaltyControlMaintenanceModel settings = new ie.torletec.loyaltypoints.ui.dlgLoyaltyControl.LoyaltyControlMaintenanceModel();
		settings.setCashToPointsRatio(Integer.valueOf(10));
		settings.setLoyaltyProductType(ie.galrirel.accounts.stock.ProductType.findbyPK(Integer.valueOf(SalesTestData.PT)));
		settings.saveLoyaltyControlDetails();
		new LoyaltyManager(c).createLoyaltyMember();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		// JUnit runs @AfterClass even when the headless assumption skipped setUp, so this returns
		// without touching the database.
		if (GraphicsEnvironment.isHeadless())
			return;
		ie.galrirel.JData.Helper.executeUpdate("delete from loyalty_member where cod = '" + COD + "'");
		if (control != null)
			ie.galrirel.JData.Helper.executeUpdate("update loyalty_control set cash_points_ratio = " + control[0] + ", product_type_id = " + control[1]);
		SalesTestData.tidy(COD);
		SalesTestData.tidyProduct();
		SalesGui.stop();
	}

	@Test
	public void operatorMarginAllOperators() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.OperatorMarginReportAction");
		assertNotNull(f);
		ie.galrirel.accounts.sales.report.ui.OperatorMarginPanel panel = SalesGui.find(f.getContentPane(),
			ie.galrirel.accounts.sales.report.ui.OperatorMarginPanel.class);
		ie.galrirel.beans.beanDatePicker from = SalesGui.field(panel, "beanDateFrom");
		ie.galrirel.beans.beanDatePicker to = SalesGui.field(panel, "beanDateTo");
		SalesGui.run(() -> {
			SalesGui.click(panel, "Operator");
			from.setDate(new java.util.Date());
			to.setDate(new java.util.Date());
		});
		// Presses Run and polls every 250 ms for up to 20 s for any table row holding admin as a
		// whole word.
		TableModel found = SalesEnquiriesScreenTest.run(f, "admin");
		assertNotNull("the operators' sales of the day are listed", found);
		DCSReportJfree8 rpt = SalesGui.onEdt(() -> ((ie.galrirel.accounts.common.IfrmEnquiry) f).getReportSource().getReport());
		// The temporary file is deleted at once, so only its path is kept and a length above zero
		// can come only from savePDF.
		File pdf = File.createTempFile("opmargin", ".pdf");
		pdf.delete();
		rpt.savePDF(pdf.getAbsolutePath());
		assertTrue("the margin report is saved as PDF", pdf.length() > 0);
		pdf.delete();
		SalesGui.close(f);
	}

	@Test
	public void loyaltyPoints() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.reports.LoyaltyPointsReportAction");
		assertNotNull(f);
		// Builds the loyalty report directly rather than through the screen, then counts rows with
		// a cell holding the customer code as a whole word.
		assertTrue("the member is in the report",
			SalesReportsScreenTest.rowsOf(new ie.galrirel.accounts.sales.report.rpt.rptLoyaltyPoints("points").getTableModel(), COD) > 0);
		JButton preview = SalesGui.field(f, "butPreview");
		SalesGui.run(() -> preview.doClick());
		// Waits up to 20 s for a JasperReports viewer, either in a window or on the desktop, and
		// closes it.
		assertTrue("the loyalty points are previewed", SalesReportsScreenTest.previewed(20));
		SalesGui.close(f);
	}
}
