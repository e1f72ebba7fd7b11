package ie.galrirel.accounts.sales.genericsubreport;

import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.awt.print.PrinterJob;

/**
 * A page of free text printed after the statements (a notice to all customers, entered when the
 * statements are run).
 */
public class rptStatementSubReport extends DCSReportJfree8
{
	public rptStatementSubReport(String text)
	{
		setXMLFile();
		setReportAbbreviatedName();
		DCSTableModel model = new DCSTableModel(new String[] { "Text" }, new Class[] { String.class });
		// A null text prints as an empty page, not a missing row; the table model holds one row
		// with one Text column.
		model.addDataRow(new Object[] { text == null ? "" : text });
		setTableModel(model);
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/genericsubreport/StatementSubReport.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "STMTTEXT";
	}

	public String getReportName()
	{
		return "Statement Notice";
	}

	/**
	 * Prints to the default printer (or the one chosen); logoPrintingMode 1 leaves the logo out.
	 */
	public boolean printPDF(boolean showPrintDialog, int logoPrintingMode)
	{
		// Every call gets a new job on the default printer, so a printer chosen in the dialog does
		// not carry over to the next print.
		return printPDF(showPrintDialog, PrinterJob.getPrinterJob(), logoPrintingMode);
	}
}
