package ie.galrirel.accounts.nominal;

import ie.galrirel.common.Period;

import java.util.Date;

/**
 * The control information of the nominal ledger: its current period and year start (from
 * Nparams) and the reserved accounts the other ledgers post to (from ReservedAccount).
 */
public class NominalControl
{
	private NominalControl()
	{
	}

	public static Period getCurrentPeriod()
	{
		// Read from the kept Nparams row, so a changed current period shows only after
		// Nparams.clearNparams.
		return Nparams.getMyCurrentPeriod();
	}

	/** The nominal period a date is posted in. */
	public static Period getPeriodForDate(Date date)
	{
		// With a single open period this is always the current period. Otherwise it is never
		// earlier than the current period.
		return Nparams.getPeriodForDate(date);
	}

	/** The first period of the current financial year. */
	public static Period BeginningOfYearPeriodPP()
	{
		// When boy_period is empty, this is derived from the current period through
		// PeriodMap.getBOY.
		return Nparams.getMyBoyPeriod();
	}

	/** The prefix of the codes of the cash nominal accounts. */
	public static String CashPrefix()
	{
		String prefix = Nparams.getMyNparams().getCashPrefix();
		// A missing prefix is returned as the empty string, never as null.
		return prefix == null ? "" : prefix;
	}

	public static String DebtorsReservedAccount()
	{
		// Each method reads one fixed key of ReservedAccount.
		return ReservedAccount.getReservedAccount("debtors");
	}

	public static String VatReservedAccount()
	{
		return ReservedAccount.getReservedAccount("vat");
	}

	public static String ProfitLossOnExchangeReservedAccount()
	{
		return ReservedAccount.getReservedAccount("pl_exchange");
	}

	public static String DiscountReceivedReservedAccount()
	{
		return ReservedAccount.getReservedAccount("disc_received");
	}

	public static String DiscountAllowedReservedAccount()
	{
		return ReservedAccount.getReservedAccount("disc_allowed");
	}

	public static String DefaultStockReservedAccount()
	{
		return ReservedAccount.getReservedAccount("default_stock");
	}

	public static String DefaultSalesReservedAccount()
	{
		return ReservedAccount.getReservedAccount("default_sales");
	}

	public static String DefaultPurchaseReservedAccount()
	{
		return ReservedAccount.getReservedAccount("default_purchase");
	}

	public static String OpeningStockReservedAccount()
	{
		return ReservedAccount.getReservedAccount("opening_stock");
	}

	public static String ClosingStockReservedAccount()
	{
		return ReservedAccount.getReservedAccount("closing_stock");
	}

	public static String AccrualsReservedAccount()
	{
		return ReservedAccount.getReservedAccount("accruals");
	}
}
