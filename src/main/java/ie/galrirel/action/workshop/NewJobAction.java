/*
 * Opens the workshop job editor dialog on a newly created job process, then moves focus to its
 * customer field.
 */
package ie.galrirel.action.workshop;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.workshop.job.ui.DlgWsJobEditor;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.awt.event.ActionEvent;

/**
 * This class is utilised to initiate creation of a new Job.
 * 
 */
public class NewJobAction extends BaseAction
{
	private ifrmBusinessDocumentEditor ifrm = null;
	
	public void doAction( ActionEvent e)
	{
		ProcessWsJob thisJobProcess = new ProcessWsJob();
		DlgWsJobEditor dlg = new DlgWsJobEditor(thisJobProcess);
		dlg.showMe( false );
		// Runs after showMe, so the focus request is made on a dialog that has already been shown.
		dlg.setCustomerBeanFocus();
	}
}
