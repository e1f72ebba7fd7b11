package ie.galrirel.action.sales.utilities;

import ie.galrirel.accounts.commonUI.importer.ImportSupplierTxIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the import of supplier transactions from a spreadsheet.
 */
public class ImportSupplierTransactionsAction extends BaseAction
{
	/**
	 * Sits in the sales utilities menu but opens the supplier transaction import.
	 */
	public void doAction(ActionEvent e)
	{
		Loader.load(ImportSupplierTxIFrame.class);
	}
}
