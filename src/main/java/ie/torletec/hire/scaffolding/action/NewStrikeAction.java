package ie.torletec.hire.scaffolding.action;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.job.ProcessNewStrike;

import java.awt.event.ActionEvent;

/**
 * Create a new scaffolding strike.
 */
public class NewStrikeAction extends BaseAction 
{
	/**
	 * Open the document editor for a new strike.
	 */
	public void doAction(ActionEvent e)
	{		
		ifrmBusinessDocumentEditor newFrame = ifrmBusinessDocumentEditor.newIFrame(new ProcessNewStrike());
		// Repeat mode keeps the editor open for entering further strikes after a save.
		newFrame.setRepeat(true);
		newFrame.showMe();
	  
	}	

}
