/*
 * Menu action whose doAction passes ProductImportWizard's class to Loader.load and does not use
 * the event.
 */
package ie.galrirel.action.stock.file;

import ie.galrirel.accounts.stock.ProductImportWizard;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the supplier price file import wizard.
 */
public class ProductImportWizardAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ProductImportWizard.class);
	}
}
