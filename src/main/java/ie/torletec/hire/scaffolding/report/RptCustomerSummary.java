/*
 * Jasper report for the scaffolding customer summary, loaded from CustomerReport.jasper under the
 * PDESC abbreviation, with the internal flag switched off.
 */
package ie.torletec.hire.scaffolding.report;

import ie.galrirel.common.DCSReportJasper;

/**
 * Scaffolding customer summary report.
 */
public class RptCustomerSummary extends DCSReportJasper {

	public RptCustomerSummary() {
		super();
		setReportFilename("CustomerReport.jasper");
		abbreviation = "PDESC";
		setInternal(false);
	}

	@Override
	public String getReportName() {
		return "Scaffolding Customer Summary";
	}

}
