package ie.galrirel.accounts.common;

import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;

/**
 * The web price of a product type (its price in the price list "WEBPRICE"): the cost, the web
 * selling price without and with VAT (at the product's VAT rate), and the margin on it. The
 * selling prices can be typed in; saveWebPriceSellPrice writes the new price to the list.
 */
public class PanelWebPriceListItem extends PriceFields
{
	private ProductType productType = null;

	private BigDecimal shownIncVat = null;

	public PanelWebPriceListItem()
	{
		addField("Cost", KIND_COST, PriceItem::getCostPrice, null);
		addField("Web Price ex VAT", KIND_OTHER, PriceItem::getSellPriceExVat, (p, v) -> p.setSellPriceExVat(v));
		addField("Web Price inc VAT", KIND_OTHER, PriceItem::getSellPriceIncVat, (p, v) -> p.setSellPriceIncVat(v));
		addField("Margin", KIND_MARGIN, PriceItem::getMargin, null);
		addField("Margin %", KIND_MARGIN, PriceItem::getMarginPercentage, null);
		// The margin rows start hidden.
		setMarginVisible(false);
	}

	/**
	 * Whether the product type has a price in the web price list.
	 */
	public boolean isProductTypeOnWebPriceList(ProductType pt)
	{
		return pt != null && pt.getWebProductSellPrice() != null;
	}

	/**
	 * Shows the product type's web price.
	 */
	public void setProductType(ProductType pt)
	{
		productType = pt;
		PriceItem web = new PriceItem();
		// pt must not be null.
		web.setCostPrice(pt.getCurrCostPrice());
		web.setVatRate(pt.getMyProduct().getMyVat());
		BigDecimal price = pt.getWebProductSellPrice();
		// A product type with no web price shows zero; isProductTypeOnWebPriceList tells the two
		// apart.
		web.setSellPriceExVat(price == null ? BigDecimal.ZERO : price);
		web.setTotals();
		setPriceItem(web, true);
		// Taken after setTotals; isSellPriceIncVatChanged compares against this shown value.
		shownIncVat = web.getSellPriceIncVat();
	}

	/**
	 * Whether the web price inc VAT was changed since the product type was shown.
	 */
	public boolean isSellPriceIncVatChanged()
	{
		// compareTo ignores scale, so 10.0 and 10.00 count as unchanged.
		return item != null && shownIncVat != null && item.getSellPriceIncVat().compareTo(shownIncVat) != 0;
	}

	/**
	 * Writes the web price (ex VAT) to the price list.
	 */
	public void saveWebPriceSellPrice()
	{
		if (productType == null || item == null)
		{
			return;
		}
		// Stored ex VAT at 4 places, half up: 12.34567 becomes 12.3457.
		productType.setWebProductSellPrice(item.getSellPriceExVat().setScale(4, BigDecimal.ROUND_HALF_UP));
		// The saved price becomes the new baseline, so isSellPriceIncVatChanged is false right
		// after saving.
		shownIncVat = item.getSellPriceIncVat();
	}
}
