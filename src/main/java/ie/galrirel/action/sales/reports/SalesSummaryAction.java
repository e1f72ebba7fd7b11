package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.salesUI.ifrmSalesSummary;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the sales summary (turnover by period and location).
 */
public class SalesSummaryAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loader opens the sales summary frame from its class alone.
		Loader.load(ifrmSalesSummary.class);
	}
}
