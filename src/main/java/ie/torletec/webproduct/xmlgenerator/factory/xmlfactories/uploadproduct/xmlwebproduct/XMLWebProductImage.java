/*
 * Adds an "images" element under the supplied node, then one "image" child for each web image
 * record of the product type, each holding the image path made relative to the base repository
 * path. populateXML runs in a fixed order: the "images" element is created first, so an empty tag
 * still appears when there are no images, and the product type is loaded before the image lookup,
 * which is given the blank ProductType when none is found.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebImageDAO;
import ie.torletec.webproduct.mvc.imagechooser.factory.AbsoluteImagePathFactory;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Retrieves all the images linked to the supplied product type.
 */
public class XMLWebProductImage extends AbstractXMLGenerator {

    List<ProductTypeWebImageDAO> images;
    ProductType productType = new ProductType();
    Element imagesNode;
    /**
     * Read once when the object is built and used only for its length when trimming each image
     * path.
     */
    String repositoryPath = AbsoluteImagePathFactory.getBaseRepositoryPath();
    int productTypeId;

    public XMLWebProductImage(Document document, Element rootNode, int productTypeId) {
        super(document, rootNode);
        this.productTypeId = productTypeId;
    }

    @Override
    public void populateXML() {
        imagesNode = addChildToElement(rootNode, "images");
        getProductType(productTypeId);
        images = getProductTypeWebImages();
        addXMLWebProductImages();
    }

    private void getProductType(int productTypeId) {
        try {
            productType = ProductType.findbyPK(productTypeId);
        } catch (JDataNotFoundException e) {
        }//Nothing to do here, ProductType has been initialised.
    }

    private List<ProductTypeWebImageDAO> getProductTypeWebImages() {
        return ProductTypeWebImageDAO.getProductTypeImages(productType);
    }

    private void addXMLWebProductImages() {
        for (ProductTypeWebImageDAO dao : images) {
            addXMLWebProductImage(dao);
        }
    }

    private void addXMLWebProductImage(ProductTypeWebImageDAO dao) {
        String relativeImageUrl = getRelativePathFromAbsolutePath(dao.getImageUrl());
        addChildToElement(imagesNode, "image", relativeImageUrl);
    }

    private String getRelativePathFromAbsolutePath(String imageUrl) {
        imageUrl = convertWindowsPathToUnix(imageUrl);
        // Assumes the converted URL begins with the repository path plus one separator. For
        // example, repository "/repo" (length 5) and "/repo/a/b.jpg" give "a/b.jpg". A URL shorter
        // than length + 1 makes substring throw StringIndexOutOfBoundsException.
        return imageUrl.substring(repositoryPath.length() + 1);//adding 1 to get past the leading '/'
    }

    /**
     * Replaces windows path separators with unix ones.
     *
     * @param imageUrl String repository path for image
     * @return String image url unixified
     */
    private String convertWindowsPathToUnix(String imageUrl) {
        // The Java literal "\\\\" is the regex \\, which matches one backslash, so "C:\img\a.jpg"
        // becomes "C:/img/a.jpg".
        return imageUrl.replaceAll("\\\\", "/");
    }
}
