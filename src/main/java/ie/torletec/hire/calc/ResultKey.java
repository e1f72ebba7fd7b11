package ie.torletec.hire.calc;

import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.RentalLine;

import java.util.Date;

/**
 * Key built from a calendar name, a hire policy, a start, from and end date and a line's credit
 * and already-charged counts; two keys are equal only when all seven match.
 */
public class ResultKey
{
	private String calendar;
	private HirePolicy policy;
	private Date start;
	private Date from;
	private Date end;
	private int credit;
	private int alreadyCharged;
	
	
	
	/**
	 * Credit and already-charged are copied out of the line at construction, so later changes to
	 * the line do not alter the key; line must not be null.
	 */
	public ResultKey(String calendar, HirePolicy policy, Date start, Date from, Date end, RentalLine line)
	{
		this.policy = policy;
		this.setCalendar(calendar);
		this.setStart(start);
		this.from = from;
		this.setEnd(end);
		this.setCredit(line.getCredit());
		this.setAlreadyCharged(line.getAlreadyCharged());
	}
	
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object)
	{
		if (object instanceof ResultKey)
		{
			ResultKey key = (ResultKey) object;
			
			// Dates are compared with compareTo, so only the millisecond instant counts, not the
			// Date subclass; a null calendar, policy, start, from or end on either key throws
			// NullPointerException here.
			if (key.getCalendar().equals(this.getCalendar()) &&
					key.getPolicy().equals(this.getPolicy()) &&
					key.getStart().compareTo(this.getStart()) == 0 &&
					key.from.compareTo(this.from) == 0 &&
					key.getEnd().compareTo(this.getEnd()) == 0 &&
					key.getCredit() == this.getCredit() &&
					key.getAlreadyCharged() == this.getAlreadyCharged())
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Every key hashes to the same bucket, so hash maps keyed on this class degrade to linear
		// scans; this keeps hashCode consistent with equals even if setters change fields after
		// insertion.
		return 1234567;
	}
	
	
	/**
	 * @return Returns the policy.
	 */
	public HirePolicy getPolicy() 
	{
		return policy;
	}
	/**
	 * @param policy The policy to set.
	 */
	public void setPolicy(HirePolicy policy) 
	{
		this.policy = policy;
	}
	
	/**
	 * @return Returns the start.
	 */
	public Date getStart() 
	{
		return start;
	}
	/**
	 * @param start The start to set.
	 */
	public void setStart(Date start) 
	{
		this.start = start;
	}
	
	/**
	 * @return Returns the end.
	 */
	public Date getEnd() 
	{
		return end;
	}
	/**
	 * @param end The end to set.
	 */
	public void setEnd(Date end) 
	{
		this.end = end;
	}
	
	/**
	 * @return Returns the credit.
	 */
	public int getCredit() 
	{
		return credit;
	}
	/**
	 * @param credit The credit to set.
	 */
	public void setCredit(int credit) 
	{
		this.credit = credit;
	}
	
	/**
	 * @return Returns the alreadyCharged.
	 */
	public int getAlreadyCharged() 
	{
		return alreadyCharged;
	}
	/**
	 * @param alreadyCharged The alreadyCharged to set.
	 */
	public void setAlreadyCharged(int alreadyCharged) 
	{
		this.alreadyCharged = alreadyCharged;
	}
	
	/**
	 * @return Returns the calendar.
	 */
	public String getCalendar() 
	{
		return calendar;
	}
	/**
	 * @param calendar The calendar to set.
	 */
	public void setCalendar(String calendar) 
	{
		this.calendar = calendar;
	}
	
}
