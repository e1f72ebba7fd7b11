package ie.galrirel.accounts.stock;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The return to supplier docket: the PLU, description and quantity of each item returned, with
 * the supplier, location, operator and date as properties (filled by
 * ProcessReturnToSupplier.getReport).
 */
public class rptReturnToSupplier extends DCSReportJfree8
{
	/**
	 * Both setters can be overridden and run from the constructor, before any subclass field is
	 * initialised.
	 */
	public rptReturnToSupplier()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		setXMLFile("/ie/galrirel/accounts/stock/ReturnToSupplier.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "RTS";
	}
}
