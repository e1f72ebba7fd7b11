package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.IfrmManagesDockets;

import java.awt.event.ActionEvent;

/**
 * Same frame as ManageDocketsAction, but constructed in MODE_RECEIVE_ONLY for receiving dockets.
 */
public class ManageReceiveDocketsAction extends BaseAction 
{
	public void doAction(ActionEvent e)
	{												   
			new IfrmManagesDockets(IfrmManagesDockets.MODE_RECEIVE_ONLY).showMe();
	  
	}	

}
