package ie.torletec.hire.calc;

import ie.galrirel.hire.HireCalendar;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The free (non-chargeable) days of one hire calendar, read once from the calendar table.
 */
public class HolidayCalendar
{
	/**
	 * Free days are kept as Days, so a lookup matches by calendar day whatever the time of day.
	 */
	private final Set<Day> holidays = new HashSet<Day>();

	/**
	 * @param calendarName name of the calendar (calendar.nam); null or empty gives a calendar
	 * without holidays.
	 */
	public HolidayCalendar(String calendarName)
	{
		if (calendarName != null && calendarName.trim().length() > 0)
		{
			// The trimmed name is used for the lookup.
			for (Date d : HireCalendar.getFreeDays(calendarName.trim()))
			{
				holidays.add(new Day(d));
			}
		}
	}

	public boolean isHoliday(Day day)
	{
		return holidays.contains(day);
	}
}
