/*
 * Wraps one so_dd row, which holds a customer order number against a contract number and location.
 * The static block registers a lookup on contract and location, and findby fills those two keys
 * and runs that lookup to load the single matching link.
 */
package ie.galrirel.SalesOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;
import java.util.List;

/**
 * Links a customer order (cust_order) to the contract (chead) made from it, by contract and location.
 */
public class SOToDD
	implements BusinessObject
{
	/**
	 * Set once in the static block and shared by findbyPK, findbyHashMap, findby and every new
	 * row.
	 */
	private static EntityTable thisTable = null;


	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("so_dd", SOToDD.class, pks);
		// The statement name and the two column names here must match the name and map keys that
		// findby passes.
		thisTable.generateMSfromArray("SOToDD.findbyContractLoc", new Object[]{ "ch_contract", "ch_location" }, null, null);
	}

	private JDataRow myRow = null;

	public SOToDD()
	{
		// A new link is marked as in creation, while the other constructor wraps the given row as
		// it stands.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public SOToDD(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	public static final SOToDD findbyPK(Integer key)
	{
		return (SOToDD)thisTable.loadbyPK(key);
	}

	public static SOToDD findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SOToDD)thisTable.loadbyHashMap(key, mappedstatement);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	@Override
	public int hashCode()
	{
		return myRow.hashCode();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

// == Getters and Setters ===

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/**
	 * Use isnullCustOrder to tell an unset order apart, since what getInt returns for a null
	 * column is up to JDataRow.
	 */
	public final int getCustOrder()
	{
		return myRow.getInt("cust_order");
	}

	public final void setCustOrder(int i)
	{
		myRow.setInt("cust_order", i);
	}

	public final void setCustOrder(Integer i)
	{
		myRow.setInteger("cust_order", i);
	}

	public final boolean isnullCustOrder()
	{
		return myRow.getColumnValue("cust_order") == null;
	}

	public final int getChContract()
	{
		return myRow.getInt("ch_contract");
	}

	public final void setChContract(int i)
	{
		myRow.setInt("ch_contract", i);
	}

	public final void setChContract(Integer i)
	{
		myRow.setInteger("ch_contract", i);
	}

	public final boolean isnullChContract()
	{
		return myRow.getColumnValue("ch_contract") == null;
	}

	public final short getChLocation()
	{
		return myRow.getshort("ch_location");
	}

	public final void setChLocation(short i)
	{
		myRow.setshort("ch_location", i);
	}

	public final void setChLocation(Short i)
	{
		myRow.setShort("ch_location", i);
	}

	public final boolean isnullChLocation()
	{
		return myRow.getColumnValue("ch_location") == null;
	}

	/**
	 * The link of a contract at a location.
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is none
	 */
	public static final SOToDD findby(int contract, int location)
	{
		HashMap map = new HashMap();
		map.put("ch_contract", Integer.valueOf(contract));
		// The location is narrowed to short to match the column type; a value outside -32768 to
		// 32767 wraps, so 40000 becomes -25536.
		map.put("ch_location", Short.valueOf((short) location));
		return (SOToDD) thisTable.loadbyHashMap(map, "SOToDD.findbyContractLoc");
	}


	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		// readyToSave makes no checks, so the row is saved with whatever columns are set.
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
