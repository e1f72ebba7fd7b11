/*
 * Wraps one csuspend row as a business object over a static EntityTable keyed on depot and cod.
 * findbyPK loads the suspension of an account by that pair, and the accessors read and write the
 * reason, date and operator columns. save writes the row back.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;
import java.util.HashMap;

/**
 * The suspension of a customer account (table csuspend, a row while the account is suspended):
 * the reason, when and by which operator.
 */
public class CustomerSuspend
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// Keyed on the account alone, so an account has at most one suspension row at a time.
		String[] pks = { "depot", "cod" };
		thisTable = new EntityTable("csuspend", CustomerSuspend.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * Starts a new suspension on an empty row marked in creation.
	 */
	public CustomerSuspend()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CustomerSuspend(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The suspension of the account.
	 * @throws JDataNotFoundException when the account is not suspended
	 */
	public static final CustomerSuspend findbyPK(short depot, String cod)
	{
		// The key map holds one entry per key column, named as in the static block; depot is boxed
		// as an Integer.
		HashMap key = new HashMap();
		key.put("depot", Integer.valueOf(depot));
		key.put("cod", cod);
		return (CustomerSuspend) thisTable.loadbyPK(key);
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

	public Date getDat()
	{
		return myRow.getDate("dat");
	}

	public void setDat(Date value)
	{
		myRow.setDate("dat", value);
	}

	public short getOperator()
	{
		return myRow.getshort("operator");
	}

	public void setOperator(short value)
	{
		myRow.setshort("operator", value);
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
