/*
 * Produces the XML strings for a web product import: one document holding categories and brands,
 * and the product documents from the product generator. populateXML creates the generators through
 * XMLGeneratorFactory, fills them, and then collects each document as a string into xmlOutputList.
 * getXmlOutputList returns null until populateXML or generateXmlOutputList has run. The mode and
 * the product-picking strategy are passed on to the generators.
 */
package ie.torletec.webproduct.xmlgenerator;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.Money;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGeneratorFactory;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.CombineDeliveryProductsAndDeployableProducts;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.GeneratedWebProductsListStrategy;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebProductXMLGenerator extends AbstractXMLGenerator
{
	XMLGenerator xmlCategory;
	XMLGenerator xmlBrand;
	XMLGenerator xmlWebProduct;
	/**
	 * Used unless the strategy constructor replaces it.
	 */
	GeneratedWebProductsListStrategy productXMLStrategy = new CombineDeliveryProductsAndDeployableProducts();
	List<String> xmlOutputList;
	/**
	 * Defaults to UPLOAD, and the strategy constructor sets it to UPDATE. The value is passed to each
	 * generator the factory makes.
	 */
	int mode = XMLGenerator.UPLOAD;
	
	public WebProductXMLGenerator()
	{
		rootNode = createRootNode( "dataimport");
	}

	public WebProductXMLGenerator( int mode )
	{
		rootNode = createRootNode( "dataimport");
		this.mode = mode;
	}
	
	public WebProductXMLGenerator( GeneratedWebProductsListStrategy productXMLStrategy )
	{
		rootNode = createRootNode( "dataimport");
		this.mode= XMLGenerator.UPDATE;
		this.productXMLStrategy = productXMLStrategy;
	}
	
	public static void main(String[] args) 
	{
		setupTest();
		WebProductXMLGenerator xmlGenerator = new WebProductXMLGenerator();
		xmlGenerator.populateXML();
         System.out.println("Here's the xml:\n\n" + xmlGenerator.getXMLString());
	}
	
	private static void setupTest()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection( "POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
		Money.setBaseCurrency( "EUR" );
	}
	
	public void populateXML()
	{
		createCategoryAndBrandXMLDocument();
		// The product generator writes into this object's own document and root node, unlike the
		// category and brand generators.
		xmlWebProduct = XMLGeneratorFactory.getXMLWebProductGenerator( document, rootNode, mode, productXMLStrategy );
		populate();
		generateXmlOutputList();
	}
	
	private void createCategoryAndBrandXMLDocument()
	{
		// Category and brand generators share one fresh document and root, so the single string
		// taken from the category generator's document carries both.
		Document categoryDocument = createNewXMLDocument();
		Element rootNode = createRootNode(categoryDocument, "dataimport");
		xmlCategory = XMLGeneratorFactory.getXMLCategoryGenerator(categoryDocument, rootNode , mode);
		xmlBrand = XMLGeneratorFactory.getXMLBrandGenerator(categoryDocument, rootNode , mode);
	}
	
	private void populate()
	{
		// Filled in this order: categories, brands, then products.
		xmlCategory.populateXML();
		xmlBrand.populateXML();
		xmlWebProduct.populateXML();
	}
	
	public void generateXmlOutputList()
	{
		// Rebuilt on each call, so repeated calls don't accumulate strings. The category and brand
		// document comes first, followed by one entry per product document.
		xmlOutputList = new ArrayList<String>();
		addCategoryAndBrandToXmlOutputList();
		addWebProductDetailsToXmlOutputList();
	}
	
	private void addCategoryAndBrandToXmlOutputList()
	{
		Document document = xmlCategory.getXMLDocument();
		xmlOutputList.add( getXmlString( document ) );
	}
	
	protected void addWebProductDetailsToXmlOutputList()
	{
		for( Document productDocument : xmlWebProduct.getXMLDocumentList() )
			xmlOutputList.add( getXmlString( productDocument ) );
	}
	
	public List<String> getXmlOutputList()
	{
		return xmlOutputList;
	}
}
