package ie.torletec.cheque;

import static ie.torletec.cheque.ChequeTestData.BANK;
import static ie.torletec.cheque.ChequeTestData.SUPPLIER;
import static ie.torletec.cheque.ChequeTestData.all;
import static ie.torletec.cheque.ChequeTestData.amount;
import static ie.torletec.cheque.ChequeTestData.answerUntil;
import static ie.torletec.cheque.ChequeTestData.click;
import static ie.torletec.cheque.ChequeTestData.string;
import static ie.torletec.cheque.ChequeTestData.text;
import static ie.torletec.cheque.ChequeTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.cheque.data.ChequeStatus;
import ie.torletec.cheque.wizard.ChequeWizard;
import ie.torletec.cheque.wizard.ui.ChequeWizardIFrame;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cheque wizard as its menu item opens it (ChequeWizardAction loads ChequeWizardIFrame): the
 * search row shows whole at the frame's size, the search finds the supplier's cheque payment of the
 * day, the cheque numbers step generates the run (the payment and its bank posting take the cheque
 * number, the history records the print, the control record the next number), and Finish prints
 * the cheque with its remittance and closes the wizard.
 */
public class ChequeWizardTest
{
	@BeforeClass
	public static void connect()
	{
		// Skipped, not failed, when no display is available.
		Assume.assumeFalse("the wizard is a screen (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		ChequeTestData.connect();
	}

	/**
	 * Runs after each test, even one that fails.
	 */
	@After
	public void tidy()
	{
		ChequeTestData.tidy();
	}

	@Test
	public void wizardNumbersPostsAndPrintsTheChequeOfAPayment() throws Exception
	{
		ChequeTestData.data();
		ChequeTestData.invoice("ZZ-CQ-1");
		ChequeTestData.payment("123.00", "PAY1");
		// The ser of the supplier's typ 12 row, which the search must find.
		String ser = string("select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 12");

		// on a desktop, as the main window shows it
		final ChequeWizardIFrame[] f = new ChequeWizardIFrame[1];
		final JFrame window = new JFrame();
		// Built on the event thread; invokeAndWait makes sure f[0] is set before it is read.
		SwingUtilities.invokeAndWait(() -> {
			JDesktopPane desktop = new JDesktopPane();
			window.setContentPane(desktop);
			window.setSize(1200, 900);
			f[0] = new ChequeWizardIFrame();
			desktop.add(f[0]);
			window.setVisible(true);
			f[0].setVisible(true);
		});
		ChequeWizardIFrame frame = f[0];
		ChequeWizard wizard = (ChequeWizard) frame.getWizard();

		// step 1: payments of the day not yet printed; the search row shows whole at the frame's size
		for (AbstractButton b : all(frame, AbstractButton.class))
			if ("Search".equals(b.getText()) || b instanceof JCheckBox)
				assertTrue(b.getText() + " within its row", b.getY() + b.getHeight() <= b.getParent().getHeight());
		click(frame, "Search");
		assertTrue("the payment is found", waitFor(() -> wizard.getPurchaseLedgers().size() == 1));
		assertEquals(ser, String.valueOf(wizard.getPurchaseLedgers().iterator().next().getSer()));
		click(frame, "Next >");
		assertTrue(waitFor(() -> wizard.getCurrentStep() == 1));

		// step 2: the first cheque number of a new control is 1; the run is generated on Yes
		assertEquals(1, wizard.getNextCheque());
		click(frame, "Next >");
		// Every box that shows before step 2 is answered Yes; exactly one is expected.
		List<String> asked = answerUntil("Yes", () -> wizard.getCurrentStep() == 2);
		assertEquals(2, wizard.getCurrentStep());
		assertEquals("only the generation is asked about: " + asked, 1, asked.size());

		// The payment's reference becomes the first cheque number, six digits wide.
		assertEquals("000001", string("select ref from pledger where ser = " + ser));
		// The amount is unchanged, and the 123.00 payment clears the 123.00 invoice, leaving a
		// balance of 0.
		assertEquals(0, new BigDecimal("-123.00").compareTo(amount("select amount from pledger where ser = " + ser)));
		assertEquals(0, BigDecimal.ZERO.compareTo(amount("select balance from supplier where cod = '" + SUPPLIER + "'")));
		assertEquals("1 1 " + ChequeStatus.VALID.code + " " + SystemInfo.getOperator().getCod(),
			string("select ch.print_count || ' ' || d.cheque_number || ' ' || d.cheque_status || ' ' || d.printed_by from cheque_history ch"
				+ " join cheque_hist_det d on d.cheque_history_id = ch.nsuk where ch.pledger_id = " + ser));
		// the bank posting of the payment takes the cheque number; the creditors posting keeps its own
		assertEquals("000001", string("select n.ref from nltrans n join plnlxref x on x.nltrans = n.trans_no where x.pledger = " + ser));
		assertEquals(0, new BigDecimal("-123.00").compareTo(amount("select sum(amount) from nltrans where cod = '" + BANK + "'")));
		assertEquals(SUPPLIER, string("select ref from nltrans where cod = 'TQCRED' and amount > 0"));
		// One cheque taken from 1 leaves 2 as the next number.
		assertEquals("2", string("select next_cheque_number from cheque_print_ctl where nsuk = 1"));

		// the cheque printed: its remittance lists the invoice paid, the amount in words
		assertEquals(1, wizard.getChequeRun().getCheques().size());
		Cheque cheque = (Cheque) wizard.getChequeRun().getCheques().iterator().next();
		// Compiled before the filled print is read.
		cheque.compileReport();
		String report = text(cheque.getJasperPrint());
		// The words of 123.00 are checked as the report lays them out, one field each.
		for (String s : new String[] { "|000001|", "|Cheque test supplier|", "|1 Main Street|", "|ZZ-CQ-1|", "|SUP-ZZ-CQ-1|", "|One|", "|Two|", "|Three 00|" })
			assertTrue(s + " in " + report, report.contains(s));

		click(frame, "Finish");
		assertTrue("the wizard closes after printing", waitFor(() -> !frame.isDisplayable()));
		// No second finish once the run has printed.
		assertFalse(wizard.isFinishAllowed());
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}

	/**
	 * Purchases > Cheques > Cheque Wizard from the program's start: of a cheque payment and a
	 * payment entered as Manual, the search finds only the cheque one.
	 */
	@Test
	public void wizardFromTheMenuLeavesManualPaymentsAlone() throws Exception
	{
		ChequeTestData.data();
		ChequeTestData.invoice("ZZ-CQ-1");
		ChequeTestData.payment("100.00", "PAY1");
		ChequeTestData.payment("23.00", "MAN1", ie.galrirel.accounts.purchases.PLPaymentType.MANUAL);
		String ser = string("select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 12 and ref = 'PAY1'");

		ie.galrirel.accounts.salesUI.SalesGui.clickMenu("PURCHASES", "ie.torletec.cheque.action.ChequeWizardAction");
		ChequeWizardIFrame frame = null;
		// Up to 80 × 250 ms = 20 s for the menu to open the frame.
		for (int i = 0; i < 80 && frame == null; i++)
		{
			Thread.sleep(250);
			for (javax.swing.JInternalFrame f : ie.galrirel.accounts.salesUI.SalesGui.desktop().getAllFrames())
				if (f instanceof ChequeWizardIFrame && f.isVisible())
					frame = (ChequeWizardIFrame) f;
		}
		ChequeWizard wizard = (ChequeWizard) frame.getWizard();
		click(frame, "Search");
		assertTrue("the search ran", waitFor(() -> wizard.getPurchaseLedgers().size() > 0));
		// waitFor returns at the first row found; the pause lets the search add any others before
		// the count is checked.
		Thread.sleep(500);
		assertEquals(1, wizard.getPurchaseLedgers().size());
		assertEquals(ser, String.valueOf(wizard.getPurchaseLedgers().iterator().next().getSer()));
		ie.galrirel.accounts.salesUI.SalesGui.close(frame);
	}
}
