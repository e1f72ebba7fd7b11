package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Invoices and credit notes from the transactions tab of Sales > View > Customers, from the
 * program's start: an invoice copied (Copy Invoice, Complete in the document editor it opens) is
 * invoiced again as a new invoice of the same lines; with the setting "queue credit notes" on,
 * an account customer's invoice credited (Credit Invoice, Complete) is queued as a return waiting
 * for the Sales Returns wizard (its return header, the goods and the invoice's map without a
 * credit note) and leaves the ledger as it was.
 */
public class InvoiceCreditNoteScreenTest
{
	private static final String COD = "S6QCRN";
	private static boolean configAdded;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		tidy();
		SalesTestData.product();
		SalesTestData.customer(COD, "Queued credit customer");
		// Adds setting 134 only when it is absent; configAdded records whether this class inserted
		// it, so teardown removes only its own row.
		configAdded = Helper.executeUpdate("insert into sys_config (num, set, nam) select 134, 1, 'Queue credit notes'"
			+ " where not exists (select 1 from sys_config where num = 134)") > 0;
		// Clears the cache so the program reads the setting just added.
		SystemConfiguration.getET().clearCache();
	}

	private static void tidy()
	{
		// The return lines and maps are deleted through this subquery on hmhead, so they must go
		// before the hmhead rows themselves.
		String returns = "(select doc_number from hmhead where doc_type = 2 and cust = '" + COD + "')";
		Helper.executeUpdate("delete from hmsales where doc_type = 2 and doc_number in " + returns);
		Helper.executeUpdate("delete from ihead_hmhead_map where doc_type = 2 and doc_number in " + returns);
		Helper.executeUpdate("delete from hmhead where cust = '" + COD + "'");
		SalesTestData.tidy(COD);
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		tidy();
		SalesTestData.tidyProduct();
		if (configAdded)
			Helper.executeUpdate("delete from sys_config where num = 134");
		SystemConfiguration.getET().clearCache();
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	/**
	 * Loads the customer on Sales > View > Customers, picks the invoice on its transactions tab,
	 * runs the tab's menu item on it and completes the document editor it opens; closes the
	 * frames.
	 */
	private static void completeFromTheLedger(Sledger inv, String menuItem) throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(f);
		beanCustomerSearch bean = SalesGui.field(f, "beanSearch");
		// The 1 s pause lets the transactions tab load for the customer just set.
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD)));
		Thread.sleep(1000);
		JTable table = SalesGui.field(f, "tblTransactions");
		ie.galrirel.common.DCSTableModel model = SalesGui.field(f, "thisLedgerTransactionsTM");
		int view = -1;
		// Finds the invoice by its serial in the model, then converts to a view index, which
		// setRowSelectionInterval takes.
		for (int r = 0; r < model.getRowCount(); r++)
			if (((Sledger) model.getShadowValueAt(r, 0)).getSer() == inv.getSer())
				view = table.convertRowIndexToView(r);
		assertTrue("the invoice is listed", view >= 0);
		final int row = view;
		JMenuItem item = SalesGui.field(f, menuItem);
		// Frames open before the menu item runs, so the editor and anything else it opens can be
		// told apart and closed afterwards.
		java.util.Set<JInternalFrame> before = new java.util.HashSet<JInternalFrame>(java.util.Arrays.asList(SalesGui.desktop().getAllFrames()));
		SalesGui.run(() -> table.setRowSelectionInterval(row, row));
		// invokeLater so the test thread keeps polling for the editor while the menu action runs.
		javax.swing.SwingUtilities.invokeLater(() -> item.doClick());
		JInternalFrame editor = null;
		for (int i = 0; i < 40 && editor == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame o : SalesGui.desktop().getAllFrames())
				if (!before.contains(o) && o instanceof ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor)
					editor = o;
		}
		assertNotNull("the document opens in the document editor", editor);
		// the order number the copied invoice asks for
		javax.swing.JTextField orderNo = SalesGui.field(editor, "txtOrderNo");
		SalesGui.run(() -> {
			// Only an editable, empty order number is filled; a credit's editor may already have
			// one or not take one.
			if (orderNo.isEditable() && orderNo.getText().trim().isEmpty())
				orderNo.setText("S6ORDER");
		});
		SalesGui.press(editor.getRootPane(), "Complete");
		// Answers No to the dialog that Complete raises.
		SalesGui.answer("No", 5);
		Thread.sleep(500);
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (!before.contains(o))
				SalesGui.close(o);
		SalesGui.close(f);
	}

	@Test
	public void copyOfAnInvoiceIsInvoiced() throws Exception
	{
		// The asserts imply 11.00 a unit: 3 invoiced gives a copy of 33.00, and 2 gives the 22.00
		// left open below.
		Sledger inv = SalesTestData.invoice(COD, "3");
		completeFromTheLedger(inv, "mniCopy");
		// ser <> excludes the original invoice, so only the copy is counted.
		assertEquals("the copy is a second invoice of the lines", Long.valueOf(1),
			SalesTestData.value("select count(*) from sledger where cod = ? and typ = 2 and ser <> ? and amount = 33.00", COD, inv.getSer()));
	}

	@Test
	public void creditOfAnAccountInvoiceIsQueued() throws Exception
	{
		Sledger inv = SalesTestData.invoice(COD, "2");
		completeFromTheLedger(inv, "mniCredit");

		assertEquals("the return waits for its credit note", Long.valueOf(1), SalesTestData.value("select count(*) from ihead_hmhead_map m"
			+ " join hmhead h on (h.doc_type = m.doc_type and h.doc_number = m.doc_number and h.location = m.location)"
			+ " where h.cust = ? and m.credit_note_id is null", COD));
		assertEquals("the goods to come back", 0, new BigDecimal("2").compareTo(SalesTestData.decimal("select sum(s.qty) from hmsales s join hmhead h"
			+ " on (h.doc_type = s.doc_type and h.doc_number = s.doc_number and h.location = s.location) where h.cust = ?", COD)));
		assertEquals("no credit note yet", Long.valueOf(0), SalesTestData.value("select count(*) from sledger where cod = ? and typ = 12", COD));
		// The credited invoice stays fully open at 22.00, because the ledger is left as it was.
		assertEquals(0, new BigDecimal("22.00").compareTo(SalesTestData.decimal("select os from sledger where ser = ?", inv.getSer())));
	}
}
