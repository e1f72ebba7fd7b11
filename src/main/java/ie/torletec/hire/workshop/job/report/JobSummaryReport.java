/*
 * Declares the job summary report from its compiled report file, with its abbreviation and display
 * name.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.common.DCSReportJasper;

public class JobSummaryReport extends DCSReportJasper
{
	public JobSummaryReport()
	{
		setReportFilename("/ie/galrirel/report/" + "JobSummary.jasper");
		super.abbreviation = "JOBSUM";
	}

	@Override
	public String getReportName()
	{
		return "Job Summary";
	}
}
