package ie.galrirel.accounts.nominal;

/**
 * The transaction table of each ledger.
 */
public class LedgerTable
{
	private LedgerTable()
	{
	}

	/** The table of a ledger name or code: nltrans (nominal), pledger (purchases), else sledger. */
	public static String getLedgerTable(String ledger)
	{
		// Only the first letter decides. An unknown, null or blank ledger falls to sledger.
		switch (LedgerType.getLedgerTypeFromString(ledger))
		{
			case LedgerType.NOMINAL:
				return "nltrans";
			case LedgerType.PURCHASE:
				return "pledger";
			default:
				return "sledger";
		}
	}
}
