package ie.galrirel.action.stock.reports;

import ie.galrirel.accounts.stock.jifRptStockMovement;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the stock movements report (between two stock snapshots).
 */
public class StockMovementReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// A new report screen is built on every call rather than through Loader.
		new jifRptStockMovement().showMe(false);
	}
}
