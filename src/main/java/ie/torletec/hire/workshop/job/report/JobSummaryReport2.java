/*
 * Declares the second job summary report, loaded from report XML rather than from a compiled file.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.common.DCSReportJasper;

public class JobSummaryReport2 extends DCSReportJasper
{
	public JobSummaryReport2()
	{
		setXMLFile("/ie/galrirel/report/" + "JobSummary2.jrxml");
		super.abbreviation = "JOBSUM2";
	}

	@Override
	public String getReportName()
	{
		return "Job Summary2";
	}
}
