package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * The discount structure a customer gets (table cust_disc_struct, one row per customer account).
 */
public class CustomerDiscountStructure
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// Keyed by depot and account code, not by nsuk.
		String[] pks = { "depot", "cod" };
		thisTable = new EntityTable("cust_disc_struct", CustomerDiscountStructure.class, pks);
	}

	private JDataRow myRow = null;

	public CustomerDiscountStructure()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CustomerDiscountStructure(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The row of the customer (depot and account code).
	 * @throws JDataNotFoundException when the customer has none
	 */
	public static final CustomerDiscountStructure findbyLocationCust(short depot, String cod)
	{
		HashMap key = new HashMap();
		// The depot is put into the key as an Integer, although the row holds it as a short.
		key.put("depot", Integer.valueOf(depot));
		key.put("cod", cod);
		return (CustomerDiscountStructure) thisTable.loadbyPK(key);
	}

	/**
	 * The link row's own serial number.
	 */
	public int getNsuk()
	{
		return myRow.getInt("nsuk");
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
	 * The discount structure the customer is on.
	 */
	public int getDiscStruct()
	{
		return myRow.getInt("disc_struct");
	}

	public void setDiscStruct(int value)
	{
		myRow.setInt("disc_struct", value);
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
