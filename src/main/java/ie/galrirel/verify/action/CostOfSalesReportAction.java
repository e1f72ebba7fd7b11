/*
 * Opens a from/to date dialog for a new cost-of-sales report each time the action fires. The
 * dialog is shown by calling showMe(false).
 */
package ie.galrirel.verify.action;

import ie.galrirel.action.BaseAction;
import ie.galrirel.verify.report.CostOfSalesReport;
import ie.galrirel.verify.ui.FromToReportDialog;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class CostOfSalesReportAction extends BaseAction
{
	private static final Logger logger = Logger.getLogger(CostOfSalesReportAction.class);
	
	@Override
	public final void doAction(ActionEvent evt)
	{
		FromToReportDialog dlg = new FromToReportDialog(new CostOfSalesReport());
		dlg.showMe(false);
	}


}
