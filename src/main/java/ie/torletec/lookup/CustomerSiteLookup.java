/*
 * Finds sites of one customer whose description or any of three address lines contains a search
 * term. It does this by giving the base Lookup five DCSParameter conditions, whose values the
 * setters fill in before execute runs the query.
 */
package ie.torletec.lookup;

import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.DCSParameter;

import java.util.ArrayList;
import java.util.List;

public class CustomerSiteLookup extends Lookup<CustomerSite> {

	private List<DCSParameter> params = new ArrayList<DCSParameter>();
	
	/**
	 * Holds no value until setCustomer is called, so set the customer before executing.
	 */
	private DCSParameter cust = new DCSParameter(" and ", "cust", "=", null);
	/**
	 * The " (" here and the ") " on add3 are the bracket texts around the description and address
	 * conditions, which are joined by or.
	 */
	private DCSParameter nam = new DCSParameter(" and ", "description", "like", "%%", " (");
	private DCSParameter add1 = new DCSParameter(" or ", "add1", "like", "%%");
	private DCSParameter add2 = new DCSParameter(" or ", "add2", "like", "%%");
	private DCSParameter add3 = new DCSParameter(" or ", "add3", "like", "%%", ") ");
	
	public CustomerSiteLookup() {
		super();
		
		params.add(cust);
		params.add(nam);
		params.add(add1);
		params.add(add2);
		params.add(add3);
		
		// Only stores the list; the statement is prepared on the first execute, which binds
		// whatever values the parameters hold at that point.
		setArguments(params);	
	}

	public void setCustomer(String cod) {
		cust.setValue(cod);
	}
		
	public void setSearch(String term) {
		// Wraps the term in like wildcards on both sides, so "main" becomes "%%main%%" and is used
		// for all four text conditions.
		term = "%%" + term + "%%";
		nam.setValue(term);
		add1.setValue(term);
		add2.setValue(term);
		add3.setValue(term);
	}

	@Override
	public CustomerSite getBusinessObject() {
		return new CustomerSite();
	}		
}
