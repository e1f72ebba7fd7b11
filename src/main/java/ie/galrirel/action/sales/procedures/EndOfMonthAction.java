package ie.galrirel.action.sales.procedures;

import ie.galrirel.accounts.commonUI.DlgEndOfMonth;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.ProcessSalesEOM;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class EndOfMonthAction extends BaseAction
{
	/**
	 * Opens the sales ledger end of month (moves the ledger to the next period).
	 */
	public void doAction(ActionEvent e)
	{
		// Same DlgEndOfMonth as the purchase ledger; here the process is the
		// ProcessSalesEOM::ProcessEOM method reference.
		new DlgEndOfMonth("Sales Ledger End of Month", Dparams::loadCurrentPeriod, ProcessSalesEOM::ProcessEOM).showMe();
	}
}
