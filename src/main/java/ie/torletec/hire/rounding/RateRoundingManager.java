package ie.torletec.hire.rounding;

import ie.torletec.hire.ChargeLines;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Spreads rounding error onto day 1 so the 2dp-rounded day rates add up exactly to a given total.
 */
public class RateRoundingManager
{
	private ChargeLines chargelines;
	private BigDecimal total;
	private BigDecimal timeCharged;
	private BigDecimal sumOfDaysRounded;
	private BigDecimal difference;



	/**
	 * make the charge lines for a rate sum to a stipulated total taking into account the time which is to be charged.
	 * The result of this will be to correct the rate for Day 1 which is added to or taken off as required.
	 * 
	 * @param chargelines
	 * @param total
	 * @param timeCharged
	 */
	public void correctDayRatesAgainstTotal(ChargeLines chargelines, BigDecimal total, BigDecimal timeCharged)
	{
		this.chargelines = chargelines;
		this.total = total;
		this.timeCharged = timeCharged;
		
		correctDayRates();
	}



	/**
	 * Adjust the daily rate on day 1 to make rounding up adhere to the stated total
	 */
	private void correctDayRates()
	{
		sumOfDaysRounded = BigDecimal.ZERO;

		sumRoundedChargeLineDays();

		// A zero difference leaves day 1 untouched, so exact sums are never modified.
		if (difference.compareTo(BigDecimal.ZERO) != 0)
		{
			correctDay1Rate();
		}

	}

	/**
	 * Add up the days in the chargeline round them and then get a difference in pence between this and the target
	 * total
	 */
	private void sumRoundedChargeLineDays()
	{
		// take the days in ChargeLines up to the time charged on this rate
		for (int i = 1; i <= timeCharged.intValue(); i++)
		{
			// rounds to 2 dp
			BigDecimal roundedDay = getChargeDay(i);
			roundedDay =roundedDay.setScale(2, RoundingMode.HALF_UP);
			sumOfDaysRounded = sumOfDaysRounded.add(roundedDay); // add this days value to all other days
		}
		
		// Positive when the rounded days fall short of the total, negative when they overshoot;
		// e.g. total 30.00, days 10.004+10.004+10.004 round to 30.03, difference -0.03.
		difference = total.subtract(sumOfDaysRounded);


	}

	/**
	 * @param day
	 * @return BigDecimal
	 */
	private BigDecimal getChargeDay(int day)
	{
		switch (day)
		{
			case 1:
				return chargelines.getDay1();

			case 2:
				return chargelines.getDay2();

			case 3:
				return chargelines.getDay3();

			case 4:
				return chargelines.getDay4();

			case 5:
				return chargelines.getDay5();
			// Only five day slots exist; days charged beyond 5 add zero to the sum, so day 1
			// absorbs their share of the total.
			default:
				return BigDecimal.ZERO;
		}

	}



	/**
	 * Day 1 is adjusted unrounded, so its stored value carries the whole difference on top of
	 * whatever extra decimals it had.
	 */
	private void correctDay1Rate()
	{
		BigDecimal day1 = chargelines.getDay1();
		
		day1 = day1.add(difference);
		
		chargelines.setDay1(day1);
		
	}



}
