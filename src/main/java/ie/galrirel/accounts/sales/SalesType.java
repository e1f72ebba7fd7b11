package ie.galrirel.accounts.sales;

/**
 * The kinds of sales ledger transaction (column sledger.typ, table trans). Numbers below 10 are
 * debits on the customer's account, numbers above 10 credits.
 */
public enum SalesType
{
	/**
	 * These numbers must match sledger.typ. No type uses 10, which is the dividing line between
	 * debits and credits, so tests such as typ > 10 rely on it.
	 */
	INVOICE(2, "Invoice"),
	REFUND(3, "Refund"),
	DEBIT_JOURNAL(4, "Debit Journal"),
	DEBIT_ADJUSTMENT(5, "Debit Adj"),
	BOUNCED_CHEQUE(6, "Bounced Cheque"),
	CASH_DEBIT_ADJUSTMENT(7, "Cash Debit Adj"),
	DEPOSIT(11, "Deposit"),
	CREDIT_NOTE(12, "Credit Note"),
	PAYMENT(13, "Payment"),
	CREDIT_JOURNAL(14, "Credit Journal"),
	DISCOUNT_ALLOWED(15, "Discount"),
	CASH_CREDIT_ADJUSTMENT(17, "Cash Credit Adj"),
	CREDIT_ADJUSTMENT(19, "Credit Adj");

	private final int number;
	private final String description;

	private SalesType(int number, String description)
	{
		this.number = number;
		this.description = description;
	}

	/**
	 * The number stored in sledger.typ.
	 */
	public int transTypeNumber()
	{
		return number;
	}

	/**
	 * The description of a transaction type number: the one in table trans when it has the type,
	 * otherwise this enumeration's own; empty for an unknown number.
	 */
	public static String getDescription(int type)
	{
		try
		{
			// A runtime exception from the lookup is taken as "no row". A blank or null
			// description also falls through to the built-in one.
			String d = SLTransType.findbyPK(type).getDescription();
			if (d != null && d.trim().length() > 0)
			{
				return d.trim();
			}
		}
		catch (RuntimeException e)
		{
			// no row in trans for this type: fall back on the built-in description
		}
		for (SalesType t : values())
		{
			if (t.number == type)
			{
				return t.description;
			}
		}
		// An unknown number gives an empty string, never null, so callers can put the result
		// straight into text.
		return "";
	}
}
