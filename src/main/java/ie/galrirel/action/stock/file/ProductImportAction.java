/*
 * Menu action whose doAction passes the spreadsheet product import frame's class to Loader.load
 * and does not use the event.
 */
package ie.galrirel.action.stock.file;

import ie.galrirel.accounts.stock.productimport.ImportProductSSFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the product import from a spreadsheet.
 */
public class ProductImportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ImportProductSSFrame.class);
	}
}
