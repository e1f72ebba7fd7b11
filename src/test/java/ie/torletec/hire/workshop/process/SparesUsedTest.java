/*
 * Integration tests for spare parts on workshop jobs, run against the test database. connect first
 * runs clean to clear rows left from earlier runs, then seeds a job type, a task and one stock
 * product; clean runs again after the class. Both tests share the product code, the job type key
 * and the productType key that connect reads back. The first test drives ProcessWsJob directly and
 * checks the stored spare, two stock columns and the job's cost. The second drives the sales GUI's
 * Invoice From Job screens by polling the desktop and open dialogs, then reads the invoice detail
 * and the job's status with SQL.
 */
package ie.torletec.hire.workshop.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.ComboDriver;
import ie.torletec.hire.HireTestData;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.ui.JobsIFrame;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A spare part used on a workshop job that is not chargeable: saving the job stores the spare
 * against the job's first task and books the stock out on the job; completing it takes the stock
 * as used in the workshop (physical stock down by the quantity, nothing left booked on the job)
 * and costs the job with the spare (quantity times unit cost). A customer's chargeable job's
 * spare is invoiced through Workshop, New Invoice From Job (runs under Xvfb).
 */
public class SparesUsedTest
{
	/**
	 * Product code for the product and product_type rows; clean deletes stock, movements and
	 * spares by this code.
	 */
	private static final String PLU = "WSSPARE";
	private static final String CUST = "WSINV";
	/**
	 * Fixed keys inserted as nsuk values; clean finds jobs, job tasks and templates through them.
	 */
	private static final int TYPE = 990061;
	private static final int TASK = 990062;
	/**
	 * Set only in connect; stock() and the invoice query filter on it, so connect must run before
	 * either test.
	 */
	private static int productType;

	@BeforeClass
	public static void connect() throws Exception
	{
		TestDatabase.connectAsOperatorAtDepot();
		// clean runs before the inserts so that rows with the same fixed keys, left by an aborted
		// run, do not collide with them.
		clean();
		Helper.executeUpdate("insert into ws_job_type (nsuk, description) values (" + TYPE + ", 'Spares test')");
		Helper.executeUpdate("insert into ws_task (nsuk, description) values (" + TASK + ", 'Change the filter')");
		// a regular stock item
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type) values ('" + PLU + "', 'Oil filter', 1, 'P')");
		// The insert ... select takes the product's nsuk, so the product row must already exist or
		// no product_type row is written.
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) select '" + PLU + "', 'Oil filter', 'Each', nsuk"
			+ " from product where cod = '" + PLU + "'");
		productType = ProductType.findbyPlu(PLU).getNsuk();
	}

	@AfterClass
	public static void clean() throws Exception
	{
		// clean runs both in connect and after the class, so every delete here must cope with
		// finding no rows.
		SalesGui.stop();
		// Uses a delete ... using join to remove the hmsales rows of the customer's hmhead
		// documents; this runs before hmhead itself is deleted in the loop below.
		Helper.executeUpdate("delete from hmsales s using hmhead h where h.doc_type = s.doc_type and h.doc_number = s.doc_number and h.location = s.location and h.cust = '" + CUST + "'");
		// These child rows are found through iodetail by customer, so they must go before iodetail
		// is deleted at the next loop.
		for (String t : new String[] { "iod_ext", "iodetail_dimension", "iodetail_location" })
			Helper.executeUpdate("delete from " + t + " where iodetail_id in (select nsuk from iodetail where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from ihead_chead_sled where ihead_id in (select nsuk from ihead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from cheadext where contract in (select contract from chead where cust = '" + CUST + "')");
		// sledger keys the customer by cod and the other tables by cust; the parents are deleted
		// after the link rows above, which find them.
		for (String t : new String[] { "hmhead", "iodetail", "inv_details", "ihead", "chead", "sledger" })
			Helper.executeUpdate("delete from " + t + " where " + (t.equals("sledger") ? "cod" : "cust") + " = '" + CUST + "'");
		// Stock rows are found through product_type by plu, so they are deleted before
		// product_type is.
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from ws_spares_used where plu = '" + PLU + "'");
		// Job tasks and extension rows are found through ws_job by job type, so they go before
		// ws_job.
		Helper.executeUpdate("delete from ws_job_tasks where job in (select nsuk from ws_job where job_type = " + TYPE + ")");
		Helper.executeUpdate("delete from ws_job_ext where ws_job_id in (select nsuk from ws_job where job_type = " + TYPE + ")");
		Helper.executeUpdate("delete from ws_job where job_type = " + TYPE);
		// Templates are found through ws_task_template, so this must run before that table's rows
		// are deleted on the next line.
		Helper.executeUpdate("delete from ws_job_template where nsuk in (select job_template from ws_task_template where task = " + TASK + ")");
		Helper.executeUpdate("delete from ws_task_template where task = " + TASK);
		Helper.executeUpdate("delete from ws_job_type where nsuk = " + TYPE);
		Helper.executeUpdate("delete from ws_task where nsuk = " + TASK);
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
	}

	/**
	 * Sums the named stock column over all of the product's stock rows; coalesce returns 0 when
	 * there are none. The column name is pasted into the SQL and is only passed fixed names.
	 */
	private static BigDecimal stock(String column) throws Exception
	{
		ResultSet rs = Helper.executeQuery("select coalesce(sum(" + column + "), 0) from stock where product_type = " + productType);
		// An aggregate without group by returns exactly one row, so the result is not checked.
		rs.next();
		BigDecimal v = rs.getBigDecimal(1);
		rs.close();
		return v;
	}

	@Test
	public void spareBookedOnTheJobThenUsedInTheWorkshop() throws Exception
	{
		ProcessWsJob process = new ProcessWsJob();
		process.setJobType(WsJobType.findbyPK(Integer.valueOf(TYPE)));
		// Not chargeable, so completing the job takes the spare as used in the workshop.
		process.getJob().setChargeable("N");
		// A single task; the spare is stored against the job's first task.
		process.setMyTasks(Collections.singletonList(WsTask.findbyPK(Integer.valueOf(TASK))));
		WsSparesUsed spare = new WsSparesUsed();
		spare.setProductType(ProductType.findbyPlu(PLU));
		spare.setQuantity(new BigDecimal("3"));
		spare.setUnitCost(new BigDecimal("4.50"));
		process.addSparesUsed(spare);
		process.saveJob();

		// The spare is linked to the job only through its task, so the query joins spare to task
		// to job and filters on the test job type.
		ResultSet rs = Helper.executeQuery("select s.quantity from ws_spares_used s join ws_job_tasks t on t.nsuk = s.task"
			+ " join ws_job j on j.nsuk = t.job where j.job_type = " + TYPE + " and s.plu = '" + PLU + "'");
		rs.next();
		assertEquals("the spare is stored on the job's task", 0, new BigDecimal("3").compareTo(rs.getBigDecimal(1)));
		rs.close();
		// The booked-out quantity equals the spare's quantity, 3; compareTo ignores scale
		// differences such as 3 against 3.00.
		assertEquals("booked out on the job", 0, new BigDecimal("3").compareTo(stock("qty_onhire")));

		// The completed date is set before completeJob is called.
		process.getJob().setCompletedDate(new Date());
		process.completeJob();
		assertEquals("nothing left booked on the job", 0, BigDecimal.ZERO.compareTo(stock("qty_onhire")));
		// connect seeds no stock, so physical stock starts at 0 and ends at 0 - 3 = -3.
		assertEquals("used in the workshop", 0, new BigDecimal("-3").compareTo(stock("qty_physical")));
		WsJob job = WsJob.findbyPK(Integer.valueOf(process.getJob().getNsuk()));
		// The cost is quantity times unit cost: 3 × 4.50 = 13.50.
		assertEquals(0, new BigDecimal("13.50").compareTo(job.getCost()));
	}

	/**
	 * Workshop, New Invoice From Job: the customer typed in the editor opens JobsIFrame on the
	 * customer's open jobs; OK takes the chargeable spare of the picked job onto the invoice, which
	 * completes (driver chosen) into an invoice of the spare; the job is completed and invoiced.
	 */
	@Test
	public void spareOfACustomerJobInvoicedFromTheWorkshopMenu() throws Exception
	{
		// Without a display the test is skipped, not failed.
		Assume.assumeFalse("the editor needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		short depot = SystemInfo.getDepot().getCod();
		HireTestData.policyAndVat();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type, unallocated)"
			+ " values ('" + CUST + "', " + depot + ", 'Job Invoice Customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A', 0)");
		// The sell price is set on the product; only the invoiced quantity is asserted below.
		Helper.executeUpdate("update product set sell = 8 where cod = '" + PLU + "'");
		ProcessWsJob job = new ProcessWsJob();
		job.setJobType(WsJobType.findbyPK(Integer.valueOf(TYPE)));
		job.setCustomer(Customer.findbyLocationCust(depot, CUST));
		// Chargeable, so the job is offered for invoicing from the workshop menu.
		job.getJob().setChargeable("Y");
		job.setMyTasks(Collections.singletonList(WsTask.findbyPK(Integer.valueOf(TASK))));
		WsSparesUsed spare = new WsSparesUsed();
		spare.setProductType(ProductType.findbyPlu(PLU));
		spare.setQuantity(new BigDecimal("2"));
		spare.setUnitCost(new BigDecimal("4.50"));
		job.addSparesUsed(spare);
		job.saveJob();

		// Opens the menu item by its action class name.
		SalesGui.clickMenu("WORKSHOP", "ie.galrirel.action.workshop.NewInvoiceFromJobAction");
		ifrmBusinessDocumentEditor editor = null;
		// Polls the desktop for up to 80 × 250 ms = 20 s. If no editor appears, editor stays null
		// and the title check fails with a NullPointerException.
		for (int i = 0; i < 80 && editor == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof ifrmBusinessDocumentEditor)
					editor = (ifrmBusinessDocumentEditor) f;
		}
		// A final copy so the lambdas below can use it.
		final ifrmBusinessDocumentEditor ed = editor;
		assertEquals("Invoice From Job", ed.getTitle());
		// postActionEvent runs the field's action listeners as Enter would, and this opens
		// JobsIFrame; it runs on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			JTextField customer = field(ed, "txtCustomer");
			customer.setText(CUST);
			customer.postActionEvent();
		});
		JobsIFrame picker = null;
		for (int i = 0; i < 80 && picker == null; i++)
		{
			Thread.sleep(250);
			// Only a visible JobsIFrame counts, so a hidden instance is not picked up.
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof JobsIFrame && f.isVisible())
					picker = (JobsIFrame) f;
		}
		final JobsIFrame jobs = picker;
		SwingUtilities.invokeAndWait(() -> {
			// The panel and its table are private, so they are reached by reflection through
			// field.
			JTable table = field(field(jobs, "jobPanel"), "table");
			assertEquals("the customer's open job is listed", 1, table.getRowCount());
			table.setRowSelectionInterval(0, 0);
			// The row is selected and OK is clicked in the same event-thread task, so the
			// selection is in place when OK runs.
			ScreenDriver.button(jobs.getRootPane(), "OK").doClick();
		});
		// This task is queued after any events the OK click posted, so those events have run
		// before these checks read the editor.
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("the job's number is shown", String.valueOf(job.getJob().getJobNumber()), ((JTextField) field(ed, "txtJobs")).getText());
			assertEquals("the spare is listed on the invoice", 1, ((JTable) field(ed, "tblDetail")).getRowCount());
			ComboDriver drivers = field(ed, "cboDriver");
			// Selects each entry until the driver named Driver is found; if there is none, the
			// last entry stays selected.
			for (int i = 0; i < drivers.getItemCount(); i++)
			{
				drivers.setSelectedIndex(i);
				if (drivers.getDriver() != null && "Driver".equals(drivers.getDriver().getName()))
					break;
			}
		});
		// Complete asks for the payment (tendered as the total) and whether to print
		SwingUtilities.invokeLater(() -> ScreenDriver.button(ed.getRootPane(), "Complete").doClick());
		// Runs until the editor is disposed or 20 s pass, answering each showing dialog: OK for
		// Payment and No for any other, such as the print question.
		for (int i = 0; i < 80 && ed.isDisplayable(); i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
				{
					String answer = "Payment".equals(((JDialog) w).getTitle()) ? "OK" : "No";
					// Safe to wait here because a showing modal dialog keeps dispatching events on
					// the event thread.
					SwingUtilities.invokeAndWait(() -> ScreenDriver.clickText(w, answer));
				}
		}
		// Joins invoice header to detail on document type, location, ref and customer, then
		// filters on the spare's product type.
		ResultSet rs = Helper.executeQuery("select d.qty from ihead h join iodetail d on d.doc_type = h.doc_type and d.location = h.location and d.ref = h.ref and d.cust = h.cust"
			+ " where h.cust = '" + CUST + "' and d.product_type = " + productType);
		assertTrue("the spare is on the invoice", rs.next());
		assertEquals(0, new BigDecimal("2").compareTo(rs.getBigDecimal(1)));
		rs.close();
		// the job is completed and marked invoiced, so the picker does not offer it again
		assertEquals("7|Y", TestDatabase.string("select status || '|' || invoiced from ws_job where nsuk = " + job.getJob().getNsuk()));
	}

	/**
	 * The type T is inferred from the call site, so a field of another type fails there with a
	 * ClassCastException. The checked reflection exception is wrapped in an AssertionError so that
	 * lambdas, which cannot throw it, can call this, and a missing field fails the test.
	 */
	private static <T> T field(Object o, String name)
	{
		try
		{
			return ScreenDriver.field(o, name);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
