/*
 * Sales order report built on rptQuotation's loading, with abbreviation SALESORDER, whose
 * number-based constructor loads a customer order. It chooses the SalesOrder.xml template only
 * when the base class reports a filename starting with "custom"; otherwise it falls back to
 * Quotation.xml.
 */
package ie.torletec.hire;

public class rptSalesOrder extends rptQuotation 
{	
	public rptSalesOrder(BusinessProcess aBusinessProcess) 
	{
		super(aBusinessProcess);
	}

	public rptSalesOrder(int location,int documentNumber) 
	{
		setXMLFile();
		
		setReportAbbreviatedName();
		
		reportDesc = "Sales Order";
		loadSalesOrder(location, documentNumber);
	}
	@Override
	public void setXMLFile()
	{
		super.setXMLFile("SalesOrder.xml");
		
		// Decided by the filename the base class reports after SalesOrder.xml has been set.
		if(noCustomJasperSalesOrder())
		{
			super.setXMLFile("Quotation.xml");
		}
	}
	private boolean noCustomJasperSalesOrder()
	{
		if(getReportFilename().startsWith("custom"))
		{
			return false;
		}
		return true;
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
		super.abbreviation = "SALESORDER";

	}
	
}
