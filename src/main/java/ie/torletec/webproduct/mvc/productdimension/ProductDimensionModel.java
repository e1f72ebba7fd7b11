/*
 * Holds the dimension record for one product type and notifies observers when it is replaced.
 * setProductType loads the stored record, or a new one tied to the product type's id when none
 * exists, and then notifies. Observers fetch that same instance, fill it and call
 * saveProductTypeDimensions, which needs setProductType to have run first.
 */
package ie.torletec.webproduct.mvc.productdimension;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeDimensionDAO;

import java.util.Observable;

public class ProductDimensionModel extends Observable {

    private ProductType productType;
    private ProductTypeDimensionDAO dimensionDao;


    public void setProductType(ProductType productType) {
        this.productType = productType;
        loadProductDimensions();
        fireUpdateEvent();
    }

    private void loadProductDimensions() {
        try {
            dimensionDao = ProductTypeDimensionDAO.findByProductType(productType.getNsuk());
        } catch (JDataNotFoundException ex) {
            dimensionDao = new ProductTypeDimensionDAO();
            dimensionDao.setProductTypeId(productType.getNsuk());
        }
    }


    public ProductTypeDimensionDAO getProductTypeDimensionDAO() {
        return dimensionDao;
    }

    private void fireUpdateEvent() {
        setChanged();
        notifyObservers();
    }

    void saveProductTypeDimensions() {
        try {
            dimensionDao.save();
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to save product type dimensions", ex);
        }
    }
    
}
