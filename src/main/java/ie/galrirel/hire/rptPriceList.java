package ie.galrirel.hire;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The hire price list of a tender: each equipment type with its hire rates, from
 * PDesc.getPriceListTM (design /ie/galrirel/hire/PriceList).
 */
public class rptPriceList extends DCSReportJfree8
{
	public rptPriceList()
	{
		super();
		// Set after super(), so these values take the place of any the base constructor sets.
		abbreviation = "PRICELIST";
		setXMLFile("/ie/galrirel/hire/PriceList.xml");
	}

	@Override
	public String getReportName()
	{
		return "Hire Price List";
	}
}
