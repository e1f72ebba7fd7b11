package ie.galrirel.accounts.salesUI.SalesTransactionDetail;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The sales transaction details enquiry's lines as a report (the enquiry's table model).
 */
public class rptSalesTransactionDetails extends DCSReportJfree8
{
	public rptSalesTransactionDetails()
	{
		// Both are set on construction; the layout is read from the classpath under this package's
		// own path.
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/salesUI/SalesTransactionDetail/SalesTransactionDetails.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "SLTXDETAILS";
	}

	public String getReportName()
	{
		return "Sales Transaction Details";
	}
}
