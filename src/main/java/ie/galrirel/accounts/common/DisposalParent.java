package ie.galrirel.accounts.common;

import ie.galrirel.accounts.sales.InvoiceDisposalDetail;

/**
 * An order's disposal line that is invoiced: makes the invoice's disposal detail from itself.
 */
public interface DisposalParent
{
	/**
	 * The detail made from this line, for the invoice it is invoiced on.
	 */
	InvoiceDisposalDetail generateInvoiceDisposalDetail();
}
