/*
 * Shows the invoice consolidation wizard in a 680 by 480 maximizable internal frame; the boolean
 * constructor also sets whether the wizard may finish.
 */
package ie.torletec.hire.consolidate.wizard.ui;

import ie.galrirel.wizard.ui.WizardIFrame;
import ie.torletec.hire.consolidate.wizard.InvoiceConsolidationWizard;

public class InvoiceConsolidationWizardIFrame extends WizardIFrame
{
  public InvoiceConsolidationWizardIFrame()
  {
    super(new InvoiceConsolidationWizard());
    this.setSize(680, 480);
    this.setMaximizable(true);
  }
  
  public InvoiceConsolidationWizardIFrame(final boolean allowFinish)
  {
	// Build the wizard through the default constructor first so getWizard has a wizard to
	// configure.
	this();
	getWizard().setFinishAllowed(allowFinish);
  }
}
