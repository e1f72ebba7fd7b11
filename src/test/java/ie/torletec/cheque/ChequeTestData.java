package ie.torletec.cheque;

import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalTestData;
import ie.galrirel.accounts.purchasesUI.PurchaseScreens;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.purchases.PLPaymentType;
import ie.galrirel.accounts.purchases.ProcessInvoiceBatch;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.ProcessPurchasePayment;
import ie.galrirel.accounts.purchases.ProcessPurchasePaymentBatch;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseTxDetail;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.ScreenDriver;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * The data the cheque tests run on, made as the program makes it: the nominal accounts and a
 * supplier (test rows), a purchase invoice entered and posted in its batch as the invoice screen
 * does (ProcessPLedger, ProcessInvoiceBatch) and a cheque payment allocated against it and posted
 * as the supplier payments screen does (ProcessPurchasePayment, ProcessPurchasePaymentBatch); and
 * what the screen tests use to press buttons and answer the question boxes.
 */
class ChequeTestData
{
	/**
	 * The supplier the invoice and payments are made for; tidy() removes every ledger, allocation,
	 * cheque and audit row of it.
	 */
	static final String SUPPLIER = "ZZCHQ1";
	/** A second supplier, with no cheques. */
	static final String OTHER = "ZZCHQ2";
	/**
	 * Made by data() under TQBAL; payments are drawn on it, and the wizard test sums its postings.
	 */
	static final String BANK = "TQBANK";
	/**
	 * The VAT reserved account: the purchase invoice posting test's, so that whichever of the two
	 * posts an invoice batch first, the batch keeps the account the other one expects.
	 */
	private static final String VAT = "T7VAT";
	/**
	 * True only when data() inserted VAT code 1, so tidy() never deletes a code that was already
	 * there.
	 */
	private static boolean vatAdded = false;
	/**
	 * Key and account code pairs of the 'vat' and 'retained' reserved accounts as they stood
	 * before data(); null when there is nothing to restore.
	 */
	private static String[] reserved = null;
	/** The VAT account made for the invoice batch. */
	private static String vatAccount = null;

	/**
	 * Operator and depot 1 and base currency EUR are set before any screen or posting reads them.
	 */
	static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
		SystemInfo.setDepotOnly(Depot.findbyPK(new Short((short) 1)));
		Money.setBaseCurrency("EUR");
	}

	/** Removes what data() and the cheque run made. */
	static void tidy()
	{
		// Every delete that selects through this subquery runs before the pledger rows themselves
		// go, or it would match nothing and leave those rows behind.
		String sers = "(select ser from pledger where supplier = '" + SUPPLIER + "')";
		// Detail rows go before their history rows, since the subquery here reads cheque_history.
		Helper.executeUpdate("delete from cheque_hist_det where cheque_history_id in (select nsuk from cheque_history where pledger_id in " + sers + ")");
		Helper.executeUpdate("delete from cheque_history where pledger_id in " + sers);
		// the cheque control record the schema ships (next number 1) is put back for the screens
		// that read it (the remittance run, Supplier Payments' cheque)
		Helper.executeUpdate("delete from cheque_print_ctl");
		Helper.executeUpdate("insert into cheque_print_ctl (nsuk, next_cheque_number) values (1, 1)");
		Helper.executeUpdate("delete from plnlxref where pledger in " + sers);
		String allocations = "(select allocation from pallocper where supplier = '" + SUPPLIER + "')";
		// The allocation lines go before pallocper, whose rows the subquery reads.
		Helper.executeUpdate("delete from pallocee where allocation in " + allocations);
		Helper.executeUpdate("delete from pallocer where allocation in " + allocations);
		Helper.executeUpdate("delete from pallocex where allocation in " + allocations);
		Helper.executeUpdate("delete from pallocper where supplier = '" + SUPPLIER + "'");
		// Postings to the TQ accounts go before the accounts themselves are deleted.
		Helper.executeUpdate("delete from nltrans where cod like 'TQ%'");
		if (vatAccount != null)
		{
			Helper.executeUpdate("delete from nltrans where cod = '" + vatAccount + "'");
			Helper.executeUpdate("delete from nominal where cod = '" + vatAccount + "'");
			vatAccount = null;
		}
		Helper.executeUpdate("delete from pdetails where trans_ser in " + sers);
		Helper.executeUpdate("delete from audit_pledger where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from pledger where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier_ext where cod = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier where cod in ('" + SUPPLIER + "', '" + OTHER + "')");
		if (reserved != null)
		{
			// Both keys are cleared, and only those that had a code before data() are put back.
			Helper.executeUpdate("delete from reserved_account where key_name in ('vat', 'retained')");
			for (int i = 0; i < reserved.length; i += 2)
				if (reserved[i + 1] != null)
					Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('" + reserved[i] + "', '" + reserved[i + 1] + "', 'Y')");
			reserved = null;
		}
		// Reserved accounts are cached by key, so the cache would still hold the test accounts.
		ReservedAccount.getET().clearCache();
		Helper.executeUpdate("delete from nominal where cod like 'TQ%'");
		// Run after every change to the nominal rows, as data() does after adding one with lft and
		// rgt 0.
		Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
		if (vatAdded)
			Helper.executeUpdate("delete from vat where cod = 1");
		vatAdded = false;
		// The supplier rows were deleted under the cache.
		Supplier.getET().clearCache();
	}

	/**
	 * First column of the first row, or null when there is no row. The result set is closed
	 * whether or not the read fails.
	 */
	static String string(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			return rs.next() ? rs.getString(1) : null;
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}

	/**
	 * Fails the test when the query returns no row. A row with a null value, such as a sum over
	 * nothing, still returns null.
	 */
	static BigDecimal amount(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			assertTrue(sql, rs.next());
			return rs.getBigDecimal(1);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}

	/** The accounts, VAT code 1 and the suppliers. */
	static void data()
	{
		// the runs start with no cheque control record (the wizard makes it)
		Helper.executeUpdate("delete from cheque_print_ctl");
		// Saved before being overwritten below. A key with no row saves null and is not put back
		// by tidy().
		reserved = new String[] { "vat", string("select account_code from reserved_account where key_name = 'vat'"),
			"retained", string("select account_code from reserved_account where key_name = 'retained'") };
		// Pairs of account and parent: TQBAL is the root, and each parent is listed before its
		// children.
		String[][] accounts = { { "TQBAL", null }, { "TQCRED", "TQBAL" }, { BANK, "TQBAL" }, { "TQPL", "TQBAL" }, { "TQEXP", "TQPL" } };
		NominalTestData.accounts(accounts, false);
		Helper.executeUpdate("delete from reserved_account where key_name in ('vat', 'retained')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('vat', '" + VAT + "', 'Y')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('retained', 'TQPL', 'Y')");
		// reserved accounts are cached by key (an earlier test may have read others)
		ReservedAccount.getET().clearCache();
		// the invoice batch reads the VAT reserved account once, when its class loads: its VAT goes
		// to that account, which an earlier test may have set up (and removed)
		try
		{
			// A static field, so get(null) reads it; setAccessible lets a private field be read.
			Field field = ProcessInvoiceBatch.class.getDeclaredField("NOM_VAT_COD");
			field.setAccessible(true);
			String vat = (String) field.get(null);
			// The account is made only when missing, and recorded so that tidy() removes only what
			// was made here.
			if (string("select cod from nominal where cod = '" + vat + "'") == null)
			{
				Helper.executeUpdate("insert into nominal (cod, parent, description, currency_id, leafs, lft, rgt, trading, cc_req) values ('"
					+ vat + "', 'TQBAL', 'Test VAT', 'EUR', 0, 0, 0, 'N', 'N')");
				Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
				vatAccount = vat;
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
		// The address lines are what the remittance shows; the wizard test looks for them.
		Helper.executeUpdate("insert into supplier (cod, nam, addr1, addr2, balance, unallocated, turnover_ytd, turnover_cm, credit_control, currency) values ('"
			+ SUPPLIER + "', 'Cheque test supplier', '1 Main Street', 'Galway', 0, 0, 0, 0, 'TQCRED', 'EUR')");
		Helper.executeUpdate("insert into supplier (cod, nam, balance, unallocated, turnover_ytd, turnover_cm, credit_control, currency) values ('"
			+ OTHER + "', 'Other supplier', 0, 0, 0, 0, 'TQCRED', 'EUR')");
		// VAT code 1 is added only when absent.
		if (amount("select count(*) from vat where cod = 1").signum() == 0)
		{
			Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N')");
			vatAdded = true;
		}
	}

	/** A purchase invoice of 100.00 goods and 23.00 VAT, entered and posted in its batch. */
	static void invoice(String ref) throws Exception
	{
		// Gross 123.00 with 23.00 VAT, which leaves 100.00 goods posted to TQEXP.
		ProcessPLedger invoice = PurchaseScreens.entry(ProcessPLedger.MODE_INVOICE, SUPPLIER, ref, "SUP-" + ref, "123.00", "23.00", "TQEXP");
		new ProcessInvoiceBatch(ProcessPLedger.MODE_INVOICE).addInvoice(invoice);
	}

	/**
	 * A cheque payment of the amount from the bank account, allocated to the supplier's open
	 * invoices, as the supplier payments screen adds it to its batch.
	 */
	static void payment(String amount, String ref)
	{
		payment(amount, ref, PLPaymentType.CHEQUE);
	}

	/** A payment of the amount entered in Supplier Payments with the payment method. */
	static void payment(String amount, String ref, PLPaymentType method)
	{
		Supplier supplier = Supplier.findbyPK(SUPPLIER);
		ProcessPurchasePayment payment = new ProcessPurchasePayment();
		payment.setCurrentSupplier(supplier);
		// EUR at rate 1, so the home-currency amount equals the payment.
		payment.setCurrentPayment(new BigDecimal(amount));
		payment.setCurrency("EUR");
		payment.setCurrentPaymentConvertedHomeCurrency(new BigDecimal(amount));
		payment.setConversionRate(BigDecimal.ONE);
		payment.setBankCharges(BigDecimal.ZERO.setScale(2));
		payment.setCurrentPaymentDate(SystemInfo.getOperatingDate());
		payment.setRef(ref);
		payment.setPaymentMethod(method.getNumber());
		payment.setCurrentBankAccount(BANK);
		payment.setPaymentType(method.getDescription());
		// The allocation is set before the payment is added to its batch, which posts it.
		payment.setTransactionTM(payment.autoAllocate(payment.loadAndFilter(SUPPLIER, 30)));
		payment.setAppliedDiscount(BigDecimal.ZERO.setScale(2));
		new ProcessPurchasePaymentBatch().addProcessPurchasePayment(payment);
	}

	/** Presses the button (or check box) with the text, on the event thread, without waiting. */
	static void click(Container c, String text) throws Exception
	{
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
			{
				// invokeLater, so a modal box that the click opens does not block this thread; the
				// 200 ms pause lets the click start.
				SwingUtilities.invokeLater(() -> b.doClick());
				Thread.sleep(200);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Answers each question box that shows while the condition is false with the button of the
	 * text (up to 15 s); returns the messages of the boxes answered.
	 */
	static List<String> answerUntil(String button, BooleanSupplier done) throws Exception
	{
		// No limit on the count: only the condition or the time stops it.
		return answer(button, done, Integer.MAX_VALUE);
	}

	/** Answers the number of question boxes with the button (waiting up to 15 s for them). */
	static List<String> answer(String button, int boxes) throws Exception
	{
		// The condition is never true, so only the count or the time stops it.
		return answer(button, () -> false, boxes);
	}

	private static List<String> answer(String button, BooleanSupplier done, int boxes) throws Exception
	{
		List<String> messages = new ArrayList<String>();
		// At most 60 rounds of 250 ms, with a further 300 ms after each box answered.
		for (int i = 0; i < 60 && !done.getAsBoolean() && messages.size() < boxes; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog)
				{
					List<JOptionPane> panes = all((Container) w, JOptionPane.class);
					// Dialogs without an option pane, such as the wizard's own, are left alone.
					if (panes.isEmpty())
						continue;
					// The message is read before the click closes the box.
					messages.add(String.valueOf(panes.get(0).getMessage()));
					click((Container) w, button);
					Thread.sleep(300);
				}
		}
		return messages;
	}

	/** Waits up to 15 s for the condition. */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException
	{
		// 60 × 250 ms = 15 s.
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++)
			Thread.sleep(250);
		// Checked again, so the result is the condition as it stands after the wait.
		return done.getAsBoolean();
	}

	static <T> List<T> all(Container c, Class<T> cls)
	{
		return ScreenDriver.all(c, cls);
	}

	/** The text of a filled report, its fields separated by "|". */
	static String text(JasperPrint print)
	{
		// Pages in order; each text element is followed by '|', so "|x|" matches a whole field
		// unless it is the first.
		StringBuilder sb = new StringBuilder();
		for (Object p : print.getPages())
			for (Object e : ((JRPrintPage) p).getElements())
				if (e instanceof JRPrintText)
					sb.append(((JRPrintText) e).getFullText()).append('|');
		return sb.toString();
	}
}
