/*
 * Opens the docket management window when the action fires; each call builds a new
 * IfrmManagesDockets frame and shows it.
 */
package ie.torletec.hire.docket.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.docket.ui.IfrmManagesDockets;

import java.awt.event.ActionEvent;

public class ManageDocketsAction extends BaseAction
{

	public ManageDocketsAction()
	{
	}

	
	@Override
	public void doAction(ActionEvent e)
	{
		IfrmManagesDockets newFrame = new IfrmManagesDockets();
		newFrame.showMe();
	}

}
