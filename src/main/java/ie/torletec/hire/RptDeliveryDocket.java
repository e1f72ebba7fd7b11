/*
 * Delivery docket Jasper report: loads DeliveryDocketAnalysis.jasper, uses abbreviation PDESC and
 * is titled Delivery Docket Details.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJasper;

public class RptDeliveryDocket extends DCSReportJasper {

    public RptDeliveryDocket() {
        super();
        setReportFilename("DeliveryDocketAnalysis.jasper");
        super.abbreviation = "PDESC";
    }

    public String getReportName() {
        return "Delivery Docket Details";
    }

}
