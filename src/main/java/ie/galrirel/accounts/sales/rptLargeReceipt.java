package ie.galrirel.accounts.sales;

import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A full-page receipt for a customer payment: the customer, the amount received, the payment's
 * reference, the date and the depot that took it.
 */
public class rptLargeReceipt extends DCSReportJfree8
{
	public rptLargeReceipt(Customer customer, BigDecimal amount, String reference)
	{
		setXMLFile();
		setReportAbbreviatedName();
		// A null amount prints as zero in both the table row and the Amount property.
		BigDecimal paid = amount == null ? BigDecimal.ZERO : amount;
		String[] columns = { "Account", "Customer", "Reference", "Date", "Amount" };
		Class[] classes = { String.class, String.class, String.class, Date.class, BigDecimal.class };
		DCSTableModel model = new DCSTableModel(columns, classes);
		// The customer must not be null, because its code and name are read here. The date is when
		// the receipt is built, not when the payment was taken.
		model.addDataRow(new Object[] { customer.getCod(), customer.getNam(), reference, new Date(), paid });
		setTableModel(model);
		addProperty("Customer1", customer.getNam());
		addProperty("Customer2", customer.getAdd1());
		addProperty("Customer3", customer.getAdd2());
		addProperty("Customer4", customer.getAdd3());
		addProperty("Customer5", customer.getAdd4());
		addProperty("Account", customer.getCod());
		addProperty("Reference", reference);
		addProperty("Amount", paid);
		// The depot comes from SystemInfo's current depot, not from the customer.
		addProperty("Depot Name", SystemInfo.getDepot().getDescr());
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/LargeReceipt.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "RECEIPT";
	}

	public String getReportName()
	{
		return "Receipt";
	}

	/**
	 * Prints the receipt to the default printer (or the one chosen in the print dialog);
	 * logoPrintingMode 1 leaves the logo out.
	 * @return false when nothing was printed
	 */
	public boolean printPDFReceipt(boolean showPrintDialog, int logoPrintingMode)
	{
		return printPDF(showPrintDialog, PrinterJob.getPrinterJob(), logoPrintingMode);
	}
}
