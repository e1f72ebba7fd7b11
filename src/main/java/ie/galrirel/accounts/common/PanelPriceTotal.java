package ie.galrirel.accounts.common;

/**
 * The totals of a line's PriceItem (the unit values times the quantity and dimensions): cost,
 * list price, discount, selling price without and with VAT, VAT and margin. The total cost and
 * the total selling prices can be typed in, the unit values following from them.
 */
public class PanelPriceTotal extends PriceFields
{
	public PanelPriceTotal()
	{
		// Rows appear in the order added. Total list, VAT and margin have no setter, so they are
		// always read-only.
		addField("Total Cost", KIND_COST, PriceItem::getTotalCostPrice, PriceItem::setTotalCostPrice);
		addField("Total List", KIND_OTHER, PriceItem::getTotalListPrice, null);
		addField("Total Discount", KIND_DISCOUNT, PriceItem::getTotalDiscount, PriceItem::setTotalDiscount);
		addField("Total ex VAT", KIND_OTHER, PriceItem::getTotalSellPriceExVat, (p, v) -> p.setTotalSellPriceExVat(v));
		addField("Total VAT", KIND_OTHER, PriceItem::getTotalVatValue, null);
		addField("Total inc VAT", KIND_OTHER, PriceItem::getTotalSellPriceIncVat, (p, v) -> p.setTotalSellPriceIncVat(v));
		addField("Total Margin", KIND_MARGIN, PriceItem::getTotalMargin, null);
	}
}
