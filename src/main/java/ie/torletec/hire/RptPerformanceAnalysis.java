/*
 * Performance analysis report on the DCSReportJfree8 base, defined by PerformanceAnalysis.xml with
 * abbreviation PANAL.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJfree8;

public class RptPerformanceAnalysis extends DCSReportJfree8 {

    public RptPerformanceAnalysis() {
        super();
        setXMLFile("PerformanceAnalysis.xml");
        super.abbreviation = "PANAL";
    }

    public String getReportName() {
        return "Performance Analysis";
    }
}
