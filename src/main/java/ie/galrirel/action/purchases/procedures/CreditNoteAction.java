package ie.galrirel.action.purchases.procedures;

import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchasesUI.DlgInvoice;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class CreditNoteAction extends BaseAction
{
	/**
	 * Enters a purchase credit note not raised from orders and posts it in its own batch.
	 */
	public void doAction(ActionEvent e)
	{
		// Same accounts.purchasesUI dialog as InvoiceAction; MODE_CREDITNOTE picks credit note
		// entry instead of invoice.
		DlgInvoice.enter(ProcessPLedger.MODE_CREDITNOTE);
	}
}
