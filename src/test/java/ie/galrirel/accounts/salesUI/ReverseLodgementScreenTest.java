/*
 * Lodges two cash receipts and then reverses the lodgement from the customer view's popup,
 * checking that the ledger, lodgement and nominal tables are restored. The test first records the
 * cash and bank nominal totals, lodges the receipts the same way as the lodgement test, and finds
 * the lodgement by its reference. It then selects only the first receipt on the transactions
 * table, finds Reverse Lodgement in the view's popup by its text and clicks it. The end checks
 * expect both receipts unlodged, the lodgement row gone and both nominal totals back at their
 * starting values.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.DCSComboBoxModel;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reverse Lodgement from the customer view's transactions: two receipts lodged on Sales >
 * Procedures > Lodgement; Reverse Lodgement on one of them (the customer view's popup) unlodges
 * both, removes the lodgement and reverses its nominal postings.
 */
public class ReverseLodgementScreenTest
{
	private static final String COD = "S6RVL";
	private static final String CASH = "1520";
	/**
	 * Fixed reference used to find the lodgement and to delete it in cleanup.
	 */
	private static final String REF = "S6 reverse lodgement";
	private static Sledger first;
	private static Sledger second;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		tidy();
		SalesTestData.customer(COD, "Reverse lodgement test");
		first = SalesTestData.payment(COD, "12.50", "S6RVL1", CASH);
		second = SalesTestData.payment(COD, "7.50", "S6RVL2", CASH);
	}

	@AfterClass
	public static void tidy() throws Exception
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		ie.galrirel.JData.Helper.executeUpdate("delete from lodgement where reference = '" + REF + "'");
		SalesTestData.tidy(COD);
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void reversesTheLodgementOfASelectedReceipt() throws Exception
	{
		// coalesce makes an account with no nominal rows sum to 0 instead of null. Totals are
		// taken before lodging because the lodgement and its reversal should cancel out against
		// them.
		String nominal = "select coalesce(sum(amount), 0) from nltrans where cod = ?";
		BigDecimal cashBefore = SalesTestData.decimal(nominal, CASH);
		BigDecimal bankBefore = SalesTestData.decimal(nominal, "1200");
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.LodgementAction");
		assertNotNull(f);
		DCSComboBoxModel cash = SalesGui.field(f, "thisCashAccountCBM");
		JComboBox bank = SalesGui.field(f, "cboBankAcc");
		JTextField ref = SalesGui.field(f, "txtReference");
		SalesGui.run(() -> cash.setSelectedViaShadow(CASH));
		Thread.sleep(500);
		SalesGui.run(() -> {
			bank.setSelectedIndex(1);
			ref.setText(REF);
		});
		SalesGui.press(f.getContentPane(), "Lodge");
		Thread.sleep(1000);
		// Report handler frames are closed before the lodgement screen.
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (o instanceof ifrmOptionsReportHandler)
				SalesGui.close(o);
		SalesGui.close(f);
		Object lodgement = SalesTestData.value("select cod from lodgement where reference = ?", REF);
		assertNotNull("a lodgement was made", lodgement);
		// Only the first receipt is checked as lodged here; it is the one selected for the
		// reversal.
		assertEquals(lodgement, SalesTestData.value("select lodgement from sledger where ser = ?", first.getSer()));

		JInternalFrame v = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(v);
		beanCustomerSearch bean = SalesGui.field(v, "beanSearch");
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD)));
		Thread.sleep(1000);
		JTable table = SalesGui.field(v, "tblTransactions");
		ie.galrirel.common.DCSTableModel model = SalesGui.field(v, "thisLedgerTransactionsTM");
		int row = -1;
		// The model row is converted with convertRowIndexToView because the table may be sorted,
		// and row selection works on view indices.
		for (int r = 0; r < model.getRowCount(); r++)
			if (((Sledger) model.getShadowValueAt(r, 0)).getSer() == first.getSer())
				row = table.convertRowIndexToView(r);
		assertTrue("the receipt is listed", row >= 0);
		final int r = row;
		SalesGui.run(() -> table.setRowSelectionInterval(r, r));
		JPopupMenu popup = SalesGui.field(v, "popup");
		JMenuItem reverse = null;
		// The menu item is found among the popup's components by its text, not by a field name.
		for (java.awt.Component c : popup.getComponents())
			if (c instanceof JMenuItem && "Reverse Lodgement".equals(((JMenuItem) c).getText()))
				reverse = (JMenuItem) c;
		assertNotNull("the popup offers Reverse Lodgement", reverse);
		// The item must be enabled for the selected row, since that receipt is lodged.
		assertTrue("enabled for a lodged receipt", reverse.isEnabled());
		final JMenuItem item = reverse;
		// doClick(0) presses with no delay. invokeLater keeps the test thread free to answer the
		// message box the reversal shows.
		SwingUtilities.invokeLater(() -> item.doClick(0));
		String msg = SalesGui.answer("OK", 10);
		// The message must name the reversed lodgement's number.
		assertTrue(msg, msg != null && msg.contains("Reverse lodgement " + lodgement));
		Thread.sleep(1000);
		// Both receipts lose their lodgement, although only the first was selected.
		assertNull(SalesTestData.value("select lodgement from sledger where ser = ?", first.getSer()));
		assertNull(SalesTestData.value("select lodgement from sledger where ser = ?", second.getSer()));
		assertNull("the lodgement is removed", SalesTestData.value("select cod from lodgement where cod = ?", lodgement));
		// Both nominal totals are back at their values from before the lodgement.
		assertEquals("the lodgement's move from cash to bank is reversed", 0, cashBefore.compareTo(SalesTestData.decimal(nominal, CASH)));
		assertEquals(0, bankBefore.compareTo(SalesTestData.decimal(nominal, "1200")));
		SalesGui.close(v);
	}
}
