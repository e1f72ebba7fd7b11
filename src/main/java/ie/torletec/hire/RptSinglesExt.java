/*
 * Jasper report loading SinglesExt.jasper with abbreviation PDESC, titled Plant Desc Ext Details.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSReportJasper;

public class RptSinglesExt extends DCSReportJasper {

    public RptSinglesExt() {
        super();
        setReportFilename("SinglesExt.jasper");
        super.abbreviation = "PDESC";
    }

    public String getReportName() {
        return "Plant Desc Ext Details";
    }


}
