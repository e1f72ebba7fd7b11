/*
 * Runs the Sales Returns wizard through the main sales screen against seeded accounts data and
 * checks the credit note it makes. Setup seeds a product and two customers, one flagged in
 * cust_ext for a restock charge. It also seeds the restock product and its two sys_config settings
 * and a return reason. Then it starts a daemon thread that answers or records option-pane dialogs.
 * credited queues an invoice's return and walks the wizard step by step. It waits for the map row
 * to get its credit note and reads the credit's amount back from the ledger. The third test calls
 * RestockCharge directly, without the screens.
 */
package ie.torletec.hire.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.InvoiceProductDetail;
import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.accounts.sales.ProcessQueueCreditNoteSimple;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales Returns (Point of Hire > Procedures, from frmMain_1) end to end: goods of an invoice queued for return as
 * an account customer's credit note is queued, then the wizard lists the return, generates its
 * credit note and, on Finish, completes it and marks the return credited. Runs under Xvfb.
 */
public class SalesReturnsWizardTest
{
	private static final String COD = "HLRET";
	/** A customer charged for restocking. */
	private static final String CHARGED = "HLRET2";
	/**
	 * Texts of the dialogs the watcher thread closed, read and cleared by the test thread, hence
	 * the concurrent list. An empty list means no unexpected box came up.
	 */
	private static final List<String> boxes = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse("the wizard needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		SalesTestData.connect();
		tidy();
		SalesTestData.product();
		SalesTestData.customer(COD, "Returns Customer");
		SalesTestData.customer(CHARGED, "Restocked Customer");
		// restock Y marks only CHARGED for the charge.
		Helper.executeUpdate("insert into cust_ext (cod, depot, restock) values ('" + CHARGED + "', " + SalesTestData.DEPOT + ", 'Y')");
		// the restock charge settings: 10% of the goods for customers charged, at least 5.00 (the minimum product's price)
		Helper.executeUpdate("insert into product_type (nsuk, product, descr, plu, curr_sell_price, curr_cost_price, stock_unit, redundant)"
			+ " values (" + (SalesTestData.PT + 1) + ", " + SalesTestData.PT + ", 'Restock charge', 'HLRSTK', 5, 0, 'EA', 'N')");
		// The configuration cache is cleared right after, so the new settings are read instead of
		// cached values.
		Helper.executeUpdate("insert into sys_config (num, set, value, nam) values (131, 0, '10', 'Restock charge'), (132, 0, 'HLRSTK', 'Minimum restock charge')");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		Helper.executeUpdate("insert into return_reason (description) values ('HL damaged')");
		// Started once per class. As a daemon it runs until the JVM ends.
		watchBoxes();
	}

	@AfterClass
	public static void tidy() throws Exception
	{
		// The sales screens are stopped only where a display exists, so tidy can still delete rows
		// when run headless.
		if (!GraphicsEnvironment.isHeadless())
			ie.galrirel.accounts.salesUI.SalesGui.stop();
		for (String cod : new String[] { COD, CHARGED })
		{
			// Subquery of the customer's doc_type 2 hmhead documents, so the map and hmsales rows
			// that point at them are deleted before the headers.
			String docs = "(select doc_number from hmhead where doc_type = 2 and cust = '" + cod + "')";
			Helper.executeUpdate("delete from ihead_hmhead_map where doc_type = 2 and doc_number in " + docs);
			Helper.executeUpdate("delete from hmsales where doc_type = 2 and doc_number in " + docs);
			Helper.executeUpdate("delete from hmhead where doc_type = 2 and cust = '" + cod + "'");
			SalesTestData.tidy(cod);
		}
		Helper.executeUpdate("delete from cust_ext where cod = '" + CHARGED + "'");
		Helper.executeUpdate("delete from product_type where plu = 'HLRSTK'");
		SalesTestData.tidyProduct();
		Helper.executeUpdate("delete from sys_config where num in (131, 132)");
		Helper.executeUpdate("delete from return_reason where description = 'HL damaged'");
	}

	@Test
	public void returnCreditedThroughTheWizard() throws Exception
	{
		// the customer is not one charged for restocking (Apply is left as the account has it)
		assertEquals("of the goods returned, with VAT", 0, new java.math.BigDecimal("22.00").compareTo(credited(COD, "Returns Customer")));
	}

	@Test
	public void minimumRestockChargeLine() throws Exception
	{
		// 10% of the 20.00 returned is under the minimum: the minimum product's line (-1 x 5.00) is added
		assertEquals("of the goods less the minimum charge, with VAT", 0, new java.math.BigDecimal("16.50").compareTo(credited(CHARGED, "Restocked Customer")));
	}

	@Test
	public void chargeUnderTheMinimumIsTheMinimum() throws Exception
	{
		// the charge shown on a charged return of 2 x 10.00: 10% is 2.00, under the minimum, so the minimum's 5.00 alone
		ProcessCreditNoteSimple creditNote = new ProcessCreditNoteSimple();
		creditNote.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, CHARGED));
		InvoiceProductDetail goods = (InvoiceProductDetail) creditNote.addNewSale();
		goods.setProductType(ProductType.findbyPK(SalesTestData.PT));
		goods.setPriceItem(new PriceItem(new java.math.BigDecimal("6"), new java.math.BigDecimal("10"), java.math.BigDecimal.ZERO, (short) SalesTestData.VAT,
			new java.math.BigDecimal("2")));
		// 10% of 2 x 10.00 is 2.00, below the 5.00 price of HLRSTK, so the charge is expected to
		// be 5.00.
		assertEquals("the minimum charge", 0, new java.math.BigDecimal("5.00").compareTo(RestockCharge.applyCharges(creditNote, goods)));
	}

	/** Queues the return of 2 of an invoice's goods for the customer, credits it through the wizard; the credit's amount. */
	private static java.math.BigDecimal credited(String COD, String name) throws Exception
	{
		Sledger invoice = SalesTestData.invoice(COD, "2");
		ProcessQueueCreditNoteSimple queued = new ProcessQueueCreditNoteSimple(invoice.getMyIhead());
		queued.setAllocRequired(true);
		queued.setInvoiceSledger(invoice);
		queued.setReturnReasonId(((Number) SalesTestData.value("select nsuk from return_reason where description = 'HL damaged'")).intValue());
		// Queues the return. The count below expects one map row for the customer that is still
		// without a credit_note_id.
		queued.completeProcess();
		assertEquals("the return waits for its credit note", 1, count("select count(*) from ihead_hmhead_map m join hmhead h"
			+ " on (h.doc_type = m.doc_type and h.doc_number = m.doc_number and h.location = m.location)"
			+ " where h.cust = '" + COD + "' and m.credit_note_id is null"));

		// Cleared per call, so only boxes from this wizard run are checked.
		boxes.clear();
		// Point of Hire > Procedures > Sales Returns, from the program's start
		ie.galrirel.accounts.salesUI.SalesGui.clickMenu("POH", "ie.galrirel.action.poh.procedures.SalesReturnsAction");
		JInternalFrame wizard = null;
		// Up to 120 checks 250 ms apart (30 s) for a visible wizard frame on the sales desktop.
		for (int i = 0; i < 120 && wizard == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : ie.galrirel.accounts.salesUI.SalesGui.desktop().getAllFrames())
				if (f instanceof ie.torletec.hire.returns.wizard.ui.SalesReturnsWizardIFrame && f.isVisible())
					wizard = f;
		}
		assertNotNull("Sales Returns opens the wizard", wizard);
		final JInternalFrame frame = wizard;

		press(frame, "Next >");
		// the returns waiting are listed on the charges step
		JTable returns = null;
		// The charges table is told apart by having more than 8 columns with Apply as column 8.
		// The loop also waits for it to have rows.
		for (int i = 0; i < 40 && (returns == null || returns.getRowCount() == 0); i++)
		{
			Thread.sleep(250);
			for (JTable t : all(frame.getContentPane(), JTable.class))
				if (t.getRowCount() > 0 && t.getColumnCount() > 8 && "Apply".equals(t.getColumnName(8)))
					returns = t;
		}
		assertNotNull("the return is listed", returns);
		// The table's text is the failure message, so a miss shows what was listed.
		assertTrue(cells(returns), cells(returns).contains(COD));
		press(frame, "Next >");
		// the postpone step's Preview lays the returns out with their totals (an error box if it fails)
		SwingUtilities.invokeLater(() -> {
			for (JButton b : all(frame.getContentPane(), JButton.class))
				if ("Preview".equals(b.getText()) && b.isShowing())
					b.doClick();
		});
		JInternalFrame preview = null;
		// Stops at a frame holding a JRViewer, or as soon as the watcher records a box. The next
		// assert then shows the box's text.
		for (int i = 0; i < 40 && preview == null && boxes.isEmpty(); i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : ie.galrirel.accounts.salesUI.SalesGui.desktop().getAllFrames())
				if (!all(f.getContentPane(), net.sf.jasperreports.swing.JRViewer.class).isEmpty())
					preview = f;
		}
		assertEquals("[]", boxes.toString());
		assertNotNull("the returns are previewed", preview);
		final JInternalFrame shown = preview;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
		press(frame, "Next >");
		JTable notes = null;
		for (int i = 0; i < 40 && notes == null; i++)
		{
			Thread.sleep(250);
			// The credit notes table is the one whose first column is Date and which has a row
			// naming the customer.
			for (JTable t : all(frame.getContentPane(), JTable.class))
				if (t.getRowCount() > 0 && cells(t).contains(name) && t.getColumnName(0).equals("Date"))
					notes = t;
		}
		assertNotNull("its credit note is made", notes);
		// Lets the watcher answer Yes to the next box starting Are you sure, once only.
		answerYes = true;
		press(frame, "Finish");
		// Up to 80 checks 250 ms apart (20 s) for the map row to get a credit note id above 0.
		for (int i = 0; i < 80 && count("select count(*) from ihead_hmhead_map m join hmhead h on (h.doc_type = m.doc_type"
			+ " and h.doc_number = m.doc_number and h.location = m.location) where h.cust = '" + COD + "' and m.credit_note_id > 0") == 0; i++)
			Thread.sleep(250);
		assertEquals("[]", boxes.toString());
		assertEquals("the return is credited", 1, count("select count(*) from ihead_hmhead_map m join hmhead h on (h.doc_type = m.doc_type"
			+ " and h.doc_number = m.doc_number and h.location = m.location) where h.cust = '" + COD + "' and m.credit_note_id > 0"));
		// Two ledger rows: the invoice and its credit note.
		assertEquals("by a credit note on the ledger", 2, count("select count(*) from sledger where cod = '" + COD + "'"));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		// The credit is the customer's ledger row other than the invoice. abs gives it as a
		// positive amount whatever its sign on the ledger.
		return SalesTestData.decimal("select abs(amount) from sledger where cod = ? and ser <> ?", COD, invoice.getSer());
	}

	/**
	 * Written by the test thread and read and reset by the watcher thread, hence volatile.
	 */
	private static volatile boolean answerYes;

	private static void watchBoxes()
	{
		// Every 200 ms, scans each showing JDialog for option panes.
		Thread t = new Thread(() -> {
			while (true)
			{
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog)
						for (JOptionPane box : all(((JDialog) w).getContentPane(), JOptionPane.class))
						{
							String text = String.valueOf(box.getMessage());
							if (answerYes && text.startsWith("Are you sure"))
							{
								// Reset before answering, so a second confirmation is recorded as
								// an unexpected box.
								answerYes = false;
								// Setting the pane's value to YES_OPTION closes its dialog as if
								// Yes were pressed. The continue skips recording it.
								SwingUtilities.invokeLater(() -> box.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
								continue;
							}
							boxes.add(text);
							// Any other box is recorded and its window disposed on the event
							// thread.
							SwingUtilities.invokeLater(() -> w.dispose());
						}
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
					// An interrupt ends the watcher.
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Presses the wizard's button, then waits for the step's work to finish. */
	private static void press(JInternalFrame frame, String text) throws Exception
	{
		SwingUtilities.invokeLater(() -> {
			for (JButton b : all(frame.getContentPane(), JButton.class))
				if (text.equals(b.getText()))
					b.doClick();
		});
		// A fixed 1.5 s for the step's work, then an empty invokeAndWait so every event queued
		// before it has run.
		Thread.sleep(1500);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Cells joined by " | " and rows by a line end, for contains checks and failure messages.
	 */
	private static String cells(JTable t)
	{
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.getRowCount(); r++)
			for (int c = 0; c < t.getColumnCount(); c++)
				sb.append(t.getValueAt(r, c)).append(c + 1 == t.getColumnCount() ? "\n" : " | ");
		return sb.toString();
	}

	/**
	 * Depth-first search of the container's components at any depth, leaving out the container
	 * itself.
	 */
	private static <T> List<T> all(Container c, Class<T> cls)
	{
		List<T> out = new ArrayList<T>();
		for (Component k : c.getComponents())
		{
			if (cls.isInstance(k))
				out.add(cls.cast(k));
			if (k instanceof Container)
				out.addAll(all((Container) k, cls));
		}
		return out;
	}

	private static int count(String sql)
	{
		try
		{
			Object v = SalesTestData.value(sql);
			// A null first value counts as 0. Checked exceptions are wrapped, so count fits inside
			// loop conditions.
			return v == null ? 0 : ((Number) v).intValue();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
