/*
 * Hire reports menu action whose doAction passes the quotation report frame class to Loader.load,
 * with no filter set here.
 */
package ie.galrirel.action.poh.reports;

import ie.torletec.hire.quotation.ui.QuotationReportIFrame;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;

import java.awt.event.ActionEvent;

/**
 * Opens the quotation report.
 */
public class QuotationReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(QuotationReportIFrame.class);
	}
}
