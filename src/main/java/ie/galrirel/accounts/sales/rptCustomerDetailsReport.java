package ie.galrirel.accounts.sales;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The customer detail enquiry's results as a report (the enquiry's table model).
 */
public class rptCustomerDetailsReport extends DCSReportJfree8
{
	public rptCustomerDetailsReport()
	{
		// There is no explicit super(), but Java still runs the superclass's no-argument
		// constructor before these setters.
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/CustomerDetails.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "CUSTDETAILS";
	}

	public String getReportName()
	{
		return "Customer Details";
	}
}
