/*
 * Starts a new workshop job: each trigger creates a ProcessWsJob and opens a DlgWsJobEditor on it.
 */
package ie.torletec.hire.workshop.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.workshop.job.ui.DlgWsJobEditor;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.awt.event.ActionEvent;

public class NewJobAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A new process per trigger, so each editor gets its own job object.
		ProcessWsJob thisJobProcess = new ProcessWsJob();
		
		new DlgWsJobEditor(thisJobProcess).showMe(false);
	}
}
