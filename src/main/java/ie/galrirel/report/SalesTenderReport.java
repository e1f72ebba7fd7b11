package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

/**
 * Tender: the hire rates of a price list (Plant, Description, Day 1, Week and, where used,
 * Ratio) under the company and price list header set with setMap.
 */
public class SalesTenderReport extends DCSReportJasper
{
	public SalesTenderReport()
	{
		// The layout is read from this classpath resource, and the rates and header arrive through
		// setTableModel and setMap.
		setXMLFile("/ie/galrirel/report/SalesTender.xml");
		abbreviation = "TENDER";
	}

	public String getReportName()
	{
		return "Tender";
	}
}
