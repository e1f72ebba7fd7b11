package ie.galrirel.accounts.purchases;

import ie.galrirel.common.DCSReportJfree8;

import javax.swing.table.TableModel;

/**
 * The remittance run: the ledger rows chosen for payment (ProcessRemittanceInterface.buildJFreeTM).
 */
public class rptRemittance extends DCSReportJfree8
{
	public rptRemittance()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/purchases/Remittance.xml");
	}

	public String getReportName()
	{
		return "Remittance";
	}

	/**
	 * The rows of the report: the rows chosen for payment.
	 */
	public void setModel(TableModel model)
	{
		setTableModel(model);
	}
}
