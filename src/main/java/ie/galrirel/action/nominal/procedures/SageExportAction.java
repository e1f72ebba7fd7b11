package ie.galrirel.action.nominal.procedures;

import ie.galrirel.action.BaseAction;
import ie.galrirel.wizard.ui.WizardIFrame;
import ie.torletec.sage.wizard.SageExportWizard;

import java.awt.event.ActionEvent;

/**
 * Opens the wizard that exports a period's nominal batches to a Sage file.
 */
public class SageExportAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		// Each run builds a fresh SageExportWizard and a frame of its own.
		new WizardIFrame(new SageExportWizard()).showMe();
	}
}
