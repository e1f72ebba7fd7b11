/*
 * Turns a count of hire days into weeks charged, using the ratio header attached to the charge
 * lines. Whole weeks count as 1 each. The days left over are priced from a ratio detail row: the
 * first-week row when the hire is under one week, otherwise the last-week row. Each call adds its
 * result to the thisTimeCharged field and returns that running total.
 */
package ie.torletec.daytoweekratio.facade;

import ie.torletec.dao.DayToWeekRatioDtlDAO;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.hire.ChargeLines;

import java.math.BigDecimal;

public class DayToWeekRatioTimeCharged {
	
	private BigDecimal thisTimeCharged = BigDecimal.ZERO;
	private ChargeLines thisChargeLines = null;
	private int thisDays;
	private BigDecimal daysPerWeek = null;
	
	public DayToWeekRatioTimeCharged(ChargeLines thisChargeLines, int thisDays, BigDecimal daysPerWeek) {
		this.thisChargeLines = thisChargeLines;
		this.thisDays = thisDays;
		this.daysPerWeek = daysPerWeek;
		
	} 

	/**
	 * Return Num of weeks usage
	 */
	public BigDecimal getTimeCharged(){
		
		BigDecimal dayes = new BigDecimal(thisDays);
		
		DayToWeekRatioHdrDAO dtwrHdr = thisChargeLines.getDayToWeekRatioHdrDAO();
		
		// With no ratio on the charge lines, no time is charged.
		if(dtwrHdr == null ) return BigDecimal.ZERO;
		
		DayToWeekRatioDtlDAO lastWeekRatio = DayToWeekRatioHdrDAO.getLastWeekDayToWeekRatioDtl(dtwrHdr.getId());
		DayToWeekRatioDtlDAO firstWeekRatio = DayToWeekRatioHdrDAO.getFirstWeekDayToWeekRatioDtl(dtwrHdr.getId());
		
		// Example with 10 days and 7 per week: 10/7 gives 1.43, so fullWeeks is 1 and
		// remainingDays is 10 - 1*7 = 3. The three leftover days are then priced from the
		// last-week detail row. A daysPerWeek of zero makes this divide throw ArithmeticException.
		BigDecimal weeks = dayes.divide(daysPerWeek, 2, BigDecimal.ROUND_HALF_UP);
		BigDecimal fullWeeks = BigDecimal.ZERO;
		BigDecimal partialWeek = BigDecimal.ZERO;
		
		// Example with 4 days and 7 per week: 0.57 is under one week, so days 1 to 4 of the
		// first-week detail row are summed.
		if( weeks.compareTo(BigDecimal.ONE) < 0) {
			partialWeek = getPartialWeek(dayes.intValue(), firstWeekRatio);
		} else {
		
		    fullWeeks = new BigDecimal(weeks.intValue());
		    int remainingDays = dayes.intValue() - (weeks.intValue() * daysPerWeek.intValue());
		    partialWeek = getPartialWeek(remainingDays, lastWeekRatio);
		}
		
		thisTimeCharged =  thisTimeCharged.add(fullWeeks).add(partialWeek);
		return thisTimeCharged;
	}
	
	private BigDecimal getPartialWeek(int remainingDays, DayToWeekRatioDtlDAO weekRatio ){
	    
		BigDecimal partialWeek = BigDecimal.ZERO;
		
		// Day N adds the detail's dayN value, up to day 6. Any day beyond 6 falls to the default
		// case and adds nothing, and zero or negative counts add nothing.
		for(int i = 1; i <= remainingDays; i++){

			switch (i){
			    case 1:
			    	partialWeek = partialWeek.add(weekRatio.getDay1());
			    	break;
			    case 2:
			    	partialWeek = partialWeek.add(weekRatio.getDay2());
			    	break;
			    case 3:
			    	partialWeek = partialWeek.add(weekRatio.getDay3());
			    	break;
			    case 4:
			    	partialWeek = partialWeek.add(weekRatio.getDay4());
			    	break;
			    case 5:
			    	partialWeek = partialWeek.add(weekRatio.getDay5());
			    	break;
			    case 6:
			    	partialWeek = partialWeek.add(weekRatio.getDay6());
			    	break;
			    default:
			    	break;
			}
		}
		
		// The summed day values are divided by 100 to give a fraction of a week. Dividing by 100
		// always terminates, so this unscaled divide cannot throw.
		return partialWeek.divide(BigDecimal.valueOf(100.0));
	}

}
