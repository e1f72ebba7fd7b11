package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.UI.EmailDetailsDialog;

/**
 * Asks for the sender, subject and text of the e-mails that carry invoice summaries to customers. Until the
 * operator saves their own, the subject is "Invoice Summary" and the text is that of the
 * resource ie/galrirel/accounts/salesUI/invoice_summary_email.txt (or a one-line default when it is missing).
 */
public class DlgInvoiceSummaryEmailDetails extends EmailDetailsDialog
{
	/**
	 * The subject and text below are the defaults until the operator saves their own.
	 */
	public DlgInvoiceSummaryEmailDetails()
	{
		super();
	}

	@Override
	protected String getDefaultSubject()
	{
		return "Invoice Summary";
	}

	@Override
	protected String getDefaultText()
	{
		return "Please find attached the summary of your invoices.";
	}

	@Override
	protected String getDefaultTextResource()
	{
		return "ie/galrirel/accounts/salesUI/invoice_summary_email.txt";
	}
}
