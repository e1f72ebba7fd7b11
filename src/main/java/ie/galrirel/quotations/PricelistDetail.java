package ie.galrirel.quotations;

/**
 * A price list item as the price list detail editor hands it back: the product or product type
 * it is for (0 when not chosen) and its sell price ex vat.
 */
public class PricelistDetail
{
	/**
	 * For a new item the editor fills only one of these two and leaves the other 0.
	 */
	private int productNsuk = 0;
	private int productTypeNsuk = 0;
	/**
	 * Kept as the editor parsed it: never negative, and not rounded here.
	 */
	private double sellPriceExVat = 0;

	public int getProductNsuk()
	{
		return productNsuk;
	}

	public void setProductNsuk(int productNsuk)
	{
		this.productNsuk = productNsuk;
	}

	public int getProductTypeNsuk()
	{
		return productTypeNsuk;
	}

	public void setProductTypeNsuk(int productTypeNsuk)
	{
		this.productTypeNsuk = productTypeNsuk;
	}

	public double getSellPriceExVat()
	{
		return sellPriceExVat;
	}

	public void setSellPriceExVat(double sellPriceExVat)
	{
		this.sellPriceExVat = sellPriceExVat;
	}
}
