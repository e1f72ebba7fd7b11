/*
 * Wizard step that asks for the note written to each mailed customer's status history; isValid
 * reads and caches the panel text, and process copies it to the wizard's MailshotProcess.
 */
package ie.torletec.hire.mailshot.wizard;

import ie.galrirel.wizard.Step;
import ie.torletec.hire.mailshot.wizard.process.MailshotProcess;
import ie.torletec.hire.mailshot.wizard.ui.MailshotStep5Panel;

/**
 *	A step in the mailshot wizard - enter the status to be set for the affected customers
 */
public class MailshotStep5 extends Step
{
	private String status = null;
	
	public MailshotStep5()
	{
		super(
				"Customer status entry",
				"<html>Customers will be updated with a status note when this email is sent. Enter that text here...",
				new MailshotStep5Panel()
		);
	}
	
	@Override
	public void process()
	{
		MailshotWizard w = (MailshotWizard)getWizard();
		MailshotProcess mp = w.getProcess();
		
		mp.setStatus(status);
	}
	
	@Override
	public void initialise()
	{
	
	}
	
	@Override
	public String isValid()
	{
		MailshotStep5Panel panel = (MailshotStep5Panel)getPanel();
		this.status = panel.getStatus();
		
		// The note must be non-empty, since the process writes it as a status entry for every
		// email sent.
		if(status == null || status.isEmpty())
		{
			return "Please enter some text to display on the customer status tab...";
		}
		
		return null;
	}
}
