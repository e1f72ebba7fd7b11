/*
 * Plant history report on the DCSReportJfree8 base, built from PlantHistoryReport.xml with
 * abbreviation PLANTHIST.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJfree8;

public class RptPlantHistoryReport extends DCSReportJfree8 {

    public RptPlantHistoryReport() {
        super();
        setXMLFile("PlantHistoryReport.xml");
        super.abbreviation = "PLANTHIST";

    }

    public String getReportName() {
        return "Plant History Report";
    }
}
