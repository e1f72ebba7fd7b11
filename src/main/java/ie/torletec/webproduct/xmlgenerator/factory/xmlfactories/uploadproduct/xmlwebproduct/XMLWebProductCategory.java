package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.dao.ProductTypeWebCategoryDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the categories tag to identify the product categories for each product. A product can have multiple
 * categories.
 */
public class XMLWebProductCategory extends AbstractXMLGenerator {

    List<ProductTypeWebCategoryDAO> ptWebCategories = new ArrayList<ProductTypeWebCategoryDAO>();
    Element categoriesNode;
    int productTypeId;

    public XMLWebProductCategory(Document document, Element rootNode, int productTypeId) {
        super(document, rootNode);
        this.productTypeId = productTypeId;
    }

    @Override
    public void populateXML() {
        // The categories tag is always written, even when it has no category children.
        categoriesNode = addChildToElement(rootNode, "categories");
        ptWebCategories = getProductTypeWebCategories(productTypeId);
        addXMLCategoriesToProductNode();
    }

    /**
     * Returns a List of ProductTypeWebCategoryDAO object populated with the website categories of which the supplied
     * productTypeId is a part.
     *
     * @param productTypeId int the productTypeId record id for the productType of which you are interested.
     * @return List a list of website categories.
     *
     * @see ProductTypeWebCategoryDAO
     */
    private List<ProductTypeWebCategoryDAO> getProductTypeWebCategories(int productTypeId) {
        try {
            return ProductTypeWebCategoryDAO.getWebCategoriesFromProductType(productTypeId);
        } catch (JDataNotFoundException ex) {
            // A product type with no categories gives an empty list, so the categories tag is left
            // empty.
            return new ArrayList<ProductTypeWebCategoryDAO>();
        }
    }

    /**
     * Adds the XML category details as children of the categories node.
     */
    private void addXMLCategoriesToProductNode() {
        for (ProductTypeWebCategoryDAO dao : ptWebCategories) {
            addChildToElement(categoriesNode, "category", Integer.toString(dao.getWebCatId()));
        }
    }
}
