/*
 * Asks for a from and a to period in the shared options dialog, then passes both in database
 * format to rptVatSum. The report handler shows the result on the desktop.
 */
package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.rptVatSum;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Period;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * Opens the sales VAT summary (rptVatSum) of the periods asked for, to preview, print, save as
 * PDF or e-mail.
 */
public class VatSummaryReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Period current = Dparams.getCurrentPeriod();
		// Each combo gets its own model over the same span, from 24 months before the current
		// period up to it. In Swing the selection is held in the model, so a shared model would
		// tie both combos to one choice.
		JComboBox from = new JComboBox(Period.modelGetReverseCBM(current.subtractMonths(24), current));
		JComboBox to = new JComboBox(Period.modelGetReverseCBM(current.subtractMonths(24), current));
		if (!ifrmOptionsReportHandler.askSettings("VAT Summary", "From period", from, "To period", to))
			return;
		rptVatSum rpt = new rptVatSum(((Period) from.getSelectedItem()).dbformat(), ((Period) to.getSelectedItem()).dbformat());
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
