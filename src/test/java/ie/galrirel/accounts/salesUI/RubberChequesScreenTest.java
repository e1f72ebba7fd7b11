/*
 * Checks the returned cheque screen: a 40.00 cheque is raised as debt only once its reallocations
 * add up to it. The test loads the customer and amount, adds a reallocation of 30 and presses
 * Process, then expects a refusal and no ledger rows. It adds a second reallocation of 10, so the
 * two total 40, presses Process again and checks the ledger type, the ledger sum and the
 * customer's balance. The reallocate helper opens one reallocation editor with New, fills it and
 * presses OK.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales > Procedures > Rubber Cheques from the program's start: a returned cheque raised again
 * as debt on ifrmRubberCheques (its reallocation entered through New, ifrmDebtReallocation) is a
 * returned-cheque item on the account and adds to the balance; reallocations that do not add up
 * to the cheque are refused.
 */
public class RubberChequesScreenTest
{
	private static final String COD = "S6RUB";

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		tidy();
		SalesTestData.customer(COD, "Returned cheque test");
	}

	@AfterClass
	public static void tidy()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		// Only the customer's rows are removed; the test creates no product.
		SalesTestData.tidy(COD);
	}

	private static void reallocate(JInternalFrame f, String amount) throws Exception
	{
		// Frames open before New is pressed are recorded, so the editor is whichever frame is not
		// in that set. The assertion fails if no new frame is found or it is of another type.
		Set<JInternalFrame> before = new HashSet<JInternalFrame>(Arrays.asList(SalesGui.desktop().getAllFrames()));
		SalesGui.press(f.getContentPane(), "New");
		JInternalFrame editor = null;
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (!before.contains(o))
				editor = o;
		assertTrue(editor instanceof ifrmDebtReallocation);
		JTextField ref = SalesGui.field(editor, "txtReference");
		JTextField amt = SalesGui.field(editor, "txtAmount");
		JTextField descr = SalesGui.field(editor, "txtDescription");
		SalesGui.run(() -> {
			// The reference and description are the same for every reallocation; only the amount
			// changes.
			ref.setText("S6RC1");
			amt.setText(amount);
			descr.setText("Returned cheque 1001");
		});
		SalesGui.press(editor.getContentPane(), "OK");
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void raisesTheReturnedChequeAsDebt() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.RubberChequesAction");
		assertNotNull(f);
		beanCustomerSearch bean = SalesGui.field(f, "beanSearch");
		JFormattedTextField amount = SalesGui.field(f, "jftAmount");
		SalesGui.run(() -> {
			bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD));
			amount.setText("40.00");
		});
		// 30 against a 40.00 cheque, so Process must refuse it.
		reallocate(f, "30");
		SalesGui.press(f.getContentPane(), "Process");
		String msg = SalesGui.answer("OK", 5);
		assertTrue(msg, msg != null && msg.contains("Reallocation does not equal amount"));
		// No sales ledger rows confirms the refusal happened before anything was posted.
		assertEquals(Long.valueOf(0), SalesTestData.value("select count(*) from sledger where cod = ?", COD));

		// The 30 stays in place, so 30 + 10 = 40 now matches the cheque.
		reallocate(f, "10");
		SalesGui.press(f.getContentPane(), "Process");
		Thread.sleep(500);
		// The lowest transaction type on the account must be the bounced cheque type.
		assertEquals(Integer.valueOf(SalesType.BOUNCED_CHEQUE.transTypeNumber()),
			SalesTestData.value("select min(typ) from sledger where cod = ?", COD));
		// The ledger sum must equal the cheque, at scale 2 because assertEquals is used.
		assertEquals(new BigDecimal("40.00"), SalesTestData.decimal("select sum(amount) from sledger where cod = ?", COD));
		// The balance rises by the full 40.00 raised as debt; compareTo ignores scale.
		assertEquals(0, new BigDecimal("40.00").compareTo(Customer.findbyLocationCust(SalesTestData.DEPOT, COD).getBalance()));
		SalesGui.close(f);
	}
}
