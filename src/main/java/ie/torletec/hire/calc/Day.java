package ie.torletec.hire.calc;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A calendar day (a date without its time of day). Days are immutable: addDays returns a new Day.
 */
public class Day implements Comparable<Day>
{
	/**
	 * A fixed 24-hour day is right here because dayNumber first shifts the instant to local
	 * wall-clock time, where midnight falls on an exact multiple of this.
	 */
	private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

	private final GregorianCalendar cal;

	/** Today. */
	public Day()
	{
		this(new Date());
	}

	public Day(Date date)
	{
		cal = new GregorianCalendar();
		cal.setTime(date);
		// Clearing the time of day makes every Date on the same calendar day give the same
		// midnight, so such Days compare equal.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public Day(Day day)
	{
		this(day.getDate());
	}

	/** The day as a Date at midnight. */
	public Date getDate()
	{
		return cal.getTime();
	}

	/** A new Day that many days later (earlier when negative). */
	public Day addDays(int days)
	{
		// Work on a clone so that this Day's calendar is never changed; Days stay immutable.
		GregorianCalendar c = (GregorianCalendar) cal.clone();
		c.add(Calendar.DATE, days);
		return new Day(c.getTime());
	}

	/** Days from this day to the other one: positive when other is later. */
	public int daysBetween(Day other)
	{
		// UTC-based day numbers so that summer time changes do not shorten a day.
		return (int) (other.dayNumber() - dayNumber());
	}

	private long dayNumber()
	{
		// Zone and summer time offsets at this midnight. For example, local midnight at UTC+1 is
		// 23:00 UTC the day before; adding 3,600,000 ms lands it on an exact day boundary.
		// floorDiv keeps days before 1970 (negative millis) on the right number.
		long offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		return Math.floorDiv(cal.getTimeInMillis() + offset, MILLIS_PER_DAY);
	}

	/** Calendar.SUNDAY ... Calendar.SATURDAY. */
	public int getDayOfWeek()
	{
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/** Day of the week as a number, 1 (Sunday) to 7 (Saturday), as Calendar numbers them. */
	public int getDayNumberOfWeek()
	{
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/** A new Day that many days earlier. */
	public Day subtractDays(int days)
	{
		return addDays(-days);
	}

	public boolean isBefore(Day other)
	{
		return compareTo(other) < 0;
	}

	public boolean isAfter(Day other)
	{
		return compareTo(other) > 0;
	}

	@Override
	public int compareTo(Day other)
	{
		return Long.compare(dayNumber(), other.dayNumber());
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality goes by day number, matching compareTo and hashCode, so Days work as HashSet
		// keys whatever their zone fields.
		return (o instanceof Day) && compareTo((Day) o) == 0;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(dayNumber());
	}

	@Override
	public String toString()
	{
		return String.format("%1$td/%1$tm/%1$tY", getDate());
	}
}
