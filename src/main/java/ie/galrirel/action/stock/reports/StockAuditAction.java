package ie.galrirel.action.stock.reports;

import ie.galrirel.accounts.stock.report.StockAudit.IfrmStockAudit;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the stock audit: stock at the last snapshot, the movements since, and the stock now.
 */
public class StockAuditAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the stock audit from it.
		Loader.load(IfrmStockAudit.class);
	}
}
