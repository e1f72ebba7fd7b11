package ie.torletec.hire.mailshot.wizard;

import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.mailshot.wizard.process.MailshotProcess;
import ie.torletec.hire.mailshot.wizard.ui.MailshotStep2Panel;

import java.util.Collection;

import javax.swing.SwingUtilities;

/**
 * A step in the mailshot wizard - get customers with missing contact details updated
 */
public class MailshotStep2 extends Step
{
	public MailshotStep2()
	{
		super
		(
			"Update contact details",
			"<html>The following contacts do not have the required contact type...<br>"+
			"You can update their information now if you choose - otherwise, they won't get this email!</html>",
			new MailshotStep2Panel()
		);
	}
	
	@Override
	public void process()
	{
	}
	
	@Override
	public void initialise()
	{
			// Deferred to the event thread, so the list is computed after the type chosen in step
			// 1 has reached the process.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MailshotWizard mw = (MailshotWizard)MailshotStep2.this.getWizard();
					MailshotProcess mp = mw.getProcess();
				
					Collection<Contactable> invalids = mp.getInvalidContacts();
					
					((MailshotStep2Panel)MailshotStep2.this.getPanel()).setInvalids(invalids);
				}
			});
	}
	
	@Override
	public String isValid()
	{
		// The listed contacts are optional to update: any contactable still lacking a contact of
		// the chosen type with an email is skipped by the mailshot, as the step tells the user.
		return null;
	}

}
