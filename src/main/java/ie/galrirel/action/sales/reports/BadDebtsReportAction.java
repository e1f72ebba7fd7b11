package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.sales.rptBadDebts;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.BeanOperatorAndValue;
import ie.galrirel.common.MathOperator;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.JComboBox;

/**
 * Asks for the balance (operator and amount) and account type of the bad debt accounts and offers
 * the bad debts report of them.
 */
public class BadDebtsReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// EQUALS is not among the operators offered, though NOT_EQUALS is.
		BeanOperatorAndValue balance = BeanOperatorAndValue.newInstance(new MathOperator[] { MathOperator.GREATER_THAN_OR_EQUAL,
			MathOperator.GREATER_THAN, MathOperator.NOT_EQUALS, MathOperator.LESS_THAN, MathOperator.LESS_THAN_OR_EQUAL },
			Helper.getFormatCurrencyNeg(), 0, 10);
		// The amount starts at zero.
		balance.setValue(BigDecimal.ZERO);
		// account types: all, cash (C), account (A)
		JComboBox type = new JComboBox(new String[] { "All", "Cash", "Account" });
		// When askSettings returns false, no report is built or shown.
		if (!ifrmOptionsReportHandler.askSettings("Bad Debts", "Balance", balance, "Account type", type))
			return;
		Object amount = balance.getValue();
		rptBadDebts rpt = new rptBadDebts();
		// A null amount is sent as 0, and the operator goes as its symbol text.
		rpt.badDebt(amount == null ? 0 : ((Number) amount).doubleValue(), balance.getOperator().getSymbol(),
			new String[] { "", "C", "A" }[type.getSelectedIndex()]);
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
