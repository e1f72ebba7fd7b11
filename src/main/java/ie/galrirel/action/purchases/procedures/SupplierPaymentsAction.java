package ie.galrirel.action.purchases.procedures;

import ie.galrirel.accounts.purchases.ProcessPurchasePaymentBatch;
import ie.galrirel.accounts.purchasesUI.ifrmSupplierPayment;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class SupplierPaymentsAction extends BaseAction
{
	/**
	 * Opens the supplier payments screen with a new payment batch.
	 */
	public void doAction(ActionEvent e)
	{
		// A new ProcessPurchasePaymentBatch per call, so each opening of the screen gets its own
		// batch.
		ifrmSupplierPayment.newIFrame(new ProcessPurchasePaymentBatch()).showMe(true);
	}
}
