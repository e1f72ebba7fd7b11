package ie.galrirel.accounts.sales;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * The price list link of a customer (table cust_pricelist) as a DBTable record, for the code
 * that works with DBTable records.
 */
public class CustomerPriceListDB extends DBTable
{
	public CustomerPriceListDB()
	{
	}

	public CustomerPriceListDB(HashMap ai_Record) throws DCException
	{
		super(ai_Record);
	}

	protected void setTableName()
	{
		// The same table that CustomerPriceList maps.
		tableName = "cust_pricelist";
	}

	/**
	 * Boxes the value as a Short for setColumn.
	 */
	public void setShort(String column, short value)
	{
		setColumn(column, Short.valueOf(value));
	}

	/**
	 * The customer's price list link, or null when the customer has none.
	 */
	public static CustomerPriceListDB getCustomerPriceList(int depot, String cod)
	{
		HashMap map = new HashMap();
		map.put("depot", Integer.valueOf(depot));
		map.put("cod", cod);
		try
		{
			return new CustomerPriceListDB(map);
		}
		catch (DCException e)
		{
			// Any DCException gives null, so a read error looks the same as a customer with no
			// link.
			return null;
		}
	}
}
