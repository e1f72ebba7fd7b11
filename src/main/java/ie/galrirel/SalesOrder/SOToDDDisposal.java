/*
 * Wraps one so_dd_disposal row, which records an o_disposal number, the contract, line and
 * location of a contract disposal line, and the quantity that line was made with. The static block
 * registers a lookup on contract, line and location, and findby fills those three keys and loads
 * the single matching link through it.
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
 * Links an entry in the o_disposal table to a contract disposal line (cdisposal: contract, line
 * and location), with the quantity the line was made with.
 */
public class SOToDDDisposal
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
		thisTable = new EntityTable("so_dd_disposal", SOToDDDisposal.class, pks);
		// The statement name and the three column names must match the name and map keys that
		// findby passes.
		thisTable.generateMSfromArray("SOToDDDisposal.findbyContractLinLoc", new Object[]{ "cd_contract", "cd_lin", "cd_location" }, null, null);
	}

	private JDataRow myRow = null;

	public SOToDDDisposal()
	{
		// A new link is marked as in creation, while the other constructor wraps the given row as
		// it stands.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public SOToDDDisposal(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	public static final SOToDDDisposal findbyPK(Integer key)
	{
		return (SOToDDDisposal)thisTable.loadbyPK(key);
	}

	public static SOToDDDisposal findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SOToDDDisposal)thisTable.loadbyHashMap(key, mappedstatement);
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
	 * Use isnullODisposal to tell an unset value apart, since what getInt returns for a null
	 * column is up to JDataRow.
	 */
	public final int getODisposal()
	{
		return myRow.getInt("o_disposal");
	}

	public final void setODisposal(int i)
	{
		myRow.setInt("o_disposal", i);
	}

	public final void setODisposal(Integer i)
	{
		myRow.setInteger("o_disposal", i);
	}

	public final boolean isnullODisposal()
	{
		return myRow.getColumnValue("o_disposal") == null;
	}

	public final int getCdContract()
	{
		return myRow.getInt("cd_contract");
	}

	public final void setCdContract(int i)
	{
		myRow.setInt("cd_contract", i);
	}

	public final void setCdContract(Integer i)
	{
		myRow.setInteger("cd_contract", i);
	}

	public final boolean isnullCdContract()
	{
		return myRow.getColumnValue("cd_contract") == null;
	}

	public final short getCdLin()
	{
		return myRow.getshort("cd_lin");
	}

	public final void setCdLin(short i)
	{
		myRow.setshort("cd_lin", i);
	}

	public final void setCdLin(Short i)
	{
		myRow.setShort("cd_lin", i);
	}

	public final boolean isnullCdLin()
	{
		return myRow.getColumnValue("cd_lin") == null;
	}

	public final short getCdLocation()
	{
		return myRow.getshort("cd_location");
	}

	public final void setCdLocation(short i)
	{
		myRow.setshort("cd_location", i);
	}

	public final void setCdLocation(Short i)
	{
		myRow.setShort("cd_location", i);
	}

	public final boolean isnullCdLocation()
	{
		return myRow.getColumnValue("cd_location") == null;
	}

	/**
	 * The original quantity is a whole number here, unlike the BigDecimal quantity of the sale
	 * link.
	 */
	public final int getOriginalQty()
	{
		return myRow.getInt("original_qty");
	}

	public final void setOriginalQty(int i)
	{
		myRow.setInt("original_qty", i);
	}

	public final void setOriginalQty(Integer i)
	{
		myRow.setInteger("original_qty", i);
	}

	public final boolean isnullOriginalQty()
	{
		return myRow.getColumnValue("original_qty") == null;
	}

	/**
	 * The link of a contract disposal line.
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is none
	 */
	public static final SOToDDDisposal findby(int contract, short lin, int location)
	{
		HashMap map = new HashMap();
		map.put("cd_contract", Integer.valueOf(contract));
		// The line already arrives as a short and goes in unchanged; only the location needs
		// narrowing.
		map.put("cd_lin", Short.valueOf(lin));
		// A location outside -32768 to 32767 wraps when narrowed, so 40000 is looked up as -25536.
		map.put("cd_location", Short.valueOf((short) location));
		return (SOToDDDisposal) thisTable.loadbyHashMap(map, "SOToDDDisposal.findbyContractLinLoc");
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
