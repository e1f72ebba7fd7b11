package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

/**
 * Stock adjustment sheet: the lines of the adjustment being entered (PLU, Description, Qty Before,
 * Qty Change, Qty After, the table model of the adjustment screen) under the parameters location,
 * date and note set with setMap.
 */
public class StockAdjustment extends DCSReportJasper
{
	public StockAdjustment()
	{
		// The layout is read from this classpath resource, and the adjustment lines and parameters
		// arrive through setTableModel and setMap.
		setXMLFile("/ie/galrirel/report/StockAdjustment.xml");
		abbreviation = "STKADJ";
	}

	public String getReportName()
	{
		return "Stock Adjustment";
	}
}
