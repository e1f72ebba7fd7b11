/*
 * Writes web product elements as its parent does, but tags each with an action of update or delete
 * taken from the product's live flag. It skips some entries, and it builds its nested product
 * group section through the factory from the list it is given.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.updateproduct;

import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGeneratorFactory;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.XMLWebProduct;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.GeneratedWebProductsListStrategy;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLWebProductUpdate extends XMLWebProduct {
    public XMLWebProductUpdate(Document document, Element rootNode) {
        super( document, rootNode );
    }

    public XMLWebProductUpdate(Document document, Element rootNode, GeneratedWebProductsListStrategy generatedWebProductsStrategy) {
        super( document, rootNode, generatedWebProductsStrategy );
    }

    protected void assignXMLWebProductDetails(ProductTypeWebDetailDAO product) {

       // Entries with brand id 0 are dropped unless they are a delivery product type; for example,
       // brand 0 with a delivery type is still written.
       if ( product.getBrandId() == 0 && !product.isDeliveryProductType() ) {
           return;
       } else {
           ptWebDetailNode = addChildToElement(ptWebDetailParentNode, "product");
           getProductType(product.getProductTypeId());
           updateOrDelete( product );
           setXMLWebDetails(product);
           setXMLWebDetailsFromLinkTables(product);
       }
    }

    /**
     * Live products get update and any other product gets delete, and either way the full details
     * are still written after it.
     */
    private void updateOrDelete(ProductTypeWebDetailDAO product) {
        if ( product.isLiveOnWeb() ) {
            addChildToElement(ptWebDetailNode, "action", "update" );
        } else {
            addChildToElement(ptWebDetailNode, "action", "delete" );
        }
    }

    protected void addXMLWebProductGroups(List<ProductTypeWebDetailDAO> ptWebDetailList) {
        // The group generator is created and populated at once over the given list.
        xmlWebProductGroup = XMLGeneratorFactory.getXMLWebProductGroupGenerator(document, webProductGroupParentNode,
                0, ptWebDetailList);
        xmlWebProductGroup.populateXML();
    }
}
