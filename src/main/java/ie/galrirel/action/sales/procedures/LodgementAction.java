package ie.galrirel.action.sales.procedures;

import ie.galrirel.accounts.salesUI.ifrmLodgement;
import ie.galrirel.action.BaseAction;
import ie.galrirel.accounts.sales.ProcessLodgement;

import java.awt.event.ActionEvent;

/**
 * Opens a new lodgement of the payments received.
 */
public class LodgementAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Each call hands the frame a new ProcessLodgement, so each opening starts its own
		// lodgement.
		ifrmLodgement.newIFrame(new ProcessLodgement()).showMe(false);
	}
}
