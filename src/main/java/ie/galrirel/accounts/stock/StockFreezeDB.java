package ie.galrirel.accounts.stock;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * A row of stock_freeze: a product type's stock quantity and value frozen at the close of a
 * period.
 */
public class StockFreezeDB extends DBTable
{
	public StockFreezeDB()
	{
		super();
	}

	public StockFreezeDB(HashMap keyValues) throws DCException
	{
		super(keyValues);
	}

	/**
	 * The DBTable hook that names the table; the name must match stock_freeze in the database
	 * exactly.
	 */
	protected void setTableName()
	{
		tableName = "stock_freeze";
	}
}
