/*
 * Wraps one cust_id row as a business object. A static EntityTable keyed on depot and cod is
 * shared by all instances, and each instance holds one JDataRow that its accessors read and write
 * column by column. save writes that row back.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * A customer's own identifier text (table cust_id, one row per customer account).
 */
public class CustomerID
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "depot", "cod" };
		thisTable = new EntityTable("cust_id", CustomerID.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * New rows start empty and marked in creation; rows already read are wrapped by the
	 * constructor below.
	 */
	public CustomerID()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CustomerID(JDataRow dr)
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

	public String getTxt()
	{
		return myRow.getString("txt");
	}

	public void setTxt(String value)
	{
		myRow.setString("txt", value);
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
