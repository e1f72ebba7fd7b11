package ie.galrirel.accounts.nominal;

import ie.galrirel.common.DCSReportJfree8;

/**
 * Nominal Accounts: lays out the table model the screen sets (setTableModel) with the design Nominal.xml.
 */
public class rptNominal extends DCSReportJfree8
{
	/**
	 * Builds no table itself; the caller must call setTableModel before running the report.
	 */
	public rptNominal()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	@Override
	public String getReportName()
	{
		return "Nominal Accounts";
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("Nominal.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		this.abbreviation = "NOMINAL";
	}
}
