package ie.galrirel.accounts.sales;

import ie.galrirel.common.Period;

/**
 * Static look-ups of the sales ledger parameters (table dparams), for reports and other modules.
 */
public class DparamsDB
{
	/**
	 * Only static look-ups here; no instances.
	 */
	private DparamsDB()
	{
	}

	/**
	 * The current sales period.
	 */
	public static Period getCurrentPeriod()
	{
		// Each method hands off to Dparams, which goes through findbyPK on every call.
		return Dparams.getCurrentPeriod();
	}

	/**
	 * The current sales period.
	 */
	public static Period current()
	{
		return Dparams.getCurrentPeriod();
	}

	/**
	 * The current sales period as "yyyy-MM".
	 */
	public static String currentPeriod()
	{
		return Dparams.getCurrentPeriod().toString();
	}

	/**
	 * The first period of the financial year as "yyyy-MM".
	 */
	public static String BOYPeriod()
	{
		return Dparams.loadBOYPeriod().toString();
	}

	/**
	 * Takes the next lodgement number.
	 */
	public static int getNextLodgement()
	{
		return Dparams.getNextLodgement();
	}
}
