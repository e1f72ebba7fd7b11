package ie.galrirel.accounts.sales;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The allocations report broken down by depot: each allocation with the amount allocated at
 * each depot, ten depots to a page (the model rptAllocations.produceDepotModel builds).
 */
public class rptAllocationsDepotBreakdown extends DCSReportJfree8
{
	public rptAllocationsDepotBreakdown()
	{
		super();
		// Both setters are overridable, so a subclass's design and abbreviation are the ones set
		// here.
		setXMLFile();
		setReportAbbreviatedName();
		setInternal(false);
	}

	public String getReportName()
	{
		return "Sales Ledger Allocations by Depot";
	}

	public void setXMLFile()
	{
		super.setXMLFile("AllocationsDepotBreakdown.xml");
	}

	public void setReportAbbreviatedName()
	{
		this.abbreviation = "SLALLOCDEP";
	}
}
