package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;

import java.math.BigDecimal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the pricing detail XML for a <code>ProductTypeWebDetailDAO</code> object. The net price and vat amount are
 * based on the price list assigned to the web detail, the gross price and vat rate on the standard product type prices.
 */
class XMLProductTypePriceDetails extends AbstractXMLGenerator {

    PriceList priceList = new PriceList();
    ProductTypeWebDetailDAO dao;
    ProductType productType;
    PriceItem standardPriceItem = new PriceItem();//conatains standard price list prices as they exist in the product type object
    PriceItem webPriceListPriceItem = new PriceItem();//contains web price list pricing for the product type
    Product product = new Product();
    boolean deliveryItem = false;

    /**
     * Constructor.
     *
     */
    public XMLProductTypePriceDetails(Document document, Element rootNode, ProductTypeWebDetailDAO dao) {
        super(document, rootNode);
        this.dao = dao;
    }

    @Override
    public void populateXML() {
        // Must run before any tag is written, because every price tag below reads the PriceItems
        // that this call builds.
        getPricingDetails();
        addChildToElement(rootNode, "product_price_net", webPriceListPriceItem.getSellPriceExVatDisplay().toString());
		addChildToElement(rootNode, "product_price_gross", standardPriceItem.getSellPriceIncVatDisplay().toString());
		handleProductPriceSaleValue();
		addChildToElement(rootNode, "product_vat", getProductVat().toString());
		// The net price and vat amount come from the web price list, while the gross price and vat
		// rate come from the standard product type prices, so the gross tag is not always net plus
		// vat.
		addChildToElement(rootNode, "product_vat_rate", standardPriceItem.getVatRate().getRate().toPlainString());
    }

    private void getPricingDetails() {
        getPriceList();
        getProductAndProductType();
        getPriceItems();
    }

    private void getPriceList() {
        try {
            // When the assigned price list is not found, a blank PriceList is used so that lookups
            // against it can still run.
            priceList = PriceList.findbyPK(dao.getPricelistId());
        } catch (JDataNotFoundException ex) {
            priceList = new PriceList();
        }
    }

    private void getProductAndProductType() {
        productType = ProductType.findbyPK(dao.getProductTypeId());
        product = productType.getMyProduct();
    }

    /**
     * Creates the standard price list PriceItem object and the webPriceList PriceItem object.
     *
     */
    private void getPriceItems() {
        // Both PriceItems share the same cost price and vat code and differ only in the ex-vat
        // sell price that is supplied.
        standardPriceItem = getPriceItem(productType.getCurrCostPrice(), productType.getCurrSellPrice(), product.getVcode());
        BigDecimal productTypePriceListPrice = productType.getProductSellPriceForPriceList(priceList.getCod());
        webPriceListPriceItem = getPriceItem(productType.getCurrCostPrice(), productTypePriceListPrice, product.getVcode());
    }

    /**
     * Returns the sell vat amount for the product type price listed as part of the web price list.
     *
     * @return BigDecimal vat amount included in the sell price.
     */
    private BigDecimal getProductVat() {
        BigDecimal sellExVat = webPriceListPriceItem.getSellPriceExVatDisplay();
        BigDecimal sellIncVat = webPriceListPriceItem.getSellPriceIncVatDisplay();
        // The vat amount is taken from the displayed figures, for example 12.30 inc less 10.00 ex
        // gives 2.30, so it matches the tags that are written.
        return sellIncVat.subtract(sellExVat);
    }

    /**
     * Returns a Populated PriceItem object from the supplied parameters.
     *
     * @param costPrice BigDecimal
     * @param sellPriceExVat BigDecimal
     * @param vatCode short
     * @return PriceItem fully populated PriceItem object
     */
    private PriceItem getPriceItem(BigDecimal costPrice, BigDecimal sellPriceExVat, short vatCode) {
        PriceItem thisPrice = new PriceItem();
        thisPrice.setCostPrice(costPrice);
        thisPrice.setSellPriceExVat(sellPriceExVat);
        thisPrice.setVatRate(vatCode);
        return thisPrice;
    }

    boolean isDeliveryItem() {
        return deliveryItem;
    }

    void setDeliveryItem(boolean deliveryItem) {
        this.deliveryItem = deliveryItem;
    }

    /**
     * Delivery items show their web price list price as the sale price. Every other item shows the
     * standard inc-vat price.
     */
    void handleProductPriceSaleValue() {
        if (isDeliveryItem()) {
            addChildToElement(rootNode, "product_price_sale", webPriceListPriceItem.getSellPriceIncVatDisplay().toString());
        } else {
            addChildToElement(rootNode, "product_price_sale", standardPriceItem.getSellPriceIncVatDisplay().toString());
        }
    }
}
