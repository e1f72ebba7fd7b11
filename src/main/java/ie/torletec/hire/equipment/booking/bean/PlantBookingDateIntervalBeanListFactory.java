/*
 * Registers the booking enquiry's five date-interval choices by calling the inherited
 * addDateIntervalBeanToList once for each, with a leading number, a count of a GregorianCalendar
 * field (months or years) and a display label.
 */
package ie.torletec.hire.equipment.booking.bean;

import ie.torletec.hire.workshop.trigger.factory.AbstractDateIntervalBeanListFactory;

import java.util.GregorianCalendar;

public class PlantBookingDateIntervalBeanListFactory extends AbstractDateIntervalBeanListFactory
{
	public void populateDateIntervalBeans()
	{
		addDateIntervalBeanToList(6, 1, GregorianCalendar.MONTH, "Month");
		addDateIntervalBeanToList(7, 2, GregorianCalendar.MONTH, "Two Months");
		addDateIntervalBeanToList(8, 4, GregorianCalendar.MONTH, "Four Months");
		addDateIntervalBeanToList(9, 6, GregorianCalendar.MONTH, "Six Months");
		addDateIntervalBeanToList(10, 1, GregorianCalendar.YEAR, "Year");
	}
}
