package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalTestData;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseTxDetail;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ie.galrirel.action.BaseAction;

/**
 * Test support for the purchase screens: the test section's connection, operator and depot, a
 * desktop for the internal frames the menu actions open, the ledger accounts (prefix T7P) and a
 * posted invoice the screens work on, and Swing look-ups run as a user's clicks and typing.
 */
public final class PurchaseScreens
{
	/**
	 * The keys accounts replaces and tidy puts back; the in-lists in accounts must name the same
	 * keys.
	 */
	static final String[] KEYS = { "vat", "retained", "creditors" };
	/** The VAT account the invoice batch posts to. */
	static String vat = "T7PVAT";
	/**
	 * Set by accounts and cleared by tidy; true only when accounts created the VAT account.
	 */
	private static boolean vatAdded = false;
	private static JFrame window;
	/**
	 * Filled by accounts, read by tidy; cleared on each accounts call.
	 */
	private static final List<String[]> reserved = new ArrayList<String[]>();

	private PurchaseScreens()
	{
	}

	/** Connects to the test section and gives the internal frames a desktop to open on. */
	static void connect() throws Exception
	{
		TestDatabase.connectAsOperatorAtDepot();
		Money.setBaseCurrency("EUR");
		SwingUtilities.invokeAndWait(() -> {
			// One frame serves the whole JVM; the desktop is set again on every connect.
			if (window == null)
			{
				window = new JFrame("purchases");
				window.setContentPane(new JDesktopPane());
				window.setSize(1200, 900);
				window.setVisible(true);
			}
			HelperSwing.setDesktop((JDesktopPane) window.getContentPane());
		});
	}

	/**
	 * Balance sheet accounts T7P... (no cost centre needed), VAT code 1, the reserved vat,
	 * retained and creditors accounts pointed at them (the rows there are kept and put back by
	 * tidy), a bank account, and the supplier (creditors control T7PCRED).
	 */
	static void accounts(String supplier)
	{
		// The rows already there for these keys are saved before being replaced; a key with no row
		// is not saved and stays absent after tidy.
		reserved.clear();
		for (String key : KEYS)
		{
			String code = string("select account_code from reserved_account where key_name = '" + key + "'");
			if (code != null)
				reserved.add(new String[] { key, code });
		}
		Helper.executeUpdate("delete from reserved_account where key_name in ('vat', 'retained', 'creditors')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('vat', 'T7PVAT', 'Y')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('retained', 'T7PPL', 'Y')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('creditors', 'T7PCRED', 'Y')");
		// the invoice batch reads the VAT account once, when it is first used in the session (as
		// the program does): an account another test left there is made too
		vat = vatAccount();
		// Only when this call creates the VAT account does tidy delete it.
		vatAdded = string("select cod from nominal where cod = '" + vat + "'") == null;
		String[][] accounts = { { "T7PBAL", null }, { "T7PCRED", "T7PBAL" }, { "T7PVAT", "T7PBAL" }, { "T7PBANK", "T7PBAL" }, { "T7PPL", "T7PBAL" },
			{ "T7PEXP", "T7PBAL" }, { vat, "T7PBAL" } };
		NominalTestData.accounts(accounts, true);
		// An existing VAT code 1 is kept as it is, so the 23 rate holds only when the row is new.
		Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N') on conflict (cod) do nothing");
		Helper.executeUpdate("insert into bank_accounts (cod, currency_id, description) values ('T7PBANK', 'EUR', 'Test bank')");
		SystemInfo.setBankAccount("T7PBANK");
		Helper.executeUpdate("insert into supplier (cod, nam, addr1, currency, balance, unallocated, turnover_ytd, turnover_cm, credit_control, suspended) values ('"
			+ supplier + "', 'Screen test " + supplier + "', '1 Quay Street', 'EUR', 0, 0, 0, 0, 'T7PCRED', 'N')");
		SystemConfiguration.getET().clearCache();
	}

	/** Removes the supplier's ledger, allocations and the T7P accounts; puts the reserved rows back. */
	static void tidy(String supplier)
	{
		// Cheque history, allocations, details and audit rows refer to the supplier's ledger
		// entries, so they are deleted before pledger.
		String sers = "(select ser from pledger where supplier = '" + supplier + "')";
		Helper.executeUpdate("delete from cheque_hist_det where cheque_history_id in (select nsuk from cheque_history where pledger_id in " + sers + ")");
		Helper.executeUpdate("delete from cheque_history where pledger_id in " + sers);
		// On the shared VAT account, only postings whose ref starts with ZZ are removed; other
		// postings there are kept.
		Helper.executeUpdate("delete from nltrans where cod like 'T7P%' or (cod = '" + vat + "' and ref like 'ZZ%')");
		Helper.executeUpdate("delete from pallocee where ee in " + sers);
		Helper.executeUpdate("delete from pallocer where er in " + sers);
		Helper.executeUpdate("delete from pdetails where trans_ser in " + sers);
		Helper.executeUpdate("delete from audit_pledger where supplier = '" + supplier + "'");
		Helper.executeUpdate("delete from pledger where supplier = '" + supplier + "'");
		Helper.executeUpdate("delete from supp_bank_ext where cod = '" + supplier + "'");
		Helper.executeUpdate("delete from supplier_terms where cod = '" + supplier + "'");
		Helper.executeUpdate("delete from supplier_ext where cod = '" + supplier + "'");
		Helper.executeUpdate("delete from supplier where cod = '" + supplier + "'");
		Helper.executeUpdate("delete from bank_accounts where cod like 'T7P%'");
		// Returns early once the T7P reserved rows are gone, so a second tidy in a row does not
		// insert the saved rows twice.
		if (string("select count(*) from reserved_account where account_code like 'T7P%'").equals("0"))
			return;
		Helper.executeUpdate("delete from reserved_account where account_code like 'T7P%'");
		for (String[] r : reserved)
			Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('" + r[0] + "', '" + r[1] + "', 'Y')");
		Helper.executeUpdate("delete from nominal where cod like 'T7P%'");
		if (vatAdded)
			Helper.executeUpdate("delete from nominal where cod = '" + vat + "'");
		vatAdded = false;
	}

	/** The invoice batch's VAT account (its class reads it from the reserved accounts when loaded). */
	static String vatAccount()
	{
		try
		{
			// Field.get on a static field initialises the class if it is not yet initialised, so
			// the first read fixes NOM_VAT_COD for the rest of the JVM.
			java.lang.reflect.Field f = ie.galrirel.accounts.purchases.ProcessInvoiceBatch.class.getDeclaredField("NOM_VAT_COD");
			f.setAccessible(true);
			return (String) f.get(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** An invoice of the gross amount (23% VAT) to T7PEXP, due today, entered and posted. */
	static PurchaseLedger invoice(String supplier, String ref, String gross, String vat)
	{
		return invoice(supplier, ref, gross, vat, true);
	}

	/** As invoice; unposted, it is entered as the invoice screen enters it and left out of a batch. */
	static PurchaseLedger invoice(String supplier, String ref, String gross, String vat, boolean posted)
	{
		ProcessPLedger invoice = entry(ProcessPLedger.MODE_INVOICE, supplier, ref, "SUP-" + ref, gross, vat, "T7PEXP");
		// Returned before the batch, so the entry is processed but not posted.
		if (!posted)
			return invoice.getPurchaseLedger();
		try
		{
			new ie.galrirel.accounts.purchases.ProcessInvoiceBatch(ProcessPLedger.MODE_INVOICE).addInvoice(invoice);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return invoice.getPurchaseLedger();
	}

	/**
	 * A ledger entry of the mode (invoice or credit note) of the gross amount with its VAT to the
	 * nominal account on VAT code 1, due today, as the invoice screen enters it; processed, not
	 * yet put in a batch.
	 */
	public static ProcessPLedger entry(int mode, String supplier, String ref, String yourRef, String gross, String vat, String nominal)
	{
		ProcessPLedger invoice = new ProcessPLedger(mode);
		invoice.setAutoLoading(true);
		PurchaseLedger pl = invoice.getPurchaseLedger();
		pl.setSupplier(supplier);
		pl.setDat(SystemInfo.getOperatingDate());
		pl.setPaymentDueDate(SystemInfo.getOperatingDate());
		pl.setRef(ref);
		pl.setYourRef(yourRef);
		pl.setAmount(new BigDecimal(gross));
		pl.setOriginal(new BigDecimal(gross));
		pl.setVat(new BigDecimal(vat));
		pl.setConversionRate(BigDecimal.ONE);
		PurchaseTxDetail detail = new PurchaseTxDetail();
		detail.setNominal(nominal);
		detail.setVcode((short) 1);
		// Goods are gross less VAT, e.g. gross "123.00" with vat "23.00" gives 100.00.
		detail.setGoods(new BigDecimal(gross).subtract(new BigDecimal(vat)));
		detail.setVat(new BigDecimal(vat));
		invoice.addDetail(detail);
		// auto loading adds details without the VAT analysis; the loader builds it once at the end
		// (as ImportSupplierTxIFrame does), and process() takes the ledger's VAT from it
		invoice.calculateVat();
		invoice.process();
		return invoice;
	}

	static String string(String sql)
	{
		return TestDatabase.string(sql);
	}

	/** Runs the menu item's action as its click does; returns the internal frame it opened. */
	static JInternalFrame open(BaseAction action) throws Exception
	{
		JDesktopPane desktop = HelperSwing.getDesktop();
		List<JInternalFrame> before = new ArrayList<JInternalFrame>(java.util.Arrays.asList(desktop.getAllFrames()));
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(new java.awt.event.ActionEvent(window, 0, "menu")));
		// The new frame is the one missing from the earlier list; when none was added, the
		// selected frame is returned.
		for (JInternalFrame f : desktop.getAllFrames())
			if (!before.contains(f))
				return f;
		return desktop.getSelectedFrame();
	}

	/** Closes every frame on the desktop. */
	static void closeAll() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (JInternalFrame f : HelperSwing.getDesktop().getAllFrames())
				f.dispose();
		});
	}

	/** Types the text into the field and presses Enter, as the user does. */
	static void type(JTextComponent field, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			field.requestFocusInWindow();
			field.setText(text);
			// The key event goes straight to the field; when no listener consumes Enter,
			// postActionEvent fires the field's action listeners as Enter would.
			KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			field.dispatchEvent(enter);
			if (!enter.isConsumed() && field instanceof JTextField)
				((JTextField) field).postActionEvent();
		});
		idle();
	}

	/** Types the value into the formatted field and commits it, as leaving the field does. */
	static void enter(javax.swing.JFormattedTextField field, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			try
			{
				// commitEdit throws ParseException when the formatter rejects the text; it is
				// rethrown carrying the text.
				field.commitEdit();
			}
			catch (java.text.ParseException e)
			{
				throw new IllegalArgumentException(text, e);
			}
		});
		idle();
	}

	/** Clicks the showing button with the text or tool tip later on the event thread (it may open a dialog). */
	static void click(Container c, String text) throws Exception
	{
		// When several showing buttons match, the last one found is clicked.
		AbstractButton button = null;
		for (AbstractButton b : all(c, AbstractButton.class))
			if (b.isShowing() && (text.equals(b.getText()) || text.equals(b.getToolTipText())))
				button = b;
		if (button == null)
			throw new AssertionError("no button " + text);
		final AbstractButton b = button;
		// invokeLater is used because the click may open a modal dialog, which would block
		// invokeAndWait until it closed.
		SwingUtilities.invokeLater(() -> b.doClick(0));
		idle();
	}

	/** Waits until the event queue has run what was queued so far. */
	static void idle() throws Exception
	{
		// The empty task returns only after every event queued before it has run.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** The showing option pane's message after pressing its button; null when none shows in 10 s. */
	static String answer(String button) throws Exception
	{
		// Polls up to 40 × 250 ms = 10 s.
		for (int i = 0; i < 40; i++)
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog)
				{
					List<JOptionPane> panes = all((Container) w, JOptionPane.class);
					// Dialogs without an option pane, such as a file chooser, are passed over.
					if (panes.isEmpty())
						continue;
					// The message is read before the click closes the pane.
					String message = String.valueOf(panes.get(0).getMessage());
					click((Container) w, button);
					return message;
				}
			Thread.sleep(250);
		}
		return null;
	}

	/** A private field of the screen (its components are fields of the frame). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception
	{
		Class<?> c = o.getClass();
		// Walks up the superclass chain, so fields the frame's parent classes declare are found
		// too.
		while (c != null)
		{
			try
			{
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			}
			catch (NoSuchFieldException e)
			{
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	static <T> List<T> all(Container c, Class<T> cls)
	{
		return ScreenDriver.all(c, cls);
	}
}
