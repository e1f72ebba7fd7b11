package ie.galrirel.accounts.sales;

import ie.galrirel.PointOfHireUI.ifrmCustomerSiteEditor;

import java.util.Observable;

/**
 * Creates and edits customer sites through the site editor. Each site saved is announced to the
 * observers of getEditorLink(), so the screens that list sites can reload.
 */
public class ProcessSite
{
	/**
	 * A single static Link serves every caller. Observers stay registered until removed.
	 */
	private static final Link editorLink = new Link();

	private ProcessSite()
	{
	}

	/**
	 * Opens the editor on a new site of the customer (numbered after its last site).
	 * @return the site saved, or null when the editor was cancelled
	 */
	public static CustomerSite newSite(Customer customer)
	{
		CustomerSite site = new CustomerSite();
		site.setCustomer(customer);
		// On cancel the new site is dropped and null is returned.
		return edit(site) ? site : null;
	}

	/**
	 * Opens the editor on the site; a saved change is announced.
	 */
	public static void editSite(CustomerSite site)
	{
		edit(site);
	}

	private static boolean edit(CustomerSite site)
	{
		ifrmCustomerSiteEditor editor = new ifrmCustomerSiteEditor(site);
		editor.showMe(false);
		if (editor.ok())
		{
			// Only a saved site is announced.
			editorLink.announce(site);
			return true;
		}
		return false;
	}

	/**
	 * Told with the CustomerSite each time a site is saved.
	 */
	public static Observable getEditorLink()
	{
		return editorLink;
	}

	private static class Link extends Observable
	{
		void announce(CustomerSite site)
		{
			// Without setChanged, Observable.notifyObservers tells no observer.
			setChanged();
			notifyObservers(site);
		}
	}
}
