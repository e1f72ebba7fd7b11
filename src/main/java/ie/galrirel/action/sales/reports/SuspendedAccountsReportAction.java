/*
 * Builds a depot combo with an extra all-depots entry and a zero-balance check box, and shows them
 * in the shared options dialog. If the user confirms, it turns the choices into rptSuspended
 * arguments and shows the report handler on the desktop.
 */
package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.rptSuspended;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.DCSComboBoxModel;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * Asks for the depot (or all) and whether accounts with no balance are included, and offers the
 * suspended accounts report.
 */
public class SuspendedAccountsReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		DCSComboBoxModel depots = Depot.getCBM();
		// The all entry goes first with a null shadow, so choosing it makes getSelectedShadow
		// return null, which becomes depot code -1.
		depots.insertElementAt("-- all --", null, 0);
		JComboBox depot = new JComboBox(depots);
		depot.setSelectedIndex(0);
		JCheckBox zeros = new JCheckBox("Include zero balances");
		// A false result means the dialog was not confirmed, so no report is built.
		if (!ifrmOptionsReportHandler.askSettings("Suspended Accounts", "Depot", depot, "", zeros))
			return;
		// The shadow is read from the model rather than the combo, so the Depot object comes back
		// and not its display text.
		Depot d = (Depot) depots.getSelectedShadow();
		rptSuspended rpt = new rptSuspended(Integer.valueOf(d == null ? -1 : d.getCod()), Boolean.valueOf(zeros.isSelected()));
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
