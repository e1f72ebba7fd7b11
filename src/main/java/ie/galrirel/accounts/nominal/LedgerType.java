package ie.galrirel.accounts.nominal;

/**
 * The ledgers by number: 0 nominal, 1 sales, 2 purchases.
 */
public class LedgerType
{
	public static final int NOMINAL = 0;
	public static final int SALES = 1;
	public static final int PURCHASE = 2;
	public static final int UNKNOWN = -1;

	private LedgerType()
	{
	}

	/** The ledger number of a ledger name or code ("Nominal"/"N", "Sales"/"S", "Purchase"/"P"). */
	public static int getLedgerTypeFromString(String ledger)
	{
		// A null or blank ledger is UNKNOWN.
		if (ledger == null || ledger.trim().length() == 0)
			return UNKNOWN;
		// Only the first letter counts, in either case, so "purchases", "P" and "p" all give
		// PURCHASE.
		switch (Character.toUpperCase(ledger.trim().charAt(0)))
		{
			case 'N':
				return NOMINAL;
			case 'S':
				return SALES;
			case 'P':
				return PURCHASE;
			default:
				return UNKNOWN;
		}
	}
}
