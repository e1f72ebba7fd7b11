package ie.galrirel.action.poh.file;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.ProcessNewQuotation;

import java.awt.event.ActionEvent;

/**
 * Opens the hire counter's document editor on a new quotation; after each save the editor starts
 * the next one.
 */
public class NewQuotationAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		ProcessNewQuotation process = new ProcessNewQuotation();
		// setPOH is set before the editor is built from the process.
		process.setPOH(true);
		ifrmBusinessDocumentEditor ifrm = ifrmBusinessDocumentEditor.newIFrame(process);
		// Repeat mode starts the next quotation after each save, so the action stays active until
		// the frame closes.
		ifrm.setRepeat(true);
		ifrm.showMe(false);
	}
}
