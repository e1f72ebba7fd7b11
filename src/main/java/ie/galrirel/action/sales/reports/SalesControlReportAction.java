package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.rptSalesControl;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Period;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Opens the sales control account report (rptSalesControl) of the depot, period and account type
 * asked for, to preview, print, save as PDF or e-mail.
 */
public class SalesControlReportAction extends BaseAction
{
	/** The account types of the report: all customers, account customers, cash customers. */
	private static final String[] TYPES = { "B", "A", "C" };

	public void doAction(ActionEvent e)
	{
		Period current = Dparams.getCurrentPeriod();
		OmniCombo depot = new OmniCombo();
		depot.initExcludeNullDescr(Depot.class, new String[] { "descr" }, new DepotCodComparator(), true);
		depot.setNullText("All");
		JComboBox period = new JComboBox(Period.modelGetReverseCBM(current.subtractMonths(24), current));
		JCheckBox restricted = new JCheckBox("This period only", true);
		JComboBox type = new JComboBox(new String[] { "All Customers", "Account Customers", "Cash Customers" });
		JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
		grid.add(new JLabel("Depot"));
		grid.add(depot);
		grid.add(new JLabel("Period"));
		grid.add(period);
		grid.add(new JLabel(""));
		grid.add(restricted);
		grid.add(new JLabel("Customers"));
		grid.add(type);
		if (JOptionPane.showConfirmDialog(Helper.getMasterFrame(), grid, "Sales Control", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		Depot d = (Depot) depot.getSelectedItem();
		rptSalesControl rpt = new rptSalesControl();
		rpt.CtrlAccount(d == null ? -1 : d.getCod(), (Period) period.getSelectedItem(), TYPES[type.getSelectedIndex()],
			restricted.isSelected());
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
