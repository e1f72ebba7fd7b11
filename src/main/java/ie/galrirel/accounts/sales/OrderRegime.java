package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * How a customer's order numbers are given (table order_regime): the order type (QUOTED, FAXED,
 * IN HAND, FORMAT or LIST) and, for FORMAT, the format the numbers must follow.
 */
public class OrderRegime
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// Keyed by depot and customer, so a customer has at most one regime.
		String[] pks = { "depot", "cust" };
		thisTable = new EntityTable("order_regime", OrderRegime.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * A new row, marked as in creation; depot and cust form the key.
	 */
	public OrderRegime()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public OrderRegime(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The regime of the customer.
	 * @throws JDataNotFoundException when the customer has none
	 */
	public static final OrderRegime findbyPK(short depot, String cust)
	{
		HashMap key = new HashMap();
		// The depot goes into the key map as an Integer, not a Short.
		key.put("depot", Integer.valueOf(depot));
		key.put("cust", cust);
		return (OrderRegime) thisTable.loadbyPK(key);
	}

	public short getDepot()
	{
		return myRow.getshort("depot");
	}

	public void setDepot(short value)
	{
		myRow.setshort("depot", value);
	}

	public String getCust()
	{
		return myRow.getString("cust");
	}

	public void setCust(String value)
	{
		myRow.setString("cust", value);
	}

	public String getOrderType()
	{
		// A null value reads as "" and padding is trimmed, so "IN HAND  " compares equal to "IN
		// HAND" and callers need no null check.
		String v = myRow.getString("order_type");
		return v == null ? "" : v.trim();
	}

	public void setOrderType(String value)
	{
		// Stored as given; the getter trims the value when it is read back.
		myRow.setString("order_type", value);
	}

	public String getOrderFormat()
	{
		String v = myRow.getString("order_format");
		// The format is also trimmed, and reads as "" when null.
		return v == null ? "" : v.trim();
	}

	public void setOrderFormat(String value)
	{
		myRow.setString("order_format", value);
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
