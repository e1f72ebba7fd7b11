/*
 * Exercises the transactions tab of the customer view against a customer made for the test, with
 * one invoice (kept in the shared static) and one payment referenced S6TXQPAY. load opens the view
 * on that customer, and viewRow finds a ledger row's place in the possibly sorted table.
 * filterByReference drives the filter dialog and checks that only the payment remains listed.
 * queryOnAnInvoice raises a note query on the invoice, checks the sledger_query row, reloads the
 * view and sets the query inactive. tidy clears query rows before and after the class runs.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.DCSTableModel;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transactions tab of Sales > View > Customers from the program's start: its Query button
 * (the filter dialog, a reference typed, OK) lists only the transactions of that reference; a
 * query raised on an invoice (the menu's Query > Item, a note added in the note list it opens)
 * is stored as an open query on the invoice, shows when the account is loaded again, and is
 * settled from Query > Set Query InActive.
 */
public class TransactionQueryScreenTest
{
	private static final String COD = "S6TXQ";
	private static Sledger invoice;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// JUnit still runs the @AfterClass methods when this assumption fails, which is why both
		// of them check for a headless environment again.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		// Clears query rows left behind by an earlier run that stopped before tearDown.
		tidy();
		invoice = SalesTestData.invoicedCustomer(COD, "Transaction query test", "2");
		// The payment's reference is the one filterByReference types, so the invoice is the row
		// that the filter must drop.
		SalesTestData.payment(COD, "5.00", "S6TXQPAY", "1200");
	}

	private static void tidy()
	{
		// Every delete below reads sledger_query through this subquery, so sledger_query rows are
		// deleted last; deleting them first would leave the notes and note lists with nothing to
		// find them by.
		String groups = "(select note_group from sledger_query where cod = '" + COD + "')";
		Helper.executeUpdate("delete from note where nsuk in (select note from note_list where note_group in " + groups + ")");
		Helper.executeUpdate("delete from note_list where note_group in " + groups);
		Helper.executeUpdate("delete from sledger_query where cod = '" + COD + "'");
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		tidy();
		SalesTestData.tidyWithProduct(COD);
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	private static JInternalFrame load() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(f);
		beanCustomerSearch bean = SalesGui.field(f, "beanSearch");
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD)));
		// Only this fixed pause lets the transactions tab fill after the customer is set.
		Thread.sleep(1000);
		return f;
	}

	/** The view row of the transaction on the transactions tab, or -1. */
	private static int viewRow(JInternalFrame f, Sledger transaction) throws Exception
	{
		JTable table = SalesGui.field(f, "tblTransactions");
		DCSTableModel model = SalesGui.field(f, "thisLedgerTransactionsTM");
		// Rows are matched on the ledger serial of the model's column 0 shadow value, then
		// converted to a view index, because the table's sort can put model row r at a different
		// view row.
		for (int r = 0; r < model.getRowCount(); r++)
			if (((Sledger) model.getShadowValueAt(r, 0)).getSer() == transaction.getSer())
				return table.convertRowIndexToView(r);
		return -1;
	}

	@Test
	public void filterByReference() throws Exception
	{
		JInternalFrame f = load();
		JButton query = SalesGui.field(f, "jbFilter");
		// The click is queued rather than waited on, so the test thread stays free to poll for the
		// dialog it opens, up to 40 × 250 ms = 10 s.
		SwingUtilities.invokeLater(() -> query.doClick());
		DlgQueryCustomerTx dlg = null;
		for (int i = 0; i < 40 && dlg == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (w instanceof DlgQueryCustomerTx)
					dlg = (DlgQueryCustomerTx) w;
		}
		assertNotNull("the filter opens", dlg);
		final DlgQueryCustomerTx d = dlg;
		JTextField ref = SalesGui.field(d, "txtReference");
		SalesGui.run(() -> {
			ref.setText("S6TXQPAY");
			SalesGui.click(d.getContentPane(), "OK");
		});
		Thread.sleep(1500);
		DCSTableModel model = SalesGui.field(f, "thisLedgerTransactionsTM");
		assertEquals("only the payment is listed", 1, model.getRowCount());
		// The reference is compared after trimming, since the stored value can carry trailing
		// padding.
		assertEquals("S6TXQPAY", ((Sledger) model.getShadowValueAt(0, 0)).getRef().trim());
		SalesGui.close(f);
	}

	@Test
	public void queryOnAnInvoice() throws Exception
	{
		JInternalFrame f = load();
		JTable table = SalesGui.field(f, "tblTransactions");
		final int view = viewRow(f, invoice);
		assertTrue("the invoice is listed", view >= 0);
		JMenuItem item = SalesGui.field(f, "mniQuery");
		// Frames already open are recorded, so that the note list is found as a frame that the
		// menu click added.
		java.util.Set<JInternalFrame> before = new java.util.HashSet<JInternalFrame>(java.util.Arrays.asList(SalesGui.desktop().getAllFrames()));
		SalesGui.run(() -> table.setRowSelectionInterval(view, view));
		SalesGui.run(() -> item.doClick());
		JInternalFrame notes = null;
		// The frames are scanned once with no polling, so the note list must already be open when
		// run returns.
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (!before.contains(o) && o instanceof ie.galrirel.accounts.common.ifrmNoteList)
				notes = o;
		assertNotNull("the note list opens", notes);
		final JInternalFrame n = notes;
		SalesGui.run(() -> {
			SalesGui.find(n.getContentPane(), JTextArea.class).setText("Customer disputes the price");
			SalesGui.click(n.getContentPane(), "Add Note");
		});
		assertEquals("the query is open on the invoice", Long.valueOf(1),
			SalesTestData.value("select count(*) from sledger_query where sledger = ? and active = 1", invoice.getSer()));
		SalesGui.close(n);
		SalesGui.close(f);

		// loaded again, the invoice shows its open query; then it is settled
		f = load();
		final int again = viewRow(f, invoice);
		JTable table2 = SalesGui.field(f, "tblTransactions");
		DCSTableModel model = SalesGui.field(f, "thisLedgerTransactionsTM");
		// Column 2 of the invoice's model row holds the open query count shown after the reload,
		// here 1; the view row is first converted back to a model row.
		assertEquals(1, ((Number) model.getShadowValueAt(table2.convertRowIndexToModel(again), 2)).intValue());
		JMenuItem off = SalesGui.field(f, "mniQueryOff");
		SalesGui.run(() -> table2.setRowSelectionInterval(again, again));
		SalesGui.run(() -> off.doClick());
		// Setting the query inactive updates the same row, so the count of rows with active = 0
		// becomes 1.
		assertEquals("the query is settled", Long.valueOf(1),
			SalesTestData.value("select count(*) from sledger_query where sledger = ? and active = 0", invoice.getSer()));
		SalesGui.close(f);
	}
}
