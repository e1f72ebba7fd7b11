package ie.galrirel.accounts.sales;

/**
 * Invoices a back-to-back customer order (goods bought in from a supplier for this order): the
 * order's lines are copied onto a new invoice (copyDocument), which is completed like any other,
 * and the invoice is recorded against the order (corder_ihead_map).
 */
public class ProcessInvoiceBackToBackOrder extends ProcessInvoiceSimple
{
	/**
	 * Adds nothing to ProcessInvoiceSimple beyond being a distinct type for this kind of order.
	 */
	public ProcessInvoiceBackToBackOrder()
	{
		super();
	}
}
