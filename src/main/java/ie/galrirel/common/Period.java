package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;

/**
 * An accounting period: one calendar month. The ledgers store a period as the date of the first
 * day of its month (column "period"); it shows as "yyyy-MM".
 */
public class Period implements Comparable<Period>
{
	/** Sort order for getUniquePeriods: latest period first. */
	public static final int DESCENDING = 1;
	/**
	 * Any order value other than DESCENDING sorts earliest first.
	 */
	private static final int ASCENDING = 0;

	/**
	 * A four-digit year, then the month and an optional day; anything after is ignored, so
	 * "2023-07-15 00:00:00" gives 2023-07.
	 */
	private static final Pattern YEAR_FIRST = Pattern.compile("^\\s*(\\d{4})[-/.](\\d{1,2})(?:[-/.]\\d{1,2})?.*$");
	/**
	 * An optional day, then the month and a four-digit year: "15/07/2023" and "07/2023" both give
	 * 2023-07. In both forms the month is group 2.
	 */
	private static final Pattern MONTH_FIRST = Pattern.compile("^\\s*(?:(\\d{1,2})[-/.])?(\\d{1,2})[-/.](\\d{4}).*$");

	private final int year;
	/** 1 to 12 */
	private final int month;

	/** The period (month) the date falls in. */
	public Period(Date date)
	{
		if (date == null)
			throw new IllegalArgumentException("Period needs a date");
		// Uses the default time zone, so a date near midnight falls in the month that zone gives
		// it.
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH) + 1;
	}

	/**
	 * A period from its text: "yyyy-MM" (as toString gives), "yyyy/MM", "yyyy-MM-dd", or
	 * "dd/MM/yyyy" / "MM/yyyy".
	 */
	public Period(String text)
	{
		if (text == null)
			throw new IllegalArgumentException("Period needs a value");
		Matcher m = YEAR_FIRST.matcher(text);
		int y;
		int mo;
		if (m.matches())
		{
			y = Integer.parseInt(m.group(1));
			mo = Integer.parseInt(m.group(2));
		}
		else
		{
			m = MONTH_FIRST.matcher(text);
			if (!m.matches())
				throw new IllegalArgumentException("Not a period: " + text);
			y = Integer.parseInt(m.group(3));
			mo = Integer.parseInt(m.group(2));
		}
		// Only the month is range-checked; a day matched by the patterns is never checked.
		if (mo < 1 || mo > 12)
			throw new IllegalArgumentException("Not a period: " + text);
		this.year = y;
		this.month = mo;
	}

	private Period(int year, int month)
	{
		this.year = year;
		this.month = month;
	}

	private static Period fromIndex(int index)
	{
		// floorDiv and floorMod keep the month within 1 to 12 across year ends. For example,
		// 2023-01 is index 24276, and minus 1 gives 24275, which is 2022-12.
		return new Period(Math.floorDiv(index, 12), Math.floorMod(index, 12) + 1);
	}

	/** Months since year 0, so periods subtract as integers. */
	private int index()
	{
		// For example, 2023-07 gives 2023 * 12 + 6 = 24282.
		return year * 12 + (month - 1);
	}

	public int getYear()
	{
		return year;
	}

	/** 1 (January) to 12 (December). */
	public int getMonth()
	{
		return month;
	}

	public Period addMonths(int months)
	{
		return fromIndex(index() + months);
	}

	public Period subtractMonths(int months)
	{
		return fromIndex(index() - months);
	}

	public Period nextperiod()
	{
		return addMonths(1);
	}

	/** Months from the other period to this one (this - other). */
	public int periodDifference(Period other)
	{
		// For example, 2024-02 against 2023-11 gives 3.
		return index() - other.index();
	}

	/** The first day of the period, at midnight. */
	public Date getDate()
	{
		return new GregorianCalendar(year, month - 1, 1).getTime();
	}

	public java.sql.Date getSQLDate()
	{
		return new java.sql.Date(getDate().getTime());
	}

	/** The last day of the period, at midnight. */
	public Date getLastDayofMonth()
	{
		Calendar c = new GregorianCalendar(year, month - 1, 1);
		// The actual maximum follows the month and leap year: 2024-02 ends on the 29th.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	/** The first day as "yyyy-MM-01". */
	public String getFirstDayOfMonthStr()
	{
		return String.format("%04d-%02d-01", year, month);
	}

	/** The period as a date literal for SQL: "yyyy-MM-dd" of its first day. */
	public String dbformat()
	{
		return getFirstDayOfMonthStr();
	}

	public int compareTo(Period other)
	{
		return Integer.compare(index(), other.index());
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality uses only year and month, matching hashCode and compareTo.
		return o instanceof Period && ((Period) o).index() == index();
	}

	/** Whether both periods are the same month, or both are null. */
	public static boolean areEqual(Period a, Period b)
	{
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode()
	{
		return index();
	}

	/** "yyyy-MM" */
	@Override
	public String toString()
	{
		return String.format("%04d-%02d", year, month);
	}

	// ---------------------------------------------------------------- lists and combo models

	/** Every period from one to the other (inclusive), earliest first. */
	public static DefaultComboBoxModel modelGetCBM(Period from, Period to)
	{
		return new DefaultComboBoxModel(new Vector<Period>(range(from, to)));
	}

	/** Every period from one to the other (inclusive), latest first. */
	public static DefaultComboBoxModel modelGetReverseCBM(Period from, Period to)
	{
		List<Period> l = range(from, to);
		java.util.Collections.reverse(l);
		return new DefaultComboBoxModel(new Vector<Period>(l));
	}

	private static List<Period> range(Period from, Period to)
	{
		List<Period> l = new ArrayList<Period>();
		// When from is after to, the list is empty.
		for (int i = from.index(); i <= to.index(); i++)
			l.add(fromIndex(i));
		return l;
	}

	/** The distinct periods posted in the ledger table, earliest first, as "yyyy-MM" text. */
	public static List<String> getUniquePeriods(String table)
	{
		List<String> l = new ArrayList<String>();
		for (Period p : readPeriods(table, null, ASCENDING))
			l.add(p.toString());
		return l;
	}

	/** The distinct periods in the ledger table from the given one on (all when null), in that order. */
	public static List<Period> getUniquePeriods(String table, Period from, int order)
	{
		return readPeriods(table, from, order);
	}

	/** The distinct periods in the ledger table, earliest first. */
	public static List<Period> getUniquePeriodsP(String table)
	{
		return readPeriods(table, null, ASCENDING);
	}

	/**
	 * The distinct periods in the ledger table from the given period on, earliest first; the given
	 * period is always in the list even when nothing is posted to it yet.
	 */
	public static List<Period> getUniquePeriodsP(String table, Period from)
	{
		List<Period> l = readPeriods(table, from, ASCENDING);
		// Every period read is at or after from, so putting from first keeps the list earliest
		// first.
		if (from != null && !l.contains(from))
			l.add(0, from);
		return l;
	}

	/**
	 * A model of the periods posted in sledger up to the current one, latest first, each shown as
	 * "yyyy-MM" with its Period as shadow. The current period is always first.
	 */
	public static DCSComboBoxModel getPeriods(String currentPeriod)
	{
		Period current = new Period(currentPeriod);
		DCSComboBoxModel model = new DCSComboBoxModel();
		// The current period goes first and only earlier ones follow, so it never appears twice
		// and later periods are left out.
		model.addElement(current.toString(), current);
		for (Period p : readPeriods("sledger", null, DESCENDING))
		{
			if (p.compareTo(current) < 0)
				model.addElement(p.toString(), p);
		}
		return model;
	}

	/**
	 * Reads "select distinct period from table" (table is a ledger name fixed in the code); with
	 * no from period and nothing posted, the current period.
	 */
	private static List<Period> readPeriods(String table, Period from, int order)
	{
		// The table name is pasted into the SQL text, unlike from, which is bound as a parameter,
		// so only identifier-like names are let through.
		if (!table.matches("[A-Za-z_][A-Za-z0-9_.]*"))
			throw new IllegalArgumentException("Not a table name: " + table);
		String sql = "select distinct period from " + table + " where period is not null"
			+ (from != null ? " and period >= ?" : "")
			+ " order by period" + (order == DESCENDING ? " desc" : "");
		List<Period> l = new ArrayList<Period>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			// Binds the first day of from, matching how the ledgers store periods.
			if (from != null)
				ps.setDate(1, from.getSQLDate());
			rs = ps.executeQuery();
			// Rows come ordered by period, so dates of one month are adjacent and comparing with
			// the last period added is enough to drop repeats.
			while (rs.next())
			{
				Period p = new Period(rs.getDate(1));
				// two dates in one month are one period
				if (l.isEmpty() || !l.get(l.size() - 1).equals(p))
					l.add(p);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the periods of " + table, e);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
				// nothing left to release
			}
		}
		// With no from period the list is never empty. With a from period it can be.
		if (l.isEmpty() && from == null)
			l.add(new Period(new Date()));
		return l;
	}
}
