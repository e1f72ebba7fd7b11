/*
 * Drives the product type pricing code against the jtest database. A product and product type
 * under one fixed PLU are inserted by SQL, then changed through ProductTypeSession or PriceItem.
 * The results are checked both in the tables and in the table PriceHistoryPanel builds. The
 * connection and operator set once in connect are shared by every test, and each test that writes
 * rows calls tidy first as well as after. productType, reprice and history are the steps the tests
 * string together.
 */
package ie.galrirel.accounts.stock;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.pricehistory.ui.PriceHistoryPanel;
import ie.galrirel.common.TestDatabase;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.sql.ResultSet;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Price history as the product type editor keeps it: a new selling price saved through the
 * product type's session is written to the history (one row a day, the last price of the day),
 * and the editor's history panel lists it when the product type is shown. A supplier added on
 * the editor's Suppliers tab (dlgPTSupplierCost) is linked with its code and cost, and its cost
 * goes into the history under its name.
 */
public class PriceHistoryTest
{
	/**
	 * Every inserted product and product type carries this one code, so tidy can find them all by
	 * it; the supplier code is kept separately as a literal.
	 */
	private static final String PLU = "HK9HIST";

	@BeforeClass
	public static void connect()
	{
		// Order matters: the operator is found by primary key, which needs the connection opened
		// on the line before.
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
	}

	@After
	public void tidy()
	{
		// Works from the rows that point at a product type out to the type, its product and the
		// supplier, because each subquery finds its rows through product_type by PLU and would
		// find nothing once that row was gone.
		Helper.executeUpdate("delete from cost_price where pt_supplier in (select s.nsuk from pt_supplier s join product_type t on t.nsuk = s.product_type where t.plu = '" + PLU + "')");
		Helper.executeUpdate("delete from pt_supplier where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from sell_price where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
		Helper.executeUpdate("delete from supplier where cod = 'HK9HSP'");
	}

	/**
	 * Opens a fresh session on the stored row on each call, so a second reprice starts from what
	 * the first saved; set price, updateProductTypePricing, then save is the sequence the
	 * selling-price test relies on for both the history and curr_sell_price.
	 */
	private static void reprice(int pt, String sellExVat)
	{
		ProductTypeSession session = new ProductTypeSession(ProductType.findbyPK(Integer.valueOf(pt)));
		session.getPriceItem().setSellPriceExVat(new BigDecimal(sellExVat));
		session.updateProductTypePricing();
		session.save();
	}

	private static JTable history(int pt)
	{
		// Feeds the panel a pt_change property event with the product type as the new value, then
		// reaches its table through the first child, which must be a JScrollPane whose viewport
		// holds a JTable or the casts throw ClassCastException.
		PriceHistoryPanel panel = new PriceHistoryPanel();
		panel.propertyChange(new PropertyChangeEvent(panel, "pt_change", null, ProductType.findbyPK(Integer.valueOf(pt))));
		return (JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
	}

	private int productType() throws Exception
	{
		// Starts the type at cost 10 and sell 20, so any price the tests later find came from
		// their own changes; both max(nsuk) lookups return the row just made only because tidy
		// removed earlier rows with this code.
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type) values ('" + PLU + "', 'History item', 1, 'P')");
		int product = single("select max(nsuk) from product where cod = '" + PLU + "'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, redundant, curr_cost_price, curr_sell_price) values ('"
				+ PLU + "', 'History item', 'Each', " + product + ", 'N', 10, 20)");
		return single("select max(nsuk) from product_type where plu = '" + PLU + "'");
	}

	@Test
	public void newSellingPricesGoIntoTheHistory() throws Exception
	{
		// Clears what a run that stopped part way left behind, since @After only runs once the
		// test is over.
		tidy();
		int pt = productType();

		// Two prices on the same day, 25 then 27.50, must come out as a single sell_price row
		// holding the later price.
		reprice(pt, "25");
		reprice(pt, "27.50");
		ResultSet rs = Helper.executeQuery("select sell_price from sell_price where product_type = " + pt);
		assertTrue(rs.next());
		// compareTo rather than equals, so 27.5 read back at another scale still counts as equal.
		assertEquals(0, new BigDecimal("27.50").compareTo(rs.getBigDecimal(1)));
		assertTrue("one history row a day", !rs.next());
		Helper.close(rs);
		assertEquals(0, new BigDecimal("27.50").compareTo(ProductType.findbyPK(Integer.valueOf(pt)).getCurrSellPrice()));

		// Column 1 holds the kind of entry, column 2 the supplier code and column 3 the price;
		// exactly one Selling Price row at 27.50 is expected, and the failure message gives the
		// total row count.
		JTable table = history(pt);
		int selling = 0;
		for (int row = 0; row < table.getRowCount(); row++)
			if ("Selling Price".equals(table.getValueAt(row, 1)))
			{
				selling++;
				assertEquals(0, new BigDecimal("27.50").compareTo((BigDecimal) table.getValueAt(row, 3)));
			}
		assertEquals(table.getRowCount() + " rows", 1, selling);
	}

	@Test
	public void aSupplierOfTheProductTypeWithItsCost() throws Exception
	{
		tidy();
		// The supplier row has to exist before the session's save links the type to it.
		Helper.executeUpdate("insert into supplier (cod, nam) values ('HK9HSP', 'HK9 history supplier')");
		int pt = productType();
		ProductTypeSession session = new ProductTypeSession(ProductType.findbyPK(Integer.valueOf(pt)));
		ProductTypeSupplier supplier = new ProductTypeSupplier();
		supplier.setSupplier("HK9HSP");
		supplier.setSupplierRef("HS-16");
		supplier.setUnitCost(new BigDecimal("4.20"));
		supplier.setLeadTime((short) 3);
		supplier.setPurchaseQty(10);
		supplier.setProductType(pt);
		session.addSupplier(supplier);
		session.save();

		ResultSet rs = Helper.executeQuery("select supplier_ref, unit_cost, lead_time, active from pt_supplier where supplier = 'HK9HSP' and product_type = " + pt);
		assertTrue(rs.next());
		// trim() lets the check pass whether or not the column pads the code; active is expected
		// as Y although the test never sets it.
		assertEquals("HS-16", rs.getString(1).trim());
		assertEquals(0, new BigDecimal("4.20").compareTo(rs.getBigDecimal(2)));
		assertEquals(3, rs.getInt(3));
		assertEquals("Y", rs.getString(4));
		Helper.close(rs);
		JTable table = history(pt);
		boolean cost = false;
		// Each matching row overwrites cost, so the last Cost Price row for HK9HSP decides the
		// result.
		for (int row = 0; row < table.getRowCount(); row++)
			if ("Cost Price".equals(table.getValueAt(row, 1)) && "HK9HSP".equals(table.getValueAt(row, 2)))
				cost = 0 == new BigDecimal("4.20").compareTo((BigDecimal) table.getValueAt(row, 3));
		assertTrue("the supplier's cost is in the history", cost);
	}

	@Test
	public void aNewCostKeepsTheMarkupWhenSellPricesFollowCosts()
	{
		// options sets the option numbered in autoUpdateSalePrice to 1 and returns the earlier
		// values; the cache is cleared so PriceItem reads the new setting, and cleared again after
		// the restore in finally so later tests see the old one.
		int[] autoUpdateSalePrice = { 268 };
		String[] before = TestDatabase.options(autoUpdateSalePrice, new int[] { 1 });
		SystemConfiguration.getET().clearCache();
		try
		{
			// Cost 8 with a 25% markup gives a selling price of 10; the new cost of 10 keeps the
			// 25%, so 10 × 1.25 = 12.50 is expected.
			PriceItem item = new PriceItem();
			item.setCostPrice(new BigDecimal("8"));
			item.setMarkupPercentage(new BigDecimal("25"));
			item.setCostPrice(new BigDecimal("10"));
			assertEquals(0, new BigDecimal("12.50").compareTo(item.getSelling().getBaseValue()));
		}
		finally
		{
			TestDatabase.restoreOptions(autoUpdateSalePrice, before);
			SystemConfiguration.getET().clearCache();
		}
	}

	/** A product type with a saved supplier, deleted in the product type editor and saved. */
	@Test
	public void productTypeWithASupplierDeleted() throws Exception
	{
		tidy();
		int pt = productType();
		// The supplier link is inserted by SQL rather than through the session, so the delete has
		// to reach links the session loaded from the database, not only ones it added.
		Helper.executeUpdate("insert into pt_supplier (product_type, supplier, active, unit_cost) values (" + pt + ", 'HK9HSP', 'Y', 4)");
		ProductTypeSession session = new ProductTypeSession(ProductType.findbyPK(Integer.valueOf(pt)));
		session.getProductType().setDeleted();
		session.save();
		assertEquals(0, single("select count(*) from pt_supplier where product_type = " + pt));
		assertEquals(0, single("select count(*) from product_type where nsuk = " + pt));
	}
}
