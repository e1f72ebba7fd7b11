/*
 * Holds the SEO details record for one product type and notifies observers once it is loaded.
 * setProductType finds the stored record by the product type's id, or starts a blank one tied to
 * it, and then notifies. Observers read that instance, write into it and call saveSeoDetails and
 * saveSeoKeywords; the latter passes the record to HandleSeoKeywords.
 */
package ie.torletec.webproduct.mvc.seo;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeSeoDetailsDAO;

import java.util.Observable;

public class WebProductSEOModel extends Observable {

    private ProductType productType;
    private ProductTypeSeoDetailsDAO seoDao;

    public void setProductType(ProductType productType) {
        this.productType = productType;
        loadSeoPanes();

    }

    public ProductTypeSeoDetailsDAO getProductTypeSeoDetailsDAO() {
        return seoDao;
    }

    private void loadSeoPanes() {
        loadSeoDao();

        fireUpdateEvent();
    }

    private void loadSeoDao() {
        try {
            seoDao = ProductTypeSeoDetailsDAO.findByProductTypeId(productType.getNsuk());
        } catch (JDataNotFoundException ex) {
            seoDao = new ProductTypeSeoDetailsDAO();
            seoDao.setProductTypeId(productType.getNsuk());
        }
    }

    private void fireUpdateEvent() {
        setChanged();
        notifyObservers();
    }

    /**
     * Checked save failures are rethrown unchecked so focus handlers can call this directly.
     */
    public void saveSeoDetails() {
        try {
            seoDao.save();
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to save seo details.");
        }
    }

    public void saveSeoKeywords() {
        try {
            HandleSeoKeywords.saveSEOKeywords(seoDao);
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to save seo keywords", ex);
        }

    }
}
