package ie.galrirel.accounts.purchasesUI;

import static ie.galrirel.accounts.purchasesUI.PurchaseScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.purchases.ProcessPassInvoices;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PLPaymentType;
import ie.galrirel.action.purchases.procedures.AdHocRemittancesAction;
import ie.galrirel.action.purchases.procedures.remittance.SpecificAdHocRemittancesAction;
import ie.galrirel.action.purchases.procedures.RemittanceAction;
import ie.galrirel.action.purchases.procedures.SupplierPaymentsAction;
import ie.galrirel.beans.BeanPaymentMethodCombo;
import ie.galrirel.beans.beanDatePicker;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Remittances run (the menu's screen) with the Banklink CSV bank file format: the supplier's
 * passed invoice is paid by EFT, the file is written and moved to the folder chosen at the bank
 * file step. The payment arrives on the invoice's date, today, a same-day transfer, so the file
 * asks whether to move the date on: Yes writes tomorrow's date, No keeps today's. An ad hoc run
 * files an EFT payment entered on Supplier Payments, and a specific ad hoc run regenerates the
 * file of the payments entered with its reference. Runs under Xvfb (a display is needed).
 */
public class RemittanceBanklinkScreenTest
{
	/**
	 * Test-only code; data() and tidy() clear its rows before and after each test, so a failed run
	 * leaves nothing that breaks the next one.
	 */
	private static final String SUPPLIER = "ZZBLK1";
	private String savedFormat;
	private File folder;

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
		Helper.executeUpdate("insert into supplier_terms (cod, payment_method, on_remittance, credit_period, bank_ac_num, bank_sorting_code) values ('"
			+ SUPPLIER + "', 'E', 'Y', 0, '12345678', '990001')");
		Helper.executeUpdate("delete from eft_control");
		// Only this control row exists during the test. next_file_num 61 names the file
		// EFT000061.txt, and a run that takes a number leaves 62.
		Helper.executeUpdate("insert into eft_control (next_file_num, next_vol_num, bank_user_name, bank_sort_code, bank_ac_num) values (61, 1, 'Our Company', '990001', '87654321')");
		// The current row 250 is kept so tidy() can put it back. Null means there was no row, and
		// then tidy() leaves none.
		savedFormat = string("select set from sys_config where num = 250");
		Helper.executeUpdate("delete from sys_config where num = 250");
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (250, 1, 'EFT file format')");
		// Without clearing the cache, the screens could still read the row 250 that was there
		// before the test.
		SystemConfiguration.getET().clearCache();
		PurchaseLedger invoice = PurchaseScreens.invoice(SUPPLIER, "ZZ-BLK-1", "246.00", "46.00");
		// passed for payment, as the invoice dialog's tick does; only passed invoices are remitted
		new ProcessPassInvoices(invoice, true).runProcess();
		// Each test gets a fresh folder, so the file found there can only come from this run.
		folder = Files.createTempDirectory("banklink").toFile();
	}

	@After
	public void tidy() throws Exception
	{
		PurchaseScreens.closeAll();
		PurchaseScreens.tidy(SUPPLIER);
		Helper.executeUpdate("delete from eft_control");
		Helper.executeUpdate("delete from sys_config where num = 250");
		// Restores row 250 only if it existed before the test.
		if (savedFormat != null)
			Helper.executeUpdate("insert into sys_config (num, set, nam) values (250, " + savedFormat + ", 'EFT file format')");
		SystemConfiguration.getET().clearCache();
		// Null when data() failed before creating the folder; there is nothing to remove then.
		if (folder == null)
			return;
		// The files go first because File.delete does not remove a directory that still holds
		// files.
		for (File f : folder.listFiles())
			f.delete();
		folder.delete();
	}

	/** The bank file step: picks the folder the file goes to, runs the wizard to its end and returns the file's text. */
	private String bankFile(JInternalFrame screen) throws Exception
	{
		// 61 is the next_file_num set in data(), zero-padded to six digits.
		return bankFile(screen, "EFT000061.txt");
	}

	private String bankFile(JInternalFrame screen, String name) throws Exception
	{
		PurchaseScreens.click(screen, "Select Path to Create Class In");
		// The path button opens the chooser in a modal dialog, so the test finds it among the
		// showing windows. It sets the folder on the event thread because Swing components must be
		// changed there.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof Dialog)
				for (JFileChooser chooser : PurchaseScreens.all((Container) w, JFileChooser.class))
					SwingUtilities.invokeAndWait(() -> {
						chooser.setSelectedFile(folder);
						chooser.approveSelection();
					});
		PurchaseScreens.idle();
		PurchaseScreens.click(screen, "Next");
		PurchaseScreens.click(screen, "Next");
		PurchaseScreens.click(screen, "Finish");
		File file = new File(folder, name);
		assertTrue("the bank file is in the chosen folder", file.isFile());
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Runs the remittance to the end, answering the same-day question; returns the file's text. */
	private String remit(String answer) throws Exception
	{
		JInternalFrame screen = PurchaseScreens.open(new RemittanceAction());
		beanDatePicker cutOff = PurchaseScreens.field(screen, "beanStep1PriorToDate");
		// The cut-off is one day (86,400,000 ms) ahead, so the invoice dated today falls before it
		// and is selected.
		SwingUtilities.invokeAndWait(() -> cutOff.setDate(new Date(System.currentTimeMillis() + 86400000L)));
		PurchaseScreens.click(screen, "Next");
		// Only the one passed invoice is selected, so the total is its 246.00.
		assertEquals("246.00", ((javax.swing.JTextField) PurchaseScreens.field(screen, "txtTotal2")).getText());
		PurchaseScreens.click(screen, "Next");
		// The question comes before the bank file step. The assertion checks that the answered
		// message was the same-day one and not some other prompt.
		String question = PurchaseScreens.answer(answer);
		assertTrue(question, question != null && question.contains("same day transfer"));
		PurchaseScreens.idle();
		// the bank file step: the folder the file goes to
		return bankFile(screen);
	}

	@Test
	public void yesMovesTheSameDayTransferOn() throws Exception
	{
		String csv = remit("Yes");
		// Same ddMMyyyy form as the file's date field; Yes moves today's date on by one day.
		String tomorrow = new SimpleDateFormat("ddMMyyyy").format(new Date(System.currentTimeMillis() + 86400000L));
		assertTrue(csv, csv.contains(",246.00,," + tomorrow + ","));
		// Our sort code 990001 followed by our account 87654321, both from eft_control.
		assertTrue(csv, csv.contains("99000187654321"));
		assertTrue(csv, csv.contains("12345678"));
		assertEquals("0.00", string("select os from pledger where supplier = '" + SUPPLIER + "' and typ = 2"));
		// The payment takes the file's name as its reference.
		assertEquals("EFT000061", string("select trim(ref) from pledger where supplier = '" + SUPPLIER + "' and typ > 10"));
		assertEquals("0.00", string("select balance from supplier where cod = '" + SUPPLIER + "'"));
		// The run used file number 61, so the control record moved on to 62.
		assertEquals("62", string("select next_file_num from eft_control"));
	}

	/**
	 * Ad Hoc Remittances: a payment entered by EFT on Supplier Payments goes into the next bank
	 * file, and is marked processed.
	 */
	/** A payment of the invoice by EFT with the reference, entered on Supplier Payments. */
	private static void eftPayment(String reference) throws Exception
	{
		JInternalFrame payments = PurchaseScreens.open(new SupplierPaymentsAction());
		// More than one BEANSUPP_TXT field can exist; only the showing one takes the code.
		for (JTextField f : PurchaseScreens.all(payments.getContentPane(), JTextField.class))
			if ("BEANSUPP_TXT".equals(f.getName()) && f.isShowing())
				PurchaseScreens.type(f, SUPPLIER);
		PurchaseScreens.type((JTextField) PurchaseScreens.field(PurchaseScreens.field(payments, "calcCurrency"), "enteredValue"), "246.00");
		PurchaseScreens.type((JTextField) PurchaseScreens.field(payments, "txtReference"), reference);
		BeanPaymentMethodCombo method = PurchaseScreens.field(payments, "beanPaymentMethod");
		SwingUtilities.invokeAndWait(() -> method.setSelectedPaymentType(PLPaymentType.EFT));
		JTable transactions = PurchaseScreens.field(payments, "tblTransactions");
		int allocation = transactions.getColumnModel().getColumnIndex("Allocation");
		SwingUtilities.invokeAndWait(() -> transactions.setValueAt(new BigDecimal("246.00"), 0, allocation));
		PurchaseScreens.click(payments, "Next Payment");
		PurchaseScreens.click(payments, "Finish");
		// Before any remittance run the EFT payment (typ 16) is still unprocessed.
		assertEquals("0", string("select payment_processed from pledger where supplier = '" + SUPPLIER + "' and typ = 16"));
		// Closes Supplier Payments so the remittance screen opens on its own.
		PurchaseScreens.closeAll();
	}

	@Test
	public void adHocRemittanceFilesTheEftPayment() throws Exception
	{
		eftPayment("ZZEFT1");

		JInternalFrame screen = PurchaseScreens.open(new AdHocRemittancesAction());
		String csv = bankFile(screen);
		assertTrue(csv, csv.contains(",246.00,,"));
		assertTrue(csv, csv.contains("12345678"));
		assertEquals("1", string("select payment_processed from pledger where supplier = '" + SUPPLIER + "' and typ = 16"));
		// An ad hoc run also takes the next file number, 61 to 62.
		assertEquals("62", string("select next_file_num from eft_control"));
	}

	/**
	 * Specific Ad Hoc Remittances: the bank file number asked for (70) regenerates the file of the
	 * EFT payments entered with that file's reference (EFT000070).
	 */
	@Test
	public void specificAdHocRemittanceFilesThePaymentsOfItsReference() throws Exception
	{
		eftPayment("EFT000070");
		SpecificAdHocRemittancesAction action = new SpecificAdHocRemittancesAction();
		// Run later on the event thread because the action opens a modal dialog, which would
		// otherwise block the test thread.
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(new Object(), 0, "menu")));
		Window ask = null;
		// Waits up to 40 × 250 ms = 10 s for the file number dialog.
		for (int i = 0; i < 40 && ask == null; i++)
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof DlgBankFileRef)
					ask = w;
			Thread.sleep(250);
		}
		PurchaseScreens.enter((javax.swing.JFormattedTextField) PurchaseScreens.field(ask, "ftxBankRefNumber"), "70");
		javax.swing.JButton ok = PurchaseScreens.field(ask, "btnUpdate");
		// Clicked later, since closing the modal dialog and opening the screen both happen on the
		// event thread.
		SwingUtilities.invokeLater(() -> ok.doClick(0));
		JInternalFrame screen = null;
		// Polls up to 10 s for the remittance frame to appear on the desktop.
		for (int i = 0; i < 40 && screen == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : ie.galrirel.JData.HelperSwing.getDesktop().getAllFrames())
				if (f instanceof ifrmRemittance)
					screen = f;
		}
		String csv = bankFile(screen, "EFT000070.txt");
		assertTrue(csv, csv.contains(",246.00,,"));
		assertTrue(csv, csv.contains("12345678"));
		assertEquals("1", string("select payment_processed from pledger where supplier = '" + SUPPLIER + "' and typ = 16"));
		// The number was typed in, so the control record keeps the 61 set in data().
		assertEquals("the file number is not taken from the control record", "61", string("select next_file_num from eft_control"));
	}

	@Test
	public void noKeepsTheSameDayTransfer() throws Exception
	{
		String csv = remit("No");
		// No question-moving here, so the date must be the day the test runs.
		String today = new SimpleDateFormat("ddMMyyyy").format(new Date());
		assertTrue(csv, csv.contains(",246.00,," + today + ","));
	}
}
