package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.sales.rptPaidInvoices;
import ie.galrirel.accounts.sales.turnover.TurnoverType;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.BeanDateRange;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JComboBox;

/**
 * Asks for the allocation dates and the kind of invoice lines (hire, sales, disposal) and offers
 * the paid invoices report of them.
 */
public class PaidInvoicesReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		BeanDateRange dates = new BeanDateRange();
		// Seeds the range with today's date before the dialog shows.
		dates.setDate(new Date());
		// The combo holds the TurnoverType values themselves, so its item order follows the enum.
		JComboBox lines = new JComboBox(TurnoverType.values());
		if (!ifrmOptionsReportHandler.askSettings("Paid Invoices", "Dates", dates, "Invoice lines", lines))
			return;
		// The report is built on the chosen type's table; the dates are given after, in
		// getPaidInvoices.
		rptPaidInvoices rpt = new rptPaidInvoices(((TurnoverType) lines.getSelectedItem()).table);
		rpt.getPaidInvoices(dates.getStartDate(), dates.getEndDate());
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
