/*
 * Writes a set of image tiles to the product type's web image records and finds the directory to
 * start browsing from. For each tile, a checked image gets a new record unless one already exists
 * for this product type and path, and an unchecked one has its existing record marked deleted and
 * saved. The imageURL and productTypeWebImageDAO fields carry one tile's state between helpers, so
 * processPanel sets the path before any lookup.
 */
package ie.torletec.webproduct.mvc.imagechooser;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebImageDAO;
import ie.torletec.webproduct.mvc.imagechooser.factory.AbsoluteImagePathFactory;
import ie.torletec.webproduct.mvc.imagechooser.factory.CreateListOfImagesFactory;

import java.io.File;
import java.util.List;

class ProductTypeImageUtils
{
    private ProductType productType;
    private ProductTypeWebImageDAO productTypeWebImageDAO;
    private String imageURL;
            
    ProductTypeImageUtils(ProductType productType)
    {
        this.productType = productType;
    }
    
    File getDefaultImageDirectory()
    {
        // The default is the folder of the first image already linked to the product type, e.g.
        // "/repo/shoes/a.jpg" gives "/repo/shoes"; with none it falls back to the base repository
        // path.
        String[] imageArray = CreateListOfImagesFactory.getImageFilesFromProductType(productType);
        if (imageArray.length > 0)
            return defaultImageBaseDirectory(imageArray[0]);
        return new File(AbsoluteImagePathFactory.getBaseRepositoryPath());
    }
    
    private File defaultImageBaseDirectory(String imageAbsolutePath)
    {
        return new File(imageAbsolutePath).getParentFile();
    }
    
    void associateImagesWithProduct(List<ImagePanel> images)
    {
        // A failed save or delete throws out of this loop, so later tiles are not processed.
        for (ImagePanel panel: images)
            processPanel(panel);
    }
    
    private void processPanel(ImagePanel panel)
    {
        imageURL = panel.getImageURL();
        if (panel.isImageChecked())
            saveOrUpdateSelectedImage();
        else
            deleteUnSelectedImage();
    }
    
    private void saveOrUpdateSelectedImage()
    {
        // A record already found for this path means nothing is written, so pressing Save again
        // does not add a second record.
        if (imageSavedAlreadyWithThisProduct())
            return;
        saveNewWebImageHandler();
    }
    
    private boolean imageSavedAlreadyWithThisProduct()
    {
        // The lookup overwrites the field with the record or null, so the result never comes from
        // a previous tile.
        getProductTypeWebImageDAO();
        if (productTypeWebImageDAO != null)
            return true;
        return false;
    }
    
    private void saveNewWebImageHandler()
    {
        try
        {
            saveNewWebImage(); // there should be no need to check for failure of save here because any exceptions are being propagated up anyway. Not ignored.
        }
        catch (JDataUserException ex)
        {
            // Wrapped so the checked exception propagates unchecked out through the dialog's Save
            // handler.
            throw new RuntimeException("Failed to save pt_web_image.", ex);
        }
    }
    
    private void saveNewWebImage() throws JDataUserException
    {
        ProductTypeWebImageDAO dao = new ProductTypeWebImageDAO();
        dao.setImageTypeId(2);
        dao.setImageUrl(imageURL);
        dao.setProductTypeId(productType.getNsuk());
        dao.save();
    }

    private void deleteUnSelectedImage()
    {
        getProductTypeWebImageDAO();
        if (productTypeWebImageDAO == null)
            return;
        deleteWebImageHandler();
    }
    
    private void getProductTypeWebImageDAO()
    {
        try
        {
            productTypeWebImageDAO = ProductTypeWebImageDAO.findByImageURL(productType, imageURL);
        }
        catch (JDataNotFoundException ex)
        {
            // Not found is the normal case for an image with no record, so it is stored as null
            // instead of being thrown.
            productTypeWebImageDAO = null;
        }
    }

    private void deleteWebImageHandler()
    {
        try
        {
            deleteWebImage(); // there should be no need for a check on save success here. Propagate it if necessary.
        }
        catch (JDataUserException ex)
        {
            throw new RuntimeException("Failed to delete pt_web_image.", ex);
        }
    }

    private void deleteWebImage() throws JDataUserException
    {
        productTypeWebImageDAO.setDeleted();
        productTypeWebImageDAO.save();    
    }
}
