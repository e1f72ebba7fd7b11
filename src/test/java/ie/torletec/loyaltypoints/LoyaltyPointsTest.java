/*
 * Tests the loyalty points scheme against the jtest database through LoyaltyManager and through
 * the program's own screens. Before each test the first loyalty_control row is saved, and a
 * customer, a product and a product type are inserted, the product type serving as the reward
 * item. After each test tidy writes the saved settings back and deletes the rows made for the test
 * customer, saw, policy and config flag. The ledger and document helpers write payments, refunds,
 * invoices and credit notes straight into the tables the points are counted from. The screen tests
 * start the program with SalesGui and drive it from the test thread, moving field changes onto the
 * event thread.
 */
package ie.torletec.loyaltypoints;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.ScreenDriver;
import ie.torletec.loyaltypoints.member.LoyaltyMember;
import ie.torletec.loyaltypoints.ui.dlgLoyaltyControl.DlgLoyaltyControlMaintenance;
import ie.torletec.loyaltypoints.ui.dlgchooseloyaltyoption.DlgChooseLoyaltyoption;
import ie.torletec.loyaltypoints.ui.dlgCustomerLoyaltyPoints.DlgLoyaltyPointsLine;
import ie.torletec.loyaltypoints.ui.dlgCustomerLoyaltyPoints.DlgShowCustomerLoyaltyPointsAvailable;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.ComboDriver;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.Driver;
import ie.torletec.hire.HireTestData;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.RentalLineManager;
import ie.torletec.hire.SingleItem;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import java.math.BigDecimal;
import java.sql.ResultSet;

import javax.swing.JFormattedTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loyalty points: the settings the Stock menu's Loyalty Points screen saves (one point for so
 * many euro paid, the loyalty product type that redeems points), a customer made a member (as the
 * customer screen's loyalty box does), the points a member earns from payments less refunds
 * since joining, the points redeemed on invoices less credit notes, and the most points an
 * invoice can take.
 */
public class LoyaltyPointsTest
{
	/**
	 * Customer code for every customer-keyed row the tests insert and tidy deletes.
	 */
	private static final String CUST = "HK9LOY";
	private static final short DEPOT = 1;
	private int productType;
	/**
	 * cash_points_ratio and product_type_id of the first loyalty_control row, saved in customer
	 * and written back by tidy; still null when customer calls tidy first, so nothing is written
	 * back then.
	 */
	private Object[] control;
	/**
	 * True only when this test inserted the VAT row itself, so tidy deletes that row only in that
	 * case.
	 */
	private boolean vatAdded;
	/**
	 * True only when the insert below added the 'H' asset register row, rather than finding one
	 * already there.
	 */
	private boolean assetRegAdded;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void customer() throws Exception
	{
		// Clears leftovers from an interrupted run before the inserts below, which would otherwise
		// clash with them.
		tidy();
		// The first row by id is the one saved here and read back in the settings assertions.
		ResultSet rs = Helper.executeQuery("select cash_points_ratio, product_type_id from loyalty_control order by id");
		assertTrue("the loyalty settings row", rs.next());
		control = new Object[] { rs.getObject(1), rs.getObject(2) };
		Helper.close(rs);
		Helper.executeUpdate("insert into cust (cod, depot, nam) values ('" + CUST + "', " + DEPOT + ", 'Loyal customer')");
		Helper.executeUpdate("insert into product (cod, description, vcode, sell, stock_type) values ('HK9LOY', 'Loyalty reward', 1, 1, 'S')");
		// max(nsuk) picks the newest product with this code, which is the one just inserted.
		int product = single("select max(nsuk) from product where cod = 'HK9LOY'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) values ('HK9LOY', 'Loyalty reward', 'Each', " + product + ")");
		productType = single("select max(nsuk) from product_type where plu = 'HK9LOY'");
	}

	@After
	public void tidy()
	{
		// The update has no where clause, so every loyalty_control row receives the saved values.
		if (control != null)
			Helper.executeUpdate("update loyalty_control set cash_points_ratio = " + control[0] + ", product_type_id = " + control[1]);
		// Children go first: the detail tables are cleared through the customer's contracts while
		// chead still exists to find them, and chead goes last.
		for (String t : new String[] { "ioh_hire", "ioh_sale", "ioh_disp" })
			Helper.executeUpdate("delete from " + t + " where cust = '" + CUST + "'");
		// Subquery text reused to match the detail tables by contract number.
		String contracts = "(select contract from chead where cust = '" + CUST + "')";
		for (String t : new String[] { "hmdetail", "hmsales", "hmdisposal", "chdetail", "codetail", "cdisposal" })
			Helper.executeUpdate("delete from " + t + " where contract in " + contracts);
		for (String t : new String[] { "hmhead", "pmoves", "inv_details", "ihdetail", "chead" })
			Helper.executeUpdate("delete from " + t + " where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from singles where pdesc = 'HK9SAW'");
		Helper.executeUpdate("delete from hrates where pdesc = 'HK9SAW'");
		Helper.executeUpdate("delete from pavail where pdesc = 'HK9SAW'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = 'HK9SAW'");
		Helper.executeUpdate("delete from pdesc where cod = 'HK9SAW'");
		Helper.executeUpdate("delete from hire_dept_group where descr = 'HK9 Saws'");
		Helper.executeUpdate("delete from hire_dept where descr = 'HK9 Tools'");
		// Removes the loyalty flag the screen tests insert, and clearing the cache makes the
		// removal visible to the next read.
		Helper.executeUpdate("delete from sys_config where num = 264");
		SystemConfiguration.getET().clearCache();
		Helper.executeUpdate("delete from iodetail where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from ihead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from loyalty_member where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from policy where nam = 'HK9POL'");
		Helper.executeUpdate("delete from product_type where plu = 'HK9LOY'");
		Helper.executeUpdate("delete from product where cod = 'HK9LOY'");
		// Shared rows are deleted only when this test added them, so rows that existed before
		// stay.
		if (assetRegAdded)
			Helper.executeUpdate("delete from asset_reg where cod = 'H'");
		if (vatAdded)
			Helper.executeUpdate("delete from vat where cod = 1");
	}

	/**
	 * Writes one sales ledger entry for the customer, dated today, with the type's transaction
	 * number; the amount is SQL text, and payments are passed as negative amounts.
	 */
	private static void ledger(SalesType typ, String amount)
	{
		Helper.executeUpdate("insert into sledger (cod, depot, typ, amount, os, dat) values ('" + CUST + "', " + DEPOT + ", "
				+ typ.transTypeNumber() + ", " + amount + ", 0, current_date)");
	}

	/**
	 * Writes a document header and one line of the reward product type with the given quantity,
	 * the form in which invoices and credit notes redeem and give back points.
	 */
	private void document(String type, int ref, String qty)
	{
		Helper.executeUpdate("insert into ihead (doc_type, ref, location, cust, ac_location, dat) values ('" + type + "', " + ref + ", "
				+ DEPOT + ", '" + CUST + "', " + DEPOT + ", current_date)");
		Helper.executeUpdate("insert into iodetail (doc_type, ref, location, cust, ac_location, qty, product_type) values ('" + type + "', "
				+ ref + ", " + DEPOT + ", '" + CUST + "', " + DEPOT + ", " + qty + ", " + productType + ")");
	}

	@Test
	public void memberEarnsRedeemsAndIsRewarded() throws Exception
	{
		// the settings screen (Stock > Loyalty Points, from the program's start): one point for
		// every 10 euro, redeemed through the reward item, Save
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.sop.file.LoyaltyControlAction");
		DlgLoyaltyControlMaintenance settings = (DlgLoyaltyControlMaintenance) ScreenDriver.waitForWindow(DlgLoyaltyControlMaintenance.class, 20);
		SalesGui.run(() -> {
			try
			{
				JFormattedTextField ratio = SalesGui.field(settings, "ftxCashToPointsRatio");
				ratio.setText("10");
				// commitEdit moves the typed text into the field's value, so Save reads 10 rather
				// than the old value.
				ratio.commitEdit();
				((beanProductTypeSearch) SalesGui.field(settings, "beanProductType")).setProductType(ProductType.findbyPK(Integer.valueOf(productType)));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(settings.getContentPane(), "Save");
		assertFalse("Save closes the settings", settings.isShowing());
		assertEquals(10, single("select cash_points_ratio from loyalty_control order by id"));
		assertEquals(productType, single("select product_type_id from loyalty_control order by id"));

		Customer cust = Customer.findbyLocationCust(DEPOT, CUST);
		LoyaltyManager manager = new LoyaltyManager(cust);
		// A customer who has just been created is not a member and has 0 points.
		assertFalse(manager.isLoyaltyCustomer());
		assertEquals(0, manager.getCurrentAvailablePoints());
		manager.createLoyaltyMember();
		assertTrue(manager.isLoyaltyCustomer());

		// 250 paid and a 30 refund since joining: 22 points; 5 redeemed on an invoice, 2 back on a credit note
		ledger(SalesType.PAYMENT, "-250");
		ledger(SalesType.REFUND, "30");
		document("IN", 990001, "5");
		document("CR", 990002, "2");
		// A new manager reads the points again, now that the ledger and the documents are written.
		manager = new LoyaltyManager(DEPOT, CUST);
		// With 1 point per 10 euro: 25 points from the payment, less 3 for the refund, gives 22; 5
		// redeemed less 2 given back is 3; 22 − 3 = 19.
		assertEquals(19, manager.getCurrentAvailablePoints());

		// a reward point is worth the reward item's price: 12.00 of invoice at 1.00 a point takes 12 points
		PriceItem reward = new PriceItem();
		reward.setSellPriceIncVat(BigDecimal.ONE);
		assertEquals(12, manager.getMaximumRedeemablePoints(new BigDecimal("12.00"), reward));
		// never more than the member has
		assertEquals(19, manager.getMaximumRedeemablePoints(new BigDecimal("500.00"), reward));

		// A new manager then reads the customer as no longer a member.
		manager.disableLoyaltyMember();
		assertFalse(new LoyaltyManager(cust).isLoyaltyCustomer());
	}

	/** A stored invoice line with no discount (0.0000) gives none, so points may be added. */
	@Test
	public void undiscountedInvoiceHasNoDiscount() throws Exception
	{
		document("IN", 990003, "1");
		// Sets a zero discount and a 10.00 line on the inserted row so the invoice loaded below
		// has definite values.
		Helper.executeUpdate("update iodetail set discount = 0, goods = 10, price = 10, cost = 0 where cust = '" + CUST + "' and ref = 990003");
		Ihead invoice = Ihead.findbyPK(Integer.valueOf(single("select max(nsuk) from ihead where cust = '" + CUST + "' and ref = 990003")));
		assertEquals(1, invoice.getSaleLines().size());
		assertFalse(invoice.hasDiscountBeenGiven());
	}

	/**
	 * Redeeming points on a hire return, from the program's start: Point of Hire > New Return,
	 * the member typed, the contract's line taken (the points the member may redeem show), Points
	 * (the points line dialog: 5 points), Complete; the invoice carries the points line, a
	 * deduction, and the member has redeemed 5 points.
	 */
	@Test
	public void pointsRedeemedOnReturn() throws Exception
	{
		// Starts the whole program, which the menu, the editor and the dialogs below need.
		SalesGui.start();
		short depot = SystemInfo.getDepot().getCod();
		// The returned flag records whether the VAT row was added, for tidy.
		vatAdded = HireTestData.policyAndVat();
		// a policy not invoiced weekly: the return charges the whole hire on its own invoice (under
		// NORMAL a weekly invoice day between the start and today splits it off the return's total)
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)"
			+ " values ('HK9POL', 'N', 'N', 'N', 5, 0, 5, 5, 8, 40)");
		Helper.executeUpdate("update cust set depot = " + depot + ", add1 = 'Main Street', tender = 'STANDARD', policy = 'HK9POL', credit_days = 30, hire_disc = 0,"
			+ " sales_disc = 0, cr_limit = 10000, balance = 0, vat_exempt = 'N', suspend = 'N', order_req = 'N', bad_debt = 'N', charge_deliv = 'N',"
			+ " charge_fuel = 'N', account_type = 'A', unallocated = 0 where cod = '" + CUST + "'");
		// With on conflict do nothing the insert reports 0 rows when 'H' exists, so assetRegAdded
		// is true only for a new row.
		assetRegAdded = Helper.executeUpdate("insert into asset_reg (cod, description) values ('H', 'Hire') on conflict do nothing") > 0;
		// The saw: a plant description, a department and group, day rates of 30 under STANDARD,
		// one available at the depot, and the single item HK9S1.
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price) values ('HK9SAW', 'Loyal Saw', 'H', 'S', 'D', 1, 0, 250)");
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('HK9 Tools', null)");
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept, nominal) select 'HK9 Saws', max(nsuk), null from hire_dept where descr = 'HK9 Tools'");
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group) select 'HK9SAW', 0, max(nsuk) from hire_dept_group where descr = 'HK9 Saws'");
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('HK9SAW', 'STANDARD', 30, 30, 30, 30, 30, 30, 120, 0, 0, 0, 0)");
		Helper.executeUpdate("insert into pavail (stat, pdesc, location, qty) values (1, 'HK9SAW', " + depot + ", 1)");
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location) values ('HK9S1', 'H', 'HK9SAW', 1, " + depot + ")");
		// loyalty on, the prompt too; the reward item redeems points; a member with 250 points
		Helper.executeUpdate("insert into sys_config (num, nam, set, value, editable) values (264, 'Customer Loyalty', 1, '1', 0)");
		SystemConfiguration.getET().clearCache();
		// A ratio of 1 makes each euro paid one point, so the 250 payment below gives the 250
		// points asserted.
		Helper.executeUpdate("update loyalty_control set cash_points_ratio = 1, product_type_id = " + productType);
		Customer cust = Customer.findbyLocationCust(depot, CUST);
		new LoyaltyManager(cust).createLoyaltyMember();
		ledger(SalesType.PAYMENT, "-250");
		assertEquals(250, new LoyaltyManager(cust).getCurrentAvailablePoints());

		// the contract: the saw out on hire since three days ago
		ProcessNewContract contract = new ProcessNewContract();
		contract.setPOH(true);
		contract.setCustomer(cust);
		contract.handleCustomerChange(cust);
		RentalLine rental = contract.addNewRental();
		RentalLineManager manager = contract.getRentalLineManager();
		manager.setRentalLine(rental);
		manager.setPlantDesc(PlantDesc.findbyPK("HK9SAW"));
		manager.setSingleItem(SingleItem.findbyRegCod("H", "HK9S1"));
		manager.setQty(1);
		// Three days back, in milliseconds: 3 × 24 × 3600 × 1000.
		java.util.Date started = new java.util.Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
		manager.setStartDate(started);
		manager.setDateFrom(started);
		// The line has to pass handleOK before it is saved and added to the contract.
		assertTrue(manager.handleOK());
		contract.saveNewRental(rental);
		contract.addDetailLine((DetailLine) rental);
		Driver driver = null;
		// Looks for the driver named "Driver" in the combo model, whose single item then serves as
		// the truck; the test relies on the database holding a driver of that name.
		for (int i = 0; i < Driver.getCBM().getSize(); i++)
			if ("Driver".equals(((Driver) Driver.getCBM().getShadowElementAt(i)).getName()))
				driver = (Driver) Driver.getCBM().getShadowElementAt(i);
		contract.setDriver(driver);
		contract.setTruck(driver.getSingle());
		// Completing the contract puts the saw out on hire, so the return below has a line to
		// take.
		contract.completeProcess();

		// Point of Hire > New Return; the member typed: the points dialog shows, Ok
		JDesktopPane desktop = SalesGui.desktop();
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.file.NewReturnAction");
		ifrmBusinessDocumentEditor editor = null;
		// Polls up to 40 × 250 ms, about 10 seconds, for a visible editor frame.
		for (int i = 0; i < 40 && editor == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : desktop.getAllFrames())
				if (f instanceof ifrmBusinessDocumentEditor && f.isVisible())
					editor = (ifrmBusinessDocumentEditor) f;
		}
		assertNotNull("New Return opens the editor", editor);
		// Copied to a final for the lambda, which is queued with invokeLater because the
		// customer's action may open the points dialog and block until it closes; the test thread
		// waits for that dialog instead.
		final ifrmBusinessDocumentEditor ed = editor;
		// the member typed, the contract found by its number and its line taken: the member's
		// points show, Ok
		SwingUtilities.invokeLater(() -> {
			try
			{
				JTextField customer = SalesGui.field(ed, "txtCustomer");
				customer.setText(CUST);
				customer.postActionEvent();
				JTextField number = SalesGui.field(ed, "txtSearchNo");
				number.setText(String.valueOf(contract.getDocumentNo()));
				number.postActionEvent();
				JTable found = SalesGui.field(ed, "tblFound");
				// An assertion that fails here throws on the event thread, so the test sees it
				// only as the dialog never showing.
				assertEquals("the contract's line is found", 1, found.getRowCount());
				found.setRowSelectionInterval(0, 0);
				// A click count of 2 sent straight to each mouse listener acts as a double-click
				// on the selected first row.
				MouseEvent twice = new MouseEvent(found, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1);
				for (MouseListener l : found.getMouseListeners())
					l.mouseClicked(twice);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		Window shown = ScreenDriver.waitForWindow(DlgShowCustomerLoyaltyPointsAvailable.class, 20);
		assertNotNull("a member is shown the points available", shown);
		JFormattedTextField available = SalesGui.field(shown, "ftxPointsAvailableToRedeem");
		int takes = Integer.parseInt(available.getText());
		// More than the 5 used below and less than the 250 held, so the figure is limited by the
		// return's total and not by the member's points.
		assertTrue("the points the return's total takes: " + takes, takes > 5 && takes < 250);
		SalesGui.press(shown, "Ok");
		assertFalse("Ok closes it", shown.isShowing());
		// Ok leaves the typed customer on the return.
		assertEquals(CUST, ((JTextField) SalesGui.field(ed, "txtCustomer")).getText());

		// Points: the points line dialog, 5 points, Ok
		SalesGui.press(ed.getRootPane(), "Points");
		DlgLoyaltyPointsLine points = (DlgLoyaltyPointsLine) ScreenDriver.waitForWindow(DlgLoyaltyPointsLine.class, 20);
		assertNotNull("Points opens the points line" + SalesGui.dialogs(), points);
		SalesGui.run(() -> {
			try
			{
				JFormattedTextField use = SalesGui.field(points, "ftxUsePoints");
				// setValue sets the value directly, so no commitEdit is needed.
				use.setValue(Integer.valueOf(5));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(points, "Ok");
		assertFalse(points.isShowing());

		// Complete: the driver, the payment proposed, no print
		SalesGui.run(() -> {
			try
			{
				ComboDriver drivers = SalesGui.field(ed, "cboDriver");
				// Selects each entry in turn until its driver is named "Driver"; if none matches,
				// the last entry stays selected.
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
		SalesGui.press(ed.getRootPane(), "Complete");
		String box;
		// Answers each message box with OK, allowing 3 for each to appear, until none comes; every
		// box answered has to be a panel-based one or the print question.
		while ((box = SalesGui.answer("OK", 3)) != null)
			assertTrue("no error: " + box, box.startsWith("javax.swing.JPanel") || box.endsWith("Print it?"));
		// Quantity 5 with negative goods: the reward line is a deduction on the invoice.
		assertEquals("the invoice carries the points line, a deduction", 1, single("select count(*) from iodetail d where d.doc_type = 'IN' and d.cust = '" + CUST
			+ "' and d.product_type = " + productType + " and d.qty = 5 and d.goods < 0"));
		LoyaltyMember member = new LoyaltyMember(cust);
		// Its result is not used; it is called before getPointsRedeemed is read.
		member.getCustomerPointsAvailable();
		assertEquals("the member has redeemed 5 points", 5, member.getPointsRedeemed());
	}

	/**
	 * With the loyalty prompt on, a customer who is not a member typed on Point of Hire > New
	 * Return is offered the scheme; Join Loyalty Scheme makes the customer a member.
	 */
	@Test
	public void customerJoinsFromThePrompt() throws Exception
	{
		SalesGui.start();
		// Moves the customer to the running program's depot so the editor finds it by code.
		Helper.executeUpdate("update cust set depot = " + SystemInfo.getDepot().getCod() + " where cod = '" + CUST + "'");
		Helper.executeUpdate("insert into sys_config (num, nam, set, value, editable) values (264, 'Customer Loyalty', 1, '1', 0)");
		SystemConfiguration.getET().clearCache();
		JDesktopPane desktop = SalesGui.desktop();
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.file.NewReturnAction");
		ifrmBusinessDocumentEditor editor = null;
		for (int i = 0; i < 40 && editor == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : desktop.getAllFrames())
				if (f instanceof ifrmBusinessDocumentEditor && f.isVisible())
					editor = (ifrmBusinessDocumentEditor) f;
		}
		assertNotNull("New Return opens the editor", editor);
		JTextField customer = SalesGui.field(editor, "txtCustomer");
		// Queued with invokeLater because the action event opens the prompt, which the test thread
		// waits for below.
		SwingUtilities.invokeLater(() -> {
			customer.setText(CUST);
			customer.postActionEvent();
		});
		Window prompt = ScreenDriver.waitForWindow(DlgChooseLoyaltyoption.class, 20);
		SalesGui.press(prompt, "Join Loyalty Scheme");
		assertFalse(prompt.isShowing());
		assertTrue("the customer is a member", new LoyaltyManager(Customer.findbyLocationCust(SystemInfo.getDepot().getCod(), CUST)).isLoyaltyCustomer());
		// Closes the editor so it does not stay open for the tests that follow.
		SalesGui.close(editor);
	}
}

