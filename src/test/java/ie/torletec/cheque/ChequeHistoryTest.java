/*
 * Makes a supplier invoice and payment through ChequeTestData and prints the payment as cheque 7
 * with a PurchaseLedgerChequeRun. It then opens the history frame on the event thread and searches
 * it by supplier. printedCheque() is shared with ChequeRulesTest, whose tests start from the same
 * printed cheque. ChequeTestData.tidy() after each test removes what was made.
 */
package ie.torletec.cheque;

import static ie.torletec.cheque.ChequeTestData.OTHER;
import static ie.torletec.cheque.ChequeTestData.SUPPLIER;
import static ie.torletec.cheque.ChequeTestData.all;
import static ie.torletec.cheque.ChequeTestData.click;
import static ie.torletec.cheque.ChequeTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.beans.beanSupplierSearch;
import ie.torletec.cheque.ui.ChequeHistoryIFrame;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cheque History as its menu item opens it (ChequeHistoryAction loads ChequeHistoryIFrame): after
 * a cheque run, the supplier's cheque is found by the supplier chosen in the search bar, with its
 * number, print count, status and who printed it; another supplier finds none.
 */
public class ChequeHistoryTest
{
	@BeforeClass
	public static void connect()
	{
		// Skips the class where there is no display, before any connection is opened.
		Assume.assumeFalse("the history is a screen (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		ChequeTestData.connect();
	}

	@After
	public void tidy()
	{
		ChequeTestData.tidy();
	}

	/** The supplier's cheque payment, numbered from 7 by a cheque run. */
	static PurchaseLedger printedCheque() throws Exception
	{
		ChequeTestData.data();
		ChequeTestData.invoice("ZZ-CQ-1");
		ChequeTestData.payment("123.00", "PAY1");
		// Type 12 is the payment row that ChequeTestData.payment made, the one the run prints.
		PurchaseLedger payment = PurchaseLedger.findbyPK(Integer.valueOf(ChequeTestData.string(
			"select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 12")));
		List<PurchaseLedger> entries = new ArrayList<PurchaseLedger>();
		entries.add(payment);
		PurchaseLedgerChequeRun run = new PurchaseLedgerChequeRun();
		run.setEntries(entries);
		// Starting at 7, the single cheque takes number 7, which the history shows as 000007.
		run.setStarting(7);
		// Writes the cheque number, the history and the control record before the payment is
		// returned.
		run.process();
		return payment;
	}

	@Test
	public void historyFindsTheSuppliersCheque() throws Exception
	{
		printedCheque();

		// A one-element array lets the frame built on the event thread be handed back out of the
		// lambda.
		final ChequeHistoryIFrame[] f = new ChequeHistoryIFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			f[0] = new ChequeHistoryIFrame();
			f[0].setVisible(true);
		});
		ChequeHistoryIFrame frame = f[0];
		JTable table = all(frame, JTable.class).get(0);
		beanSupplierSearch supplier = all(frame, beanSupplierSearch.class).get(0);

		SwingUtilities.invokeAndWait(() -> supplier.setSupplier(SUPPLIER));
		click(frame, "Search");
		// The search fills the table later, so the row count is polled rather than read at once.
		assertTrue("the cheque is listed", waitFor(() -> table.getRowCount() == 1));
		String[] expected = { SUPPLIER, "Cheque test supplier", "-123.00", "1", "000007", "Valid", "admin" };
		// expected[i] is the text of column columns[i], and columns 0 and 7 aren't checked. For
		// example, -123.00 is the 123.00 payment as shown, and 1 is its print count.
		int[] columns = { 1, 2, 3, 4, 5, 6, 8 };
		for (int i = 0; i < columns.length; i++)
			assertEquals(table.getColumnName(columns[i]), expected[i], String.valueOf(table.getValueAt(0, columns[i])));

		SwingUtilities.invokeAndWait(() -> supplier.setSupplier(OTHER));
		click(frame, "Search");
		// The same table, searched for OTHER, empties.
		assertTrue("another supplier has no cheques", waitFor(() -> table.getRowCount() == 0));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}
}
