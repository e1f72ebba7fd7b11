/*
 * Hire reports menu action whose doAction passes the sales order report frame class to
 * Loader.load, with no filter set here.
 */
package ie.galrirel.action.poh.reports;

import ie.torletec.hire.salesorder.ui.SalesOrderReportIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the sales order report.
 */
public class SalesOrderReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(SalesOrderReportIFrame.class);
	}
}
