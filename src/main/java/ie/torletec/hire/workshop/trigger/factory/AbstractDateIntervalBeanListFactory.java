/*
 * Template for lists of date-interval choices. A subclass fills the list in
 * populateDateIntervalBeans by calling addDateIntervalBeanToList. buildDateIntervalBeans and
 * getDateIntervalBean each replace the list before repopulating it, so repeated calls never pile
 * up duplicate entries.
 */
package ie.torletec.hire.workshop.trigger.factory;

import ie.torletec.hire.workshop.trigger.bean.DateIntervalBean;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDateIntervalBeanListFactory {

    /**
     * These constants serve as the ids of the beans, running from 1 to 10. They are not amounts of
     * time.
     */
    public static final int ONEDAY = 1;
    public static final int ONEWEEK = 2;
    public static final int TWOWEEKS = 3;
    public static final int THREEWEEKS = 4;
    public static final int FOURWEEKS = 5;

    public static final int ONEMONTH = 6;
    public static final int TWOMONTHS = 7;
    public static final int FOURMONTHS = 8;
    public static final int SIXMONTHS = 9;
    public static final int ONEYEAR = 10;

    /**
     * This list is rebuilt by every public method, so each instance holds only the latest
     * population.
     */
    protected List<DateIntervalBean> dateIntervalBeans = new ArrayList<DateIntervalBean>();

    protected void addDateIntervalBeanToList( int id, int unit, int unitType, String description) {
        DateIntervalBean bean = new DateIntervalBean();
        bean.setId(id);
        bean.setUnit(unit);
        bean.setUnitType(unitType);
        bean.setDescription(description);
        dateIntervalBeans.add(bean);
    }

    public abstract void populateDateIntervalBeans();


    public List<DateIntervalBean> buildDateIntervalBeans() {
        dateIntervalBeans = new ArrayList<DateIntervalBean>();
        populateDateIntervalBeans();
        return dateIntervalBeans;
    }

    /**
     * Matches on amount plus Calendar field, not on id, and returns the first match. It gives null
     * when no pair matches.
     */
    protected DateIntervalBean findBeanInList(int unit, int unitType) {
        for(DateIntervalBean bean : dateIntervalBeans) {
            if(bean.getUnit() == unit && bean.getUnitType() == unitType) {
                return bean;
            }
        }
        return null;
    }

    /**
     * For example, the pair (2, Calendar.MONTH) finds the "Two Months" bean in the subclass shown
     * here.
     */
    public DateIntervalBean getDateIntervalBean(int unit, int unitType){
        dateIntervalBeans = new ArrayList<DateIntervalBean>();
        populateDateIntervalBeans();
        return findBeanInList(unit, unitType);
    }

}
