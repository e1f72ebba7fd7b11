package ie.galrirel.action.purchases.procedures;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.purchasesUI.ifrmRemittance;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class AdHocRemittancesAction extends BaseAction
{
	/**
	 * Opens an ad hoc remittance of the invoices marked for payment; nothing opens when there are none.
	 */
	public void doAction(ActionEvent e)
	{
		ifrmRemittance ifrm = ifrmRemittance.newAdHocIFrame();
		// A null frame means no invoices are marked for payment, so a message box is shown instead
		// of a frame.
		if (ifrm != null)
			ifrm.showMe(false);
		else
			Helper.msgBoxI(HelperSwing.getDesktop(), "There are no invoices for an ad hoc remittance", "Ad Hoc Remittances");
	}
}
