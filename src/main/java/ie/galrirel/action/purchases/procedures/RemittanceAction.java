package ie.galrirel.action.purchases.procedures;

import ie.galrirel.accounts.purchasesUI.ifrmRemittance;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class RemittanceAction extends BaseAction
{
	/**
	 * Opens the remittance run (choose the invoices due, pay them by cheque or EFT file).
	 */
	public void doAction(ActionEvent e)
	{
		// Regular run through newIFrame; the ad hoc run uses newAdHocIFrame, which can return
		// null.
		ifrmRemittance.newIFrame().showMe(false);
	}
}
