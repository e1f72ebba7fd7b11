package ie.galrirel.action.purchases.file;

import ie.galrirel.accounts.purchasesUI.ifrmSupplierView;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Stateless menu action; each call asks ifrmSupplierView for a frame and shows it.
 */
public class SupplierAccountsAction extends BaseAction
{
	/**
	 * Opens the supplier accounts screen (find, create and edit suppliers, their terms, contacts and ledger).
	 */
	public void doAction(ActionEvent e)
	{
		ifrmSupplierView.newIFrame().showMe(true);
	}
}
