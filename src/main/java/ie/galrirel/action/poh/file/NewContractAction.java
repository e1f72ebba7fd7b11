package ie.galrirel.action.poh.file;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.ProcessNewContract;

import java.awt.event.ActionEvent;

/**
 * Opens the hire counter's document editor on a new contract; after each save the editor starts
 * the next one.
 */
public class NewContractAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		ProcessNewContract process = new ProcessNewContract();
		// setPOH is set before the editor is built from the process.
		process.setPOH(true);
		ifrmBusinessDocumentEditor ifrm = ifrmBusinessDocumentEditor.newIFrame(process);
		// Repeat mode starts the next contract after each save, so the action stays active until
		// the frame closes.
		ifrm.setRepeat(true);
		ifrm.showMe(false);
	}
}
