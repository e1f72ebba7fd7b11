/*
 * Edits a CashAdjustment in place through a form. The constructor fills the fields from the
 * object, and OK validates them and only then writes them back. The caller reads okClicked after
 * showMe returns to learn whether the object was changed.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.sales.CashAdjustment;
import ie.galrirel.beans.BeanNominalSearch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Enters or edits a cash adjustment of a lodgement: the nominal account it goes against, its
 * description and a non-zero amount. OK copies them into the CashAdjustment given.
 */
public class dlgCashAdjustment extends JDialog
{
	private final CashAdjustment thisAdjustment;
	/**
	 * Stays false on Cancel or when the window is closed, and in that case the adjustment is
	 * untouched.
	 */
	private boolean okClicked = false;

	private BeanNominalSearch beanNominal;
	private JTextField txtDescription;
	private JTextField txtAmount;

	public dlgCashAdjustment(Frame parent, boolean modal, CashAdjustment adjustment)
	{
		super(parent, modal);
		thisAdjustment = adjustment;
		initComponents();
		// A null nominal leaves the search field empty, so OK will then ask for one.
		if (adjustment.getNominal() != null)
		{
			beanNominal.setNominal(adjustment.getNominal());
		}
		txtDescription.setText(adjustment.getDescription() == null ? "" : adjustment.getDescription());
		// toPlainString avoids exponent form, so an amount of 1E+2 is shown as 100.
		txtAmount.setText(adjustment.getAmount() == null ? "" : adjustment.getAmount().toPlainString());
	}

	private void initComponents()
	{
		setTitle("Cash Adjustment");
		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		beanNominal = new BeanNominalSearch();
		txtDescription = new JTextField(30);
		txtAmount = new JTextField(10);
		addRow(fields, 0, "Nominal", beanNominal);
		addRow(fields, 1, "Description", txtDescription);
		addRow(fields, 2, "Amount", txtAmount);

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
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Puts the label in column 0, aligned left, and the field in column 1. The field is stretched
	 * with weight 1 so the fields take any extra width.
	 */
	private static void addRow(JPanel panel, int row, String label, Component field)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 6);
		panel.add(new JLabel(label), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(2, 2, 2, 2);
		panel.add(field, c);
	}

	private void handleOK()
	{
		Nominal nominal = beanNominal.getNominal();
		// Checks run in the order nominal, amount, non-zero. Each failure shows a message and
		// leaves the dialog open.
		if (nominal == null)
		{
			Helper.msgBoxI(this, "Please choose the nominal account.", "Cash Adjustment");
			return;
		}
		BigDecimal amount;
		try
		{
			// The amount is rounded half up to two places, e.g. 12.345 becomes 12.35. Blank or
			// non-numeric text throws NumberFormatException. Negative amounts are accepted.
			amount = new BigDecimal(txtAmount.getText().trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxI(this, "Please enter the amount.", "Cash Adjustment");
			return;
		}
		// Tested after rounding, so 0.004 becomes 0.00 and is refused.
		if (amount.signum() == 0)
		{
			Helper.msgBoxI(this, "The amount cannot be zero.", "Cash Adjustment");
			return;
		}
		thisAdjustment.setNominal(nominal.getCod());
		// The nominal description is reset to null rather than taken from the chosen Nominal.
		thisAdjustment.setNominalDescription(null);
		thisAdjustment.setDescription(txtDescription.getText().trim());
		thisAdjustment.setAmount(amount);
		// Set only after every field has been written.
		okClicked = true;
		setVisible(false);
	}

	/**
	 * Shows the dialog over the component; being modal it returns when the dialog is closed.
	 */
	public void showMe(Component over)
	{
		setLocationRelativeTo(over);
		setVisible(true);
	}

	/** True when the dialog was closed with OK. */
	public boolean okClicked()
	{
		return okClicked;
	}
}
