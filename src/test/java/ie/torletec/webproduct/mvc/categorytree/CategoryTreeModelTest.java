/*
 * Drives the category tree model against the jtest database. A product and a product type are
 * inserted, the tree is built, and a category with one child is added under the root. The product
 * type is then linked to that category, and finally the category is deleted. The tree is rebuilt
 * between steps, so each check sees what was written to the database rather than what the old
 * nodes hold. Tidying removes the link rows, every category whose description starts with HMTEST,
 * then the type and the product.
 */
package ie.torletec.webproduct.mvc.categorytree;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.ProductType;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web category tree: categories added under the root, a product type linked to one, the
 * link seen when the product type is shown, and a deleted category taking its children and
 * links with it.
 */
public class CategoryTreeModelTest
{
	private int product;
	private int productType;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	/**
	 * Appends a returning clause, so the SQL must be a single insert into a table with an nsuk
	 * column. The new key is the first column of the one result row.
	 */
	private static int insert(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql + " returning nsuk");
		rs.next();
		int id = rs.getInt(1);
		Helper.close(rs);
		return id;
	}

	/**
	 * Reads the first column of the first row, as a count query gives.
	 */
	private static int count(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql);
		rs.next();
		int n = rs.getInt(1);
		Helper.close(rs);
		return n;
	}

	@Before
	public void rows() throws Exception
	{
		product = insert("insert into product (cod, description, stock_type) values ('HMTEST-CAT', 'Category test', 'P')");
		productType = insert("insert into product_type (product, plu, descr) values (" + product + ", 'HMTEST-C1', 'Drill')");
	}

	@After
	public void tidy()
	{
		// Link rows go first and the product last, so rows that refer to others are removed before
		// the rows they point at.
		Helper.executeUpdate("delete from pt_web_category where product_type_id = " + productType);
		// Matches by description prefix, so the child category is caught too if the test stops
		// before its own delete.
		Helper.executeUpdate("delete from category_tree where descr like 'HMTEST%'");
		Helper.executeUpdate("delete from product_type where nsuk = " + productType);
		Helper.executeUpdate("delete from product where nsuk = " + product);
	}

	@Test
	public void categoriesAndProductLinks() throws Exception
	{
		CategoryTreeModel model = new CategoryTreeModel();
		CategoryNode root = (CategoryNode) model.generateTreeModel().getRoot();
		// The root may already hold categories, so the count is taken before adding rather than
		// assumed to be zero.
		int before = root.getChildCount();
		CategoryNode drills = model.createNewCategory(root, "HMTEST Drills");
		model.createNewCategory(drills, "HMTEST Cordless");

		// Rebuilt from the database, so the child count reflects stored rows.
		root = (CategoryNode) model.generateTreeModel().getRoot();
		assertEquals(before + 1, root.getChildCount());
		CategoryNode found = null;
		// The rebuilt nodes are new objects, so the new category is found among the root's
		// children by its database id.
		for (int i = 0; i < root.getChildCount(); i++)
			if (((CategoryNode) root.getChildAt(i)).getDao().getId() == drills.getDao().getId())
				found = (CategoryNode) root.getChildAt(i);
		assertEquals(1, found.getChildCount());

		model.setProductType(ProductType.findbyPK(productType));
		model.toggleProductAssociation(found);
		assertEquals(1, count("select count(*) from pt_web_category where product_type_id = " + productType));

		// Rebuilding and setting the product type again makes the associated list come from the
		// stored link.
		model.generateTreeModel();
		model.setProductType(ProductType.findbyPK(productType));
		assertEquals(1, model.getAssociatedCategories().size());
		assertEquals(drills.getDao().getId(), model.getAssociatedCategories().get(0).getDao().getId());

		// Deleting the parent must take its child category and the product link with it, leaving
		// no HMTEST rows.
		model.deleteCategory(found);
		assertEquals(0, count("select count(*) from category_tree where descr like 'HMTEST%'"));
		assertEquals(0, count("select count(*) from pt_web_category where product_type_id = " + productType));
	}
}
