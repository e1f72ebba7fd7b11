/*
 * Wraps one cust_cat row as a business object. A shared static EntityTable describes the table,
 * and each instance holds one JDataRow whose columns the accessors read and write by name. save
 * writes that row back.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * A customer's category code (table cust_cat, one row per customer account).
 */
public class CustomerCategory
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// Two-column key: the same account code under another depot is a different row.
		String[] pks = { "depot", "cod" };
		thisTable = new EntityTable("cust_cat", CustomerCategory.class, pks);
	}

	private JDataRow myRow = null;

	public CustomerCategory()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CustomerCategory(JDataRow dr)
	{
		myRow = dr;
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

	/**
	 * The category code itself; depot and cod only say whose category it is.
	 */
	public String getCatCod()
	{
		return myRow.getString("cat_cod");
	}

	public void setCatCod(String value)
	{
		myRow.setString("cat_cod", value);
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
