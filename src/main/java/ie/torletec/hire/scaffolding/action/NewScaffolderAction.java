/*
 * Opens a scaffolder editing dialog, built with no arguments, whenever the action runs.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.EditScaffolderDlg;

import java.awt.event.ActionEvent;

public class NewScaffolderAction extends BaseAction 
{
	public void doAction(ActionEvent e)
	{				
			new EditScaffolderDlg().showMe();
	}


}
