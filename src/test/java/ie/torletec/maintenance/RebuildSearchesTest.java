/*
 * Tests the three rebuild actions against the jtest database, using one customer, one supplier,
 * and one product with its product type. The class setup clears leftovers by calling tidy, then
 * inserts the records and plants a STALE word for the customer and the supplier. The single test
 * runs each action and compares the sorted words stored for a record with the expected list, built
 * by list and read by words. The teardown deletes the search rows before the records they belong
 * to.
 */
package ie.torletec.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.action.maintenance.RebuildCustomerSearchesAction;
import ie.galrirel.action.maintenance.RebuildProductSearchesAction;
import ie.galrirel.action.maintenance.RebuildSupplierSearchesAction;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.GraphicsEnvironment;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Maintenance > System > Rebuild ... Searches: each menu action rebuilds the stored search words
 * of its records (a lost word comes back, a stale one goes), showing the progress window. Runs
 * under Xvfb (the progress window needs a display).
 */
public class RebuildSearchesTest
{
	private static final String CUST = "ZZREBUILD";
	private static final String SUPP = "ZZREBLD";
	private static final String PROD = "ZZREBUILDP";

	@BeforeClass
	public static void connect()
	{
		// Skips the class when there is no display, because the rebuild actions show a progress
		// window.
		Assume.assumeFalse("the progress window needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Removes rows a failed earlier run may have left, so the inserts below do not clash with
		// them.
		tidy();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1) values ('" + CUST + "', 1, 'Quarry Tools', 'Mill Road')");
		Helper.executeUpdate("insert into supplier (cod, nam, currency, balance, unallocated, turnover_ytd, turnover_cm, suspended) values ('"
			+ SUPP + "', 'Granite Supplies', 'EUR', 0, 0, 0, 0, 'N')");
		Helper.executeUpdate("insert into product (cod, description, stock_type) values ('" + PROD + "', 'Diamond blade', 'P')");
		// The product type shares the product's code as its plu, and its description adds zzsaw, a
		// word that is not in the product's own description.
		Helper.executeUpdate("insert into product_type (plu, descr, product) select cod, 'Diamond zzsaw blade', nsuk from product where cod = '" + PROD + "'");
		// stale words that the rebuild must remove
		Helper.executeUpdate("insert into csearch (word, depot, cod) values ('STALE', 1, '" + CUST + "')");
		Helper.executeUpdate("insert into psearch (supplier, word) values ('" + SUPP + "', 'STALE')");
	}

	@AfterClass
	public static void tidy()
	{
		Helper.executeUpdate("delete from csearch where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from psearch where supplier = '" + SUPP + "'");
		Helper.executeUpdate("delete from prod_search where product = '" + PROD + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPP + "'");
		Helper.executeUpdate("delete from pt_search where plu = '" + PROD + "'");
		Helper.executeUpdate("delete from product_type where plu = '" + PROD + "'");
		Helper.executeUpdate("delete from product where cod = '" + PROD + "'");
	}

	@Test
	public void menuActionsRebuildTheSearchWords()
	{
		new RebuildCustomerSearchesAction().doAction(null);
		// The name and the first address line give the upper-case words, and the code is stored as
		// a word too; STALE must be gone.
		assertEquals(list("QUARRY", "TOOLS", "MILL", "ROAD", CUST),
			words("select word from csearch where cod = '" + CUST + "' order by word"));

		new RebuildSupplierSearchesAction().doAction(null);
		assertEquals(list("GRANITE", "SUPPLIES", SUPP), words("select word from psearch where supplier = '" + SUPP + "' order by word"));

		new RebuildProductSearchesAction().doAction(null);
		// The product's words are only checked to include these three, not to match exactly.
		List<String> product = words("select word from prod_search where product = '" + PROD + "'");
		assertTrue(product.toString(), product.contains("DIAMOND") && product.contains("BLADE") && product.contains(PROD));
		// the product type's words: one row each after a second rebuild, and a word finds it
		new RebuildProductSearchesAction().doAction(null);
		// An exact match with four words after two rebuilds shows each word is stored once.
		assertEquals(list("BLADE", "DIAMOND", "ZZSAW", PROD), words("select word from pt_search where plu = '" + PROD + "'"));
		// A full-text search for the lower-case word returns the product type in row 0.
		assertEquals(PROD, ((ProductType) ProductType.getFTS().search("zzsaw").getShadowValueAt(0, 0)).getPlu());
	}

	/**
	 * Sorted so the comparison with words ignores order.
	 */
	private static List<String> list(String... words)
	{
		List<String> out = new ArrayList<String>();
		for (String w : words)
			out.add(w);
		Collections.sort(out);
		return out;
	}

	private static List<String> words(String sql)
	{
		List<String> out = new ArrayList<String>();
		try (ResultSet rs = Helper.executeQuery(sql))
		{
			// Each value is trimmed so any padding around it does not spoil the comparison with
			// the expected words.
			while (rs.next())
				out.add(rs.getString(1).trim());
		}
		catch (SQLException e)
		{
			// Rethrown unchecked so the callers need no throws clause.
			throw new IllegalStateException(e);
		}
		// Sorted here because the prod_search and pt_search queries have no order by.
		Collections.sort(out);
		return out;
	}
}
