package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.sales.rptNonListPriceSalesReport;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.BeanDateRange;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JComboBox;

/**
 * Asks for the invoice dates and sales or hire, and offers the report of the lines invoiced at
 * other than the list price.
 */
public class NonListPriceSalesReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		BeanDateRange dates = new BeanDateRange();
		// Seeds the range with today's date before the dialog shows.
		dates.setDate(new Date());
		JComboBox type = new JComboBox(new String[] { "Sales", "Hire" });
		// When askSettings returns false, no report is built or shown.
		if (!ifrmOptionsReportHandler.askSettings("Non List Price Sales", "Dates", dates, "Report type", type))
			return;
		rptNonListPriceSalesReport rpt = new rptNonListPriceSalesReport(dates.getStartDate(), dates.getEndDate(),
			type.getSelectedIndex() == 0 ? "S" : "H");
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
