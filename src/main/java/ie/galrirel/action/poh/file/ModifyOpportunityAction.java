package ie.galrirel.action.poh.file;

import ie.galrirel.PointOfHireUI.ifrmFindDocument;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.ProcessModifyOpportunity;

import java.awt.event.ActionEvent;

/**
 * Finds an opportunity (by customer, or location and number) and opens it in the document editor
 * to change it.
 */
public class ModifyOpportunityAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// The process goes to the find frame, not to the document editor, because the opportunity
		// must be found before it can be changed.
		ifrmFindDocument.newIFrame(new ProcessModifyOpportunity()).showMe();
	}
}
