/*
 * Opens the daybook viewing frame, building a new instance each time the action runs.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.scaffolding.ui.ViewDaybookIfrm;

import java.awt.event.ActionEvent;

public class ViewDaybookAction extends BaseAction 
{
	public void doAction(ActionEvent e)
	{												   
			new ViewDaybookIfrm().showMe();
	  
	}	

}
