/*
 * Checks the Day value used in hire charging, and HolidayCalendar's holiday lookup, against a test
 * database. The class setup connects and runs the teardown's delete first, so rows left by a run
 * that stopped early do not clash with the inserts. It then seeds two HHDAYCAL calendar rows: one
 * with a null type and one with type W. The teardown deletes them again.
 */
package ie.torletec.hire.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The days the hire charge counts: a Day ignores the time, day differences hold across a summer
 * time change, and a hire calendar's free days (calendar rows without a type) are its holidays.
 */
public class DayTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		clean();
		Helper.executeUpdate("insert into calendar (dat, nam, typ) values ('2026-12-25', 'HHDAYCAL', null)");
		Helper.executeUpdate("insert into calendar (dat, nam, typ) values ('2026-12-24', 'HHDAYCAL', 'W')");
	}

	@AfterClass
	public static void clean()
	{
		Helper.executeUpdate("delete from calendar where nam = 'HHDAYCAL'");
	}

	/**
	 * Builds a Day from half past the given hour. m is a zero-based Calendar month, so the tests
	 * pass constants such as Calendar.MARCH, not 3.
	 */
	private static Day day(int y, int m, int d, int hour)
	{
		return new Day(new GregorianCalendar(y, m, d, hour, 30).getTime());
	}

	@Test
	public void dayIgnoresTheTime()
	{
		// The same date at 8:30 and 23:30 compares equal. 2026 is not a leap year, so 28 February
		// plus two days is 2 March.
		assertEquals(0, day(2026, Calendar.MARCH, 2, 8).compareTo(day(2026, Calendar.MARCH, 2, 23)));
		assertTrue(day(2026, Calendar.MARCH, 1, 23).isBefore(day(2026, Calendar.MARCH, 2, 0)));
		assertEquals(day(2026, Calendar.MARCH, 2, 1), day(2026, Calendar.FEBRUARY, 28, 9).addDays(2));
		assertEquals(Calendar.MONDAY, day(2026, Calendar.MARCH, 2, 9).getDayOfWeek());
	}

	@Test
	public void daysBetweenAcrossSummerTime()
	{
		// the clocks change on 29 March 2026 in Europe
		assertEquals(7, day(2026, Calendar.MARCH, 26, 0).daysBetween(day(2026, Calendar.APRIL, 2, 0)));
		// Swapping the two days gives the negative count, so daysBetween is signed.
		assertEquals(-7, day(2026, Calendar.APRIL, 2, 0).daysBetween(day(2026, Calendar.MARCH, 26, 0)));
		assertEquals(day(2026, Calendar.MARCH, 26, 0), day(2026, Calendar.APRIL, 2, 0).subtractDays(7));
	}

	@Test
	public void freeDaysOfTheCalendar()
	{
		HolidayCalendar cal = new HolidayCalendar("HHDAYCAL");
		assertTrue(cal.isHoliday(day(2026, Calendar.DECEMBER, 25, 10)));
		assertFalse(cal.isHoliday(day(2026, Calendar.DECEMBER, 24, 10)));
		// A calendar with a null name finds no holiday, even on the date HHDAYCAL marks free.
		assertFalse(new HolidayCalendar(null).isHoliday(day(2026, Calendar.DECEMBER, 25, 10)));
	}
}
