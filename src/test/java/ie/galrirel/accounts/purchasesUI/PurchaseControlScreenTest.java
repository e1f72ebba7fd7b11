/*
 * Opens the Purchase Control report screen and picks the period of a freshly posted invoice. It
 * reads the count and total of the invoice type's row and of the Closing Balance row, before and
 * after posting a second invoice. The test compares differences, not absolute values, so other
 * ledger rows in the same period do not change the outcome.
 */
package ie.galrirel.accounts.purchasesUI;

import static ie.galrirel.accounts.purchasesUI.PurchaseScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.action.purchases.reports.PurchaseControlAction;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Purchase Control (the Purchases menu's report screen): the invoice's period is offered, and Load
 * summarises the ledger by transaction type for it; one more posted invoice of 123.00 adds one
 * invoice and 123.00 to the invoices' row and to the closing balance. Runs under Xvfb (a display
 * is needed).
 */
public class PurchaseControlScreenTest
{
	private static final String SUPPLIER = "ZZCTL1";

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
		PurchaseScreens.closeAll();
		PurchaseScreens.tidy(SUPPLIER);
	}

	/** Loads the period and returns the row's count and total (zero when the row is missing). */
	private static BigDecimal[] load(JInternalFrame screen, String type) throws Exception
	{
		// Each call clicks Load again, so the figures reflect the ledger at that moment; the first
		// table in the content pane is taken as the report.
		PurchaseScreens.click(screen, "Load");
		JTable table = PurchaseScreens.all(screen.getContentPane(), JTable.class).get(0);
		// Column 0 holds the type label, trimmed before the match; columns 1 and 2 hold the count
		// and total, parsed from their shown text.
		for (int r = 0; r < table.getRowCount(); r++)
			if (type.equals(String.valueOf(table.getValueAt(r, 0)).trim()))
				return new BigDecimal[] { new BigDecimal(String.valueOf(table.getValueAt(r, 1))), new BigDecimal(String.valueOf(table.getValueAt(r, 2))) };
		// A missing row counts as zero, so a difference is still correct when the row first
		// appears after the second invoice.
		return new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO };
	}

	@Test
	public void loadSummarisesThePeriod() throws Exception
	{
		PurchaseScreens.invoice(SUPPLIER, "ZZ-CTL-1", "100.00", "0.00");
		// The period is read from the ledger row and the row label from the description of ptrans
		// code 2, so neither is written into the test.
		String period = string("select period from pledger where supplier = '" + SUPPLIER + "'");
		String type = string("select trim(description) from ptrans where cod = 2");

		JInternalFrame screen = PurchaseScreens.open(new PurchaseControlAction());
		JComboBox<?> periods = PurchaseScreens.all(screen.getContentPane(), JComboBox.class).get(0);
		int index = -1;
		String offered = "";
		for (int i = 0; i < periods.getItemCount(); i++)
		{
			offered += periods.getItemAt(i) + "; ";
			// An item matches when the ledger period starts with its text; if several items match,
			// the last one wins.
			if (period.startsWith(periods.getItemAt(i).toString()))
				index = i;
		}
		assertTrue("the ledger's period " + period + " is offered: " + offered, index >= 0);
		final int selected = index;
		SwingUtilities.invokeAndWait(() -> periods.setSelectedIndex(selected));
		BigDecimal[] before = load(screen, type);
		BigDecimal[] closingBefore = load(screen, "Closing Balance");
		assertTrue("the invoice is counted", before[0].signum() > 0);

		PurchaseScreens.invoice(SUPPLIER, "ZZ-CTL-2", "123.00", "23.00");
		BigDecimal[] after = load(screen, type);
		BigDecimal[] closingAfter = load(screen, "Closing Balance");
		// The second invoice must add exactly one to the count, and 123.00 to the type's total and
		// to the closing balance.
		assertEquals(0, before[0].add(BigDecimal.ONE).compareTo(after[0]));
		assertEquals(0, before[1].add(new BigDecimal("123.00")).compareTo(after[1]));
		assertEquals(0, closingBefore[1].add(new BigDecimal("123.00")).compareTo(closingAfter[1]));
	}
}
