package ie.galrirel.accounts.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.beans.beanSupplierSearch;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Stock menu's Supplier Price Import Wizard (ProductImportWizard) run through its steps as a
 * user does: the supplier's price spreadsheet, a supplier in our own currency (no agreed rate),
 * the columns of code, description, cost, sell price and barcode from the second row, then
 * Finish: the new items are products of the supplier at the file's prices, which Stock Adjustment
 * then takes, and the same file read again finds them as updates. Runs under Xvfb.
 */
public class ProductImportWizardScreenTest
{
	private static final String SUPPLIER = "HK9WIZ";

	@BeforeClass
	public static void connect()
	{
		Assume.assumeFalse("the wizard needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
	}

	@After
	public void tidy()
	{
		ProductImportWizardTest.tidyProducts(SUPPLIER);
		Helper.executeUpdate("delete from import_map where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
	}

	private static File priceFile() throws Exception
	{
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("prices");
		Object[][] rows = { { "Code", "Description", "Cost", "Sell", "Barcode" },
			{ "HK9-W1", "Spirit level 600mm", Double.valueOf(7.5), Double.valueOf(14.99), "96385074" },
			{ "HK9-W2", "Tape measure 5m", Double.valueOf(3.2), Double.valueOf(6.5), "" } };
		for (int r = 0; r < rows.length; r++)
		{
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++)
			{
				if (rows[r][c] instanceof Double)
					row.createCell((short) c).setCellValue(((Double) rows[r][c]).doubleValue());
				else
					row.createCell((short) c).setCellValue((String) rows[r][c]);
			}
		}
		File file = File.createTempFile("hk9prices", ".xls");
		FileOutputStream out = new FileOutputStream(file);
		book.write(out);
		out.close();
		return file;
	}

	private static Object field(Object o, String name) throws Exception
	{
		Field f = ProductImportWizard.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static JButton button(Container c, String text)
	{
		for (Component k : c.getComponents())
		{
			if (k instanceof JButton && text.equals(((JButton) k).getText()))
				return (JButton) k;
			if (k instanceof Container)
			{
				JButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Presses the button as a user does, answering OK to any message it shows. */
	private static void press(final AbstractButton b) throws Exception
	{
		final boolean[] done = { false };
		SwingUtilities.invokeLater(() -> {
			b.doClick();
			done[0] = true;
		});
		for (int i = 0; i < 80 && !done[0]; i++)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
				{
					final JButton ok = button(((JDialog) w).getContentPane(), "OK");
					if (ok != null)
						SwingUtilities.invokeLater(() -> ok.doClick());
				}
		}
		assertTrue("the button's work ended", done[0]);
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	private static ProductImportWizard readFile(File file) throws Exception
	{
		// Stock > Supplier Price Import Wizard, from the program's start
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.ProductImportWizardAction");
		ProductImportWizard opened = null;
		for (int i = 0; i < 80 && opened == null; i++)
		{
			Thread.sleep(250);
			for (javax.swing.JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof ProductImportWizard && f.isVisible())
					opened = (ProductImportWizard) f;
		}
		assertTrue("the wizard opens", opened != null);
		final ProductImportWizard w = opened;
		final JFileChooser chooser = (JFileChooser) field(w, "fch_Excel");
		onEdt(() -> chooser.setSelectedFile(file));
		JButton next = (JButton) field(w, "but_Next");
		press(next);
		final beanSupplierSearch supplier = (beanSupplierSearch) field(w, "beanSupplier");
		onEdt(() -> supplier.setSupplier(SUPPLIER));
		press(next);
		String[][] columns = { { "cbo_SupplierCol", "A" }, { "cbo_DescCol", "B" }, { "cbo_CostCol", "C" }, { "cbo_SellCol", "D" },
			{ "cbo_BarcodeCol", "E" } };
		for (final String[] c : columns)
		{
			final JComboBox col = (JComboBox) field(w, c[0]);
			final JComboBox row = (JComboBox) field(w, c[0].replace("Col", "Row"));
			onEdt(() -> {
				col.setSelectedItem(c[1]);
				row.setSelectedIndex(1);
			});
		}
		// the barcode column is read but not imported
		final javax.swing.JCheckBox barcodes = (javax.swing.JCheckBox) field(w, "chk_BarcodeImport");
		onEdt(() -> barcodes.setSelected(false));
		assertEquals("no agreed rate: the prices are taken as they are", "1.0", ((JTextField) field(w, "txt_T3SupplierFX")).getText());
		press(next);
		press(next);
		assertEquals(4, ((JTabbedPane) field(w, "TabbedPane")).getSelectedIndex());
		return w;
	}

	@Test
	public void importSupplierPriceFile() throws Exception
	{
		tidy();
		// a supplier in our own currency: no agreed rate
		Helper.executeUpdate("insert into supplier (cod, nam, currency, addr1, addr2, addr3, addr4) values ('" + SUPPLIER
				+ "', 'HK9 wizard supplier', '" + SystemInfo.getBaseCurrency() + "', '1 Road', '', '', '')");
		Supplier.getET().clearCache();
		File file = priceFile();
		try
		{
			ProductImportWizard w = readFile(file);
			List inserts = (List) field(w, "lst_Inserts");
			assertEquals(2, inserts.size());
			JButton next = (JButton) field(w, "but_Next");
			press(next);
			press(next);
			press((JButton) field(w, "but_Finish"));

			ResultSet rs = Helper.executeQuery("select p.supplier_ref, t.curr_cost_price, t.curr_sell_price, s.supplier_ref from product p"
					+ " join product_type t on t.product = p.nsuk join pt_supplier s on s.product_type = t.nsuk"
					+ " where p.supplier = '" + SUPPLIER + "' order by p.supplier_ref");
			assertTrue(rs.next());
			assertEquals("HK9-W1", rs.getString(1).trim());
			assertEquals(7.5, rs.getDouble(2), 0.001);
			assertEquals(14.99, rs.getDouble(3), 0.001);
			assertEquals("HK9-W1", rs.getString(4).trim());
			assertTrue(rs.next());
			assertEquals(6.5, rs.getDouble(3), 0.001);
			Helper.close(rs);
			// the file's cost is the unit cost of the type, its supplier link and cost price (a
			// stock adjustment values the stock at it) and the supplier's last cost
			rs = Helper.executeQuery("select t.unit_cost, s.unit_cost, s.last_cost, c.unit_net_cost, (select count(*) from barcode b where b.product_type = t.nsuk)"
					+ " from product p join product_type t on t.product = p.nsuk join pt_supplier s on s.product_type = t.nsuk"
					+ " join cost_price c on c.pt_supplier = s.nsuk where p.supplier_ref = 'HK9-W1' and p.supplier = '" + SUPPLIER + "'");
			assertTrue(rs.next());
			for (int i = 1; i <= 4; i++)
				assertEquals("cost " + i, 7.5, rs.getDouble(i), 0.001);
			assertEquals("Barcode Import unticked: no barcode", 0, rs.getInt(5));
			Helper.close(rs);
			// a word of its description finds the new item, and Stock Status shows its group
			jifEnquiryStockStatusPLU status = StockReportsTest.stockStatus(((ProductType) ProductType.getFTS().search("600mm").getShadowValueAt(0, 0)).getPlu().trim());
			assertEquals("000 - Default", StockReportsTest.text(status, "txt_DeptGroup"));
			SalesGui.close(status);
			// Stock > Stock Adjustment in the same session takes the new items without an error box
			final jifStockAdjust adjust = StockTakeTest.openAdjustment();
			final beanProductTypeSearch item = SalesGui.field(adjust, "beanProductType");
			rs = Helper.executeQuery("select t.plu from product_type t join product p on p.nsuk = t.product where p.supplier = '" + SUPPLIER + "'");
			while (rs.next())
			{
				final String plu = rs.getString(1);
				onEdt(() -> item.setProductType(ProductType.findbyPlu(plu)));
			}
			Helper.close(rs);
			assertEquals(null, SalesGui.answer("OK", 2));
			SalesGui.close(adjust);

			// the same file again: both rows are the supplier's items now
			w = readFile(file);
			assertEquals(0, ((List) field(w, "lst_Inserts")).size());
			assertEquals(2, ((List) field(w, "lst_Updates")).size());
			final ProductImportWizard open = w;
			onEdt(() -> open.dispose());
		}
		finally
		{
			file.delete();
		}
	}

	/** A row number typed into the code row box ("2", not its entry "02") is the row every field starts at. */
	@Test
	public void typedCodeRowIsTheStartRow() throws Exception
	{
		tidy();
		File file = priceFile();
		Helper.executeUpdate("insert into supplier (cod, nam, currency, addr1, addr2, addr3, addr4) values ('" + SUPPLIER
				+ "', 'HK9 wizard supplier', '" + SystemInfo.getBaseCurrency() + "', '1 Road', '', '', '')");
		Supplier.getET().clearCache();
		final ProductImportWizard w = readFile(file);
		file.delete();
		final JComboBox row = (JComboBox) field(w, "cbo_SupplierRow");
		// what Enter on the typed text does
		onEdt(() -> row.setSelectedItem("2"));
		String preview = ((JTextField) field(w, "txt_SupplierCode")).getText();
		int costRow = ((JComboBox) field(w, "cbo_CostRow")).getSelectedIndex();
		onEdt(() -> w.dispose());
		assertEquals("HK9-W1", preview);
		assertEquals(1, costRow);
	}

	/** A mouse click on the component, as the wizard's table and Update button listen for. */
	private static void click(final Component c) throws Exception
	{
		onEdt(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1,
			false, java.awt.event.MouseEvent.BUTTON1)));
	}

	/**
	 * An insert given the Our Code of a product type that no supplier links to stays an insert:
	 * the inserts table still shows every item of the list.
	 */
	@Test
	public void insertMappedToATypeWithNoDetailStaysShown() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam, currency, addr1, addr2, addr3, addr4) values ('" + SUPPLIER
				+ "', 'HK9 wizard supplier', '" + SystemInfo.getBaseCurrency() + "', '1 Road', '', '', '')");
		Supplier.getET().clearCache();
		Helper.executeUpdate("insert into product (cod, description, vcode, supplier) values ('HK9MAP', 'Mapped item', 1, '" + SUPPLIER + "')");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) select 'HK9MAP', 'Mapped item', 'Each', nsuk"
				+ " from product where cod = 'HK9MAP' and supplier = '" + SUPPLIER + "'");
		File file = priceFile();
		try
		{
			final ProductImportWizard w = readFile(file);
			final javax.swing.JTable table = (javax.swing.JTable) field(w, "tbl_Insert");
			onEdt(() -> table.setRowSelectionInterval(0, 0));
			click(table);
			onEdt(() -> {
				try
				{
					((JTextField) field(w, "txt_T5Our")).setText("HK9MAP");
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			});
			click((Component) field(w, "but_T5Update"));
			assertEquals(2, ((List) field(w, "lst_Inserts")).size());
			assertEquals("each insert has its row", 2, table.getRowCount());
			onEdt(() -> w.dispose());
		}
		finally
		{
			file.delete();
		}
	}
}
