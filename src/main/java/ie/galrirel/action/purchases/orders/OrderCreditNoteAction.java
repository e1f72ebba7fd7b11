package ie.galrirel.action.purchases.orders;

import ie.galrirel.PurchaseOrderUI.DlgCreditNote;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class OrderCreditNoteAction extends BaseAction
{
	/**
	 * Enters a supplier credit note against claims, invoices or orders and posts it in its own batch.
	 */
	public void doAction(ActionEvent e)
	{
		// Called through the class name, so this action creates and keeps no objects.
		DlgCreditNote.enter();
	}
}
