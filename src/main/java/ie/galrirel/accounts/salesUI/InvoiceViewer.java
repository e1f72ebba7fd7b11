package ie.galrirel.accounts.salesUI;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessModifyInvoiceOnHold;

import java.beans.PropertyChangeListener;

/**
 * Opens an invoice waiting for consolidation in the document editor; the listener given hears
 * the editor's property changes ("ibde_finished" when it is done).
 */
public class InvoiceViewer
{
	public InvoiceViewer(Ihead invoice, PropertyChangeListener listener)
	{
		ProcessModifyInvoiceOnHold process = new ProcessModifyInvoiceOnHold();
		process.setDocument(invoice);
		ifrmBusinessDocumentEditor editor = ifrmBusinessDocumentEditor.newIFrame(process);
		if (listener != null)
		{
			editor.addPropertyChangeListener(listener);
		}
		// The listener is optional; without one, nothing outside hears the editor's
		// "ibde_finished" when it is done.
		editor.showMe(false);
	}
}
