/*
 * Wraps one row of the plant_to_product_map table, keyed on asset_reg and pdesc together, with a
 * product_type column. A single EntityTable, built when the class loads, is shared by the finders,
 * getET and the no-argument constructor. Getters and setters only read and write the wrapped
 * JDataRow; nothing reaches the database until save() is called.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Business object for one row of the plant_to_product_map table.
 */
public class PlantToProductMap implements BusinessObject
{
	/**
	 * Shared by every instance; set once in the static block below.
	 */
	private static EntityTable thisTable;

	private JDataRow myRow = null;

	static
	{
		// Both columns together make up the key given to the EntityTable, which findbyPK looks
		// rows up by.
		String[] pks = { "asset_reg", "pdesc" };
		thisTable = new EntityTable("plant_to_product_map", PlantToProductMap.class, pks);
	}

	public PlantToProductMap()
	{
		myRow = new JDataRow(thisTable);
		// Marks the fresh row as new; isInCreation reports this flag.
		myRow.setInCreation(true);
	}

	public PlantToProductMap(JDataRow dr)
	{
		myRow = dr;
	}

	public static PlantToProductMap findbyPK(Object key)
	{
		return (PlantToProductMap) thisTable.loadbyPK(key);
	}

	public static PlantToProductMap findbyHashMap(HashMap key, String mappedStatement)
	{
		return (PlantToProductMap) thisTable.loadbyHashMap(key, mappedStatement);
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

	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	public final void setAssetReg(String value)
	{
		myRow.setString("asset_reg", value);
	}

	/**
	 * Tests the raw column value rather than the converted value the getter returns.
	 */
	public final boolean isnullAssetReg()
	{
		return myRow.getColumnValue("asset_reg") == null;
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

	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}

	public final void setProductType(int value)
	{
		myRow.setInt("product_type", value);
	}

	public final void setProductType(Integer value)
	{
		myRow.setInteger("product_type", value);
	}

	/**
	 * getInt returns a primitive int, so a null product_type can only be seen through this check.
	 */
	public final boolean isnullProductType()
	{
		return myRow.getColumnValue("product_type") == null;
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
