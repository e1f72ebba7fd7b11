package ie.torletec.cheque.wizard.ui;

import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.wizard.ui.WizardIFrame;
import ie.torletec.cheque.wizard.ChequeWizard;

import java.util.Collection;

/**
 * Wizard frame that runs the cheque printing wizard, either searching for the payments itself or
 * over the payments it is given (then starting at the cheque numbers step).
 */
public class ChequeWizardIFrame extends WizardIFrame
{
	public ChequeWizardIFrame()
	{
		super(new ChequeWizard());
		// Set after the super constructor's pack(), so this fixed size replaces the packed one.
		setSize(960, 500);
	}

	/**
	 * @param data the payments to print cheques for
	 */
	public ChequeWizardIFrame(Collection<PurchaseLedger> data)
	{
		super(new ChequeWizard(data));
		setSize(960, 500);
	}
}
