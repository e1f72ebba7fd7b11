package ie.galrirel.action.workshop;

import ie.torletec.hire.workshop.job.ui.JobEnquiryIFrame;
import ie.torletec.hire.workshop.job.ui.JobEnquiryPanel;

/**
 * Opens the job enquiry for projects: it lists project jobs, and its New... makes a project.
 */
public class OpenProjectAction extends OpenJobAction
{
	protected JobEnquiryIFrame newFrame()
	{
		JobEnquiryPanel panel = new JobEnquiryPanel();
		// The panel and the frame both get setProject(1), which keeps the two in the same mode.
		panel.setProject(1);
		JobEnquiryIFrame frame = new JobEnquiryIFrame(panel);
		frame.setProject(1);
		return frame;
	}
}
