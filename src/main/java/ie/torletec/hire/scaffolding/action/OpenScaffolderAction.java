/*
 * Opens the scaffolder management frame, constructing a new instance each time the action runs.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.ManageScaffoldersIfrm;

import java.awt.event.ActionEvent;

public class OpenScaffolderAction extends BaseAction 
{
	public void doAction(ActionEvent e)
	{												   
			new ManageScaffoldersIfrm().showMe();
	  
	}
}
