/*
 * Checks a lodgement end to end on the lodgement screen. Two receipts paid into cash account 1520
 * are lodged to a bank account, and the test then reads the lodgement, sales ledger and nominal
 * tables. Setup clears leftovers, creates the customer and posts receipts of 12.50 and 7.50,
 * keeping both so each can be checked for its lodgement number. The test picks the cash account
 * through its combo model and the bank by index, sets a reference and presses Lodge, then looks
 * the lodgement up by that reference.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSComboBoxModel;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales > Procedures > Lodgement from the program's start: the receipts of a cash account are
 * lodged to a bank account on ifrmLodgement; the lodgement carries their total, each receipt its
 * lodgement number, and the cash moves from the cash account to the bank in the nominal ledger.
 */
public class LodgementScreenTest
{
	private static final String COD = "S6LDG";
	/**
	 * Nominal code the receipts are paid into; the final check expects the lodged money to leave
	 * this account.
	 */
	private static final String CASH = "1520";
	private static Sledger first;
	private static Sledger second;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		tidy();
		SalesTestData.customer(COD, "Lodgement test");
		// 12.50 + 7.50 = 20.00, the lodgement total asserted later.
		first = SalesTestData.payment(COD, "12.50", "S6LDG1", CASH);
		second = SalesTestData.payment(COD, "7.50", "S6LDG2", CASH);
	}

	@AfterClass
	public static void tidy()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		// The lodgement is found by its fixed reference and deleted before the customer's rows.
		ie.galrirel.JData.Helper.executeUpdate("delete from lodgement where reference = 'S6 lodgement'");
		SalesTestData.tidy(COD);
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void lodgesTheCashAccountsReceipts() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.LodgementAction");
		assertNotNull(f);
		DCSComboBoxModel cash = SalesGui.field(f, "thisCashAccountCBM");
		JComboBox bank = SalesGui.field(f, "cboBankAcc");
		JTextField ref = SalesGui.field(f, "txtReference");
		// setSelectedViaShadow picks the entry by its account code instead of its displayed text;
		// the sleep lets the screen load that account's receipts.
		SalesGui.run(() -> cash.setSelectedViaShadow(CASH));
		Thread.sleep(500);
		SalesGui.run(() -> {
			// Index 1 picks the combo's second bank entry; the nominal checks expect that entry to
			// post to 1200.
			bank.setSelectedIndex(1);
			ref.setText("S6 lodgement");
		});
		SalesGui.press(f.getContentPane(), "Lodge");
		Thread.sleep(1000);

		Object lodgement = SalesTestData.value("select cod from lodgement where reference = 'S6 lodgement'");
		assertNotNull("a lodgement was made", lodgement);
		assertEquals(lodgement, SalesTestData.value("select lodgement from sledger where ser = ?", first.getSer()));
		assertEquals(lodgement, SalesTestData.value("select lodgement from sledger where ser = ?", second.getSer()));
		BigDecimal amount = SalesTestData.decimal("select amount from lodgement where cod = ?", lodgement);
		// 20.00 means exactly the two receipts posted here were lodged. compareTo ignores scale.
		assertEquals("only this cash account's receipts: " + amount, 0, new BigDecimal("20.00").compareTo(amount));
		Object batch = SalesTestData.value("select batch from lodgement where cod = ?", lodgement);
		Object source = SalesTestData.value("select source from lodgement where cod = ?", lodgement);
		String sql = "select sum(amount) from nltrans where batch = ? and source = ? and cod = ?";
		// The lodgement's nominal rows are found by its batch and source: +20.00 to bank 1200 and
		// -20.00 to the cash account. assertEquals needs the sums at scale 2.
		assertEquals(new BigDecimal("20.00"), SalesTestData.decimal(sql, batch, source, "1200"));
		assertEquals(new BigDecimal("-20.00"), SalesTestData.decimal(sql, batch, source, CASH));
		// Closes any report handler frames left open before the lodgement screen itself.
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (o instanceof ifrmOptionsReportHandler)
				SalesGui.close(o);
		SalesGui.close(f);
	}
}
