/*
 * A row object holding a ProductType plus its web listing fields, exposed as bean properties.
 * Several getters derive their result instead of returning the stored field. longDescription falls
 * back to the product type's description when empty, and a null priceList yields a new PriceList.
 * Sell price is computed from the product type for the current price list's code, so changing the
 * price list changes the price shown.
 */
package ie.torletec.webproduct.mvc.webdetail.factory;

import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.BrandDAO;
import ie.torletec.dao.ProductTypeListingDAO;
import ie.torletec.dao.ProductTypeTransportDAO;

import java.math.BigDecimal;

public class WebDetailBean
{
    /**
     * Needed by getLongDescription, getSellPrice's pricing path and toString.
     */
    private ProductType productType;
    private String title = new String();
    private String longDescription = new String();
    private BrandDAO brand;
    private PriceList priceList = new PriceList();
    private BigDecimal sellPrice = BigDecimal.ZERO;
    private ProductTypeListingDAO productTypeListing;
    private ProductTypeTransportDAO transportType;
    private boolean currentlyLive;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getLongDescription()
    {
        // The default empty string makes this fall back to the product type description. This
        // requires productType to be set and longDescription to be non-null.
        if (longDescription.isEmpty())
            return productType.getDescription();

        return longDescription;
    }

    public void setLongDescription(String longDescription)
    {
        this.longDescription = longDescription;
    }

    public BrandDAO getBrand()
    {
        return brand;
    }

    public void setBrand(BrandDAO brand)
    {
        this.brand = brand;
    }

    public PriceList getPriceList()
    {
        // WebDetailBeanListFactory stores null here when the price list lookup fails, so a fresh
        // PriceList is returned instead. That instance is not kept, so each call builds a new one.
        if (priceList == null)
            return new PriceList();

        return priceList;
    }

    public void setPriceList(PriceList priceList)
    {
        this.priceList = priceList;
    }

    public BigDecimal getSellPrice()
    {
        // Returns zero when no product type is set. Otherwise the price is taken from the product
        // type, keyed on the price list code obtained through getPriceList, so a null list still
        // yields a code.
        if (productType == null)
            return BigDecimal.ZERO;

        return productType.getProductSellPriceForPriceList(getPriceList().getCod());
    }

    public void setSellPrice(BigDecimal sellPrice)
    {
        this.sellPrice = sellPrice;
    }

    public ProductTypeListingDAO getProductTypeListing()
    {
        return productTypeListing;
    }

    public void setProductTypeListing(ProductTypeListingDAO productTypeListing)
    {
        this.productTypeListing = productTypeListing;
    }

    public ProductTypeTransportDAO getTransportType()
    {
        return transportType;
    }

    public void setTransportType(ProductTypeTransportDAO transportType)
    {
        this.transportType = transportType;
    }

    /**
     * This pair forms the property name liveCurrently, which is the name the table factory's
     * column map uses, not the field name.
     */
    public boolean getLiveCurrently()
    {
        return currentlyLive;
    }

    public void setLiveCurrently(boolean currentlyLive)
    {
        this.currentlyLive = currentlyLive;
    }

    public ProductType getProductType()
    {
        return productType;
    }

    public void setProductType(ProductType productType)
    {
        this.productType = productType;
    }
    
    /**
     * Reads productType, brand, priceList, productTypeListing and transportType without null
     * checks. Beans built without a web detail record keep most of these null, and for them this
     * throws NullPointerException.
     */
    public String toString() {
    	StringBuilder beanString = new StringBuilder("WebDetailBean\n-------------\n\n");
    	
    	beanString.append("ProductType : " + getProductType().getPlu() + "\n");
    	beanString.append("Title : " + getTitle()+ "\n");
    	beanString.append("Description long : " + getLongDescription()+ "\n");
    	beanString.append("Brand : " + brand.getName() + "\n");
    	beanString.append("PriceList : " + priceList.getCod() + "\n");
    	beanString.append("Product Listing : " + productTypeListing.getDescription() + "\n");
    	beanString.append("Transport Type : " + transportType.getDescription() + "\n");
    	beanString.append("Live Currently : " + currentlyLive + "\n");
    	
    	return beanString.toString();
    }
}
