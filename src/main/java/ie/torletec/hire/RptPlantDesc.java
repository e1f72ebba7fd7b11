/*
 * Jasper report configured from PlantDesc.xml rather than a compiled file, with abbreviation
 * PDESC.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJasper;

public class RptPlantDesc extends DCSReportJasper {

    public RptPlantDesc() {
        super();
        setXMLFile("PlantDesc.xml");
        super.abbreviation = "PDESC";
    }

    public String getReportName() {
        return "Plant Desc Details";
    }


}
