/*
 * Menu action that passes the stock reconciliation report's frame class to Loader; the event is
 * not read.
 */
package ie.galrirel.action.stock.reports;

import ie.galrirel.accounts.stock.jifRptStockReconciliation;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the stock reconciliation report.
 */
public class StockReconciliationReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class goes to Loader; no frame instance is made here.
		Loader.load(jifRptStockReconciliation.class);
	}
}
