/*
 * Menu action that, each time it fires, builds a new ManageWorkersFrm for "Engineer" and shows it.
 */
package ie.torletec.hire.workshop.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.employee.ui.ManageWorkersFrm;

import java.awt.event.ActionEvent;

public class EngineersAction extends BaseAction
{
	public EngineersAction()
	{
		super();
	}

	public void doAction(ActionEvent e)
	{
		new ManageWorkersFrm("Engineer").showMe();
	}

}
