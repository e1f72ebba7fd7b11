package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.purchases.Supplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The creditors control accounts: the reserved "creditors" account and its sibling accounts under
 * the same parent, one per currency. A supplier posts to its own credit control account, or to
 * the control account of its currency.
 */
public class CreditControlAccount
{
	/**
	 * Built on first use. The reserved creditors account is always at index 0.
	 */
	private static List<Nominal> controlAccounts = null;

	private CreditControlAccount()
	{
	}

	/** Forgets the loaded accounts, e.g. after an account was added under the creditors parent. */
	public static synchronized void reInitialise()
	{
		controlAccounts = null;
	}

	private static synchronized List<Nominal> getControlAccounts()
	{
		// Built once under the class lock. reInitialise sets it back to null so the next call
		// rebuilds it.
		if (controlAccounts == null)
		{
			List<Nominal> list = new ArrayList<Nominal>();
			Nominal creditors = Nominal.findbyPK(ReservedAccount.getReservedAccount("creditors"));
			// Added first so that getCreditorsControl() can simply take index 0.
			list.add(creditors);
			// Without a parent the list holds only the reserved account.
			if (creditors.getParent() != null)
			{
				Iterator it = Nominal.getSubsidiaries(creditors.getParent());
				while (it.hasNext())
				{
					Nominal n = (Nominal) it.next();
					// Only accounts with no subsidiaries are taken. The reserved account is
					// skipped here so it is listed once.
					if (n.getLeafs() == 0 && !n.getCod().trim().equals(creditors.getCod().trim()))
						list.add(n);
				}
			}
			controlAccounts = list;
		}
		return controlAccounts;
	}

	/** The reserved creditors control account (home currency). */
	public static Nominal getCreditorsControl()
	{
		return getControlAccounts().get(0);
	}

	/** The creditors control account kept in a currency; the reserved one when none is. */
	public static Nominal getCreditorsControl(String currency)
	{
		if (currency != null)
		{
			for (Nominal n : getControlAccounts())
			{
				// Currencies match ignoring case and padding. The first match wins, and the
				// reserved account is tried first.
				if (n.getCurrencyId() != null && n.getCurrencyId().trim().equalsIgnoreCase(currency.trim()))
					return n;
			}
		}
		return getCreditorsControl();
	}

	/**
	 * The nominal code a supplier's invoices and payments post to: the supplier's credit control
	 * account when set, else the control account of its currency.
	 */
	public static String getCreditorsControlForSupplier(String supplierCode)
	{
		try
		{
			Supplier supplier = Supplier.findbyPK(supplierCode);
			String code = supplier.getCreditControl();
			// A blank credit control code is treated as unset.
			if (code != null && code.trim().length() > 0)
				return code.trim();
			String currency = supplier.getCurrency();
			// A supplier with no currency uses the home currency's control account.
			if (currency == null || currency.trim().length() == 0)
				currency = SystemConfiguration.getHomeCurrency();
			return getCreditorsControl(currency).getCod().trim();
		}
		catch (JDataNotFoundException e)
		{
			// An unknown supplier posts to the reserved creditors account.
			return getCreditorsControl().getCod().trim();
		}
	}
}
