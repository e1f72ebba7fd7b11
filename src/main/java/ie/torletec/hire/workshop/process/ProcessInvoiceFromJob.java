/*
 * A return process that hides the quantity-returned column and shows the select-details panel.
 */
package ie.torletec.hire.workshop.process;

import ie.torletec.hire.ProcessReturn;

public class ProcessInvoiceFromJob extends ProcessReturn {

	@Override
	public boolean showQtyReturnedColumn() {
		return false;
	}

	@Override
	public boolean showSelectDetailsPanel() {
		return true;
	}

}
