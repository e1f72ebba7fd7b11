package ie.galrirel.accounts.common;

import ie.galrirel.accounts.sales.InvoiceProductDetail;

/**
 * An order's sale line that is invoiced: makes the invoice's product detail from itself.
 */
public interface SalesParent
{
	/**
	 * Builds a new product detail for the invoice from this line.
	 */
	InvoiceProductDetail generateInvoiceProductDetail();
}
