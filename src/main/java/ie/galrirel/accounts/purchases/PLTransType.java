/*
 * Business object over ptrans rows, one per purchase ledger transaction type, keyed by a short
 * cod. Accessors read and write columns of the wrapped JDataRow, and persistence passes to that
 * row. toString returns the description, so a type placed in a list or combo shows its
 * description. The short overload of findbyPK boxes the code and calls the Short one; listAll
 * loads every row in code order.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;
import java.util.List;

/**
 * A purchase ledger transaction type (table ptrans): its code is PurchaseLedger.typ.
 */
public class PLTransType implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		thisTable = new EntityTable("ptrans", PLTransType.class, pks);
		// The table is given cache level 1 in its EntityTable.
		thisTable.setCacheLevel(1);
	}

	private JDataRow myRow = null;

	public PLTransType()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public PLTransType(JDataRow dr)
	{
		myRow = dr;
	}

	public static final PLTransType findbyPK(Short key)
	{
		return (PLTransType) thisTable.loadbyPK(key);
	}

	public static PLTransType findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PLTransType) thisTable.loadbyHashMap(key, mappedstatement);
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
		// Returns the description rather than the row's text, so a row with no description prints
		// as null.
		return getDescription();
	}

	public final short getCod()
	{
		// getshort returns a primitive, while the Short overload of setCod can also write a null
		// code.
		return myRow.getshort("cod");
	}

	public final void setCod(short value)
	{
		myRow.setshort("cod", value);
	}

	public final void setCod(Short value)
	{
		myRow.setShort("cod", value);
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

	public static final PLTransType findbyPK(short cod)
	{
		// Boxes the primitive code so both overloads share one lookup.
		return findbyPK(new Short(cod));
	}

	/**
	 * Every transaction type in code order.
	 */
	public static List listAll()
	{
		// The ordering comes from the SQL, so the list follows cod order.
		return thisTable.buildListFromSQL("select * from ptrans order by cod");
	}
}
