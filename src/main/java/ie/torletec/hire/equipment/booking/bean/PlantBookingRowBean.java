/*
 * Carries one row of the plant booking grid: a description, a registration and the from/to date
 * intervals during which that item is booked, built up one at a time through addFromToInterval.
 */
package ie.torletec.hire.equipment.booking.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlantBookingRowBean
{
	private String pdesc = null;
	private String reg = null;
	/**
	 * Starts as an empty list rather than null, so addFromToInterval works on a freshly built
	 * bean.
	 */
	private List<FromToIntervalBean> fromToIntervals = new ArrayList<FromToIntervalBean>();
	
	public PlantBookingRowBean()
	{
		super();
	}

	public String getPdesc()
	{
		return pdesc;
	}

	public void setPdesc(String pdesc)
	{
		this.pdesc = pdesc;
	}

	public String getReg()
	{
		return reg;
	}

	public void setReg(String reg)
	{
		this.reg = reg;
	}
	
	public List<FromToIntervalBean> getFromToIntervals()
	{
		return fromToIntervals;
	}

	public void setFromToIntervals(List<FromToIntervalBean> fromToIntervals)
	{
		this.fromToIntervals = fromToIntervals;
	}

	/**
	 * Appends to whatever list getFromToIntervals returns, so after setFromToIntervals the
	 * caller's own list grows.
	 */
	public void addFromToInterval(Date from, Date to)
	{
		FromToIntervalBean bean = new FromToIntervalBean();
		bean.setFrom(from);
		bean.setTo(to);
		getFromToIntervals().add(bean);
	}
}
