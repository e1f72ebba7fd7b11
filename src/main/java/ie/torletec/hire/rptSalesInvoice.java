/*
 * Sales invoice report built on rptQuotation's loading: it is titled "Sales Invoice" with
 * abbreviation SALESINVOICE, and its number-based constructor loads a customer order through
 * ProcessModifyCustOrder while keeping the parent's Quotation.xml template.
 */
package ie.torletec.hire;

public class rptSalesInvoice extends rptQuotation
{	
	public rptSalesInvoice(BusinessProcess aBusinessProcess) 
	{
		super(aBusinessProcess);
	}

	public rptSalesInvoice(int location,int documentNumber) 
	{
		setXMLFile();
		setReportAbbreviatedName();
		reportDesc = "Sales Invoice";
		loadSalesOrder(location, documentNumber);
	}

	private void loadSalesOrder(int location, int documentNumber)
	{
		setVatRates();
		myProcess = new ProcessModifyCustOrder();
		myHead = CustOrder.findbyLocationNumber(location, documentNumber);
		myProcess.setDocument(myHead);
		loadDetails();
	}

	@Override
	public void setReportAbbreviatedName()
	{
		super.abbreviation = "SALESINVOICE";

	}
	
	
}
