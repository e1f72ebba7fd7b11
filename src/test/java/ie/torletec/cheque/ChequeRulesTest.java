/*
 * Checks the rules behind the cheque wizard and history, each test building its own supplier rows
 * through ChequeTestData and leaving tidy() to remove them. select() drives ProcessSelectPayments
 * as the wizard's search does and waits for its background result. run() prints one payment with a
 * PurchaseLedgerChequeRun from a given number. The other tests check what that run writes to
 * pledger, cheque_history, cheque_hist_det, nltrans and cheque_print_ctl, or open the wizard and
 * history frames on the event thread and answer their messages.
 */
package ie.torletec.cheque;

import static ie.torletec.cheque.ChequeTestData.SUPPLIER;
import static ie.torletec.cheque.ChequeTestData.all;
import static ie.torletec.cheque.ChequeTestData.answer;
import static ie.torletec.cheque.ChequeTestData.answerUntil;
import static ie.torletec.cheque.ChequeTestData.click;
import static ie.torletec.cheque.ChequeTestData.string;
import static ie.torletec.cheque.ChequeTestData.text;
import static ie.torletec.cheque.ChequeTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.PLTransType;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.common.ApplicationException;
import ie.torletec.cheque.data.ChequeStatus;
import ie.galrirel.beans.beanDatePicker;
import ie.torletec.cheque.ui.ChequeHistoryIFrame;
import ie.torletec.cheque.wizard.ChequeWizard;
import ie.torletec.cheque.wizard.ui.ChequeWizardIFrame;
import ie.torletec.cheque.wizard.ui.ChequeWizardStep2Panel;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the cheque wizard and the history rest on: the payment search's filters and its
 * leaving out of printed cheques; a reprint voiding the earlier cheque; the control record carrying
 * the next number to the next wizard; the run's refusals; the cheque numbers step's answers; a
 * wizard over payments handed to it; the history's dates and its unknown operator; the remittance
 * of an unallocated payment.
 */
public class ChequeRulesTest
{
	@BeforeClass
	public static void connect()
	{
		Assume.assumeFalse("the wizard steps are screens (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		ChequeTestData.connect();
	}

	@After
	public void tidy()
	{
		ChequeTestData.tidy();
	}

	/**
	 * The operating date moved by offset days. Calendar carries over month ends, so day(1) on the
	 * 31st gives the 1st of the next month.
	 */
	private static Date day(int offset)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(SystemInfo.getOperatingDate());
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.getTime();
	}

	/** The payment search's results for the type, dates and leaving out printed cheques. */
	private static List<PurchaseLedger> select(int type, Date from, Date to, boolean ignore) throws Exception
	{
		ProcessSelectPayments process = new ProcessSelectPayments();
		process.setType(PLTransType.findbyPK((short) type));
		process.setFrom(from);
		process.setTo(to);
		process.setIgnore(ignore);
		// the search runs in the background and refills the list; a marker shows when it has
		process.getData().add(null);
		process.execute();
		// Waits until execute has replaced the list's contents, which it has once the null marker
		// is gone.
		assertTrue(waitFor(() -> !process.getData().contains(null)));
		List<PurchaseLedger> found = new ArrayList<PurchaseLedger>();
		// Every element left after the refill is a PurchaseLedger.
		for (Object o : process.getData())
			found.add((PurchaseLedger) o);
		return found;
	}

	private static void run(PurchaseLedger payment, int starting)
	{
		PurchaseLedgerChequeRun run = new PurchaseLedgerChequeRun();
		// setEntries gets a modifiable ArrayList holding the one payment, not the fixed-size
		// singleton list.
		run.setEntries(new ArrayList<PurchaseLedger>(Collections.singletonList(payment)));
		run.setStarting(starting);
		run.process();
	}

	@Test
	public void searchFiltersByTypeAndDateAndLeavesOutPrintedCheques() throws Exception
	{
		ChequeTestData.data();
		ChequeTestData.invoice("ZZ-CQ-1");
		ChequeTestData.payment("123.00", "PAY1");
		Date today = SystemInfo.getOperatingDate();

		// Type 12 finds the payment and type 2 the invoice, both dated on the operating date.
		List<PurchaseLedger> payments = select(12, today, today, true);
		assertEquals(1, payments.size());
		assertEquals(SUPPLIER, payments.get(0).getSupplier());
		assertEquals(12, payments.get(0).getTyp());
		List<PurchaseLedger> invoices = select(2, today, today, true);
		assertEquals(1, invoices.size());
		assertEquals("ZZ-CQ-1", invoices.get(0).getRef());
		assertTrue("the day after finds nothing", select(12, day(1), day(1), true).isEmpty());

		// After the payment is printed as cheque 7, ignore=true drops it and ignore=false still
		// finds it.
		run(payments.get(0), 7);
		assertTrue("a printed cheque is left out", select(12, today, today, true).isEmpty());
		assertEquals("unless printed ones are asked for", 1, select(12, today, today, false).size());
	}

	@Test
	public void reprintVoidsTheEarlierChequeAndTakesTheNewNumber() throws Exception
	{
		PurchaseLedger payment = ChequeHistoryTest.printedCheque();
		int ser = payment.getSer();

		// A fresh load of the same ledger row is printed again from 500.
		run(PurchaseLedger.findbyPK(ser), 500);

		assertEquals("000500", string("select ref from pledger where ser = " + ser));
		// The reprint adds to the one history row rather than making another.
		assertEquals("2", string("select print_count from cheque_history where pledger_id = " + ser));
		// One detail row per print, ordered by number: 7 is now void and 500 is valid.
		assertEquals("7 " + ChequeStatus.VOID.code + "; 500 " + ChequeStatus.VALID.code,
			string("select string_agg(d.cheque_number || ' ' || d.cheque_status, '; ' order by d.cheque_number) from cheque_hist_det d"
				+ " join cheque_history ch on ch.nsuk = d.cheque_history_id where ch.pledger_id = " + ser));
		// The nominal transaction linked through plnlxref takes the new reference too.
		assertEquals("000500", string("select n.ref from nltrans n join plnlxref x on x.nltrans = n.trans_no where x.pledger = " + ser));
		// 500 + 1.
		assertEquals("501", string("select next_cheque_number from cheque_print_ctl where nsuk = 1"));
	}

	@Test
	public void controlRecordCarriesTheNextNumberToTheNextWizard() throws Exception
	{
		// the table's serial has moved on (control rows made and removed before)
		Helper.killResultSetandStatement(Helper.executeQuery("select setval(pg_get_serial_sequence('cheque_print_ctl', 'nsuk'), 40)"));
		// With the serial moved to 40, an insert taking the default key would get 41. Finding the
		// control at nsuk 1 holding 8 (7 + 1) shows that the run keeps its row at key 1.
		ChequeHistoryTest.printedCheque();

		assertEquals("8", string("select next_cheque_number from cheque_print_ctl where nsuk = 1"));
		final ChequeWizard[] wizard = new ChequeWizard[1];
		// The wizard is built on the event thread and reads its next number from that control row.
		SwingUtilities.invokeAndWait(() -> wizard[0] = new ChequeWizard());
		assertEquals(8, wizard[0].getNextCheque());
		assertEquals(8, wizard[0].getChequeRun().getStarting());
	}

	@Test
	public void runRefusesNoPaymentsAndNoStartingNumber() throws Exception
	{
		ChequeTestData.data();
		ChequeTestData.invoice("ZZ-CQ-1");
		ChequeTestData.payment("123.00", "PAY1");
		PurchaseLedger payment = PurchaseLedger.findbyPK(Integer.valueOf(string(
			"select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 12")));

		// No entries are set, which is the first refusal.
		PurchaseLedgerChequeRun run = new PurchaseLedgerChequeRun();
		run.setStarting(1);
		try
		{
			run.process();
			fail("no payments");
		}
		catch (ApplicationException e)
		{
			assertEquals("Nothing to process!", e.getMessage());
		}
		try
		{
			// A starting number of 0 is refused.
			run(payment, 0);
			fail("no starting number");
		}
		catch (ApplicationException e)
		{
			assertEquals("Invalid start cheque number!", e.getMessage());
		}
		// Neither refusal wrote anything: the reference is still PAY1, and there is no history row
		// and no control row at all.
		assertEquals("PAY1", string("select ref from pledger where ser = " + payment.getSer()));
		assertNull(string("select nsuk from cheque_history where pledger_id = " + payment.getSer()));
		assertNull(string("select nsuk from cheque_print_ctl"));
	}

	@Test
	public void chequeNumbersStepChecksTheNumberAndAsksBeforeGenerating() throws Exception
	{
		ChequeTestData.data();
		ChequeTestData.invoice("ZZ-CQ-1");
		ChequeTestData.payment("123.00", "PAY1");
		String ser = string("select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 12");

		final ChequeWizardIFrame[] f = new ChequeWizardIFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			f[0] = new ChequeWizardIFrame();
			f[0].setVisible(true);
		});
		ChequeWizardIFrame frame = f[0];
		ChequeWizard wizard = (ChequeWizard) frame.getWizard();
		// Search with the frame's own filters finds the one payment.
		click(frame, "Search");
		assertTrue(waitFor(() -> wizard.getPurchaseLedgers().size() == 1));
		click(frame, "Next >");
		// Steps count from 0, so step 1 is the cheque numbers step.
		assertTrue(waitFor(() -> wizard.getCurrentStep() == 1));
		ChequeWizardStep2Panel panel = all(frame, ChequeWizardStep2Panel.class).get(0);
		// The first text field of the step is the next cheque number.
		JTextField next = all(panel, JTextField.class).get(0);
		List<JLabel> labels = all(panel, JLabel.class);
		// The step's last label shows the last cheque number of the run.
		JLabel last = labels.get(labels.size() - 1);

		// text that is no number: an error, and the control's number is back
		SwingUtilities.invokeLater(() -> {
			next.setText("abc");
			next.postActionEvent();
		});
		assertTrue(waitFor(() -> "abc".equals(next.getText())));
		// Answering the error puts back the control's number, 1 here since no run has written a
		// control row.
		List<String> errors = answerUntil("OK", () -> "1".equals(next.getText()));
		assertEquals(Collections.singletonList("Invalid next cheque number!"), errors);
		assertEquals(1, wizard.getNextCheque());

		// A valid number raises no message, so invokeAndWait can't block.
		SwingUtilities.invokeAndWait(() -> {
			next.setText("300");
			next.postActionEvent();
		});
		assertEquals(300, wizard.getNextCheque());
		// With one cheque, the last number is 300 + 1 - 1.
		assertEquals("one cheque: the last number is the next", "300", last.getText());

		// No to the question about the changed number: the step stays and nothing is written
		click(frame, "Next >");
		// answer gives the texts of the messages it answered; there is just one.
		List<String> asked = answer("No", 1);
		assertEquals(1, asked.size());
		assertTrue(asked.get(0), asked.get(0).startsWith("Changing the next cheque number"));
		assertEquals(1, wizard.getCurrentStep());
		assertEquals("PAY1", string("select ref from pledger where ser = " + ser));
		assertNull(string("select nsuk from cheque_history where pledger_id = " + ser));

		// Yes to both: the run starts at 300 and the control moves on
		click(frame, "Next >");
		// Two questions are each answered Yes until the wizard reaches step 2, after the run has
		// been written.
		asked = answerUntil("Yes", () -> wizard.getCurrentStep() == 2);
		assertEquals(2, asked.size());
		// The one payment takes 300, and the control moves on to 301.
		assertEquals("000300", string("select ref from pledger where ser = " + ser));
		assertEquals("301", string("select next_cheque_number from cheque_print_ctl where nsuk = 1"));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void historyFiltersByDateAndShowsAnUnknownOperator() throws Exception
	{
		PurchaseLedger payment = ChequeHistoryTest.printedCheque();
		// Marks the printed detail as printed by operator 999, which the history is expected to
		// show as Unknown.
		Helper.executeUpdate("update cheque_hist_det set printed_by = 999 where cheque_history_id = (select nsuk from cheque_history where pledger_id = "
			+ payment.getSer() + ")");

		final ChequeHistoryIFrame[] f = new ChequeHistoryIFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			f[0] = new ChequeHistoryIFrame();
			f[0].setVisible(true);
		});
		ChequeHistoryIFrame frame = f[0];
		JTable table = all(frame, JTable.class).get(0);
		List<beanDatePicker> dates = all(frame, beanDatePicker.class);

		// the dates between which the payments were made: from the day after finds nothing
		SwingUtilities.invokeAndWait(() -> dates.get(0).setDate(day(1)));
		click(frame, "Search");
		// An empty table can't be told apart from a search that hasn't finished, so a fixed pause
		// is used instead of polling.
		Thread.sleep(1500);
		assertEquals(0, table.getRowCount());

		SwingUtilities.invokeAndWait(() -> {
			// From the day before to the operating date takes in the payment.
			dates.get(0).setDate(day(-1));
			dates.get(1).setDate(day(0));
		});
		click(frame, "Search");
		assertTrue(waitFor(() -> table.getRowCount() == 1));
		// Column 5 holds the cheque number as printed by printedCheque.
		assertEquals("000007", table.getValueAt(0, 5));
		assertEquals("an operator no longer there", "Unknown", table.getValueAt(0, 8));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void wizardOverGivenPaymentsGoesOnToTheChequeNumbers() throws Exception
	{
		ChequeTestData.data();
		ChequeTestData.invoice("ZZ-CQ-1");
		ChequeTestData.payment("123.00", "PAY1");
		PurchaseLedger payment = PurchaseLedger.findbyPK(Integer.valueOf(string(
			"select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 12")));

		// as the supplier payments screen hands its batch's payments on
		final ChequeWizardIFrame[] f = new ChequeWizardIFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			// Built with the payments handed to it, the wizard needs no search, and next() on the
			// event thread moves it on to the cheque numbers step.
			f[0] = new ChequeWizardIFrame(Collections.singletonList(payment));
			f[0].getWizard().next();
		});
		ChequeWizard wizard = (ChequeWizard) f[0].getWizard();
		assertEquals(1, wizard.getCurrentStep());
		assertEquals(1, wizard.getNumberOfCheques());
		List<JLabel> labels = all(all(f[0], ChequeWizardStep2Panel.class).get(0), JLabel.class);
		// The step's third label holds the count of cheques.
		assertEquals("number of cheques", "1", labels.get(2).getText());
		SwingUtilities.invokeAndWait(() -> f[0].dispose());
	}

	@Test
	public void remittanceOfAnUnallocatedPaymentListsThePaymentAndSpellsItsAmount() throws Exception
	{
		ChequeTestData.data();
		// No invoice is made this time, so the payment is unallocated.
		ChequeTestData.payment("4321.56", "PAY2");
		PurchaseLedger payment = PurchaseLedger.findbyPK(Integer.valueOf(string(
			"select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 12")));

		Cheque cheque = new Cheque(payment);
		cheque.compileReport();
		// The filled report's text, as ChequeTestData.text lays it out with | between fields,
		// which the checks below match on.
		String report = text(cheque.getJasperPrint());
		// With nothing allocated, the remittance lists the payment's own reference.
		assertTrue(report, report.contains("|PAY2|"));
		// 4321.56 is spelled by place: Four thousands, Three hundreds, Two tens and One unit, with
		// 56 cents.
		assertTrue(report, report.contains("|thousands|Four|hundreds|Three|tens|Two|units|One 56|units2|One|cent|56|"));
	}
}
