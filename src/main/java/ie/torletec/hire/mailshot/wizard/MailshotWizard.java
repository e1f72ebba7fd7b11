package ie.torletec.hire.mailshot.wizard;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.wizard.AbstractWizard;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.mailshot.wizard.process.MailshotProcess;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;

/**
 * A wizard to help the user send email to contacts.
 *
 */
public class MailshotWizard extends AbstractWizard
{
	/**
	 * A worker that runs the MailshotProcess on a background thread.
	 */
	public class Finish extends DCSSwingWorker
	{
		public Finish()
		{
			// The progress bar is determinate because MailshotProcess reports percentages via
			// fireProgressChange.
			super(true);

			setIndeterminate(false); //determinate task
			setNote("Processing mailshot...");
		}

		@Override
		public Void nonGui()
		{
			process.process();

			return null;
		}

		@Override
		public void postGui()
		{
			// Listeners learn of completion only after the background work ends without throwing.
			MailshotWizard.this.firePropertyChange(new PropertyChangeEvent(MailshotWizard.this, "finish", false, true));
		}
	}

	//-------------------------
	private MailshotProcess process = new MailshotProcess();
	//These contacts should have their status updated and should all receive a mailshot with their specified contact type
	private WrappedList contactables = new WrappedList(new ArrayList<Contactable>());

	public MailshotWizard(Collection<Contactable> contactables)
	{
		super("Mailshot Wizard");

		// Set before the steps exist so the process holds the contacts when step 2 checks them.
		this.setContactables(contactables);

		//Build the wizard...
		Step[] steps = new Step[5];

		Step s1 = new MailshotStep1();
		// Each step needs its wizard before use, since steps cast getWizard() to reach the shared
		// process.
		s1.setWizard(this);
		Step s2 = new MailshotStep2();
		s2.setWizard(this);
		Step s3 = new MailshotStep3();
		s3.setWizard(this);
		Step s4 = new MailshotStep4();
		s4.setWizard(this);
		Step s5 = new MailshotStep5();
		s5.setWizard(this);

		steps[0] = s1;
		steps[1] = s2;
		steps[2] = s3;
		steps[3] = s4;
		steps[4] = s5;

		this.setSteps(steps);
	}

	public void setContactables(Collection<Contactable> contactables)
	{
		this.contactables.clear();
		// A null argument throws here; the local list is a copy, but the process keeps the
		// caller's collection itself.
		this.contactables.addAll(contactables);

		process.setContactables(contactables);
	}

	public Collection<Contactable> getContactables()
	{
		return this.contactables;
	}

	/**
	 * @return A reference to the mailshot logic performer
	 */
	MailshotProcess getProcess()
	{
		return this.process;
	}

	public void cancel()
	{
		//Notify listeners that we cancelled
		firePropertyChange(new PropertyChangeEvent(this, "cancel", false, true));
	}

	public void finish()
	{
		boolean cont = false;

		// Only an explicit Yes starts sending; any other answer leaves the wizard open.
		int yn = Helper.msgBoxYesNo(Helper.getMasterFrame(), "Are you absolutely sure you want to process this mailshot?", "Confirm...");
		if(yn == JOptionPane.YES_OPTION)
		{
			cont = true;
		}

		if(cont)
		{
			Finish f = new Finish();
			// The worker is registered as a listener before go() so it receives every progress and
			// note event.
			process.addProgressListener(f);
			f.go();
		}
	}
}
