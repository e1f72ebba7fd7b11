package ie.galrirel.accounts.sales.collectableDebtReport;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The collectable debt enquiry's results as a report: each debtor with its credit terms, current
 * and overdue balance.
 */
public class rptCollectableDebt extends DCSReportJfree8
{
	public rptCollectableDebt()
	{
		// Only the layout and abbreviation are set here; the enquiry panel supplies the table
		// model before each use.
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/collectableDebtReport/CollectableDebt.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "COLLDEBT";
	}

	public String getReportName()
	{
		return "Collectable Debt";
	}
}
