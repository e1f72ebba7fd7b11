package ie.torletec.hire.equipment.booking.bean;

import java.util.Date;

/**
 * One row of the plant booking query: equipment type, item (register code) and the period it is booked.
 */
public class QueryResultBean
{
	/**
	 * The dates are stored and returned as given, null included, so changing a Date object a
	 * caller holds also changes this row.
	 */
	private String pdesc;
	private String reg;
	private Date from;
	private Date to;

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
