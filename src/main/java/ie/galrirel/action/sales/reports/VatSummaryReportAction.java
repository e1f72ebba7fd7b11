package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.rptVatSum;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Period;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Opens the sales VAT summary (rptVatSum) of the periods asked for, to preview, print, save as
 * PDF or e-mail.
 */
public class VatSummaryReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Period current = Dparams.getCurrentPeriod();
		JComboBox from = new JComboBox(Period.modelGetReverseCBM(current.subtractMonths(24), current));
		JComboBox to = new JComboBox(Period.modelGetReverseCBM(current.subtractMonths(24), current));
		JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
		grid.add(new JLabel("From period"));
		grid.add(from);
		grid.add(new JLabel("To period"));
		grid.add(to);
		if (JOptionPane.showConfirmDialog(Helper.getMasterFrame(), grid, "VAT Summary", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		rptVatSum rpt = new rptVatSum(((Period) from.getSelectedItem()).dbformat(), ((Period) to.getSelectedItem()).dbformat());
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
