/*
 * Purchase enquiries menu action; doAction builds the transaction enquiry frame through its
 * newIFrame factory, not Loader, and shows it at once.
 */
package ie.galrirel.action.purchases.enquiries;

import ie.galrirel.accounts.purchasesUI.ifrmTransactionEnquiry;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class TransactionEnquiryAction extends BaseAction
{
	/**
	 * Opens the purchase transaction enquiry.
	 */
	public void doAction(ActionEvent e)
	{
		ifrmTransactionEnquiry.newIFrame().showMe(true);
	}
}
