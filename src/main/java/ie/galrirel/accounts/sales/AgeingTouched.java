package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * A customer account changed since the aged debt was last rebuilt (table ageing_touched, one row
 * per account; the rebuild clears them).
 */
public class AgeingTouched
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// Keyed by depot and account, so an account is marked at most once.
		String[] pks = { "depot", "cust" };
		thisTable = new EntityTable("ageing_touched", AgeingTouched.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * A new mark. Set depot and cust, its key, before saving.
	 */
	public AgeingTouched()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public AgeingTouched(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The mark of the account.
	 * @throws JDataNotFoundException when the account is not marked
	 */
	public static final AgeingTouched findByCustDepot(String cust, int depot)
	{
		// The depot is taken as an int here, but it is stored and returned as a short.
		HashMap key = new HashMap();
		key.put("depot", Integer.valueOf(depot));
		key.put("cust", cust);
		return (AgeingTouched) thisTable.loadbyPK(key);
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
