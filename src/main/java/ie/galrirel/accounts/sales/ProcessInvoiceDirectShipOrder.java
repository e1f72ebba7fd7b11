package ie.galrirel.accounts.sales;

/**
 * Invoices a direct-ship customer order (goods delivered to the customer straight from the
 * supplier): the order's lines are copied onto a new invoice (copyDocument), which is completed
 * like any other, and the invoice is recorded against the order (corder_ihead_map).
 */
public class ProcessInvoiceDirectShipOrder extends ProcessInvoiceSimple
{
	/**
	 * Adds nothing to ProcessInvoiceSimple beyond being a distinct type for this kind of order.
	 */
	public ProcessInvoiceDirectShipOrder()
	{
		super();
	}
}
