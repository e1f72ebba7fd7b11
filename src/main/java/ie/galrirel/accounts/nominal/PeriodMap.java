package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;
import java.util.HashMap;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.Period;

/**
 * Data object class for the table period_map
 */
public class PeriodMap
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "period" };
		thisTable = new EntityTable("period_map", PeriodMap.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public PeriodMap()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public PeriodMap(JDataRow dr)
	{
		myRow = dr;
	}

	public static final PeriodMap findbyPK(Object key)
	{
		return (PeriodMap) thisTable.loadbyPK(key);
	}

	public static PeriodMap findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PeriodMap) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final Date getPeriod()
	{
		return myRow.getDate("period");
	}

	public final void setPeriod(Date value)
	{
		myRow.setDate("period", value);
	}

	public final Date getBoyPeriod()
	{
		return myRow.getDate("boy_period");
	}

	public final void setBoyPeriod(Date value)
	{
		myRow.setDate("boy_period", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		myRow.save();
	}

	private static void registerStatements()
	{
	}

	/**
	 * The beginning-of-year period of the financial year a period falls in, as period_map holds it;
	 * a period not mapped falls back to the year start set in the nominal parameters.
	 */
	public static Period getBOY(Period period)
	{
		try
		{
			// The map is keyed by the period's SQL date. A period with no row throws
			// JDataNotFoundException, which sends it to the fallback below.
			PeriodMap map = findbyPK(period.getSQLDate());
			return new Period(map.getBoyPeriod());
		}
		catch (JDataNotFoundException e)
		{
			Nparams p = Nparams.getMyNparams();
			// With no year start in the parameters the period itself is the start, and both loops
			// leave it as it is.
			Period boy = p.getBoyPeriod() == null ? period : new Period(p.getBoyPeriod());
			// move the year start of the parameters onto the year of the period asked for
			while (boy.compareTo(period) > 0)
				boy = boy.subtractMonths(12);
			// This stops with boy <= period < boy + 12 months. For example, with a year start in
			// April and a January period, the result is the April before that January.
			while (boy.addMonths(12).compareTo(period) <= 0)
				boy = boy.addMonths(12);
			return boy;
		}
	}

}
