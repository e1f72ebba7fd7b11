/*
 * Checks credit claims and returns to supplier against the jtest database in two ways: straight
 * through ProcessCreditClaim, and through the Stock menu's claim screen driven with SalesGui as a
 * user would. Each test builds supplier HK9SUP and a product type with PLU HK9RTS by SQL, saves a
 * claim, then reads stock, stock_movement, cc_head and cc_detail to see what the save wrote. tidy
 * runs at the start of each test and again after it.
 */
package ie.galrirel.accounts.stock;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.PurchaseOrder.CcDetail;
import ie.galrirel.PurchaseOrder.CreditClaim;
import ie.galrirel.PurchaseOrder.ProcessCreditClaim;

import ie.galrirel.PurchaseOrderUI.dlgCreditClaimItem;
import ie.galrirel.PurchaseOrderUI.ifrmCreditClaim;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.common.ScreenDriver;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Return to supplier as the Stock menu's Return To Supplier screen saves it: a credit claim
 * process flagged as a return (ReturnToSupplierAction), claim type None, one item; saving takes
 * the quantity out of the depot's stock with a return to supplier movement.
 */
public class ReturnToSupplierTest
{
	/**
	 * The same value serves as both product code and product type PLU, and tidy finds both rows by
	 * it.
	 */
	private static final String PLU = "HK9RTS";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		// Rows keyed by the product type go before the type, and claim lines before their heads,
		// because each subquery needs the parent row still present to find them.
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
		Helper.executeUpdate("delete from cc_detail where cc_head in (select nsuk from cc_head where supplier = 'HK9SUP')");
		Helper.executeUpdate("delete from cc_head where supplier = 'HK9SUP'");
		Helper.executeUpdate("delete from supplier where cod = 'HK9SUP'");
	}

	/** The supplier HK9SUP and a product with one product type of the PLU and description; returns the type's nsuk. */
	private static int supplierAndProductType(String descr) throws Exception
	{
		// Relies on tidy having run: otherwise an HK9SUP supplier could already exist, and
		// max(nsuk) picks the newest row with this code.
		Helper.executeUpdate("insert into supplier (cod, nam) values ('HK9SUP', 'HK9 Supplier')");
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type) values ('" + PLU + "', '" + descr + "', 1, 'P')");
		int product = single("select max(nsuk) from product where cod = '" + PLU + "'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, redundant) values ('" + PLU + "', '" + descr + "', 'Each', " + product + ", 'N')");
		return single("select max(nsuk) from product_type where plu = '" + PLU + "'");
	}

	@Test
	public void returnTakesTheItemsOutOfStock() throws Exception
	{
		tidy();
		int pt = supplierAndProductType("Returned item");
		// Eight on hand at location 1, the same location the claim names, so the return has stock
		// to take from.
		Helper.executeUpdate("insert into stock (product_type, location, qty_physical) values (" + pt + ", 1, 8)");

		ProcessCreditClaim process = new ProcessCreditClaim();
		process.setReturnToSupplier(true);
		// The claim and the line are taken from the process rather than built separately, and
		// completeProcess then saves what was set on them here.
		CreditClaim claim = process.getClaim();
		claim.setClaimType(0);
		claim.setSupplier("HK9SUP");
		claim.setLocation((short) 1);
		claim.setDateEntered(new Date());
		claim.setEnteredBy((short) 1);
		CcDetail line = process.newDetail();
		line.setMyProductType(ProductType.findbyPK(Integer.valueOf(pt)));
		line.setQty(new BigDecimal("3"));
		process.completeProcess();

		ResultSet rs = Helper.executeQuery("select qty_physical from stock where location = 1 and product_type = " + pt);
		assertTrue(rs.next());
		// Expected stock is 8 − 3 = 5; the movement row stores −3, its sign showing stock leaving,
		// together with the supplier the goods went back to.
		assertEquals(0, new BigDecimal("5").compareTo(rs.getBigDecimal(1)));
		Helper.close(rs);
		rs = Helper.executeQuery("select typ, qty_physical, supplier from stock_movement where product_type = " + pt);
		assertTrue(rs.next());
		assertEquals(StockMovementType.RETURN_TO_SUPPLIER.intValue(), rs.getInt(1));
		assertEquals(0, new BigDecimal("-3").compareTo(rs.getBigDecimal(2)));
		assertEquals("HK9SUP", rs.getString(3).trim());
		Helper.close(rs);
	}

	/** A line deleted from a saved claim (as the claim screen's Delete does) is gone once the claim is saved again. */
	@Test
	public void deletedClaimLineIsDeletedOnSave() throws Exception
	{
		tidy();
		int pt = supplierAndProductType("Claimed item");

		ProcessCreditClaim process = new ProcessCreditClaim();
		CreditClaim claim = process.getClaim();
		// Claim type 1 without the return flag, since this test is about claim lines, not stock.
		claim.setClaimType(1);
		claim.setSupplier("HK9SUP");
		claim.setLocation((short) 1);
		claim.setDateEntered(new Date());
		claim.setEnteredBy((short) 1);
		CcDetail line = process.newDetail();
		line.setMyProductType(ProductType.findbyPK(Integer.valueOf(pt)));
		line.setQty(new BigDecimal("2"));
		// Both lines are for the same type, so only their count tells them apart: 2 after the
		// first save, 1 after the second.
		CcDetail kept = process.newDetail();
		kept.setMyProductType(ProductType.findbyPK(Integer.valueOf(pt)));
		kept.setQty(new BigDecimal("1"));
		process.completeProcess();
		assertEquals(2, single("select count(*) from cc_detail where cc_head = " + claim.getNsuk()));

		// The same process saves a second time, now updating the claim whose nsuk the first save
		// gave it; the removed line has to be deleted from cc_detail, not just dropped from
		// memory.
		claim.removeDetail(line);
		process.completeProcess();
		assertEquals(1, single("select count(*) from cc_detail where cc_head = " + claim.getNsuk()));
	}

	/** Types the text into the field and presses Enter, as a user does. */
	private static void type(JTextField field, String text) throws Exception
	{
		// Runs on the event thread: focus, then text, then a pressed Enter; if no key binding
		// consumes it, postActionEvent fires the field's action listeners instead, so either way
		// of listening sees the Enter.
		SwingUtilities.invokeAndWait(() -> {
			field.requestFocusInWindow();
			field.setText(text);
			KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			field.dispatchEvent(enter);
			if (!enter.isConsumed())
				field.postActionEvent();
		});
		SalesGui.run(() -> { });
	}

	private static JTextField named(Container c, String name)
	{
		// Looks fields up by component name across the whole container and fails with an
		// AssertionError naming the missing field.
		for (JTextField f : SalesGui.all(c, JTextField.class))
			if (name.equals(f.getName()))
				return f;
		throw new AssertionError("no field " + name);
	}

	/**
	 * Stock > Return To Supplier from the program's start: the supplier, New, the item and its
	 * quantity in the line dialog, OK, Save: the return is saved and the quantity leaves stock.
	 */
	@Test
	public void returnOnTheStockMenusScreen() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam) values ('HK9SUP', 'HK9 Supplier')");
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type) values ('" + PLU + "', 'Returned item', 1, 'P')");
		int product = single("select max(nsuk) from product where cod = '" + PLU + "'");
		// Unlike the helper's type, this one carries a unit, last and current cost of 4, and no
		// stock row is inserted.
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, redundant, unit_cost, last_cost, curr_cost_price)"
				+ " values ('" + PLU + "', 'Returned item', 'Each', " + product + ", 'N', 4, 4, 4)");
		int pt = single("select max(nsuk) from product_type where plu = '" + PLU + "'");

		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.filenew.ReturnToSupplierAction");
		ifrmCreditClaim screen = null;
		// Polls every 250 ms, up to 80 times (about 20 seconds), for the claim screen to appear on
		// the desktop.
		for (int i = 0; i < 80 && screen == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof ifrmCreditClaim)
					screen = (ifrmCreditClaim) f;
		}
		assertNotNull("Return To Supplier opens the claim screen", screen);
		type(named(screen, "BEANSUPP_TXT"), "HK9SUP");
		SalesGui.press(screen.getRootPane(), "New");
		// The line dialog is waited for as its own window before any of its fields are filled.
		dlgCreditClaimItem line = (dlgCreditClaimItem) ScreenDriver.waitForWindow(dlgCreditClaimItem.class, 20);
		type(named(line, "product_type_search"), PLU);
		SalesGui.run(() -> {
			try
			{
				// commitEdit turns the typed 3 into the formatted field's value; setText alone
				// leaves the value unchanged until the edit is committed.
				JFormattedTextField qty = SalesGui.field(line, "ftxQtyOrder");
				qty.setText("3");
				qty.commitEdit();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(line.getRootPane(), "OK");
		// 3 at the item's last cost of 4
		assertEquals(0, new BigDecimal("12").compareTo(new BigDecimal(((JTextField) SalesGui.field(screen, "txtTotal")).getText())));
		SalesGui.press(screen.getRootPane(), "Save");
		// Dismisses the message shown by Save with OK and keeps its text for the failure message
		// below.
		String said = SalesGui.answer("OK", 3);
		assertEquals("the return is saved (" + said + ")", 1, single("select count(*) from cc_head where supplier = 'HK9SUP'"));
		// The head total is 3 × 4 = 12, the figure the screen's total showed before Save.
		assertEquals(12, single("select total from cc_head where supplier = 'HK9SUP'"));
		// the item had no stock row: the return makes it
		assertEquals(-3, single("select qty_physical from stock where location = 1 and product_type = " + pt));
		assertEquals(StockMovementType.RETURN_TO_SUPPLIER.intValue(), single("select typ from stock_movement where product_type = " + pt));
		// Stock Adjustment then picks the item and processes
		assertEquals("Stock Adjustment Complete.", StockTakeTest.adjustOnScreen(false, new String[][] { { PLU, "1" } }));
		// Closes every internal frame so later screen tests start with an empty desktop.
		for (JInternalFrame f : SalesGui.desktop().getAllFrames())
			SalesGui.close(f);
	}
}
