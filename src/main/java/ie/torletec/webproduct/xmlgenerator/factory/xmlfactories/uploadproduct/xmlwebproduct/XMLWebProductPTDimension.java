package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.dao.ProductTypeDimensionDAO;
import ie.torletec.dao.Product_Intrastat;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;

import java.math.BigDecimal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the dimension detail XML for a <code>ProductTypeDimensionDAO</code> object. It adds the length, width,
 * height and weight tags to the supplied node.
 */
public class XMLWebProductPTDimension extends AbstractXMLGenerator {

    ProductTypeDimensionDAO productTypeDimension = new ProductTypeDimensionDAO();
    Product_Intrastat ptIntrastat = new Product_Intrastat();
    int productTypeId;

    /**
     * Constructor.
     *
     * @param document current document object for which the root node will be added to.
     * @param rootNode for the XML tree starts here. Will be included in the the main document tree.
     * @param productTypeId int the record id of the product type we are generating the XML for.
     */
    public XMLWebProductPTDimension(Document document, Element rootNode, int productTypeId) {
        super(document, rootNode);
        this.productTypeId = productTypeId;
    }

    @Override
    public void populateXML() {
        // This never returns null. A missing dimension record falls back to a new DAO that holds
        // the intrastat weight.
        ProductTypeDimensionDAO ptDimension = getProductTypeDimension(productTypeId);
        // The length, width and height come from the new DAO's defaults when no dimension record
        // exists.
        addChildToElement(rootNode, "product_length", measure(ptDimension.getLength()));
        addChildToElement(rootNode, "product_width", measure(ptDimension.getWidth()));
        addChildToElement(rootNode, "product_height", measure(ptDimension.getHeight()));
        addChildToElement(rootNode, "product_weight", measure(ptDimension.getWeight()));
    }

    /** A measure not entered (no dimension record, no intrastat weight) is sent as 0. */
    private static String measure(BigDecimal value) {
        return value == null ? "0" : value.toString();
    }

    /**
     * Returns the ProductTypeDimensionDAO for the product type, or a new one if none exists.
     *
     * @param productTypeId int the record id of the product type.
     * @return ProductTypeDimensionDAO
     */
    private ProductTypeDimensionDAO getProductTypeDimension(int productTypeId) {
        try {
            return ProductTypeDimensionDAO.findByProductType(productTypeId);
        } catch (JDataNotFoundException ex) {
            return createNewProductTypeDimension();
        }
    }

    /**
     * Creates and returns a ProductTypeDimensionDAO object populated with the product type intrastat weight. Length,
     * height and width are left as the new object has them.
     *
     */
    private ProductTypeDimensionDAO createNewProductTypeDimension() {
        ProductTypeDimensionDAO ptDimension = new ProductTypeDimensionDAO();
        // A dimension record overrides the intrastat weight. The intrastat weight is used only
        // when no dimension record exists.
        ptDimension.setWeight(getProductTypeWeight());
        return ptDimension;
    }

    /**
     * Returns the weight of the product for intrastat purposes. This will be used on the web as the product weight and
     * can be overwritten in the p t dimension table.
     *
     */
    private BigDecimal getProductTypeWeight() {
        populateProductIntrastat();
        return ptIntrastat.getWeight();
    }

    /**
     * Populates the Product_Intrastat member parameter.
     */
    private void populateProductIntrastat() {
        try {
            // If no intrastat record exists, the weight comes from the default Product_Intrastat
            // in the field.
            ptIntrastat = Product_Intrastat.findByPt_id(productTypeId);
        } catch (JDataNotFoundException e) {
        }//ptIntrastat keeps its initial value
    }
}
