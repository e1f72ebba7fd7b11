/*
 * Checks two account status changes on the customer view against the database: writing off a
 * balance as bad debt and recovering it, and suspending an account with a reason and then lifting
 * the suspension. Setup creates an invoiced customer for the write-off and, after clearing it, a
 * plain customer for the suspension. Each test loads its customer into the view's search bean and
 * clicks a status radio button through invokeLater, which leaves the test thread free to answer
 * the password and confirmation dialogs that follow. It then reloads the Customer to check the
 * stored state. Both helpers finish by clearing any dialogs still open, so the next step starts
 * with none.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.JInternalFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bad debt and its recovery on ifrmCustomerView (Sales > View > Customers): the Bad debt status,
 * authorised by an operator's password and confirmed, writes the balance off and marks the
 * account; Normal, authorised and confirmed, recovers it and puts the balance back. Suspended,
 * authorised and given a reason, suspends the account; Normal, authorised, lifts it.
 */
public class CustomerBadDebtScreenTest
{
	private static final String COD = "S6BAD";
	private static final String SUSPENDED = "S6SUS";

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		// The invoice for quantity "2" leaves 22.00 on the account, the amount the write-off and
		// the recovery assertions expect.
		SalesTestData.invoicedCustomer(COD, "Bad debt test", "2");
		// The suspension customer is cleared before it is created so that a row left suspended by
		// an earlier run cannot affect the new one.
		SalesTestData.tidy(SUSPENDED);
		SalesTestData.customer(SUSPENDED, "Suspension test");
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		// Status history and suspension rows are deleted before the customers they refer to.
		ie.galrirel.JData.Helper.executeUpdate("delete from cust_status_hist where cust_id = '" + COD + "'");
		ie.galrirel.JData.Helper.executeUpdate("delete from cust_status_hist where cust_id = '" + SUSPENDED + "'");
		ie.galrirel.JData.Helper.executeUpdate("delete from csuspend where cod = '" + SUSPENDED + "'");
		SalesTestData.tidy(COD);
		SalesTestData.tidyWithProduct(SUSPENDED);
	}

	/** Answers the boxes that follow a status change: the password, then Yes to the confirmation; the rest OK. */
	private static void authoriseAndConfirm() throws Exception
	{
		assertTrue("the operator is asked for a password", SalesGui.password("admin", 10));
		String confirm = SalesGui.answer("Yes", 10);
		assertNotNull("the change is confirmed", confirm);
		// For eight passes at 250 ms, about two seconds, it presses OK on every open dialog and
		// disposes any dialog that has no OK button. Message boxes that follow the confirmation
		// therefore cannot block the next step.
		for (int i = 0; i < 8; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
			{
				// invokeAndWait touches the dialog on the event thread and waits, so the next poll
				// sees it already gone.
				SwingUtilities.invokeAndWait(() -> {
					if (!SalesGui.click((Container) w, "OK"))
						w.dispose();
				});
			}
		}
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void writeOffAndRecover() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(f);
		beanCustomerSearch bean = SalesGui.field(f, "beanSearch");
		// setCustomer loads the account into the view; the one-second sleep lets the view fill
		// before a status is clicked.
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD)));
		Thread.sleep(1000);

		JRadioButton badDebt = SalesGui.field(f, "jradioBadDebt");
		// invokeLater, because the click opens the password box, which would otherwise block the
		// test thread that answers it.
		SwingUtilities.invokeLater(() -> badDebt.doClick());
		authoriseAndConfirm();
		Customer c = Customer.findbyLocationCust(SalesTestData.DEPOT, COD);
		assertTrue(c.isBadDebt());
		// compareTo ignores scale, so a balance stored as 0 or as 0.00 both pass; equals would
		// fail on 0 against 0.00.
		assertEquals(0, BigDecimal.ZERO.compareTo(c.getBalance()));
		// The write-off is a type 16 ledger entry of -22.00, cancelling the 22.00 invoice.
		// assertEquals on BigDecimal also needs the scale to match, so "-22.00" must come back
		// with two decimals.
		assertEquals(new BigDecimal("-22.00"), SalesTestData.decimal("select amount from sledger where cod = ? and typ = 16", COD));

		JRadioButton normal = SalesGui.field(f, "jradioNormal");
		SwingUtilities.invokeLater(() -> normal.doClick());
		authoriseAndConfirm();
		c = Customer.findbyLocationCust(SalesTestData.DEPOT, COD);
		assertTrue(!c.isBadDebt());
		// Recovery puts the full 22.00 back on the balance.
		assertEquals(0, new BigDecimal("22.00").compareTo(c.getBalance()));
		// Closes every customer view on the desktop, not only the one this test opened.
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (o instanceof ifrmCustomerView)
				SalesGui.close(o);
	}

	@Test
	public void suspendAndLiftTheSuspension() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(f);
		beanCustomerSearch bean = SalesGui.field(f, "beanSearch");
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, SUSPENDED)));
		Thread.sleep(1000);

		JRadioButton suspended = SalesGui.field(f, "jradioSuspended");
		SwingUtilities.invokeLater(() -> suspended.doClick());
		assertTrue("the operator is asked for a password", SalesGui.password("admin", 10));
		// Polls up to 40 times at 250 ms, about ten seconds, for a dialog holding a text area,
		// which is the reason box.
		Window reason = null;
		for (int i = 0; i < 40 && reason == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (SalesGui.find((Container) w, javax.swing.JTextArea.class) != null)
					reason = w;
		}
		assertNotNull("the reason is asked for", reason);
		final Window r = reason;
		SalesGui.run(() -> {
			SalesGui.find((Container) r, javax.swing.JTextArea.class).setText("Cheque returned twice");
			SalesGui.click((Container) r, "OK");
		});
		closeBoxes();
		assertTrue(Customer.findbyLocationCust(SalesTestData.DEPOT, SUSPENDED).isSuspended());
		// The reason entered is stored in csuspend; it is trimmed before comparing.
		assertEquals("Cheque returned twice", String.valueOf(SalesTestData.value("select txt from csuspend where cod = ?", SUSPENDED)).trim());

		JRadioButton normal = SalesGui.field(f, "jradioNormal");
		SwingUtilities.invokeLater(() -> normal.doClick());
		// one password, or two when lifting a suspension needs a second operator's authority
		assertTrue(SalesGui.password("admin", 10));
		// The result of this second prompt is not asserted, so the test passes whether one
		// password box appears or two.
		SalesGui.password("admin", 2);
		closeBoxes();
		assertTrue("the suspension is lifted", !Customer.findbyLocationCust(SalesTestData.DEPOT, SUSPENDED).isSuspended());
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (o instanceof ifrmCustomerView)
				SalesGui.close(o);
	}

	/** Closes the message boxes and panels a status change shows afterwards. */
	private static void closeBoxes() throws Exception
	{
		// Same clearing loop as authoriseAndConfirm: eight passes at 250 ms, pressing OK where
		// there is one and otherwise disposing the dialog.
		for (int i = 0; i < 8; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				SwingUtilities.invokeAndWait(() -> {
					if (!SalesGui.click((Container) w, "OK"))
						w.dispose();
				});
		}
	}
}
