/*
 * Builds the chargeable-day rule for a policy and start date. It creates a holiday calendar for
 * the location when none is passed, and the three-argument form always does so.
 */
package ie.torletec.hire.calc;

import ie.galrirel.hire.HirePolicy;

import java.util.Date;

public class ChargeableDayFactory {

	public static ChargeableDay createChargeableDay(HirePolicy policy, Date startDate, String locationID){
		return createChargeableDay(policy, startDate, locationID, null);
	}
	
	public static ChargeableDay createChargeableDay(HirePolicy policy, Date startDate, String locationID, HolidayCalendar holidays){
		if(holidays == null){
			holidays = new HolidayCalendar(locationID);
		}
		return new ChargeableDayImpl(policy, new Day(startDate), holidays);
	}
	
}
