/*
 * A combo box of one customer's sites, shown by description, with an optional blank first entry.
 * init sets the item class, column and renderer. After that, setting a customer rebuilds the list
 * from that customer's sites. A site that is not in the list can be added to it and selected.
 */
package ie.galrirel.accounts.commonUI.site;

import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class SiteCombo extends OmniCombo implements Siteable
{
	private Customer customer = null;
/**
 * @see java.lang.Object#finalize()
 */
protected void finalize() throws Throwable
{
	super.finalize();
	customer = null;
}
	
	public SiteCombo()
	{
		super();
	}

	public SiteCombo(Customer cust)
	{
		this();
		this.customer = cust;
	}

	/**
	 * @see Siteable#setSite(CustomerSite)
	 */
	public void setSite(CustomerSite site)
	{
		setSelectedItem(site);
	}

	public void setCustomer(Customer cust)
	{
		this.customer = cust;
		load(true);
	}
	public void init(boolean includeBlank)
	{
		this.nullText = " ";
		setClas(CustomerSite.class);
		setCols(new String[] { "description" });
		setRenderer(new OmniCombo.Renderer());
		// With no customer there is nothing to list, so the model is left as it is until
		// setCustomer is called.
		if(this.customer != null )
		{
			load(includeBlank);
		}
	}

	private void load(boolean includeBlank)
	{
		load(includeBlank, null);
	}

	private void load(boolean includeBlank, CustomerSite site)
	{
		List sites = new ArrayList(this.customer.getSites(true));
		
		if(site != null)
			sites.add(site);
		Collections.sort(sites, new CustomerSite());
		// The blank entry is inserted after sorting, so the comparator never sees null.
		if(includeBlank)
			sites.add(0, null);
		setModel(new DefaultComboBoxModel(sites.toArray()));
	}
	public void handleIfElementNotInCombo(Object element)
	{
		CustomerSite site = (CustomerSite) element;
		if(this.customer != null )
		{
			load(true, site);
			setSelectedItem(site);
		}
	}

}
