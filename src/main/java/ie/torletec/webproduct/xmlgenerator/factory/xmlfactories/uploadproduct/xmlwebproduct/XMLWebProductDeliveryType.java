package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.dao.ProductTypeTransportDAO;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates and adds the transport details to the node supplied in the constructor. If this product type has no
 * transport attached, no 'delivery_type_id' tag is added.
 */
public class XMLWebProductDeliveryType extends AbstractXMLGenerator implements XMLGenerator {

    private final ProductTypeWebDetailDAO dao;
    private ProductTypeTransportDAO transportDAO;
    private boolean deliveryItem = false;
    private int transportProductTypeId;

    public XMLWebProductDeliveryType(Document document, Element rootNode, ProductTypeWebDetailDAO dao) {
        super(document, rootNode);
        this.dao = dao;
    }

    @Override
    public void populateXML() {
        getProductTypeTransportDAO();
        populateTransportType();
    }

    /**
     * Gets the ProductTypeTransportDAO object that is linked to the product type web detail object. This is how we
     * identify if the product in question has a transport attached.
     *
     */
    private void getProductTypeTransportDAO() {
        try {
            // When no transport record matches, a blank DAO stands in. Its product type id is then
            // read to decide whether this is a delivery item.
            transportDAO = ProductTypeTransportDAO.findbyPK(dao.getPtTransportId());
        } catch (JDataNotFoundException ex) {
            transportDAO = new ProductTypeTransportDAO();
        }
    }

    /**
     * Sets the XML for the transport type if there is one and records whether this is a delivery item.
     *
     */
    private void populateTransportType() {
        // A transport product type id of 0 counts as no transport. In that case no tag is written
        // and the item is not a delivery item.
        if (transportDAO.getProductTypeId() != 0) {
            addChildToElement(rootNode, "delivery_type_id", Integer.toString(transportDAO.getProductTypeId()));
            deliveryItem = true;
        } else {
            deliveryItem = false;
        }
    }

    /**
     * Returns whether the current product type record is attached to a transport for delivery.
     *
     * @return boolean true if the product type is attached to a transport. False if it is not.
     */
    public boolean isDeliveryItem() {
        return deliveryItem;
    }
}
