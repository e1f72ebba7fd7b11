/*
 * Drives three Sales > Utilities import screens of the running program (SalesGui) against the test
 * database. Each test writes a small .xls with Apache POI, picks it through the screen's own file
 * chooser and presses Validate, then Process. It then polls until the import's rows appear and its
 * transaction has ended, and checks what was written. SUPPLIER, CUST and PDESC tag every row the
 * tests create, and tidy deletes by these keys, children before parents, both before and after the
 * class. The plant tests run tidy in finally, and the sheets listed in files are deleted there
 * too.
 */
package ie.galrirel.accounts.commonUI.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.salesUI.SalesGui;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JComboBox;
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
 * The importers of Sales > Utilities from the program's start, each on a small .xls in the
 * layout it reads, picked through the screen's file chooser, validated and processed: supplier
 * transactions (an invoice and a credit note on the supplier chosen on the screen, their nominal
 * and VAT codes through the external code tables), BuggyMan (a long-term hire contract per
 * customer row, a line per item and the June rate line) and the plant register (new items: the
 * plant description and its single items, a row whose depreciation is over its cost skipped;
 * then the item disposed of).
 */
public class SalesImportersScreenTest
{
	/**
	 * Keys of the test supplier, customer and plant description; tidy removes every row reachable
	 * from them.
	 */
	private static final String SUPPLIER = "S6ISUP";
	private static final String CUST = "S6IBUG";
	private static final String PDESC = "S6PLT";
	/**
	 * Every sheet written by write, deleted at the end of tidy.
	 */
	private static final java.util.List<File> files = new java.util.ArrayList<File>();
	/**
	 * The sum of the update counts of the CONT and RATE inserts. restore deletes those
	 * descriptions only when it is positive, so descriptions that were already there are kept.
	 */
	private static int pdescAdded = 0;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// Without a display the class is skipped, and each @AfterClass method checks the same
		// condition and returns without work.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		// Removes leftovers of an interrupted earlier run before anything is inserted.
		tidy();
		// the purchases are posted with the shipped cost centre of the depot
		// the long-term hire policy of the BuggyMan contracts
		Helper.executeUpdate("insert into policy (nam, sat, invoice_weeks, sun, hrs_per_week, hrs_per_day, invoice_day, return_day, ratio, max_charge)"
			+ " values ('LONG', 'N', 4, 'N', 40, 8, 5, 'N', 5, 5)");
	}

	/**
	 * Removes the LONG policy and, only when this class added them, the CONT and RATE
	 * descriptions; the 'BuggyMan %' pattern limits the delete to the rows inserted with that
	 * text.
	 */
	@AfterClass
	public static void restore()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		Helper.executeUpdate("delete from policy where nam = 'LONG'");
		if (pdescAdded > 0)
			Helper.executeUpdate("delete from pdesc where cod in ('CONT', 'RATE') and desc1 like 'BuggyMan %'");
	}

	/**
	 * Also called from setUp and from the finally blocks of the plant tests, so every delete here
	 * must be harmless when it finds nothing.
	 */
	@AfterClass
	public static void tidy()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		// The supplier's children go while their pledger rows still exist to be selected from:
		// extensions, nominal batches and transactions, details and audit rows. Only then are the
		// pledger rows and the supplier deleted.
		Helper.executeUpdate("delete from pledgerext where pledger_ser in (select ser from pledger where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from nlbatch where source in ('PI', 'PC') and seq in (select batch from pledger where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from nltrans where batch in (select batch from pledger where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from pdetails where trans_ser in (select ser from pledger where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from audit_pledger where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from pledger where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
		// Code-table mappings inserted by importsSupplierTransactions.
		Helper.executeUpdate("delete from nominal_ext where external_code = 'S6X5000'");
		Helper.executeUpdate("delete from vat_ext where external_code = 961");
		Helper.executeUpdate("delete from supplier_ext where cod = '" + SUPPLIER + "'");
		// Subquery text reused for each table keyed by contract, so these deletes must run before
		// the chead rows go.
		String contracts = "(select contract from chead where cust = '" + CUST + "')";
		Helper.executeUpdate("delete from note where nsuk in (select notes from chdetail where contract in " + contracts + ")");
		for (String t : new String[] { "hmdetail", "chdetail_location", "chdetailext", "cheadext" })
			Helper.executeUpdate("delete from " + t + " where contract in " + contracts);
		Helper.executeUpdate("delete from hmhead_ext where id in (select id from hmhead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from hmhead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from chdetail where contract in (select contract from chead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from chead where cust = '" + CUST + "'");
		// Runs after every contract row of the customer has been removed.
		SalesTestData.tidy(CUST);
		// the disposal's postings are described by the item
		Helper.executeUpdate("delete from nlbatch where source = 'PR' and seq in (select batch from nltrans where description like '" + PDESC + "/%')");
		Helper.executeUpdate("delete from nltrans where description like '" + PDESC + "/%' or ref like '" + PDESC + "/%'");
		// The rows pointing at disposals and pcost go first, then the disposals, then pcost,
		// singles, rates and finally the pdesc row itself.
		Helper.executeUpdate("delete from dispxref where disposal in (select ser from disposals where pdesc = '" + PDESC + "')");
		Helper.executeUpdate("delete from nltrans_disp where disposal in (select ser from disposals where pdesc = '" + PDESC + "')");
		Helper.executeUpdate("delete from disposals where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pcostxref where child in (select ser from pcost where pdesc = '" + PDESC + "')");
		Helper.executeUpdate("delete from pcost_product_type_map where pcost_id in (select ser from pcost where pdesc = '" + PDESC + "')");
		Helper.executeUpdate("delete from singles_residual where singles_pdesc = '" + PDESC + "'");
		for (String t : new String[] { "pdesc_residual", "pdesc_safety_msg" })
			Helper.executeUpdate("delete from " + t + " where pdesc_id = '" + PDESC + "'");
		// Tables keyed by pdesc, cleared before the pcost, singles, hrates and pdesc rows below.
		for (String t : new String[] { "pavail", "pstock", "pmoves", "phistory", "pdsearch", "plant_search", "ws_equipment_type" })
			Helper.executeUpdate("delete from " + t + " where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pcost where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from singles where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hrates where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		// Removes every temporary sheet written so far.
		for (File f : files)
			f.delete();
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		// SalesGui.stop runs only when setUp could have started the program.
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	/** A .xls of the rows; a Double is a numeric cell, anything else a text cell. */
	private static File write(String name, Object[][] rows) throws Exception
	{
		// createTempFile gives each sheet a unique name built from the prefix, so no two tests
		// share a file.
		File file = File.createTempFile(name, ".xls");
		files.add(file);
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet s = wb.createSheet("Sheet1");
		// Row r of the array becomes sheet row r, so row 0 holds the titles. A Double becomes a
		// numeric cell (1000.0 for Cost), any other value a text cell ("100.00" stays text), and a
		// null leaves the cell uncreated.
		for (int r = 0; r < rows.length; r++)
		{
			Row row = s.createRow(r);
			for (int c = 0; c < rows[r].length; c++)
				if (rows[r][c] instanceof Double)
					row.createCell(c).setCellValue((Double) rows[r][c]);
				else if (rows[r][c] != null)
					row.createCell(c).setCellValue(rows[r][c].toString());
		}
		// Closing the stream completes the file before the screen reads it.
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		wb.close();
		return file;
	}

	/** Presses the screen's file button and picks the file in its chooser, as the user does. */
	private static void pick(JInternalFrame f, File file) throws Exception
	{
		// The pick button is looked up by its field name on the screen.
		JButton pick = SalesGui.field(f, "btnPick");
		// Uses invokeLater, not invokeAndWait, because the click opens a modal chooser that would
		// block the waiting task until the chooser closed.
		SwingUtilities.invokeLater(() -> pick.doClick());
		JFileChooser chooser = null;
		// Polls up to 40 times at 250 ms, about 10 seconds, for a dialog holding a JFileChooser.
		for (int i = 0; i < 40 && chooser == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (SalesGui.find((Container) w, JFileChooser.class) != null)
					chooser = SalesGui.find((Container) w, JFileChooser.class);
		}
		assertNotNull("a file is picked", chooser);
		final JFileChooser fc = chooser;
		// approveSelection closes the chooser as Open would, so the screen's handler goes on with
		// the chosen file.
		SalesGui.run(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		// the load is done when the title names the file (Validate is already on after an earlier load)
		for (int i = 0; i < 40 && !f.getTitle().contains(file.getAbsolutePath()); i++)
			Thread.sleep(250);
		Thread.sleep(300);
	}

	/**
	 * Validate, then Process once it is enabled; waits until the query finds a row and the import's
	 * transaction has ended (the tests share its connection, so they see its rows before the commit).
	 */
	private static void validateAndProcess(JInternalFrame f, String done) throws Exception
	{
		// Process is only enabled once validation passes, so it is waited for separately after
		// Validate.
		SalesGui.press(f.getContentPane(), "Validate");
		JButton process = SalesGui.field(f, "btnProcess");
		// Up to 20 polls of 250 ms (5 seconds); a click on a disabled button fires no action, and
		// the row wait below would then time out.
		for (int i = 0; i < 20 && !process.isEnabled(); i++)
			Thread.sleep(250);
		Thread.sleep(300);
		SalesGui.run(() -> process.doClick());
		// Up to 60 polls, 15 seconds, for the done query to return a row.
		for (int i = 0; i < 60 && SalesTestData.value(done) == null; i++)
			Thread.sleep(250);
		// Then up to 120 polls, 30 seconds, until JData reports no pending transaction, so the
		// asserts do not run while the import is still inside it.
		for (int i = 0; i < 120 && ie.galrirel.JData.Transactions.getInstance().getTransactionsPending() > 0; i++)
			Thread.sleep(250);
		Thread.sleep(1000);
		// Any box still waiting for OK is answered; a non-null result is reported as the import's
		// failure message.
		String error = SalesGui.answer("OK", 1);
		if (error != null)
			throw new AssertionError("the import failed: " + error);
	}

	@Test
	public void importsSupplierTransactions() throws Exception
	{
		// The supplier starts with a balance of 0, so the balance checked at the end is made up of
		// the two imported documents alone.
		Helper.executeUpdate("insert into supplier (cod, nam, balance, unallocated, turnover_ytd, turnover_cm, credit_control, currency)"
			+ " values ('" + SUPPLIER + "', 'Import supplier', 0, 0, 0, 0, '2100', 'EUR')");
		// Maps the sheet's Sub-Group S6X5000 to nominal 5000 and the VAT code 961 to VAT code 1;
		// tidy removes both mappings.
		Helper.executeUpdate("insert into nominal_ext (nominal_code, external_code) values ('5000', 'S6X5000')");
		Helper.executeUpdate("insert into vat_ext (vcode, description, external_code) values (1, 'Standard', 961)");
		File sheet = write("s6suppliertx", new String[][] {
			{ "Supplier", "Name", "Date", "Type", "Ref", "Goods", "Vat", "Total", "Sub-Group", "VC1", "Goods1", "Vat1", "VC2", "Goods2",
				"Vat2", "VC3", "Goods3", "Vat3" },
			{ "OLD1", "Old Name", "05/12/2026", "INV", "SI-1", "100.00", "23.00", "123.00", "S6X5000", "961", "100.00", "23.00", "0", "0",
				"0", "0", "0", "0" },
			{ "OLD1", "Old Name", "06/12/2026", "CRN", "SC-1", "-50.00", "-11.50", "-61.50", "S6X5000", "961", "-50.00", "-11.50", "0",
				"0", "0", "0", "0", "0" } });

		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportSupplierTransactionsAction");
		assertNotNull(f);
		ie.galrirel.beans.beanSupplierSearch bean = SalesGui.field(f, "beanSupplierSearch");
		// The documents are posted to the supplier set here; the asserts look up SUPPLIER, not the
		// sheet's code OLD1.
		SalesGui.run(() -> bean.setSupplier(Supplier.findbyPK(SUPPLIER)));
		pick(f, sheet);
		String[] combos = { "supplierCodeCombo", "supplierNameCombo", "transDateCombo", "transTypeCombo", "transRefCombo", "transGoodsCombo",
			"transVatCombo", "transTotalCombo", "nominalCombo", "vcode1Combo", "goods1Combo", "vat1Combo", "vcode2Combo", "goods2Combo",
			"vat2Combo", "vcode3Combo", "goods3Combo", "vat3Combo" };
		// Combo i is set to index i + 1 and so paired with sheet column i: supplierCodeCombo with
		// column 0, vat3Combo with column 17. Each combo lists one entry ahead of the first
		// column.
		for (int i = 0; i < combos.length; i++)
		{
			JComboBox combo = SalesGui.field(f, combos[i]);
			final int column = i + 1;
			SalesGui.run(() -> combo.setSelectedIndex(column));
		}
		// Waits for the pledger row of the credit note SC-1.
		validateAndProcess(f, "select ser from pledger where supplier = '" + SUPPLIER + "' and your_ref like 'SC-1%'");

		// your_ref is the sheet's Ref and Name joined by a space ("SI-1 Old Name"). compareTo
		// ignores scale, so 123 and 123.00 compare equal.
		assertEquals(0, new BigDecimal("123.00").compareTo(SalesTestData.decimal("select amount from pledger where supplier = ? and your_ref = 'SI-1 Old Name'", SUPPLIER)));
		assertEquals(0, new BigDecimal("100.00").compareTo(SalesTestData.decimal("select sum(d.goods) from pdetails d join pledger p on p.ser = d.trans_ser"
			+ " where p.supplier = ? and p.your_ref like 'SI-1%' and d.nominal = '5000'", SUPPLIER)));
		// 123.00 invoiced minus 61.50 credited leaves a balance of 61.50.
		assertEquals("the credit note is a credit of the supplier", 0,
			new BigDecimal("61.50").compareTo(SalesTestData.decimal("select balance from supplier where cod = ?", SUPPLIER)));
		SalesGui.close(f);
	}

	@Test
	public void importsBuggyManContracts() throws Exception
	{
		SalesTestData.customer(CUST, "BuggyMan club");
		Helper.executeUpdate("update cust set tender = 'STANDARD', policy = 'NORMAL' where cod = '" + CUST + "'");
		// the contract and rate lines are the hire items CONT and RATE of the BuggyMan site
		for (String p : new String[] { "CONT", "RATE" })
			pdescAdded += Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
				+ " select '" + p + "', 'BuggyMan " + p + "', 'H', 'P', 'W', 1, 0, 0 where not exists (select 1 from pdesc where cod = '" + p + "')");
		// The first data row names the club and the CUST account. The Trolley row has no club or
		// account, yet the line count of three shows that it joins the same contract. S6NONE names
		// no customer of this test. The June row's Summer value 12 is the rate later checked on
		// the RATE line.
		File sheet = write("s6buggyman", new String[][] {
			{ "Club", "Account", "Qty", "Description", "Week", "Month", "Policy", "Comments", "Period", null, "Winter", "Summer" },
			{ "Galway Golf", CUST, "2", "Buggy", "20", "80", null, null, "June", null, "15", "12" },
			{ null, null, "1", "Trolley", "5", "20", null, null, "May", null, "3", "2" },
			{ "Unknown Club", "S6NONE", "1", "Buggy", "20", "80", null, null, "June", null, "15", "12" } });

		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportBuggyManAction");
		assertNotNull(f);
		pick(f, sheet);
		validateAndProcess(f, "select contract from chead where cust = '" + CUST + "'");

		// The club's rows all go on one chead row for CUST.
		assertEquals("one contract for the club", Long.valueOf(1), SalesTestData.value("select count(*) from chead where cust = ?", CUST));
		// The contract takes the LONG policy inserted in setUp, not the customer's NORMAL.
		assertEquals("LONG", SalesTestData.value("select policy from chead where cust = ?", CUST));
		assertEquals("the buggy, the trolley and the rate line", Long.valueOf(3),
			SalesTestData.value("select count(*) from chdetail where contract in (select contract from chead where cust = ?)", CUST));
		// The RATE line's weekly rate is 12, the Summer value of the June row.
		assertEquals(0, new BigDecimal("12").compareTo(SalesTestData.decimal("select week from chdetail where pdesc = 'RATE'"
			+ " and contract in (select contract from chead where cust = ?)", CUST)));
		SalesGui.close(f);
	}

	@Test
	public void plantRegisterValidatesTwiceWithSimplePlantCodes() throws Exception
	{
		// sys_config 297 is switched on for this test only; finally removes it even when an assert
		// fails.
		Helper.executeUpdate("insert into sys_config (num, nam, set, value, editable) values (297, 'Simple Plant Code', 1, '', 0)");
		try
		{
			File sheet = write("s6plantsimple", new Object[][] {
				{ "Code", "Description", "Number", "Type", "Quantity", "Cost", "Depn" },
				{ PDESC, "Import test mixer", "S6P11", "Single", "1", 1000.0, 250.0 } });
			JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportPlantRegisterAction");
			pick(f, sheet);
			JComboBox desc = SalesGui.field(f, "descCombo");
			SalesGui.run(() -> {
				desc.setSelectedIndex(2);
				SalesGui.click(f.getContentPane(), "Create new items");
			});
			JButton process = SalesGui.field(f, "btnProcess");
			// Validate runs twice on the same loaded sheet, and after each pass Process must still
			// be enabled.
			for (int pass = 1; pass <= 2; pass++)
			{
				SalesGui.press(f.getContentPane(), "Validate");
				// Any box raised by Validate is closed with OK before Process is checked.
				SalesGui.answer("OK", 1);
				assertEquals("validation " + pass + " passes", true, process.isEnabled());
			}
			SalesGui.close(f);
		}
		finally
		{
			Helper.executeUpdate("delete from sys_config where num = 297");
		}
	}

	@Test
	public void plantRegisterFindBySerialValidatesWithSimplePlantCodes() throws Exception
	{
		Helper.executeUpdate("insert into sys_config (num, nam, set, value, editable) values (297, 'Simple Plant Code', 1, '', 0)");
		try
		{
			File sheet = write("s6plantserial", new Object[][] {
				{ "Code", "Description", "Number", "Type", "Quantity", "Cost", "Depn", "Serial" },
				{ PDESC, "Import test mixer", "S6P21", "Single", "1", 1000.0, 250.0, "S6SER21" } });
			JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportPlantRegisterAction");
			pick(f, sheet);
			JComboBox desc = SalesGui.field(f, "descCombo");
			JComboBox serial = SalesGui.field(f, "serialCombo");
			SalesGui.run(() -> {
				desc.setSelectedIndex(2);
				// Index 8 is Serial, sheet column 7, by the same one-entry offset as descCombo's
				// index 2 for Description.
				serial.setSelectedIndex(8);
				SalesGui.click(f.getContentPane(), "Create new items");
				SalesGui.click(f.getContentPane(), "Find by Serial");
			});
			SalesGui.press(f.getContentPane(), "Validate");
			assertEquals("Validate shows no error", null, SalesGui.answer("OK", 1));
			JButton process = SalesGui.field(f, "btnProcess");
			assertEquals("validation passes", true, process.isEnabled());
			SalesGui.close(f);
		}
		finally
		{
			Helper.executeUpdate("delete from sys_config where num = 297");
		}
	}

	@Test
	public void plantRegisterTakesTheDescriptionColumnOfItsTitle() throws Exception
	{
		// No descCombo choice is made here, so the description must come from the column titled
		// Description.
		File sheet = write("s6plantdesc", new Object[][] {
			{ "Code", "Description", "Number", "Type", "Quantity", "Cost", "Depn" },
			{ PDESC, "Import test mixer", "S6P41", "Single", "1", 1000.0, 250.0 } });
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportPlantRegisterAction");
		try
		{
			pick(f, sheet);
			SalesGui.run(() -> SalesGui.click(f.getContentPane(), "Create new items"));
			validateAndProcess(f, "select cod from singles where cod = 'S6P41' and pdesc = '" + PDESC + "'");
			assertEquals("Import test mixer", SalesTestData.value("select desc1 from pdesc where cod = ?", PDESC));
			SalesGui.close(f);
		}
		finally
		{
			// the other plant register cases count the items of the description
			tidy();
		}
	}

	@Test
	public void plantRegisterKeepsEveryCharacterOfALongDescription() throws Exception
	{
		// the description fills the three 30-character description fields and runs over
		String text = "Import test mixer, long: " + "0123456789".repeat(7);
		File sheet = write("s6plantlong", new Object[][] {
			{ "Code", "Description", "Number", "Type", "Quantity", "Cost", "Depn" },
			{ PDESC, text, "S6P51", "Single", "1", 1000.0, 250.0 } });
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportPlantRegisterAction");
		try
		{
			pick(f, sheet);
			SalesGui.run(() -> SalesGui.click(f.getContentPane(), "Create new items"));
			validateAndProcess(f, "select cod from singles where cod = 'S6P51' and pdesc = '" + PDESC + "'");
			// concat joins the three fields in order, so the result equals the first 90 characters
			// only when none is lost or moved.
			assertEquals(text.substring(0, 90), SalesTestData.value("select concat(desc1, desc2, desc3) from pdesc where cod = ?", PDESC));
			SalesGui.close(f);
		}
		finally
		{
			tidy();
		}
	}

	@Test
	public void plantRegisterUpdateKeepsThePcostDateOfAnUnreadableDate() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportPlantRegisterAction");
		try
		{
			// The first sheet creates S6P61 with a cost of 1000, which writes its pcost row and
			// date.
			pick(f, write("s6plantnew", new Object[][] {
				{ "Code", "Description", "Number", "Type", "Quantity", "Cost", "Depn" },
				{ PDESC, "Import test mixer", "S6P61", "Single", "1", 1000.0, 250.0 } }));
			SalesGui.run(() -> SalesGui.click(f.getContentPane(), "Create new items"));
			String cost = "select dat from pcost where reg = 'S6P61' and pdesc = '" + PDESC + "'";
			validateAndProcess(f, cost);
			// The date as first written, kept for comparison after the update.
			Object dat = SalesTestData.value(cost);
			// the item's new cost, with Update Pcost Date ticked and a date cell that is no date
			pick(f, write("s6plantdate", new Object[][] {
				{ "Code", "Description", "Number", "Type", "Quantity", "Cost", "Depn", "Date" },
				{ PDESC, "Import test mixer", "S6P61", "Single", "1", 900.0, 250.0, "soon" } }));
			// Update Existing rewrites S6P61, and Update Pcost Date would take the Date column,
			// here the text "soon".
			SalesGui.run(() -> {
				SalesGui.click(f.getContentPane(), "Update Existing");
				SalesGui.click(f.getContentPane(), "Update Pcost Date");
			});
			// The wait for unit_cost 900 shows that the update ran before the date is compared.
			validateAndProcess(f, "select ser from pcost where unit_cost = 900 and reg = 'S6P61' and pdesc = '" + PDESC + "'");
			assertEquals("the pcost date stays", dat, SalesTestData.value(cost));
			SalesGui.close(f);
		}
		finally
		{
			tidy();
		}
	}

	@Test
	public void importsThePlantRegister() throws Exception
	{
		// the plant goes on the shipped hire asset register H
		File sheet = write("s6plant", new Object[][] {
			{ "Code", "Description", "Number", "Type", "Quantity", "Cost", "Depn", "DAY1", "DAY2", "SAME" },
			{ PDESC, "Import test mixer", "S6P01", "Single", "1", 1000.0, 250.0, 10.0, 9.0, 4.0 },
			{ PDESC, "Import test mixer", "S6P02", "Single", "1", 800.0, 900.0 } });

		// Row S6P02 has Depn 900 over its Cost 800. DAY1, DAY2 and SAME give S6P01 the rates 10, 9
		// and 4.
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.utilities.ImportPlantRegisterAction");
		assertNotNull(f);
		pick(f, sheet);
		JComboBox desc = SalesGui.field(f, "descCombo");
		// Skip Errors lets the import leave S6P02 out and go on instead of stopping.
		SalesGui.run(() -> {
			desc.setSelectedIndex(2);
			SalesGui.click(f.getContentPane(), "Create new items");
			SalesGui.click(f.getContentPane(), "Skip Errors");
		});
		// Waits for any single of PDESC; only S6P01 should be there.
		validateAndProcess(f, "select cod from singles where pdesc = '" + PDESC + "'");

		assertEquals("Import test mixer", SalesTestData.value("select desc1 from pdesc where cod = ?", PDESC));
		assertEquals("S", SalesTestData.value("select typ from pdesc where cod = ?", PDESC));
		assertEquals("the row whose depreciation is over its cost is left out", Long.valueOf(1),
			SalesTestData.value("select count(*) from singles where pdesc = ?", PDESC));
		assertEquals("S6P01", SalesTestData.value("select cod from singles where pdesc = ?", PDESC));
		assertEquals("the day 1, day 2 and same-day rates of their columns", "10 9 4",
			SalesTestData.value("select concat(day1::int, ' ', day2::int, ' ', same::int) from hrates where pdesc = ?", PDESC));

		// the same screen disposes of the item from a sheet of the item
		File dispose = write("s6plantdisp", new Object[][] {
			{ "Code", "Description", "Number", "Type", "Quantity", "Cost", "Depn", "Invoice" },
			{ PDESC, "Import test mixer", "S6P01", "Single", "1", 1000.0, 250.0, "S6D1" } });
		// The same screen is reused: the next pick loads the new sheet, and the mode is switched
		// to Dispose of Items for S6P01.
		pick(f, dispose);
		SalesGui.run(() -> {
			desc.setSelectedIndex(2);
			SalesGui.click(f.getContentPane(), "Dispose of Items");
		});
		validateAndProcess(f, "select ser from disposals where pdesc = '" + PDESC + "'");
		// The single's status must equal ProcessPlantMovement.SOLD_DISPOSED.
		assertEquals("the item is disposed of", ie.torletec.hire.ProcessPlantMovement.SOLD_DISPOSED,
			((Number) SalesTestData.value("select stat from singles where cod = 'S6P01' and pdesc = ?", PDESC)).intValue());
		// Exactly one nltrans_disp row must link a cost transaction to this disposal.
		assertEquals("its cost transaction is linked to the disposal", Long.valueOf(1),
			SalesTestData.value("select count(*) from nltrans_disp x join disposals d on d.ser = x.disposal where d.pdesc = ?", PDESC));

		// a later run of the same screen posts on a batch of its own
		pick(f, write("s6plant3", new Object[][] {
			{ "Code", "Description", "Number", "Type", "Quantity", "Cost", "Depn" },
			{ PDESC, "Import test mixer", "S6P03", "Single", "1", 500.0, 100.0 } }));
		SalesGui.run(() -> {
			desc.setSelectedIndex(2);
			SalesGui.click(f.getContentPane(), "Create new items");
		});
		validateAndProcess(f, "select cod from singles where cod = 'S6P03' and pdesc = '" + PDESC + "'");
		// Counts the nltrans rows of S6P03 that sit in a batch also holding a row with S6P01's
		// ref; 0 means the later run posted on a batch of its own.
		assertEquals(Long.valueOf(0), SalesTestData.value("select count(*) from nltrans where ref = ? and batch in"
			+ " (select batch from nltrans where ref = ?)", PDESC + "/S6P03", PDESC + "/S6P01"));
		SalesGui.close(f);
	}
}
