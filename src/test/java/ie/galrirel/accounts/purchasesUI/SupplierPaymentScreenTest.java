/*
 * Drives the supplier payment screen, the Cheque Wizard and Cheque History through Swing, then
 * checks the database rows they leave. Each test starts from one supplier with one outstanding
 * invoice, which data() sets up. pay() is the first step of both tests: it fills the payment
 * screen and returns the serial of the supplier's typ 12 ledger row. The wizard test reads the
 * cheque control's next number before the run, so it can check the number the cheque used and how
 * the control moved on.
 */
package ie.galrirel.accounts.purchasesUI;

import static ie.galrirel.accounts.purchasesUI.PurchaseScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.action.purchases.procedures.SupplierPaymentsAction;
import ie.torletec.cheque.action.ChequeHistoryAction;
import ie.torletec.cheque.action.ChequeWizardAction;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Supplier Payments (the menu's screen with a new payment batch): a payment entered for the
 * supplier and allocated in full to its invoice, added with Next Payment and processed with Finish,
 * pays the invoice, clears the balance and posts bank and creditors control; the Cheque Wizard then
 * prints a cheque for that payment (numbered from the cheque control record), and Cheque History
 * finds it. Runs under Xvfb (a display is needed).
 */
public class SupplierPaymentScreenTest
{
	/**
	 * One supplier code keys every row the tests create and remove. The SQL below concatenates it,
	 * so it must stay a plain code with no quotes.
	 */
	private static final String SUPPLIER = "ZZPAY1";

	@BeforeClass
	public static void display() throws Exception
	{
		// This is an assumption, not an assertion: without a display the whole class is skipped
		// rather than failed, and connect() never runs.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		PurchaseScreens.connect();
	}

	@Before
	public void data()
	{
		// Tidying before the set-up as well as after lets a run start from the same state even if
		// an earlier run stopped before its @After.
		PurchaseScreens.tidy(SUPPLIER);
		PurchaseScreens.accounts(SUPPLIER);
		// The 123.00 here is the amount that pay() later enters and allocates in full.
		PurchaseScreens.invoice(SUPPLIER, "ZZ-PAY-1", "123.00", "23.00");
	}

	@After
	public void tidy() throws Exception
	{
		// The screens are closed before the supplier's rows are tidied, so the next test opens
		// fresh ones.
		PurchaseScreens.closeAll();
		PurchaseScreens.tidy(SUPPLIER);
	}

	/** The payment of the whole invoice through the screen; returns the payment's ledger serial. */
	private static String pay() throws Exception
	{
		JInternalFrame screen = PurchaseScreens.open(new SupplierPaymentsAction());
		assertTrue(screen instanceof ifrmSupplierPayment);
		JComboBox<?> banks = PurchaseScreens.field(screen, "cboBankAccount");
		// Combo and table changes run on the event dispatch thread, and invokeAndWait blocks until
		// they are done. If several items start with T7PBANK, the last one stays selected; if none
		// does, the selection is left as it was.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < banks.getItemCount(); i++)
				if (banks.getItemAt(i).toString().startsWith("T7PBANK"))
					banks.setSelectedIndex(i);
		});
		JTextComponent supplier = null;
		// The supplier field is found by component name and must be showing, because the content
		// pane may hold more than one field with that name. The last showing match wins.
		for (JTextField f : PurchaseScreens.all(screen.getContentPane(), JTextField.class))
			if ("BEANSUPP_TXT".equals(f.getName()) && f.isShowing())
				supplier = f;
		PurchaseScreens.type(supplier, SUPPLIER);
		JTable transactions = PurchaseScreens.field(screen, "tblTransactions");
		// Typing the code must list exactly the one invoice from data(), because the allocation
		// below writes into row 0.
		assertEquals("the supplier's outstanding invoice is listed", 1, transactions.getRowCount());
		PurchaseScreens.type((JTextField) PurchaseScreens.field(PurchaseScreens.field(screen, "calcCurrency"), "enteredValue"), "123.00");
		PurchaseScreens.type((JTextField) PurchaseScreens.field(screen, "txtReference"), "ZZCHQ1");
		// The column is looked up by its header, so the right cell is still found if the columns
		// move. Swing throws if no column has that header.
		int allocation = transactions.getColumnModel().getColumnIndex("Allocation");
		// Allocating the full 123.00 to row 0 matches the amount typed above, which the later
		// checks expect to leave the invoice's os at 0.00.
		SwingUtilities.invokeAndWait(() -> transactions.setValueAt(new BigDecimal("123.00"), 0, allocation));
		// Next Payment must come before Finish, so the payment is added before the batch is
		// processed.
		PurchaseScreens.click(screen, "Next Payment");
		PurchaseScreens.click(screen, "Finish");
		// The serial comes back as text, so the tests can splice it straight into their queries.
		return string("select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 12");
	}

	@Test
	public void paymentPaysTheInvoiceAndPosts() throws Exception
	{
		String payment = pay();
		assertNotNull("the payment is in the ledger", payment);
		assertEquals("-123.00", string("select amount from pledger where ser = " + payment));
		assertEquals("ZZCHQ1", string("select trim(ref) from pledger where ser = " + payment));
		// The typ 2 row is the invoice, and its os must fall to 0.00 once the payment is fully
		// allocated.
		assertEquals("0.00", string("select os from pledger where supplier = '" + SUPPLIER + "' and typ = 2"));
		assertEquals("0.00", string("select balance from supplier where cod = '" + SUPPLIER + "'"));
		// The bank account carries the whole payment, negative: -123.00.
		assertEquals("-123.00", string("select sum(amount) from nltrans where cod = 'T7PBANK'"));
		// the invoice's credit and the payment's debit to the creditors control
		assertEquals("0.00", string("select sum(amount) from nltrans where cod = 'T7PCRED'"));
	}

	@Test
	public void chequeWizardPrintsTheChequeAndHistoryFindsIt() throws Exception
	{
		String payment = pay();
		PurchaseScreens.closeAll();
		// This is read after the payment is processed and before the wizard runs, so it is the
		// number the wizard starts from.
		int next = Integer.parseInt(string("select next_cheque_number from cheque_print_ctl where nsuk = 1"));

		JInternalFrame wizard = PurchaseScreens.open(new ChequeWizardAction());
		PurchaseScreens.click(wizard, "Search");
		// The first table in the wizard's content pane holds the search results, and column 0
		// holds the supplier code.
		JTable found = PurchaseScreens.all(wizard.getContentPane(), JTable.class).get(0);
		boolean listed = false;
		for (int r = 0; r < found.getRowCount(); r++)
			listed |= SUPPLIER.equals(found.getValueAt(r, 0));
		assertTrue("the unprinted payment is found", listed);
		// Two Next > steps bring the wizard to its run, which must ask a question answered Yes
		// before it numbers the cheques.
		PurchaseScreens.click(wizard, "Next >");
		PurchaseScreens.click(wizard, "Next >");
		assertNotNull("the run asks before it numbers the cheques", PurchaseScreens.answer("Yes"));
		// Polls up to 40 times, 250 ms apart (about 10 seconds), until a cheque_history row for
		// this payment appears.
		for (int i = 0; i < 40 && string("select count(*) from cheque_history where pledger_id = " + payment).equals("0"); i++)
			Thread.sleep(250);
		PurchaseScreens.idle();
		PurchaseScreens.click(wizard, "Finish");

		String number = string("select d.cheque_number from cheque_hist_det d join cheque_history h on h.nsuk = d.cheque_history_id where h.pledger_id = " + payment);
		assertNotNull("the cheque is recorded", number);
		// The test accepts any number at or above the one read before the run, not only an exact
		// match.
		assertTrue(Integer.parseInt(number) >= next);
		// The payment's reference becomes the cheque number padded to six digits, e.g. 42 becomes
		// 000042.
		assertEquals("the payment takes the cheque number", String.format("%06d", Integer.parseInt(number)), string("select trim(ref) from pledger where ser = " + payment));
		// The control then holds one past the number used, e.g. 43 after 42.
		assertEquals(String.valueOf(Integer.parseInt(number) + 1), string("select next_cheque_number from cheque_print_ctl where nsuk = 1"));

		JInternalFrame history = PurchaseScreens.open(new ChequeHistoryAction());
		// Unlike pay(), this types into every BEANSUPP_TXT field, whether it is showing or not.
		for (JTextField f : PurchaseScreens.all(history.getContentPane(), JTextField.class))
			if ("BEANSUPP_TXT".equals(f.getName()))
				PurchaseScreens.type(f, SUPPLIER);
		PurchaseScreens.click(history, "Search");
		// A fixed one-second wait and then idle() give the search time to fill the table before
		// its rows are counted.
		Thread.sleep(1000);
		PurchaseScreens.idle();
		JTable rows = PurchaseScreens.all(history.getContentPane(), JTable.class).get(0);
		assertEquals("cheque history lists the cheque", 1, rows.getRowCount());
	}
}
