/*
 * Hire procedures menu action that opens the invoice consolidation wizard frame by handing its
 * class to Loader.load rather than constructing it.
 */
package ie.galrirel.action.poh.procedures;

import ie.torletec.hire.consolidate.wizard.ui.InvoiceConsolidationWizardIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the consolidation of invoices awaiting consolidation.
 */
public class InvoiceConsolidationAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(InvoiceConsolidationWizardIFrame.class);
	}
}
