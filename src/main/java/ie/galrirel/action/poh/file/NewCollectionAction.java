package ie.galrirel.action.poh.file;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.ProcessCollection;

import java.awt.event.ActionEvent;

/**
 * Opens the hire counter's document editor on a collection (the items on hire are collected from the site); the contract's lines are found and taken
 * in its find panel. After each save the editor starts the next one.
 */
public class NewCollectionAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		ProcessCollection process = new ProcessCollection();
		// setPOH is set before the editor is built from the process.
		process.setPOH(true);
		ifrmBusinessDocumentEditor ifrm = ifrmBusinessDocumentEditor.newIFrame(process);
		// Repeat mode starts the next collection after each save, so the action stays active until
		// the frame closes.
		ifrm.setRepeat(true);
		ifrm.showMe(false);
	}
}
