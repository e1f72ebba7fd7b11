package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.UI.EmailDetailsDialog;

/**
 * Asks for the sender, subject and text of the e-mails that carry credit letters to customers. Until the
 * operator saves their own, the subject is "Credit Letter" and the text is that of the
 * resource ie/galrirel/accounts/salesUI/credit_letter_email.txt (or a one-line default when it is missing).
 */
public class DlgCreditLetterEmailDetails extends EmailDetailsDialog
{
	public DlgCreditLetterEmailDetails()
	{
		super();
	}

	@Override
	protected String getDefaultSubject()
	{
		return "Credit Letter";
	}

	/**
	 * Used only when the resource below cannot be read, per the class comment.
	 */
	@Override
	protected String getDefaultText()
	{
		return "Please see the attached letter regarding your account.";
	}

	@Override
	protected String getDefaultTextResource()
	{
		// Resource path for the default text; the file is expected under this package.
		return "ie/galrirel/accounts/salesUI/credit_letter_email.txt";
	}
}
