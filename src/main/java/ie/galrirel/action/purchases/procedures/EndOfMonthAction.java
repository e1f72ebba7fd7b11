package ie.galrirel.action.purchases.procedures;

import ie.galrirel.accounts.commonUI.DlgEndOfMonth;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.ProcessPurchaseEOM;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class EndOfMonthAction extends BaseAction
{
	/**
	 * Opens the purchase ledger end of month (moves the ledger to the next period).
	 */
	public void doAction(ActionEvent e)
	{
		// DlgEndOfMonth is shared with the sales ledger; only the title, period loader and process
		// differ, with a new ProcessPurchaseEOM per run.
		new DlgEndOfMonth("Purchase Ledger End of Month", Pparams::loadCurrentPeriod, p -> new ProcessPurchaseEOM().runProcess(p)).showMe();
	}
}
