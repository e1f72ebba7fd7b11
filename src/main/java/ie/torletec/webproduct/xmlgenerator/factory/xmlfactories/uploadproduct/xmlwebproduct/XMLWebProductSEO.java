/*
 * Writes a product type's SEO data as children of the root node, in the order page title, a
 * product_seo_keywords container with one keyword element per stored keyword, then meta
 * description. populateXML first loads the SEO details record into a field, and the keyword lookup
 * then reads that record's id, so the details must be loaded before the keywords are added. When
 * no details record exists, a newly constructed empty details object is used in its place and the
 * same steps still run.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.dao.ProductTypeSeoDetailsDAO;
import ie.torletec.dao.ProductTypeSeoKeywordsDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XMLWebProductSEO extends AbstractXMLGenerator {

    ProductTypeSeoDetailsDAO productTypeSeoDetailsDAO;
    Element seoKeywordsNode;
    List<ProductTypeSeoKeywordsDAO> seoKeywords = new ArrayList<>();
    private int productTypeId;


    public XMLWebProductSEO(Document doc, Element rootNode, int productTypeId) {
        super(doc, rootNode);
        this.productTypeId = productTypeId;
    }

    @Override
    public void populateXML() {
        // Must run first: addSEOKeywords reads productTypeSeoDetailsDAO.getId() from the field set
        // here.
        productTypeSeoDetailsDAO = getProductTypeSeoDetails(productTypeId);
        addChildToElement(rootNode, "product_seo_page_title", productTypeSeoDetailsDAO.getPageTitle());
        addSEOKeywords();
        addChildToElement(rootNode, "product_seo_meta_desc", productTypeSeoDetailsDAO.getMetaDescr());
    }

    /**
     * Assigns the field as well as returning it, so the caller's assignment and this method agree
     * on the same object.
     */
    private ProductTypeSeoDetailsDAO getProductTypeSeoDetails(int productTypeId) {
        try {
            productTypeSeoDetailsDAO = ProductTypeSeoDetailsDAO.findByProductTypeId(productTypeId);
        } catch (JDataNotFoundException ex) {
            // A missing record does not abort generation; the title and meta description elements
            // are still added from this empty object.
            productTypeSeoDetailsDAO = new ProductTypeSeoDetailsDAO();
        }
        return productTypeSeoDetailsDAO;
    }

    private void addSEOKeywords() {
        // Added between the title and meta description calls, which fixes the container's position
        // among the root's children.
        seoKeywordsNode = addChildToElement(rootNode, "product_seo_keywords");
        seoKeywords = getSeoKeywords();
        addXMLSEOKeywords();
    }

    private List<ProductTypeSeoKeywordsDAO> getSeoKeywords() {
        // Queries by the SEO details record's id, not by productTypeId.
        return ProductTypeSeoKeywordsDAO.findByProductTypeId(productTypeSeoDetailsDAO.getId());
    }

    /**
     * An empty keyword list leaves product_seo_keywords present but with no keyword children.
     */
    private void addXMLSEOKeywords() {
        for (ProductTypeSeoKeywordsDAO s : seoKeywords) {
            addChildToElement(seoKeywordsNode, "keyword", s.getKeyword());
        }
    }
}
