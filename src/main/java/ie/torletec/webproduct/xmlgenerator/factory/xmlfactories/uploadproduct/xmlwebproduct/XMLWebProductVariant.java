/*
 * Adds a single product_variant element to the root node holding the product number of the product
 * type the DAO points to. populateXML looks the product type up by the DAO's product type id, then
 * writes its getProduct() value as decimal text. A null lookup result still yields the element,
 * with empty text.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLWebProductVariant extends AbstractXMLGenerator implements XMLGenerator {

    /**
     * Supplied by the caller; only its product type id is read here.
     */
    private final ProductTypeWebDetailDAO dao;
    private ProductType productType;

    /**
     * Creates a new instance of XMLWebProductVariant
     */
    public XMLWebProductVariant(Document pDoc, Element pRootNode, ProductTypeWebDetailDAO pDao) {
        super(pDoc, pRootNode);
        dao = pDao;
    }


    @Override
    public void populateXML() {
        // getProduct must come first because populateOrder reads the productType field it sets.
        getProduct();
        populateOrder();
    }

    private void getProduct() {
        productType = ProductType.findbyPK(dao.getProductTypeId());
    }

    private void populateOrder() {
        if (productType != null) {
            addChildToElement(rootNode, "product_variant", Integer.toString(productType.getProduct()));
        } else {
            // Keeps the element present even when no product type is found, so the output always
            // contains product_variant.
            addChildToElement(rootNode, "product_variant", "");
        }
    }
}
