/*
 * Wraps the single po_control row in a JDataRow and gives typed access to its next_order_no
 * counter. Lifecycle calls (save, revert, delete flags) and equality are passed straight to the
 * row. getNextOrderNo is the path the rest of the code uses: it loads the row without a key and
 * moves the counter on in one database step.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.HashMap;

/**
 * The single row of purchase order numbering (table po_control).
 */
public class PoControl implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// There are no key columns, so the table holds one row, and getNextOrderNo passes null to
		// loadbyPK.
		String[] pks = {  };
		thisTable = new EntityTable("po_control", PoControl.class, pks);
	}

	private JDataRow myRow = null;

	public PoControl()
	{
		// A new row starts empty and is flagged in creation, which isInCreation then reports.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public PoControl(JDataRow dr)
	{
		myRow = dr;
	}

	public static PoControl findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PoControl) thisTable.loadbyHashMap(key, mappedstatement);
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
		// o is compared with the row itself, so JDataRow.equals decides; hashCode comes from the
		// same row so the two agree.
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

	public final int getNextOrderNumber()
	{
		return myRow.getInt("next_order_no");
	}

	public final void setNextOrderNumber(int value)
	{
		myRow.setInt("next_order_no", value);
	}

	public final void setNextOrderNumber(Integer value)
	{
		myRow.setInteger("next_order_no", value);
	}

	/**
	 * getNextOrderNumber returns a primitive int and cannot show a null column, so this check
	 * exists.
	 */
	public final boolean isnullNextOrderNumber()
	{
		return myRow.getColumnValue("next_order_no") == null;
	}

	/**
	 * Takes the next purchase order number, moving the counter on by one in the database.
	 */
	public static int getNextOrderNo()
	{
		// If atomicIncrement returns 121 after raising the column from 120, then 120 is handed out
		// and the column keeps 121 for the next caller.
		PoControl control = (PoControl) thisTable.loadbyPK(null);
		// the column holds the number to use next: hand it out and leave the one after it
		return control.getRow().atomicIncrement("next_order_no", 1) - 1;
	}
}
