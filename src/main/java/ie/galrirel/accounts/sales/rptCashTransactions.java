package ie.galrirel.accounts.sales;

import ie.galrirel.common.DCSReportJasper;

/**
 * The cash transactions of a lodgement (payments, refunds and cash adjustments of a cash account),
 * from the lodgement screen's transactions table.
 */
public class rptCashTransactions extends DCSReportJasper
{
	public rptCashTransactions()
	{
		super();
		setXMLFile();
		abbreviation = "CASHTRANS";
	}

	public void setXMLFile()
	{
		// The design is named by its full path within the sales package.
		super.setXMLFile("/ie/galrirel/accounts/sales/CashTransactions.xml");
	}

	public String getReportName()
	{
		return "Cash Transactions";
	}
}
