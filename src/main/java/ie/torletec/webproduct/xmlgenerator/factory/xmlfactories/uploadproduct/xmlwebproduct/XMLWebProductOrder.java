/*
 * Adds one "product_order" element to the supplied node holding the web display order of the
 * product type named by the dao. populateXML first looks up the order record, then writes the tag.
 * When no record is found, the tag is still written but left empty, so each product gets exactly
 * one "product_order" tag.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.dao.ProductTypeWebProductOrderDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLWebProductOrder extends AbstractXMLGenerator implements XMLGenerator {

    private final ProductTypeWebDetailDAO dao;
    private ProductTypeWebProductOrderDAO productOrderDAO;

    public XMLWebProductOrder(Document document, Element rootNode, ProductTypeWebDetailDAO dao) {
        super(document, rootNode);
        this.dao = dao;
    }

    @Override
    public void populateXML() {
        getProductTypeOrder();
        populateOrder();
    }

    /**
     * Loads the order this product will be presented to the user on the website.
     *
     */
    private void getProductTypeOrder() {
        try {
            productOrderDAO = ProductTypeWebProductOrderDAO.findbyProductTypeId(dao.getProductTypeId());
        } catch (JDataNotFoundException ex) {
            // null marks "no order record" so populateOrder can choose the empty tag.
            productOrderDAO = null;
        }
    }

    /**
     * Sets the XML for the product order if there is one or else sets it blank.
     *
     */
    private void populateOrder() {
        if (productOrderDAO != null) {
            addChildToElement(rootNode, "product_order", Integer.toString(productOrderDAO.getProductTypeOrder()));
        } else {
            // An empty element rather than none keeps the tag present for every product.
            addChildToElement(rootNode, "product_order", "");
        }
    }
}
