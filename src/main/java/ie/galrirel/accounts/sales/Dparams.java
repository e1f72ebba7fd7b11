package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.Period;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * The sales ledger parameters: the single row of table dparams. It holds the current sales
 * period, the beginning of the financial year, the aged debt column headings and the counters
 * for allocation and lodgement numbers.
 */
public class Dparams
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// dparams has one row and no key: findbyPK(null) loads it.
		String[] pks = {};
		thisTable = new EntityTable("dparams", Dparams.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * The only constructor wraps a loaded row: this class never creates the parameters row.
	 */
	public Dparams(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The parameters row; the key is ignored as the table holds a single row.
	 */
	public static final Dparams findbyPK(Object key)
	{
		// Whatever key is passed, null is used, as the table has no key columns.
		return (Dparams) thisTable.loadbyPK(null);
	}

	/**
	 * The parameters row as it is now in the database.
	 */
	public static Dparams getInstance()
	{
		// Keeps no instance of its own; every call goes through findbyPK.
		return findbyPK(null);
	}

	/**
	 * The current sales period.
	 */
	public static Period getCurrentPeriod()
	{
		return getInstance().getPeriod_();
	}

	/**
	 * The current sales period, read afresh from the database.
	 */
	public static Period loadCurrentPeriod()
	{
		return getCurrentPeriod();
	}

	/**
	 * The first period of the current financial year.
	 */
	public static Period loadBOYPeriod()
	{
		return getInstance().getBOYPeriod();
	}

	/**
	 * The periods posted in the sales ledger up to the current one, latest first, the current
	 * period always first; the items are Periods.
	 */
	public static DefaultComboBoxModel getPeriods()
	{
		Period current = getCurrentPeriod();
		// The current period always comes first, whether or not anything has been posted in it.
		Vector<Period> periods = new Vector<Period>();
		periods.add(current);
		List<Period> posted = Period.getUniquePeriodsP("sledger");
		// Walks the posted periods from the end and keeps only those before the current one, so
		// the current period is listed once and later periods are dropped. With posted P1, P2, P3,
		// P4 and current P3, the result is P3, P2, P1.
		for (int i = posted.size() - 1; i >= 0; i--)
		{
			Period p = posted.get(i);
			if (p.compareTo(current) < 0)
			{
				periods.add(p);
			}
		}
		return new DefaultComboBoxModel(periods);
	}

	/**
	 * Takes the next allocation number (safe against other users).
	 */
	public static int getNextAllocation()
	{
		// The increment is done on the row by atomicIncrement, so two users never take the same
		// allocation number.
		return getInstance().getRow().atomicIncrement("next_allocation", 1);
	}

	/**
	 * Takes the next lodgement number (safe against other users).
	 */
	public static int getNextLodgement()
	{
		// Lodgement numbers use the same atomic increment, on their own counter.
		return getInstance().getRow().atomicIncrement("next_lodgement", 1);
	}

	public Date getPeriod()
	{
		return myRow.getDate("period");
	}

	public Period getPeriod_()
	{
		return new Period(getPeriod());
	}

	public void setPeriod(Date period)
	{
		myRow.setDate("period", period);
	}

	public Date getBoyPeriod()
	{
		return myRow.getDate("boy_period");
	}

	public Period getBOYPeriod()
	{
		return new Period(getBoyPeriod());
	}

	public void setBoyPeriod(Date boyPeriod)
	{
		myRow.setDate("boy_period", boyPeriod);
	}

	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}
}
