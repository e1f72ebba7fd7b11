/*
 * Chooses the generator for a product-list strategy: a ListFromProductTypeList yields the
 * product-only WebProductSellPriceXMLGenerator, and any other strategy yields the full
 * WebProductXMLGenerator. Both use the strategy constructor, so both run in UPDATE mode.
 */
package ie.torletec.webproduct.xmlgenerator;

import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.GeneratedWebProductsListStrategy;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.ListFromProductTypeList;

public class WebProductXMLGeneratorFactory
{
	
	public static WebProductXMLGenerator getWebProductXMLGenerator( GeneratedWebProductsListStrategy webProductsListStrategy )
	{
		if( webProductsListStrategy instanceof ListFromProductTypeList )
			return new WebProductSellPriceXMLGenerator( webProductsListStrategy );
		
		return new WebProductXMLGenerator( webProductsListStrategy );
	}
}
