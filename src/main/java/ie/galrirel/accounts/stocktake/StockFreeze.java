/*
 * Wraps one row of stk_freeze_hdr, with every getter and setter reading or writing a named column
 * of that row. Deletion, revert, equality, hashing and save are all handed to the same row. The
 * static block builds the EntityTable shared by all instances and registers the named list query,
 * both before any constructor or finder can use them. The no-argument constructor starts a new row
 * marked as in creation, and the other one wraps a row that was already loaded.
 */
package ie.galrirel.accounts.stocktake;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The header of a stock snapshot (stock freeze): when it was taken, for which sales period, and
 * whether it is the month-end freeze (eom 1), an ordinary one (0) or one taken by a stock
 * adjustment (2).
 */
public class StockFreeze
	implements BusinessObject
{
	/**
	 * Set once by the static block and shared by every instance and static finder.
	 */
	private static EntityTable thisTable = null;

	/** eom value of the freezes a stock adjustment takes */
	public static final int EOM_ADJUSTMENT = 2;

	/**
	 * buildList finds the registered query by this name, so registration and lookup must use the
	 * same string.
	 */
	private static final String LISTALLNONADJUSTMENT = "stk_freeze_hdr.listAllNonAdjustment";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("stk_freeze_hdr", StockFreeze.class, pks);
		// coalesce makes a null eom count as 0, so those freezes are kept instead of falling out
		// of the <> test. Results are ordered by timestamp, oldest first.
		MappedStatement.registerMS(LISTALLNONADJUSTMENT, "select * from stk_freeze_hdr where coalesce(eom, 0) <> :eom order by timestamp");
	}

	private JDataRow myRow = null;

	public StockFreeze()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new, so isInCreation reports true until the row library changes it.
		myRow.setInCreation(true);
		initialise();
	}

	public StockFreeze(JDataRow dr)
	{
		// The given row is used as it stands; initialise is not run for it.
		myRow = dr;
	}

	private void initialise()
	{}

	public static final StockFreeze findbyPK(Integer key)
	{
		return (StockFreeze)thisTable.loadbyPK(key);
	}

	public static StockFreeze findbyHashMap(HashMap key, String mappedstatement)
	{
		return (StockFreeze)thisTable.loadbyHashMap(key, mappedstatement);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	@Override
	public int hashCode()
	{
		return myRow.hashCode();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

// == Getters and Setters ===

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String i)
	{
		myRow.setString("description", i);
	}

	public final boolean isnullDescription()
	{
		return myRow.getColumnValue("description") == null;
	}

	public final short getOperatorId()
	{
		return myRow.getshort("operator_id");
	}

	public final void setOperatorId(short i)
	{
		myRow.setshort("operator_id", i);
	}

	public final void setOperatorId(Short i)
	{
		myRow.setShort("operator_id", i);
	}

	public final boolean isnullOperatorId()
	{
		return myRow.getColumnValue("operator_id") == null;
	}

	public final Date getSalesPeriod()
	{
		return myRow.getDate("sales_period");
	}

	public final void setSalesPeriod(Date i)
	{
		myRow.setDate("sales_period", i);
	}

	public final boolean isnullSalesPeriod()
	{
		return myRow.getColumnValue("sales_period") == null;
	}

	public final Date getTimestamp()
	{
		return myRow.getDate("timestamp");
	}

	public final void setTimestamp(Date i)
	{
		myRow.setDate("timestamp", i);
	}

	public final boolean isnullTimestamp()
	{
		return myRow.getColumnValue("timestamp") == null;
	}

	/** True for a month-end freeze. */
	public final boolean isEom()
	{
		// Only eom 1 counts: an ordinary freeze (0) and an adjustment freeze (2) both give false.
		return myRow.getInt("eom") == 1;
	}

	public final int getEomInteger()
	{
		return myRow.getInt("eom");
	}

	public final void setEomInteger(int i)
	{
		myRow.setInt("eom", i);
	}

	/**
	 * Every freeze except those taken by stock adjustments, oldest first.
	 */
	public static List<StockFreeze> listAllNonAdjustmentStockFreezes()
	{
		HashMap map = new HashMap();
		// The key "eom" fills the :eom parameter of the query, so the comparison excludes exactly
		// the adjustment value 2.
		map.put("eom", Integer.valueOf(EOM_ADJUSTMENT));
		return thisTable.buildList(map, LISTALLNONADJUSTMENT);
	}


	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		// readyToSave runs first, so a JDataUserException from it stops the save before the row is
		// written.
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
