package ie.galrirel.accounts.stock;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The stock status of a product: the stock of each of its product types by location, as the
 * product editor shows it (the editor gives its stock table model).
 */
public class rptStockStatus extends DCSReportJfree8
{
	/**
	 * The layout is found by this classpath path, so the path must move with StockStatus.xml. The
	 * data comes from the product editor.
	 */
	public rptStockStatus()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		setXMLFile("/ie/galrirel/accounts/stock/StockStatus.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "STKSTAT";
	}
}
