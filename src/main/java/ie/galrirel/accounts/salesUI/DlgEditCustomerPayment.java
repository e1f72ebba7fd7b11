/*
 * Lets the operator change a customer payment held by a modification process. The constructor
 * copies the process's current amount, date, reference and cash account into the fields, and OK
 * validates them, writes them back and calls completePayment(). With pohView true the cash account
 * is shown read-only and is left as the process has it. getReturnStatus() is 1 only after
 * completePayment() has run; Cancel sets it to 0.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.ProcessModifyPayment;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Corrects a customer payment: its amount, date and reference (and, outside the counter view,
 * its cash account). OK completes the change through the payment modification process, which
 * reverses and re-posts what changed; the return status is then 1.
 */
public class DlgEditCustomerPayment extends DCSDialog
{
	private final ProcessModifyPayment process;
	private final JTextField txtAmount = new JTextField(10);
	private final beanDatePicker beanDate = new beanDatePicker();
	private final JTextField txtReference = new JTextField(15);
	private final JTextField txtCashAccount = new JTextField(10);
	private int returnStatus = 0;

	public DlgEditCustomerPayment(ProcessModifyPayment process, boolean pohView)
	{
		this.process = process;
		setTitle("Edit Payment");
		// A null amount or reference shows as empty; the amount is shown in plain notation, so
		// 1.5E+3 appears as 1500.
		txtAmount.setText(process.getCurrentPayment() == null ? "" : process.getCurrentPayment().toPlainString());
		beanDate.setDate(process.getCurrentPaymentDate());
		txtReference.setText(process.getCurrentReference() == null ? "" : process.getCurrentReference().trim());
		txtCashAccount.setText(process.getCashAccount() == null ? "" : process.getCashAccount().trim());
		// Editability is also the flag handleOK tests to decide whether the cash account is
		// written back.
		txtCashAccount.setEditable(!pohView);

		JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		fields.add(new JLabel("Amount"));
		fields.add(txtAmount);
		fields.add(new JLabel("Date"));
		fields.add(beanDate);
		fields.add(new JLabel("Reference"));
		fields.add(txtReference);
		fields.add(new JLabel("Cash account"));
		fields.add(txtCashAccount);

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
			// The amount is rounded half up to two places, so 12.345 becomes 12.35 and 12.344
			// becomes 12.34; empty or non-numeric text throws NumberFormatException and is asked
			// for again.
			amount = new BigDecimal(txtAmount.getText().trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxI(this, "Please enter the amount.", "Edit Payment");
			return;
		}
		// Zero or negative amounts are refused, including ones that round to 0.00 such as 0.004,
		// and so is a missing date.
		if (amount.signum() <= 0 || beanDate.getDate() == null)
		{
			Helper.msgBoxI(this, "The amount must be positive and the date given.", "Edit Payment");
			return;
		}
		process.setCurrentPayment(amount);
		process.setCurrentPaymentDate(beanDate.getDate());
		process.setCurrentReference(txtReference.getText().trim());
		// A blank or read-only cash account leaves the process's account as it was.
		if (txtCashAccount.isEditable() && txtCashAccount.getText().trim().length() > 0)
		{
			process.setCashAccount(txtCashAccount.getText().trim());
		}
		// Runs only after every setter, so the process completes with the new values; if it
		// throws, returnStatus stays 0 and the dialog stays open.
		process.completePayment();
		returnStatus = 1;
		setVisible(false);
	}

	/** 1 when the payment was changed, otherwise 0. */
	public int getReturnStatus()
	{
		return returnStatus;
	}
}
