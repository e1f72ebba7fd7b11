package ie.galrirel.accounts.purchases;

/**
 * The numbered errors of the purchase ledger classes, carried by DCException: each has a number and
 * a text for the user.
 */
public enum DCSPurchasesError
{
	/**
	 * Each constant pairs an error number with the text shown to the user. Keep the numbers
	 * unique.
	 */
	SUPPLIER_SEARCH_ERROR(600, "Error searching the suppliers");

	private final int number;
	private final String text;

	private DCSPurchasesError(int number, String text)
	{
		this.number = number;
		this.text = text;
	}

	public int errorNumber()
	{
		return number;
	}

	public String errorText()
	{
		return text;
	}
}
