package ie.galrirel.action.purchases.procedures;

import ie.galrirel.accounts.purchasesUI.DlgRebuildSuppAge;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class RebuildSupplierAgeingAction extends BaseAction
{
	/**
	 * Asks for the date and rebuilds the supplier aged balances.
	 */
	public void doAction(ActionEvent e)
	{
		// No date is passed in; the dialog asks for it when shown.
		new DlgRebuildSuppAge().showMe();
	}
}
