/*
 * Builds a product_groups element holding one product_group per entry of the web detail list
 * supplied at construction, each giving the owning product's number, code and description.
 * populateXML creates the parent node, resolves each detail's product type to its product, then
 * writes them in list order. Subclasses override addXMLProductGroup to add extra children.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct;

import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGenerator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLProductGroup extends AbstractXMLGenerator implements XMLGenerator {
    List<Product> productGroupList;
    protected List<ProductTypeWebDetailDAO> ptWebDetailList;
    protected Element productGroupParentNode;

    public XMLProductGroup(Document document, Element rootNode, List<ProductTypeWebDetailDAO> ptWebDetailList) {
        super(document, rootNode);
        this.ptWebDetailList = ptWebDetailList;
    }

    public void populateXML() {
        productGroupParentNode = addChildToElement(rootNode, "product_groups");
        populateProductGroupList();
        addXMLProductGroups();
    }

    /**
     * Each detail entry yields one product even when several share a product type or product, so
     * duplicates give repeated product_group elements; a null list would throw here.
     */
    private void populateProductGroupList() {
        productGroupList = new ArrayList<>();
        for (ProductTypeWebDetailDAO ptw : ptWebDetailList) {
            ProductType pt = ProductType.findbyPK(ptw.getProductTypeId());
            productGroupList.add(pt.getMyProduct());
        }
    }

    private void addXMLProductGroups() {
        for (Product productGroup : productGroupList) {
            addXMLProductGroup(productGroup);
        }
    }

    protected void addXMLProductGroup(Product productGroup) {
        Element productGroupNode = addChildToElement(productGroupParentNode, "product_group");
        addChildElements(productGroupNode, productGroup);
    }

    protected void addChildElements(Element productGroupNode, Product product) {
        // The id element carries the product's getNsuk value.
        addChildToElement(productGroupNode, "id", Integer.toString(product.getNsuk()));
        addChildToElement(productGroupNode, "cod", product.getCod());
        addChildToElement(productGroupNode, "description", product.getDescription());
    }
}
