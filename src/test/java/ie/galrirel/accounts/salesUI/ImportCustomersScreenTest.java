/*
 * Drives the customer import screens end to end through the running program, checking the results
 * in the database. setUp writes two temporary .xls sheets with write. Each test then opens an
 * import screen, feeds it a sheet through pick, presses Validate and Process, and polls the
 * database until the rows appear before asserting. tidy runs once before the sheets are written,
 * to clear rows left by an earlier run, and again after the class. The transaction import needs
 * the customers and the code map that the customer import leaves, so both imports run in one test,
 * in that order.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.SalesTestData;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales > Utilities > Import Customers from the program's start: a spreadsheet picked through
 * the screen's file chooser, its columns found from the header row, validated and processed,
 * gives a customer per row with its address and accounts contact, and the old-to-new code map;
 * then Import Customer Transactions loads their open items (a debit and a credit) from a second
 * sheet onto the ledger and the balances, through that map.
 */
public class ImportCustomersScreenTest
{
	/**
	 * Static because setUp and tidy are static; null until setUp writes it, which tidy checks
	 * before deleting.
	 */
	private static File sheet;
	private static File txSheet;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// On a headless machine the class is skipped, so tidy and closeProgram repeat the check
		// and then do nothing.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		// At this point sheet and txSheet are still null, so this call only removes database rows
		// left by a previous run.
		tidy();
		sheet = write("s6customers", new String[][] {
			{ "Customer Code", "Customer Name", "Address 1", "Address 2", "Contact Name", "Email" },
			{ "S6IMP1", "Imported One Ltd", "1 Main Street", "Galway", "Ann One", "ann@example.com" },
			{ "S6IMP2", "Imported Two Ltd", "2 Quay Road", "Cork", "Bob Two", "bob@example.com" } });
		// The amounts are signed, so the second row is a credit and is later expected as a
		// negative ledger amount and balance.
		txSheet = write("s6transactions", new String[][] {
			{ "Customer Code", "Date", "Reference", "Description", "Amount", "Outstanding" },
			{ "S6IMP1", "01/12/2026", "OB1", "Opening invoice", "100.00", "100.00" },
			{ "S6IMP2", "02/12/2026", "OB2", "Opening credit", "-25.00", "-25.00" } });
	}

	/**
	 * Puts each string of rows at row r, column c of one sheet in a new HSSF workbook, saved to a
	 * fresh temp file; row 0 is the header, and every cell is text.
	 */
	private static File write(String name, String[][] rows) throws Exception
	{
		File file = File.createTempFile(name, ".xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet s = wb.createSheet("Sheet1");
		for (int r = 0; r < rows.length; r++)
		{
			Row row = s.createRow(r);
			for (int c = 0; c < rows[r].length; c++)
				row.createCell(c).setCellValue(rows[r][c]);
		}
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		return file;
	}

	/** Presses the screen's file button and picks the file in its chooser, as the user does. */
	private static void pick(JInternalFrame f, File file) throws Exception
	{
		javax.swing.JButton pick = SalesGui.field(f, "btnPick");
		// The click runs later on the event thread, which leaves this thread free to look for the
		// chooser that the click opens.
		SwingUtilities.invokeLater(() -> pick.doClick());
		JFileChooser chooser = null;
		// Polls every open dialog for a JFileChooser, up to 40 times at 250 ms each, so about 10
		// seconds.
		for (int i = 0; i < 40 && chooser == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (SalesGui.find((Container) w, JFileChooser.class) != null)
					chooser = SalesGui.find((Container) w, JFileChooser.class);
		}
		assertNotNull("a file is picked", chooser);
		final JFileChooser fc = chooser;
		// Selecting the file and approving it does what the chooser's Open button would.
		SalesGui.run(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		// Waits up to about 10 seconds for btnValidate to become enabled; if it never does, the
		// loop simply ends.
		javax.swing.JButton validate = SalesGui.field(f, "btnValidate");
		for (int i = 0; i < 40 && !validate.isEnabled(); i++)
			Thread.sleep(250);
	}

	@AfterClass
	public static void tidy()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		// The S6IMP prefix covers every code the sheets use, including S6IMP3 from the
		// repeated-row test.
		Helper.executeUpdate("delete from conv_customer where old_code like 'S6IMP%'");
		Helper.executeUpdate("delete from contact where cod like 'S6IMP%'");
		SalesTestData.tidy("S6IMP1");
		SalesTestData.tidy("S6IMP2");
		// The file is null on the opening call and when setUp was skipped.
		if (sheet != null)
			sheet.delete();
		if (txSheet != null)
			txSheet.delete();
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void importsTheSheetsCustomers() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportCustomersAction");
		assertNotNull(f);
		pick(f, sheet);
		SalesGui.press(f.getContentPane(), "Validate");
		javax.swing.JButton process = SalesGui.field(f, "btnProcess");
		// Waits up to about 5 seconds for btnProcess to be enabled after validation.
		for (int i = 0; i < 20 && !process.isEnabled(); i++)
			Thread.sleep(250);
		SalesGui.press(f.getContentPane(), "Process");
		// Polls up to about 10 seconds for the customer from the sheet's last row, then allows
		// half a second more for rows written after it.
		for (int i = 0; i < 40 && SalesTestData.value("select nam from cust where cod = 'S6IMP2'") == null; i++)
			Thread.sleep(250);
		Thread.sleep(500);

		assertEquals("Imported One Ltd", SalesTestData.value("select nam from cust where cod = ?", "S6IMP1"));
		assertEquals("Cork", SalesTestData.value("select add2 from cust where cod = ?", "S6IMP2"));
		assertEquals("bob@example.com", SalesTestData.value("select email from contact where cod = ? and typ = 'A'", "S6IMP2"));
		// Codes are not renewed here, so the map records S6IMP1 as its own new code.
		assertEquals("S6IMP1", SalesTestData.value("select new_code from conv_customer where old_code = ?", "S6IMP1"));
		// A customer made from the header row would take its code from the header's first cell, so
		// no code may start CUSTOM; count(*) comes back as a Long.
		assertEquals("the header row is not imported", Long.valueOf(0), SalesTestData.value("select count(*) from cust where cod like 'CUSTOM%'"));
		SalesGui.close(f);

		JInternalFrame tx = SalesGui.open("ie.galrirel.action.sales.utilities.ImportCustomerTransactionsAction");
		assertNotNull(tx);
		pick(tx, txSheet);
		// the transaction columns are chosen by the user (only the code is found from the header)
		String[][] columns = { { "comboTxDate", "2" }, { "comboTxRef", "3" }, { "comboTxDesc", "4" }, { "comboTxAmount", "5" }, { "comboTxOS", "6" } };
		// Each pair is a combo name and the index to select. Date is the sheet's second column and
		// gets index 2, so each index is one more than the column's zero-based position.
		for (String[] c : columns)
		{
			javax.swing.JComboBox combo = SalesGui.field(tx, c[0]);
			SalesGui.run(() -> combo.setSelectedIndex(Integer.parseInt(c[1])));
		}
		SalesGui.press(tx.getContentPane(), "Validate");
		javax.swing.JButton txProcess = SalesGui.field(tx, "btnProcess");
		for (int i = 0; i < 20 && !txProcess.isEnabled(); i++)
			Thread.sleep(250);
		SalesGui.press(tx.getContentPane(), "Process");
		for (int i = 0; i < 40 && SalesTestData.value("select ser from sledger where cod = 'S6IMP2'") == null; i++)
			Thread.sleep(250);
		Thread.sleep(500);
		// BigDecimal.equals also compares scale, so the ledger amounts must come back as 100.00,
		// not 100. The balances use compareTo, which ignores scale, so 100 and 100.00 give 0.
		assertEquals(new java.math.BigDecimal("100.00"), SalesTestData.decimal("select amount from sledger where cod = ? and ref = 'OB1'", "S6IMP1"));
		assertEquals(new java.math.BigDecimal("-25.00"), SalesTestData.decimal("select amount from sledger where cod = ? and ref = 'OB2'", "S6IMP2"));
		assertEquals(0, new java.math.BigDecimal("100.00").compareTo(SalesTestData.decimal("select balance from cust where cod = ?", "S6IMP1")));
		assertEquals(0, new java.math.BigDecimal("-25.00").compareTo(SalesTestData.decimal("select balance from cust where cod = ?", "S6IMP2")));
		SalesGui.close(tx);
	}

	/** With New Codes for ALL ticked the rows are still checked: a repeated row stops validation. */
	@Test
	public void newCodesRowsAreChecked() throws Exception
	{
		// The two data rows are identical, both with code S6IMP3.
		File repeated = write("s6repeated", new String[][] {
			{ "Customer Code", "Customer Name" },
			{ "S6IMP3", "Imported Three Ltd" },
			{ "S6IMP3", "Imported Three Ltd" } });
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportCustomersAction");
		try
		{
			pick(f, repeated);
			javax.swing.JCheckBox newCodes = SalesGui.field(f, "chkNewCodes");
			SalesGui.run(() -> newCodes.setSelected(true));
			SalesGui.press(f.getContentPane(), "Validate");
			// A non-null answer is taken as the message box that reports the repeat, dismissed
			// with OK within 5.
			String problem = SalesGui.answer("OK", 5);
			assertNotNull("validation reports the repeated row", problem);
			assertEquals(false, ((javax.swing.JButton) SalesGui.field(f, "btnProcess")).isEnabled());
		}
		finally
		{
			// finally closes the frame and deletes the temp file even when an assertion fails.
			SalesGui.close(f);
			repeated.delete();
		}
	}
}
