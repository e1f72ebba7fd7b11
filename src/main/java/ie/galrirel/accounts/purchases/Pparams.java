package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.Period;
import java.util.Date;
import java.util.HashMap;

/**
 * The single row of purchase ledger parameters (table pparams): the current period and the end of the financial year.
 */
public class Pparams implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// There are no key columns, so the table holds one row. findbyPK ignores its key for that
		// reason.
		String[] pks = {  };
		thisTable = new EntityTable("pparams", Pparams.class, pks);
	}

	private JDataRow myRow = null;

	public Pparams()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Pparams(JDataRow dr)
	{
		myRow = dr;
	}

	public static Pparams findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Pparams) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final Date getPeriod()
	{
		return myRow.getDate("period");
	}

	public final void setPeriod(Date value)
	{
		myRow.setDate("period", value);
	}

	public final boolean isnullPeriod()
	{
		return myRow.getColumnValue("period") == null;
	}

	public final Date getEoy()
	{
		return myRow.getDate("eoy");
	}

	public final void setEoy(Date value)
	{
		myRow.setDate("eoy", value);
	}

	public final boolean isnullEoy()
	{
		return myRow.getColumnValue("eoy") == null;
	}

	public final int getNextProduct()
	{
		return myRow.getInt("next_product");
	}

	public final void setNextProduct(int value)
	{
		myRow.setInt("next_product", value);
	}

	public final void setNextProduct(Integer value)
	{
		myRow.setInteger("next_product", value);
	}

	public final boolean isnullNextProduct()
	{
		return myRow.getColumnValue("next_product") == null;
	}

	/** The current purchase ledger period, read once and refreshed by loadCurrentPeriod. */
	private static Period currentPeriod = null;

	/**
	 * The parameters row (the key is ignored: the table holds a single row).
	 */
	public static final Pparams findbyPK(Object key)
	{
		return (Pparams) thisTable.loadbyPK(null);
	}

	public static Pparams getParameters()
	{
		return findbyPK(null);
	}

	/**
	 * The current period as last read from the database.
	 */
	public static synchronized Period getCurrentPeriod()
	{
		// The period is read on first use only. Both methods lock the class, so concurrent first
		// calls cannot interleave a load.
		if (currentPeriod == null)
			loadCurrentPeriod();
		return currentPeriod;
	}

	/**
	 * Reads the current period again from the database (after the end of month has moved it).
	 */
	public static synchronized Period loadCurrentPeriod()
	{
		// The cached value stays until this method runs again, even if the database row changes in
		// the meantime.
		currentPeriod = getParameters().getPeriod_();
		return currentPeriod;
	}

	public final Period getPeriod_()
	{
		// Each call builds a new Period from the stored date.
		return new Period(getPeriod());
	}

	public final Period getEndOfYear()
	{
		// The end of year is wrapped the same way, as a fresh Period each call.
		return new Period(getEoy());
	}
}
