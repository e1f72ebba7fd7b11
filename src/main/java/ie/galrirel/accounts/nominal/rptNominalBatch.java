package ie.galrirel.accounts.nominal;

import ie.galrirel.common.DCSReportJfree8;

/**
 * Nominal Batch: lays out the table model the screen sets (setTableModel) with the design NominalBatch.xml.
 */
public class rptNominalBatch extends DCSReportJfree8
{
	/**
	 * Fills no table itself, so the screen has to call setTableModel before the report runs.
	 */
	public rptNominalBatch()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	@Override
	public String getReportName()
	{
		return "Nominal Batch";
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("NominalBatch.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		this.abbreviation = "NLBATCH";
	}
}
