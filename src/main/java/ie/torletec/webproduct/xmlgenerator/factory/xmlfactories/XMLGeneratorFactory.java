package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories;

import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.updateproduct.XMLBrandUpdate;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.updateproduct.XMLCategoryUpdate;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.updateproduct.XMLProductGroupUpdate;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.updateproduct.XMLWebProductUpdate;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.XMLBrand;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.XMLProductGroup;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlcategory.XMLCategory;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.XMLWebProduct;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.CombineDeliveryProductsAndDeployableProducts;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.DeployableWebProductsListStrategy;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.GeneratedWebProductsListStrategy;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.TestProductsListStrategy;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A simple factory method to create products that implement the XMLGenerator
 * interface. This factory defines which products will be instantiated, depending on
 * what product is requested, the required XMLGenerator instance is returned.
 */
public class XMLGeneratorFactory {
	/**
	 * Method for creating an XMLGenerator product that generates the brand XML
	 * 
	 * @param document - DOM Document to append the Brand XML to
	 * @param rootNode - Element to append the Brand the the DOM Document
	 * @param mode - specifies the XML format
	 * @return XMLBrand 
	 */
	public static XMLGenerator getXMLBrandGenerator(Document document, Element rootNode, int mode) {
		// Values other than UPLOAD and UPDATE fall through to default and get the upload
		// generator.
		switch (mode) {
			case XMLGenerator.UPLOAD:
				// The generator appends to the given document under rootNode, rather than creating
				// a new document.
				return new XMLBrand(document, rootNode);
			case XMLGenerator.UPDATE:
				return new XMLBrandUpdate(document, rootNode);
			default:
				return new XMLBrand(document, rootNode);
		}
	}
	
	
	/**
	 * Method for creating an XMLGenerator product that generates the category XML
	 * 
	 * @param document - DOM Document to append the Category XML to
	 * @param rootNode - Element to append the Category the the DOM Document
	 * @param mode - specifies the XML format
	 * @return XMLCategory 
	 */
	public static XMLGenerator getXMLCategoryGenerator(Document document, Element rootNode, int mode) {
		// Unknown mode values give the upload category generator, the same as UPLOAD.
		switch (mode) {
			case XMLGenerator.UPLOAD:
				return new XMLCategory(document, rootNode);
			case XMLGenerator.UPDATE:
				return new XMLCategoryUpdate(document, rootNode);
			default:
				return new XMLCategory(document, rootNode);
		}
	}
	
	
	/**
	 * Method for creating a web product XMLGenerator that uses the deployable
	 * web products list strategy
	 * 
	 * @param document - DOM Document to append the Web Product XML to
	 * @param rootNode - Element to append the Web Product to the DOM Document
	 * @param mode - specifies the XML format
	 * @return XMLWebProduct 
	 */
	public static XMLGenerator getXMLWebProductGenerator(Document document, Element rootNode, int mode) {
		// A new strategy instance is created on every call, so no state is shared between
		// generators.
		GeneratedWebProductsListStrategy strategy = new DeployableWebProductsListStrategy();
		
		// call factory
		return getXMLWebProductGenerator(document, rootNode, mode, strategy);
	}
	
	
	/**
	 * Method for creating a web product XMLGenerator that uses a strategy combining
	 * delivery products and deployable products
	 * 
	 * @param document - DOM Document to append the Web Product XML to
	 * @param rootNode - Element to append the Web Product to the DOM Document
	 * @param mode - specifies the XML format
	 * @return XMLWebProduct 
	 */
	public static XMLGenerator getXMLWebProductAndDeliveryItemsGenerator(Document document, Element rootNode, int mode) {
		// Same build as getXMLWebProductGenerator; only the source of the product list differs.
		GeneratedWebProductsListStrategy strategy = new CombineDeliveryProductsAndDeployableProducts();
		
		// call factory
		return getXMLWebProductGenerator(document, rootNode, mode, strategy);
	}
	
	
	/**
	 * Method for creating an XMLGenerator product that generates the web product XML
	 * using the list of web products produced by the supplied strategy
	 *  
	 * @param document - DOM Document to append the Web Product XML to
	 * @param rootNode - Element to append the Web Product to the DOM Document
	 * @param mode - specifies the XML format
	 * @param strategy - strategy that produces the list of web products
	 * @return XMLWebProduct 
	 */
	public static XMLGenerator getXMLWebProductGenerator(Document document, Element rootNode, int mode, 
			GeneratedWebProductsListStrategy strategy) {		
		
		// The strategy is passed unchanged to either generator; only the XML format depends on the
		// mode.
		switch (mode) {
			case XMLGenerator.UPLOAD:
				return new XMLWebProduct(document, rootNode, strategy);
			case XMLGenerator.UPDATE:
				return new XMLWebProductUpdate(document, rootNode, strategy);
			default:
				// Unknown modes give the upload format, matching the other factory methods.
				return new XMLWebProduct(document, rootNode, strategy);
		}
	}
	
	
	/**
	 * Method used to generate Test Product XML
	 * 
	 * @param document - DOM Document to append the Web Product XML to
	 * @param rootNode - Element to append the Web Product to the DOM Document
	 * @param mode - specifies the XML format
	 * @return XMLWebProduct
	 */
	public static XMLGenerator getXMLTestWebProductGenerator(Document document, Element rootNode, int mode) {
		// Uses the same mode switch as real products; only the list strategy differs.
		GeneratedWebProductsListStrategy strategy = new TestProductsListStrategy();
				
		// call factory to create test web products
		return getXMLWebProductGenerator(document, rootNode, mode, strategy);
	}
	
	
	/**
	 * Method for creating an XMLGenerator product that specifies an object as the creator of the 
	 * the product group XML list.
	 * 
	 * @param document - DOM Document to append the Product Group XML to
	 * @param rootNode - Element to append the Product Group to the DOM Document
	 * @param mode - specifies the XML format
	 * @param ptWebDetailList - product type web details to generate the product groups from
	 * @return XMLProductGroup
	 */
	public static XMLGenerator getXMLWebProductGroupGenerator(Document document, Element rootNode, int mode,
			List<ProductTypeWebDetailDAO> ptWebDetailList) {
		// The list is handed to the generator as given; both upload and update formats use the
		// same list.
		switch (mode) {
			case XMLGenerator.UPLOAD:
				return new XMLProductGroup(document, rootNode, ptWebDetailList);
			case XMLGenerator.UPDATE:
				return new XMLProductGroupUpdate(document, rootNode, ptWebDetailList);
			default:
				// Any mode other than UPDATE yields the upload product group generator.
				return new XMLProductGroup(document, rootNode, ptWebDetailList);
		}
	}

}
