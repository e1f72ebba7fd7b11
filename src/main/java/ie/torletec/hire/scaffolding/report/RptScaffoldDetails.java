/*
 * Jasper report for scaffolding contract details, loaded from ScaffoldDetails.jasper under the
 * PDESC abbreviation, the same one the customer summary uses.
 */
package ie.torletec.hire.scaffolding.report;

import ie.galrirel.common.DCSReportJasper;

/**
 * Scaffolding contract details report.
 */
public class RptScaffoldDetails extends DCSReportJasper {

	public RptScaffoldDetails() {
		super();
		setReportFilename("ScaffoldDetails.jasper");
		abbreviation = "PDESC";
	}

	@Override
	public String getReportName() {
		return "Scaffolding Contract Details";
	}

}
