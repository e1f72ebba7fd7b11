/*
 * Opens the docket management frame, constructed with no mode argument, as a new instance each
 * time the action runs.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.IfrmManagesDockets;

import java.awt.event.ActionEvent;

public class ManageDocketsAction extends BaseAction 
{
	public void doAction(ActionEvent e)
	{												   
			new IfrmManagesDockets().showMe();
	  
	}
}
