package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Converts an amount of a foreign currency to the home currency: the amount divided by the rate
 * (units of the foreign currency per unit of home currency), to 4 decimal places.
 */
public class ConvertToHome
{
	private final BigDecimal rate;

	private final BigDecimal converted;

	/**
	 * Converts at the currency's rate on the date.
	 */
	public ConvertToHome(BigDecimal value, String currency, Date date)
	{
		// A null or zero rate for the date falls back to the current rate in the other
		// constructor.
		this(value, currency, ForeignExchange.getRateFromHomeCurrency(currency, date));
	}

	/**
	 * Converts at the given rate; a null or zero rate means the currency's current rate.
	 */
	public ConvertToHome(BigDecimal value, String currency, BigDecimal agreedRate)
	{
		if (agreedRate == null || agreedRate.compareTo(Helper.ZERO) == 0)
		{
			// Replacing a zero rate here also keeps the division below from failing on zero.
			agreedRate = ForeignExchange.getRateFromHomeCurrency(currency, null);
		}
		rate = agreedRate;
		// E.g. 117.34 at a rate of 1.1734 gives 100.0000, half-up at the fourth decimal place.
		converted = value == null ? null : value.divide(rate, 4, BigDecimal.ROUND_HALF_UP);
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
