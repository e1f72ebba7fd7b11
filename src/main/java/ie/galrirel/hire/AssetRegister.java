/*
 * Wraps one row of the asset_reg table, keyed by the cod column. Each getter and setter reads or
 * writes a named column of the wrapped JDataRow, and save writes that row. A static EntityTable is
 * built once when the class loads; it describes the table and loads instances by key or by a
 * mapped statement with its parameter map. New instances get a fresh row flagged as in creation,
 * while instances built over an existing row take it as given.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Business object for one row of the asset_reg table.
 */
public class AssetRegister implements BusinessObject
{
	/**
	 * Shared by every instance and by the static finders; it is set once in the static block
	 * below.
	 */
	private static EntityTable thisTable;

	private JDataRow myRow = null;

	static
	{
		// The primary key is the single column cod, so findbyPK takes one key value.
		String[] pks = { "cod" };
		thisTable = new EntityTable("asset_reg", AssetRegister.class, pks);
	}

	public AssetRegister()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new; isInCreation reads this flag back.
		myRow.setInCreation(true);
	}

	public AssetRegister(JDataRow dr)
	{
		// The given row is used as is, with its in-creation flag unchanged.
		myRow = dr;
	}

	public static AssetRegister findbyPK(Object key)
	{
		// The result is cast to AssetRegister, so the table must hand back instances of this
		// class.
		return (AssetRegister) thisTable.loadbyPK(key);
	}

	public static AssetRegister findbyHashMap(HashMap key, String mappedStatement)
	{
		return (AssetRegister) thisTable.loadbyHashMap(key, mappedStatement);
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

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public final boolean isnullCod()
	{
		return myRow.getColumnValue("cod") == null;
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	public final boolean isnullDescription()
	{
		return myRow.getColumnValue("description") == null;
	}

	/**
	 * The nominal columns are read and written as strings.
	 */
	public final String getNominalCost()
	{
		return myRow.getString("nominal_cost");
	}

	public final void setNominalCost(String value)
	{
		myRow.setString("nominal_cost", value);
	}

	public final boolean isnullNominalCost()
	{
		return myRow.getColumnValue("nominal_cost") == null;
	}

	public final String getNominalAccumDepn()
	{
		return myRow.getString("nominal_accum_depn");
	}

	public final void setNominalAccumDepn(String value)
	{
		myRow.setString("nominal_accum_depn", value);
	}

	public final boolean isnullNominalAccumDepn()
	{
		return myRow.getColumnValue("nominal_accum_depn") == null;
	}

	public final String getNominalDepnExp()
	{
		return myRow.getString("nominal_depn_exp");
	}

	public final void setNominalDepnExp(String value)
	{
		myRow.setString("nominal_depn_exp", value);
	}

	public final boolean isnullNominalDepnExp()
	{
		return myRow.getColumnValue("nominal_depn_exp") == null;
	}

	public final String getNominalPlondi()
	{
		return myRow.getString("nominal_plondi");
	}

	public final void setNominalPlondi(String value)
	{
		myRow.setString("nominal_plondi", value);
	}

	public final boolean isnullNominalPlondi()
	{
		return myRow.getColumnValue("nominal_plondi") == null;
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
