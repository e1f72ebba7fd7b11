/*
 * Purchases reports menu action; doAction builds the purchase control frame through its newIFrame
 * factory and shows it at once.
 */
package ie.galrirel.action.purchases.reports;

import ie.galrirel.accounts.purchasesUI.ifrmPurchaseControl;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class PurchaseControlAction extends BaseAction
{
	/**
	 * Opens the purchase control report.
	 */
	public void doAction(ActionEvent e)
	{
		ifrmPurchaseControl.newIFrame().showMe(false);
	}
}
