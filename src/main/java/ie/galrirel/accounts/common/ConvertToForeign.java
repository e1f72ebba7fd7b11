package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Converts a home currency amount to a foreign currency: the amount multiplied by the rate (units
 * of the foreign currency per unit of home currency), to 4 decimal places.
 */
public class ConvertToForeign
{
	private final BigDecimal rate;

	private final BigDecimal converted;

	/**
	 * Converts at the given rate; a null or zero rate means the currency's current rate.
	 */
	public ConvertToForeign(BigDecimal value, String currency, BigDecimal agreedRate)
	{
		if (agreedRate == null || agreedRate.compareTo(Helper.ZERO) == 0)
		{
			// A null date asks for the current rate.
			agreedRate = ForeignExchange.getRateFromHomeCurrency(currency, (Date)null);
		}
		rate = agreedRate;
		// E.g. 100 at a rate of 1.1734 gives 117.3400; a null amount gives null while the rate is
		// still kept.
		converted = value == null ? null : value.multiply(rate).setScale(4, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getConverted()
	{
		return converted;
	}

	public BigDecimal getRate()
	{
		return rate;
	}
}
