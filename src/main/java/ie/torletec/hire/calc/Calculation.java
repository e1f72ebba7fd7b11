/*
 * Declares how a hire calculation reports charged days and next invoice dates for a rental line.
 * Its setters for policy, depot calendar, contract, contract start and return flag configure it
 * before those queries are made.
 */
package ie.torletec.hire.calc;

import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.RentalLine;

import java.util.Date;
import java.util.GregorianCalendar;

public  interface Calculation
{
	public int getDaysCharged(RentalLine line);
	
	public int getDaysCharged(RentalLine line, Date _start, Date _end, Date _returned);
	
	public abstract HirePolicy getPolicy();
	
	/**
	 * Method setPolicy.
	 * @param policy Hire Policy for Calculation.
	 */
	public abstract void setPolicy(HirePolicy policy);
	
	public GregorianCalendar getNextInvoiceDate(RentalLine line, Date currentInvoiceDate);
	
	public abstract void setReturn(boolean ret);
	
	public abstract void setCalendar(String locationID);
	
	public abstract void setContract(BusinessDocument o);

	public abstract Date getEndDate();

	public abstract void setContractDateStarted(Date date);
	
	
}
