package ie.galrirel.accounts.stock.report.StockAudit;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The stock audit: for each product type and location, the stock at the last snapshot, the
 * movements since by kind, the stock now, and any difference (the enquiry gives its table).
 */
public class rptStockAudit extends DCSReportJfree8
{
	public rptStockAudit()
	{
		// The layout comes from the XML resource on the classpath.
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		setXMLFile("/ie/galrirel/accounts/stock/report/StockAudit/StockAudit.xml");
	}

	public void setReportAbbreviatedName()
	{
		// STKAUD is this report's short name.
		abbreviation = "STKAUD";
	}
}
