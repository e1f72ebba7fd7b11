package ie.galrirel.action.scaffolding;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.hire.scaffolding.ui.IfrmNewCustomerReport;

import java.awt.event.ActionEvent;

/**
 * Opens the scaffolding customer report by docket lines (the newer layout).
 */
public class NewCustomerReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Loader opens the scaffolding customer report frame from its class alone.
		Loader.load(IfrmNewCustomerReport.class);
	}
}
