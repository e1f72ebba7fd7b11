/*
 * Asks for a refund amount, prefilled with the maximum allowed. OK parses and rounds the entry and
 * accepts only an amount above zero and no more than the maximum. It then stores the amount, sets
 * status 1 and hides the dialog. Cancel sets status 0. The caller reads getReturnStatus() and
 * getRefundAmount() once the dialog is hidden.
 */
package ie.galrirel.accounts.salesUI.mvc.panelDeposits;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks how much of a deposit to refund: more than nothing and at most what is outstanding
 * (offered as the default).
 */
public class DlgRefundDeposit extends DCSDialog
{
	private final BigDecimal maximum;
	private final JTextField txtAmount = new JTextField(10);
	/**
	 * 0 means cancelled or closed without OK.
	 */
	private int returnStatus = 0;
	/**
	 * Stays null unless the dialog is closed with a valid OK.
	 */
	private BigDecimal refundAmount = null;

	public DlgRefundDeposit(BigDecimal maximum)
	{
		// A null maximum becomes zero, so no amount can then pass the check in handleOK.
		this.maximum = maximum == null ? BigDecimal.ZERO : maximum;
		setTitle("Refund Deposit");
		txtAmount.setText(this.maximum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		fields.add(new JLabel("Refund amount (at most " + this.maximum.setScale(2, BigDecimal.ROUND_HALF_UP) + ")"));
		fields.add(txtAmount);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnStatus = 0;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);
		makeCancellable(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	private void handleOK()
	{
		BigDecimal amount;
		try
		{
			// Rounds half up to two decimals. An empty or non-numeric field throws
			// NumberFormatException and gets the message below.
			amount = new BigDecimal(txtAmount.getText().trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxI(this, "Please enter the amount to refund.", "Refund Deposit");
			return;
		}
		// The comparison is made after rounding: with a maximum of 50, an entry of 50.004 rounds
		// to 50.00 and passes, while 50.005 rounds to 50.01 and is refused. compareTo ignores
		// scale, so 50.00 equals 50.
		if (amount.signum() <= 0 || amount.compareTo(maximum) > 0)
		{
			Helper.msgBoxI(this, "The refund must be more than 0 and at most " + maximum.setScale(2, BigDecimal.ROUND_HALF_UP) + ".",
				"Refund Deposit");
			return;
		}
		refundAmount = amount;
		returnStatus = 1;
		setVisible(false);
	}

	/** 1 when closed with OK, otherwise 0. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The amount entered with OK. */
	public BigDecimal getRefundAmount()
	{
		return refundAmount;
	}
}
