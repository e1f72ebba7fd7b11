/*
 * Jasper report that uses PickList.jasper with abbreviation PDESC and the report name returned
 * below.
 */
package ie.torletec.hire.worklist;

import ie.galrirel.common.DCSReportJasper;

public class RptPickList extends DCSReportJasper{
	
	
	public RptPickList()
	{
		super.setReportFilename("PickList.jasper");
		super.abbreviation = "PDESC";
	}

	
	@Override
	public String getReportName() {
		return "Sales Analysis Details";
	}

}
