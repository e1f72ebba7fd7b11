/*
 * Opens a job enquiry frame through a Load worker. nonGui builds the frame with a fresh enquiry
 * panel, and postGui shows it but skips display if the frame was never built.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.DCSSwingWorker;
import ie.torletec.hire.workshop.job.ui.JobEnquiryIFrame;
import ie.torletec.hire.workshop.job.ui.JobEnquiryPanel;

import java.awt.event.ActionEvent;

public class OpenJobAction extends BaseAction 
{

	public OpenJobAction()
	{	
	}
 
	
	public void doAction(ActionEvent e)
	{
		new Load().go();
	}
	
	
	public class Load extends DCSSwingWorker
	{
		private JobEnquiryIFrame frame;

		@Override
		public Void nonGui()
		{
			frame = new JobEnquiryIFrame(new JobEnquiryPanel());
			return null;
		}

		public void postGui()
		{
			if(frame != null)
				frame.showMe(true);
		}
		
	}

}
