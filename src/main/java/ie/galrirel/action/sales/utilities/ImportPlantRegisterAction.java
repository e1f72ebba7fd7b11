package ie.galrirel.action.sales.utilities;

import ie.galrirel.accounts.commonUI.importer.ImportPlantRegisterIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the import of the plant register from a spreadsheet.
 */
public class ImportPlantRegisterAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loader opens the plant register import frame from its class alone.
		Loader.load(ImportPlantRegisterIFrame.class);
	}
}
