package ie.galrirel.PurchaseOrder;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The printed credit claim sent to the supplier: the lines of the claim (rptReports.reportCreditClaim).
 */
public class rptCreditClaim extends DCSReportJfree8
{
	public rptCreditClaim()
	{
		// The report file and name are set when the report is built, before any data is added.
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/PurchaseOrder/CreditClaim.xml");
	}

	public String getReportName()
	{
		return "Credit Claim";
	}

	/**
	 * Fills the report with the claim of the given cc_head key.
	 */
	public void generateReport(int ccHead)
	{
		// The lines come from the report query; the claim is looked up by the same key for the
		// header fields.
		setTableModel(rptReports.reportCreditClaim(ccHead));
		CreditClaim claim = CreditClaim.findbyPK(new Integer(ccHead));
		addProperty("Claim Number", new Integer(claim.getClaimNumber()));
		// The status is shown by its description, not its code.
		addProperty("Status", CcStatus.getDescription(new Short(claim.getStatus())));
	}
}
