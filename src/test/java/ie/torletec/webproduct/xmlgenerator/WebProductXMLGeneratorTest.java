/*
 * Builds the product XML from two web detail beans and checks the output. One bean is for a
 * product type with full web data, the other for a plain type. Setup inserts a product, the two
 * types, a web price list with a price for the branded type, web details, dimensions, SEO details
 * and two keywords. It also adds a default supplier when none exists. The generator's first
 * document is skipped and each later one parsed. Products whose code starts with HMTEST-X are
 * counted, and the fields of HMTEST-X1 are compared with the inserted values.
 */
package ie.torletec.webproduct.xmlgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.webdetail.factory.WebDetailBean;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.ListFromWebDetailBeans;

import java.io.StringReader;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The product XML of the products chosen on the web product screen (its "update" of the selected
 * rows): a product with a brand is written with its web title, long description, prices (net from
 * its web price list, gross from the standard price), dimensions, SEO title, description and keywords; a product type with no web details gets none of its own
 * and, having no brand, no product element.
 */
public class WebProductXMLGeneratorTest
{
	private int product;
	private int branded;
	private int plain;
	private int priceList;
	/**
	 * Set when setup had to create the default supplier, so tidying removes only what this test
	 * added.
	 */
	private boolean defaultSupplierMade;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	/**
	 * Takes the key column as an argument, because the SEO details row is read back by id rather
	 * than nsuk. try-with-resources closes the result set.
	 */
	private static int insert(String sql, String key) throws Exception
	{
		try (ResultSet rs = Helper.executeQuery(sql + " returning " + key))
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	@Before
	public void rows() throws Exception
	{
		// a new product takes the default supplier, which an install has set up
		try (ResultSet rs = Helper.executeQuery("select count(*) from supplier where cod = 'DEFAUL'"))
		{
			rs.next();
			// A count of zero means there is no default supplier, so one is made for this run.
			defaultSupplierMade = rs.getInt(1) == 0;
		}
		if (defaultSupplierMade)
			Helper.executeUpdate("insert into supplier (cod, nam, currency, balance, unallocated, turnover_ytd, turnover_cm, suspended)"
				+ " values ('DEFAUL', 'Default Supplier', 'EUR', 0, 0, 0, 0, 'N')");
		product = insert("insert into product (cod, description, stock_type, vcode) values ('HMTEST-XML', 'XML test', 'P', 1)", "nsuk");
		// The standard sell price of 250 is the base for the gross figure asserted below.
		branded = insert("insert into product_type (product, plu, descr, curr_sell_price, curr_cost_price) values (" + product + ", 'HMTEST-X1', 'Teleporter', 250, 180)", "nsuk");
		plain = insert("insert into product_type (product, plu, descr, curr_sell_price, curr_cost_price) values (" + product + ", 'HMTEST-X2', 'Shop only', 10, 5)", "nsuk");
		priceList = insert("insert into pricelist (cod, description) values ('HMTESTWEB', 'Web prices')", "nsuk");
		// The web price list gives the branded type 200, which the test expects as the net price.
		Helper.executeUpdate("insert into pricelist_det (pricelist, product_type, sell_price) values (" + priceList + ", " + branded + ", 200)");
		// Only the branded type gets a web detail row: title, long description, brand 77, live
		// flag and the price list. The XML assertions below read these back.
		Helper.executeUpdate("insert into pt_web_detail (product_type_id, product_title, description_long, brand_id, live_on_web, pricelist_id) values ("
			+ branded + ", 'Teleporter 14m', 'Telescopic handler, 14 m reach', 77, true, " + priceList + ")");
		Helper.executeUpdate("insert into pt_dimension (product_type_id, length, width, height, weight) values (" + branded + ", 6.5, 2.4, 2.5, 11000)");
		// The SEO details row is keyed on id, and the two keyword rows then reference that value.
		int seo = insert("insert into pt_seo_details (product_type_id, page_title, meta_descr) values (" + branded
			+ ", 'Teleporter hire', 'Hire a 14 m teleporter')", "id");
		Helper.executeUpdate("insert into pt_seo_keywords (pt_seo_det_id, keyword) values (" + seo + ", 'teleporter')");
		Helper.executeUpdate("insert into pt_seo_keywords (pt_seo_det_id, keyword) values (" + seo + ", 'telehandler')");
	}

	@After
	public void tidy()
	{
		// Children go before parents: keywords, SEO details, dimensions, web details, price rows,
		// then types and the product.
		Helper.executeUpdate("delete from pt_seo_keywords where pt_seo_det_id in (select id from pt_seo_details where product_type_id = " + branded + ")");
		Helper.executeUpdate("delete from pt_seo_details where product_type_id = " + branded);
		Helper.executeUpdate("delete from pt_dimension where product_type_id = " + branded);
		Helper.executeUpdate("delete from pt_web_detail where product_type_id in (" + branded + ", " + plain + ")");
		Helper.executeUpdate("delete from pricelist_det where pricelist = " + priceList);
		Helper.executeUpdate("delete from pricelist where nsuk = " + priceList);
		Helper.executeUpdate("delete from product_type where product = " + product);
		Helper.executeUpdate("delete from product where nsuk = " + product);
		if (defaultSupplierMade)
			Helper.executeUpdate("delete from supplier where cod = 'DEFAUL'");
	}

	@Test
	public void chosenProductsAreWrittenWithTheirWebDetails() throws Exception
	{
		List<WebDetailBean> beans = new ArrayList<WebDetailBean>();
		// One bean per product type, branded first, then plain.
		for (int nsuk : new int[] { branded, plain })
		{
			WebDetailBean bean = new WebDetailBean();
			bean.setProductType(ProductType.findbyPK(nsuk));
			beans.add(bean);
		}
		// The strategy feeds the generator from the chosen beans.
		WebProductXMLGenerator generator = WebProductXMLGeneratorFactory.getWebProductXMLGenerator(new ListFromWebDetailBeans(beans));
		generator.populateXML();
		List<String> documents = generator.getXmlOutputList();
		// At least two documents are expected, because the first is not a product document and is
		// skipped below.
		assertTrue("categories and brands, then the products: " + documents.size(), documents.size() >= 2);

		Element found = null;
		int ours = 0;
		// Every document after the first is parsed and must have dataimport as its root.
		for (String xml : documents.subList(1, documents.size()))
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			assertEquals("dataimport", doc.getDocumentElement().getNodeName());
			NodeList products = doc.getElementsByTagName("product");
			for (int i = 0; i < products.getLength(); i++)
			{
				Element p = (Element) products.item(i);
				String code = text(p, "product_code");
				// Counts every product of this test's types, so the plain type showing up would
				// make the count 2.
				if (code.startsWith("HMTEST-X"))
					ours++;
				if (code.equals("HMTEST-X1"))
					found = p;
			}
		}
		assertEquals("the product with no brand is left out", 1, ours);
		assertNotNull(found);
		// product_id carries the product type key, not the product key.
		assertEquals(String.valueOf(branded), text(found, "product_id"));
		assertEquals("Teleporter 14m", text(found, "product_title"));
		assertEquals("Telescopic handler, 14 m reach", text(found, "product_desc_long"));
		assertEquals("77", text(found, "product_brand"));
		// Numbers are compared with compareTo, so a written 6.50 or 11000.00 still matches.
		assertEquals(0, new java.math.BigDecimal("6.5").compareTo(new java.math.BigDecimal(text(found, "product_length"))));
		assertEquals(0, new java.math.BigDecimal("11000").compareTo(new java.math.BigDecimal(text(found, "product_weight"))));
		assertEquals("Teleporter hire", text(found, "product_seo_page_title"));
		assertEquals("Hire a 14 m teleporter", text(found, "product_seo_meta_desc"));
		// net from the web price list, gross from the standard price, both at the product's vat rate
		assertEquals(0, new java.math.BigDecimal("200").compareTo(new java.math.BigDecimal(text(found, "product_price_net"))));
		// 307.50 is 250 × 1.23 and 46 is 200 × 0.23, so the expected figures assume one 23% rate
		// on the standard and web prices.
		assertEquals(0, new java.math.BigDecimal("307.50").compareTo(new java.math.BigDecimal(text(found, "product_price_gross"))));
		assertEquals(0, new java.math.BigDecimal("46").compareTo(new java.math.BigDecimal(text(found, "product_vat"))));
		// The keyword elements sit inside the first product_seo_keywords element, and both
		// inserted keywords must be there.
		NodeList keywords = ((Element) found.getElementsByTagName("product_seo_keywords").item(0)).getElementsByTagName("keyword");
		assertEquals(2, keywords.getLength());
	}

	/**
	 * Returns the trimmed text of the first descendant with the tag. A missing tag fails the test
	 * with a message naming the tag.
	 */
	private static String text(Element parent, String tag)
	{
		NodeList l = parent.getElementsByTagName(tag);
		assertTrue("no " + tag, l.getLength() > 0);
		return l.item(0).getTextContent().trim();
	}
}
