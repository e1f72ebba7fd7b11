package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.sales.Customer;

/**
 * Customer code field with a lookup over the customer full text search. The "DEPOT" clause
 * (a depot number) limits the search to one depot's customers.
 */
public class BeanCustInternalSearch extends BeanSearch
{
	public BeanCustInternalSearch()
	{
		super("BEANCUST_TXT");
		// With no database connection no search is set, so the bean can still be constructed.
		if (DBConnection.isConnected())
		{
			setFullTextSearch(Customer.getFTS());
		}
	}

	public String getDisplay(BusinessObject obj)
	{
		// A null customer shows as empty text.
		if (obj == null)
		{
			return "";
		}
		return ((Customer) obj).getCod();
	}

	public final Customer getCustomer()
	{
		return (Customer) getObject();
	}

	public final void setCustomer(Customer customer)
	{
		setObject(customer);
	}

	/**
	 * @return "Customer", the name of the property change fired when the customer changes
	 */
	public String getPropertyName()
	{
		return "Customer";
	}
}
