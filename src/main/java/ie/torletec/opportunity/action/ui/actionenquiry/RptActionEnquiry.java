/*
 * Describes the Jasper report for the action enquiry, naming its compiled report file,
 * abbreviation and display title.
 */
package ie.torletec.opportunity.action.ui.actionenquiry;

import ie.galrirel.common.DCSReportJasper;

public class RptActionEnquiry extends DCSReportJasper
{

	public RptActionEnquiry()
	{
		setReportFilename("ActionEnquiry.jasper");

		super.abbreviation = "ACTENQ";
	}

	/**
	 * @return String
	 */
	@Override
	public String getReportName()
	{
		return "Action Enquiry";
	}
}
