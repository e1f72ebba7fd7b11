package ie.galrirel.accounts.purchasesUI;

import static ie.galrirel.accounts.purchasesUI.PurchaseScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.action.purchases.procedures.CompleteBatchesAction;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Complete Batches (the Purchases menu's procedure): an invoice entered but left out of a batch is
 * put in a new invoice batch and posted to the nominal ledger, and the batch is named in the
 * closing message. Runs under Xvfb (a display is needed).
 */
public class CompleteBatchesTest
{
	private static final String SUPPLIER = "ZZCMP1";

	@BeforeClass
	public static void display() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		PurchaseScreens.connect();
	}

	@Before
	public void data()
	{
		PurchaseScreens.tidy(SUPPLIER);
		PurchaseScreens.accounts(SUPPLIER);
	}

	@After
	public void tidy() throws Exception
	{
		PurchaseScreens.tidy(SUPPLIER);
	}

	@Test
	public void incompleteInvoiceIsBatchedAndPosted() throws Exception
	{
		// With false the invoice is entered but not posted, so the expense nominal is still empty.
		PurchaseScreens.invoice(SUPPLIER, "ZZ-CMP-1", "123.00", "23.00", false);
		assertEquals("the entered invoice is not posted yet", "0", string("select count(*) from nltrans where cod = 'T7PEXP'"));

		// invokeLater, not invokeAndWait: the run ends in a modal message, which would block this
		// thread. answer presses OK and returns its text.
		SwingUtilities.invokeLater(() -> new CompleteBatchesAction().actionPerformed(new java.awt.event.ActionEvent(this, 0, "menu")));
		String message = PurchaseScreens.answer("OK");
		assertNotNull("the run reports its batches", message);
		assertTrue(message, message.startsWith("Job Completed.  Batch Number(s) "));
		// 123.00 gross with 23.00 VAT posts 100.00 to expense, 23.00 to VAT and -123.00 to
		// creditors. The three net to zero.
		assertEquals("100.00", string("select sum(amount) from nltrans where cod = 'T7PEXP'"));
		assertEquals("23.00", string("select sum(amount) from nltrans where cod = '" + PurchaseScreens.vat + "' and ref = 'ZZ-CMP-1'"));
		assertEquals("-123.00", string("select sum(amount) from nltrans where cod = 'T7PCRED'"));
	}
}
