/*
 * Responds to an action event by passing ChequeWizardIFrame's class to Loader.load; the event's
 * contents are never used.
 */
package ie.torletec.cheque.action;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.cheque.wizard.ui.ChequeWizardIFrame;

import java.awt.event.ActionEvent;

public class ChequeWizardAction extends BaseAction
{

	 public void doAction(ActionEvent ev)
	 {
	 	Loader.load(ChequeWizardIFrame.class);
	 }

}
