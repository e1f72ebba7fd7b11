/*
 * Wraps one row of table touched in a JDataRow keyed on id. A new note starts in creation with dat
 * set to the current time, its depot and customer are set through the setters, and save stores the
 * row.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;

/**
 * A note that a customer account was changed (table touched, one row per change), so the
 * shadow ledgers know which accounts to bring up to date.
 */
public class Touched
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	/**
	 * Built once at class load and shared by every instance.
	 */
	static
	{
		String[] pks = { "id" };
		thisTable = new EntityTable("touched", Touched.class, pks);
	}

	private JDataRow myRow = null;

	public Touched()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		// The timestamp is taken at construction, not at save, so call setDat afterwards to record
		// another time.
		setDat(new Date());
	}

	public Touched(JDataRow dr)
	{
		myRow = dr;
	}

	public int getId()
	{
		return myRow.getInt("id");
	}

	public void setId(int value)
	{
		myRow.setInt("id", value);
	}

	/**
	 * The depot is kept as a short, read and written with getshort and setshort.
	 */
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

	public Date getDat()
	{
		return myRow.getDate("dat");
	}

	public void setDat(Date value)
	{
		myRow.setDate("dat", value);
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
