/*
 * Sales analysis Jasper report loading SalesAnalysisSummary.jasper with abbreviation SANAL, titled
 * Detailed Sales Analysis.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJasper;

public class RptSalesPlantAnalysis extends DCSReportJasper {

    public RptSalesPlantAnalysis() {
        super();
        setReportFilename("SalesAnalysisSummary.jasper");
        super.abbreviation = "SANAL";
    }

    public String getReportName() {
        return "Detailed Sales Analysis";
    }

}
