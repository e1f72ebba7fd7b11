package ie.torletec.hire.workshop.trigger.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ie.torletec.hire.workshop.trigger.bean.DateIntervalBean;

import java.util.Calendar;

import org.junit.Test;

/**
 * A trigger's stored interval (unit and Calendar field) is shown by the name of its list entry;
 * an interval not in the list has none.
 */
public class TriggerDateIntervalBeanListFactoryTest
{
	/**
	 * Two weeks is stored as 2 of Calendar.WEEK_OF_MONTH. Three months is in no entry, so the
	 * lookup gives null. The list holds 10 entries, so adding one changes the count.
	 */
	@Test
	public void storedIntervalIsFoundByUnitAndField()
	{
		TriggerDateIntervalBeanListFactory factory = new TriggerDateIntervalBeanListFactory();
		DateIntervalBean bean = factory.getDateIntervalBean(2, Calendar.WEEK_OF_MONTH);
		assertEquals("Two Weeks", bean.getDescription());
		assertEquals(AbstractDateIntervalBeanListFactory.TWOWEEKS, bean.getId());
		assertNull(factory.getDateIntervalBean(3, Calendar.MONTH));
		assertEquals(10, factory.buildDateIntervalBeans().size());
	}
}
