/*
 * Sets up one supplier with a posted invoice and a posted credit note of the same amounts. It then
 * drives the Supplier Accounts screen through Swing to allocate one against the other, and to edit
 * terms and add a contact, checking the database after each action. data builds the credit note in
 * code and posts it in its own credit note batch, so the screen opens on two rows with 123.00
 * unallocated. Most UI actions go through invokeAndWait so that the test thread waits for the
 * event thread before reading results.
 */
package ie.galrirel.accounts.purchasesUI;

import static ie.galrirel.accounts.purchasesUI.PurchaseScreens.string;
import static org.junit.Assert.assertEquals;

import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.action.purchases.file.SupplierAccountsAction;

import java.awt.GraphicsEnvironment;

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
 * Purchase allocation on Supplier Accounts: the supplier's credit note is allocated to its invoice
 * (Allocate on the credit note, Auto Allocation on the credit note and then the invoice, OK); both
 * are cleared and the supplier has nothing unallocated; and the supplier's terms and a contact
 * edited on the screen are saved. Runs under Xvfb (a display is needed).
 */
public class PurchaseAllocationScreenTest
{
	private static final String SUPPLIER = "ZZALC1";

	@BeforeClass
	public static void display() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		PurchaseScreens.connect();
	}

	@Before
	public void data() throws Exception
	{
		PurchaseScreens.tidy(SUPPLIER);
		PurchaseScreens.accounts(SUPPLIER);
		// The invoice of 123.00 with 23.00 VAT, which the credit note below is allocated against.
		PurchaseScreens.invoice(SUPPLIER, "ZZ-ALC-1", "123.00", "23.00");
		// the credit note for the same amounts, entered and posted as the credit note screen does
		ProcessPLedger credit = new ProcessPLedger(ProcessPLedger.MODE_CREDITNOTE);
		credit.setAutoLoading(true);
		ie.galrirel.accounts.purchases.PurchaseLedger pl = credit.getPurchaseLedger();
		pl.setSupplier(SUPPLIER);
		pl.setDat(ie.galrirel.accounts.common.SystemInfo.getOperatingDate());
		pl.setPaymentDueDate(ie.galrirel.accounts.common.SystemInfo.getOperatingDate());
		pl.setRef("ZZ-ALC-2");
		pl.setYourRef("SUP-ZZ-ALC-2");
		// Amount, original and VAT match the invoice's 123.00 and 23.00, so the allocation can
		// bring both rows to zero.
		pl.setAmount(new java.math.BigDecimal("123.00"));
		pl.setOriginal(new java.math.BigDecimal("123.00"));
		pl.setVat(new java.math.BigDecimal("23.00"));
		pl.setConversionRate(java.math.BigDecimal.ONE);
		ie.galrirel.accounts.purchases.PurchaseTxDetail detail = new ie.galrirel.accounts.purchases.PurchaseTxDetail();
		detail.setNominal("T7PEXP");
		detail.setVcode((short) 1);
		detail.setGoods(new java.math.BigDecimal("100.00"));
		detail.setVat(new java.math.BigDecimal("23.00"));
		// calculateVat runs after the detail is added and before process; the saved entry is then
		// posted in a credit note batch.
		credit.addDetail(detail);
		credit.calculateVat();
		credit.process();
		new ie.galrirel.accounts.purchases.ProcessInvoiceBatch(ProcessPLedger.MODE_CREDITNOTE).addInvoice(credit);
	}

	@After
	public void tidy() throws Exception
	{
		PurchaseScreens.closeAll();
		// Removes the contact that supplierTermsAndContactAreSaved adds, by supplier code, before
		// the shared tidy.
		ie.galrirel.JData.Helper.executeUpdate("delete from scontact where supplier = '" + SUPPLIER + "'");
		PurchaseScreens.tidy(SUPPLIER);
	}

	@Test
	public void creditNoteIsAllocatedToTheInvoice() throws Exception
	{
		// The credit note starts fully unallocated; the column is read back as text with four
		// decimals.
		assertEquals("123.0000", string("select unallocated from supplier where cod = '" + SUPPLIER + "'"));
		JInternalFrame screen = PurchaseScreens.open(new SupplierAccountsAction());
		// Only the showing supplier field is typed into, since the content pane may hold more than
		// one field with that name.
		for (JTextField f : PurchaseScreens.all(screen.getContentPane(), JTextField.class))
			if ("BEANSUPP_TXT".equals(f.getName()) && f.isShowing())
				PurchaseScreens.type(f, SUPPLIER);
		JTable rows = PurchaseScreens.field(screen, "tblTransactions");
		assertEquals(2, rows.getRowCount());
		// The credit note's row is found by the word Credit in column 4, and the invoice is the
		// other row (1 - credit); the test does not rely on row order.
		int credit = String.valueOf(rows.getValueAt(0, 4)).contains("Credit") ? 0 : 1;
		JMenuItem auto = PurchaseScreens.field(screen, "mnuAllocateTx");

		// Allocate on the credit note, Auto Allocation with the credit note selected and again
		// with the invoice selected, then OK saves the allocation.
		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(credit, credit));
		PurchaseScreens.click(screen, "Allocate");
		SwingUtilities.invokeAndWait(() -> auto.doClick(0));
		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(1 - credit, 1 - credit));
		SwingUtilities.invokeAndWait(() -> auto.doClick(0));
		PurchaseScreens.click(screen, "OK");

		// Both rows' os, the unallocated total and the balance all end at zero.
		assertEquals("0.00", string("select os from pledger where supplier = '" + SUPPLIER + "' and typ = 2"));
		assertEquals("0.00", string("select os from pledger where supplier = '" + SUPPLIER + "' and typ = 11"));
		assertEquals("0.0000", string("select unallocated from supplier where cod = '" + SUPPLIER + "'"));
		assertEquals("0.00", string("select balance from supplier where cod = '" + SUPPLIER + "'"));
	}

	/**
	 * Supplier Accounts edits the supplier: its credit terms (credit days) and VAT number are saved
	 * with Save, and a contact entered through the Contacts tab's New is stored with it.
	 */
	@Test
	public void supplierTermsAndContactAreSaved() throws Exception
	{
		JInternalFrame screen = PurchaseScreens.open(new SupplierAccountsAction());
		for (JTextField f : PurchaseScreens.all(screen.getContentPane(), JTextField.class))
			if ("BEANSUPP_TXT".equals(f.getName()) && f.isShowing())
				PurchaseScreens.type(f, SUPPLIER);
		javax.swing.JTabbedPane tabs = PurchaseScreens.field(screen, "tbpHeader");
		// Credit days sits on the Credit Terms tab, so that tab is selected before the field is
		// filled.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Credit Terms")));
		PurchaseScreens.enter((javax.swing.JFormattedTextField) PurchaseScreens.field(screen, "ftxtCreditDays"), "45");
		JTextField vatNumber = PurchaseScreens.field(screen, "txtVatNumber");
		SwingUtilities.invokeAndWait(() -> vatNumber.setText("IE1234567T"));
		javax.swing.JButton save = PurchaseScreens.field(screen, "toolSave");
		SwingUtilities.invokeAndWait(() -> save.doClick(0));
		// A single Save writes the credit period to supplier_terms and the VAT number to
		// supplier_ext.
		assertEquals("45", string("select credit_period from supplier_terms where cod = '" + SUPPLIER + "'"));
		assertEquals("IE1234567T", string("select vatnumber from supplier_ext where cod = '" + SUPPLIER + "'"));

		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Contacts")));
		java.awt.Container contacts = PurchaseScreens.field(screen, "panelContacts");
		PurchaseScreens.click(contacts, "New");
		// The contact dialog opens on its own; the open windows are polled up to 40 times, 250 ms
		// apart (about 10 seconds). If the dialog never shows, dlg stays null and the field lookup
		// below fails.
		java.awt.Dialog dlg = null;
		for (int i = 0; i < 40 && dlg == null; i++)
		{
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof ie.galrirel.accounts.common.DialogSupplierContact)
					dlg = (java.awt.Dialog) w;
			Thread.sleep(250);
		}
		JTextField name = PurchaseScreens.field(dlg, "txtName");
		JTextField email = PurchaseScreens.field(dlg, "txtEmail");
		SwingUtilities.invokeAndWait(() -> {
			name.setText("Mary Accounts");
			email.setText("mary@example.com");
		});
		PurchaseScreens.click(dlg, "OK");
		// The contact entered in the dialog is read back by supplier and name.
		assertEquals("mary@example.com", string("select email from scontact where supplier = '" + SUPPLIER + "' and nam = 'Mary Accounts'"));
	}
}
