/*
 * Maps a nominal account code to an external code in nominal_ext, one row per nominal_code.
 * Lookups run both ways: findbyNominalCode goes through the primary key, and findbyExternalCode
 * through the mapped statement that registerStatements adds when the class loads, which has to
 * happen before that statement is used.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;
import ie.galrirel.JData.MappedStatement;

/**
 * Data object class for the table nominal_ext
 */
public class NominalLookup
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nominal_code" };
		thisTable = new EntityTable("nominal_ext", NominalLookup.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public NominalLookup()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public NominalLookup(JDataRow dr)
	{
		myRow = dr;
	}

	public static final NominalLookup findbyPK(String key)
	{
		return (NominalLookup) thisTable.loadbyPK(key);
	}

	public static NominalLookup findbyHashMap(HashMap key, String mappedstatement)
	{
		return (NominalLookup) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final String getNominalCode()
	{
		return myRow.getString("nominal_code");
	}

	public final void setNominalCode(String value)
	{
		myRow.setString("nominal_code", value);
	}

	public final String getExternalCode()
	{
		return myRow.getString("external_code");
	}

	public final void setExternalCode(String value)
	{
		myRow.setString("external_code", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		myRow.save();
	}

	/**
	 * The name under which the select by external code is registered and later passed to
	 * findbyHashMap; the two uses have to match for the lookup to find its statement.
	 */
	private static final String MS_BY_EXTERNAL = "nominal_ext.BY_EXTERNAL";

	private static void registerStatements()
	{
		// The :externalCode placeholder is filled from the HashMap entry of the same name built in
		// findbyExternalCode.
		MappedStatement.registerMS(MS_BY_EXTERNAL, "select * from nominal_ext where external_code = :externalCode");
	}

	/**
	 * The external (e.g. Sage) code of a nominal account.
	 * @throws ie.galrirel.JData.JDataNotFoundException when the account has none
	 */
	public static NominalLookup findbyNominalCode(String nominalCode)
	{
		// nominal_code is the table's primary key, so this is a plain key lookup.
		return findbyPK(nominalCode);
	}

	/**
	 * The nominal account with an external code.
	 * @throws ie.galrirel.JData.JDataNotFoundException when no account has it
	 */
	public static NominalLookup findbyExternalCode(String externalCode)
	{
		HashMap key = new HashMap();
		// For example, an external code of 4000 gives the map one entry, externalCode to 4000,
		// which binds the statement's only parameter.
		key.put("externalCode", externalCode);
		return findbyHashMap(key, MS_BY_EXTERNAL);
	}

}
