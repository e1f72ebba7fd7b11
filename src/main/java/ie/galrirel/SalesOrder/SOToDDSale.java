/*
 * Wraps one so_dd_sale row, which records an o_sale number, the contract, line and location of a
 * contract sale line, and the quantity that line was made with. The static block registers a
 * lookup on contract, line and location, and findby fills those three keys and loads the single
 * matching link through it.
 */
package ie.galrirel.SalesOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Links an entry in the o_sale table to a contract sale line (codetail: contract, line and
 * location), with the quantity the line was made with.
 */
public class SOToDDSale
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
		thisTable = new EntityTable("so_dd_sale", SOToDDSale.class, pks);
		// The statement name and the three cod_ column names must match the name and map keys that
		// findby passes.
		thisTable.generateMSfromArray("SOToDDSale.findbyContractLinLoc", new Object[]{ "cod_contract", "cod_lin", "cod_location" }, null, null);
	}

	private JDataRow myRow = null;

	public SOToDDSale()
	{
		// A new link is marked as in creation, while the other constructor wraps the given row as
		// it stands.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public SOToDDSale(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	public static final SOToDDSale findbyPK(Integer key)
	{
		return (SOToDDSale)thisTable.loadbyPK(key);
	}

	public static SOToDDSale findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SOToDDSale)thisTable.loadbyHashMap(key, mappedstatement);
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
	 * Use isnullOSale to tell an unset value apart, since what getInt returns for a null column is
	 * up to JDataRow.
	 */
	public final int getOSale()
	{
		return myRow.getInt("o_sale");
	}

	public final void setOSale(int i)
	{
		myRow.setInt("o_sale", i);
	}

	public final void setOSale(Integer i)
	{
		myRow.setInteger("o_sale", i);
	}

	public final boolean isnullOSale()
	{
		return myRow.getColumnValue("o_sale") == null;
	}

	public final int getCodContract()
	{
		return myRow.getInt("cod_contract");
	}

	public final void setCodContract(int i)
	{
		myRow.setInt("cod_contract", i);
	}

	public final void setCodContract(Integer i)
	{
		myRow.setInteger("cod_contract", i);
	}

	public final boolean isnullCodContract()
	{
		return myRow.getColumnValue("cod_contract") == null;
	}

	public final short getCodLin()
	{
		return myRow.getshort("cod_lin");
	}

	public final void setCodLin(short i)
	{
		myRow.setshort("cod_lin", i);
	}

	public final void setCodLin(Short i)
	{
		myRow.setShort("cod_lin", i);
	}

	public final boolean isnullCodLin()
	{
		return myRow.getColumnValue("cod_lin") == null;
	}

	public final short getCodLocation()
	{
		return myRow.getshort("cod_location");
	}

	public final void setCodLocation(short i)
	{
		myRow.setshort("cod_location", i);
	}

	public final void setCodLocation(Short i)
	{
		myRow.setShort("cod_location", i);
	}

	public final boolean isnullCodLocation()
	{
		return myRow.getColumnValue("cod_location") == null;
	}

	/**
	 * The quantity is a BigDecimal, so fractional quantities such as 2.5 are kept; check
	 * isnullOriginalQty when it may be unset.
	 */
	public final BigDecimal getOriginalQty()
	{
		return myRow.getBigDecimal("original_qty");
	}

	public final void setOriginalQty(BigDecimal i)
	{
		myRow.setBigDecimal("original_qty", i);
	}

	public final boolean isnullOriginalQty()
	{
		return myRow.getColumnValue("original_qty") == null;
	}

	/**
	 * The link of a contract sale line.
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is none
	 */
	public static final SOToDDSale findby(int contract, short lin, int location)
	{
		HashMap map = new HashMap();
		map.put("cod_contract", Integer.valueOf(contract));
		// The line already arrives as a short and goes in unchanged; only the location needs
		// narrowing.
		map.put("cod_lin", Short.valueOf(lin));
		// A location outside -32768 to 32767 wraps when narrowed, so 40000 is looked up as -25536.
		map.put("cod_location", Short.valueOf((short) location));
		return (SOToDDSale) thisTable.loadbyHashMap(map, "SOToDDSale.findbyContractLinLoc");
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
