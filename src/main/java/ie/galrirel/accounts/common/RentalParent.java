package ie.galrirel.accounts.common;

import ie.galrirel.accounts.sales.InvoiceHireDetail;

/**
 * An order's hire line that is invoiced: makes the invoice's hire detail from itself.
 */
public interface RentalParent
{
	/**
	 * Builds a new hire detail for the invoice from this line.
	 */
	InvoiceHireDetail generateInvoiceHireDetail();
}
