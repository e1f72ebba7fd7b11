/*
 * Builds one WebDetailBean per ProductType, in list order, entirely during construction. For each
 * product type it looks up the web detail record by the product type's nsuk. When the record
 * exists, the bean takes its title, description and live flag, plus the brand, price list,
 * transport type and listing fetched by the ids the record holds. When the record is missing, the
 * bean carries only the product type and is marked not live. The dao and bean fields are per-item
 * scratch state, so lookup, assignment and adding must run in that order.
 */
package ie.torletec.webproduct.mvc.webdetail.factory;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.list.WrappedList;
import ie.torletec.dao.BrandDAO;
import ie.torletec.dao.ProductTypeListingDAO;
import ie.torletec.dao.ProductTypeTransportDAO;
import ie.torletec.dao.ProductTypeWebDetailDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class WebDetailBeanListFactory
{

	private List<ProductType> productTypeList;
	private List<WebDetailBean> webDetailBeanList = new ArrayList<WebDetailBean>();
	private ProductTypeWebDetailDAO dao;
	private WebDetailBean bean;

	public WebDetailBeanListFactory(List<ProductType> productTypeList) {
		this.productTypeList = productTypeList;

		createListOfBeans();
	}

	private void createListOfBeans() {
		for (ProductType pt : productTypeList) {
			populateWebDetailBean(pt);
		}
	}

	private void populateWebDetailBean(ProductType pt) {
		handleFindProductTypeWebDetailDAO(pt);
		assignValuesToBean(pt);
		// assignValuesToBean has just replaced bean with a new instance, so each list element is a
		// distinct object.
		webDetailBeanList.add(bean);	
	}

	private void handleFindProductTypeWebDetailDAO(ProductType pt) {
		try {
			dao = ProductTypeWebDetailDAO.findByProductType(pt.getNsuk());
		} catch (JDataNotFoundException ex) {
			// Resetting to null matters because otherwise the previous product type's record would
			// stay in dao and be applied to this product type.
			dao = null;
		}
	}

	private void assignValuesToBean(ProductType pt) {
		bean = new WebDetailBean();

		if (dao != null) {
			assignValidBeanValues(pt);
		} else {
			// Title and long description stay as empty strings, so the bean's long description
			// falls back to the product type's description, and its lookup fields stay null.
			bean.setProductType(pt);
			bean.setLiveCurrently(false);
		}
	}

	private void assignValidBeanValues(ProductType pt) {
		bean.setProductType(pt);
		bean.setTitle(dao.getProductTitle());
		bean.setLongDescription(dao.getDescriptionLong());
		// Always zero here; the bean's getter computes the displayed price from the product type
		// anyway.
		bean.setSellPrice(getSellPrice());
		bean.setLiveCurrently(dao.isLiveOnWeb());
		bean.setBrand(getBrandDAO());
		bean.setPriceList(getPriceListDAO());
		bean.setTransportType(getProductTypeTransportDAO());
		bean.setProductTypeListing(getProductTypeListingDAO());
	}

	/**
	 * Each of these lookups returns null when no row matches the stored id, leaving that bean
	 * field empty.
	 */
	private BrandDAO getBrandDAO()
    {
        BrandDAO brandDAO = null;
        try {
        	brandDAO = BrandDAO.findbyPK(dao.getBrandId());
        } catch (JDataNotFoundException e) {}
        
        return brandDAO;
    }

	private PriceList getPriceListDAO()
    {
        PriceList priceList = null;
        try {
        	priceList = PriceList.findbyPK(dao.getPricelistId());
        } catch (JDataNotFoundException e) {}
        
        return priceList;
    }

	private ProductTypeTransportDAO getProductTypeTransportDAO()
    {
        ProductTypeTransportDAO productTypeTransportDAO = null;
        try {
        	productTypeTransportDAO = ProductTypeTransportDAO.findbyPK(dao.getPtTransportId());
        } catch (JDataNotFoundException e) {}
        
        return productTypeTransportDAO;
    }

	private ProductTypeListingDAO getProductTypeListingDAO()
    {
		ProductTypeListingDAO productTypeListingDAO = null;
        try {
        	productTypeListingDAO = ProductTypeListingDAO.findbyPK(dao.getPtListingId());
        } catch (JDataNotFoundException e) {}
        
        return productTypeListingDAO;
    }

	private BigDecimal getSellPrice()
    {
        return BigDecimal.ZERO;
    }

	/**
	 * Only meaningful after the constructor has filled the list.
	 */
	public WrappedList getWebDetailBeanList() {
		return new WrappedList(webDetailBeanList);
	}

}
