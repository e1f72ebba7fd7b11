/*
 * Wraps one row of supp_bank_ext, keyed by supplier code cod and holding the IBAN and Swift code.
 * Besides the primary-key finder, the static block registers a named query by cod. findByCod runs
 * that query through findbyHashMap and turns a not-found into a fresh unsaved object, so a caller
 * gets an object to fill in whether or not a row exists.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.HashMap;

/**
 * The IBAN and Swift (BIC) code of a supplier, used for SEPA payments (table supp_bank_ext).
 */
public class SuppBankExt implements BusinessObject
{
	private static EntityTable thisTable = null;

	/**
	 * Name under which the query below is registered; findByCod passes the same name, so the two
	 * must stay equal.
	 */
	private static final String MS_FINDBYCOD = "supp_bank_ext.FINDBYCOD";

	static
	{
		String[] pks = { "cod" };
		thisTable = new EntityTable("supp_bank_ext", SuppBankExt.class, pks);
		// The :cod parameter is named by the map key "cod" that findByCod builds.
		MappedStatement.registerMS(MS_FINDBYCOD, "select * from supp_bank_ext where cod = :cod");
	}

	/**
	 * The row behind this object; every accessor reads and writes it.
	 */
	private JDataRow myRow = null;

	public SuppBankExt()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public SuppBankExt(JDataRow dr)
	{
		myRow = dr;
	}

	public static final SuppBankExt findbyPK(String key)
	{
		return (SuppBankExt) thisTable.loadbyPK(key);
	}

	public static SuppBankExt findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SuppBankExt) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public void revert()
	{
		myRow.revert();
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public int hashCode()
	{
		return myRow.hashCode();
	}

	public String toString()
	{
		return myRow.toString();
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

	/**
	 * Stored as given, with no IBAN format check here.
	 */
	public final String getIban()
	{
		return myRow.getString("iban");
	}

	public final void setIban(String value)
	{
		myRow.setString("iban", value);
	}

	public final boolean isnullIban()
	{
		return myRow.getColumnValue("iban") == null;
	}

	/**
	 * Stored as given, with no BIC format check here.
	 */
	public final String getSwiftCode()
	{
		return myRow.getString("swift_code");
	}

	public final void setSwiftCode(String value)
	{
		myRow.setString("swift_code", value);
	}

	public final boolean isnullSwiftCode()
	{
		return myRow.getColumnValue("swift_code") == null;
	}


	/**
	 * The bank extension of the supplier, or a new unsaved one (cod unset) when it has none yet.
	 */
	public static SuppBankExt findByCod(String cod)
	{
		HashMap map = new HashMap();
		map.put("cod", cod);
		try
		{
			// A supplier with a row gets that row wrapped; only JDataNotFoundException falls
			// through to the catch.
			return findbyHashMap(map, MS_FINDBYCOD);
		}
		catch (JDataNotFoundException e)
		{
			// The new object has cod unset, so the caller sets cod before saving it.
			return new SuppBankExt();
		}
	}
}
