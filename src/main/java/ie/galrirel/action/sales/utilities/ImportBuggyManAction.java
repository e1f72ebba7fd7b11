/*
 * Menu action whose doAction passes the import frame's class to Loader.load and does not use the
 * event.
 */
package ie.galrirel.action.sales.utilities;

import ie.galrirel.accounts.commonUI.importer.ImportBuggyManIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the BuggyMan data import.
 */
public class ImportBuggyManAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ImportBuggyManIFrame.class);
	}
}
