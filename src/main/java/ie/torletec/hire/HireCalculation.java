package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.hire.HireCalendar;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.calc.Calculation;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * An hire calculation object.
 * This object performs the calculation of how
 * many days hire to charge.
 */
public class HireCalculation implements Calculation
{
	private HashMap freeDates = null;
	private String normalPolicyName = "NORMAL";
	private String normalCalendarName = "NORMAL";
	
	private String currentPolicyName = "";
	private String currentCalendarName = "";
	
	private HirePolicy currentPolicy = null;
	private HireCalendar currentCalendar = null;
	
	private int flexiTime = 0;

	private boolean isReturn 	= false;
	private boolean chargeSaturday = false;
	private boolean chargeSunday = false;
	private boolean chargingReturnDay = false;
	private boolean freeDays 	= false; 
	private boolean useSimple = true;
	
	private int creditDays 		= 0;
	private int alreadyCharged = 0;
	private int noOfDaysTotal 	= 0;
	private int noOfDaysThisWeek 	= 0;
	
	private int previousNoOfDays 	= 0;
	private int previousCreditDays  = 0;
	
	GregorianCalendar currentDay 	 = new GregorianCalendar();
	GregorianCalendar endDay 		 = new GregorianCalendar();
	GregorianCalendar startDay 		 = new GregorianCalendar();
	GregorianCalendar returnDay 	 = new GregorianCalendar();
	GregorianCalendar flexiDay 		 = new GregorianCalendar();
	GregorianCalendar lastDateCharged = new GregorianCalendar();
	
	private boolean lastDayCharged = false;

	
	/**
	 * Given a policy code, retrieve its details
	 */
	public void setPolicy( String aPolicy )
	{
		// Asking again for the policy already loaded does nothing. An unknown code falls back to
		// NORMAL, and if NORMAL is also missing the exception propagates.
		if( aPolicy.equals( currentPolicyName ) )
			return;
		
		HirePolicy newPolicy = null;
	
		try
		{
			newPolicy = HirePolicy.findbyPK( aPolicy );		
			currentPolicyName = aPolicy;
			currentPolicy = newPolicy;
		}
		catch( JDataNotFoundException jdnfe )
		{
			try
			{
				newPolicy = HirePolicy.findbyPK( "NORMAL" );
				currentPolicyName = "NORMAL";
				currentPolicy = newPolicy;
			}
			catch( JDataNotFoundException jdnfe1)
			{
				throw jdnfe1;
			}			
		}
	}
	
	@Override
	public HirePolicy getPolicy()
	{
		return currentPolicy;
	}
	
	public String getCalendarName()
	{
		return currentCalendarName; 
	}
	
	/**
	 * Given a calendar code, retrieve its free dates.
	 */
	@Override
	public void setCalendar( String aCalendarName )
	{
		// An unknown calendar falls back to NORMAL. If NORMAL is already current, the previous
		// free dates stay in place.
		if( aCalendarName.equals( currentCalendarName ) )
			return;

		if( HireCalendar.exists( aCalendarName ) )
		{
			freeDates = HireCalendar.getFreeDates( aCalendarName );											
			
			if( freeDates == null )
			{
				freeDays = false;	
			}
			else
			{
				freeDays = true;	
			}			
			currentCalendarName = aCalendarName;
		}
		else if( ! currentCalendarName.equals( "NORMAL" ) )
		{
			freeDates = HireCalendar.getFreeDates( "NORMAL" );											
			
			if( freeDates == null )
			{
				freeDays = false;	
			}
			else
			{
				freeDays = true;	
			}			
			currentCalendarName = "NORMAL";
			
			
		}
	}
	
	/**
	 * Indicates if this calculation is for a return.
	 */
	@Override
	public void setReturn( boolean aBoolean )
	{
		isReturn = aBoolean;
	}

    /**
     * Simple calculation just uses the start, from and to dates of the line.
     */
    public void setSimple( final boolean simple ) {
        useSimple = simple;
    }

	public boolean isSimple() {
		return useSimple;
	}

	/**
	 * Retrieves the flexi time from the system configuration.
	 */
	public void setupConfiguration()
	{
		flexiTime = SystemConfiguration.getFlexiTime();
	}
	
	/**
	 * Calculates the days to charge for a rental line.
	 */
	public int howManyDaysSimple( RentalLine aRentalLine, Date startDate, Date fromDate, Date toDate )
	{
		creditDays = 0;
		alreadyCharged = 0;
		
		currentDay = new GregorianCalendar();
		currentDay.set( Calendar.HOUR, fromDate.getHours() - 1 );
		currentDay.set( Calendar.MINUTE, fromDate.getMinutes() - 1 );
		currentDay.set( Calendar.SECOND, 0 );
		// setTime replaces the whole instant, so the hour and minute set above have no effect; the
		// same applies to endDay and startDay.
		currentDay.setTime( fromDate );
		endDay = new GregorianCalendar();
		endDay.set( Calendar.HOUR, toDate.getHours() - 1 );
		endDay.set( Calendar.MINUTE, toDate.getMinutes() - 1 );
		endDay.set( Calendar.SECOND, 0 );
		endDay.setTime( toDate );
		
		startDay = new GregorianCalendar();
		startDay.set( Calendar.HOUR, startDate.getHours() - 1 );
		startDay.set( Calendar.MINUTE, startDate.getMinutes() - 1 );
		startDay.set( Calendar.SECOND, 0 );
		startDay.setTime( startDate );
		
		int noOfDays = 0;
		
		System.out.println("Start Day  : " + startDay.getTime());
		System.out.println("Current Day: " + currentDay.getTime());
		System.out.println("End Day    : " + endDay.getTime());
		
		// Each day from the from date through the end date is visited, inclusive of both ends,
		// stepping one calendar day at a time.
		while( !currentDay.after( endDay ) )
		{
			lastDayCharged = false;

			if( chargeableDay( currentDay ) )
			{
				switch( currentDay.get( Calendar.DAY_OF_WEEK) )
				{
					case Calendar.SUNDAY:
						// a sunday is only counted when it is the start date
						if( currentDay.getTime().compareTo(startDay.getTime()) == 0 )
						{
							noOfDays++;
							lastDayCharged = true;
						}
					break;
					case Calendar.SATURDAY:
						// a saturday is only counted when it is the start date
						if( currentDay.getTime().compareTo(startDay.getTime()) == 0 )
						{
							noOfDays++;
							lastDayCharged = true;
						}
					break;
					default:
						noOfDays++;
						lastDayCharged = true;
					break;
				}						
			}

			currentDay.add(Calendar.DATE, 1 );
		}
		
		if( isReturn() )
		{
			// if we don't charge for the return day and there is still a day being charged
			// excluding this one, and who's flexitime is not finished yet
			// then don't charge for return day
			if( !currentPolicy.chargeReturnDay() && lastDayCharged && noOfDays > 1 )
			{				
				System.out.println("Return Date: " + endDay.getTime());

				flexiDay = new GregorianCalendar();
				flexiDay.setTime( toDate );
				System.out.println("Due1   Date: " + flexiDay.getTime());
				
				flexiDay.set( Calendar.HOUR_OF_DAY, fromDate.getHours());
				flexiDay.set( Calendar.MINUTE, fromDate.getMinutes() );
				flexiDay.set( Calendar.SECOND, 0 );
				
				System.out.println("Due 2  Date: " + flexiDay.getTime());
		
				// The flexi deadline is the due date at the hire's start time plus the policy's
				// flexi time. For a 09:00 start and 2h30m of flexi, the deadline is 11:30 on the
				// return date.
				flexiDay.add( Calendar.HOUR, currentPolicy.getFlexiTime().getHours() );
				flexiDay.add( Calendar.MINUTE, currentPolicy.getFlexiTime().getMinutes() );

				System.out.println("Flexi  Date: " + flexiDay.getTime());

				if( endDay.before( flexiDay ) )
				{
					noOfDays--;
				} 					
			}			
		}
		else
		{
			if( !currentPolicy.chargeReturnDay() )
			{
				// When it is not a return, the final day of the range is never charged if the
				// policy excludes the return day.
				noOfDays--;
			}
		}
		
		// The result is always at least one day. A range that comes to zero or below zero after
		// the deduction, such as a same-day hire, still charges one day.
		if( noOfDays <= 0 )
			noOfDays = 1;
		
		return noOfDays;
	}
	
	/**
	 * Calculates the days to charge for a rental line.
	 */
	public int howManyDays( RentalLine aRentalLine, Date startDate, Date fromDate, Date toDate )
	{
		if( useSimple )
		{
			return howManyDaysSimple( aRentalLine, startDate, fromDate, toDate );
		}
		else {
			return howManyDaysComplex( aRentalLine, toDate );
		}
	}
	
	/**
	 * Calculates the days to charge for a rental line.
	 */
	public int howManyDaysComplex( RentalLine thisRentalLine, Date toDate )
	{
		creditDays = 0;
		noOfDaysTotal = 0;
		noOfDaysThisWeek = 0;
		alreadyCharged = thisRentalLine.getAlreadyCharged();

		Date startTime = thisRentalLine.getTimeOut();
		Date startDate = thisRentalLine.getDateStarted();
		Date fromDate = thisRentalLine.getDateFrom();
		
		// These set the hours on the Date objects from the rental line itself, so the line's start
		// and from dates keep the out time afterwards.
		startDate.setHours(startTime.getHours());
		startDate.setMinutes(startTime.getMinutes());
		
		fromDate.setHours(startTime.getHours());
		fromDate.setMinutes(startTime.getMinutes());
		
		currentDay = new GregorianCalendar();
		currentDay.clear();
		// The calendar starts at midnight of the from date, so every day touched by the range is
		// visited once, including the return day.
		currentDay.set(fromDate.getYear() + 1900, fromDate.getMonth(), fromDate.getDate(), 0, 0 );
		endDay = new GregorianCalendar();
		endDay.set(toDate.getYear() + 1900, toDate.getMonth(), toDate.getDate(), toDate.getHours(), toDate.getMinutes() );
		
		startDay = new GregorianCalendar();
		startDay.set(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate(), startDate.getHours(), startDate.getMinutes() );
		
		
		while( !currentDay.after( endDay ) )
		{
			if( chargeableDay( currentDay ) )
			{
				int myCurrDay = currentDay.get( Calendar.DAY_OF_WEEK );
				boolean processThis = true;
				if( myCurrDay == Calendar.SUNDAY )
				{
					if( !currentPolicy.chargeSundays() )
					{
						lastDayCharged = false;
						// Credit is never allowed below -7, so a long run of free weekend days
						// cannot build up an unbounded debt.
						if( creditDays > -7 )
							creditDays--;
						processThis = false;
					}
				}
				else if( myCurrDay == Calendar.SATURDAY )
				{
					// This compares the calendar dates, so a Saturday is counted only when the
					// policy charges Saturdays and it is the start date.
					if( !currentPolicy.chargeSaturdays() || currentDay.get( Calendar.YEAR ) != startDay.get( Calendar.YEAR ) || currentDay.get( Calendar.DAY_OF_YEAR ) != startDay.get( Calendar.DAY_OF_YEAR ) )
					{
						lastDayCharged = false;
						if( creditDays > -7 )
							creditDays--;
						processThis = false;
					}
				}

				if( processThis )
				{
					// if our credit days are 0 or less then charge for this date 
					// this will count the excess negative credits off the count
					if( creditDays <= 0 	)
					{
						// The counts are saved before charging so that a non-return calculation
						// can roll this day back when the return day is not chargeable.
						previousNoOfDays = noOfDaysThisWeek;
						previousCreditDays = creditDays;
						
						noOfDaysTotal++;
						noOfDaysThisWeek++;
						lastDateCharged = (GregorianCalendar) currentDay.clone();	
						lastDayCharged = true;
						
						// now, if we go over the maximum charge per week
						// clear this week's count 
						// but add in any credit days
						if( ( noOfDaysThisWeek + alreadyCharged ) > currentPolicy.getMaxCharge() )
						{
							// add any credit days and reset the counted days
							creditDays += 7 - currentPolicy.getMaxCharge();
							noOfDaysThisWeek = 0;
							alreadyCharged = 0;
							if( creditDays < 0 )
								creditDays = 0;
						}
					}
					else
					{
						lastDayCharged = false;
						creditDays--;
					}
				}
			}
			else
			{
				lastDayCharged = false;
			}
			
			currentDay.add(Calendar.DATE, 1 );
			
		}
		
		if( isReturn() )
		{
			// if we don't charge for the return day and there is still a day being charged
			// excluding this one, and who's flexitime is not finished yet
			// then don't charge for return day
			if( !currentPolicy.chargeReturnDay() && lastDayCharged && noOfDaysTotal > 1 )
			{
				returnDay.set(toDate.getYear() + 1900, toDate.getMonth(), toDate.getDate(), toDate.getHours(), toDate.getMinutes() );
				flexiDay.set(toDate.getYear() + 1900, toDate.getMonth(), toDate.getDate(), fromDate.getHours(), fromDate.getMinutes() );
				flexiDay.add( Calendar.HOUR, currentPolicy.getFlexiTime().getHours() );
				flexiDay.add( Calendar.MINUTE, currentPolicy.getFlexiTime().getMinutes() );

				if( returnDay.before( flexiDay ) )
				{
					noOfDaysTotal--;
				} 					
			}			
		}
		else
		{
			// When the return day is not charged, the week count and credit are restored to their
			// values before the last charged day, along with the total.
			if( !currentPolicy.chargeReturnDay() )
			{
				noOfDaysThisWeek = previousNoOfDays;
				creditDays = previousCreditDays;			
				
				noOfDaysTotal--;
			}
			// The days charged this week are carried in alreadyCharged so a later call continues
			// the weekly maximum from here.
			alreadyCharged = noOfDaysThisWeek;
		}
		// The rental line's from date is moved to the last charged day, so the next invoice run
		// starts from there. If no day was charged, the value is whatever lastDateCharged held
		// before.
		thisRentalLine.setDateFrom( lastDateCharged.getTime() );
		
		return noOfDaysTotal;
	}
	
	/**
	 * Given a date, check whether the calendar includes hiring on this date.
	 */
	private boolean chargeableDay( GregorianCalendar aDate )
	{
		if( !freeDays )
		{
			return true;	
		}		
		
		// The free dates are keyed by calendars at midnight, so the lookup uses the date alone.
		GregorianCalendar aDay = new GregorianCalendar();
		aDay.clear();
		aDay.set( aDate.get( Calendar.YEAR ), aDate.get( Calendar.MONTH ), aDate.get( Calendar.DATE ), 0, 0 );
		if( freeDates.containsKey(aDay) )
		{
			return false;
		}
		
		return true;
	}

	public boolean isReturn() {
		return isReturn;
	}
	
	/**
	 * Retrieve days to charge for given RentalLine.
	 */
	@Override
	public int getDaysCharged( RentalLine  line )
	{
		throw new RuntimeException("Not implemented here!");
	}


	/**
	 * Retrieve days to charge for given RentalLine.
	 */
	@Override
	public int getDaysCharged( RentalLine  line, Date start, Date from, Date to )
	{
		return howManyDays( line, start, from, to );
	}

	public void setCalendar(HireCalendar calendar) {
		currentCalendar = calendar;
	}

	public HireCalendar getCalendar() {
		return currentCalendar;
	}

	@Override
	public void setPolicy(HirePolicy policy) {
		currentPolicy = policy;		
	}
		
	@Override
	public GregorianCalendar getNextInvoiceDate(RentalLine aRentalLine, Date aDate)
	{
		GregorianCalendar nextInvoiceDate  = new GregorianCalendar();
		nextInvoiceDate.setTime(aDate);
		
		// Any interval over four weeks is treated as yearly invoicing.
		if (currentPolicy.getInvoiceWeeks() > 4) {
			nextInvoiceDate.add(Calendar.YEAR, 1);
			return nextInvoiceDate;			
		}
		
		nextInvoiceDate.add(Calendar.WEEK_OF_YEAR, currentPolicy.getInvoiceWeeks());
		// The policy's invoice day is stored zero-based, while Calendar's DAY_OF_WEEK starts at 1.
		// The date steps back to the nearest such weekday on or before the target date.
		while (nextInvoiceDate.get(Calendar.DAY_OF_WEEK) != currentPolicy.getInvoiceDay()+1)
		{
			nextInvoiceDate.add(Calendar.DATE, -1);
		}
		return nextInvoiceDate;
	}

	@Override
	public void setContract(BusinessDocument doc) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Date getEndDate() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setContractDateStarted(Date started) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
