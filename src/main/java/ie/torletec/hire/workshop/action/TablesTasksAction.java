/*
 * Action that opens a table management frame over workshop tasks, titled "Tasks".
 */
package ie.torletec.hire.workshop.action;

import ie.galrirel.accounts.common.management.DCSTableManagementIFrame;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class TablesTasksAction extends BaseAction
{
	public TablesTasksAction()
	{
		super();
	}

	public void doAction(ActionEvent event)
	{
	   	// The data class is named by a string, so renaming or moving WsTask also needs this
	   	// literal changed.
	   	new DCSTableManagementIFrame("ie.torletec.hire.workshop.data.WsTask",
	   								 "Tasks",
	   								 "description",
	   								 "Description").showMe(false);
	}

}
