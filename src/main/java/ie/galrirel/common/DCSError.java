package ie.galrirel.common;

/**
 * The numbered errors DCException carries: each has a number and a text for the user.
 */
public enum DCSError
{
	/**
	 * Numbers are grouped by hundreds: 100s data access, 200s balances, 300s tenders, 400s plant
	 * inserts. DCSJavaMail uses 500 outside this enum. Nothing here checks that numbers are
	 * unique.
	 */
	LOAD_ERROR(100, "Error loading data"),
	INSERT_ERROR(101, "Error inserting data"),
	UPDATE_ERROR(102, "Error updating data"),
	NO_ROWS_RETURNED_ERROR(103, "No rows returned"),
	GENERAL_RESULTSET_NEXT(104, "Error reading the next row of a result set"),
	STORE_PROCEDURE_ERROR(105, "Error executing stored procedure"),
	INVALID_STRING_FORMAT_TO_NUMBER(106, "The text is not a valid number"),
	VAT_RATES_LOAD_ERROR(107, "Error loading the VAT rates"),
	CC_WITH_BALANCE_SHEET(200, "Cost centres cannot be used with balance sheet nominals"),
	NEG_BALANCE_INVALID(201, "A negative balance is not valid here"),
	POS_BALANCE_INVALID(202, "A positive balance is not valid here"),
	NO_STANDARD_TENDER(300, "There is no standard tender"),
	NO_STANDARD_PACKAGE_TENDER(301, "There is no standard package tender"),
	PHISTORY_INSERT_ERROR(400, "Error inserting plant history"),
	PMOVES_INSERT_ERROR(401, "Error inserting plant movements"),
	SINGLES_INSERT_ERROR(402, "Error inserting singles"),
	UNMATCHED_INSERT_ERROR(403, "Error inserting unmatched items");

	private final int number;
	private final String text;

	private DCSError(int number, String text)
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
