/*
 * Jasper report whose file and title are the pick list: PickList.jasper, abbreviation PDESC.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJasper;

public class RptSalesAnalysis extends DCSReportJasper {

    public RptSalesAnalysis() {
        super();

        setReportFilename("PickList.jasper");
        super.abbreviation = "PDESC";
    }

    public String getReportName() {
        return "Pick List";
    }


}
