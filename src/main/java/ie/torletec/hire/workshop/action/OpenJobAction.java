package ie.torletec.hire.workshop.action;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.DCSSwingWorker;
import ie.torletec.hire.workshop.job.ui.JobEnquiryIFrame;
import ie.torletec.hire.workshop.job.ui.JobEnquiryPanel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class OpenJobAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		// The frame is built on a worker thread so the panel's setup does not hold up the event
		// thread.
		new Load().go();
	}
	
	public class Load extends DCSSwingWorker
	{
		private JobEnquiryIFrame frame;
		
	  	/** builds the enquiry frame in the non-gui thread
	  	 */
	  	public Void nonGui()
	  	{
	  		frame = new JobEnquiryIFrame( new JobEnquiryPanel() );
	  		return null;
	  	}
	  	
	  	/** shows the frame, sized to the desktop, after nonGui has finished
	  	 */
	  	public void postGui()
	  	{
	  		// frame stays null if nonGui did not finish building it, and then nothing is shown.
	  		if(frame != null)
	  		{
		 		Rectangle r = HelperSwing.getDesktop().getBounds();
		 		frame.showMe( r.width, r.height);
	  		}
	  	}

	}
}
