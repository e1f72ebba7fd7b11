/*
 * Opens the single operator margin report frame by passing its class to Loader.load, which handles
 * creation and display.
 */
package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.sales.report.ui.SingleOperatorMarginIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

public class SingleOperatorMarginReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(SingleOperatorMarginIFrame.class);
	}
}
