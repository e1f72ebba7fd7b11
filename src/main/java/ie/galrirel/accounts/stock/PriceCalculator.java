package ie.galrirel.accounts.stock;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Keeps a cost price, a sell price and a vat rate consistent: the sell price ex and inc vat, the
 * vat, the margin (sell ex vat less cost) and the markup (margin as a percentage of cost).
 * Setting the cost keeps the sell price; setting the sell price inc vat keeps the cost; setting
 * the vat rate keeps the sell price ex vat.
 */
public class PriceCalculator
{
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private BigDecimal vatRate;
	private BigDecimal costPrice = BigDecimal.ZERO;
	private BigDecimal sellPriceExVat = BigDecimal.ZERO;

	/** A calculator at the vat rate (a percentage), with no cost or price yet. */
	public PriceCalculator(Double vatRate)
	{
		// Built from the Double's text, so 13.1 stays 13.1 rather than its binary expansion.
		this.vatRate = vatRate == null ? BigDecimal.ZERO : new BigDecimal(vatRate.toString());
	}

	public void setVatRate(BigDecimal rate)
	{
		vatRate = rate == null ? BigDecimal.ZERO : rate;
	}

	public void setCostPrice(BigDecimal cost)
	{
		costPrice = cost == null ? BigDecimal.ZERO : cost;
	}

	/** Sets the price inc vat; the price ex vat is worked back from it at the vat rate. */
	public void setSellPriceIncVat(BigDecimal incVat)
	{
		BigDecimal inc = incVat == null ? BigDecimal.ZERO : incVat;
		// ex = inc x 100 / (100 + rate), to 4 places, half up. At 23%, 123.00 inc gives 100.0000
		// ex. A rate of -100 divides by zero.
		sellPriceExVat = inc.multiply(HUNDRED).divide(HUNDRED.add(vatRate), 4, RoundingMode.HALF_UP);
	}

	public BigDecimal getCostPrice()
	{
		return costPrice;
	}

	public BigDecimal getSellPriceExVat()
	{
		return sellPriceExVat;
	}

	/** The vat on the price ex vat. */
	public BigDecimal getVat()
	{
		// At 23%: 100.0000 x 23 / 100 = 23.0000.
		return sellPriceExVat.multiply(vatRate).divide(HUNDRED, 4, RoundingMode.HALF_UP);
	}

	public BigDecimal getSellPriceIncVat()
	{
		// Worked forward from the rounded price ex vat, so it can differ in the 4th place from the
		// value given to setSellPriceIncVat.
		return sellPriceExVat.add(getVat());
	}

	/** Sell price ex vat less cost. */
	public BigDecimal getMargin()
	{
		return sellPriceExVat.subtract(costPrice);
	}

	/** The margin as a percentage of cost; 0 when there is no cost. */
	public BigDecimal getMarkupPercentage()
	{
		if (costPrice.signum() == 0)
			return BigDecimal.ZERO;
		// Cost 80 and sell 100 ex vat give a margin of 20 and a markup of 20 x 100 / 80 = 25.0000.
		return getMargin().multiply(HUNDRED).divide(costPrice, 4, RoundingMode.HALF_UP);
	}
}
