/*
 * Drives the purchase invoice and credit note dialogs through Swing against one test supplier,
 * product and cost centre. After each OK it checks the ledger row, the nominal lines on T7PCRED
 * and T7PEXP, the supplier's balance, and the order or claim rows. postInvoice, shared by three
 * tests, saves a purchase order through order() and then invoices it, so the modify, delete and
 * invoice credit-note tests all start from the same posted 9.84 invoice. dialog() and named() find
 * windows and fields by polling and by component name; PurchaseScreens opens screens, types,
 * clicks, waits for the event queue and reads the closing message. tidyRows runs before and after
 * each test.
 */
package ie.galrirel.accounts.purchasesUI;

import static ie.galrirel.accounts.purchasesUI.PurchaseScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ie.galrirel.JData.Helper;
import ie.galrirel.PurchaseOrder.ProcessPurchaseInvoice;
import ie.galrirel.PurchaseOrderUI.DlgCreditNote;
import ie.galrirel.PurchaseOrderUI.DlgInvoice;
import ie.galrirel.action.purchases.orders.CreditClaimAction;
import ie.galrirel.action.purchases.procedures.InvoiceAction;
import ie.galrirel.action.purchases.orders.OrderCreditNoteAction;
import ie.galrirel.action.purchases.file.SupplierAccountsAction;
import ie.galrirel.action.purchases.orders.OrderInvoiceAction;
import ie.galrirel.action.purchases.orders.PurchaseOrderAction;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The purchase invoice dialogs: Procedures > Purchase Invoice (an invoice not raised from orders),
 * and the Orders menu's invoice and credit note dialogs: an invoice against a purchase order entered on
 * the Purchase Order screen, changed afterwards from Supplier Accounts, and a credit note against a
 * claim raised on the Credit Claim screen; each posts its ledger row, the supplier and the nominal.
 * Runs under Xvfb (a display is needed).
 */
public class PurchaseInvoiceScreenTest
{
	/**
	 * The test's rows carry this supplier code, and tidyRows deletes them by it.
	 */
	private static final String SUPPLIER = "ZZPI1";
	/**
	 * Key of the product_type row that data inserts and tidyRows deletes by the same value.
	 */
	private static final int PT = 990709;

	@BeforeClass
	public static void display() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		PurchaseScreens.connect();
	}

	@Before
	public void data()
	{
		// Clearing first means rows left by an aborted earlier run cannot clash with the inserts
		// below.
		tidyRows();
		PurchaseScreens.accounts(SUPPLIER);
		// The product's VAT code is 1 and its purchase nominal T7PEXP; the product_type row finds
		// the product's nsuk by subquery, so the product must be inserted first.
		Helper.executeUpdate("insert into product (cod, description, vcode, purchase_nominal) values ('PLU9909', 'Timber [test]', 1, 'T7PEXP')");
		Helper.executeUpdate("insert into product_type (nsuk, plu, descr, stock_level, stock_value, last_cost, product) values (" + PT
			+ ", 'PLU9909', 'Timber [test]', 10, 40, 4, (select max(nsuk) from product where cod = 'PLU9909'))");
		Helper.executeUpdate("insert into ccentre (cod, description) values ('T7PC', 'Test centre')");
	}

	@After
	public void tidy() throws Exception
	{
		// The screens are closed before their rows are deleted.
		PurchaseScreens.closeAll();
		tidyRows();
	}

	private static void tidyRows()
	{
		// Subquery text selecting the supplier's invoice heads, used to delete their detail lines.
		String heads = "(select nsuk from pi_head where supplier = '" + SUPPLIER + "')";
		// For each document kind, detail rows are deleted before heads (audit details, invoices,
		// credit notes, claims, orders), then the shared tidy runs; the test product type, product
		// and cost centre go last.
		Helper.executeUpdate("delete from audit_pdetails where trans_ser in (select ser from pledger where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from pi_detail where pi_head in " + heads);
		Helper.executeUpdate("delete from pi_head where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from cn_detail where cn_head in (select nsuk from cn_head where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from cn_head where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from cc_detail where cc_head in (select nsuk from cc_head where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from cc_head where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from po_detail where po_head in (select nsuk from po_head where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from po_head where supplier = '" + SUPPLIER + "'");
		PurchaseScreens.tidy(SUPPLIER);
		Helper.executeUpdate("delete from product_type where nsuk = " + PT);
		Helper.executeUpdate("delete from product where cod = 'PLU9909'");
		Helper.executeUpdate("delete from ccentre where cod = 'T7PC'");
	}

	/**
	 * Polls all windows up to 40 times, 250 ms apart (about 10 seconds), returning the first
	 * showing window of the given class; otherwise the test fails with the class's name.
	 */
	private static Dialog dialog(Class<?> cls) throws Exception
	{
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
	 * Returns the first text field in the container whose component name matches, or fails the
	 * test when none does.
	 */
	private static JTextField named(Container c, String name)
	{
		for (JTextField f : PurchaseScreens.all(c, JTextField.class))
			if (name.equals(f.getName()))
				return f;
		throw new AssertionError("no field " + name);
	}

	/** A purchase order of 2 at 4.00 to T7PEXP, entered and saved on the Purchase Order screen. */
	private static void order() throws Exception
	{
		JInternalFrame screen = PurchaseScreens.open(new PurchaseOrderAction());
		PurchaseScreens.type(named(screen, "BEANSUPP_TXT"), SUPPLIER);
		// New opens the line dialog, which is awaited by its class.
		PurchaseScreens.click(screen, "New");
		Dialog line = dialog(ie.galrirel.PurchaseOrderUI.dlgPurchaseOrderItem_1.class);
		PurchaseScreens.type(named(line, "product_type_search"), "PLU9909");
		// Quantity 2 at an expected cost of 4.00 gives the 8.00 of goods that the tests later find
		// on T7PEXP.
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(line, "ftxtQtyOrder"), "2");
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(line, "ftxExpCost"), "4.00");
		PurchaseScreens.type(named(line, "BEANNOMINAL_TXT"), "T7PEXP");
		PurchaseScreens.click(line, "OK");
		PurchaseScreens.click(screen, "Save");
		PurchaseScreens.closeAll();
		// The order head must exist before any invoice can be raised against it.
		assertNotNull("the order is saved", string("select order_no from po_head where supplier = '" + SUPPLIER + "'"));
	}

	/**
	 * Invoice Against Orders (the menu's dialog): the supplier's order is picked from its
	 * outstanding orders, its line invoiced (2 at 4.00, VAT code 1) for 9.84 and OK posts it.
	 */
	private static void postInvoice() throws Exception
	{
		order();
		OrderInvoiceAction action = new OrderInvoiceAction();
		// invokeLater, not invokeAndWait, lets the test thread go on to poll for the dialog while
		// the action runs on the event thread.
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(new Object(), 0, "menu")));
		Dialog dlg = dialog(DlgInvoice.class);
		Object panel = PurchaseScreens.field(dlg, "panel");
		PurchaseScreens.type(named(dlg, "BEANSUPP_TXT"), SUPPLIER);
		JTable orders = PurchaseScreens.field(panel, "tblOrders");
		assertEquals(1, orders.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			orders.setRowSelectionInterval(0, 0);
			// A synthetic double click (click count 2) at 5,5 on the selected row loads the
			// order's lines; idle then waits before the lines table is read.
			orders.dispatchEvent(new MouseEvent(orders, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		PurchaseScreens.idle();
		JTable lines = PurchaseScreens.field(panel, "tblDetails");
		assertEquals("the order's line is on the invoice", 1, lines.getRowCount());
		// The invoiced quantity is written straight into the table model at column _QTYINVD,
		// without going through a cell editor.
		SwingUtilities.invokeAndWait(() -> lines.getModel().setValueAt(new BigDecimal("2"), 0, ProcessPurchaseInvoice._QTYINVD));
		// 9.84 is 8.00 of goods plus 1.84 VAT, the split the test asserts on the ledger row.
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(PurchaseScreens.field(panel, "calcCurrency"), "enteredValue"), "9.84");
		JTextField supplierRef = PurchaseScreens.field(panel, "txtSupplierRef");
		JTextField ourRef = PurchaseScreens.field(panel, "txtOurReference");
		SwingUtilities.invokeAndWait(() -> {
			supplierRef.setText("INV-PI1");
			ourRef.setText("ZZPI1");
		});
		PurchaseScreens.click(dlg, "OK");
		// The closing message names our reference, ZZPI1.
		assertEquals("Purchase invoice ZZPI1 posted", PurchaseScreens.answer("OK"));
	}

	@Test
	public void invoiceAgainstOrderIsPosted() throws Exception
	{
		postInvoice();
		String ser = string("select ser from pledger where supplier = '" + SUPPLIER + "'");
		// T7PCRED takes minus the invoice total and T7PEXP only the goods; turnover grows by 8.00
		// and the order line records 2 invoiced.
		assertEquals("9.84", string("select amount from pledger where ser = " + ser));
		assertEquals("1.84", string("select vat from pledger where ser = " + ser));
		assertEquals("-9.84", string("select sum(amount) from nltrans where cod = 'T7PCRED'"));
		assertEquals("8.00", string("select sum(amount) from nltrans where cod = 'T7PEXP'"));
		assertEquals("the supplier's turnover grows by the goods", "8.00", string("select turnover_ytd from supplier where cod = '" + SUPPLIER + "'"));
		assertEquals("2.0000", string("select qty_invoiced from po_detail where po_head = (select nsuk from po_head where supplier = '" + SUPPLIER + "')"));
	}

	/**
	 * The posted invoice viewed from Supplier Accounts (View Invoice on its row) and changed: its
	 * postings are reversed in its batch and posted again with the new supplier reference.
	 */
	@Test
	public void invoiceIsModifiedFromSupplierAccounts() throws Exception
	{
		postInvoice();
		JInternalFrame screen = PurchaseScreens.open(new SupplierAccountsAction());
		for (JTextField f : PurchaseScreens.all(screen.getContentPane(), JTextField.class))
			if ("BEANSUPP_TXT".equals(f.getName()) && f.isShowing())
				PurchaseScreens.type(f, SUPPLIER);
		JTable rows = PurchaseScreens.field(screen, "tblTransactions");
		assertEquals(1, rows.getRowCount());
		JMenuItem view = PurchaseScreens.field(screen, "mnuTransView");
		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 0));
		// View is clicked with invokeLater because it opens the invoice dialog, which dialog()
		// then waits for.
		SwingUtilities.invokeLater(() -> view.doClick(0));
		Dialog dlg = dialog(DlgInvoice.class);
		JTextField supplierRef = PurchaseScreens.field(PurchaseScreens.field(dlg, "panel"), "txtSupplierRef");
		// The dialog shows the saved supplier reference, which confirms that it loaded the posted
		// invoice.
		assertEquals("INV-PI1", supplierRef.getText());
		SwingUtilities.invokeAndWait(() -> supplierRef.setText("INV-PI1B"));
		PurchaseScreens.click(dlg, "OK");
		PurchaseScreens.idle();
		// The nominal sums are the same as after the first posting, so the reversal and the repost
		// net to a single posting; balance and quantity invoiced do not change.
		assertEquals("INV-PI1B", string("select your_ref from pledger where supplier = '" + SUPPLIER + "'"));
		assertEquals("9.84", string("select amount from pledger where supplier = '" + SUPPLIER + "'"));
		assertEquals("-9.84", string("select sum(amount) from nltrans where cod = 'T7PCRED'"));
		assertEquals("8.00", string("select sum(amount) from nltrans where cod = 'T7PEXP'"));
		assertEquals("9.84", string("select balance from supplier where cod = '" + SUPPLIER + "'"));
		assertEquals("2.0000", string("select qty_invoiced from po_detail where po_head = (select nsuk from po_head where supplier = '" + SUPPLIER + "')"));
	}

	/**
	 * With ledger editing allowed (system option 66), Delete on the invoice's row in Supplier
	 * Accounts reverses its postings in its batch and removes it; the order line is open again.
	 */
	@Test
	public void invoiceIsDeletedFromSupplierAccounts() throws Exception
	{
		postInvoice();
		// Turns option 66 on whether or not its row exists, then clears the settings cache so that
		// the screen reads the new value; finally deletes the row and clears the cache again.
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (66, 1, 'Ledger editing') on conflict (num) do update set set = 1");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		try
		{
			JInternalFrame screen = PurchaseScreens.open(new SupplierAccountsAction());
			for (JTextField f : PurchaseScreens.all(screen.getContentPane(), JTextField.class))
				if ("BEANSUPP_TXT".equals(f.getName()) && f.isShowing())
					PurchaseScreens.type(f, SUPPLIER);
			JTable rows = PurchaseScreens.field(screen, "tblTransactions");
			JMenuItem delete = PurchaseScreens.field(screen, "mnuTransDelete");
			SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 0));
			// Delete is clicked without waiting; idle lets the event queue finish before the
			// checks.
			SwingUtilities.invokeLater(() -> delete.doClick(0));
			PurchaseScreens.idle();
			// The ledger row and invoice head are gone, both nominal accounts and the balance net
			// to 0.00, and the order line's invoiced quantity is back to zero.
			assertEquals("0", string("select count(*) from pledger where supplier = '" + SUPPLIER + "'"));
			assertEquals("0", string("select count(*) from pi_head where supplier = '" + SUPPLIER + "'"));
			assertEquals("0.00", string("select sum(amount) from nltrans where cod = 'T7PCRED'"));
			assertEquals("0.00", string("select sum(amount) from nltrans where cod = 'T7PEXP'"));
			assertEquals("0.00", string("select balance from supplier where cod = '" + SUPPLIER + "'"));
			assertEquals("0.0000", string("select qty_invoiced from po_detail where po_head = (select nsuk from po_head where supplier = '" + SUPPLIER + "')"));
		}
		finally
		{
			Helper.executeUpdate("delete from sys_config where num = 66");
			ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		}
	}

	/**
	 * Credit Note Against Claims (the menu's dialog): the supplier's claim (2 at 4.00, raised on
	 * the Credit Claim screen) is picked, its line credited and OK posts the credit note.
	 */
	@Test
	public void creditNoteAgainstClaimIsPosted() throws Exception
	{
		JInternalFrame claim = PurchaseScreens.open(new CreditClaimAction());
		PurchaseScreens.type(named(claim, "BEANSUPP_TXT"), SUPPLIER);
		PurchaseScreens.click(claim, "New");
		Dialog line = dialog(ie.galrirel.PurchaseOrderUI.dlgCreditClaimItem.class);
		PurchaseScreens.type(named(line, "product_type_search"), "PLU9909");
		// Quantity 2 at a claim value of 4.00 makes the 8.00 claim that is credited below.
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(line, "ftxQtyOrder"), "2");
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(line, "ftxUnitClaimValue"), "4.00");
		PurchaseScreens.click(line, "OK");
		PurchaseScreens.click(claim, "Save");
		PurchaseScreens.closeAll();

		OrderCreditNoteAction action = new OrderCreditNoteAction();
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(new Object(), 0, "menu")));
		Dialog dlg = dialog(DlgCreditNote.class);
		Object panel = PurchaseScreens.field(dlg, "panel");
		PurchaseScreens.type(named(dlg, "BEANSUPP_TXT"), SUPPLIER);
		JTable claims = PurchaseScreens.field(panel, "tblClaims");
		assertEquals(1, claims.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			claims.setRowSelectionInterval(0, 0);
			claims.dispatchEvent(new MouseEvent(claims, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		PurchaseScreens.idle();
		JTable lines = PurchaseScreens.field(panel, "tblDetails");
		assertEquals("the claim's line is on the credit note", 1, lines.getRowCount());
		// The quantity of 2 is written at column 4 of the lines model, the line's whole claimed
		// quantity.
		SwingUtilities.invokeAndWait(() -> lines.getModel().setValueAt(new BigDecimal("2"), 0, 4));
		// The entered value 8.00 equals the claim's 2 at 4.00.
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(PurchaseScreens.field(panel, "calcCurrency"), "enteredValue"), "8.00");
		JTextField supplierRef = PurchaseScreens.field(panel, "txtSupplierRef");
		JTextField ourRef = PurchaseScreens.field(panel, "txtOurReference");
		SwingUtilities.invokeAndWait(() -> {
			supplierRef.setText("CN-PI1");
			ourRef.setText("ZZCN1");
		});
		PurchaseScreens.click(dlg, "OK");
		assertEquals("Credit note ZZCN1 posted", PurchaseScreens.answer("OK"));
		String ser = string("select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 11");
		// Signs are the reverse of an invoice's: the ledger amount, balance and T7PEXP are -8.00
		// and T7PCRED is +8.00; completed on the claim head is 1.
		assertEquals("-8.00", string("select amount from pledger where ser = " + ser));
		assertEquals("8.00", string("select sum(amount) from nltrans where cod = 'T7PCRED'"));
		assertEquals("-8.00", string("select sum(amount) from nltrans where cod = 'T7PEXP'"));
		assertEquals("-8.00", string("select balance from supplier where cod = '" + SUPPLIER + "'"));
		assertEquals("the claim is credited in full", "1", string("select completed from cc_head where supplier = '" + SUPPLIER + "'"));
	}

	/**
	 * Procedures > Purchase Invoice: the amount entered opens the first line's detail dialog (goods
	 * and VAT split on VAT code 1), its nominal is chosen, and OK posts the invoice in its batch.
	 */
	@Test
	public void invoiceIsEnteredAndPosted() throws Exception
	{
		InvoiceAction action = new InvoiceAction();
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(new Object(), 0, "menu")));
		Dialog dlg = dialog(ie.galrirel.accounts.purchasesUI.DlgInvoice.class);
		Object panel = PurchaseScreens.field(dlg, "panel");
		PurchaseScreens.type(named(dlg, "BEANSUPP_TXT"), SUPPLIER);
		JTextField supplierRef = PurchaseScreens.field(panel, "txtSupplierRef");
		JTextField ourRef = PurchaseScreens.field(panel, "txtOurReference");
		SwingUtilities.invokeAndWait(() -> {
			supplierRef.setText("INV-PI2");
			ourRef.setText("ZZPI2");
		});
		JFormattedTextField amount = PurchaseScreens.field(PurchaseScreens.field(panel, "calcCurrency"), "enteredValue");
		// The amount is set and committed on the event thread without waiting, because the detail
		// dialog it leads to is awaited next; a parse failure is rethrown there as
		// IllegalStateException.
		SwingUtilities.invokeLater(() -> {
			amount.setText("123.00");
			try
			{
				amount.commitEdit();
			}
			catch (java.text.ParseException e)
			{
				throw new IllegalStateException(e);
			}
		});
		Dialog line = dialog(dlgSuppInvoiceDetail.class);
		// The detail dialog splits 123.00 into 100.00 of goods and 23.00 VAT before the nominal is
		// chosen.
		assertEquals("100.00", ((JTextField) PurchaseScreens.field(line, "txtGoods")).getText());
		assertEquals("23.00", ((JTextField) PurchaseScreens.field(line, "txtVat")).getText());
		PurchaseScreens.type(named(line, "BEANNOMINAL_TXT"), "T7PEXP");
		PurchaseScreens.click(line, "OK");
		PurchaseScreens.click(dlg, "OK");
		// This dialog's closing message spells Invoice with a capital I, unlike the message from
		// Invoice Against Orders.
		assertEquals("Purchase Invoice ZZPI2 posted", PurchaseScreens.answer("OK"));
		assertEquals("123.00", string("select amount from pledger where supplier = '" + SUPPLIER + "' and ref = 'ZZPI2'"));
		assertEquals("-123.00", string("select sum(amount) from nltrans where cod = 'T7PCRED'"));
		assertEquals("100.00", string("select sum(amount) from nltrans where cod = 'T7PEXP'"));
		assertEquals("123.00", string("select balance from supplier where cod = '" + SUPPLIER + "'"));
	}

	/**
	 * Credit Note Against Claims on its Invoices tab: the posted invoice against an order is picked
	 * and credited in full; the postings are reversed to the order line's nominal.
	 */
	@Test
	public void creditNoteAgainstInvoiceIsPosted() throws Exception
	{
		postInvoice();
		OrderCreditNoteAction action = new OrderCreditNoteAction();
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(new Object(), 0, "menu")));
		Dialog dlg = dialog(DlgCreditNote.class);
		Object panel = PurchaseScreens.field(dlg, "panel");
		PurchaseScreens.type(named(dlg, "BEANSUPP_TXT"), SUPPLIER);
		JTable invoices = PurchaseScreens.field(panel, "tblInvoices");
		// The Invoices tab's table lists the one invoice posted by postInvoice.
		assertEquals(1, invoices.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			invoices.setRowSelectionInterval(0, 0);
			invoices.dispatchEvent(new MouseEvent(invoices, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		PurchaseScreens.idle();
		JTable lines = PurchaseScreens.field(panel, "tblDetails");
		assertEquals("the invoice's line is on the credit note", 1, lines.getRowCount());
		// Entering the full 9.84 credits the whole invoice.
		PurchaseScreens.enter((JFormattedTextField) PurchaseScreens.field(PurchaseScreens.field(panel, "calcCurrency"), "enteredValue"), "9.84");
		JTextField supplierRef = PurchaseScreens.field(panel, "txtSupplierRef");
		JTextField ourRef = PurchaseScreens.field(panel, "txtOurReference");
		SwingUtilities.invokeAndWait(() -> {
			supplierRef.setText("CN-PI2");
			ourRef.setText("ZZCN2");
		});
		PurchaseScreens.click(dlg, "OK");
		assertEquals("Credit note ZZCN2 posted", PurchaseScreens.answer("OK"));
		// The credit note cancels the invoice: both nominal accounts and the supplier's balance
		// net to 0.00.
		assertEquals("0.00", string("select sum(amount) from nltrans where cod = 'T7PCRED'"));
		assertEquals("0.00", string("select sum(amount) from nltrans where cod = 'T7PEXP'"));
		assertEquals("0.00", string("select balance from supplier where cod = '" + SUPPLIER + "'"));
	}
}
