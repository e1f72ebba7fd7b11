package ie.torletec.hire.calc;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.RentalLine;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Calculate the days between two dates depending on the calendar / hire policy rules
 */
public final class HireCalculationSimple implements Calculation 
{	
	//The policy to be used for the calculation
	HirePolicy policy;
	//The calendar to be used for the calculation
	String calendarName;	
	//End of the range from the last calculation
	Calendar endDate;
	//Allow us to maintain state of the amount already charged
	private int alreadyCharged;

	/**
	 * These caches are static and shared by every instance. Entries are never evicted;
	 * initialisePolicyCache only replaces the policy cache.
	 */
	protected static HashMap<String, HirePolicy> policyMap = new HashMap<String, HirePolicy>();
	protected static HashMap<CustomerKey, Customer> customerMap = new HashMap<CustomerKey, Customer>();
	
	private ChargeableDay chargeableDay;
	
	public HireCalculationSimple(BusinessDocument chead)
	{
		setContract(chead);
	}
	
	public HireCalculationSimple(BusinessDocument chead, Customer cust)
	{
		setCustomer(cust);
		setContract(chead);
	}
	
	@Override
	public int getDaysCharged(RentalLine line)
	{
		return calculateChargeableDays(line, line.getDateStarted(), line.getDateFrom(), new Date());
	}
	
	@Override
	public int getDaysCharged(RentalLine line, Date start, Date from, Date to)
	{
		return calculateChargeableDays(line, start, from, to);
	}
	
	private int calculateChargeableDays(RentalLine line, Date start, Date from, Date to)
	{
		int MAXCHARGEDAYS_IN_WEEK = policy.getMaxCharge();
		int WEEKDAYS = 1;
		int CHARGEABLE_DAYS = 0;
		int CHARGED_THIS_WEEK = line.getAlreadyCharged();
		// Under this method the carried-over weekly count from the line is ignored, so each
		// calculation starts a fresh week.
		if (SystemConfiguration.useSamHireCalculationMethod())
		{
			CHARGED_THIS_WEEK = 0;
		}
		Day startDay = new Day(start);		
		Day fromDay = new Day(from);
		Day toDay = new Day(to);
		
		endDate = Calendar.getInstance();
				
		if(chargeableDay == null)
			setChargeableDay(ChargeableDayFactory.createChargeableDay(policy, start, calendarName));
		
		// compareTo(...) < 1 makes the loop run through toDay inclusive. For example, from Monday
		// to Wednesday it visits three days.
		while(fromDay.compareTo(toDay) < 1)
		{			
			/*
			 * now we do something special for the last day in our loop
			 */
			if(fromDay.compareTo(toDay) == 0)
			{				
				if (isReturn())
				{					
					/*
					 * if it's a return, if it's chargeable and we haven't exceeded max charge this week then charge!
					 */
					if (chargeableDay.isChargeableDay(fromDay) && (CHARGED_THIS_WEEK < MAXCHARGEDAYS_IN_WEEK || CHARGEABLE_DAYS == 0))
					{
						if (policy.chargeReturnDay())
						{
							CHARGEABLE_DAYS++;
							CHARGED_THIS_WEEK++;
						}
						else
						{
							// Without a charged return day, the last day is only billed if the
							// return is past the flexi allowance measured from the from time.
							if (chargeForReturnDay(from, to, policy.getFlexiTime()))
							{
								CHARGEABLE_DAYS++;
								CHARGED_THIS_WEEK++;
							}
						}
					}
				}
				else
				{					
					/* 
					 * it's not a return from hire, but we do need to size this day up and see if it's chargeable		
					 */
					Calendar fromDate = Calendar.getInstance();
					fromDate.setTime(from);
					Day endDay = new Day();
										
					if (policy.ifSettingFromDateToDateAfterCalc())
					{
						/*
						 * If option is selected in Hire Policy, add a day on to the date, because the line is going to get charged until tomorrow
						 * 
						 * if today is a charge day, charge for it, otherwise not
						 */					
						if (chargeableDay.isChargeableDay(fromDay) && (CHARGED_THIS_WEEK < MAXCHARGEDAYS_IN_WEEK || CHARGEABLE_DAYS == 0))
						{
							CHARGEABLE_DAYS++;
							CHARGED_THIS_WEEK++;
						}
						
						// The next week begins on the start day's weekday. With a Monday start and
						// a Sunday toDay, endDay is Monday, so the weekly count saved on the line
						// goes back to 0.
						endDay = new Day(toDay.addDays(1));
						
						/*
						 * if the next day is the same day of the week as the start day a new hire week begins, so reset the count
						 */
						if(endDay.getDayNumberOfWeek() == startDay.getDayNumberOfWeek())
							CHARGED_THIS_WEEK = 0;
					}
					else
					{
						endDay = new Day(toDay);
					}
					endDate.setTime(endDay.getDate());
					// The range end keeps the time of day from the from date, so the next
					// calculation starts at the same hour, minute and second.
					endDate.set(Calendar.HOUR_OF_DAY, fromDate.get(Calendar.HOUR_OF_DAY));
					endDate.set(Calendar.MINUTE, fromDate.get(Calendar.MINUTE));
					endDate.set(Calendar.SECOND, fromDate.get(Calendar.SECOND));
					// The weekly count is only written back on a non-return, so the next
					// calculation can continue within the same hire week.
					line.setAlreadyCharged((short)CHARGED_THIS_WEEK);
				}
			}
			else
			{				
				if(chargeableDay.isChargeableDay(fromDay) && (CHARGED_THIS_WEEK < MAXCHARGEDAYS_IN_WEEK || CHARGEABLE_DAYS == 0))
				{
					CHARGEABLE_DAYS++;
					CHARGED_THIS_WEEK++;
				}
			}

			// Hire weeks are counted from the start date's weekday, not the calendar week, so the
			// cap resets each time that weekday comes round.
			fromDay = fromDay.addDays(1);
			// if we've just reached the same day of week as startDay again reset our flags
			if(fromDay.getDayNumberOfWeek() == startDay.getDayNumberOfWeek())
			{
				WEEKDAYS = 1;
				CHARGED_THIS_WEEK = 0;
			}
			else // otherwise incremement day of week counter
			{
				WEEKDAYS++;
			}
		}		
		
		//Don't hold on to this reference if the calendars could change
		setChargeableDay(null);
		
		return CHARGEABLE_DAYS;
		
	}		
	
	/**
	 * Method for working out if end time is later than 'flexi' time 
	 * 
	 * @param from
	 * @param to
	 * @param flexitime - length of time a contract may be extended by no more days charge
	 * @return true if both dates are on the same day or from + flexitime comes before to, otherwise false
	 */
	private boolean chargeForReturnDay(Date from, Date to, Date flexitime)
	{
		Day fromDay = new Day(from);
		Day toDay = new Day(to);
		
		//if they are on the same day then always charge for it
		if(fromDay.compareTo(toDay) == 0)
			return true;
		
		Calendar fromCal = new GregorianCalendar();
		fromCal.setTime(from);
		
		Calendar toCal = new GregorianCalendar();
		toCal.setTime(to);
		
		Calendar flexiCal = new GregorianCalendar();
		flexiCal.setTime(flexitime);
		
		int fromTotalMinutes = (fromCal.get(Calendar.HOUR_OF_DAY)*60) + fromCal.get(Calendar.MINUTE);
		int toTotalMinutes = (toCal.get(Calendar.HOUR_OF_DAY)*60) + toCal.get(Calendar.MINUTE);
		int flexiTotalMinutes = (flexiCal.get(Calendar.HOUR_OF_DAY)*60) + flexiCal.get(Calendar.MINUTE);
		
		
		//at return time is there less than flexi time left? if so, don't bill, if not, charge them for the day
		if(fromTotalMinutes + flexiTotalMinutes >= toTotalMinutes)
			return false;
		else
			return true;
	}
	

	@Override
	public HirePolicy getPolicy() 
	{
		if(policy == null)
		{
			policy = HirePolicy.findbyPK("NORMAL");
		}
		return policy;
	}

	@Override
	public void setPolicy(HirePolicy policy) 
	{
		this.policy = policy;
	}

	/**
	 * This one calendar is reused and returned on every call, so a caller holding an earlier
	 * result sees it change on the next call.
	 */
	private GregorianCalendar nextInvoiceDate = new GregorianCalendar();
	
	/**
	 * Search next invoice date from the given date.
	 * @param aRentalLine
	 * @param aDate
	 * @return the next invoice date
	 */
	@Override
	public GregorianCalendar getNextInvoiceDate(RentalLine aRentalLine, Date aDate){
		BusinessDocument aHead = aRentalLine.getHead();
		if(aHead.getPolicy() != null && !aHead.getPolicy().isEmpty())
			setPolicy(aHead);
		nextInvoiceDate.setTime(aDate);
		
		// More than four invoice weeks is read as yearly invoicing, so the week and invoice-day
		// rules are skipped and the result is exactly one year after aDate.
		if(policy.getInvoiceWeeks() > 4){ // meaning invoice by year
			nextInvoiceDate.add(Calendar.YEAR, 1);
			return nextInvoiceDate;
		}

		nextInvoiceDate.add(Calendar.WEEK_OF_YEAR, policy.getInvoiceWeeks());
		
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so an invoice day of 0
		// maps to Sunday. The loop steps back at most six days to reach it; an invoice day outside
		// 0..6 would never match.
		while(nextInvoiceDate.get(Calendar.DAY_OF_WEEK) != policy.getInvoiceDay()+1){ // +1 because GregorianCalendar uses 1 for Sunday
			nextInvoiceDate.add(Calendar.DAY_OF_MONTH, -1);
		}

		return nextInvoiceDate;
	}
	
	/**
	 * Cached Get
	 * @param head
	 */
	private void setPolicy(BusinessDocument head)
	{
		// This compares the policy name with the document's policy by reference, not by value, so
		// an equal name in a different String object still goes through the cache lookup.
		if(policy == null || (policy != null && policy.getNam() != head.getPolicy()))
		{
			String policy = head.getPolicy();
			HirePolicy p = policyMap.get(policy);
			if(p == null)
			{
				p = HirePolicy.findbyPK(head.getPolicy());
				policyMap.put(policy, p);
			}
			this.policy = p;
		}
	}

	/**
	 * The date from value is actually a date we are 'going to' from the date stored on the line
	 * If it is a return the 'toDate' will be the same as our 'goingTo' date, but as we need to do some special
	 * calculation on a return date we need to know that it is a return or not
	 */
	public boolean isReturn() {
		return returning;
	}
	
	boolean returning;
	@Override
	public void setReturn(boolean returning) {
		this.returning = returning;
	}
	
	@Override
	public void setCalendar(String name) 
	{
		this.calendarName = name;		
	}
	
	public void setChargeableDay(ChargeableDay chargeableDay) {
		this.chargeableDay = chargeableDay;
	}
	/**
	 * Sets the calendar and hire policy from the BusinessDocument, falling back to the customer's
	 */
	@Override
	public void setContract(BusinessDocument contract)
	{
		if(contract.getCalendar() != null)
		{
			setCalendar(contract.getCalendar());
		}
		else 
		{
			initialiseCalendarFromCustomer(contract);
		}
		
		String p = contract.getPolicy();
		
		// Here a customer that is not found is not caught, unlike in the calendar fallback.
		if(p == null || p.isEmpty())// head policy is empty so lookup the customers policy
		{
			key.setDepot((short)contract.getDepot());
			key.setCod(contract.getCustomer());
			Customer customer = getCustomer(key);
			setPolicy(customer.getPolicy());
		}
		else
		{
			setPolicy(contract);
		}
	}

	
	public static void setCustomer(Customer cust)
	{
		CustomerKey key = new CustomerKey(cust.getDepot(), cust.getCod());
		customerMap.put(key, cust);
	}
	
	public static Customer getCustomer(CustomerKey key)
	{
		Customer customer = customerMap.get(key);
		// A lookup that returns null is not cached, so it is retried on the next call.
		if(customer == null)
		{
			customer = Customer.findbyLocationCust(key.getDepot(), key.getCod());	
			customerMap.put(new CustomerKey(key.getDepot(), key.getCod()), customer);
		}
		return customer;
	}
	
	/**
	 * This key is reused on every lookup. If the map keeps the key object, changing it here could
	 * corrupt entries already cached.
	 */
	private CustomerKey key = new CustomerKey();
 
	/**
	 * The document does not contain the calendar, so try finding it from the customer
	 * @param contract
	 * @return the customer's calendar
	 */
	private String initialiseCalendarFromCustomer(BusinessDocument contract)
	{
		Customer customer = null;
		try
		{
			key.setDepot((short)contract.getDepot());
			key.setCod(contract.getCustomer());
			customer = getCustomer(key);			
		}
		catch(JDataNotFoundException jde)
		{
			//Customer not found, handled below
		}		
		if(customer != null)
		{
			setCalendar(customer.getCalendar());
			return customer.getCalendar();		
		}
		// Reached when the customer lookup throws JDataNotFoundException or returns null. A found
		// customer with a null calendar does not reach this point.
		throw new RuntimeException("Can't initialise calendar for Hire Calculation!");
	}
	
	private void setPolicy(String policy)
	{
		HirePolicy p = policyMap.get(policy);
		if(p == null)
		{
			p = HirePolicy.findbyPK(policy);
			policyMap.put(policy, p);
		}
		this.policy = p;
	}
	
	public static void initialisePolicyCache()
	{
		policyMap = new HashMap<String, HirePolicy>();
	}

	
	/**
	 * Return the end of the range from the last calculation
	 */
	@Override
	public Date getEndDate() 
	{
		// This is only set once a calculation has run; before that endDate is null.
		return endDate.getTime();
	}

	@Override
	public void setContractDateStarted(Date started) {
	}
}
