package ie.galrirel.accounts.nominal;

import ie.galrirel.common.DCSReportJfree8;

/**
 * Bank Reconciliation: lays out the table model the screen sets (setTableModel) with the design BankReconciliation.xml.
 */
public class rptBankReconciliation extends DCSReportJfree8
{
	public rptBankReconciliation()
	{
		// Calls the overridden setters, so the design file and the BANKREC abbreviation are set at
		// construction.
		setXMLFile();
		setReportAbbreviatedName();
	}

	@Override
	public String getReportName()
	{
		return "Bank Reconciliation";
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("BankReconciliation.xml");
	}

	@Override
	public void setReportAbbreviatedName()
	{
		this.abbreviation = "BANKREC";
	}
}
