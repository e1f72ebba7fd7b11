package ie.galrirel.action.purchases.procedures;

import ie.galrirel.accounts.purchasesUI.DlgPurchaseEndOfMonth;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class EndOfMonthAction extends BaseAction
{
	/**
	 * Opens the purchase ledger end of month (moves the ledger to the next period).
	 */
	public void doAction(ActionEvent e)
	{
		new DlgPurchaseEndOfMonth().showMe();
	}
}
