/*
 * Drives two Purchases menu jobs through the running sales GUI against the test database. Each
 * test opens its screen by clicking the menu and types a supplier code into the screen's supplier
 * field. It then checks both what the screen shows and what reached the database. The order test's
 * supplier, product and product type rows are inserted before each test and deleted after it. The
 * supplier accounts test builds and removes its own rows through PurchaseScreens. Screen state is
 * read by reflection on private fields and changed on the event thread.
 */
package ie.galrirel.accounts.purchasesUI;

import static ie.galrirel.accounts.purchasesUI.PurchaseScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.PurchaseOrderUI.ifrmOrder;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanNameAddress;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Purchases menu jobs run from frmMain_1's start as a user runs them: Orders > Purchase Order
 * (the supplier's name and address shown once chosen, Print and Preview ready after Save); File >
 * Supplier Accounts (its File > Save menu item saves).
 */
public class PurchaseMenuJobsTest
{
	/**
	 * Fixed codes let tidy delete exactly the rows data inserted, including leftovers from a run
	 * that stopped early.
	 */
	private static final String SUPPLIER = "ZZPM1";
	private static final int PT = 990719;

	@BeforeClass
	public static void connect()
	{
		// Skips rather than fails on a headless JVM, so the connection below is then never opened.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void data()
	{
		// Clearing first keeps a run that stopped before @After from making these inserts collide
		// with existing rows.
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam, addr1, addr2, addr3, currency, balance, unallocated, turnover_ytd, turnover_cm, suspended) values ('"
			+ SUPPLIER + "', 'Menu jobs supplier', '1 Quay Street', 'Dockside', 'Cork', 'EUR', 0, 0, 0, 0, 'N')");
		Helper.executeUpdate("insert into product (cod, description, purchase_nominal) values ('PLU9919', 'Nails [test]', '1300')");
		// The product_type row finds its product by code, so the product insert must come first.
		Helper.executeUpdate("insert into product_type (nsuk, plu, descr, stock_level, stock_value, last_cost, product) values (" + PT
			+ ", 'PLU9919', 'Nails [test]', 0, 0, 0, (select max(nsuk) from product where cod = 'PLU9919'))");
	}

	@After
	public void tidy()
	{
		// Children are deleted before parents: po_detail through its po_head, then po_head,
		// product_type, product and supplier, the reverse of the insert order.
		Helper.executeUpdate("delete from po_detail where po_head in (select nsuk from po_head where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from po_head where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from product_type where nsuk = " + PT);
		Helper.executeUpdate("delete from product where cod = 'PLU9919'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
	}

	/** Clicks the Purchases menu item of the action class and waits for the internal frame of the class. */
	static <T extends JInternalFrame> T open(String action, Class<T> cls) throws Exception
	{
		// Closing every open frame first leaves the frame the click opens as the only match for
		// the class.
		SalesGui.start();
		for (JInternalFrame f : SalesGui.desktop().getAllFrames())
			SalesGui.close(f);
		SalesGui.clickMenu("PURCHASES", action);
		// Polls every 250 ms for up to 80 tries, about 20 s, and returns the first visible frame
		// of the class.
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (cls.isInstance(f) && f.isVisible())
					return cls.cast(f);
		}
		throw new AssertionError(action + " opened no " + cls.getSimpleName());
	}

	/** A line of the product type on the screen's order, as the line dialog's OK leaves it. */
	static void line(PurchaseOrder po, String qty) throws Exception
	{
		// Built on the order's model directly: quantity from the caller, unit cost 5.5 in both
		// cost fields, nominal 1300 as the product's purchase nominal.
		PoDetail pod = po.getNewPoDetail();
		pod.setProductType(PT);
		pod.setQtyOrdered(new BigDecimal(qty));
		pod.setUnitcostExp(new BigDecimal("5.5"));
		pod.setUnitcostExpFor(new BigDecimal("5.5"));
		pod.setNominal("1300");
		pod.virtualSave();
	}

	/**
	 * Orders > Purchase Order: the supplier's code typed, the name and address show; a line, Save:
	 * the order is stored and Print and Preview are ready.
	 */
	@Test
	public void purchaseOrderShowsTheSupplierAndPrintsAfterSave() throws Exception
	{
		ifrmOrder screen = open("ie.galrirel.action.purchases.orders.PurchaseOrderAction", ifrmOrder.class);
		// PurchaseScreens.type presses Enter and waits for the event queue, so the supplier lookup
		// has run before the name is read.
		for (JTextField f : PurchaseScreens.all(screen.getContentPane(), JTextField.class))
			if ("BEANSUPP_TXT".equals(f.getName()))
				PurchaseScreens.type(f, SUPPLIER);
		beanNameAddress shown = SalesGui.field(screen, "beanSuppNameAddress");
		// Both reads run on the event thread, where the bean is updated.
		assertEquals("Menu jobs supplier", SalesGui.onEdt(() -> shown.getNameText()));
		assertTrue(SalesGui.onEdt(() -> shown.getAddress()).startsWith("1 Quay Street"));

		PurchaseOrder po = SalesGui.field(screen, "thisPurchaseOrder");
		// The line is added and update(null, null) is called in one event-thread task, so the
		// screen refreshes only after the line exists. The checked exception from line is wrapped
		// because the lambda cannot throw it.
		SalesGui.run(() -> {
			try
			{
				line(po, "3");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			screen.update(null, null);
		});
		// click queues the press and then waits for the event queue before the database is
		// queried.
		PurchaseScreens.click(screen, "Save");
		assertNotNull("the order is saved", string("select nsuk from po_head where supplier = '" + SUPPLIER + "'"));
		JButton print = SalesGui.field(screen, "butPrint");
		JButton preview = SalesGui.field(screen, "butPreview");
		assertTrue("Print is ready after Save", print.isEnabled());
		assertTrue("Preview is ready after Save", preview.isEnabled());
		// After a successful save the Save button is expected to be disabled.
		assertFalse("nothing left to save", ((JButton) SalesGui.field(screen, "butSave")).isEnabled());
		SalesGui.close(screen);
	}

	/** File > Supplier Accounts: the supplier looked up, its VAT number changed, File > Save: stored. */
	@Test
	public void supplierAccountsFileSaveSaves() throws Exception
	{
		// A second code, kept apart from SUPPLIER. tidy runs before accounts to clear leftovers,
		// and again in finally, so a failed assertion still restores the reserved accounts.
		String supplier = "ZZPM2";
		PurchaseScreens.tidy(supplier);
		PurchaseScreens.accounts(supplier);
		try
		{
			JInternalFrame screen = open("ie.galrirel.action.purchases.file.SupplierAccountsAction", ie.galrirel.accounts.purchasesUI.ifrmSupplierView.class);
			// Only showing fields get the code, since the screen may hold more than one field of
			// that name.
			for (JTextField f : PurchaseScreens.all(screen.getContentPane(), JTextField.class))
				if ("BEANSUPP_TXT".equals(f.getName()) && f.isShowing())
					PurchaseScreens.type(f, supplier);
			JTextField vat = SalesGui.field(screen, "txtVatNumber");
			SalesGui.run(() -> {
				vat.setText("IE9876543Z");
				// setText fires no focus event, so each focus listener is sent focusLost directly,
				// as leaving the field would.
				for (java.awt.event.FocusListener l : vat.getFocusListeners())
					l.focusLost(new java.awt.event.FocusEvent(vat, java.awt.event.FocusEvent.FOCUS_LOST));
			});
			javax.swing.JMenuItem save = SalesGui.field(screen, "mnuSave");
			SalesGui.run(() -> save.doClick(0));
			PurchaseScreens.idle();
			// trim drops any padding the stored value keeps before comparing.
			assertEquals("IE9876543Z", string("select trim(vatnumber) from supplier_ext where cod = '" + supplier + "'"));
			SalesGui.close(screen);
		}
		finally
		{
			PurchaseScreens.tidy(supplier);
		}
	}
}
