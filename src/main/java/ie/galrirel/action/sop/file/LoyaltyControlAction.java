package ie.galrirel.action.sop.file;

import ie.galrirel.action.BaseAction;
import ie.torletec.loyaltypoints.ui.dlgLoyaltyControl.DlgLoyaltyControlMaintenance;

import java.awt.event.ActionEvent;

/**
 * Opens the loyalty points settings (points per amount, rewards).
 */
public class LoyaltyControlAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A new dialog is built on every call, so nothing carries over from an earlier opening.
		new DlgLoyaltyControlMaintenance().showMe(false);
	}
}
