package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.UI.EmailDetailsDialog;

/**
 * Asks for the sender, subject and text of the e-mails that carry statements to customers. Until the
 * operator saves their own, the subject is "Statement" and the text is that of the
 * resource ie/galrirel/accounts/salesUI/statement_email.txt (or a one-line default when it is missing).
 */
public class DlgStatementEmailDetails extends EmailDetailsDialog
{
	public DlgStatementEmailDetails()
	{
		super();
	}

	/**
	 * The subject and text below are the defaults until the operator saves their own.
	 */
	@Override
	protected String getDefaultSubject()
	{
		return "Statement";
	}

	@Override
	protected String getDefaultText()
	{
		return "Please find attached your statement of account.";
	}

	@Override
	protected String getDefaultTextResource()
	{
		return "ie/galrirel/accounts/salesUI/statement_email.txt";
	}
}
