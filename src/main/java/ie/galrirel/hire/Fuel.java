/*
 * Wraps one row of the fuel table, keyed by pdesc, in the same way as AssetRegister: column
 * accessors go to the wrapped JDataRow, a static EntityTable finds rows, and save writes the row.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Business object for one row of the fuel table.
 */
public class Fuel implements BusinessObject
{
	private static EntityTable thisTable;

	private JDataRow myRow = null;

	static
	{
		String[] pks = { "pdesc" };
		// Fuel.class and the single key column pdesc describe the table once for all instances.
		thisTable = new EntityTable("fuel", Fuel.class, pks);
	}

	public Fuel()
	{
		myRow = new JDataRow(thisTable);
		// New rows are flagged as in creation; a row passed to the other constructor keeps its own
		// flag.
		myRow.setInCreation(true);
	}

	public Fuel(JDataRow dr)
	{
		myRow = dr;
	}

	public static Fuel findbyPK(Object key)
	{
		return (Fuel) thisTable.loadbyPK(key);
	}

	public static Fuel findbyHashMap(HashMap key, String mappedStatement)
	{
		return (Fuel) thisTable.loadbyHashMap(key, mappedStatement);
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

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String value)
	{
		myRow.setString("pdesc", value);
	}

	public final boolean isnullPdesc()
	{
		return myRow.getColumnValue("pdesc") == null;
	}

	public final String getFuelType()
	{
		return myRow.getString("fuel_type");
	}

	public final void setFuelType(String value)
	{
		myRow.setString("fuel_type", value);
	}

	public final boolean isnullFuelType()
	{
		return myRow.getColumnValue("fuel_type") == null;
	}

	/**
	 * Returns a primitive int, so isnullCapacity is the way to tell an empty capacity column
	 * apart.
	 */
	public final int getCapacity()
	{
		return myRow.getInt("capacity");
	}

	public final void setCapacity(int value)
	{
		myRow.setInt("capacity", value);
	}

	/**
	 * This overload takes the boxed value and passes it to setInteger rather than setInt.
	 */
	public final void setCapacity(Integer value)
	{
		myRow.setInteger("capacity", value);
	}

	public final boolean isnullCapacity()
	{
		return myRow.getColumnValue("capacity") == null;
	}

	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
