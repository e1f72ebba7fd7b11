package ie.galrirel.accounts.sales;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSReportJasper;

/**
 * The lodgement slip: the payments and cash adjustments of one lodgement with its number, depot,
 * batch, operator, date and cash account.
 */
public class rptLodgement extends DCSReportJasper
{
	public rptLodgement()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	/**
	 * The report of the lodgement just made by the process.
	 */
	public rptLodgement(int lodgementNumber, ProcessLodgement process)
	{
		// this() sets the design and abbreviation before the properties are added.
		this();
		// The process must already hold the lodgement's header, since the rows, depot, batch, date
		// and total all come from it.
		Lodgement item = process.getLodgementHeader();
		setTableModel(item.getLodgementTM());
		// This is the number passed in, not one read from the header.
		addProperty("Lodgement Number", Integer.valueOf(lodgementNumber));
		addProperty("Cash Nominal", process.getSledgerCashNominal());
		addProperty("Depot Name", Depot.getDescription(item.getLocation()));
		addProperty("Batch Number", Integer.valueOf(item.getBatch()));
		addProperty("Operator", Short.valueOf(item.getOperator()));
		addProperty("LodgementDate", item.getDat());
		addProperty("Total", item.getAmount());
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/Lodgement.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "LODGEMENT";
	}

	public String getReportName()
	{
		return "Lodgement";
	}
}
