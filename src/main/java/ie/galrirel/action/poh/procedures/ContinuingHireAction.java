package ie.galrirel.action.poh.procedures;

import ie.torletec.hire.calc.wizard.ui.ContinuingHireWizardIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the continuing hire calculation (invoicing of contracts still on hire).
 */
public class ContinuingHireAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the frame class is passed; no contracts are picked before it opens.
		Loader.load(ContinuingHireWizardIFrame.class);
	}
}
