package ie.torletec.hire;

import ie.galrirel.JData.Helper;

/** Reference rows the hire tests share, added where the test database lacks them. */
public class HireTestData
{
	/**
	 * The usual policy NORMAL (weekdays, at most 5 days a week, a week is 5 days, invoiced
	 * weekly), VAT code 1 and the STANDARD price list; true when VAT code 1 was added.
	 */
	public static boolean policyVatAndPriceList()
	{
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)"
			+ " select 'NORMAL', 'N', 'N', 'N', 5, 1, 5, 5, 8, 40 where not exists (select 1 from policy where nam = 'NORMAL')");
		boolean vatAdded = Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N') on conflict (cod) do nothing") > 0;
		standardPriceList();
		return vatAdded;
	}

	/** The STANDARD price list. */
	public static void standardPriceList()
	{
		Helper.executeUpdate("insert into pricelist (cod, description, type_id, discountable)"
			+ " select 'STANDARD', 'Standard', 0, 1 where not exists (select 1 from pricelist where cod = 'STANDARD')");
	}
}
