/*
 * Imports products from .xls sheets through the Import Products screen and checks the database and
 * Stock Status afterwards. sheet writes a workbook from a header row and string rows. process
 * opens the screen from the Stock menu, picks the file in the screen's chooser, validates, picks
 * the department group, optionally clears the department, presses Process and polls until enough
 * HK2-I products exist. Each test calls tidy and inserts the supplier first, so leftovers from a
 * failed earlier run don't skew the counts. tidy removes bin links before bins, and products
 * before their supplier.
 */
package ie.galrirel.accounts.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stock.productimport.ImportProductSSFrame;
import ie.galrirel.common.TestDatabase;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stock > File > Import Products from the program's start: a spreadsheet of new products read,
 * validated and processed with the department left at the one the screen shows and its group
 * picked; Stock Status then shows the products' department and group.
 */
public class ImportProductsScreenTest
{
	/**
	 * Supplier code put in every sheet row and inserted by each test; tidy deletes by it.
	 */
	private static final String SUPPLIER = "HK2IMP";
	/**
	 * The tag both rows of the bin test name; tidy matches it on trimmed location_tag.
	 */
	private static final String BIN = "HK2-BIN1";

	@BeforeClass
	public static void connect()
	{
		TestDatabase.connectAsOperatorAtDepot();
	}

	private static void tidy()
	{
		// Bin links are found through the supplier's products and removed before tidyProducts
		// deletes those products.
		Helper.executeUpdate("delete from pt_bin_loc where product_type in (select t.nsuk from product_type t join product p on p.nsuk = t.product"
			+ " where p.supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from bin_location where trim(location_tag) = '" + BIN + "'");
		ProductImportWizardTest.tidyProducts(SUPPLIER);
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
	}

	private static File sheet() throws Exception
	{
		// Header and two rows; MINIMUM STOCK 5 on HK2-I1 is read back as its reorder_level, and
		// CH-16 as its supplier_ref.
		return sheet(new String[][] { { "CODE", "PLU", "DESCRIPTION", "SUPPLIER CODE", "SUPPLIER REF", "MINIMUM STOCK" },
			{ "HK2-I1", "HK2-I1", "Claw hammer", SUPPLIER, "CH-16", "5" }, { "HK2-I2", "HK2-I2", "Wood chisel", SUPPLIER, "WC-12", "3" } });
	}

	private static File sheet(String[][] rows) throws Exception
	{
		// HSSF writes the binary .xls format, and every cell is written as a string, numbers
		// included.
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("products");
		for (int r = 0; r < rows.length; r++)
		{
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++)
				row.createCell((short) c).setCellValue(rows[r][c]);
		}
		// A new temp file on each call, which the callers delete.
		File file = File.createTempFile("hk2import", ".xls");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			book.write(out);
		}
		return file;
	}

	/**
	 * Stock > File > Import Products: the sheet picked through the screen's chooser, validated,
	 * the shown department's group picked (then the department set back to none when noDepartment)
	 * and processed until count products of the sheet exist.
	 */
	private static ImportProductSSFrame process(File file, int count, boolean noDepartment) throws Exception
	{
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.ProductImportAction");
		ImportProductSSFrame screen = null;
		// Up to 80 polls of 250 ms for the import frame to appear on the desktop.
		for (int i = 0; i < 80 && screen == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof ImportProductSSFrame)
					screen = (ImportProductSSFrame) f;
		}
		assertNotNull("the import screen opens", screen);
		JComboBox department = SalesGui.field(screen, "cboDepartment");
		// The screen must open showing department Default; the group picked later belongs to it.
		assertEquals("Default", department.getSelectedItem());

		// the file picked through the screen's chooser
		AbstractButton pick = SalesGui.field(screen, "btnPick");
		// Clicked with invokeLater so the chooser's modal dialog can't block this thread, which
		// then polls the open dialogs for the JFileChooser.
		javax.swing.SwingUtilities.invokeLater(() -> pick.doClick(0));
		JFileChooser chooser = null;
		for (int i = 0; i < 40 && chooser == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (w instanceof JDialog)
					chooser = SalesGui.find(((JDialog) w).getContentPane(), JFileChooser.class);
		}
		final JFileChooser ch = chooser;
		// Sets the file and approves it as an Open would, on the event thread.
		SalesGui.run(() -> {
			ch.setSelectedFile(file);
			ch.approveSelection();
		});
		AbstractButton validate = SalesGui.field(screen, "btnValidate");
		// Validate stays disabled until the chosen file is taken; up to 20 seconds are allowed.
		for (int i = 0; i < 80 && !validate.isEnabled(); i++)
			Thread.sleep(250);
		SalesGui.press(screen.getContentPane(), "Validate");
		// No OK box within the wait means validation raised no message.
		assertNull("valid", SalesGui.answer("OK", 1));
		// the shown department's group picked
		JComboBox group = SalesGui.field(screen, "cboDeptGroup");
		SalesGui.run(() -> group.setSelectedItem("Default"));
		if (noDepartment)
			SalesGui.run(() -> department.setSelectedIndex(0));
		SalesGui.press(screen.getContentPane(), "Process");
		// Polls the HK2-I product count until it reaches count or 80 polls pass, because
		// processing finishes after Process returns.
		for (int i = 0; i < 80 && TestDatabase.single("select count(*) from product where cod like 'HK2-I%'") < count; i++)
			Thread.sleep(250);
		assertNull("processed without an error box", SalesGui.answer("OK", 1));
		return screen;
	}

	@Test
	public void importWithTheShownDepartment() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam) values ('" + SUPPLIER + "', 'HK2 import supplier')");
		File file = sheet();
		try
		{
			ImportProductSSFrame screen = process(file, 2, false);
			// Counts products that reach a pt_supplier row through their type, so a product made
			// without its supplier link doesn't count.
			assertEquals(2, TestDatabase.single("select count(*) from product p join product_type t on t.product = p.nsuk"
				+ " join pt_supplier s on s.product_type = t.nsuk where p.cod like 'HK2-I%' and p.supplier = '" + SUPPLIER + "'"));
			assertEquals("CH-16", TestDatabase.string("select trim(s.supplier_ref) from pt_supplier s join product_type t on t.nsuk = s.product_type where t.plu = 'HK2-I1'"));
			assertEquals(5, TestDatabase.single("select reorder_level from product_type where plu = 'HK2-I1'"));
			SalesGui.close(screen);
			// Stock > Enquiry > Stock Status shows the department and group
			jifEnquiryStockStatusPLU status = StockReportsTest.stockStatus("HK2-I1");
			// Stock Status shows department and group as "000 - Default", code then name.
			assertEquals("000 - Default", StockReportsTest.text(status, "txt_Dept"));
			assertEquals("000 - Default", StockReportsTest.text(status, "txt_DeptGroup"));
			SalesGui.close(status);
		}
		finally
		{
			file.delete();
			tidy();
		}
	}

	@Test
	public void departmentSetBackToNoneGivesNoGroup() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam) values ('" + SUPPLIER + "', 'HK2 import supplier')");
		File file = sheet();
		SalesGui.close(process(file, 2, true));
		file.delete();
		// With the department set back to none, no imported product keeps a dept_group, even
		// though a group was picked.
		assertEquals(0, TestDatabase.single("select count(*) from product where cod like 'HK2-I%' and dept_group is not null"));
		tidy();
	}

	@Test
	public void rowsNamingOneNewBinShareIt() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam) values ('" + SUPPLIER + "', 'HK2 import supplier')");
		// The same layout, with a BIN column in place of MINIMUM STOCK, and both rows naming one
		// tag that doesn't exist yet.
		File file = sheet(new String[][] { { "CODE", "PLU", "DESCRIPTION", "SUPPLIER CODE", "SUPPLIER REF", "BIN" },
			{ "HK2-I3", "HK2-I3", "Spirit level", SUPPLIER, "SL-60", BIN }, { "HK2-I4", "HK2-I4", "Tape measure", SUPPLIER, "TM-5", BIN } });
		try
		{
			ImportProductSSFrame screen = process(file, 2, false);
			SalesGui.close(screen);
			// The tag must produce one bin_location row, not one per sheet row, with both product
			// types linked to it.
			assertEquals("one bin made for the tag", 1, TestDatabase.single("select count(*) from bin_location where trim(location_tag) = '" + BIN + "'"));
			assertEquals("both products in it", 2, TestDatabase.single("select count(*) from pt_bin_loc l join bin_location b on b.nsuk = l.bin_location"
				+ " join product_type t on t.nsuk = l.product_type where trim(b.location_tag) = '" + BIN + "' and t.plu like 'HK2-I%'"));
		}
		finally
		{
			file.delete();
			tidy();
		}
	}
}
