package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.IfrmManagesDockets;

import java.awt.event.ActionEvent;

/**
 * Same frame as ManageDocketsAction, but constructed with mode 2 for receiving dockets.
 */
public class ManageReceiveDocketsAction extends BaseAction 
{
	public void doAction(ActionEvent e)
	{												   
			new IfrmManagesDockets(2).showMe();
	  
	}	

}
