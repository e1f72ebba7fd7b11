package ie.galrirel.accounts.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.TestDatabase;

import java.math.BigDecimal;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The new product screen's job (ProductDB.createProductAndProductType with the rows jifNewProduct
 * fills) and the stock adjustment screen's job (StockAdjustment.UpdateComplete): the product type
 * is made with its supplier link, and an adjustment of a product with no stock row yet makes the
 * row and sets its physical quantity.
 */
public class NewProductStockAdjustmentTest
{
	private static final String PLU = "HK3TEST01";

	@BeforeClass
	public static void connect()
	{
		// The connection named "jtest" is opened with the settings read from config.ini.
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		// Each subquery finds its rows through the product type, so these rows are deleted before
		// the type itself.
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from pt_supplier where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
	}

	private static BigDecimal one(String sql) throws Exception
	{
		// The query must return a row; the value of its first column is returned, and it may be
		// null.
		ResultSet rs = Helper.executeQuery(sql);
		assertTrue("no row for " + sql, rs.next());
		return rs.getBigDecimal(1);
	}

	@Test
	public void newProductThenStockAdjustment() throws Exception
	{
		// This also runs before the test, in case an aborted run left rows that @After did not
		// remove.
		tidy();
		ProductDB prod = new ProductDB();
		prod.setInteger("nsuk", 0);
		prod.setString("cod", PLU);
		prod.setString("description", "hK3 test product");
		prod.setInteger("vcode", 1);
		prod.setBigDecimal("sell", new BigDecimal("20"), 4);
		prod.setBigDecimal("cost", new BigDecimal("10"), 4);
		prod.setString("invoice_when", "N");
		prod.setString("stock_type", "P");
		prod.setString("grp", "");
		prod.setBigDecimal("unit_cost", new BigDecimal("10"), 4);
		prod.setBigDecimal("last_cost", new BigDecimal("10"), 4);
		prod.setBigDecimal("stock_value", BigDecimal.ZERO, 4);
		prod.setString("supplier", "HK3SUP");
		prod.setInteger("lead_time", 0);
		prod.setInteger("purchase_qty", 0);
		prod.setString("stock_unit", "EACH");
		prod.setInteger("reorder_level", 0);
		prod.setInteger("open_level", 0);
		prod.setInteger("open_contract", 0);
		ProductTypeDB pt = new ProductTypeDB();
		pt.setInteger("nsuk", 0);
		pt.setString("plu", PLU);
		pt.setString("descr", "hK3 test product type");
		pt.setBigDecimal("unit_cost", new BigDecimal("10"), 4);
		pt.setBigDecimal("last_cost", new BigDecimal("10"), 4);
		pt.setBigDecimal("stock_value", BigDecimal.ZERO, 4);
		pt.setString("stock_unit", "EACH");
		pt.setInteger("reorder_level", 0);
		pt.setInteger("open_level", 0);
		pt.setInteger("open_contract", 0);
		pt.setBigDecimal("curr_cost_price", new BigDecimal("10"), 4);
		pt.setBigDecimal("curr_sell_price", new BigDecimal("20"), 4);
		// The price inc VAT at 23%: 20 × 1.23 = 24.6.
		pt.setBigDecimal("curr_vat_price", new BigDecimal("24.6"), 4);
		pt.setString("redundant", "N");
		ProductDB.createProductAndProductType(prod, pt, null);

		// the supplier link is made, active, with the type's cost
		ResultSet rs = Helper.executeQuery("select s.supplier, s.active, s.unit_cost from pt_supplier s join product_type t on t.nsuk = s.product_type where t.plu = '" + PLU + "'");
		assertTrue(rs.next());
		assertEquals("HK3SUP", rs.getString(1).trim());
		assertEquals("Y", rs.getString(2));
		// compareTo ignores scale, so 10 and 10.0000 compare equal where equals would not.
		assertEquals(0, new BigDecimal("10").compareTo(rs.getBigDecimal(3)));

		// a stock adjustment of +25 at depot 1 makes the stock row
		adjust(0, 25);
		assertEquals(0, new BigDecimal("25").compareTo(one(
			"select s.qty_physical from stock s join product_type t on t.nsuk = s.product_type where t.plu = '" + PLU + "' and s.location = 1")));
	}

	/** Posts one stock adjustment line of the change at depot 1, as the stock adjustment screen does. */
	private static void adjust(double before, double change) throws Exception
	{
		StkAdjWebDetail line = new StkAdjWebDetail();
		line.setProductTypePLU(PLU);
		line.setChangeByQty(true);
		// The quantity before is the running stock the caller tracks: 0, then 3, then 7.
		line.setQtyBefore(before);
		line.setQtyChange(change);
		StockAdjustment adj = new StockAdjustment();
		adj.StockAdjWebDetailList().add(line);
		adj.setDepot(1);
		adj.setOperator(1);
		adj.setDateReceived(DCSUtils.getDate());
		adj.setTakeSnapshot(false);
		assertTrue(adj.UpdateComplete());
	}

	/**
	 * Adjustments of +3 and +4, then -5: the -5 takes 3 from the first movement and 2 from the
	 * second, and its own movement is allocated -5, as its allocation rows say.
	 */
	@Test
	public void negativeAdjustmentSpanningTwoMovements() throws Exception
	{
		tidy();
		// The subquery text is built once and used both by the assertions and by the finally
		// block.
		String mine = "(select m.nsuk from stock_movement m join product_type t on t.nsuk = m.product_type where t.plu = '" + PLU + "')";
		try
		{
			// The product and type are inserted directly, with department group 000 and no
			// supplier link.
			Helper.executeUpdate("insert into product (cod, description, vcode, sell, cost, supplier, stock_type, invoice_when, dept_group)"
				+ " select '" + PLU + "', 'hK3 test product', 1, 20, 10, 'HK3SUP', 'P', 'N', nsuk from dept_group where cod = '000'");
			Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, redundant, unit_cost, last_cost, curr_cost_price, curr_sell_price)"
				+ " select '" + PLU + "', 'hK3 test product type', 'Each', nsuk, 'N', 10, 10, 10, 20 from product where cod = '" + PLU + "'");
			adjust(0, 3);
			adjust(3, 4);
			// The running totals are 0+3=3, 3+4=7 and 7-5=2. The -5 takes all 3 from the first
			// movement and 2 from the second.
			adjust(7, -5);
			// The negative movement's own allocation is -5, and the two positive movements
			// together are allocated 3+2=5.
			assertEquals(0, new BigDecimal("-5").compareTo(one("select qty_allocated from stock_movement where nsuk in " + mine + " and qty_physical < 0")));
			assertEquals(0, new BigDecimal("5").compareTo(one("select sum(qty_allocated) from stock_movement where nsuk in " + mine + " and qty_physical > 0")));
			assertEquals(0, new BigDecimal("-5").compareTo(one("select sum(quantity) from stk_adj_allocation where iodetail_id in " + mine)));
		}
		finally
		{
			// tidy does not remove allocation rows. This block runs before @After deletes the
			// movements that the subquery finds them through.
			Helper.executeUpdate("delete from stk_adj_allocation where iodetail_id in " + mine);
		}
	}

	/** Types the text into the field and lets the field lose the focus (its listeners price the item). */
	private static void type(javax.swing.text.JTextComponent f, String text)
	{
		// The listeners are called directly, so the field need not really hold the focus for the
		// item to be priced.
		f.setText(text);
		java.awt.event.FocusEvent lost = new java.awt.event.FocusEvent(f, java.awt.event.FocusEvent.FOCUS_LOST);
		for (java.awt.event.FocusListener l : f.getFocusListeners())
			l.focusLost(lost);
	}

	/** The code (the screen takes seven characters) of the product the New Product screen makes. */
	private static final String NEW = "HK9NP";

	private static void tidyNew()
	{
		String types = "(select nsuk from product_type where plu = '" + NEW + "')";
		// Search rows, barcodes and supplier links go before the type, and the type before its
		// product; the supplier goes last.
		Helper.executeUpdate("delete from prod_search where product = '" + NEW + "'");
		Helper.executeUpdate("delete from pt_search where plu = '" + NEW + "'");
		Helper.executeUpdate("delete from barcode where product_type in " + types);
		Helper.executeUpdate("delete from pt_supplier where product_type in " + types);
		Helper.executeUpdate("delete from product_type where plu = '" + NEW + "'");
		Helper.executeUpdate("delete from product where cod = '" + NEW + "'");
		Helper.executeUpdate("delete from supplier where cod = 'HK9NPS'");
	}

	/**
	 * Stock > New Product from the program's start: code, descriptions, supplier, stock unit, cost
	 * and sell price inc VAT entered, Save: the product and its product type are made at the price
	 * ex VAT, with the supplier.
	 */
	@Test
	public void newProductFromTheStockMenu() throws Exception
	{
		tidyNew();
		// The supplier must exist before its code is typed on the screen.
		Helper.executeUpdate("insert into supplier (cod, nam) values ('HK9NPS', 'HK9 product supplier')");
		try
		{
			SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.NewProductAction");
			jifNewProduct screen = null;
			for (int i = 0; i < 80 && screen == null; i++)
			{
				Thread.sleep(250);
				for (javax.swing.JInternalFrame f : SalesGui.desktop().getAllFrames())
					if (f instanceof jifNewProduct)
						screen = (jifNewProduct) f;
			}
			final jifNewProduct np = screen;
			// Everything is typed in one event-thread block; checked exceptions are wrapped
			// because the block cannot throw them.
			SalesGui.run(() -> {
				try
				{
					type(SalesGui.field(np, "txtProductCode"), NEW);
					type(SalesGui.field(np, "txtProductDescription"), "HK9 new product");
					type(SalesGui.field(np, "txtPlu"), NEW);
					type(SalesGui.field(np, "txtPTDescription"), "HK9 new product type");
					type(SalesGui.field(np, "txtStockUnit"), "Each");
					type(SalesGui.field(np, "txtSupplierCode"), "HK9NPS");
					// VAT code 1 (23%): 24.60 inc VAT is 20 ex VAT
					javax.swing.JComboBox vat = SalesGui.field(np, "cboVat");
					// The VAT entry is picked by its shadow value "1", not by the text shown.
					for (int i = 0; i < vat.getItemCount(); i++)
						if ("1".equals(String.valueOf(((ie.galrirel.common.DCSComboBoxModel) vat.getModel()).getShadowElementAt(i))))
							vat.setSelectedIndex(i);
					type(SalesGui.field(np, "txtCostPrice"), "10");
					// At VAT code 1, 24.60 inc VAT is saved as 24.60 / 1.23 = 20 ex VAT.
					type(SalesGui.field(np, "txtSPIncVat"), "24.60");
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			SalesGui.press(np.getContentPane(), "Save");
			// The success box's message is returned when it is answered.
			assertEquals("Product and Product Type created Successfully!", SalesGui.answer("OK", 10));
			assertEquals(0, new BigDecimal("20").compareTo(one("select sell from product where cod = '" + NEW + "'")));
			assertEquals("HK9NPS", TestDatabase.string("select trim(supplier) from product where cod = '" + NEW + "'"));
			assertEquals(0, new BigDecimal("10").compareTo(one("select unit_cost from product_type where plu = '" + NEW + "'")));

			// Maintenance > System > Rebuild Product Searches takes the new product back into the
			// searches (its supplier link was made with no supplier reference)
			Helper.executeUpdate("delete from prod_search where product = '" + NEW + "'");
			SalesGui.clickMenu("MAINTENANCE", "ie.galrirel.action.maintenance.RebuildProductSearchesAction");
			String words = "select count(*) from prod_search where product = '" + NEW + "' and word = 'HK9'";
			// The rebuild does not finish with the click, so this polls up to 20 seconds for the
			// word HK9.
			for (int i = 0; i < 80 && TestDatabase.single(words) == 0; i++)
				Thread.sleep(250);
			assertEquals("rebuilt without an error box", null, SalesGui.answer("OK", 2));
			assertEquals(1, TestDatabase.single(words));
		}
		finally
		{
			tidyNew();
		}
	}

	/**
	 * Stock > Products from the program's start: a product (as New Product leaves it) looked up
	 * by its product type, its description changed, OK: the product is saved with it.
	 */
	@Test
	public void productEditedFromTheStockMenu() throws Exception
	{
		tidyNew();
		try
		{
			Helper.executeUpdate("insert into supplier (cod, nam) values ('HK9NPS', 'HK9 product supplier')");
			// The product is inserted with nominal codes and department group 000, as the New
			// Product screen leaves it.
			Helper.executeUpdate("insert into product (cod, description, vcode, sell, cost, supplier, stock_type, invoice_when, sales_nominal, purchase_nominal, stock_nominal, dept_group)"
				+ " select '" + NEW + "', 'HK9 product', 1, 20, 10, 'HK9NPS', 'P', 'N', '4000', '5000', '1300', nsuk from dept_group where cod = '000'");
			Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, redundant, unit_cost, last_cost, curr_cost_price, curr_sell_price)"
				+ " select '" + NEW + "', 'HK9 product', 'Each', nsuk, 'N', 10, 10, 10, 20 from product where cod = '" + NEW + "'");
			SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.ProductsAction");
			ProductEditor editor = null;
			for (int i = 0; i < 80 && editor == null; i++)
			{
				Thread.sleep(250);
				for (javax.swing.JInternalFrame f : SalesGui.desktop().getAllFrames())
					if (f instanceof ProductEditor)
						editor = (ProductEditor) f;
			}
			final ProductEditor ed = editor;
			SalesGui.run(() -> {
				try
				{
					((ie.galrirel.beans.beanProductTypeSearch) SalesGui.field(ed, "beanProductTypeSearch")).setProductType(ProductType.findbyPlu(NEW));
					type(SalesGui.field(ed, "txtProductDescription"), "HK9 product renamed");
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			SalesGui.press(ed.getRootPane(), "OK");
			assertEquals("saved without a message", null, SalesGui.answer("OK", 2));
			assertEquals("HK9 product renamed", TestDatabase.string("select description from product where cod = '" + NEW + "'"));
			// Every open frame is closed, so later tests start with an empty desktop.
			for (javax.swing.JInternalFrame f : SalesGui.desktop().getAllFrames())
				SalesGui.close(f);
		}
		finally
		{
			tidyNew();
		}
	}
}
