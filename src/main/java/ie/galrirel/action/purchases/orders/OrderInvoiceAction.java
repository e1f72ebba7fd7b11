package ie.galrirel.action.purchases.orders;

import ie.galrirel.PurchaseOrderUI.DlgInvoice;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class OrderInvoiceAction extends BaseAction
{
	/**
	 * Enters a purchase invoice against purchase orders and posts it in its own batch.
	 */
	public void doAction(ActionEvent e)
	{
		// This DlgInvoice is the PurchaseOrderUI class, not the accounts.purchasesUI one.
		DlgInvoice.enter();
	}
}
