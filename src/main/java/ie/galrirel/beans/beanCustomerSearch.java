package ie.galrirel.beans;

import ie.galrirel.accounts.sales.Customer;

/**
 * The customer code field of the screens: a BeanCustInternalSearch that can also take a
 * customer without telling its listeners.
 */
public class beanCustomerSearch extends BeanCustInternalSearch
{
	public beanCustomerSearch()
	{
		super();
	}

	/**
	 * Shows the customer; with notify false no property change is fired, for a customer the
	 * screen sets itself.
	 */
	public final void setCustomer(Customer customer, boolean notify)
	{
		if (notify)
		{
			setObject(customer);
		}
		else
		{
			// Listeners get no property change for this customer.
			setObjectNF(customer);
		}
	}

	/** Puts the cursor in the code field. */
	public void setFocus()
	{
		requestFocus();
	}
}
