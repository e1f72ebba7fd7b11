/*
 * Drives two Stock menu reports on the running program and reads back what their previews print.
 * Each test tidies first, then sets up rows directly in the database; for the discount report and
 * the customer order it also fills them in through the program's own screens or processes.
 * selection opens the report's dialog from the menu. previewText presses preview, finds the
 * JasperReports viewer, closes the viewer and the dialog, and joins every page's text into one
 * string that the assertions search. Rows are tied together by the LOCATION depot, the QUOTE
 * number and the HK9 codes that tidy deletes.
 */
package ie.galrirel.SalesOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.dlgSalesLineEditor;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.ProcessNewCustOrder;
import ie.torletec.hire.SaleLine;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.quotations.DeliveryDocketHeader;
import ie.galrirel.quotations.DeliveryDocketModifier;
import ie.galrirel.quotations.DiscountStructureEdit;

import java.awt.Container;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Stock menu's Reports, Picking List and Discount Structure, from the program's start: the
 * picking list of a contract made from a dispatched sales order, and a sales discount structure
 * (entered on Stock > Sales Discounts), each previewed with its lines.
 */
public class PickingListAndDiscountReportTest
{
	/**
	 * Used as the depot code and as the location of the quotation, sales order, delivery docket
	 * and contract rows, which is how tidy finds those rows.
	 */
	private static final int LOCATION = 93;
	private static final int QUOTE = 990093;

	@BeforeClass
	public static void start() throws Exception
	{
		SalesGui.start();
	}

	@After
	public void tidy()
	{
		// Rows are deleted before the rows they refer to: sales before orders, sites before
		// customers, details and cross-references before their heads, and stock rows and product
		// types before products.
		Helper.executeUpdate("delete from o_sale where \"order\" in (select nsuk from cust_order where customer = 'HK9PKO')");
		Helper.executeUpdate("delete from cust_order where customer = 'HK9PKO'");
		Helper.executeUpdate("delete from custsite where cust = 'HK9PKO'");
		Helper.executeUpdate("delete from cust where cod = 'HK9PKO'");
		Helper.executeUpdate("delete from disc_struct where cod = 'HK9DS'");
		Helper.executeUpdate("delete from dept_group where nsuk = 990093");
		Helper.executeUpdate("delete from dept where cod = 'HK9D'");
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu = 'HK9PK')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu = 'HK9PK')");
		Helper.executeUpdate("delete from codetail where location = " + LOCATION);
		Helper.executeUpdate("delete from chead where location = " + LOCATION);
		Helper.executeUpdate("delete from cust where cod = 'HK9PKC'");
		Helper.executeUpdate("delete from depot where cod = " + LOCATION);
		Helper.executeUpdate("delete from ddoc_detail where location = " + LOCATION);
		Helper.executeUpdate("delete from ddso_xref where delivery_docket in (select nsuk from ddoc_head where location = " + LOCATION + ")");
		Helper.executeUpdate("delete from ddoc_head where location = " + LOCATION);
		Helper.executeUpdate("delete from soq_xref where quotation = " + QUOTE);
		Helper.executeUpdate("delete from so_detail where location = " + LOCATION);
		Helper.executeUpdate("delete from so_head where location = " + LOCATION);
		Helper.executeUpdate("delete from q_detail where quote_number = " + QUOTE);
		Helper.executeUpdate("delete from q_head where quote_number = " + QUOTE);
		Helper.executeUpdate("delete from product_type where plu = 'HK9PK'");
		Helper.executeUpdate("delete from product where cod = 'HK9PK'");
		Helper.executeUpdate("delete from quote_no where location = " + LOCATION);
	}

	/**
	 * Returns the first column of the first row as an int. A query with no rows fails the test
	 * with the SQL as its message, and the result set is closed either way.
	 */
	private static int single(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			assertTrue(sql, rs.next());
			return rs.getInt(1);
		}
		finally
		{
			Helper.close(rs);
		}
	}

	/** Clicks the Stock menu item and returns the selection dialog it shows. */
	private static JDialog selection(String action, String title) throws Exception
	{
		SalesGui.clickMenu("STOCK", action);
		// Polls the open dialogs every 250 ms for up to 20 seconds for one whose title matches
		// exactly; if none appears, the test fails with an AssertionError.
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
		}
		throw new AssertionError("no " + title + " dialog");
	}

	/** Presses the dialog's preview, waits for the viewer, closes it and the dialog; the report's texts. */
	private static String previewText(JDialog dlg) throws Exception
	{
		SalesGui.press(dlg.getContentPane(), "Print preview the report");
		JRViewer viewer = null;
		// Each desktop frame holding a JRViewer is closed as soon as it is found, and the viewer
		// of the last such frame is kept.
		for (int i = 0; i < 80 && viewer == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (SalesGui.find(f.getContentPane(), JRViewer.class) != null)
				{
					viewer = SalesGui.find(f.getContentPane(), JRViewer.class);
					SalesGui.close(f);
				}
		}
		// The selection dialog is disposed on the event thread before the null check, so it is
		// closed even when no preview appeared.
		SwingUtilities.invokeAndWait(() -> dlg.dispose());
		assertNotNull("the report is previewed", viewer);
		// JRViewer keeps its JasperPrint in the private viewerContext field, so reflection reads
		// it out to get the filled pages.
		java.lang.reflect.Field ctx = JRViewer.class.getDeclaredField("viewerContext");
		ctx.setAccessible(true);
		JasperPrint print = ((net.sf.jasperreports.swing.JRViewerController) ctx.get(viewer)).getJasperPrint();
		// The texts of all pages are joined, each followed by '|', so the assertions can search
		// one string.
		StringBuilder sb = new StringBuilder();
		for (JRPrintPage page : print.getPages())
			texts(page.getElements(), sb);
		return sb.toString();
	}

	/**
	 * Adds text elements in order and descends into frames, collecting their children the same
	 * way; any other kind of element adds nothing.
	 */
	private static void texts(List<JRPrintElement> elements, StringBuilder sb)
	{
		for (JRPrintElement e : new ArrayList<JRPrintElement>(elements))
			if (e instanceof JRPrintText)
				sb.append(((JRPrintText) e).getFullText()).append('|');
			else if (e instanceof JRPrintFrame)
				texts(((JRPrintFrame) e).getElements(), sb);
	}

	@Test
	public void pickingListOfAContract() throws Exception
	{
		// Tidies before as well as after the test, so rows left by an interrupted run don't clash
		// with the inserts.
		tidy();
		Helper.executeUpdate("insert into depot (cod, descr, contract_no) values (" + LOCATION + ", 'HK9 pick depot', 5)");
		Helper.executeUpdate("insert into cust (cod, depot, nam, policy) values ('HK9PKC', " + LOCATION + ", 'Picking customer', 'NORMAL')");
		// VAT code 1 may already exist; the PostgreSQL on conflict clause keeps the existing row.
		Helper.executeUpdate("insert into vat (cod, rate) values (1, 23) on conflict (cod) do nothing");
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('HK9PK', 'Picked item', 1)");
		// Keys assigned by the database are read back with max(nsuk) for use by the rows that
		// refer to them.
		int product = single("select max(nsuk) from product where cod = 'HK9PK'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) values ('HK9PK', 'Picked item', 'Each', " + product + ")");
		int pt = single("select max(nsuk) from product_type where plu = 'HK9PK'");
		Helper.executeUpdate("insert into q_head (quote_number, location, depot, cust, dat, quotation, status)"
				+ " values (" + QUOTE + ", " + LOCATION + ", " + LOCATION + ", 'HK9PKC', current_date, 'Picked quote', 1)");
		// One quotation line: 4 of the item at 20 each, cost 8, no discount.
		Helper.executeUpdate("insert into q_detail (quote_number, location, lin, product, product_type, vcode, qty, unit_sell, unit_cost, discount)"
				+ " values (" + QUOTE + ", " + LOCATION + ", 1, 'HK9PK', " + pt + ", 1, 4, 20, 8, 0)");
		// the quotation made a sales order, its docket dispatched and made into a contract
		PreparedStatement ps = Helper.prepareSP("{call quote_to_sorder(?,?)}");
		ps.setInt(1, QUOTE);
		ps.setInt(2, 1);
		ResultSet rs = ps.executeQuery();
		rs.next();
		int order = rs.getInt(3);
		Helper.close(rs);
		Helper.close(ps);
		final DeliveryDocketModifier screen = new DeliveryDocketModifier();
		// The docket screen is driven on the event thread: a docket is made for the order,
		// dispatched, and the screen is disposed before the contract is made.
		SwingUtilities.invokeAndWait(() -> {
			screen.createDeliveryDocket(Integer.valueOf(order));
			SalesGui.click(screen.getContentPane(), "Dispatch");
			screen.dispose();
		});
		// The order's docket is found through ddso_xref and then made into a contract at LOCATION;
		// the contract number this returns must appear in the report.
		int docket = single("select max(delivery_docket) from ddso_xref where sales_order = " + order);
		int contract = DeliveryDocketHeader.createContractFromDeliveryDocket(docket, 1, LOCATION, 0);

		JDialog dlg = selection("ie.galrirel.action.sop.reports.PickingListAction", "Picking List");
		// The dialog's first combo box chooses which documents the picking list covers.
		SalesGui.run(() -> SalesGui.find(dlg.getContentPane(), JComboBox.class).setSelectedItem("Contracts"));
		String text = previewText(dlg);
		assertTrue(text, text.contains("HK9PK"));
		assertTrue(text, text.contains("Picked item"));
		assertTrue(text, text.contains("" + contract));
	}

	@Test
	public void discountStructureReport() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into dept (cod, descr) values ('HK9D', 'HK9 Dept')");
		int dept = single("select max(nsuk) from dept where cod = 'HK9D'");
		// The group takes a fixed key so that tidy can delete it by nsuk; its dept column is given
		// the department's key as text.
		Helper.executeUpdate("insert into dept_group (nsuk, descr, dept, cod) values (990093, 'HK9 Group', '" + dept + "', 'HK9G')");
		// the structure's group discount entered on Stock > Sales Discounts
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.sop.file.SalesDiscountsAction");
		DiscountStructureEdit edit = null;
		// Waits up to 20 seconds, in 250 ms steps, for the Sales Discounts frame.
		for (int i = 0; i < 80 && edit == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof DiscountStructureEdit)
					edit = (DiscountStructureEdit) f;
		}
		// A final copy of the frame, for use in the lambda below.
		final DiscountStructureEdit discounts = edit;
		SalesGui.run(() -> {
			// The new code is typed before New is pressed. Then the department, the group and 12.5
			// are chosen and added as one discount line, all on the event thread.
			try
			{
				((javax.swing.JTextField) SalesGui.field(discounts, "txtNewCode")).setText("HK9DS");
				assertTrue(SalesGui.click(discounts.getContentPane(), "New"));
				JComboBox depts = SalesGui.field(discounts, "cboDept");
				for (int i = 0; i < depts.getItemCount(); i++)
					if (String.valueOf(depts.getItemAt(i)).contains("HK9 Dept"))
						depts.setSelectedIndex(i);
				JComboBox groups = SalesGui.field(discounts, "cboGroup");
				for (int i = 0; i < groups.getItemCount(); i++)
					if (String.valueOf(groups.getItemAt(i)).contains("HK9 Group"))
						groups.setSelectedIndex(i);
				((javax.swing.JTextField) SalesGui.field(discounts, "txtDiscount")).setText("12.5");
				assertTrue(SalesGui.click(discounts.getContentPane(), "Add"));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		assertEquals(null, SalesGui.answer("OK", 1));
		// The saved structure row carries the fixed group key, which shows that the group discount
		// reached the database.
		assertEquals(990093, single("select dept_group from disc_struct where cod = 'HK9DS'"));
		SalesGui.close(discounts);

		JDialog dlg = selection("ie.galrirel.action.sop.reports.DiscountStructureReportAction", "Discount Structure");
		// Chooses the structure just made in the dialog's first combo box.
		SalesGui.run(() -> SalesGui.find(dlg.getContentPane(), JComboBox.class).setSelectedItem("HK9DS"));
		String text = previewText(dlg);
		assertTrue(text, text.contains("HK9 Dept"));
		assertTrue(text, text.contains("HK9 Group"));
		assertTrue(text, text.contains("HK9DS"));
	}

	/**
	 * The picking list's customer orders: an order taken at the hire counter (ProcessNewCustOrder)
	 * with a sale line entered in its sale line editor is listed with the product and the order's
	 * number.
	 */
	@Test
	public void pickingListOfACustomerOrder() throws Exception
	{
		tidy();
		// The customer, its site and the order all use the operator's current depot.
		short depot = SystemInfo.getDepot().getCod();
		Helper.executeUpdate("insert into vat (cod, rate) values (1, 23) on conflict (cod) do nothing");
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('HK9PKO', " + depot + ", 'Picking order customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active)"
			+ " values ('HK9PKO', 1, " + depot + ", 'Order Site', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into product (cod, description, vcode, sell, cost) values ('HK9PK', 'Picked item', 1, 20, 8)");
		int product = single("select max(nsuk) from product where cod = 'HK9PK'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, unit_cost) values ('HK9PK', 'Picked item', 'Each', " + product + ", 8)");

		Customer cust = Customer.findbyLocationCust(depot, "HK9PKO");
		ProcessNewCustOrder order = new ProcessNewCustOrder();
		order.setPOH(true);
		order.setCustomer(cust);
		// The customer is passed to both setCustomer and handleCustomerChange before the site and
		// order number are set.
		order.handleCustomerChange(cust);
		order.setMySite(CustomerSite.findbyDepotCustSite(depot, "HK9PKO", 1));
		order.setOrderNo("HK9-PICK");
		SaleLine sale = order.addNewSale();
		// A one-element array lets the lambda on the event thread record that the editor finished
		// the line.
		final boolean[] saleOk = { false };
		SwingUtilities.invokeAndWait(() -> {
			dlgSalesLineEditor dlg = new dlgSalesLineEditor(order, order.getDocument(), sale, true, true, order.isPOH());
			// The editor reports a finished line through the dlg_saleline_finished property
			// change. The assertion after invokeAndWait needs that change to fire while
			// setProductType runs on the event thread.
			dlg.addPropertyChangeListener("dlg_saleline_finished", e -> saleOk[0] = true);
			try
			{
				((beanProductTypeSearch) SalesGui.field(dlg, "beanProductType")).setProductType(ProductType.findbyPlu("HK9PK"));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			dlg.dispose();
		});
		assertTrue("the sale line editor accepts the product", saleOk[0]);
		// The line is saved, added to the order's details and the order validated before
		// completeProcess; only then is the order's number read from cust_order.
		order.saveNewSale(sale);
		order.addDetailLine((DetailLine) sale);
		assertTrue(order.isDocumentValid());
		order.completeProcess();
		int number = single("select number from cust_order where customer = 'HK9PKO'");

		JDialog dlg = selection("ie.galrirel.action.sop.reports.PickingListAction", "Picking List");
		// This time the picking list covers customer orders, and the order's number must be
		// printed.
		SalesGui.run(() -> SalesGui.find(dlg.getContentPane(), JComboBox.class).setSelectedItem("Customer Orders"));
		String text = previewText(dlg);
		assertTrue(text, text.contains("HK9PK"));
		assertTrue(text, text.contains("Picked item"));
		assertTrue(text, text.contains("" + number));
	}
}
