package ie.galrirel.accounts.nominal;

import ie.galrirel.common.DCSReportJfree8;

/**
 * Sources: lays out the table model the screen sets (setTableModel) with the design Sources.xml.
 */
public class rptSources extends DCSReportJfree8
{
	/**
	 * Builds no table itself; the caller must call setTableModel before running the report.
	 */
	public rptSources()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	@Override
	public String getReportName()
	{
		return "Sources";
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("Sources.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		this.abbreviation = "SOURCES";
	}
}
