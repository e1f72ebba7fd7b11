/*
 * Tests the web product search model's two filters on a product with two types, only one of which
 * has a web detail row. Each search goes through a fresh model, must notify its observer, and
 * yields the set of product type keys found. Choosing the product must give both types. Asking for
 * web items only must include the type with web details and leave out the other.
 */
package ie.torletec.webproduct.mvc.webproduct.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.CategoryTreeDAO;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web product search: a chosen product gives all its types; "web items only" gives only the
 * types that have web details.
 */
public class WebProductSearchModelTest
{
	private int product;
	private int webType;
	private int plainType;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	/**
	 * Appends returning nsuk and reads the new key from the one result row.
	 */
	private static int insert(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql + " returning nsuk");
		rs.next();
		int id = rs.getInt(1);
		Helper.close(rs);
		return id;
	}

	@Before
	public void rows() throws Exception
	{
		product = insert("insert into product (cod, description, stock_type) values ('HMTEST-WEB', 'Web test', 'P')");
		webType = insert("insert into product_type (product, plu, descr) values (" + product + ", 'HMTEST-W1', 'On the web')");
		plainType = insert("insert into product_type (product, plu, descr) values (" + product + ", 'HMTEST-W2', 'Shop only')");
		// Only webType gets a web detail row, and that is what separates the two types under the
		// web-item filter.
		Helper.executeUpdate("insert into pt_web_detail (product_type_id, product_title) values (" + webType + ", 'Web title')");
	}

	@After
	public void tidy()
	{
		// Web details go first, then every type of the product, then the product.
		Helper.executeUpdate("delete from pt_web_detail where product_type_id in (" + webType + ", " + plainType + ")");
		Helper.executeUpdate("delete from product_type where product = " + product);
		Helper.executeUpdate("delete from product where nsuk = " + product);
	}

	private Set<Integer> search(WebProductSearchDTO dto)
	{
		final boolean[] told = new boolean[1];
		WebProductSearchModel model = new WebProductSearchModel();
		// The observer sets the flag; it is an array so the lambda can write to it.
		model.addObserver((o, arg) -> told[0] = true);
		model.handleSearch(dto);
		assertTrue(told[0]);
		Set<Integer> found = new HashSet<Integer>();
		for (ProductType pt : model.getProductTypeList())
			found.add(pt.getNsuk());
		return found;
	}

	@Test
	public void productAndWebItemFilters()
	{
		WebProductSearchDTO dto = new WebProductSearchDTO();
		// An empty category list, set explicitly rather than left null.
		dto.categoryTreeList = new ArrayList<CategoryTreeDAO>();
		dto.selectedProduct = Product.findbyPK(product);
		Set<Integer> found = search(dto);
		// Exactly the two types of the new product.
		assertEquals(2, found.size());

		dto = new WebProductSearchDTO();
		dto.categoryTreeList = new ArrayList<CategoryTreeDAO>();
		dto.webItem = true;
		// No product is chosen, so other web items in the database may appear; only membership is
		// checked.
		found = search(dto);
		assertTrue(found.contains(webType));
		assertFalse(found.contains(plainType));
	}
}
