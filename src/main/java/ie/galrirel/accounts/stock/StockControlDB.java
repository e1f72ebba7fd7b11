package ie.galrirel.accounts.stock;

import ie.galrirel.accounts.sales.DparamsDB;
import ie.galrirel.common.Period;

/**
 * Period arithmetic for the stock control screens and reports.
 */
public class StockControlDB
{
	private StockControlDB()
	{
	}

	/**
	 * The period before the current sales period, as "yyyy-MM": the period whose closing stock is
	 * the current period's opening stock.
	 */
	public static String previousPeriod()
	{
		// Depends on the current sales period read through DparamsDB, one month back.
		return DparamsDB.getCurrentPeriod().subtractMonths(1).toString();
	}

	/**
	 * The period after the given one ("yyyy-MM" or any form Period reads), as "yyyy-MM".
	 */
	public static String NextPeriod(String period)
	{
		// period must not be null; it is trimmed before parsing.
		return new Period(period.trim()).nextperiod().toString();
	}
}
