package ie.galrirel.accounts.sales.turnover;

/**
 * The kinds of turnover, each read from its own invoice detail table: hire lines, sale lines
 * (the only ones with a cost) and disposal lines.
 */
public enum TurnoverType
{
	/**
	 * The declaration order fixes ordinal() and compareTo, so reordering changes any sort by type.
	 */
	HIRE("ihdetail"),
	SALES("iodetail"),
	DISPOSAL("iddetail");

	/** The invoice detail table the turnover of this kind is summed from. */
	public final String table;

	private TurnoverType(String table)
	{
		this.table = table;
	}
}
