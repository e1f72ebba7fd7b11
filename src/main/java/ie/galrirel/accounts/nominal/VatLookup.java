/*
 * Maps rows of the vat_ext table, keyed by vcode, to objects that read and write its columns
 * through a wrapped JDataRow. The static block builds the shared EntityTable and registers the
 * mapped statement before any finder runs, so findbyExternalCode can use it by name. Objects made
 * with the no-argument constructor start as a new row in creation, and save writes the row through
 * JDataRow.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;
import ie.galrirel.JData.MappedStatement;

/**
 * Data object class for the table vat_ext
 */
public class VatLookup
	implements BusinessObject
{
	/**
	 * Shared by every instance and finder, and set once by the static block below.
	 */
	private static EntityTable thisTable = null;

	static
	{
		// The primary key is the single column vcode, so findbyPK and findbyVcode take one
		// Integer.
		String[] pks = { "vcode" };
		thisTable = new EntityTable("vat_ext", VatLookup.class, pks);
		// Runs during class initialisation, so MS_BY_EXTERNAL is registered before
		// findbyExternalCode first asks for it.
		registerStatements();
	}

	private JDataRow myRow = null;

	public VatLookup()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new, and isInCreation reads this flag back.
		myRow.setInCreation(true);
	}

	public VatLookup(JDataRow dr)
	{
		myRow = dr;
	}

	public static final VatLookup findbyPK(Integer key)
	{
		return (VatLookup) thisTable.loadbyPK(key);
	}

	public static VatLookup findbyHashMap(HashMap key, String mappedstatement)
	{
		return (VatLookup) thisTable.loadbyHashMap(key, mappedstatement);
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

	public void revert()
	{
		myRow.revert();
	}

	public final int getVcode()
	{
		return myRow.getInt("vcode");
	}

	public final void setVcode(int value)
	{
		myRow.setInt("vcode", value);
	}

	public final int getExternalCode()
	{
		return myRow.getInt("external_code");
	}

	public final void setExternalCode(int value)
	{
		myRow.setInt("external_code", value);
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		myRow.save();
	}

	private static final String MS_BY_EXTERNAL = "vat_ext.BY_EXTERNAL";

	private static void registerStatements()
	{
		// The :externalCode placeholder is filled from the map key of the same name that
		// findbyExternalCode puts.
		MappedStatement.registerMS(MS_BY_EXTERNAL, "select * from vat_ext where external_code = :externalCode");
	}

	/**
	 * The external (e.g. Sage) tax code of a VAT code.
	 * @throws ie.galrirel.JData.JDataNotFoundException when the VAT code has none
	 */
	public static VatLookup findbyVcode(Integer vcode)
	{
		return findbyPK(vcode);
	}

	/**
	 * The VAT code with an external tax code.
	 * @throws ie.galrirel.JData.JDataNotFoundException when no VAT code has it
	 */
	public static VatLookup findbyExternalCode(Integer externalCode)
	{
		HashMap key = new HashMap();
		key.put("externalCode", externalCode);
		return findbyHashMap(key, MS_BY_EXTERNAL);
	}

}
