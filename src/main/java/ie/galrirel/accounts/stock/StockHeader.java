/*
 * Wraps one stk_header row, keyed by nsuk, in a JDataRow whose columns the accessors read and
 * write by name. A single EntityTable, built in the static block, serves every instance and both
 * static finders. A new header starts as a fresh row marked in creation, and a loaded one is
 * wrapped as given. There is no setter for nsuk, so this class never assigns the key itself. save
 * runs the empty readyToSave hook before the row's own save.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The header of a stock adjustment, transfer or revaluation (stk_header): its movements carry
 * its nsuk in stk_header.
 */
public class StockHeader
	implements BusinessObject
{
	/**
	 * Shared by every instance and both finders; it is set once, when the class loads.
	 */
	private static EntityTable thisTable = null;


	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("stk_header", StockHeader.class, pks);

	}

	private JDataRow myRow = null;

	public StockHeader()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new, and isInCreation reads this flag back.
		myRow.setInCreation(true);
		initialise();
	}

	public StockHeader(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	/**
	 * Looks the header up by nsuk and casts what the table loads to StockHeader, the class the
	 * table was registered with.
	 */
	public static final StockHeader findbyPK(Integer key)
	{
		return (StockHeader)thisTable.loadbyPK(key);
	}

	public static StockHeader findbyHashMap(HashMap key, String mappedstatement)
	{
		// Loads through the named mapped statement, using the values in the map, and casts the
		// result to StockHeader.
		return (StockHeader)thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * Dates come back as java.util.Date; isnullEffectiveDate tells whether the column was ever
	 * set.
	 */
	public final Date getEffectiveDate()
	{
		return myRow.getDate("effective_date");
	}

	public final void setEffectiveDate(Date i)
	{
		myRow.setDate("effective_date", i);
	}

	public final boolean isnullEffectiveDate()
	{
		return myRow.getColumnValue("effective_date") == null;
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

	/**
	 * Returns a primitive int, so check isnullMovementType to tell an unset column from a stored
	 * value; the same holds for the other int columns below.
	 */
	public final int getMovementType()
	{
		return myRow.getInt("movement_type");
	}

	public final void setMovementType(int i)
	{
		myRow.setInt("movement_type", i);
	}

	public final void setMovementType(Integer i)
	{
		myRow.setInteger("movement_type", i);
	}

	public final boolean isnullMovementType()
	{
		return myRow.getColumnValue("movement_type") == null;
	}

	public final int getMovementRef()
	{
		return myRow.getInt("movement_ref");
	}

	public final void setMovementRef(int i)
	{
		myRow.setInt("movement_ref", i);
	}

	public final void setMovementRef(Integer i)
	{
		myRow.setInteger("movement_ref", i);
	}

	public final boolean isnullMovementRef()
	{
		return myRow.getColumnValue("movement_ref") == null;
	}

	public final int getOperator()
	{
		return myRow.getInt("operator");
	}

	public final void setOperator(int i)
	{
		myRow.setInt("operator", i);
	}

	public final void setOperator(Integer i)
	{
		myRow.setInteger("operator", i);
	}

	public final boolean isnullOperator()
	{
		return myRow.getColumnValue("operator") == null;
	}

	public final int getDepot()
	{
		return myRow.getInt("depot");
	}

	public final void setDepot(int i)
	{
		myRow.setInt("depot", i);
	}

	public final void setDepot(Integer i)
	{
		myRow.setInteger("depot", i);
	}

	public final boolean isnullDepot()
	{
		return myRow.getColumnValue("depot") == null;
	}

	public final int getNote()
	{
		return myRow.getInt("note");
	}

	public final void setNote(int i)
	{
		myRow.setInt("note", i);
	}

	public final void setNote(Integer i)
	{
		myRow.setInteger("note", i);
	}

	public final boolean isnullNote()
	{
		return myRow.getColumnValue("note") == null;
	}

	/**
	 * The period is kept as a Date column, not as a period string.
	 */
	public final Date getPeriod()
	{
		return myRow.getDate("period");
	}

	public final void setPeriod(Date i)
	{
		myRow.setDate("period", i);
	}

	public final boolean isnullPeriod()
	{
		return myRow.getColumnValue("period") == null;
	}


	/**
	 * Empty hook that save calls first; a JDataUserException thrown here would stop the row from
	 * being saved.
	 */
	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
