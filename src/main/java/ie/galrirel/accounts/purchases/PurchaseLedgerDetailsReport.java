package ie.galrirel.accounts.purchases;

import ie.galrirel.common.DCSReportJfree8;

import javax.swing.table.TableModel;

/**
 * The result of a purchase transaction enquiry (ifrmTransactionEnquiry) as a report.
 */
public class PurchaseLedgerDetailsReport extends DCSReportJfree8
{
	public PurchaseLedgerDetailsReport()
	{
		// The layout is a class-path resource in this package.
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/purchases/PurchaseLedgerDetailsReport.xml");
	}

	public String getReportName()
	{
		return "Purchase Ledger Transactions";
	}

	/**
	 * The rows of the report: the enquiry's table.
	 */
	public void setModel(TableModel model)
	{
		// The enquiry's table is handed to the report as given.
		setTableModel(model);
	}
}
