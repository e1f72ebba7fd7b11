/*
 * Supplies the scheduled-for choices of the action enquiry, each a count of GregorianCalendar.DATE
 * units with a label; "In Next Month" is taken as 31 days.
 */
package ie.torletec.opportunity.action.ui.actionenquiry.factory;

import ie.torletec.hire.workshop.trigger.factory.AbstractDateIntervalBeanListFactory;

import java.util.GregorianCalendar;

public class ActionDateIntervalBeanListFactory extends AbstractDateIntervalBeanListFactory
{

	@Override
	public void populateDateIntervalBeans()
	{
		addDateIntervalBeanToList(1, 1, GregorianCalendar.DATE, "In 1 Day");
		addDateIntervalBeanToList(2, 7, GregorianCalendar.DATE, "In Next 7 Days ");
		addDateIntervalBeanToList(3, 14, GregorianCalendar.DATE, "In Next 14 Days");
		addDateIntervalBeanToList(6, 31, GregorianCalendar.DATE, "In Next Month");
	}
}
