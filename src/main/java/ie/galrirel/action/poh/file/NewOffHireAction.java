package ie.galrirel.action.poh.file;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.ProcessOffHire;

import java.awt.event.ActionEvent;

/**
 * Opens the hire counter's document editor on an off hire (the items on hire stop being charged and wait for collection); the contract's lines are found and taken
 * in its find panel. After each save the editor starts the next one.
 */
public class NewOffHireAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		ProcessOffHire process = new ProcessOffHire();
		// setPOH is set before the editor is built from the process.
		process.setPOH(true);
		ifrmBusinessDocumentEditor ifrm = ifrmBusinessDocumentEditor.newIFrame(process);
		// Repeat mode starts the next off hire after each save, so the action stays active until
		// the frame closes.
		ifrm.setRepeat(true);
		ifrm.showMe(false);
	}
}
