package ie.galrirel.action.nominal.file;

import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominalUI.ifrmNewTree;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the chart of nominal accounts (the account tree from the balance sheet root).
 */
public class NominalAccountsAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		// The tree starts at Nominal.NOMINAL_ROOT rather than at an account the operator chooses.
		new ifrmNewTree(Nominal.NOMINAL_ROOT).showMe();
	}
}
