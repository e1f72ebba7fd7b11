/*
 * Opens a job enquiry frame sized to the desktop. doAction starts a DCSSwingWorker: its nonGui
 * step builds the frame through newFrame, and its postGui step shows it. A subclass can override
 * the protected newFrame to supply a different enquiry panel.
 */
package ie.galrirel.action.workshop;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.DCSSwingWorker;
import ie.torletec.hire.workshop.job.ui.JobEnquiryIFrame;
import ie.torletec.hire.workshop.job.ui.JobEnquiryPanel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * This class is utilised to open a job enquiry.
 *
 */
public class OpenJobAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		new Load().go();
	}
	
	/** The enquiry of ordinary jobs; OpenProjectAction's lists projects. */
	protected JobEnquiryIFrame newFrame()
	{
		return new JobEnquiryIFrame(new JobEnquiryPanel());
	}

	public class Load extends DCSSwingWorker
	{
		private JobEnquiryIFrame frame;
		
		public Void nonGui()
		{
			frame = newFrame();
			return null;
		}
		
		public void postGui()
		{
			if (frame != null)
			{
				// The frame takes the desktop's full width and height, read at the moment postGui
				// runs.
				Rectangle r = HelperSwing.getDesktop().getBounds();
				frame.showMe(r.width, r.height);
			}
		}
	}
}
