package ie.galrirel.accounts.nominal;

import ie.galrirel.common.DCSReportJfree8;

/**
 * Standing Order History: lays out the table model the screen sets (setTableModel) with the design StandingOrderDetail.xml.
 */
public class rptStandingOrderDetail extends DCSReportJfree8
{
	/**
	 * Fills no table itself, so the screen has to call setTableModel before the report is run.
	 */
	public rptStandingOrderDetail()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	@Override
	public String getReportName()
	{
		return "Standing Order History";
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("StandingOrderDetail.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		this.abbreviation = "STANDHIS";
	}
}
