package ie.galrirel.action.poh.procedures;

import ie.torletec.hire.returns.wizard.ui.SalesReturnsWizardIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the sales returns wizard (credit notes for items returned to stock).
 */
public class SalesReturnsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A RuntimeException while loading is logged and shown by actionPerformed.
		Loader.load(SalesReturnsWizardIFrame.class);
	}
}
