package ie.galrirel.accounts.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The supplier price import wizard's last step (ProductImportWizard.writeToDB): each row of the
 * spreadsheet is a productItem saved with the supplier's import map; new rows become a product
 * and product type under our code (AUTO takes the next free product code) linked to the
 * supplier's code, rows mapped to one of our codes update its imported prices, rows with no code
 * of ours are not written.
 */
public class ProductImportWizardTest
{
	private static final String SUPPLIER = "HK9IMP";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	/** Removes the supplier's products with their types, barcodes, prices, search entries and web details. */
	static void tidyProducts(String supplier)
	{
		String types = "select t.nsuk from product_type t join product p on p.nsuk = t.product where p.supplier = '" + supplier + "'";
		Helper.executeUpdate("delete from barcode where product_type in (" + types + ")");
		Helper.executeUpdate("delete from cost_price where pt_supplier in (select nsuk from pt_supplier where product_type in (" + types + "))");
		Helper.executeUpdate("delete from sell_price where product_type in (" + types + ")");
		Helper.executeUpdate("delete from pt_supplier where product_type in (" + types + ")");
		Helper.executeUpdate("delete from pt_search where plu in (select plu from product_type where nsuk in (" + types + "))");
		Helper.executeUpdate("delete from pt_web_detail where product_type_id in (" + types + ")");
		Helper.executeUpdate("delete from product_type where nsuk in (" + types + ")");
		Helper.executeUpdate("delete from product where supplier = '" + supplier + "'");
	}

	@After
	public void tidy()
	{
		tidyProducts(SUPPLIER);
	}

	private static ImportMap map()
	{
		ImportMap map = new ImportMap();
		map.setSupplier(SUPPLIER);
		map.setVatCode((short) 1);
		map.setDescImport(false);
		map.setCostImport(true);
		map.setSellImport(true);
		map.setBarcodeImport(true);
		return map;
	}

	private static productItem row(String theirs, String ours, String cost, String sell)
	{
		productItem item = new productItem();
		item.setInsert(true);
		item.setTheirCode(theirs);
		item.setOurCode(ours);
		item.setDesc("Imported " + theirs);
		item.setCostPrice(new BigDecimal(cost));
		item.setSellPrice(new BigDecimal(sell));
		item.setDeptGroup(-1);
		return item;
	}

	private static String plu(String theirs) throws Exception
	{
		ResultSet rs = Helper.executeQuery("select t.plu from product_type t join product p on p.nsuk = t.product where p.supplier_ref = '" + theirs + "' and p.supplier = '" + SUPPLIER + "'");
		try
		{
			return rs.next() ? rs.getString(1).trim() : null;
		}
		finally
		{
			Helper.close(rs);
		}
	}

	@Test
	public void newRowsBecomeProductsUnderOurCode() throws Exception
	{
		tidy();
		productItem auto = row("HK9-A1", "AUTO", "5", "9");
		auto.setBarcode("4006381333931");
		auto.Save(map());
		row("HK9-A2", "HK9TYPED", "6", "11").Save(map());
		row("HK9-A3", "", "7", "12").Save(map());

		String code = plu("HK9-A1");
		assertTrue("AUTO takes a product code: " + code, code != null && !code.equalsIgnoreCase("AUTO"));
		ResultSet rs = Helper.executeQuery("select p.cod, t.curr_cost_price, t.curr_sell_price, s.supplier, b.ean"
				+ " from product_type t join product p on p.nsuk = t.product join pt_supplier s on s.product_type = t.nsuk"
				+ " left join barcode b on b.product_type = t.nsuk where t.plu = '" + code + "'");
		assertTrue(rs.next());
		assertEquals(code, rs.getString(1).trim());
		assertEquals(0, new BigDecimal("5").compareTo(rs.getBigDecimal(2)));
		assertEquals(0, new BigDecimal("9").compareTo(rs.getBigDecimal(3)));
		assertEquals(SUPPLIER, rs.getString(4).trim());
		assertEquals("4006381333931", rs.getString(5).trim());
		Helper.close(rs);

		// with the department group and nominals of a new product, so the product editor can open
		// it and the wizard find its details
		rs = Helper.executeQuery("select p.sales_nominal, p.purchase_nominal, p.stock_nominal, p.dept_group from product p where p.cod = '" + code + "'");
		assertTrue(rs.next());
		for (int i = 1; i <= 3; i++)
			assertTrue("nominal " + i, rs.getString(i) != null && rs.getString(i).trim().length() > 0);
		assertEquals(ie.galrirel.accounts.common.DepartmentGroup.getDefault().getNsuk(), rs.getInt(4));
		Helper.close(rs);
		rs = new ProductTypeDB().getItemDetail(SUPPLIER, code);
		assertTrue(rs.next());
		assertEquals(0, new BigDecimal("9").compareTo(rs.getBigDecimal("curr_sell_price")));
		Helper.close(rs);

		assertEquals("HK9TYPED", plu("HK9-A2"));
		assertEquals("a row with no code of ours is not written", null, plu("HK9-A3"));

		// the supplier's next price file: its code maps to ours (as the wizard reads the file), and
		// the mapped row updates the prices the map imports
		assertEquals("HK9TYPED", new ProductTypeDB().mappedSupplierRef(SUPPLIER, "HK9-A2"));
		assertEquals(code, new ProductTypeDB().mappedSupplierRef(SUPPLIER, "HK9-A1"));
		productItem update = row("HK9-A2", "HK9TYPED", "6.50", "12");
		update.setInsert(false);
		update.setDesc("a new description the map does not import");
		update.Save(map());
		rs = Helper.executeQuery("select curr_cost_price, curr_sell_price, descr from product_type where plu = 'HK9TYPED'");
		assertTrue(rs.next());
		assertEquals(0, new BigDecimal("6.50").compareTo(rs.getBigDecimal(1)));
		assertEquals(0, new BigDecimal("12").compareTo(rs.getBigDecimal(2)));
		assertFalse(rs.getString(3).startsWith("a new"));
		Helper.close(rs);
	}

	/** The supplier's numeric codes in column A, as the wizard reads the file: each row is an item under its code. */
	@Test
	public void numericCodesOutsideColumnBAreRead() throws Exception
	{
		HSSFWorkbook book = new HSSFWorkbook();
		book.createSheet("prices");
		for (int r = 0; r < 2; r++)
		{
			HSSFRow row = book.getSheetAt(0).createRow(r);
			row.createCell(0).setCellValue(70001 + r);
			row.createCell(1).setCellValue("Numeric coded item " + r);
			row.createCell(2).setCellValue(5 + r);
			row.createCell(3).setCellValue(9 + r);
			row.createCell(4).setCellValue("");
		}
		File file = File.createTempFile("hk9numeric", ".xls");
		FileOutputStream out = new FileOutputStream(file);
		book.write(out);
		out.close();
		ImportMap map = map();
		map.setCodeCol("A");
		map.setDescCol("B");
		map.setCostCol("C");
		map.setSellCol("D");
		map.setBarcodeCol("E");
		excelData sheet = new excelData();
		sheet.setLongFileName(file.getAbsolutePath());
		try
		{
			List items = sheet.readAllExcelData(map);
			assertEquals(2, items.size());
			assertEquals("70001", ((productItem) items.get(0)).getTheirCode());
			assertEquals("70002", ((productItem) items.get(1)).getTheirCode());
		}
		finally
		{
			sheet.closeExcel();
			file.delete();
		}
	}
}
