package ie.torletec.hire.equipment.booking.bean;

import java.util.Date;

/**
 * A period an item is booked: from and to dates.
 */
public class FromToIntervalBean
{
	/**
	 * Plain holder: both dates are stored and returned as given, null included, so a caller that
	 * changes a Date object also changes this interval.
	 */
	private Date from;
	private Date to;

	public Date getFrom()
	{
		return from;
	}

	public void setFrom(Date from)
	{
		this.from = from;
	}

	public Date getTo()
	{
		return to;
	}

	public void setTo(Date to)
	{
		this.to = to;
	}

}
