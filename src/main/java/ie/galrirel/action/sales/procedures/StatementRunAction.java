/*
 * Shares the statement frame with StatementDocumentRunAction: false to newIFrame selects the plain
 * run, while true there adds the invoice documents.
 */
package ie.galrirel.action.sales.procedures;

import ie.galrirel.accounts.salesUI.ifrmStatementDocumentRun;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the customer statement run.
 */
public class StatementRunAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		ifrmStatementDocumentRun.newIFrame(false).showMe(false);
	}
}
