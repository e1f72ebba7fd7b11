package ie.galrirel.accounts.purchases;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The transactions of a supplier (the result of a ProcessTransactionEnquiry) as a report.
 */
public class rptPurchaseLedgerDetails extends DCSReportJfree8
{
	public rptPurchaseLedgerDetails()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	/**
	 * Called from the constructor; the report layout is read from this classpath resource.
	 */
	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/purchases/PurchaseLedgerDetails.xml");
	}

	public String getReportName()
	{
		return "Transaction Report";
	}
}
