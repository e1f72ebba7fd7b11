package ie.galrirel.accounts.sales;

/**
 * A delivery docket printed from an invoice: the invoice's customer, site and lines, laid out by
 * the delivery docket design (DeliveryDocketFromInvoice.xml) instead of the invoice's.
 */
public class rptDeliveryDocketFromInvoice extends rptInvoice
{
	@Override
	public String getReportName()
	{
		return "Delivery Docket";
	}

	@Override
	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/DeliveryDocketFromInvoice.xml");
	}

	/**
	 * The invoice switches to its rental or non-rental layout when one is installed; the docket
	 * keeps its own layout.
	 */
	@Override
	public boolean xmlFileExists(String as_XML)
	{
		// Reporting these layouts as absent stops the inherited invoice set-up from replacing
		// DeliveryDocketFromInvoice.xml. Any other file is checked as usual.
		if ("RentalInvoice.xml".equals(as_XML) || "NonRentalInvoice.xml".equals(as_XML))
		{
			return false;
		}
		return super.xmlFileExists(as_XML);
	}

	@Override
	public void setReportAbbreviatedName()
	{
		abbreviation = "DELDOCKET";
	}
}
