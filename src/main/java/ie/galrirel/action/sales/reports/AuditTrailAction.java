/*
 * Menu action whose doAction passes the audit trail frame's class to Loader.load and does not use
 * the event.
 */
package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.salesUI.ifrmAuditTrail;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the sales ledger audit trail report.
 */
public class AuditTrailAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmAuditTrail.class);
	}
}
