package ie.galrirel.accounts.nominal;

import ie.galrirel.common.DCSReportJfree8;

/**
 * Cost Centres: lays out the table model the screen sets (setTableModel) with the design CostCentres.xml.
 */
public class rptCostCentre extends DCSReportJfree8
{
	/**
	 * Builds no table itself, so the screen must call setTableModel before the report is run.
	 */
	public rptCostCentre()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	@Override
	public String getReportName()
	{
		return "Cost Centres";
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("CostCentres.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		this.abbreviation = "COSTCENT";
	}
}
