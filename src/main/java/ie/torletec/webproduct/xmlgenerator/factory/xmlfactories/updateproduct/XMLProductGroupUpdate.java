/*
 * Writes product group elements from the web detail list passed to the constructor, reusing the
 * parent's lookup of one product per detail entry, but marks each group with an action child of
 * update.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.updateproduct;

import ie.galrirel.accounts.stock.Product;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.XMLProductGroup;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLProductGroupUpdate extends XMLProductGroup {

    public XMLProductGroupUpdate(Document document, Element rootNode, List<ProductTypeWebDetailDAO> ptWebDetailList) {
        super(document, rootNode, ptWebDetailList );
    }

    /**
     * The action child is added first, so it comes before the id, cod and description children.
     */
    protected void addXMLProductGroup(Product product) {
        Element productGroupNode = addChildToElement(productGroupParentNode, "product_group");
        addChildToElement(productGroupNode, "action", "update");
        addChildElements(productGroupNode, product);
    }

}
