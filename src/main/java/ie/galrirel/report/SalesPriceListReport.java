package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

/**
 * Sales price list: the product rows of a price list (Product Code, Product Desc, PLU, Product
 * Type, Price) under the company and price list header set with setMap.
 */
public class SalesPriceListReport extends DCSReportJasper
{
	public SalesPriceListReport()
	{
		// The layout is read from this classpath resource, and its rows and header values arrive
		// through setTableModel and setMap.
		setXMLFile("/ie/galrirel/report/SalesPriceList.xml");
		abbreviation = "PRICELIST";
	}

	public String getReportName()
	{
		return "Sales Price List";
	}
}
