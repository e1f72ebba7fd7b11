package ie.galrirel.action.sales.procedures;

import ie.galrirel.accounts.salesUI.ifrmStatementDocumentRun;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the customer statement run that also prints or e-mails the statement's invoices (and the
 * contracts' images when imaging is on).
 */
public class StatementDocumentRunAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// true selects the document run; StatementRunAction opens the same frame with false for
		// statements only.
		ifrmStatementDocumentRun.newIFrame(true).showMe(false);
	}
}
