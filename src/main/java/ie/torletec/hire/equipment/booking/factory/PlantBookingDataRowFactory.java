/*
 * Turns a PlantBookingRowBean into an Object[] grid row: cells 0 and 1 get the description and
 * registration, and each later cell stands for one day counted from startDate, holding a marker
 * string when any of the bean's intervals covers that day. The row is built in the dataRow field,
 * so each call replaces the array the previous call returned.
 */
package ie.torletec.hire.equipment.booking.factory;

import ie.torletec.hire.calc.Day;
import ie.torletec.hire.equipment.booking.bean.FromToIntervalBean;
import ie.torletec.hire.equipment.booking.bean.PlantBookingRowBean;

import java.util.Date;
import java.util.List;

public class PlantBookingDataRowFactory
{
	private int sizeOfDataRow = 0;
	private Date startDate = null;
	private Object[] dataRow = null;
	
	public PlantBookingDataRowFactory(int sizeOfDataRow, Date startDate)
	{
		super();
		this.sizeOfDataRow = sizeOfDataRow;
		this.startDate = startDate;
	}

	public Object[] getDataRowFromPlantBookingRowBean(PlantBookingRowBean bean)
	{
		// Cells for days with no booking stay null.
		dataRow = new Object[sizeOfDataRow];	
		
		dataRow[0] = bean.getPdesc();
		dataRow[1] = bean.getReg();

		assignDateCellsBasedonIntervals(bean);
		
		return dataRow;
	}

	private void assignDateCellsBasedonIntervals(PlantBookingRowBean bean)
	{
		Day startDay = new Day(startDate);
		
		// With sizeOfDataRow 9, cells 2 to 8 cover startDate and the six days after it.
		for (int i=2;i<this.sizeOfDataRow;i++)
		{
			if (isBooked(startDay, bean.getFromToIntervals()))
			{
				dataRow[i] = "XXXXXXXXX";
			}
			startDay = startDay.addDays(1);
		}
	
	}

	private boolean isBooked(Day startDay, List<FromToIntervalBean> intervals)
	{
		for (FromToIntervalBean bean : intervals)
		{
			// Each interval is widened by one day at both ends before the current day is compared
			// against it.
			Day fromDay = new Day(bean.getFrom()).subtractDays(1);
			Day toDay = new Day(bean.getTo()).addDays(1);
			if (startDay.isAfter(fromDay) && startDay.isBefore(toDay))
			{
				return true;
			}
		}
		
		return false;
	}
}
