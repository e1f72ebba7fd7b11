/*
 * Opens a job editing dialog, built with no arguments, whenever the action runs.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.EditJobDialog;

import java.awt.event.ActionEvent;

public class NewJobAction extends BaseAction 
{
	public void doAction(ActionEvent e)
	{
				
			new EditJobDialog().showMe();
	}
}
