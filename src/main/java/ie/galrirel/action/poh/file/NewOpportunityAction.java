package ie.galrirel.action.poh.file;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.ProcessNewOpportunity;

import java.awt.event.ActionEvent;

/**
 * Opens the hire counter's document editor on a new opportunity; once saved, the editor offers
 * the quotation made from it.
 */
public class NewOpportunityAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		ProcessNewOpportunity process = new ProcessNewOpportunity();
		// setPOH is set before the editor is built from the process.
		process.setPOH(true);
		// Unlike the other new document actions, repeat is not set here.
		ifrmBusinessDocumentEditor.newIFrame(process).showMe(false);
	}
}
