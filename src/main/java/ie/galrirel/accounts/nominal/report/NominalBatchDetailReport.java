/*
 * Points the shared report runner at the NominalBatchDetailReport.jasper layout, tags it
 * NOMBDETRPT, and passes the loaded company's name in as the COMPANY_NAME report property.
 */
package ie.galrirel.accounts.nominal.report;

import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.DCSReportJasper;

public class NominalBatchDetailReport extends DCSReportJasper
{

	public NominalBatchDetailReport()
	{
		setReportFilename("NominalBatchDetailReport.jasper");
		super.abbreviation = "NOMBDETRPT";
		this.addProperty("COMPANY_NAME", Company.loadCompany().getNam());
	}
	
	@Override
	public String getReportName()
	{
		return "Nominal Batch Detail";
	}
}
