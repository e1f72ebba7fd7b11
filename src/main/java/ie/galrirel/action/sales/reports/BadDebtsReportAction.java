package ie.galrirel.action.sales.reports;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.sales.rptBadDebts;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.BeanOperatorAndValue;
import ie.galrirel.common.MathOperator;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks for the balance (operator and amount) and account type of the bad debt accounts and offers
 * the bad debts report of them.
 */
public class BadDebtsReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		BeanOperatorAndValue balance = BeanOperatorAndValue.newInstance(new MathOperator[] { MathOperator.GREATER_THAN_OR_EQUAL,
			MathOperator.GREATER_THAN, MathOperator.NOT_EQUALS, MathOperator.LESS_THAN, MathOperator.LESS_THAN_OR_EQUAL },
			Helper.getFormatCurrencyNeg(), 0, 10);
		balance.setValue(BigDecimal.ZERO);
		// account types: all, cash (C), account (A)
		JComboBox type = new JComboBox(new String[] { "All", "Cash", "Account" });
		JPanel panel = new JPanel(new GridLayout(0, 1, 4, 4));
		panel.add(new JLabel("Balance"));
		panel.add(balance);
		panel.add(new JLabel("Account type"));
		panel.add(type);
		if (JOptionPane.showConfirmDialog(HelperSwing.getDesktop(), panel, "Bad Debts", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		Object amount = balance.getValue();
		rptBadDebts rpt = new rptBadDebts();
		rpt.badDebt(amount == null ? 0 : ((Number) amount).doubleValue(), balance.getOperator().getSymbol(),
			new String[] { "", "C", "A" }[type.getSelectedIndex()]);
		new ifrmOptionsReportHandler(rpt).showMe(HelperSwing.getDesktop());
	}
}
