package ie.galrirel.quotations;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * A price in a price list (pricelist_det), as the price list screen of the sales order system
 * reads and writes it.
 */
public class PriceListDetailDB extends DBTable
{
	public PriceListDetailDB()
	{
		super();
	}

	/**
	 * Takes the key column values of one stored row, as nsuk in PricelistDetailEditor, and throws
	 * DCException when the row cannot be read.
	 */
	public PriceListDetailDB(HashMap keyValues) throws DCException
	{
		super(keyValues);
	}

	protected void setTableName()
	{
		tableName = "pricelist_det";
	}
}
