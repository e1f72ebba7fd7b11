/*
 * Builds a brands element under the root node and fills it with one brand element per stored
 * brand, each holding an id, name and url. populateXML must run first because it creates the
 * parent node and loads the list that the loop reads. The per-brand and child-writing methods are
 * protected, so update subclasses can change the wrapper.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct;

import ie.torletec.dao.BrandDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGenerator;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLBrand extends AbstractXMLGenerator implements XMLGenerator {
    List<BrandDAO> brandList;
    protected Element brandParentNode;

    public XMLBrand(Document document, Element rootNode) {
        super(document, rootNode);
    }

    public void populateXML() {
        brandParentNode = addChildToElement(rootNode, "brands");
        // The list is reloaded on each call; an empty list leaves an empty brands element.
        brandList = BrandDAO.getET().listAll();
        addXMLBrands( );
    }

    private void addXMLBrands() {
        for (BrandDAO brand : brandList) {
            addXMLBrand(brand);
        }
    }

    protected void addXMLBrand(BrandDAO brand) {
        Element brandNode = addChildToElement(brandParentNode, "brand");
        addChildElements(brandNode, brand);
    }

    protected void addChildElements(Element brandNode, BrandDAO brand) {
        addChildToElement(brandNode, "brand_id", Integer.toString(brand.getId()));
        addChildToElement(brandNode, "brand_name", brand.getName());
        addChildToElement(brandNode, "brand_url", brand.getUrl());
    }
}
