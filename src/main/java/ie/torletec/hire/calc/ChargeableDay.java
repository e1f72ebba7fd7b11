/*
 * Decides whether a single day is charged for a hire. Subclasses supply the start-date, holiday
 * and weekday tests, and this class fixes the order they run in. The policy and holiday calendar
 * are stored here for those tests to read.
 */
package ie.torletec.hire.calc;

import ie.galrirel.hire.HirePolicy;

public abstract class ChargeableDay
{
    private HirePolicy policy;
    private HolidayCalendar holiday;

	Day startDate;
    
    /**
     * The start date is charged even on a holiday or on a weekend day the policy skips. Any other
     * holiday is refused before the weekday rule is consulted.
     */
    public final boolean isChargeableDay(Day day)
    {
        boolean chargeable = false;

        if(isStartDate(day))
        {
        	return true;
        }
        
        if(isHoliday(day))
        {
       		return false;       	
        }
        
		chargeable = dayChargeable(day);
		
        return chargeable;
    }

    abstract boolean dayChargeable(Day day);

    abstract boolean isStartDate(Day day);
    
    abstract boolean isHoliday(Day day);
    
	public Day getStartDate() {
		return this.startDate;
	}

	public void setStartDate(Day startDate) {
		this.startDate = startDate;
	}

	/**
	 * Method getPolicy.
	 * @return HirePolicy
	 */
	public HirePolicy getPolicy()
	{
		return this.policy;
	}

	/**
	 * Method setPolicy.
	 * @param policy
	 */
	public void setPolicy(HirePolicy policy) {
		this.policy = policy;
	}

	/**
	 * Method getHoliday.
	 * @return HolidayCalendar
	 */
	public HolidayCalendar getHoliday() {
		return this.holiday;
	}

	/**
	 * Method setHoliday.
	 * @param holiday
	 */
	public void setHoliday(HolidayCalendar holiday) {
		this.holiday = holiday;
	}
}
