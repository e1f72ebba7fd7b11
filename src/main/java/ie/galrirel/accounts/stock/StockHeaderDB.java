package ie.galrirel.accounts.stock;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.Date;
import java.util.HashMap;

/**
 * A row of stk_header: the header that groups the stock movements of one adjustment or transfer.
 */
public class StockHeaderDB extends DBTable
{
	public StockHeaderDB()
	{
		super();
	}

	public StockHeaderDB(HashMap keyValues) throws DCException
	{
		super(keyValues);
	}

	protected void setTableName()
	{
		tableName = "stk_header";
	}

	/** Sets a date column. */
	public void setDate(String column, Date value)
	{
		// Passes the Date to setColumn as given, null included.
		setColumn(column, value);
	}
}
