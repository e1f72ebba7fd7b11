/*
 * Drives the ledger adjustment screen through the real Sales menu against the database. Class
 * setup starts or reuses the program, clears the two test codes and makes both customers. The
 * single test saves twice on one screen: first refused because it has no credit account, then
 * accepted. It then checks both balances and their ledger rows.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales > Procedures > Ledger Adjustment from the program's start: an amount moved from one
 * customer's account to another's on ifrmSLAdjustment (a debit adjustment on one, a credit
 * adjustment on the other, same reference); without a credit account nothing is saved and the
 * user is told why.
 */
public class SLAdjustmentScreenTest
{
	private static final String DEBIT = "S6ADJD";
	private static final String CREDIT = "S6ADJC";

	@BeforeClass
	public static void setUp() throws Exception
	{
		// On a headless machine this assumption skips the class, but JUnit still runs the
		// @AfterClass methods, which is why both of them check for headless themselves.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		// The clean-up runs first, so the customers below are made only after anything held under
		// these codes is cleared.
		tidy();
		SalesTestData.customer(DEBIT, "Adjustment debit");
		SalesTestData.customer(CREDIT, "Adjustment credit");
	}

	@AfterClass
	public static void tidy()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		SalesTestData.tidy(DEBIT);
		SalesTestData.tidy(CREDIT);
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void movesAnAmountBetweenAccounts() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.LedgerAdjustmentAction");
		assertNotNull(f);
		beanCustomerSearch debit = SalesGui.field(f, "beanDebitSearch");
		beanCustomerSearch credit = SalesGui.field(f, "beanCreditSearch");
		JFormattedTextField amount = SalesGui.field(f, "jftAmount");
		SalesGui.run(() -> {
			debit.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, DEBIT));
			amount.setText("15.00");
		});
		// press returns about 300 ms after queuing the click and does not wait for it, so the
		// modal box of the refused save does not block this thread. answer then polls for up to 5
		// s for that box.
		SalesGui.press(f.getContentPane(), "Save");
		String msg = SalesGui.answer("OK", 5);
		assertTrue(msg, msg != null && msg.contains("Credit Account must be a valid customer code"));
		assertEquals(Long.valueOf(0), SalesTestData.value("select count(*) from sledger where cod = ?", DEBIT));

		// Only the credit customer is set here; the second save relies on the debit customer and
		// the 15.00 amount staying in the screen after the refused save.
		SalesGui.run(() -> credit.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, CREDIT)));
		SalesGui.press(f.getContentPane(), "Save");
		// press does not wait for the save, so the balances are read after a fixed pause.
		Thread.sleep(500);
		// compareTo is used because BigDecimal.equals also compares scale and would tell 15.00
		// from 15.0.
		assertEquals(0, new BigDecimal("15.00").compareTo(Customer.findbyLocationCust(SalesTestData.DEPOT, DEBIT).getBalance()));
		assertEquals(0, new BigDecimal("-15.00").compareTo(Customer.findbyLocationCust(SalesTestData.DEPOT, CREDIT).getBalance()));
		assertEquals(SalesTestData.value("select ref from sledger where cod = ?", DEBIT), SalesTestData.value("select ref from sledger where cod = ?", CREDIT));
		assertEquals(0, new BigDecimal("-15.00").compareTo(SalesTestData.decimal("select amount from sledger where cod = ?", CREDIT)));
		SalesGui.close(f);
	}
}
