/*
 * Plant detail Jasper report using PlantDetail.jasper and its own abbreviation PDESCDETAIL, titled
 * Plant Details.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJasper;

public class RptPlantDetail extends DCSReportJasper {

    public RptPlantDetail() {
        super();
        setReportFilename("PlantDetail.jasper");
        super.abbreviation = "PDESCDETAIL";
    }

    public String getReportName() {
        return "Plant Details";
    }

}
