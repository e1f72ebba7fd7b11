/*
 * Writes each used category as the parent generator does, but first gives each category element an
 * action child of update, before the inherited id, parent id, description and order children;
 * populateXML itself is unchanged.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.updateproduct;

import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlcategory.XMLCategory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLCategoryUpdate extends XMLCategory {

    public XMLCategoryUpdate(Document document, Element rootNode) {
        super(document, rootNode);
    }

    protected void addXMLCategory( CategoryTreeDAO category ) {
        Element categoryNode = addChildToElement(categoryTreeNode, "category");
        addChildToElement(categoryNode, "action", "update");
        addChildElements(categoryNode, category);
    }
}
