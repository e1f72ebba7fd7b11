/*
 * Wraps one row of supplier_ext, keyed by supplier code cod, in a business object. Every accessor
 * goes to one JDataRow, and a static EntityTable is shared by the class. getDefaultNominal is the
 * only accessor that alters a value, turning a null column into an empty string.
 * isnullDefaultNominal is therefore the way to tell an unset value from a stored empty one.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Extra supplier details (table supplier_ext): VAT number, default VAT code and default nominal account.
 */
public class SupplierExtension implements BusinessObject
{
	/**
	 * Class-wide description of supplier_ext, built once in the static block and used by the
	 * finders.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		thisTable = new EntityTable("supplier_ext", SupplierExtension.class, pks);
	}

	/**
	 * The row behind this object; setRow replaces it.
	 */
	private JDataRow myRow = null;

	public SupplierExtension()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public SupplierExtension(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The key is the supplier code, a String, giving at most one extension row per supplier.
	 */
	public static final SupplierExtension findbyPK(String key)
	{
		return (SupplierExtension) thisTable.loadbyPK(key);
	}

	public static SupplierExtension findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SupplierExtension) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final String getVatnumber()
	{
		return myRow.getString("vatnumber");
	}

	public final void setVatnumber(String value)
	{
		myRow.setString("vatnumber", value);
	}

	public final boolean isnullVatnumber()
	{
		return myRow.getColumnValue("vatnumber") == null;
	}

	/**
	 * A primitive short cannot hold null, so test isnullVatcode before relying on the number
	 * returned.
	 */
	public final short getVatcode()
	{
		return myRow.getshort("vatcode");
	}

	public final void setVatcode(short value)
	{
		myRow.setshort("vatcode", value);
	}

	/**
	 * Boxed overload, for setting a vatcode that may be null.
	 */
	public final void setVatcode(Short value)
	{
		myRow.setShort("vatcode", value);
	}

	public final boolean isnullVatcode()
	{
		return myRow.getColumnValue("vatcode") == null;
	}

	/**
	 * The supplier's default nominal account, or an empty string when none is set: the ledger code
	 * (ProcessPLedger, ProcessInvoiceBatch) tests it with isEmpty() to fill or fall back.
	 */
	public final String getDefaultNominal()
	{
		String code = myRow.getString("default_nominal");
		// For example, a null column gives "", while a stored "4000" comes back unchanged. The
		// value is not trimmed.
		return code == null ? "" : code;
	}

	public final void setDefaultNominal(String value)
	{
		myRow.setString("default_nominal", value);
	}

	public final boolean isnullDefaultNominal()
	{
		return myRow.getColumnValue("default_nominal") == null;
	}
}
