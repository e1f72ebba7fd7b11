package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.sales.rptCustomerTurnover;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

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
		type.setSelectedIndex(3);
		JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
		grid.add(new JLabel("Turnover of"));
		grid.add(view);
		grid.add(new JLabel("For"));
		grid.add(type);
		if (JOptionPane.showConfirmDialog(Helper.getMasterFrame(), grid, "Customer Turnover", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		rptCustomerTurnover rpt = new rptCustomerTurnover(view.getSelectedIndex() == 0 ? "C" : "Y", TYPES[type.getSelectedIndex()]);
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
