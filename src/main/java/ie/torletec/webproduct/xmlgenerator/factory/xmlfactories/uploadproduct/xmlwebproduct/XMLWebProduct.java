package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.list.ListUtilites;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGeneratorFactory;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.DeployableWebProductsListStrategy;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.GeneratedWebProductsListStrategy;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A class that builds the web product xml documents.
 *
 * The list of ProductTypeWebDetailDAO objects comes from the supplied GeneratedWebProductsListStrategy. The list is
 * split into chunks and a new xml document is created for each chunk.
 */
public class XMLWebProduct extends AbstractXMLGenerator implements XMLGenerator {

    protected Element ptWebDetailParentNode;
    protected Element ptWebDetailNode;
    Element categoriesNode;
    ProductType productType = new ProductType();
    protected GeneratedWebProductsListStrategy generatedWebProductsListStrategy;
    private ListUtilites<ProductTypeWebDetailDAO> listUtilites = new ListUtilites<ProductTypeWebDetailDAO>();
    /**
     * Each generated document holds at most this many web details, so 1200 details give chunks of
     * 500, 500 and 200, which means three documents.
     */
    private int MAXLISTSIZE = 500;
    private boolean deliveryItem;
    protected XMLGenerator xmlWebProductGroup;
    protected Element webProductGroupParentNode;

    /**
     * Constructor
     *
     * @param document Document
     * @param rootNode Element
     */
    public XMLWebProduct(Document document, Element rootNode) {
        super(document, rootNode);
        generatedWebProductsListStrategy = new DeployableWebProductsListStrategy();
    }

    public XMLWebProduct(Document document, Element rootNode, GeneratedWebProductsListStrategy generatedWebProductsList) {
        super(document, rootNode);
        generatedWebProductsListStrategy = generatedWebProductsList;
    }

    @Override
    public void populateXML() {
        // The list is reset on each call, so repeated calls do not add documents to those from an
        // earlier run.
        documentList = new ArrayList<Document>();
        List<ProductTypeWebDetailDAO> ptWebDetailList = generatedWebProductsListStrategy.getWebProductList();
        List<List<ProductTypeWebDetailDAO>> splitList = listUtilites.splitList(ptWebDetailList, MAXLISTSIZE);
        addXMLWebProductsList(splitList);
    }

    private void addXMLWebProductsList(List<List<ProductTypeWebDetailDAO>> splitList) {
        for (List<ProductTypeWebDetailDAO> listChunk : splitList) {
            addXMLWebProductListDocument(listChunk);
        }
    }

    private void addXMLWebProductListDocument(List<ProductTypeWebDetailDAO> ptWebDetailList) {
        // This replaces the shared document and parent nodes, so every helper that runs afterwards
        // writes into the new chunk's document.
        Document productDocument = createProductDocumentDetails();
        addXMLWebProducts(ptWebDetailList);
        // Groups are built from the whole chunk, which includes details that were skipped for
        // having no brand.
        addXMLWebProductGroups(ptWebDetailList);
        documentList.add(productDocument);
    }

    protected Document createProductDocumentDetails() {
        document = createNewXMLDocument();
        Element rootNode = createRootNode(document, "dataimport");
        ptWebDetailParentNode = addChildToElement(rootNode, "products");
        // Group XML currently goes directly under dataimport.
        webProductGroupParentNode = rootNode;//if different child node is required, just add another element as
        //child of rootNode and assign it to webProductGroupParentNode
        return document;
    }

    private void addXMLWebProducts(List<ProductTypeWebDetailDAO> ptWebDetailList) {
        for (ProductTypeWebDetailDAO dao : ptWebDetailList) {
            assignXMLWebProductDetails(dao);
        }
    }

    /**
     * Assigns a product tag with children for the supplied <code>ProductTypeWebDetailDAO</code> object. Products
     * without a brand are skipped.
     *
     * @param dao ProductTypeWebDetailDAO contains all the references to the required variables to set all the child
     *     tags.
     */
    protected void assignXMLWebProductDetails(ProductTypeWebDetailDAO dao) {
        // A brand id of 0 means there is no brand. No product tag is written for it, and no
        // lookups are done.
        if (dao.getBrandId() == 0) {
            return;
        }
        ptWebDetailNode = addChildToElement(ptWebDetailParentNode, "product");
        // This must run before setXMLWebDetails, because the code and short description tags read
        // the productType field.
        getProductType(dao.getProductTypeId());
        setXMLWebDetails(dao);
        setXMLWebDetailsFromLinkTables(dao);
    }

    /**
     * Assigns the product node tags with the relevant details that are associated to the
     * <code>ProductTypeWebDetailDAO</code>
     *
     * @param dao ProductTypeWebDetailDAO the dao for the relevant product type web detail.
     */
    protected void setXMLWebDetails(ProductTypeWebDetailDAO dao) {
        // The delivery marker tag is written first, so it comes before product_id in the product
        // node.
        assignDeliveryProductTagIfRequired(dao);
        addChildToElement(ptWebDetailNode, "product_id", Integer.toString(dao.getProductTypeId()));
        addChildToElement(ptWebDetailNode, "product_code", productType.getPlu());
        addChildToElement(ptWebDetailNode, "product_title", dao.getProductTitle());
        addChildToElement(ptWebDetailNode, "product_desc_short", productType.getDescription());
        addChildToElement(ptWebDetailNode, "product_desc_long", dao.getDescriptionLong());
        addChildToElement(ptWebDetailNode, "product_brand", Integer.toString(dao.getBrandId()));
        // This must run before the price details are built, because it sets the deliveryItem flag
        // that setXMLProductPriceDetails passes on. It also sets the flag again for every product,
        // so the value from the last product never carries over.
        setDeliveryTypeForProduct(dao);
        setProductTypeOrder(dao);
        setProductVariant(dao);
    }

    protected void assignDeliveryProductTagIfRequired(ProductTypeWebDetailDAO dao) {
        if (dao.isDeliveryProductType()) {
            addChildToElement(ptWebDetailNode, "delivery", "true");
        }
    }

    private void setDeliveryTypeForProduct(ProductTypeWebDetailDAO dao) {
        XMLWebProductDeliveryType xmlWebProductDeliveryType = new XMLWebProductDeliveryType(document, ptWebDetailNode, dao);
        xmlWebProductDeliveryType.populateXML();
        deliveryItem = xmlWebProductDeliveryType.isDeliveryItem();
    }

    private void setProductTypeOrder(ProductTypeWebDetailDAO dao) {
        XMLWebProductOrder xmlWebProductOrder = new XMLWebProductOrder(document, ptWebDetailNode, dao);
        xmlWebProductOrder.populateXML();
    }

    private void setProductVariant(ProductTypeWebDetailDAO dao) {
        XMLWebProductVariant xmlWebProductVariant = new XMLWebProductVariant(document, ptWebDetailNode, dao);
        xmlWebProductVariant.populateXML();
    }

    /**
     * Assigns the product node tags with the relevant details that are associated to the
     * <code>ProductTypeWebDetailDAO</code>. Not all information is stored in the PT Web Detail table.i.e. Price,
     * Dimensions, SEO, Categories & Images. These details are set here.
     *
     * @param dao ProductTypeWebDetailDAO the dao for the relevant product type web detail.
     */
    protected void setXMLWebDetailsFromLinkTables(ProductTypeWebDetailDAO dao) {
        setXMLProductPriceDetails(dao);
        setXMLProductDimensionDetails(dao);
        setXMLProductSEODetails(dao);
        setXMLProductCategoryDetails(dao);
        setXMLWebProductImages(dao);
    }

    /**
     * Loads the ProductType object. A ProductType object is required for some tags that can only be set through a
     * ProductType object i.e. plu, description.
     *
     * @param productTypeId int The record id of the product type object sought.
     */
    protected void getProductType(int productTypeId) {
        try {
            productType = ProductType.findbyPK(productTypeId);
        } catch (JDataNotFoundException ex) {
            // A missing product type stops generation with an unchecked exception, and no partial
            // product is left unnoticed.
            throw new RuntimeException("Failed to find product id : " + productTypeId, ex);
        }
    }

    private void setXMLProductPriceDetails(ProductTypeWebDetailDAO dao) {
        XMLProductTypePriceDetails xmlProductTypePriceDetails = new XMLProductTypePriceDetails(document, ptWebDetailNode, dao);
        // The flag comes from the delivery type step for this same product.
        xmlProductTypePriceDetails.setDeliveryItem(deliveryItem);
        xmlProductTypePriceDetails.populateXML();
    }

    private void setXMLProductDimensionDetails(ProductTypeWebDetailDAO dao) {
        XMLWebProductPTDimension xmlWebProductPTDimension = new XMLWebProductPTDimension(document, ptWebDetailNode, dao.getProductTypeId());
        xmlWebProductPTDimension.populateXML();
    }

    private void setXMLProductSEODetails(ProductTypeWebDetailDAO dao) {
        XMLWebProductSEO xmlWebProductSEO = new XMLWebProductSEO(document, ptWebDetailNode, dao.getProductTypeId());
        xmlWebProductSEO.populateXML();
    }

    private void setXMLProductCategoryDetails(ProductTypeWebDetailDAO dao) {
        XMLWebProductCategory xmlWebProductCategory = new XMLWebProductCategory(document, ptWebDetailNode, dao.getProductTypeId());
        xmlWebProductCategory.populateXML();
    }

    private void setXMLWebProductImages(ProductTypeWebDetailDAO dao) {
        XMLWebProductImage xmlWebProductImage = new XMLWebProductImage(document, ptWebDetailNode, dao.getProductTypeId());
        xmlWebProductImage.populateXML();
    }

    /**
     * Add the web product group XML to the product group parent node.
     *
     * @param ptWebDetailList List of ProductTypeWebDetailDAO
     */
    protected void addXMLWebProductGroups(List<ProductTypeWebDetailDAO> ptWebDetailList) {
        // The 0 is passed to the factory unchanged.
        xmlWebProductGroup = XMLGeneratorFactory.getXMLWebProductGroupGenerator(document, webProductGroupParentNode, 0, ptWebDetailList);
        xmlWebProductGroup.populateXML();
    }
}
