/*
 * Menu action whose doAction passes IfrmDiscountEditor's class to Loader.load and does not use the
 * event.
 */
package ie.galrirel.action.stock.file;

import ie.galrirel.SalesOrderUI.IfrmDiscountEditor;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the discount structures.
 */
public class DiscountStructuresAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(IfrmDiscountEditor.class);
	}
}
