package ie.galrirel.action.purchases.procedures;

import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchasesUI.DlgInvoice;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class InvoiceAction extends BaseAction
{
	/**
	 * Enters a purchase invoice not raised from orders and posts it (ledger, supplier and nominal) in its own batch.
	 */
	public void doAction(ActionEvent e)
	{
		// Same accounts.purchasesUI dialog as CreditNoteAction; MODE_INVOICE picks invoice entry
		// instead of credit note.
		DlgInvoice.enter(ProcessPLedger.MODE_INVOICE);
	}
}
