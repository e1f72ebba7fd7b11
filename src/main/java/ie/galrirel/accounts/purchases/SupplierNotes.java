/*
 * Wraps one row of supplier_notes in a business object. The row is keyed by the supplier code
 * alone, and its int note column refers to the supplier's note. All reads, writes and saves go to
 * a single JDataRow, and the class-wide EntityTable is built once in the static block.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * Link from a supplier to its note (table supplier_notes).
 */
public class SupplierNotes implements BusinessObject
{
	/**
	 * Class-wide description of supplier_notes, used by the finders and getET.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "supplier" };
		thisTable = new EntityTable("supplier_notes", SupplierNotes.class, pks);
	}

	/**
	 * The row behind this object; setRow replaces it.
	 */
	private JDataRow myRow = null;

	public SupplierNotes()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public SupplierNotes(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * supplier is the whole key, so a supplier has at most one notes row.
	 */
	public static final SupplierNotes findbyPK(String key)
	{
		return (SupplierNotes) thisTable.loadbyPK(key);
	}

	public static SupplierNotes findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SupplierNotes) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final String getSupplier()
	{
		return myRow.getString("supplier");
	}

	public final void setSupplier(String value)
	{
		myRow.setString("supplier", value);
	}

	public final boolean isnullSupplier()
	{
		return myRow.getColumnValue("supplier") == null;
	}

	/**
	 * Returns a primitive int, so use isnullNote to find a supplier with no note set.
	 */
	public final int getNote()
	{
		return myRow.getInt("note");
	}

	public final void setNote(int value)
	{
		myRow.setInt("note", value);
	}

	/**
	 * Boxed overload, for setting a note that may be null.
	 */
	public final void setNote(Integer value)
	{
		myRow.setInteger("note", value);
	}

	public final boolean isnullNote()
	{
		return myRow.getColumnValue("note") == null;
	}
}
