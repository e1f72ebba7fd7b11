/*
 * Sets up one customer with a site, a hire item with its department group and STANDARD rates, and
 * the sales order processing flag, then checks three things: that a delivered order links its
 * order line to the contract line, that an order's status is worked out from its sale lines in
 * memory, and that a quotation can be taken through the screens to an order and a delivery. The
 * static fields depot and sopWas are shared across the class: connect fills them and clean uses
 * them. connect calls clean before its inserts, and clean runs again after the last test, so every
 * row the class makes is found by the CUST and PDESC codes.
 */
package ie.galrirel.SalesOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.CustOrder;
import ie.torletec.hire.CustOrderSale;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessNewCustOrder;
import ie.torletec.hire.ProcessNewDelivery;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.RentalLineManager;

import ie.galrirel.PointOfHireUI.DlgRentalLineEditor;
import ie.galrirel.PointOfHireUI.dlgSalesLineEditor;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.ScreenDriver;
import ie.torletec.hire.ComboDriver;

import java.math.BigDecimal;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A customer order's hire line delivered (the order's next step, the delivery docket, a hire
 * contract): the contract line is linked to the order line (SOToDDRental, so_dd_rental) with the
 * quantity ordered, and the order line's outstanding quantity drops by what was delivered.
 */
public class SOToDDRentalTest
{
	/**
	 * Every customer, order, contract and quote row this class makes carries this code, which is
	 * how clean finds them again.
	 */
	private static final String CUST = "HK9SOC";
	private static final String PDESC = "HK9SOP";
	/**
	 * Set in connect from depot 1 once it is the system depot; used in the cust and custsite
	 * inserts and in the customer lookup.
	 */
	private static short depot;
	/**
	 * The set column of sys_config row 50 as found before the run, or null when that row was
	 * absent; clean puts it back.
	 */
	private static String sopWas;

	@BeforeClass
	public static void connect() throws Exception
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// The operator and depot must be set before getDepot on the next line can give the depot
		// code.
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
		SystemInfo.setDepotOnly(Depot.findbyPK(new Short((short) 1)));
		depot = SystemInfo.getDepot().getCod();
		// Clears what an earlier run left after failing before its own clean-up, because the cust,
		// custsite and pdesc inserts below have no conflict handling. At this point sopWas is
		// still null, so clean only drops a leftover 'SOP in use' row.
		clean();
		// This must be read before the delete on the next line, or the value to restore would be
		// lost.
		sopWas = string("select set from sys_config where num = 50");
		Helper.executeUpdate("delete from sys_config where num = 50");
		// sales order processing in use: deliveries reconcile the orders
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (50, 1, 'SOP in use')");
		// where not exists keeps any NORMAL policy already there; the customer below refers to the
		// policy by that name.
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)"
			+ " select 'NORMAL', 'N', 'N', 'N', 5, 1, 5, 5, 8, 40 where not exists (select 1 from policy where nam = 'NORMAL')");
		// on conflict do nothing leaves an existing VAT code 1 and its rate as they are; the pdesc
		// row uses vcode 1.
		Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N') on conflict (cod) do nothing");
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('" + CUST + "', " + depot + ", 'Order customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active)"
			+ " values ('" + CUST + "', 1, " + depot + ", 'Order Site', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Ordered barrier', 'H', 'N', 'D', 1, 0, 0)");
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('HK9SO Tools', null)");
		// The group refers to the department through max(nsuk) of the description just inserted,
		// so a duplicate left from an earlier run resolves to the newest one.
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept, nominal)"
			+ " select 'HK9SO Group', max(nsuk), null from hire_dept where descr = 'HK9SO Tools'");
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group)"
			+ " select '" + PDESC + "', 0, max(nsuk) from hire_dept_group where descr = 'HK9SO Group'");
		// The STANDARD tender matches the customer's tender, so the hire line finds these rates.
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('" + PDESC + "', 'STANDARD', 2, 2, 2, 2, 2, 2, 8, 0, 0, 0, 0)");
	}

	/**
	 * Also called at the start of connect, so it must work on a database where none of these rows
	 * exist. Every statement is a delete that matches nothing in that case.
	 */
	@AfterClass
	public static void clean()
	{
		// Rows that name a contract, order or quote are cleared before the chead, cust_order and
		// quote rows they name, and those are cleared before cust, custsite and pdesc.
		Helper.executeUpdate("delete from hmdetail where contract in (select contract from chead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from hmhead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from pmoves where cust = '" + CUST + "'");
		// These are SQL text, not results, so they are evaluated again in each statement. Once
		// chead or cust_order rows are gone they match nothing, which is why every delete using
		// them comes before the chead and cust_order deletes further down.
		String contracts = "(select contract from chead where cust = '" + CUST + "')";
		String orders = "(select nsuk from cust_order where customer = '" + CUST + "')";
		String quotes = "(select nsuk from quote where customer = '" + CUST + "')";
		Helper.executeUpdate("delete from so_dd where cust_order in " + orders);
		Helper.executeUpdate("delete from chdetail_location where contract in " + contracts);
		Helper.executeUpdate("delete from codetail_location where contract in " + contracts);
		Helper.executeUpdate("delete from o_rental_location where o_rental_id in (select nsuk from o_rental where \"order\" in " + orders + ")");
		Helper.executeUpdate("delete from o_sale_location where o_sale_id in (select nsuk from o_sale where \"order\" in " + orders + ")");
		Helper.executeUpdate("delete from q_rental_location where q_rental_id in (select nsuk from q_rental where quotation in " + quotes + ")");
		Helper.executeUpdate("delete from q_sale_location where q_sale_id in (select nsuk from q_sale where quotation in " + quotes + ")");
		Helper.executeUpdate("delete from so_dd_sale where cod_contract in (select contract from chead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from codetail where contract in (select contract from chead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from o_sale where \"order\" in (select nsuk from cust_order where customer = '" + CUST + "')");
		Helper.executeUpdate("delete from q_sale where quotation in (select nsuk from quote where customer = '" + CUST + "')");
		// The product and product_type rows keyed by PDESC exist only after the screen test has
		// inserted them.
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu = '" + PDESC + "')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu = '" + PDESC + "')");
		Helper.executeUpdate("delete from product_type where plu = '" + PDESC + "'");
		Helper.executeUpdate("delete from product where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from pavail where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from q_rental where quotation in (select nsuk from quote where customer = '" + CUST + "')");
		Helper.executeUpdate("delete from quote where customer = '" + CUST + "'");
		// so_dd_rental is cleared before chdetail and chead, which it refers to by contract.
		Helper.executeUpdate("delete from so_dd_rental where chd_contract in (select contract from chead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from chdetail where contract in (select contract from chead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from chead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from o_rental where \"order\" in (select nsuk from cust_order where customer = '" + CUST + "')");
		Helper.executeUpdate("delete from cust_order where customer = '" + CUST + "'");
		Helper.executeUpdate("delete from hrates where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hire_dept_group where descr = 'HK9SO Group'");
		Helper.executeUpdate("delete from hire_dept where descr = 'HK9SO Tools'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		// Case by case: if row 50 existed before, it is deleted and put back with its old set
		// value under the name 'SOP'; if it was absent and the test's row is there, that row is
		// only deleted; if it was absent and no test row is there, nothing is touched.
		if (sopWas != null || string("select 1 from sys_config where num = 50 and nam = 'SOP in use'") != null)
		{
			Helper.executeUpdate("delete from sys_config where num = 50");
			if (sopWas != null)
				Helper.executeUpdate("insert into sys_config (num, set, nam) values (50, " + sopWas + ", 'SOP')");
		}
	}

	/**
	 * Returns the first column of the first row as text, or null when there are no rows. An
	 * aggregate such as max over no rows gives one row holding null, so it returns null as well.
	 * SQLException is rethrown unchecked, and the result set is closed on every path.
	 */
	private static String string(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			return rs.next() ? rs.getString(1) : null;
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.close(rs);
		}
	}

	@Test
	public void deliveredOrderLineIsLinkedToTheContractLine() throws Exception
	{
		// Finds the customer inserted in connect by its depot and code.
		Customer cust = Customer.findbyLocationCust(depot, CUST);
		// The 5 passed here is the quantity the assertions below expect to find as original_qty on
		// the link.
		int contract = ie.torletec.hire.HireTestData.deliveredOrder(cust, 1, PDESC, 5);
		assertTrue("the delivery has a number", contract > 0);

		assertEquals("5", string("select original_qty from so_dd_rental where chd_contract = " + contract));
		// The customer has a single order line here, so max(nsuk) is that line; the link must
		// point to it.
		assertEquals(string("select max(nsuk) from o_rental where \"order\" in (select nsuk from cust_order where customer = '" + CUST + "')"),
			string("select o_rental from so_dd_rental where chd_contract = " + contract));
		// The ::integer cast makes the text compare as "0" whatever the column's scale. Trace: 5
		// ordered minus 5 delivered leaves 0 outstanding.
		assertEquals("0", string("select qty::integer from o_rental where nsuk = (select o_rental from so_dd_rental where chd_contract = " + contract + ")"));
	}

	/** Of an order's two sale lines the first is not delivered yet, the second in full: the order is on back order. */
	@Test
	public void orderPartlyDeliveredIsOnBackOrder() throws Exception
	{
		// Built only in memory, with nothing saved; the lines are added to getSaleLines explicitly
		// before resetStatus reads them.
		CustOrder order = new CustOrder();
		CustOrderSale open = (CustOrderSale) order.newSaleLine();
		open.setOriginalQty(new BigDecimal(3));
		open.setQty(new BigDecimal(3));
		CustOrderSale delivered = (CustOrderSale) order.newSaleLine();
		delivered.setOriginalQty(new BigDecimal(2));
		// A qty of zero with an original of 2 means the line is fully delivered, while the first
		// line still has 3 of 3 outstanding.
		delivered.setQty(BigDecimal.ZERO);
		order.getSaleLines().add(open);
		order.getSaleLines().add(delivered);
		order.resetStatus();
		assertEquals(CustOrder.BACKORDER, order.getStatus());
	}

	/**
	 * Point of Hire > New Quotation from the program's start: the customer and a rental line
	 * entered in the editor, Complete; the editor then offers the customer order made from it,
	 * Complete; then the order's delivery, its driver chosen, Complete: the delivery's contract
	 * line is linked to the order line (SOToDDRental).
	 */
	@Test
	public void quotationToOrderToDeliveryThroughTheScreens() throws Exception
	{
		// The product and its product_type share the PDESC code, so the sale dialog can find the
		// type by plu. The sell price of 4 is what the codetail assertion expects as 4.00.
		Helper.executeUpdate("insert into product (cod, description, vcode, sell, cost) values ('" + PDESC + "', 'Cones', 1, 4, 2)");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, unit_cost)"
			+ " select '" + PDESC + "', 'Cones', 'Each', max(nsuk), 2 from product where cod = '" + PDESC + "'");
		// Opens the screen through its menu action class, as a user would.
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.file.NewQuotationAction");
		// editor takes the editor the new one follows, null for the first; the order and the
		// delivery are fetched later with the quote and the order.
		ifrmBusinessDocumentEditor quote = SalesGui.editor(null);
		// Checked exceptions from the field lookups are rethrown unchecked because the block
		// cannot throw them.
		SalesGui.run(() -> {
			try
			{
				JTextField customer = SalesGui.field(quote, "txtCustomer");
				customer.setText(CUST);
				// Fires the field's action as if Enter were pressed, so the customer is looked up
				// before a site is chosen.
				customer.postActionEvent();
				JComboBox sites = SalesGui.field(quote, "cboSite");
				sites.setSelectedIndex(1);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// The button is looked up under the root pane, the content pane's parent, so the whole
		// editor is searched.
		SalesGui.press(quote.getContentPane().getParent(), "Rental");
		DlgRentalLineEditor line = (DlgRentalLineEditor) ScreenDriver.waitForWindow(DlgRentalLineEditor.class, 30);
		SalesGui.run(() -> {
			try
			{
				((beanPlantDescSearch) SalesGui.field(line, "beanPlantDescSearch")).setPlantDesc(PlantDesc.findbyPK(PDESC));
				((javax.swing.JFormattedTextField) SalesGui.field(line, "ftxQuantity")).setValue(Integer.valueOf(5));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			// This runs inside the block, so a missing OK button fails the test there.
			assertTrue(SalesGui.click(line.getRootPane(), "OK"));
		});
		assertEquals("the rental line is accepted", null, SalesGui.answer("OK", 2));
		assertFalse(line.isShowing());
		SalesGui.press(quote.getContentPane().getParent(), "Sale");
		dlgSalesLineEditor sale = (dlgSalesLineEditor) ScreenDriver.waitForWindow(dlgSalesLineEditor.class, 30);
		SalesGui.run(() -> {
			try
			{
				((beanProductTypeSearch) SalesGui.field(sale, "beanProductType")).setProductType(ProductType.findbyPlu(PDESC));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			// The dialog may already have closed once the product type was set, so OK is only
			// clicked while it still shows.
			if (sale.isShowing())
				assertTrue(SalesGui.click(sale.getRootPane(), "OK"));
		});
		assertEquals("the sale line is accepted", null, SalesGui.answer("OK", 2));
		assertFalse(sale.isShowing());
		// An empty string is the expected result of a completion that went through.
		assertEquals("", SalesGui.complete(quote));
		assertEquals("1", string("select count(*) from quote where customer = '" + CUST + "'"));
		assertEquals("the quotation is kept as Active", "2", string("select status from quote where customer = '" + CUST + "'"));

		// Passing the completed quotation gets the editor that follows it, here the customer
		// order.
		ifrmBusinessDocumentEditor order = SalesGui.editor(quote);
		// the customer's order number the order is kept under
		SalesGui.run(() -> {
			try
			{
				((JTextField) SalesGui.field(order, "txtOrderNo")).setText("HK9-PO");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		assertEquals("", SalesGui.complete(order));
		// The filter o.quotation = max(nsuk) ties the order to this test's quotation; the rental
		// quantity of 5 comes from the line entered in the quotation.
		assertEquals("the order is made from the quotation", "5", string("select r.qty::integer from o_rental r join cust_order o on o.nsuk = r.\"order\""
			+ " where o.customer = '" + CUST + "' and o.quotation = (select max(nsuk) from quote where customer = '" + CUST + "')"));

		ifrmBusinessDocumentEditor delivery = SalesGui.editor(order);
		SalesGui.run(() -> {
			try
			{
				// Selects each driver in turn and stops at the one named "Driver". If none has
				// that name, the last entry is left selected.
				ComboDriver drivers = SalesGui.field(delivery, "cboDriver");
				for (int i = 0; i < drivers.getItemCount(); i++)
				{
					drivers.setSelectedIndex(i);
					if (drivers.getDriver() != null && "Driver".equals(drivers.getDriver().getName()))
						break;
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		assertEquals("", SalesGui.complete(delivery));
		String contract = string("select max(contract) from chead where cust = '" + CUST + "'");
		// The sums cover every link line of the contract; 5 is the rental quantity carried from
		// the quotation through the order.
		assertEquals("5", string("select sum(original_qty)::integer from so_dd_rental where chd_contract = " + contract));
		// No quantity was entered in the sale dialog, and 1 is what this expects on the link.
		assertEquals("the sale line too", "1", string("select sum(original_qty)::integer from so_dd_sale where cod_contract = " + contract));
		assertEquals("the sale is priced from the product", "4.00", string("select unit_sell::numeric(9,2) from codetail where contract = " + contract));
		// After the delivery, no rental quantity is outstanding on any of the customer's orders
		// made from a quotation.
		assertEquals("0", string("select sum(r.qty)::integer from o_rental r join cust_order o on o.nsuk = r.\"order\" where o.customer = '" + CUST
			+ "' and o.quotation is not null"));
	}
}
