package ie.galrirel.action.sales.procedures;

import ie.galrirel.accounts.salesUI.ifrmSLAdjustment;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens a sales ledger adjustment between two customer accounts.
 */
public class LedgerAdjustmentAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loader opens the adjustment frame from its class; nothing else is passed in.
		Loader.load(ifrmSLAdjustment.class);
	}
}
