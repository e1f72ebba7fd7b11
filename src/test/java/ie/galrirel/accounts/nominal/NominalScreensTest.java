/*
 * Drives the nominal screens the way a user would, through the static helpers of NominalScreens
 * (start, open, press, field, find, onEdt, waitFor, answerBox, clickMenu), then checks the
 * database rows the screens wrote. Changes to the screens are mostly made on the event thread
 * through onEdt, or through invokeLater where the click opens a modal dialog, while the test
 * thread polls with waitUntil until the screen has caught up. The class needs a display: the
 * display-less case is skipped by the assumption before connect and start, and restore checks
 * again before closing screens. Each test begins from NominalTestData.setUp, and tearDown closes
 * the screens before clear. Tests that write rows of other sources or tables delete them in a
 * finally block.
 */
package ie.galrirel.accounts.nominal;

import static ie.galrirel.accounts.nominal.NominalScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominalUI.DlgJournalFromSpreadSheet;
import ie.galrirel.accounts.nominalUI.DlgCostCentreEditor;
import ie.galrirel.accounts.nominalUI.DlgSources;
import ie.galrirel.accounts.nominalUI.IfrmNominalBatchEnquiry;
import ie.galrirel.accounts.nominalUI.PnlNominalBatchEnquiry;
import ie.galrirel.accounts.nominalUI.dlgNominal;
import ie.galrirel.accounts.nominalUI.dlgNominalEndOfPeriod;
import ie.galrirel.accounts.nominalUI.ifrmCostCentres;
import ie.galrirel.accounts.nominalUI.ifrmSources;
import ie.galrirel.accounts.nominalUI.ifrmPrintNominalTransactions;
import ie.galrirel.accounts.nominalUI.ifrmRecurringJournals;
import ie.galrirel.accounts.nominalUI.ifrmStandingOrderHistory;
import ie.galrirel.accounts.nominalUI.ifrmStandingOrders;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.accounts.nominalUI.ifrmBankReconciliation;
import ie.galrirel.accounts.nominalUI.ifrmNewTree;
import ie.galrirel.accounts.nominalUI.ifrmNominalTx;
import ie.galrirel.accounts.nominalUI.dlgJournalNLDetail;
import ie.galrirel.accounts.nominalUI.ifrmJournal;
import ie.galrirel.accounts.purchasesUI.CurrencyCalc;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.Period;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JRadioButton;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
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
		stop();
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

	/**
	 * Totals nltrans by account for the rows matching the given where clause, which is pasted into
	 * the SQL as it is. Codes are trimmed and totals set to scale 2, so that equals matches values
	 * such as new BigDecimal("80.25"). setScale(2) without a rounding mode would throw if a total
	 * had more decimals. An account with no rows is absent from the map, so get returns null for
	 * it.
	 */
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

	/**
	 * Adds one journal line: Add Line opens dlgJournalNLDetail, whose account, amount and debit or
	 * credit choice are set on the event thread, and OK takes the line. The short sleep gives the
	 * newly shown dialog time before its fields are set. Waiting for the dialog to hide keeps the
	 * next Add Line from starting while this one is still open.
	 */
	static void journalLine(ifrmJournal screen, String code, String amount, boolean debit) throws Exception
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
		waitUntil(() -> !dlg.isShowing(), "the line is taken");
	}

	/**
	 * Opens Journal Entry and picks source T9 and 15 March 2030 (GregorianCalendar months count
	 * from 0, so 2 is March). That date lies in the current period of the test data, and the
	 * posted lines are found later by source T9.
	 */
	private static ifrmJournal openJournal() throws Exception
	{
		ifrmJournal screen = open("ie.galrirel.action.nominal.procedures.JournalEntryAction", ifrmJournal.class);
		onEdt(() -> {
			((DCSComboBoxModel) ((JComboBox) field(screen, "cboSource")).getModel()).setSelectedViaShadow("T9");
			((beanDatePicker) field(screen, "beanDate")).setDate(new GregorianCalendar(2030, 2, 15).getTime());
			return null;
		});
		return screen;
	}

	/**
	 * Waits for the condition; a date picker's question whether a date more than a year away
	 * (the test year 2030) is meant is answered Yes.
	 */
	static void waitUntil(Callable<Boolean> condition, String what) throws Exception
	{
		// Polls up to 120 times, 250 ms apart (about 30 seconds in all), running the condition on
		// the event thread each time.
		for (int i = 0; i < 120; i++)
		{
			if (onEdt(condition))
				return;
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				javax.swing.JOptionPane box = w.isShowing() ? find(w, javax.swing.JOptionPane.class) : null;
				if (box != null && String.valueOf(box.getMessage()).contains("more than a year away"))
					press(w, "Yes");
			}
			Thread.sleep(250);
		}
		// On time-out, the error lists every showing window with the message of any option pane in
		// it, so a dialog left blocking the screen shows in the failure text.
		StringBuilder shown = new StringBuilder();
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing())
			{
				javax.swing.JOptionPane box = find(w, javax.swing.JOptionPane.class);
				shown.append("; ").append(w.getClass().getSimpleName()).append(box == null ? "" : ": " + box.getMessage());
			}
		throw new AssertionError(what + shown);
	}

	/**
	 * Journal Entry, From Spreadsheet: the sheet's headings map its columns; validating leaves out
	 * the row of an unknown account, and the rows processed post with the journal.
	 */
	@Test
	public void journalFromASpreadsheet() throws Exception
	{
		File xls = File.createTempFile("journal", ".xls");
		xls.deleteOnExit();
		HSSFWorkbook book = new HSSFWorkbook();
		try (FileOutputStream out = new FileOutputStream(xls))
		{
			Sheet sheet = book.createSheet();
			// A heading row, then three data rows: T9EXP debited 80.25 with cost centre T9C,
			// T9NONE debited 5.0 with no centre, and T9BANK credited 80.25. A null leaves its cell
			// uncreated, so the empty Debit or Credit of a row has no cell at all.
			Object[][] cells = { { "Account", "Debit", "Credit", "Desc", "Cost Centre" }, { "T9EXP", 80.25, null, "Stationery", "T9C" },
				{ "T9NONE", 5.0, null, "No such account" }, { "T9BANK", null, 80.25, "Paid" } };
			for (int r = 0; r < cells.length; r++)
			{
				Row row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++)
					if (cells[r][c] instanceof String)
						row.createCell(c).setCellValue((String) cells[r][c]);
					else if (cells[r][c] != null)
						row.createCell(c).setCellValue((Double) cells[r][c]);
			}
			book.write(out);
		}
		ifrmJournal screen = openJournal();
		press(screen, "From Spreadsheet...");
		DlgJournalFromSpreadSheet dlg = waitFor(DlgJournalFromSpreadSheet.class);
		Thread.sleep(300);
		// btnPick is clicked through invokeLater rather than onEdt, because it opens a modal file
		// chooser that would hold an event-thread call until closed. The test thread then looks
		// among the windows for the chooser for up to 80 tries of 250 ms.
		SwingUtilities.invokeLater(() -> {
			try
			{
				((JButton) field(dlg, "btnPick")).doClick(0);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		JFileChooser chooser = null;
		for (int i = 0; i < 80 && chooser == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w != dlg && find(w, JFileChooser.class) != null)
					chooser = find(w, JFileChooser.class);
		}
		final JFileChooser fc = chooser;
		// Setting the file and approving it hands the sheet to the dialog. Validate becomes
		// enabled once the sheet has loaded, and Process once it has validated, so each click
		// waits for its button.
		onEdt(() -> {
			fc.setSelectedFile(xls);
			fc.approveSelection();
			return null;
		});
		JButton validate = field(dlg, "btnValidate");
		JButton process = field(dlg, "btnProcess");
		waitUntil(() -> validate.isEnabled(), "the sheet loads");
		onEdt(() -> {
			validate.doClick(0);
			return null;
		});
		waitUntil(() -> process.isEnabled(), "the sheet validates");
		onEdt(() -> {
			process.doClick(0);
			return null;
		});
		// Of the three data rows, the two on accounts of the chart must become lines in the
		// journal screen's table.
		JTable lines = field(screen, "tblLines");
		waitUntil(() -> lines.getRowCount() == 2, "the two good rows become journal lines");
		press(dlg, "OK");
		waitUntil(() -> !dlg.isShowing(), "the dialog closes");
		// Post answers with a message box naming the batch; answerBox presses its OK and returns
		// the text.
		press(screen, "Post");
		String message = answerBox("OK");
		assertTrue(message, message.startsWith("Journal posted as batch T9"));
		// Exactly two accounts carry T9 postings, so T9NONE's 5.00 did not post. The cost centre
		// from the sheet's fifth column must reach the T9EXP line.
		Map<String, BigDecimal> posted = amounts("source = 'T9'");
		assertEquals(2, posted.size());
		assertEquals(new BigDecimal("80.25"), posted.get("T9EXP"));
		assertEquals(new BigDecimal("-80.25"), posted.get("T9BANK"));
		assertEquals(new BigDecimal("80.25"), amounts("source = 'T9' and cc = 'T9C'").get("T9EXP"));
	}

	/**
	 * Reads the cleared flag of T9BANK's line with the given amount. The amount is pasted into the
	 * SQL, and the amounts this class passes are distinct among its bank lines.
	 */
	private static String cleared(String amount) throws Exception
	{
		ResultSet r = Helper.executeQuery("select cleared from nltrans where cod = 'T9BANK' and amount = " + amount);
		try
		{
			assertTrue(r.next());
			return r.getString(1);
		}
		finally
		{
			Helper.killResultSetandStatement(r);
		}
	}

	/**
	 * Bank Reconciliation (the menu keeps the simple or the complex item as SystemConfiguration
	 * says; both open the reconciliation): the bank account's uncleared transactions up to the
	 * statement date are listed, ticking one moves it to the cleared balance, a bank charge entered
	 * through New posts against the bank account, and Save marks the ticked one cleared.
	 */
	@Test
	public void bankReconciliationClearsATransaction() throws Exception
	{
		// T9BANK is made a bank account for this test, and the BankAccounts cache is cleared so
		// the screen's combo lists it. The finally block undoes both.
		Helper.executeUpdate("insert into bank_accounts (cod, currency_id, description) values ('T9BANK', 'EUR', 'Test bank')");
		BankAccounts.getET().clearCache();
		try
		{
			// Bank movements: -40.00 on 1 March, +15.00 on 2 March and -9.00 on 2 April. With a
			// statement date of 31 March the April line falls outside, so two rows must list.
			NominalTestData.batch(1, "C", "2030-03-01", new Object[][] { { "T9EXP", "40.00", "N" }, { "T9BANK", "-40.00", "N" } });
			NominalTestData.batch(2, "C", "2030-03-02", new Object[][] { { "T9EXP", "-15.00", "N" }, { "T9BANK", "15.00", "N" } });
			NominalTestData.batch(3, "C", "2030-04-02", new Object[][] { { "T9EXP", "9.00", "N" }, { "T9BANK", "-9.00", "N" } });
			ifrmBankReconciliation screen = open("ie.galrirel.action.nominal.procedures.BankReconciliationAction", ifrmBankReconciliation.class);
			assertEquals("one of the two items shows", 1, itemCount("ie.galrirel.action.nominal.procedures.BankReconciliationAction"));
			onEdt(() -> {
				JComboBox banks = field(screen, "cboBank");
				for (int i = 0; i < banks.getItemCount(); i++)
					if ("T9BANK".equals(((BankAccounts) banks.getItemAt(i)).getCod().trim()))
						banks.setSelectedIndex(i);
				((beanDatePicker) field(screen, "statementDate")).setDate(new GregorianCalendar(2030, 2, 31).getTime());
				return null;
			});
			// the combo shows the account's code and its nominal's description
			String shown = onEdt(() -> {
				JComboBox banks = field(screen, "cboBank");
				return ((javax.swing.JLabel) banks.getRenderer().getListCellRendererComponent(new javax.swing.JList(), banks.getSelectedItem(), 0, false, false)).getText();
			});
			assertEquals("T9BANK " + BankAccounts.findbyPK("T9BANK").getNominal().getDescription(), shown.trim());
			JTable table = field(screen, "tableRecTransactions");
			waitUntil(() -> table.getRowCount() == 2, "the two transactions up to the statement date are uncleared");
			// The row whose amount in column 6 is -40.0 is ticked in column 5. The cleared balance
			// field is then compared as the text -40.0.
			onEdt(() -> {
				for (int row = 0; row < table.getRowCount(); row++)
					if (((Number) table.getValueAt(row, 6)).doubleValue() == -40.0)
						table.setValueAt(Boolean.TRUE, row, 5);
				return null;
			});
			javax.swing.JTextField clearedBalance = field(screen, "txtClearedBalance");
			waitUntil(() -> "-40.0".equals(clearedBalance.getText()), "the cleared balance takes the ticked amount");
			// New, Other: a bank charge entered against the expense account posts as a journal
			// entry, the bank account taking the other side
			javax.swing.JMenuItem other = field(screen, "mnuOther");
			// Other opens the modal line dialog, so it is clicked through invokeLater.
			SwingUtilities.invokeLater(() -> other.doClick(0));
			dlgJournalNLDetail charge = waitFor(dlgJournalNLDetail.class);
			// The charge is 3.50 debited to T9EXP on 20 March with cost centre T9C. The centre is
			// found by the CostCentre behind each combo entry, and entries without one are passed
			// over.
			onEdt(() -> {
				((BeanNominalSearch) field(charge, "beanNominalSearch")).setNominal("T9EXP");
				((CurrencyCalc) field(charge, "calcPanel")).setAmount(new BigDecimal("3.50"));
				((JRadioButton) field(charge, "radioDebit")).setSelected(true);
				((beanDatePicker) field(charge, "beanDate")).setDate(new GregorianCalendar(2030, 2, 20).getTime());
				JComboBox centres = field(charge, "cboCC");
				DCSComboBoxModel model = (DCSComboBoxModel) centres.getModel();
				for (int i = 0; i < model.getSize(); i++)
					if (model.getShadowElementAt(i) != null && "T9C".equals(((CostCentre) model.getShadowElementAt(i)).getCod().trim()))
						centres.setSelectedIndex(i);
				return null;
			});
			press(charge, "OK");
			waitUntil(() -> !charge.isShowing(), "the bank charge is taken");
			// The charge posts at once under source JE as a 3.50 pair on T9EXP and T9BANK, before
			// Save is pressed.
			waitUntil(() -> amounts("source = 'JE' and cod like 'T9%'").size() == 2, "the bank charge is posted");
			assertEquals(new BigDecimal("3.50"), amounts("source = 'JE' and cod like 'T9%'").get("T9EXP"));
			assertEquals(new BigDecimal("-3.50"), amounts("source = 'JE' and cod like 'T9%'").get("T9BANK"));

			// Save closes the screen and must mark only the ticked -40.00 line cleared, leaving
			// March's +15.00 and April's -9.00 at N.
			press(screen, "Save");
			waitUntil(() -> screen.isClosed(), "Save closes the reconciliation");
			assertEquals("Y", cleared("-40.00"));
			assertEquals("N", cleared("15.00"));
			assertEquals("N", cleared("-9.00"));
		}
		finally
		{
			// The JE batch headers are found through their T9 lines, so they are deleted before
			// those lines.
			Helper.executeUpdate("delete from nlbatch where source = 'JE' and seq in (select batch from nltrans where source = 'JE' and cod like 'T9%')");
			Helper.executeUpdate("delete from nltrans where source = 'JE' and cod like 'T9%'");
			Helper.executeUpdate("delete from bank_accounts where cod = 'T9BANK'");
			BankAccounts.getET().clearCache();
		}
	}

	/**
	 * The simple uncleared load: ticking a row that has no clear date moves its value into the
	 * cleared balance.
	 */
	@Test
	public void simpleBankReconciliationClearsARowWithNoClearDate() throws Exception
	{
		// One -40.00 bank line before the statement date gives one row. Clearing row 0 must lower
		// the cleared balance by exactly 40, whatever it started at.
		NominalTestData.batch(1, "C", "2030-03-01", new Object[][] { { "T9EXP", "40.00", "N" }, { "T9BANK", "-40.00", "N" } });
		BankReconciliation rec = new BankReconciliation("T9BANK", BankReconciliation.SIMPLE_UNCLEARED_TRANSACTIONS,
			new GregorianCalendar(2030, 2, 31).getTime());
		assertEquals(1, rec.getTableModel().getRowCount());
		double cleared = rec.getClearedAccountBalance();
		rec.clearTransaction(0);
		assertEquals(cleared - 40.0, rec.getClearedAccountBalance(), 0.001);
	}

	/**
	 * Finds a tree-table row by the text of column 0 starting with the code followed by a spaced
	 * dash. The dash keeps T9BANK from matching a longer code that begins the same way. Returns -1
	 * when the row is not among those shown, such as under a collapsed parent.
	 */
	private static int treeRow(JTable tree, String code) throws Exception
	{
		return onEdt(() -> {
			for (int row = 0; row < tree.getRowCount(); row++)
				if (String.valueOf(tree.getValueAt(row, 0)).startsWith(code + " - "))
					return row;
			return -1;
		});
	}

	/**
	 * Selects the parent's row, chooses Add Subsidiary (through invokeLater, as it opens the modal
	 * dlgNominal), fills code and description, and waits for OK to close the dialog. Fails the
	 * test at once if the parent is not shown in the tree.
	 */
	private static void addSubsidiary(ifrmNewTree screen, String parent, String code, String description) throws Exception
	{
		JTable tree = field(screen, "treetableNominal");
		int row = treeRow(tree, parent);
		assertTrue(parent + " shows in the tree", row >= 0);
		onEdt(() -> {
			tree.setRowSelectionInterval(row, row);
			return null;
		});
		javax.swing.JMenuItem add = field(screen, "mnuAddSubsidiary");
		SwingUtilities.invokeLater(() -> add.doClick(0));
		dlgNominal dlg = waitFor(dlgNominal.class);
		onEdt(() -> {
			((javax.swing.JTextField) field(dlg, "txtAccountCode")).setText(code);
			((javax.swing.JTextField) field(dlg, "txtAccountDescription")).setText(description);
			return null;
		});
		press(dlg, "OK");
		waitUntil(() -> !dlg.isShowing(), "the new account is saved: " + code);
	}

	/**
	 * Nominal Accounts: an account added through Add Subsidiary shows at once in the open tree,
	 * under an account that had subsidiaries and under one that was a leaf.
	 */
	@Test
	public void newAccountsShowInTheOpenTree() throws Exception
	{
		// T9BAL is hung under BALANC so the test chart shows in the tree. celko() is then run with
		// its result discarded, and the Nominal cache is cleared so the screen reads the new
		// parent.
		Helper.executeUpdate("update nominal set parent = 'BALANC' where cod = 'T9BAL'");
		Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
		Nominal.getET().clearCache();
		ifrmNewTree screen = open("ie.galrirel.action.nominal.file.NominalAccountsAction", ifrmNewTree.class);
		waitUntil(() -> field(screen, "treetableNominal") != null && treeRow(field(screen, "treetableNominal"), "T9BANK") >= 0,
			"the chart loads and expands");
		JTable tree = field(screen, "treetableNominal");
		// T9BAL already has subsidiaries, so T9NEWA must show somewhere below it. T9BANK was a
		// leaf, so once its row is expanded, T9NEWB must be the very next row.
		addSubsidiary(screen, "T9BAL", "T9NEWA", "Test new account");
		waitUntil(() -> treeRow(tree, "T9NEWA") > treeRow(tree, "T9BAL"), "the new account shows under T9BAL");
		addSubsidiary(screen, "T9BANK", "T9NEWB", "Test bank sub-account");
		onEdt(() -> {
			((ie.galrirel.common.treetable.JTreeTable) tree).getTree().expandRow(treeRow(tree, "T9BANK"));
			return null;
		});
		waitUntil(() -> treeRow(tree, "T9NEWB") == treeRow(tree, "T9BANK") + 1, "the new account shows under the former leaf T9BANK");
		// T9BANK's getLeafs must come to 1 after its one new subsidiary.
		assertEquals(new BigDecimal("1"), new BigDecimal(Nominal.findbyPK("T9BANK").getLeafs()));
	}

	/**
	 * Returns the first column of the first row as text, or null when the query gives no rows.
	 * Numbers and counts come back in text form, such as "57" or "0".
	 */
	static String one(String sql) throws Exception
	{
		ResultSet r = Helper.executeQuery(sql);
		try
		{
			return r.next() ? r.getString(1) : null;
		}
		finally
		{
			Helper.killResultSetandStatement(r);
		}
	}

	/**
	 * Finds on the event thread the first row whose given column, as trimmed text, equals value,
	 * or -1 if there is none.
	 */
	private static int tableRow(JTable table, int column, String value) throws Exception
	{
		return onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				if (value.equals(String.valueOf(table.getValueAt(row, column)).trim()))
					return row;
			return -1;
		});
	}

	/**
	 * Nominal Accounts: the tree shows an account's balance for the period and the year, and its
	 * right-click Transactions lists the posted transactions of the account and those below it.
	 */
	@Test
	public void accountTransactionsFromTheTree() throws Exception
	{
		Helper.executeUpdate("update nominal set parent = 'BALANC' where cod = 'T9BAL'");
		Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
		Nominal.getET().clearCache();
		// Bank movements: -25.00 posted in March, -5.00 posted in February, and -9.00 unposted in
		// March. T9BANK's row must show the period balance -25.00 in column 1 and the year balance
		// -30.00 in column 2, without the unposted -9.00.
		NominalTestData.batch(1, "U", "2030-03-01", new Object[][] { { "T9EXP", "25.00", "N", "T9C" }, { "T9BANK", "-25.00", "N" } });
		NominalTestData.batch(2, "U", "2030-02-01", new Object[][] { { "T9EXP", "5.00", "N", "T9C" }, { "T9BANK", "-5.00", "N" } });
		NominalTestData.batch(3, "C", "2030-03-01", new Object[][] { { "T9EXP", "9.00", "Y", "T9C" }, { "T9BANK", "-9.00", "Y" } });
		ifrmNewTree screen = open("ie.galrirel.action.nominal.file.NominalAccountsAction", ifrmNewTree.class);
		waitUntil(() -> field(screen, "treetableNominal") != null && treeRow(field(screen, "treetableNominal"), "T9BANK") >= 0,
			"the chart loads and expands");
		JTable tree = field(screen, "treetableNominal");
		int bank = treeRow(tree, "T9BANK");
		assertEquals(new BigDecimal("-25.00"), ((BigDecimal) onEdt(() -> tree.getValueAt(bank, 1))).setScale(2));
		assertEquals(new BigDecimal("-30.00"), ((BigDecimal) onEdt(() -> tree.getValueAt(bank, 2))).setScale(2));

		// The frames open before the right-click are kept, so that the Transactions frame can be
		// told apart as the new one.
		java.util.Set<javax.swing.JInternalFrame> before = new java.util.HashSet<javax.swing.JInternalFrame>(java.util.Arrays.asList(desktop().getAllFrames()));
		onEdt(() -> {
			int row = treeRow(tree, "T9BAL");
			tree.setRowSelectionInterval(row, row);
			java.awt.Rectangle cell = tree.getCellRect(row, 0, true);
			// A right-button MOUSE_CLICKED with the popup flag set is dispatched straight to
			// T9BAL's cell, 5 pixels inside it, as a user's right-click there would be.
			tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5, cell.y + 5, 1,
				true, java.awt.event.MouseEvent.BUTTON3));
			return null;
		});
		javax.swing.JMenuItem transactions = field(screen, "mnuTrans");
		SwingUtilities.invokeLater(() -> transactions.doClick(0));
		// A one-element array lets the polling lambda hand the found frame back out.
		ifrmNominalTx[] opened = { null };
		waitUntil(() -> {
			for (javax.swing.JInternalFrame f : desktop().getAllFrames())
				if (f instanceof ifrmNominalTx && !before.contains(f))
					opened[0] = (ifrmNominalTx) f;
			return opened[0] != null;
		}, "Transactions opens");
		JTable rows = find(opened[0], JTable.class);
		// Gathers code/amount from columns 1 and 8 for each T9 row, sorted so that the screen's
		// order does not matter. Only the posted March pair under T9BAL must be listed.
		java.util.List<String> listed = onEdt(() -> {
			java.util.List<String> out = new java.util.ArrayList<String>();
			for (int row = 0; row < rows.getRowCount(); row++)
				if (String.valueOf(rows.getValueAt(row, 1)).startsWith("T9"))
					out.add(String.valueOf(rows.getValueAt(row, 1)).trim() + "/" + ((BigDecimal) rows.getValueAt(row, 8)).setScale(2));
			java.util.Collections.sort(out);
			return out;
		});
		assertEquals(java.util.Arrays.asList("T9BANK/-25.00", "T9EXP/25.00"), listed);
	}

	/**
	 * Cost Centres: New saves a cost centre and lists it; Edit changes its description; Delete,
	 * confirmed, takes it away.
	 */
	@Test
	public void costCentresMadeChangedAndDeleted() throws Exception
	{
		// Any T9D left in the table is removed first, and the finally block removes it again.
		Helper.executeUpdate("delete from ccentre where cod = 'T9D'");
		try
		{
			ifrmCostCentres screen = open("ie.galrirel.action.nominal.file.CostCentresAction", ifrmCostCentres.class);
			PanelDetailsTable panel = field(screen, "costCentres");
			JTable table = panel.getTable();
			press(panel, "New");
			DlgCostCentreEditor dlg = waitFor(DlgCostCentreEditor.class);
			onEdt(() -> {
				((javax.swing.JTextField) field(dlg, "txtCode")).setText("T9D");
				((javax.swing.JTextField) field(dlg, "txtDescription")).setText("Test depot centre");
				return null;
			});
			press(dlg, "OK");
			// The new centre must be listed and stored before it is selected, by the code in
			// column 0, for Edit.
			waitUntil(() -> tableRow(table, 0, "T9D") >= 0, "the new cost centre is listed");
			assertEquals("Test depot centre", one("select description from ccentre where cod = 'T9D'"));

			onEdt(() -> {
				int row = tableRow(table, 0, "T9D");
				table.setRowSelectionInterval(row, row);
				return null;
			});
			press(panel, "Edit");
			DlgCostCentreEditor edit = waitFor(DlgCostCentreEditor.class);
			onEdt(() -> {
				((javax.swing.JTextField) field(edit, "txtDescription")).setText("Test centre renamed");
				return null;
			});
			press(edit, "OK");
			waitUntil(() -> tableRow(table, 1, "Test centre renamed") >= 0, "the edited description is listed");
			assertEquals("Test centre renamed", one("select description from ccentre where cod = 'T9D'"));

			onEdt(() -> {
				int row = tableRow(table, 0, "T9D");
				table.setRowSelectionInterval(row, row);
				return null;
			});
			// Delete asks for confirmation, answered OK, after which the centre must leave both
			// the list and the ccentre table.
			press(panel, "Delete");
			answerBox("OK");
			waitUntil(() -> tableRow(table, 0, "T9D") < 0, "the deleted cost centre leaves the list");
			assertEquals(null, one("select description from ccentre where cod = 'T9D'"));
		}
		finally
		{
			Helper.executeUpdate("delete from ccentre where cod = 'T9D'");
		}
	}

	/** Sources: Edit changes a source's description, ledger and next batch number. */
	@Test
	public void sourceEdited() throws Exception
	{
		ifrmSources screen = open("ie.galrirel.action.nominal.file.SourcesAction", ifrmSources.class);
		PanelDetailsTable panel = field(screen, "sources");
		JTable table = panel.getTable();
		waitUntil(() -> tableRow(table, 0, "T9") >= 0, "the test source is listed");
		onEdt(() -> {
			int row = tableRow(table, 0, "T9");
			table.setRowSelectionInterval(row, row);
			return null;
		});
		press(panel, "Edit");
		DlgSources dlg = waitFor(DlgSources.class);
		// Next is first set to 0, which OK must refuse with a message while the dialog stays open.
		// 57 is then accepted and stored in source.nxt together with the new description.
		onEdt(() -> {
			((javax.swing.JTextField) field(dlg, "txtDescription")).setText("Test source renamed");
			((javax.swing.JTextField) field(dlg, "txtNext")).setText("0");
			return null;
		});
		press(dlg, "OK");
		String refused = answerBox("OK");
		assertEquals("The next reference must be 1 or more", refused);
		onEdt(() -> {
			((javax.swing.JTextField) field(dlg, "txtNext")).setText("57");
			return null;
		});
		press(dlg, "OK");
		waitUntil(() -> tableRow(table, 1, "Test source renamed") >= 0, "the edited source is listed");
		assertEquals("Test source renamed", one("select description from source where cod = 'T9'"));
		assertEquals("57", one("select nxt from source where cod = 'T9'"));
	}

	/**
	 * Standing Orders: New, filled and saved, stores a monthly payment from the bank to an
	 * expense account; Process Now posts it as a batch of source SO, writes its history (shown by
	 * History, whose report previews), lowers the amount still due and moves the next posting date
	 * on a month; the standing orders report previews, lists it and saves as PDF.
	 */
	@Test
	public void standingOrderSavedPostedAndReported() throws Exception
	{
		// T9BANK is made a bank account for this test only, so the order has a bank to pay from;
		// the finally block removes it.
		Helper.executeUpdate("insert into bank_accounts (cod, currency_id, description) values ('T9BANK', 'EUR', 'Test bank')");
		BankAccounts.getET().clearCache();
		try
		{
			ifrmStandingOrders screen = open("ie.galrirel.action.nominal.procedures.StandingOrdersAction", ifrmStandingOrders.class);
			Thread.sleep(500);
			// Within one event-thread call, the nominal radio and the three combos are set, then
			// New is clicked. The order's fields follow, with dates typed day/month/year, then
			// monthly frequency, and Save last.
			onEdt(() -> {
				((JRadioButton) field(screen, "radioNominal")).setSelected(true);
				((DCSComboBoxModel) ((JComboBox) field(screen, "cmbDebitNominal")).getModel()).setSelectedViaShadow("T9EXP");
				((DCSComboBoxModel) ((JComboBox) field(screen, "cmbBank")).getModel()).setSelectedViaShadow("T9BANK");
				((DCSComboBoxModel) ((JComboBox) field(screen, "cmbCC")).getModel()).setSelectedViaShadow("T9C");
				((JButton) field(screen, "btnNew")).doClick(0);
				((javax.swing.JTextField) field(screen, "txtMemo")).setText("T9 rent");
				((javax.swing.JTextField) field(screen, "txtReference")).setText("T9REF");
				((javax.swing.JTextField) field(screen, "txtAmount")).setText("250.00");
				((javax.swing.JTextField) field(screen, "txtStillDue")).setText("1000.00");
				((javax.swing.JTextField) field(screen, "txtBankCharges")).setText("1.50");
				((javax.swing.JTextField) field(screen, "txtNextPostingDate")).setText("15/03/2030");
				((javax.swing.JTextField) field(screen, "txtTerminationDate")).setText("15/03/2031");
				((JRadioButton) field(screen, "radioMonthly")).setSelected(true);
				((JButton) field(screen, "btnSave")).doClick(0);
				return null;
			});
			// The saved order is found by its memo, and its nsuk key then picks it out in each
			// later query.
			String nsuk = one("select nsuk from stan_order where memo = 'T9 rent'");
			assertTrue("the standing order is stored", nsuk != null);
			assertEquals("T9EXP/T9BANK/T9C/M/250.00", one("select trim(debit_account) || '/' || trim(bank_account) || '/' || trim(cost_centre)"
				+ " || '/' || frequency || '/' || amount from stan_order where nsuk = " + nsuk));

			// Selecting the order in lstSo and dispatching a click on the list loads it into the
			// screen, and btnDelete1 is then clicked, after which the order's posting is expected.
			javax.swing.JList list = field(screen, "lstSo");
			onEdt(() -> {
				for (int i = 0; i < list.getModel().getSize(); i++)
					if ("T9 rent".equals(String.valueOf(list.getModel().getElementAt(i)).trim()))
						list.setSelectedIndex(i);
				list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				((JButton) field(screen, "btnDelete1")).doClick(0);
				return null;
			});
			// The posting is 250.00 plus the 1.50 bank charge, 251.50, debited to T9EXP and
			// credited to T9BANK. The amount still due drops from 1000.00 to 750.00, and the next
			// date moves from 15 March to 15 April.
			Map<String, BigDecimal> posted = amounts("source = 'SO' and cod like 'T9%'");
			assertEquals(new BigDecimal("251.50"), posted.get("T9EXP"));
			assertEquals(new BigDecimal("-251.50"), posted.get("T9BANK"));
			assertEquals("2030-04-15/750.00", one("select next_pdate || '/' || amount_due from stan_order where nsuk = " + nsuk));

			// History is looked for among the desktop's internal frames for up to 40 tries of 250
			// ms, and must hold the one posting.
			press(screen, "History");
			ifrmStandingOrderHistory history = null;
			for (int i = 0; i < 40 && history == null; i++)
			{
				Thread.sleep(250);
				for (javax.swing.JInternalFrame f : desktop().getAllFrames())
					if (f instanceof ifrmStandingOrderHistory)
						history = (ifrmStandingOrderHistory) f;
			}
			assertTrue("History opens", history != null);
			JTable historyRows = field(history, "tblHistory");
			waitUntil(() -> historyRows.getRowCount() == 1, "the posting shows in the history");
			// Both the history frame's report button and the main screen's report button must open
			// a report viewer.
			previews(field(history, "jButton222"));
			previews(field(screen, "jButton1"));

			// The report model is built directly and searched for the memo in column 1, and
			// savePDF must write a non-empty file.
			rptStandingOrders rpt = new rptStandingOrders();
			javax.swing.table.TableModel model = rpt.getTableModel();
			int found = -1;
			for (int row = 0; row < model.getRowCount(); row++)
				if ("T9 rent".equals(String.valueOf(model.getValueAt(row, 1)).trim()))
					found = row;
			assertTrue("the report lists the standing order", found >= 0);
			File pdf = File.createTempFile("standingorders", ".pdf");
			pdf.deleteOnExit();
			rpt.savePDF(pdf.getPath());
			assertTrue(pdf.length() > 0);

			// once the order is deleted, Process Now posts nothing more for it
			press(screen, "Delete");
			answerBox("Yes");
			waitUntil(() -> "0".equals(one("select count(*) from stan_order where nsuk = " + nsuk)), "the standing order is deleted");
			onEdt(() -> {
				((JButton) field(screen, "btnDelete1")).doClick(0);
				return null;
			});
			// The SO totals are compared with the map taken after the first posting, so any
			// posting of the deleted order would show as a difference.
			assertEquals(posted, amounts("source = 'SO' and cod like 'T9%'"));
		}
		finally
		{
			// Batch headers and history rows are found through the SO lines, so they are deleted
			// before those lines.
			Helper.executeUpdate("delete from nlbatch where source = 'SO' and seq in (select batch from nltrans where source = 'SO' and cod like 'T9%')");
			Helper.executeUpdate("delete from stan_order_hist where batch in (select batch from nltrans where source = 'SO' and cod like 'T9%')");
			Helper.executeUpdate("delete from nltrans where source = 'SO' and cod like 'T9%'");
			Helper.executeUpdate("delete from stan_order where memo = 'T9 rent'");
			Helper.executeUpdate("delete from bank_accounts where cod = 'T9BANK'");
			BankAccounts.getET().clearCache();
		}
	}

	/** Standing Orders: Save with the amount cleared says so and stores nothing. */
	@Test
	public void standingOrderWithTheAmountClearedIsRefused() throws Exception
	{
		// Memo and dates are filled but the amount is left empty. Save must answer with the
		// numbers message and store no row for the memo.
		ifrmStandingOrders screen = open("ie.galrirel.action.nominal.procedures.StandingOrdersAction", ifrmStandingOrders.class);
		Thread.sleep(500);
		onEdt(() -> {
			((JButton) field(screen, "btnNew")).doClick(0);
			((javax.swing.JTextField) field(screen, "txtMemo")).setText("T9 rent");
			((javax.swing.JTextField) field(screen, "txtAmount")).setText("");
			((javax.swing.JTextField) field(screen, "txtNextPostingDate")).setText("15/03/2030");
			((javax.swing.JTextField) field(screen, "txtTerminationDate")).setText("15/03/2031");
			return null;
		});
		press(screen, "Save");
		assertEquals("Amount, Bank Charge And Amount Still Due Must Be Numbers", answerBox("OK"));
		assertEquals("0", one("select count(*) from stan_order where memo = 'T9 rent'"));
	}

	/** Clicks the report button and waits for the report's viewer to show. */
	private static void previews(JButton button) throws Exception
	{
		// Windows and internal frames showing before the click are kept. The wait ends when a new
		// one holds a JRViewer, whether the report opens as a desktop frame or in its own window.
		// The click goes through invokeLater so the test thread is not held by whatever it opens.
		java.util.Set<java.awt.Component> before = new java.util.HashSet<java.awt.Component>(java.util.Arrays.asList(desktop().getAllFrames()));
		before.addAll(java.util.Arrays.asList(java.awt.Window.getWindows()));
		SwingUtilities.invokeLater(() -> button.doClick(0));
		waitUntil(() -> {
			for (javax.swing.JInternalFrame f : desktop().getAllFrames())
				if (!before.contains(f) && find(f, net.sf.jasperreports.swing.JRViewer.class) != null)
					return true;
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (!before.contains(w) && w.isShowing() && find(w, net.sf.jasperreports.swing.JRViewer.class) != null)
					return true;
			return false;
		}, "the report previews");
	}

	/**
	 * Nominal Transactions: for one account picked by code and a period range, the report opens
	 * with the account's opening balance, then its posted transactions of the range with a
	 * running balance (unposted ones left out), and previews.
	 */
	@Test
	public void nominalTransactionsReport() throws Exception
	{
		// Bank movements: -30.00 in February, -100.00 and +15.00 in March, and -7.00 in March on
		// batch 4, whose stat is null. The expected March rows are the opening balance -30 first,
		// then -100 giving a running -130, then +15 giving -115, with the -7.00 absent.
		NominalTestData.batch(1, "C", "2030-02-01", new Object[][] { { "T9EXP", "30.00", "N" }, { "T9BANK", "-30.00", "N" } });
		NominalTestData.batch(2, "C", "2030-03-01", new Object[][] { { "T9EXP", "100.00", "N" }, { "T9BANK", "-100.00", "N" } });
		NominalTestData.batch(3, "C", "2030-03-01", new Object[][] { { "T9EXP", "-15.00", "N" }, { "T9BANK", "15.00", "N" } });
		NominalTestData.batch(4, null, "2030-03-01", new Object[][] { { "T9EXP", "7.00", "Y" }, { "T9BANK", "-7.00", "Y" } });
		// Batch 3's lines are redated to 6 March, so the two March postings have different dates
		// and a set order for the running balance.
		Helper.executeUpdate("update nltrans set dat = '2030-03-06' where source = 'T9' and batch = 3");
		ifrmPrintNominalTransactions screen = open("ie.galrirel.action.nominal.reports.NominalTransactionsAction", ifrmPrintNominalTransactions.class);
		Thread.sleep(300);
		javax.swing.JTextField code = field(screen, "txtCode");
		onEdt(() -> {
			Period march = new Period("2030-03");
			((JComboBox) field(screen, "cboFromPeriod")).setSelectedItem(march);
			((JComboBox) field(screen, "cboToPeriod")).setSelectedItem(march);
			((JRadioButton) field(screen, "radioSelect")).setSelected(true);
			// The code is typed in lower case and Enter pressed. The field must come back as
			// T9BANK, with its description shown.
			code.setText("t9bank");
			code.dispatchEvent(new java.awt.event.KeyEvent(code, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
			return null;
		});
		assertEquals("T9BANK", code.getText());
		assertEquals("Test bank", ((javax.swing.JTextField) field(screen, "txtDescription")).getText().trim());

		previews(field(screen, "butPreview"));

		Period march = new Period("2030-03");
		// The report's table model is then built directly for T9BANK and March: column 7 holds
		// each amount, column 13 the opening row's label and column 14 the running balance.
		javax.swing.table.TableModel rows = new rptTransactions("T9BANK", march, march).getTableModel();
		assertEquals(3, rows.getRowCount());
		assertEquals("Opening Balance", rows.getValueAt(0, 13));
		double[][] expected = { { -30, -30 }, { -100, -130 }, { 15, -115 } };
		for (int row = 0; row < 3; row++)
		{
			assertEquals(expected[row][0], ((Number) rows.getValueAt(row, 7)).doubleValue(), 0.001);
			assertEquals(expected[row][1], ((Number) rows.getValueAt(row, 14)).doubleValue(), 0.001);
		}
	}

	/**
	 * Sage Export: the period's cash lodgement batches are listed for review, and Finish, confirmed,
	 * writes the period's Sage file, where an account with an external nominal code is written
	 * under that code and one without under its own.
	 */
	@Test
	public void sageExportWritesExternalNominalCodes() throws Exception
	{
		// A posted lodgement batch of source CA with sequence 99001, 60.00 debited to T9EXP and
		// credited to T9BANK. An external code 7500 is given to T9EXP only.
		Helper.executeUpdate("insert into nlbatch (seq, source, period, dat, stat, location, ledger) values (99001, 'CA', '2030-03-01', '2030-03-10', 'C', 1, 'N')");
		Helper.executeUpdate("insert into nltrans (cod, period, batch, amount, currency_amount, dat, tmp, source, cleared, ref, description)"
			+ " values ('T9EXP', '2030-03-01', 99001, 60.00, 60.00, '2030-03-10', 'N', 'CA', 'N', 'T9LODGE', 'Test lodgement'),"
			+ " ('T9BANK', '2030-03-01', 99001, -60.00, -60.00, '2030-03-10', 'N', 'CA', 'N', 'T9LODGE', 'Test lodgement')");
		Helper.executeUpdate("insert into nominal_ext (nominal_code, external_code) values ('T9EXP', '7500')");
		// The file is named after the period, 2030-03SAGE.csv. Any old copy is deleted first, so
		// that its existence afterwards shows the export wrote it.
		File file = new File(ie.torletec.sage.ProcessExportSageFile._EXPORT_DIRECTORY + "/2030-03SAGE.csv");
		file.delete();
		// the export directory's folders this test makes (on a machine without them) go again after it
		List<File> made = new java.util.ArrayList<File>();
		// Walks up from the file's folder, collecting each missing directory deepest first. The
		// finally block can then delete them in that order once the export has made them.
		for (File dir = file.getParentFile(); dir != null && !dir.exists(); dir = dir.getParentFile())
			made.add(dir);
		try
		{
			ie.galrirel.wizard.ui.WizardIFrame screen = open("ie.galrirel.action.nominal.procedures.SageExportAction",
				ie.galrirel.wizard.ui.WizardIFrame.class);
			onEdt(() -> {
				// The period is chosen in the first wizard page's combo. Next shows the batch
				// lines on the second page, with the account in column 2.
				find(find(screen, ie.torletec.sage.wizard.ui.SageExportStep1Panel.class), JComboBox.class).setSelectedItem(new Period("2030-03"));
				return null;
			});
			press(screen, "Next >");
			JTable review = find(screen, ie.torletec.sage.wizard.ui.SageExportStep2Panel.class).getTable();
			waitUntil(() -> tableRow(review, 2, "T9EXP") >= 0 && tableRow(review, 2, "T9BANK") >= 0, "the batch is listed for review");
			waitUntil(() -> button(screen, "Finish").isEnabled(), "Finish is offered");
			press(screen, "Finish");
			answerBox("Yes");
			// The wait ends when the wizard closes or an error box shows, and the next line
			// requires that no error box is showing.
			waitUntil(() -> !screen.isShowing() || errorBox() != null, "the export finishes");
			assertEquals(null, errorBox());
			assertTrue("the Sage file is written: " + file.getAbsolutePath(), file.exists());
			String lines = new String(java.nio.file.Files.readAllBytes(file.toPath()));
			String exp = null, bank = null;
			// Lines are split on any line break. Of the T9LODGE lines, the one starting JD is
			// taken as the expense's and the other as the bank's. Field 2 must hold 7500 for the
			// expense and the plain T9BANK for the bank, and field 7 the amount 60.00.
			for (String line : lines.split("\\R"))
				if (line.contains("T9LODGE"))
				{
					if (line.startsWith("JD"))
						exp = line;
					else
						bank = line;
				}
			assertTrue(lines, exp != null && bank != null);
			assertEquals("7500", exp.split(",")[2].trim());
			assertEquals("T9BANK", bank.split(",")[2].trim());
			assertEquals("60.00", exp.split(",")[7].trim());
		}
		finally
		{
			file.delete();
			for (File dir : made)
				dir.delete();
			Helper.executeUpdate("delete from nominal_ext where nominal_code = 'T9EXP'");
			Helper.executeUpdate("delete from nltrans where source = 'CA' and batch = 99001");
			Helper.executeUpdate("delete from nlbatch where source = 'CA' and seq = 99001");
		}
	}

	/**
	 * Recurring Journals: a journal due by the date chosen is listed; ticked and processed, it
	 * posts as a batch of its source and its next date moves on a month, so it leaves the list.
	 */
	@Test
	public void recurringJournalProcessed() throws Exception
	{
		// A monthly T9 journal due on 31 March is saved with two lines: 75.00 debited to T9EXP
		// with cost centre T9C, and 75.00 credited to T9BANK. Each line is tied to the journal by
		// its nsuk.
		RecurringJournal journal = new RecurringJournal();
		journal.setDescription("T9 monthly rent");
		journal.setSource("T9");
		journal.setLedger("N");
		journal.setFrequency("M");
		journal.setNextDate(new GregorianCalendar(2030, 2, 31).getTime());
		journal.save();
		Object[][] lines = { { "T9EXP", "75.00", null, "T9C" }, { "T9BANK", null, "75.00", null } };
		for (Object[] l : lines)
		{
			RecurringJournalLine line = new RecurringJournalLine();
			line.setRecurJournalId(journal.getNsuk());
			line.setCod((String) l[0]);
			line.setDebit(l[1] == null ? null : new BigDecimal((String) l[1]));
			line.setCredit(l[2] == null ? null : new BigDecimal((String) l[2]));
			line.setCc((String) l[3]);
			line.save();
		}
		ifrmRecurringJournals screen = open("ie.galrirel.action.nominal.procedures.RecurringJournalsAction", ifrmRecurringJournals.class);
		PanelDetailsTable panel = field(screen, "panelRecurringJournals");
		// Choosing 1 April as the date brings the journal due on 31 March into the list.
		onEdt(() -> {
			((beanDatePicker) field(screen, "beanNextDate")).setDate(new GregorianCalendar(2030, 3, 1).getTime());
			return null;
		});
		JTable table = panel.getTable();
		waitUntil(() -> tableRow(table, 1, "T9 monthly rent") >= 0, "the journal due is listed");
		// The tick is set in column 0 of the screen's own model, on the row found by the
		// description in column 1.
		onEdt(() -> {
			ie.galrirel.common.DCSTableModel model = field(screen, "model");
			for (int row = 0; row < model.getRowCount(); row++)
				if ("T9 monthly rent".equals(String.valueOf(model.getValueAt(row, 1)).trim()))
					model.setValueAt(Boolean.TRUE, row, 0);
			return null;
		});
		press(screen, "Process");
		waitUntil(() -> tableRow(panel.getTable(), 1, "T9 monthly rent") < 0, "the processed journal leaves the list");
		Map<String, BigDecimal> posted = amounts("source = 'T9'");
		assertEquals(new BigDecimal("75.00"), posted.get("T9EXP"));
		assertEquals(new BigDecimal("-75.00"), posted.get("T9BANK"));
		// After Process, 75.00 is posted under source T9, and next_date has moved from 31 March to
		// 30 April, the last day of the next month.
		assertEquals("2030-04-30", one("select next_date from recur_journal where nsuk = " + journal.getNsuk()));
	}

	/**
	 * End Of Month Update: refused while a batch of the current period is unposted; once it is
	 * posted, the end of period dialog's Run moves the nominal period on a month.
	 */
	@Test
	public void endOfMonthFromTheMenu() throws Exception
	{
		// A batch of the current period is still unposted, so the menu item must refuse with a
		// message, and the period stays 2030-03-01.
		NominalTestData.batch(1, "C", "2030-03-01", new Object[][] { { "T9EXP", "20.00", "Y", "T9C" }, { "T9BANK", "-20.00", "Y" } });
		clickMenu("ie.galrirel.action.nominal.procedures.EndOfMonthUpdateAction");
		assertEquals("There are outstanding batches for this period", answerBox("OK"));
		assertEquals("2030-03-01", one("select current_period from nparams"));

		// the batch posted (as Batch Update does)
		assertEquals("0", one("select * from update_batch(1, 'T9', 1)"));
		// With the batch posted, the item opens dlgNominalEndOfPeriod showing 2030-03, and Run
		// must move nparams to 2030-04-01. clearNparams is then called so later reads of the
		// period see April.
		clickMenu("ie.galrirel.action.nominal.procedures.EndOfMonthUpdateAction");
		dlgNominalEndOfPeriod dlg = waitFor(dlgNominalEndOfPeriod.class);
		assertEquals("2030-03", ((javax.swing.JTextField) field(dlg, "txtPeriod")).getText());
		press(dlg, "Run");
		waitUntil(() -> "2030-04-01".equals(one("select current_period from nparams")), "the nominal period moves on to April");
		Nparams.clearNparams();
	}

	/**
	 * Builds code/cost centre/amount from columns 0, 2 and 9 for each T9 row, sorted. A row
	 * without a cost centre prints null there, as string concatenation does with a null value.
	 */
	private static java.util.List<String> enquiryRows(JTable table) throws Exception
	{
		return onEdt(() -> {
			java.util.List<String> out = new java.util.ArrayList<String>();
			try
			{
				for (int row = 0; row < table.getRowCount(); row++)
					if (String.valueOf(table.getValueAt(row, 0)).startsWith("T9"))
						out.add(String.valueOf(table.getValueAt(row, 0)).trim() + "/" + table.getValueAt(row, 2) + "/"
							+ ((BigDecimal) table.getValueAt(row, 9)).setScale(2));
			}
			catch (ArrayIndexOutOfBoundsException filling)
			{
				// the screen's worker is still replacing the rows: read them again on the next turn
				out.clear();
			}
			java.util.Collections.sort(out);
			return out;
		});
	}

	/** Opens Nominal Batch with the dates of March 2030 chosen. */
	private static IfrmNominalBatchEnquiry openNominalBatch() throws Exception
	{
		IfrmNominalBatchEnquiry screen = open("ie.galrirel.action.nominal.reports.NominalBatchAction", IfrmNominalBatchEnquiry.class);
		PnlNominalBatchEnquiry panel = find(screen, PnlNominalBatchEnquiry.class);
		// Month 2 is March, so the range runs from 1 to 31 March 2030.
		onEdt(() -> {
			((beanDatePicker) field(panel, "beanDateFromPicker")).setDate(new GregorianCalendar(2030, 2, 1).getTime());
			((beanDatePicker) field(panel, "beanDateToPicker")).setDate(new GregorianCalendar(2030, 2, 31).getTime());
			return null;
		});
		return screen;
	}

	/**
	 * Nominal Batch (the batch enquiry): the transactions of the dates chosen are listed, those
	 * with a cost centre and those without; choosing a cost centre lists only its own.
	 */
	@Test
	public void nominalBatchEnquiry() throws Exception
	{
		// One batch: T9EXP 40.00 with cost centre T9C, and T9BANK -40.00 without. With no centre
		// chosen both lines must list, and with T9C chosen only the T9EXP line.
		NominalTestData.batch(1, "U", "2030-03-01", new Object[][] { { "T9EXP", "40.00", "N", "T9C" }, { "T9BANK", "-40.00", "N" } });
		IfrmNominalBatchEnquiry screen = openNominalBatch();
		PnlNominalBatchEnquiry panel = find(screen, PnlNominalBatchEnquiry.class);
		JTable table = screen.getTable();
		press(screen, "Run");
		waitUntil(() -> enquiryRows(table).equals(java.util.Arrays.asList("T9BANK/null/-40.00", "T9EXP/T9C/40.00")), "both transactions are listed");

		onEdt(() -> {
			JComboBox centres = field(panel, "cboCostCentre");
			DCSComboBoxModel model = (DCSComboBoxModel) centres.getModel();
			for (int i = 0; i < model.getSize(); i++)
				if (model.getShadowElementAt(i) != null && "T9C".equals(((CostCentre) model.getShadowElementAt(i)).getCod().trim()))
					centres.setSelectedIndex(i);
			// Fails the test unless T9C was selected at an index above 0.
			assertTrue(centres.getSelectedIndex() > 0);
			return null;
		});
		press(screen, "Run");
		waitUntil(() -> enquiryRows(table).equals(java.util.Arrays.asList("T9EXP/T9C/40.00")), "only the cost centre's transaction is listed");
	}

	/** Nominal Batch: two like lines of one batch on one account are both listed. */
	@Test
	public void nominalBatchEnquiryListsLikeLines() throws Exception
	{
		// Two identical 20.00 lines on T9EXP in one batch. Both must appear, making three rows
		// with the bank line.
		NominalTestData.batch(1, "U", "2030-03-01", new Object[][] { { "T9EXP", "20.00", "N" }, { "T9EXP", "20.00", "N" }, { "T9BANK", "-40.00", "N" } });
		IfrmNominalBatchEnquiry screen = openNominalBatch();
		JTable table = screen.getTable();
		press(screen, "Run");
		waitUntil(() -> enquiryRows(table).equals(java.util.Arrays.asList("T9BANK/null/-40.00", "T9EXP/null/20.00", "T9EXP/null/20.00")), "both like lines are listed");
	}

	/** Nominal Batch: a cost centre whose code holds an apostrophe lists its own transaction. */
	@Test
	public void nominalBatchEnquiryByCostCentreWithApostrophe() throws Exception
	{
		// The code T9O'N is written with a doubled quote inside SQL, and NominalTestData.batch is
		// given that doubled form too. The Java comparisons use the plain T9O'N.
		Helper.executeUpdate("insert into ccentre (cod, description) values ('T9O''N', 'Test O''Neill')");
		try
		{
			NominalTestData.batch(1, "U", "2030-03-01", new Object[][] { { "T9EXP", "40.00", "N", "T9O''N" }, { "T9BANK", "-40.00", "N" } });
			IfrmNominalBatchEnquiry screen = openNominalBatch();
			PnlNominalBatchEnquiry panel = find(screen, PnlNominalBatchEnquiry.class);
			JTable table = screen.getTable();
			onEdt(() -> {
				JComboBox centres = field(panel, "cboCostCentre");
				DCSComboBoxModel model = (DCSComboBoxModel) centres.getModel();
				for (int i = 0; i < model.getSize(); i++)
					if (model.getShadowElementAt(i) != null && "T9O'N".equals(((CostCentre) model.getShadowElementAt(i)).getCod().trim()))
						centres.setSelectedIndex(i);
				assertTrue(centres.getSelectedIndex() > 0);
				return null;
			});
			press(screen, "Run");
			waitUntil(() -> enquiryRows(table).equals(java.util.Arrays.asList("T9EXP/T9O'N/40.00")), "the cost centre's transaction is listed");
		}
		finally
		{
			Helper.executeUpdate("delete from ccentre where cod = 'T9O''N'");
		}
	}

	/** Journal Entry: two lines entered through dlgJournalNLDetail post as one batch of source T9. */
	@Test
	public void journalEnteredAndPostedThroughTheScreens() throws Exception
	{
		// Lines of 120.50 debited to T9EXP and credited to T9BANK. Post must answer with the batch
		// message, and the batch must show under source T9 as +120.50 and -120.50.
		ifrmJournal screen = openJournal();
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
