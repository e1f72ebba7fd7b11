/*
 * Wizard step that asks for the email body; isValid reads and caches the panel text, and process
 * copies that cached value to the wizard's MailshotProcess.
 */
package ie.torletec.hire.mailshot.wizard;

import ie.galrirel.wizard.Step;
import ie.torletec.hire.mailshot.wizard.process.MailshotProcess;
import ie.torletec.hire.mailshot.wizard.ui.MailshotStep4Panel;

/**
 * A step in the mailshot wizard - enter the text for the email
 */
public class MailshotStep4 extends Step
{
	private String text = null;
	
	public MailshotStep4()
	{
		super(
				"Enter email text",
				"Enter the text you wish to send with this mailshot...",
				new MailshotStep4Panel()
		);
	}
	
	@Override
	public void process()
	{
		MailshotWizard w = ((MailshotWizard)getWizard());
		MailshotProcess mp = w.getProcess();
		
		// The text is still null here until isValid has run at least once.
		mp.setText(text);
	}
	
	@Override
	public void initialise()
	{
	
	}
	
	@Override
	public String isValid()
	{
		MailshotStep4Panel panel = (MailshotStep4Panel)getPanel();
		text = panel.getText();
		
		// An empty body blocks the step; whitespace-only text still passes.
		if(text == null || text.isEmpty())
		{
			return "You must enter text for the email!";
		}
		
		return null;
	}
}
