package ie.galrirel.action.sales.utilities;

import ie.galrirel.accounts.salesUI.ImportCustTxSSIfrm;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the import of customer transactions from a spreadsheet.
 */
public class ImportCustomerTransactionsAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loader opens the customer transaction import frame from its class alone.
		Loader.load(ImportCustTxSSIfrm.class);
	}
}
