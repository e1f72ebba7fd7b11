/*
 * Swing action labelled Mailshot, with an Alt+M accelerator, that opens the mailshot wizard frame.
 * It listens for "contactables" property changes to remember the latest selection sent by another
 * screen. On each action it passes that selection to the wizard, or a fresh list of every customer
 * when none is held.
 */
package ie.torletec.hire.mailshot.action;

import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Icons;
import ie.torletec.hire.mailshot.wizard.ui.MailshotWizardIFrame;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.KeyStroke;

/**
 * An Action to create a mailshot wizard for the supplied contactables.
 */
public class MailshotAction extends BaseAction implements PropertyChangeListener
{
	/**
	 * Stays null until a "contactables" event arrives; an event whose new value is null puts the
	 * action back to mailing all customers.
	 */
	private Collection<Contactable> contactables = null;

	public MailshotAction()
	{
		putValue(NAME, "Mailshot");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.ALT_DOWN_MASK));
		putValue(SMALL_ICON, Icons.EMAIL_SMALL);
	}

	public void doAction(ActionEvent ae)
	{
		// Started from the menu, no screen has sent a selection: the mailshot goes to all customers.
		Collection<Contactable> recipients = this.contactables;
		if (recipients == null)
			recipients = new ArrayList<Contactable>(Customer.listAllCustomers());
		MailshotWizardIFrame mwi = new MailshotWizardIFrame(recipients);
		mwi.showMe(false);
	}

	public void propertyChange(PropertyChangeEvent pce)
	{
		String prop = pce.getPropertyName();
		if(prop.equals("contactables"))
		{
			this.contactables = (Collection<Contactable>)pce.getNewValue();
		}
	}
}
