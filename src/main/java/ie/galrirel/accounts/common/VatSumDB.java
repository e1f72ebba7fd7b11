package ie.galrirel.accounts.common;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.Period;

import java.util.HashMap;

/**
 * One row of vatsum: the goods and VAT totals of a VAT code for a ledger, a transaction type and
 * a period (the row's key). The period is stored as the date of its first day; it may be given
 * as a Period or as its text ("yyyy-MM").
 */
public class VatSumDB extends DBTable
{
	private static final String[] COLUMNS = { "cod", "ledger", "trans", "period", "goods", "vat" };

	public VatSumDB()
	{
	}

	/**
	 * Loads the row whose columns equal the map's values.
	 * @throws DCException NO_ROWS_RETURNED_ERROR when there is none
	 */
	public VatSumDB(HashMap keyValues) throws DCException
	{
		// The period becomes a date before the lookup, so a Period or "yyyy-MM" key matches the
		// stored date.
		super(periodAsDate(keyValues));
	}

	/**
	 * The map with its period, if any, as the date of the period's first day.
	 */
	private static HashMap periodAsDate(HashMap keyValues)
	{
		// A copy, so the caller's map keeps its own period value.
		HashMap h = new HashMap(keyValues);
		if (h.get("period") != null)
		{
			h.put("period", toDate(h.get("period")));
		}
		return h;
	}

	private static Object toDate(Object period)
	{
		if (period instanceof Period)
		{
			return ((Period)period).getSQLDate();
		}
		if (period instanceof String)
		{
			return new Period((String)period).getSQLDate();
		}
		// Any other value, such as a date already, passes through unchanged.
		return period;
	}

	public void setColumn(String column, Object value)
	{
		// The column name is matched in any case; a null period stays null.
		if ("period".equalsIgnoreCase(column) && value != null)
		{
			value = toDate(value);
		}
		super.setColumn(column, value);
	}

	protected void setTableName()
	{
		tableName = "vatsum";
	}

	/**
	 * Reads the row again from the database, by the map's column values.
	 */
	public void reLoad(HashMap keyValues) throws DCException
	{
		VatSumDB stored = new VatSumDB(keyValues);
		// stored's columns are copied over this row's, whose key stays the one it was written with
		for (int i = 0; i < COLUMNS.length; i++)
		{
			// The period comes back as a date, and toDate passes a date through unchanged.
			setColumn(COLUMNS[i], stored.getColumn(COLUMNS[i]));
		}
	}
}
