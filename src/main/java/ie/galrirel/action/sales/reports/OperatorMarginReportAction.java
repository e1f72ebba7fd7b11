package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.sales.report.ui.OperatorMarginIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Menu action for the operator margin report; it keeps no state.
 */
public class OperatorMarginReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loader opens the all-operators margin frame from its class.
		Loader.load(OperatorMarginIFrame.class);
	}
}
