/*
 * Drives the Goods Returned, Credit Claim and Outstanding Claims screens against the database and
 * checks the rows they store and the report they build. Each test starts from rows inserted by
 * data(): a supplier, a product with one product_type row keyed by PT, and a cost centre. tidyRows
 * clears them before and after each test. The line dialogs are modal, so dialog() polls the open
 * windows for them, and named() finds text fields by component name. The claim test saves through
 * its screen and then reads the same line back through the report's table model and its PDF
 * export.
 */
package ie.galrirel.accounts.purchasesUI;

import static ie.galrirel.accounts.purchasesUI.PurchaseScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.action.purchases.orders.CreditClaimAction;
import ie.galrirel.action.purchases.orders.GoodsReturnedAction;
import ie.galrirel.action.purchases.reports.OutstandingClaimsAction;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;

import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Goods Returned and Credit Claim (the Purchases menu's screens) for a supplier with no agreed
 * rate: a line entered through the line dialog and saved is stored with the supplier; the claim's
 * line is listed by the Outstanding Claims report with its unit cost and amount outstanding, and
 * the report saves as PDF. Runs under Xvfb (a
 * display is needed).
 */
public class ReturnsAndClaimsScreenTest
{
	private static final String SUPPLIER = "ZZRET1";
	/**
	 * Fixed nsuk given to the inserted product_type row, so tidyRows can delete exactly that row
	 * and the detail queries can filter on it.
	 */
	private static final int PT = 990702;

	@BeforeClass
	public static void display() throws Exception
	{
		// assumeFalse skips the whole class, rather than failing it, when there is no display.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		PurchaseScreens.connect();
	}

	@Before
	public void data()
	{
		// Clearing first removes rows left by a run that stopped before tidy(), so they do not sit
		// alongside the new ones.
		tidyRows();
		Helper.executeUpdate("insert into supplier (cod, nam, addr1, currency, balance, unallocated, turnover_ytd, turnover_cm, suspended) values ('"
			+ SUPPLIER + "', 'Returns test', '1 Quay Street', 'EUR', 0, 0, 0, 0, 'N')");
		Helper.executeUpdate("insert into product (cod, description) values ('PLU9907', 'Timber [test]')");
		// The product's nsuk is not given in its insert, so the link to it is looked up by code
		// with a subquery.
		Helper.executeUpdate("insert into product_type (nsuk, plu, descr, stock_level, stock_value, last_cost, product) values (" + PT
			+ ", 'PLU9907', 'Timber [test]', 10, 40, 4, (select max(nsuk) from product where cod = 'PLU9907'))");
		// the order line dialog picks a cost centre (Nominal's Cost Centres screen enters them)
		Helper.executeUpdate("insert into ccentre (cod, description) values ('T7RC', 'Test centre')");
	}

	@After
	public void tidy() throws Exception
	{
		PurchaseScreens.closeAll();
		tidyRows();
	}

	private static void tidyRows()
	{
		// Details go before their heads: once the heads are deleted, the subquery would find no
		// nsuk and the detail rows would be left behind.
		Helper.executeUpdate("delete from po_detail where po_head in (select nsuk from po_head where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from po_head where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from cc_detail where cc_head in (select nsuk from cc_head where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from cc_head where supplier = '" + SUPPLIER + "'");
		// product_type goes before product because its product column holds the product's nsuk.
		Helper.executeUpdate("delete from product_type where nsuk = " + PT);
		Helper.executeUpdate("delete from product where cod = 'PLU9907'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from ccentre where cod = 'T7RC'");
	}

	/** The showing modal dialog of the class, waited for. */
	private static Dialog dialog(Class<?> cls) throws Exception
	{
		// Up to 40 tries at 250 ms each, about ten seconds. It returns the first showing window of
		// the class, and the cast needs the class to be a Dialog.
		for (int i = 0; i < 40; i++)
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && cls.isInstance(w))
					return (Dialog) w;
			Thread.sleep(250);
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/**
	 * Returns the first text field under c whose name matches. name.equals tolerates fields with
	 * no name, and a missing field fails the test naming it.
	 */
	private static JTextField named(Container c, String name)
	{
		for (JTextField f : PurchaseScreens.all(c, JTextField.class))
			if (name.equals(f.getName()))
				return f;
		throw new AssertionError("no field " + name);
	}

	@Test
	public void goodsReturnIsSaved() throws Exception
	{
		JInternalFrame screen = PurchaseScreens.open(new GoodsReturnedAction());
		PurchaseScreens.type((JTextField) PurchaseScreens.field(screen, "txtSupplierCodeOrName"), SUPPLIER);
		assertEquals("Returns test", ((JTextField) PurchaseScreens.field(screen, "txtSupplierName")).getText());

		PurchaseScreens.click(screen, "New");
		Dialog line = dialog(ie.galrirel.PurchaseOrderUI.dlgPurchaseOrderItem_1.class);
		PurchaseScreens.type(named(line, "product_type_search"), "PLU9907");
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(line, "ftxtQtyOrder"), "2");
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(line, "ftxExpCost"), "4.00");
		PurchaseScreens.type(named(line, "BEANNOMINAL_TXT"), "1300");
		PurchaseScreens.click(line, "OK");
		// One table row shows the line dialog's OK added the line before anything is saved.
		assertEquals(1, ((JTable) PurchaseScreens.field(screen, "tblDetailLines")).getRowCount());

		PurchaseScreens.click(screen, "Save");
		assertEquals("Purchase Order has been saved", PurchaseScreens.answer("OK"));
		// The supplier's only po_head, since tidyRows removed any others. Its nsuk is concatenated
		// into the queries below.
		String head = string("select nsuk from po_head where supplier = '" + SUPPLIER + "'");
		// stored as a return: the quantity goes back (negative), at the currency's rate, and
		// Invoice Against Orders does not offer it as an order to invoice
		assertEquals("-2.0000", string("select qty_ordered from po_detail where po_head = " + head + " and product_type = " + PT));
		assertEquals("4.0000", string("select unitcost_exp from po_detail where po_head = " + head));
		assertEquals("1300", string("select trim(nominal) from po_detail where po_head = " + head));
		assertEquals("1.0000", string("select currency_rate from po_head where nsuk = " + head));
		// The saved return must not be offered by listInvoiceable for the supplier.
		assertEquals(0, ie.galrirel.PurchaseOrder.PurchaseOrder.listInvoiceable(ie.galrirel.accounts.purchases.Supplier.findbyPK(SUPPLIER)).size());
	}

	@Test
	public void creditClaimIsSavedAndReportedOutstanding() throws Exception
	{
		JInternalFrame screen = PurchaseScreens.open(new CreditClaimAction());
		PurchaseScreens.type(named(screen, "BEANSUPP_TXT"), SUPPLIER);
		PurchaseScreens.click(screen, "New");
		Dialog line = dialog(ie.galrirel.PurchaseOrderUI.dlgCreditClaimItem.class);
		PurchaseScreens.type(named(line, "product_type_search"), "PLU9907");
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(line, "ftxQtyOrder"), "2");
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(line, "ftxUnitClaimValue"), "4.00");
		PurchaseScreens.click(line, "OK");
		PurchaseScreens.click(screen, "Save");
		// No message is answered after this Save, unlike the goods return; the test waits with
		// idle() before reading the rows.
		PurchaseScreens.idle();
		String head = string("select nsuk from cc_head where supplier = '" + SUPPLIER + "'");
		assertEquals("the claim is saved", "1", string("select count(*) from cc_head where supplier = '" + SUPPLIER + "'"));
		// The claim value is quantity times unit claim value: 2 × 4.00 = 8.00.
		assertEquals("8.00", string("select claim_value from cc_detail where cc_head = " + head + " and product_type = " + PT));
		assertEquals("2.0000", string("select qty from cc_detail where cc_head = " + head));
		PurchaseScreens.closeAll();

		JInternalFrame report = PurchaseScreens.open(new OutstandingClaimsAction());
		beanSupplierSearch supplier = PurchaseScreens.field(report, "beanSupp");
		SwingUtilities.invokeAndWait(() -> supplier.setSupplier((Object) SUPPLIER));
		Reportable reportable = PurchaseScreens.field(report, "reportable");
		DCSReportJfree8 rpt = reportable.getReport();
		TableModel rows = rpt.getTableModel();
		assertEquals(1, rows.getRowCount());
		assertEquals("Returns test", rows.getValueAt(0, 0));
		// compareTo ignores scale, so a value read back as 4.0000 still matches 4.00. Column 6 is
		// the unit cost and column 10 the amount outstanding, which is the whole 8.00 claim.
		assertEquals(0, new BigDecimal("4.00").compareTo((BigDecimal) rows.getValueAt(0, 6)));
		assertEquals(0, new BigDecimal("8.00").compareTo((BigDecimal) rows.getValueAt(0, 10)));
		File pdf = File.createTempFile("claims", ".pdf");
		// finally deletes the temporary PDF even when the size assertion fails.
		try
		{
			rpt.savePDF(pdf.getPath());
			assertTrue("the report is saved as PDF", pdf.length() > 0);
		}
		finally
		{
			pdf.delete();
		}
	}
}
