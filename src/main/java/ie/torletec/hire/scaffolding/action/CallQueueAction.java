/*
 * Opens the scaffolder call queue frame, building a new instance each time the action runs.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.ScaffolderCallQueueIfrm;

import java.awt.event.ActionEvent;

public class CallQueueAction extends BaseAction 
{
	public void doAction(ActionEvent e)
	{												   
			new ScaffolderCallQueueIfrm().showMe();
	  
	}	

}
