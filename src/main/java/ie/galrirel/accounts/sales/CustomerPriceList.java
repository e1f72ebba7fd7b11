/*
 * Wraps one cust_pricelist row as a business object over a static EntityTable keyed on depot and
 * cod. The finder loads a row by that key, the accessors read and write its columns by name, and
 * save writes it back.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * The price list a customer buys from (table cust_pricelist, one row per customer account).
 */
public class CustomerPriceList
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "depot", "cod" };
		thisTable = new EntityTable("cust_pricelist", CustomerPriceList.class, pks);
	}

	private JDataRow myRow = null;

	public CustomerPriceList()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CustomerPriceList(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The row of the customer (depot and account code).
	 * @throws JDataNotFoundException when the customer has none
	 */
	public static final CustomerPriceList findbyLocationCust(short depot, String cod)
	{
		// The key is a map from key column name to value, with one entry for each of the two
		// columns named in the static block; depot goes in as an Integer.
		HashMap key = new HashMap();
		key.put("depot", Integer.valueOf(depot));
		key.put("cod", cod);
		// loadbyPK hands back the table's business object, which is cast here to this class.
		return (CustomerPriceList) thisTable.loadbyPK(key);
	}

	public short getDepot()
	{
		return myRow.getshort("depot");
	}

	public void setDepot(short value)
	{
		myRow.setshort("depot", value);
	}

	public String getCod()
	{
		return myRow.getString("cod");
	}

	public void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public int getPricelist()
	{
		return myRow.getInt("pricelist");
	}

	public void setPricelist(int value)
	{
		myRow.setInt("pricelist", value);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}
}
