package ie.galrirel.action.stock.reports;

import ie.galrirel.accounts.stock.report.StockReconciliation.IfrmStockAsatDate;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the stock reconciliation between two snapshots, as at a date, in quantity and value.
 */
public class StockAsAtDateAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the as-at-date reconciliation from it.
		Loader.load(IfrmStockAsatDate.class);
	}
}
