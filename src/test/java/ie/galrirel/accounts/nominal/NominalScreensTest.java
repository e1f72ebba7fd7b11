package ie.galrirel.accounts.nominal;

import static ie.galrirel.accounts.nominal.NominalScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominalUI.dlgJournalNLDetail;
import ie.galrirel.accounts.nominalUI.ifrmJournal;
import ie.galrirel.accounts.purchasesUI.CurrencyCalc;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBoxModel;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The nominal jobs run from frmMain_1's Nominal menu as a user would, against the test database
 * (on the small test chart of NominalTestData): each test clicks the menu item, fills the screen
 * and presses its buttons, then reads the rows the job wrote. Runs under Xvfb.
 */
public class NominalScreensTest
{
	@BeforeClass
	public static void display() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		NominalTestData.connect();
		start();
	}

	@AfterClass
	public static void restore() throws Exception
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		closeScreens();
		NominalTestData.restore();
	}

	@Before
	public void setUp()
	{
		NominalTestData.setUp();
	}

	@After
	public void tearDown() throws Exception
	{
		closeScreens();
		NominalTestData.clear();
	}

	private static Map<String, BigDecimal> amounts(String where) throws Exception
	{
		Map<String, BigDecimal> out = new HashMap<String, BigDecimal>();
		ResultSet r = Helper.executeQuery("select cod, sum(amount) from nltrans where " + where + " group by cod");
		try
		{
			while (r.next())
				out.put(r.getString(1).trim(), r.getBigDecimal(2).setScale(2));
		}
		finally
		{
			Helper.killResultSetandStatement(r);
		}
		return out;
	}

	private static void journalLine(ifrmJournal screen, String code, String amount, boolean debit) throws Exception
	{
		press(screen.getContentPane(), "Add Line");
		dlgJournalNLDetail dlg = waitFor(dlgJournalNLDetail.class);
		Thread.sleep(300);
		onEdt(() -> {
			((BeanNominalSearch) field(dlg, "beanNominalSearch")).setNominal(code);
			((CurrencyCalc) field(dlg, "calcPanel")).setAmount(new BigDecimal(amount));
			((JRadioButton) field(dlg, debit ? "radioDebit" : "radioCredit")).setSelected(true);
			return null;
		});
		press(dlg, "OK");
		for (int i = 0; i < 40 && dlg.isShowing(); i++)
			Thread.sleep(100);
		StringBuilder sb = new StringBuilder();
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing())
				sb.append(w.getClass().getName()).append(' ').append(all(w, javax.swing.AbstractButton.class).stream().map(b -> b.getText()).collect(java.util.stream.Collectors.toList())).append(find(w, javax.swing.JOptionPane.class) == null ? "" : find(w, javax.swing.JOptionPane.class).getMessage()).append('\n');
		assertEquals("the line is taken: " + sb, false, dlg.isShowing());
	}

	/** Journal Entry: two lines entered through dlgJournalNLDetail post as one batch of source T9. */
	@Test
	public void journalEnteredAndPostedThroughTheScreens() throws Exception
	{
		ifrmJournal screen = open("ie.galrirel.action.nominal.procedures.JournalEntryAction", ifrmJournal.class);
		onEdt(() -> {
			((DCSComboBoxModel) ((JComboBox) field(screen, "cboSource")).getModel()).setSelectedViaShadow("T9");
			((beanDatePicker) field(screen, "beanDate")).setDate(new GregorianCalendar(2030, 2, 15).getTime());
			return null;
		});
		journalLine(screen, "T9EXP", "120.50", true);
		journalLine(screen, "T9BANK", "120.50", false);
		press(screen, "Post");
		String message = answerBox("OK");
		assertTrue(message, message.startsWith("Journal posted as batch T9"));
		Map<String, BigDecimal> posted = amounts("source = 'T9'");
		assertEquals(new BigDecimal("120.50"), posted.get("T9EXP"));
		assertEquals(new BigDecimal("-120.50"), posted.get("T9BANK"));
	}
}
