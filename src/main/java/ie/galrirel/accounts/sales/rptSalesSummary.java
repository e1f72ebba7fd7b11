package ie.galrirel.accounts.sales;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The company turnover summary for a period: one row per type (Hire, or Hire excl. Cross Hire and
 * Cross Hire, then Sales and Disposals) with this month, year to date, the same month last year and
 * last year to date. The caller sets the rows with setTableModel (the model of
 * {@link SalesAnalysis#getTurnoverSummary}) and the properties "Period", "Depot Name", "Location"
 * and "Location Name".
 */
public class rptSalesSummary extends DCSReportJfree8
{
	public rptSalesSummary()
	{
		// Only the design and abbreviation are set here. Without the caller's table model and
		// properties the report has nothing to show.
		setXMLFile();
		setReportAbbreviatedName();
	}

	@Override
	public String getReportName()
	{
		return "Sales Summary";
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("SalesSummary.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		this.abbreviation = "SALESSUM";
	}
}
