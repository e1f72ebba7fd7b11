package ie.galrirel.action.sales.utilities;

import ie.galrirel.accounts.salesUI.ImportCustomerSSIfrm;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the import of customers from a spreadsheet.
 */
public class ImportCustomersAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loader opens the customer import frame from its class alone.
		Loader.load(ImportCustomerSSIfrm.class);
	}
}
