package ie.galrirel.accounts.sales.report.beans;

import java.math.BigDecimal;

/**
 * The margin figures of the margin reports: margin = turnover - cost, margin percentage =
 * margin / turnover * 100, mark-up percentage = margin / cost * 100 (zero when dividing by zero).
 */
final class MarginCalc
{
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private MarginCalc()
	{
	}

	static BigDecimal nz(BigDecimal value)
	{
		return value == null ? BigDecimal.ZERO : value;
	}

	static BigDecimal margin(BigDecimal turnover, BigDecimal cost)
	{
		// Rounded to two places, half up; a null turnover or cost counts as zero.
		return nz(turnover).subtract(nz(cost)).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	static BigDecimal percentage(BigDecimal part, BigDecimal whole)
	{
		// A zero or null whole gives 0.00 instead of a division by zero.
		if (whole == null || whole.signum() == 0)
		{
			return BigDecimal.ZERO.setScale(2);
		}
		// Part 50 and whole 150 give 5000 / 150 = 33.33.
		return nz(part).multiply(HUNDRED).divide(whole, 2, BigDecimal.ROUND_HALF_UP);
	}
}
