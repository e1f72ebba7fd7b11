/*
 * Menu action whose doAction passes the allocations report frame's class to Loader.load and does
 * not use the event.
 */
package ie.galrirel.action.sales.reports;

import ie.galrirel.accounts.salesUI.ifrmAllocationsReport;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the sales ledger allocations report.
 */
public class AllocationsReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmAllocationsReport.class);
	}
}
