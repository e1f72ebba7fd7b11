package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.sales.report.ui.LoyaltyPointsPanel;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Menu action for the loyalty points report; it passes the panel class to Loader.
 */
public class LoyaltyPointsReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loader opens the loyalty points report frame from its class.
		Loader.load(LoyaltyPointsPanel.class);
	}
}
