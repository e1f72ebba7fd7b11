/*
 * Builds the ordered column map for the booking grid: "Pdesc" and "Reg", then one String column
 * per day from startDate up to startDate advanced by intervalQty units of the Calendar field
 * intervalType, each headed by its date as "dd MMM". getPlantBookingListMap must compute
 * numberOfDays before filling the map, because the day loop reads it.
 */
package ie.torletec.hire.equipment.booking.factory;

import ie.galrirel.common.util.ListMap;
import ie.torletec.hire.calc.Day;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PlantBookingListMapFactory
{
	private Date startDate = null;
	private int intervalType = 0;
	private int intervalQty = 0;
	private int numberOfDays = 0;
	private ListMap columnMap = null; 
	private SimpleDateFormat format = new SimpleDateFormat("dd MMM");

	public PlantBookingListMapFactory(Date startDate, int intervalType, int intervalQty)
	{
		super();
		this.startDate = startDate;
		this.intervalType = intervalType;
		this.intervalQty = intervalQty;
	}

	public ListMap getPlantBookingListMap()
	{
		calculateNumberOfDays();

		populateListMap();
		
		return columnMap;
	}

	private void calculateNumberOfDays()
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(startDate);
		// intervalType is a Calendar field constant such as MONTH or YEAR; the day count is the
		// gap between the start day and this shifted date.
		cal.add(intervalType,intervalQty);

		Day startDay = new Day(startDate);
		Day endDay = new Day(cal.getTime());
		numberOfDays = startDay.daysBetween(endDay);
	}

	private void populateListMap()
	{
		columnMap = new ListMap();
		
		columnMap.put("Pdesc", String.class);
		columnMap.put("Reg", String.class);
		
		for (int i=0; i<numberOfDays; i++)
		{
			columnMap.put(getColumnHeader(i),String.class);
		}
	}

	/**
	 * Header for the day at this offset; for example, offset 3 from a 30 January start rolls over
	 * to "02 Feb" in an English locale.
	 */
	private String getColumnHeader(int days)
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(startDate);
		cal.add(Calendar.DATE, days);
		
		return format.format(cal.getTime());
	}


}
