package ie.galrirel.hire;

import ie.galrirel.common.DCSReportJfree8;

/**
 * Where the items of an equipment type are and in what status, from PDesc.getPlantStatusTM
 * (design /ie/galrirel/hire/PlantStatus).
 */
public class rptPlantStatusReport extends DCSReportJfree8
{
	public rptPlantStatusReport()
	{
		super();
		// Set after super(), so these values take the place of any the base constructor sets.
		abbreviation = "PLANTSTATUS";
		setXMLFile("/ie/galrirel/hire/PlantStatus.xml");
	}

	@Override
	public String getReportName()
	{
		return "Plant Status";
	}
}
