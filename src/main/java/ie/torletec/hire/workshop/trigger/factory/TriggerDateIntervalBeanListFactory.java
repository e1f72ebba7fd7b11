/*
 * Defines the ten recurrence choices. Each one has an id, an amount, a Calendar field and a label.
 * The stored pairs of amount and Calendar field are what the trigger records keep, and the table
 * factory turns them back into labels.
 */
package ie.torletec.hire.workshop.trigger.factory;

import java.util.Calendar;

public class TriggerDateIntervalBeanListFactory extends AbstractDateIntervalBeanListFactory
{
    @Override
    public void populateDateIntervalBeans() {
        addDateIntervalBeanToList(ONEDAY, 1, Calendar.DATE, "One Day");
        // For week intervals the Calendar field is WEEK_OF_MONTH. Calendar.add moves the date by
        // whole weeks for that field, so an amount of 3 moves it 21 days.
        addDateIntervalBeanToList(ONEWEEK, 1, Calendar.WEEK_OF_MONTH, "One Week");
        addDateIntervalBeanToList(TWOWEEKS, 2, Calendar.WEEK_OF_MONTH, "Two Weeks");
        addDateIntervalBeanToList(THREEWEEKS, 3, Calendar.WEEK_OF_MONTH, "Three Weeks");
        addDateIntervalBeanToList(FOURWEEKS, 4, Calendar.WEEK_OF_MONTH, "Four Weeks");

        addDateIntervalBeanToList(ONEMONTH, 1, Calendar.MONTH, "One Month");
        addDateIntervalBeanToList(TWOMONTHS, 2, Calendar.MONTH, "Two Months");
        addDateIntervalBeanToList(FOURMONTHS, 4, Calendar.MONTH, "Four Months");
        addDateIntervalBeanToList(SIXMONTHS, 6, Calendar.MONTH, "Six Months");
        // One year is stored as the amount 1 with Calendar.YEAR, not as 12 months. Its pair
        // therefore differs from any month entry.
        addDateIntervalBeanToList(ONEYEAR, 1, Calendar.YEAR, "One Year");
    }

}
