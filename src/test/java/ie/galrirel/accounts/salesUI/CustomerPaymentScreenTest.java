/*
 * Drives the running program's customer payment screen and search dialog, then checks what reached
 * the database. setUp starts the program once and makes one invoiced customer, which every test
 * here shares. enter fills the screen's fields on the event thread. Each test opens its own frame
 * and closes it again. The class is skipped without a display, and both after-class methods check
 * for that themselves before touching the program or the data.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.DialogSearch;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.ScreenDriver;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;

import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales > Procedures > Customer Payments from the program's start: two payments of one customer
 * entered on ifrmCustomerPayment (Next Payment, then Finish) go into one payment batch as two
 * receipts against the account; an invalid payment (no amount) is refused with the reasons. The
 * customer field's Search dialog hides the columns the field is told to hide by index.
 */
public class CustomerPaymentScreenTest
{
	private static final String COD = "S6PAY";

	@BeforeClass
	public static void setUp() throws Exception
	{
		// A failed assumption skips the class, but the @AfterClass methods still run, hence their
		// own headless checks.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		// The 30.00 balance expected after the 20.00 and 5.00 payments is this invoice less the
		// 25.00 received.
		SalesTestData.invoicedCustomer(COD, "Payment screen test", "5");
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		SalesTestData.tidyWithProduct(COD);
	}

	/**
	 * Sets the customer, then the amount and reference, then cash account 1200 by its shadow
	 * value. A null amount is typed as zero, which the screen refuses.
	 */
	static void enter(JInternalFrame f, Customer c, String amount, String ref) throws Exception
	{
		beanCustomerSearch bean = SalesGui.field(f, "beanCustomerCode");
		JFormattedTextField ftx = SalesGui.field(f, "ftxPaymentAmount");
		JTextField txt = SalesGui.field(f, "txtReference");
		SalesGui.run(() -> bean.setCustomer(c));
		SalesGui.run(() -> {
			SalesGui.type(ftx, amount == null ? BigDecimal.ZERO : new BigDecimal(amount));
			txt.setText(ref);
		});
		// the cash account the money goes to, as the user picks it
		ie.galrirel.common.DCSComboBoxModel accounts = SalesGui.field(f, "mboAccount");
		SalesGui.run(() -> accounts.setSelectedViaShadow("1200"));
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void twoPaymentsInOneBatch() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.CustomerPaymentAction");
		assertNotNull(f);
		Customer c = Customer.findbyLocationCust(SalesTestData.DEPOT, COD);

		// no amount: refused with the reason, nothing posted
		enter(f, c, null, "S6CHQ0");
		SalesGui.press(f.getContentPane(), "Next Payment");
		String msg = SalesGui.answer("OK", 5);
		assertNotNull(msg);
		// Zero counts as no amount, so the reason names the missing amount.
		assertTrue(msg, msg.contains("Payment Amount not entered"));

		enter(f, c, "20.00", "S6CHQ1");
		SalesGui.press(f.getContentPane(), "Next Payment");
		// Null means no dialog with an OK button came within the wait, which is how a valid
		// payment is accepted.
		assertNull("no message after a valid payment", SalesGui.answer("OK", 1));
		enter(f, c, "5.00", "S6CHQ2");
		SalesGui.press(f.getContentPane(), "Finish");
		assertNull(SalesGui.answer("OK", 2));

		// The refused S6CHQ0 posted nothing, so only the two accepted receipts match, both in one
		// batch.
		assertEquals(Long.valueOf(2), SalesTestData.value("select count(*) from sledger where cod = ? and ref like 'S6CHQ%'", COD));
		assertEquals(Long.valueOf(1), SalesTestData.value("select count(distinct batch) from sledger where cod = ? and ref like 'S6CHQ%'", COD));
		assertEquals(0, new BigDecimal("30.00").compareTo(Customer.findbyLocationCust(SalesTestData.DEPOT, COD).getBalance()));
		SalesGui.close(f);
	}

	@Test
	public void cancelledSearchShowsTheCustomerAgain() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.CustomerPaymentAction");
		beanCustomerSearch bean = SalesGui.field(f, "beanCustomerCode");
		JTextField search = SalesGui.field(bean, "txtSearch");
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD)));
		// a text no customer has, then Tab: the Search dialog opens and is cancelled
		SwingUtilities.invokeLater(() -> {
			search.setText("ZZNOPE");
			for (FocusListener l : search.getFocusListeners())
				l.focusLost(new FocusEvent(search, FocusEvent.FOCUS_LOST));
		});
		Window dialog = ScreenDriver.waitForWindow(DialogSearch.class, 20);
		SalesGui.run(() -> assertTrue(SalesGui.click(dialog, "Cancel")));
		// Trimmed because the code may come back padded.
		assertEquals(COD, SalesGui.onEdt(() -> search.getText()).trim());
		SalesGui.close(f);
	}

	@Test
	public void searchDialogHidesColumnsByIndex() throws Exception
	{
		final String second = "S6PAY2";
		try
		{
			// the search words of the customer editor's save
			Customer.findbyLocationCust(SalesTestData.DEPOT, COD).createSearchWords();
			SalesTestData.customer(second, "Payment screen second").createSearchWords();
			JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.CustomerPaymentAction");
			beanCustomerSearch bean = SalesGui.field(f, "beanCustomerCode");
			JTextField search = SalesGui.field(bean, "txtSearch");
			javax.swing.JButton lookup = SalesGui.field(bean, "btnLookup");
			SalesGui.run(() -> {
				// The column at index 0 is hidden, which the dialog shows as a zero width.
				bean.setRemoveColumns(new int[] { 0 });
				// A word both customers' names contain, so the dialog lists at least two rows.
				search.setText("PAYMENT");
			});
			SwingUtilities.invokeLater(() -> lookup.doClick());
			Window dialog = ScreenDriver.waitForWindow(DialogSearch.class, 20);
			javax.swing.JTable results = SalesGui.field(dialog, "tblResults");
			assertTrue("both customers are listed", SalesGui.onEdt(() -> results.getRowCount()) >= 2);
			assertEquals(0, (int) SalesGui.onEdt(() -> results.getColumnModel().getColumn(0).getWidth()));
			SalesGui.run(() -> assertTrue(SalesGui.click(dialog, "Cancel")));
			SalesGui.close(f);
		}
		finally
		{
			// The search words made above are removed in finally, even when an assertion fails.
			ie.galrirel.JData.Helper.executeUpdate("delete from csearch where cod in ('" + COD + "', '" + second + "')");
			SalesTestData.tidy(second);
		}
	}
}
