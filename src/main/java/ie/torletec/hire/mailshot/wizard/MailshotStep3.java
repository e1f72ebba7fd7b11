/*
 * Wizard step that asks for the email subject and an optional cc string and copies them to the
 * wizard's MailshotProcess. isValid reads both from the panel and caches them, and process only
 * copies those cached values, so process sees what the last isValid call read.
 */
package ie.torletec.hire.mailshot.wizard;

import ie.galrirel.wizard.Step;
import ie.torletec.hire.mailshot.wizard.process.MailshotProcess;
import ie.torletec.hire.mailshot.wizard.ui.MailshotStep3Panel;

/**
 * A step in the mailshot wizard - enter the subject for the email
 */
public class MailshotStep3 extends Step
{
	private String subject = null;
	private String cc = null;

	public MailshotStep3()
	{
		super(
				"Enter email subject",
				"<html>Enter a suitable subject for the email... Please note that some anti spam filters will not deliver<br>" +
				"mail which doesn't have a proper subject!</html>",
				new MailshotStep3Panel()
		);
	}
	
	@Override
	public void process()
	{
		MailshotProcess mp = ((MailshotWizard)getWizard()).getProcess();
		
		MailshotWizard mw = (MailshotWizard)getWizard();
		
		mp.setSubject(subject);
		mp.setCc(cc);
	}

	@Override
	public void initialise()
	{

	}

	@Override
	public String isValid()
	{
		MailshotStep3Panel panel = (MailshotStep3Panel)getPanel();
		
		this.subject = panel.getSubject();
		// Only a null or empty subject is rejected; a subject made of spaces passes.
		if(this.subject == null || this.subject.isEmpty())
		{
			return "Please enter a valid subject for the email!";
		}
		
		// The cc is read only after the subject passes.
		this.cc = panel.getCc();
		
		return null;
	}
}
