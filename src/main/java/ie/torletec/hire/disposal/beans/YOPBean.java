/*
 * Disposal bean that adds a year-of-purchase text, which DisposalEnquiry sets from the purchase
 * date or leaves empty.
 */
package ie.torletec.hire.disposal.beans;

import ie.torletec.hire.Disposals;

public class YOPBean extends DisposalBean
{
	private String year;
	
	public YOPBean()
	{
		super();
	}
	
	public YOPBean(Disposals disposal)
	{
		super(disposal);
	}

	public String getYear()
	{
		return year;
	}

	public void setYear(String year)
	{
		this.year = year;
	}
}
