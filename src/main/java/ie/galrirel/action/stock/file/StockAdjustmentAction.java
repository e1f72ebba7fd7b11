/*
 * Menu action whose doAction passes the stock adjustment frame's class to Loader.load and does not
 * use the event.
 */
package ie.galrirel.action.stock.file;

import ie.galrirel.accounts.stock.jifStockAdjust;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the stock adjustment (stock take) screen.
 */
public class StockAdjustmentAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(jifStockAdjust.class);
	}
}
