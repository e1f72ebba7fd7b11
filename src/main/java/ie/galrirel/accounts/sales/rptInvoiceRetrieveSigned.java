package ie.galrirel.accounts.sales;

/**
 * An invoice brought back for the docket review: the invoice report of a document already
 * issued (and signed for), previewed, printed or saved again from the review screen.
 */
public class rptInvoiceRetrieveSigned extends rptInvoice
{
	public rptInvoiceRetrieveSigned()
	{
		super();
	}

	@Override
	public String getReportName()
	{
		// Only the name differs; the design, layout and abbreviation come from rptInvoice.
		return "Signed Invoice";
	}
}
