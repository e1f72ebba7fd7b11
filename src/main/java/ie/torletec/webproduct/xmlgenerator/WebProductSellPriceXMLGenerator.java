/*
 * A WebProductXMLGenerator whose populateXML builds only the product documents and skips the
 * category and brand document, so xmlOutputList holds just product XML. Every constructor defers
 * to the parent, so the strategy constructor still sets UPDATE mode.
 */
package ie.torletec.webproduct.xmlgenerator;

import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGeneratorFactory;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.GeneratedWebProductsListStrategy;

import java.util.ArrayList;

public class WebProductSellPriceXMLGenerator extends WebProductXMLGenerator
{
	
	public WebProductSellPriceXMLGenerator()
	{
		super();
	}
	
	public WebProductSellPriceXMLGenerator( int mode )
	{
		super( mode );
	}
	
	public WebProductSellPriceXMLGenerator( GeneratedWebProductsListStrategy productXMLStrategy )
	{
		super( productXMLStrategy );
	}
	
	@Override
	public void populateXML()
	{
		xmlWebProduct =  XMLGeneratorFactory.getXMLWebProductGenerator( document, rootNode, mode, productXMLStrategy );
		xmlWebProduct.populateXML();
		xmlOutputList = new ArrayList<String>();
		addWebProductDetailsToXmlOutputList();
	}
	
}
