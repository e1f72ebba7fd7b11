/*
 * A Jasper report for team member time by job, backed by a compiled report file and tagged with
 * its own abbreviation.
 */
package ie.torletec.hire.project.reports.engineer;

import ie.galrirel.common.DCSReportJasper;

public class EngineerTimeByJobReport extends DCSReportJasper
{
	public EngineerTimeByJobReport() 
	{
		setReportFilename("EngineerTimeByJobReport.jasper");
		super.abbreviation = "ENGTM";
	}
	
	@Override
	public String getReportName()
	{
		return "Team Member Time By Job";
	}
	
}
