package ie.torletec.webproduct.mvc.webdetail;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.mvc.webdetail.factory.WebDetailBean;

/**
 *
 * This class is responsible for the persistence of a WebDetailBean back into
 * The database. The flow control is.
 *
 * Attempt to initialize a ProductTypeWebDetailDAO by using the productType NSUK number

 * If a JDataNotFoundException is thrown then a new ProductTypeWebDetailDAO
 * will be created.
 *
 * The bean attributes are mapped to the DAO
 *
 * The DAO is then saved out.
 *
 *
 */
public class SaveWebDetailBean
{
    private WebDetailBean bean;
    private ProductTypeWebDetailDAO dao;

    public SaveWebDetailBean(WebDetailBean bean)
    {
        this.bean = bean;
    }

    /**
     * Loads or creates the DAO, copies the bean values into it and saves it.
     * @throws JDataUserException if the save fails
     */
    public void saveBean() throws JDataUserException
    {
        // Loading must come first: the DAO field is null until this call assigns an existing or
        // new record.
        loadProductTypeWebDetailDAO();
        assignBeanValuesToDAO();
        // The same save call serves both found and new DAOs.
        dao.save();
    }

    /**
     *
     * findByProductType throws a JDataNotFoundException
     */
    private void loadProductTypeWebDetailDAO()
    {
        try
        {
            // Assumes the bean has a product type; a null product type would fail here before the
            // null check further down.
            dao = ProductTypeWebDetailDAO.findByProductType(bean.getProductType().getNsuk());
        }
        catch (JDataNotFoundException ex)
        {
            // There is no item persistent so create a new one.
            dao = new ProductTypeWebDetailDAO();
        }

    }

    /**
     * Assign the bean values to the dao; related entities are only
     * assigned when present.
     */
    private void assignBeanValuesToDAO()
    {
        // Optional references are copied only when present, so an existing DAO keeps its stored
        // ids for absent ones.
        if (bean.getBrand() != null)
        {
            dao.setBrandId(bean.getBrand().getId());
        }
        // Plain fields are always copied, including null values.
        dao.setDescriptionLong(bean.getLongDescription());
        dao.setLiveOnWeb(bean.getLiveCurrently());
        // A price list not yet persisted has no usable key, so it is skipped as well as a null
        // one.
        if (bean.getPriceList() != null && bean.getPriceList().isPersistent())
        {
            dao.setPricelistId(bean.getPriceList().getNsuk());
        }
        dao.setProductTitle(bean.getTitle());
        if (bean.getProductType() != null)
        {
            dao.setProductTypeId(bean.getProductType().getNsuk());
        }
        if (bean.getProductTypeListing() != null)
        {
            dao.setPtListingId(bean.getProductTypeListing().getId());
        }
        if (bean.getTransportType() != null)
        {
            dao.setPtTransportId(bean.getTransportType().getId());
        }


    }
}
