/*
 * Writes brand elements as the parent generator does, but gives each one an action child set to
 * update, ahead of the id, name and url children that the inherited addChildElements adds.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.updateproduct;

import ie.torletec.dao.BrandDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.XMLBrand;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLBrandUpdate extends XMLBrand {

    public XMLBrandUpdate(Document document, Element rootNode) {
        super(document, rootNode);
    }

    protected void addXMLBrand(BrandDAO brand) {
        Element brandNode = addChildToElement(brandParentNode, "brand");
        addChildToElement(brandNode, "action", "update");
        addChildElements(brandNode, brand);
    }

}
