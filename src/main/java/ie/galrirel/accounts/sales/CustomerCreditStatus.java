package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * A credit status a customer can be given (table cust_credit_status, referred to by
 * cust.cust_status_id), such as a stop or a watch on the account.
 */
public class CustomerCreditStatus
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("cust_credit_status", CustomerCreditStatus.class, pks);
	}

	private JDataRow myRow = null;

	public CustomerCreditStatus()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CustomerCreditStatus(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * @throws JDataNotFoundException when there is no such status
	 */
	public static final CustomerCreditStatus findbyPK(int nsuk)
	{
		// Looked up by its serial number.
		return (CustomerCreditStatus) thisTable.loadbyPK(Integer.valueOf(nsuk));
	}

	/**
	 * The description is what lists show. It is returned as stored, so a null description gives a
	 * null string.
	 */
	@Override
	public String toString()
	{
		return getDescription();
	}

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	@Override
	public int hashCode()
	{
		// Taken from the row, like equals.
		return myRow.hashCode();
	}

	/**
	 * The value that cust.cust_status_id holds.
	 */
	public int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public void setNsuk(int value)
	{
		myRow.setInt("nsuk", value);
	}

	public String getDescription()
	{
		return myRow.getString("description");
	}

	public void setDescription(String value)
	{
		myRow.setString("description", value);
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
