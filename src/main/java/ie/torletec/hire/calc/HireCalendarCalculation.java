package ie.torletec.hire.calc;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.RentalLine;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Hire charge calculation by calendar: counts the chargeable days of a rental line between its
 * date from and an end date, skipping the free days of the contract's calendar (the site's, or
 * else the customer's) and the weekend days its hire policy does not charge, and capping the
 * days charged in each hire week at the policy's maximum.
 */
public class HireCalendarCalculation implements Calculation
{
	/** Calculations run since start (read by the Updater monitor). */
	public static long CALC_COUNT = 0;
	/** Milliseconds spent in calculations since start. */
	public static long CALC_TIME = 0;
	/** Milliseconds taken by the latest calculation. */
	public static long LATEST_MILLI = 0;

	/** When set (continuing hire), each calculation writes the days charged in the current hire week back to the line. */
	private static boolean updateAlreadyCharged = false;

	/**
	 * These caches are static and shared by every calculation. They are read and written only
	 * under the class lock. initialiseSiteCache never flushes the policies.
	 */
	private static Map<String, HirePolicy> policyMap = new HashMap<String, HirePolicy>();
	private static Map<SiteKey, String> siteCalendarMap = new HashMap<SiteKey, String>();
	private static Map<String, HolidayCalendar> holidayMap = new HashMap<String, HolidayCalendar>();
	private static Map<ResultKey, Integer> resultMap = new HashMap<ResultKey, Integer>();
	private static final int MAX_RESULTS = 200;

	private BusinessDocument contract;
	private HirePolicy policy;
	private String calendar;
	private boolean returning;
	private Date time;
	private Calendar endDate;
	/**
	 * Keyed by identity: each RentalLine object keeps its own result even if two lines are equal.
	 */
	private final Map<RentalLine, Integer> daysByLine = new IdentityHashMap<RentalLine, Integer>();

	public HireCalendarCalculation()
	{
	}

	public HireCalendarCalculation(BusinessDocument contract)
	{
		setContract(contract);
	}

	// == static caches ==

	public static void setUpdateAlreadyCharged(boolean b)
	{
		updateAlreadyCharged = b;
	}

	/** The hire policy by name, read once and cached. */
	public static synchronized HirePolicy getPolicy(String name)
	{
		HirePolicy p = policyMap.get(name);
		if (p == null)
		{
			p = HirePolicy.findbyPK(name);
			policyMap.put(name, p);
		}
		return p;
	}

	/** Flushes the cached site calendars and free days (called when a customer site is saved). */
	public static synchronized void initialiseSiteCache()
	{
		// The maps are replaced rather than cleared. Cached results go too, because they depend on
		// the calendar.
		siteCalendarMap = new HashMap<SiteKey, String>();
		holidayMap = new HashMap<String, HolidayCalendar>();
		resultMap = new HashMap<ResultKey, Integer>();
	}

	private static synchronized HolidayCalendar getHolidays(String calendarName)
	{
		// A null name shares the "" entry, which is a calendar with no free days.
		String key = calendarName == null ? "" : calendarName;
		HolidayCalendar h = holidayMap.get(key);
		if (h == null)
		{
			h = new HolidayCalendar(key);
			holidayMap.put(key, h);
		}
		return h;
	}

	// == Calculation ==

	public BusinessDocument getContract()
	{
		return contract;
	}

	@Override
	public void setContract(BusinessDocument doc)
	{
		this.contract = doc;
		// Results kept for the previous contract's lines are dropped.
		daysByLine.clear();
		if (doc == null)
			return;
		// The contract's own calendar wins; a blank one falls back to the site's, then to the
		// customer's.
		String cal = doc.getCalendar();
		if (cal == null || cal.trim().length() == 0)
			cal = siteCalendar(doc);
		setCalendar(cal);
		String p = doc.getPolicy();
		if (p == null || p.trim().length() == 0)
		{
			// With no policy on the contract, the customer's policy applies.
			Customer cust = Customer.findbyLocationCust((short) doc.getDepot(), doc.getCustomer());
			p = cust.getPolicy();
		}
		setPolicy(getPolicy(p));
	}

	/** The calendar of the contract's site, else of its customer. */
	private static synchronized String siteCalendar(BusinessDocument doc)
	{
		SiteKey key = new SiteKey(doc.getDepot(), doc.getSite(), doc.getCustomer());
		// containsKey, not a null test, so a site with no calendar at all is also remembered and
		// not looked up again.
		if (siteCalendarMap.containsKey(key))
			return siteCalendarMap.get(key);
		String cal = null;
		try
		{
			CustomerSite site = CustomerSite.findbyDepotCustSite((short) doc.getDepot(), doc.getCustomer(), doc.getSite());
			cal = site.getCalendar();
		}
		catch (JDataNotFoundException e)
		{
			// no site: the customer's calendar applies
		}
		if (cal == null || cal.trim().length() == 0)
		{
			try
			{
				cal = Customer.findbyLocationCust((short) doc.getDepot(), doc.getCustomer()).getCalendar();
			}
			catch (JDataNotFoundException e)
			{
				cal = null;
			}
		}
		siteCalendarMap.put(key, cal);
		return cal;
	}

	@Override
	public HirePolicy getPolicy()
	{
		// With no policy set, the "NORMAL" policy is used.
		if (policy == null)
			policy = getPolicy("NORMAL");
		return policy;
	}

	@Override
	public void setPolicy(HirePolicy policy)
	{
		this.policy = policy;
	}

	@Override
	public void setReturn(boolean ret)
	{
		this.returning = ret;
	}

	@Override
	public void setCalendar(String name)
	{
		this.calendar = name;
	}

	/** The time of day hire runs from on the next calculation (the line's time out). */
	public void setTime(Date time)
	{
		this.time = time;
	}

	@Override
	public Date getEndDate()
	{
		return endDate == null ? null : endDate.getTime();
	}

	@Override
	public void setContractDateStarted(Date date)
	{
	}

	/**
	 * Calculates the days to charge on the line from its date from up to end, keeps the result
	 * for getDaysCharged(line) and returns it.
	 */
	public int calculate(RentalLine line, Date end, boolean isReturn)
	{
		long started = System.currentTimeMillis();
		this.returning = isReturn;
		Date from = line.getDateFrom();
		// The date keeps its day but takes the set time of day; the return flexi check compares
		// these times.
		if (time != null && from != null)
			from = withTimeOf(from, time);
		// Hire weeks run from the date started when there is one, else from the date from.
		Date start = line.getDateStarted() != null ? line.getDateStarted() : from;
		int days = countDays(line, start, from, end);
		daysByLine.put(line, Integer.valueOf(days));
		long took = System.currentTimeMillis() - started;
		synchronized (HireCalendarCalculation.class)
		{
			CALC_COUNT++;
			CALC_TIME += took;
			LATEST_MILLI = took;
		}
		return days;
	}

	@Override
	public int getDaysCharged(RentalLine line)
	{
		Integer days = daysByLine.get(line);
		if (days != null)
			return days.intValue();
		// A line not yet calculated is calculated up to now, with the last return flag.
		return calculate(line, new Date(), returning);
	}

	@Override
	public int getDaysCharged(RentalLine line, Date start, Date from, Date to)
	{
		return countDays(line, start, from, to);
	}

	private static Date withTimeOf(Date day, Date timeOfDay)
	{
		Calendar d = new GregorianCalendar();
		d.setTime(day);
		Calendar t = new GregorianCalendar();
		t.setTime(timeOfDay);
		d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
		d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
		d.set(Calendar.SECOND, t.get(Calendar.SECOND));
		return d.getTime();
	}

	/**
	 * Counts chargeable days from 'from' to 'to' inclusive; hire weeks start on the weekday of
	 * 'start'. The last day of a return is charged only if the policy charges the return day or
	 * the return is later than the flexi time allows. Credit days on the line are taken off.
	 */
	private int countDays(RentalLine line, Date start, Date from, Date to)
	{
		if (from == null || to == null)
			return 0;
		if (start == null)
			start = from;
		HirePolicy pol = getPolicy();
		// Results are cached only when nothing is written back to the line, the line is not being
		// returned and a calendar is set.
		boolean cacheable = !updateAlreadyCharged && !returning && calendar != null;
		ResultKey key = null;
		if (cacheable)
		{
			key = new ResultKey(calendar, pol, start, from, to, line);
			synchronized (HireCalendarCalculation.class)
			{
				Integer cached = resultMap.get(key);
				if (cached != null)
					return cached.intValue();
			}
		}

		int maxInWeek = pol.getMaxCharge();
		int chargeable = 0;
		// The week count goes on from the days already charged in the current hire week; the Sam
		// method starts it at zero instead.
		int chargedThisWeek = line.getAlreadyCharged();
		if (SystemConfiguration.useSamHireCalculationMethod())
			chargedThisWeek = 0;
		Day startDay = new Day(start);
		Day day = new Day(from);
		Day toDay = new Day(to);
		ChargeableDay rule = ChargeableDayFactory.createChargeableDay(pol, start, calendar, getHolidays(calendar));
		// Remembers the end of the latest count for getEndDate.
		endDate = Calendar.getInstance();
		endDate.setTime(to);

		while (day.compareTo(toDay) <= 0)
		{
			// A day is charged while the week is under the policy maximum. The first chargeable
			// day of the run is charged even when the week is full: with a maximum of 5 and 5
			// already charged, one day is still charged.
			boolean canCharge = rule.isChargeableDay(day) && (chargedThisWeek < maxInWeek || chargeable == 0);
			// The last day of a return has its own rule.
			if (day.compareTo(toDay) == 0 && returning)
			{
				if (canCharge && (pol.chargeReturnDay() || chargeForReturnDay(from, to, pol.getFlexiTime())))
				{
					chargeable++;
					chargedThisWeek++;
				}
			}
			else if (canCharge)
			{
				chargeable++;
				chargedThisWeek++;
			}
			day = day.addDays(1);
			// A new hire week starts whenever the day reaches the weekday of start. With a
			// Wednesday start, each Wednesday resets the count.
			if (day.getDayNumberOfWeek() == startDay.getDayNumberOfWeek())
				chargedThisWeek = 0;
		}
		// Only continuing hire writes the week count back, so the next run goes on from it.
		if (!returning && updateAlreadyCharged)
			line.setAlreadyCharged((short) chargedThisWeek);

		// Credit days come off the total, which never goes below zero.
		int result = Math.max(0, chargeable - line.getCredit());
		if (cacheable)
		{
			synchronized (HireCalendarCalculation.class)
			{
				// Once the map holds more than MAX_RESULTS entries it is emptied whole before the
				// new entry goes in.
				if (resultMap.size() > MAX_RESULTS)
					resultMap.clear();
				resultMap.put(key, Integer.valueOf(result));
			}
		}
		return result;
	}

	/** Whether a return on a later day than 'from' is past the flexi time allowed after the time out. */
	private static boolean chargeForReturnDay(Date from, Date to, Date flexitime)
	{
		// A return on the day out is always charged.
		if (new Day(from).compareTo(new Day(to)) == 0)
			return true;
		// With no flexi time, a return on a later day is always charged.
		if (flexitime == null)
			return true;
		Calendar f = new GregorianCalendar();
		f.setTime(from);
		Calendar t = new GregorianCalendar();
		t.setTime(to);
		Calendar x = new GregorianCalendar();
		x.setTime(flexitime);
		// Only the times of day are compared, in minutes. For example, out at 09:00 with 01:30
		// flexi: a return after 10:30 is charged, but one at 10:30 exactly is not.
		int fromMin = f.get(Calendar.HOUR_OF_DAY) * 60 + f.get(Calendar.MINUTE);
		int toMin = t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE);
		int flexiMin = x.get(Calendar.HOUR_OF_DAY) * 60 + x.get(Calendar.MINUTE);
		return fromMin + flexiMin < toMin;
	}

	@Override
	public GregorianCalendar getNextInvoiceDate(RentalLine line, Date currentInvoiceDate)
	{
		HirePolicy pol = line.getHead() != null && line.getHead().getPolicy() != null
			? getPolicy(line.getHead().getPolicy()) : getPolicy();
		GregorianCalendar next = new GregorianCalendar();
		next.setTime(currentInvoiceDate);
		// A policy with more than four invoice weeks is invoiced a year on.
		if (pol.getInvoiceWeeks() > 4)
		{
			next.add(Calendar.YEAR, 1);
			return next;
		}
		next.add(Calendar.WEEK_OF_YEAR, pol.getInvoiceWeeks());
		// Steps back at most 7 days to the policy's invoice day. Calendar numbers Sunday as 1, so
		// an invoice day of 0 means Sunday and 1 means Monday (Calendar.MONDAY = 2).
		for (int i = 0; i < 7 && next.get(Calendar.DAY_OF_WEEK) != pol.getInvoiceDay() + 1; i++)
			next.add(Calendar.DAY_OF_MONTH, -1);
		return next;
	}
}
