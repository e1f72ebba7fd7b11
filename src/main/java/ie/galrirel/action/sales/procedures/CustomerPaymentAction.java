package ie.galrirel.action.sales.procedures;

import ie.galrirel.accounts.salesUI.ifrmCustomerPayment;
import ie.galrirel.action.BaseAction;
import ie.galrirel.accounts.sales.ProcessPaymentBatch;

import java.awt.event.ActionEvent;

/**
 * Opens customer payment entry for a new payment batch.
 */
public class CustomerPaymentAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A new ProcessPaymentBatch per call; the purchases side passes
		// ProcessPurchasePaymentBatch the same way.
		ifrmCustomerPayment.newIFrame(new ProcessPaymentBatch()).showMe(false);
	}
}
