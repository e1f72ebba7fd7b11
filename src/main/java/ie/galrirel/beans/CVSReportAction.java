package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

import java.awt.Component;

/**
 * Saves the data of a Reportable's report as a CSV file chosen by the user.
 */
public class CVSReportAction extends ReportAction
{
	public CVSReportAction(Reportable reportable)
	{
		super(reportable, Reportable.CSV, "CSV", "Export the report to CSV format", "/toolbarButtonGraphics/general/Export16.gif");
	}

	/**
	 * The output step for Reportable.CSV; the source component is handed to saveAsCSV unchanged.
	 */
	void output(DCSReportJfree8 report, Component source)
	{
		report.saveAsCSV(source);
	}
}
