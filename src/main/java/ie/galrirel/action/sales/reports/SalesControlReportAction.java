package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.rptSalesControl;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Period;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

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
		// Depots are ordered by DepotCodComparator.
		depot.initExcludeNullDescr(Depot.class, new String[] { "descr" }, new DepotCodComparator(), true);
		// The null entry reads All and stands for every depot; it is sent below as -1.
		depot.setNullText("All");
		// Covers from 24 months before the current period up to it, in reverse order.
		JComboBox period = new JComboBox(Period.modelGetReverseCBM(current.subtractMonths(24), current));
		// Ticked by default.
		JCheckBox restricted = new JCheckBox("This period only", true);
		JComboBox type = new JComboBox(new String[] { "All Customers", "Account Customers", "Cash Customers" });
		if (!ifrmOptionsReportHandler.askSettings("Sales Control", "Depot", depot, "Period", period, "", restricted, "Customers", type))
			return;
		Depot d = (Depot) depot.getSelectedItem();
		rptSalesControl rpt = new rptSalesControl();
		// TYPES follows the combo order: index 0 gives B, 1 gives A, 2 gives C. A null depot is
		// sent as -1.
		rpt.CtrlAccount(d == null ? -1 : d.getCod(), (Period) period.getSelectedItem(), TYPES[type.getSelectedIndex()],
			restricted.isSelected());
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
