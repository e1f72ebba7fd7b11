package ie.galrirel.accounts.commonUI.site;

import ie.galrirel.accounts.sales.CustomerSite;

/**
 * A component that shows one of a customer's sites and can be set to a given site.
 */
public interface Siteable
{
	/**
	 * The component is shown with the given site.
	 */
	void setSite(CustomerSite site);
}
