package ie.galrirel.common;

/**
 * A comparison a user can pick to filter amounts, with its SQL symbol.
 */
public enum MathOperator
{
	/**
	 * The symbols are SQL text; "<>" is SQL's not-equal.
	 */
	EQUALS("="), NOT_EQUALS("<>"), GREATER_THAN(">"), GREATER_THAN_OR_EQUAL(">="), LESS_THAN("<"), LESS_THAN_OR_EQUAL("<=");

	private final String symbol;

	private MathOperator(String symbol)
	{
		this.symbol = symbol;
	}

	/** The operator as written in SQL, e.g. ">=". */
	public String getSymbol()
	{
		return symbol;
	}

	@Override
	public String toString()
	{
		// The symbol is returned so that combo boxes show "=", ">=" and so on, and it can be
		// written straight into a query.
		return symbol;
	}
}
