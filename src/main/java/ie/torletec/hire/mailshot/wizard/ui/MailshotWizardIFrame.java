/*
 * Opens a wizard frame driven by a MailshotWizard built from the given contactables, then sets the
 * frame to 500 by 400 pixels.
 */
package ie.torletec.hire.mailshot.wizard.ui;

import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.wizard.ui.WizardIFrame;
import ie.torletec.hire.mailshot.wizard.MailshotWizard;

import java.util.Collection;

public class MailshotWizardIFrame extends WizardIFrame
{

    public MailshotWizardIFrame(Collection<Contactable> contactables)
    {
        super(new MailshotWizard(contactables));
        setSize(500, 400);
    }
    
}
