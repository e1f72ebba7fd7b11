/*
 * Equipment type cost Jasper report that sets EquipmentTypeCostAnalysis.jasper as its file, PDESC
 * as its abbreviation, and its title.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJasper;

public class RptEquipmentTypeCostAnalysis extends DCSReportJasper {

    public RptEquipmentTypeCostAnalysis() {
        super();

        setReportFilename("EquipmentTypeCostAnalysis.jasper");
        super.abbreviation = "PDESC";
    }

    public String getReportName() {
        return "Equipment Type Cost Details";
    }


}
