package ie.torletec.hire;

import ie.galrirel.JData.Helper;

/** Reference rows the hire tests share, added where the test database lacks them. */
public class HireTestData
{
	/**
	 * The usual policy NORMAL (weekdays, at most 5 days a week, a week is 5 days, invoiced
	 * weekly) and VAT code 1 (the STANDARD price list ships with the schema); true when VAT code 1
	 * was added.
	 */
	public static boolean policyAndVat()
	{
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)"
			+ " select 'NORMAL', 'N', 'N', 'N', 5, 1, 5, 5, 8, 40 where not exists (select 1 from policy where nam = 'NORMAL')");
		boolean vatAdded = Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N') on conflict (cod) do nothing") > 0;
		return vatAdded;
	}
}
