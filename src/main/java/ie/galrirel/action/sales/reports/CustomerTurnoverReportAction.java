package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.sales.rptCustomerTurnover;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * Opens the customer turnover report (rptCustomerTurnover) of the current period or the year to
 * date, for hires, sales, disposals or all items, to preview, print, save as PDF or e-mail.
 */
public class CustomerTurnoverReportAction extends BaseAction
{
	/** The turnover types of the report: hires, sales, disposals, all items. */
	private static final int[] TYPES = { 1, 2, 3, 5 };

	public void doAction(ActionEvent e)
	{
		JComboBox view = new JComboBox(new String[] { "Current Period", "Year To Date" });
		JComboBox type = new JComboBox(new String[] { "Hires", "Sales", "Disposals", "All items" });
		// Index 3 is All items, so that is the default.
		type.setSelectedIndex(3);
		if (!ifrmOptionsReportHandler.askSettings("Customer Turnover", "Turnover of", view, "For", type))
			return;
		// The combo index picks from TYPES, so both lists must keep the same order; e.g. index 3
		// gives 5. View index 0 sends C, else Y.
		rptCustomerTurnover rpt = new rptCustomerTurnover(view.getSelectedIndex() == 0 ? "C" : "Y", TYPES[type.getSelectedIndex()]);
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
