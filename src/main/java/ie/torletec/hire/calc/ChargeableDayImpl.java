/*
 * Applies the hire policy to weekend days, matches the start date by comparison, and passes
 * holiday checks to the stored calendar.
 */
package ie.torletec.hire.calc;

import ie.galrirel.hire.HirePolicy;

import java.util.Calendar;

public class ChargeableDayImpl extends ChargeableDay {

	public ChargeableDayImpl(HirePolicy policy, Day startDate, HolidayCalendar holidays){
		setPolicy(policy);
		setStartDate(startDate);
		setHoliday(holidays);
	}
	
	
	@Override
	boolean dayChargeable(Day day) {

		// Saturday and Sunday are charged only if the policy allows it; weekdays always return
		// true here, because holidays are handled earlier in isChargeableDay.
		if(day.getDayOfWeek() == Calendar.SATURDAY){
			if(!getPolicy().chargeSaturdays()){
				return false;
			}
		}
		
		if(day.getDayOfWeek() == Calendar.SUNDAY){
			if(!getPolicy().chargeSundays()){
				return false;
			}
		}
		
		return true;
	}

	@Override
	boolean isStartDate(Day day) {
		if(this.getStartDate().compareTo(day)==0){
			return true;
		}
		return false;
	}

	@Override
	boolean isHoliday(Day day) {
		return this.getHoliday().isHoliday(day);
		
	}

}
