package ie.galrirel.accounts.purchases;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The purchase control report: the ledger totals of each transaction type for a period (the table of ifrmPurchaseControl).
 */
public class rptPurchaseControl extends DCSReportJfree8
{
	public rptPurchaseControl()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	/**
	 * Called from the constructor; the report layout is read from this classpath resource.
	 */
	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/purchases/PurchaseControl.xml");
	}

	public String getReportName()
	{
		return "Purchase Control";
	}
}
