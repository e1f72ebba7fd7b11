package ie.galrirel.accounts.sales.procedure.beans;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.sales.Customer;

/**
 * A customer as a row of the group suspend list (shown by name and balance).
 */
public class CustomerBean extends Customer
{
	/**
	 * Both constructors only pass through to Customer.
	 */
	public CustomerBean()
	{
		super();
	}

	public CustomerBean(JDataRow dr)
	{
		super(dr);
	}
}
