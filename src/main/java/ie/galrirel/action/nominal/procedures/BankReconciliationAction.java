package ie.galrirel.action.nominal.procedures;

import ie.galrirel.accounts.nominalUI.ifrmBankReconciliation;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the bank reconciliation (the menu shows it under the simple or the complex key, as SystemConfiguration says).
 */
public class BankReconciliationAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		// The same frame opens whichever of the two menu keys the action is shown under.
		Loader.load(ifrmBankReconciliation.class);
	}
}
