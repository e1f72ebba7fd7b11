/*
 * Edits one ledger item for a debt raised by a returned cheque. The constructor fills the fields
 * from the item, using today for a missing date and empty text for any other missing value. OK
 * parses and rounds the amount and refuses text that is not a number or is not positive. It then
 * writes date, reference, amount, outstanding and description into the item, passes it to the
 * observers of getEditorLink() and disposes the frame. Nothing is saved here: observers must be
 * registered before OK is pressed, and saving the item is left to them.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Enters or edits one debt raised again by a returned cheque: its date, reference, amount and
 * description. OK writes them into the ledger item (not yet saved) and hands it to the observers
 * of getEditorLink().
 */
public class ifrmDebtReallocation extends DCSInternalFrame
{
	/**
	 * The same instance is edited in place and announced to observers.
	 */
	private final Sledger thisSledger;
	/**
	 * One link per frame; callers add observers to it through getEditorLink().
	 */
	private final Link editorLink = new Link();

	private beanDatePicker beanDate;
	private JTextField txtReference;
	private JTextField txtAmount;
	private JTextField txtDescription;

	public ifrmDebtReallocation(Sledger sledger)
	{
		thisSledger = sledger;
		initComponents();
		// An item without a date starts at today.
		beanDate.setDate(sledger.getDat() == null ? new Date() : sledger.getDat());
		txtReference.setText(sledger.getRef() == null ? "" : sledger.getRef().trim());
		// toPlainString keeps scientific notation such as 1E+3 out of the field.
		txtAmount.setText(sledger.getAmount() == null ? "" : sledger.getAmount().toPlainString());
		txtDescription.setText(sledger.getDescription() == null ? "" : sledger.getDescription().trim());
	}

	private void initComponents()
	{
		setTitle("Returned Cheque Debt");
		setClosable(true);
		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		beanDate = new beanDatePicker();
		txtReference = new JTextField(12);
		txtAmount = new JTextField(10);
		txtDescription = new JTextField(30);
		addRow(fields, 0, "Date", beanDate);
		addRow(fields, 1, "Reference", txtReference);
		addRow(fields, 2, "Amount", txtAmount);
		addRow(fields, 3, "Description", txtDescription);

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
				dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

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
		BigDecimal amount;
		try
		{
			// Rounds half up to two decimals: "12.345" becomes 12.35 and "12.344" becomes 12.34.
			// An empty field throws NumberFormatException and gets the message below.
			amount = new BigDecimal(txtAmount.getText().trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxI(this, "Please enter the amount.", "Returned Cheque");
			return;
		}
		// Zero and negative amounts are refused.
		if (amount.signum() <= 0)
		{
			Helper.msgBoxI(this, "The amount must be positive.", "Returned Cheque");
			return;
		}
		// If the picker holds no date, today is used.
		Date dat = beanDate.getDate() == null ? new Date() : beanDate.getDate();
		thisSledger.setDat(dat);
		thisSledger.setRef(txtReference.getText().trim());
		thisSledger.setAmount(amount);
		// The outstanding amount is set equal to the amount, so editing an existing item also
		// resets what is outstanding.
		thisSledger.setOs(amount);
		thisSledger.setDescription(txtDescription.getText().trim());
		// Observers get the item before the frame is disposed.
		editorLink.announce(thisSledger);
		dispose();
	}

	/**
	 * Told with the ledger item when OK is pressed.
	 */
	public Observable getEditorLink()
	{
		// Observers receive the Sledger as the argument of update, and only when OK passes its
		// checks.
		return editorLink;
	}

	/**
	 * Shows the frame on the desktop given.
	 */
	public void showMe(JDesktopPane desktop)
	{
		showMe(false);
	}

	/**
	 * Observable.setChanged is protected, so this subclass exposes a way to call it before
	 * notifying.
	 */
	private static class Link extends Observable
	{
		void announce(Sledger sledger)
		{
			// Without setChanged, notifyObservers would deliver nothing.
			setChanged();
			notifyObservers(sledger);
		}
	}
}
