package ie.galrirel.accounts.stock.report.StockReconciliation;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The stock reconciliation as at a date: quantities and values from the opening snapshot through
 * the movements by kind to the closing stock (the enquiry gives its table).
 */
public class rptStockAsatDate extends DCSReportJfree8
{
	/**
	 * Only the layout and the abbreviation are set here. PnlStockAsatDate.getReport supplies the
	 * table model before each showing.
	 */
	public rptStockAsatDate()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		setXMLFile("/ie/galrirel/accounts/stock/report/StockReconciliation/StockAsatDate.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "STKASAT";
	}
}
