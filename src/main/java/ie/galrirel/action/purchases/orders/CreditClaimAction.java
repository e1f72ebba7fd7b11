/*
 * Purchase order menu action; each call builds a fresh ProcessCreditClaim and hands it to the
 * claim frame's newIFrame factory before showing it.
 */
package ie.galrirel.action.purchases.orders;

import ie.galrirel.PurchaseOrder.ProcessCreditClaim;
import ie.galrirel.PurchaseOrderUI.ifrmCreditClaim;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class CreditClaimAction extends BaseAction
{
	/**
	 * Opens a new credit claim against a supplier.
	 */
	public void doAction(ActionEvent e)
	{
		ifrmCreditClaim.newIFrame(new ProcessCreditClaim()).showMe(true);
	}
}
