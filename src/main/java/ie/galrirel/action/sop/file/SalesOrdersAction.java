package ie.galrirel.action.sop.file;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.galrirel.quotations.SalesOrderModifier;

import java.awt.event.ActionEvent;

/**
 * Opens the sales orders (new, change, print, picking list, delivery).
 */
public class SalesOrdersAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the sales order screen from it.
		Loader.load(SalesOrderModifier.class);
	}
}
