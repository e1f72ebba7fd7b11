/*
 * Single item cost Jasper report using SingleItemCostAnalysis.jasper and abbreviation PDESC,
 * titled Single Item Cost Details.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJasper;

public class RptSingleItemCostAnalysis extends DCSReportJasper {

    public RptSingleItemCostAnalysis() {
        super();
        setReportFilename("SingleItemCostAnalysis.jasper");
        super.abbreviation = "PDESC";
    }

    public String getReportName() {
        return "Single Item Cost Details";
    }
}
