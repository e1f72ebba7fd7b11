package ie.torletec.hire.returns.wizard.ui;

import ie.galrirel.wizard.ui.WizardIFrame;
import ie.torletec.hire.returns.wizard.SalesReturnsWizard;

/**
 * The sales returns wizard in a frame of the desktop.
 */
public class SalesReturnsWizardIFrame extends WizardIFrame
{
	public SalesReturnsWizardIFrame()
	{
		super(new SalesReturnsWizard());
		setMaximizable(true);
		// This is only the starting size; the frame can still be resized and maximised.
		setSize(900, 600);
	}
}
