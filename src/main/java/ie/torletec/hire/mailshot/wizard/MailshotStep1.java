/*
 * Wizard step that collects the contact type the mailshot goes to and stores it on the wizard's
 * shared MailshotProcess. The type is cached from "contact_type" property events and pushed to the
 * process both when the step starts and when it is processed.
 */
package ie.torletec.hire.mailshot.wizard;

import ie.galrirel.accounts.sales.ContactType;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.mailshot.wizard.process.MailshotProcess;
import ie.torletec.hire.mailshot.wizard.ui.MailshotStep1Panel;

import java.beans.PropertyChangeEvent;

/**
 * A step in the mailshot wizard - ask for the required contact type
 */
public class MailshotStep1 extends Step
{
	private ContactType type = null;

	public MailshotStep1()
	{
		super(
				"Select contact type",
				"Select which contact type you wish the mail to be delivered to...",
				new MailshotStep1Panel()
		);
	}

	@Override
	public void process()
	{
		MailshotWizard mw = (MailshotWizard)getWizard();
		MailshotProcess mp = mw.getProcess();

		mp.setContactType(this.type);
	}

	@Override
	public void initialise()
	{
		MailshotWizard mw = (MailshotWizard)getWizard();
		MailshotProcess mp = mw.getProcess();

		// Seeding from the panel's current selection gives the process a type even if the user
		// never changes it; the next step's invalid-contact list reads that type.
		this.type = ((MailshotStep1Panel)getPanel()).getContactType();
		mp.setContactType(this.type);
	}

	@Override
	public String isValid()
	{
		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce)
	{
		super.propertyChange(pce);
		String prop = pce.getPropertyName();
		Object value = pce.getNewValue();

		if(prop.equals("contact_type"))
		{
			this.type = (ContactType)value;
		}
	}
}
