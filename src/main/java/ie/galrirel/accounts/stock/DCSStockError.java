package ie.galrirel.accounts.stock;

/**
 * The numbered errors of the stock classes, carried by DCException: each has a number and a text
 * for the user.
 */
public enum DCSStockError
{
	/**
	 * errorNumber returns these fixed numbers, not ordinal(), so reordering the constants does not
	 * change any number.
	 */
	STOCK_MOVEMENT_LIST_ERROR(500, "Error listing the stock movements"),
	GET_PERIOD_OPENING_QUANTITY_ERROR(501, "Error reading the opening quantity of the period"),
	GET_PERIOD_OPENING_VALUE_ERROR(502, "Error reading the opening value of the period"),
	PRODUCT_TYPE_STOCKLIST_ERROR(503, "Error listing the stock of the product type"),
	PRODUCT_TYPE_QTY_SUM_ERROR(504, "Error summing the stock quantities of the product type");

	private final int number;
	private final String text;

	private DCSStockError(int number, String text)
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
