/*
 * Collects filter criteria for a customer's transaction enquiry and puts them into the enquiry
 * process when OK is pressed. Each criterion is set on the process only when the operator gave it;
 * criteria left empty are not touched here. ok() tells the caller whether OK was used, and because
 * OK is the default button, Enter applies the criteria too.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.sales.ProcessSalesTransactionEnquiry;
import ie.galrirel.accounts.sales.SLTransType;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Filters a customer's transactions: dates, transaction type, reference and outstanding items
 * only. OK puts the criteria into the account's transaction enquiry (which the caller reloads);
 * criteria left empty do not restrict.
 */
public class DlgQueryCustomerTx extends DCSDialog
{
	private final ProcessSalesTransactionEnquiry process;
	private final beanDatePicker beanDateFrom = new beanDatePicker();
	private final beanDatePicker beanDateTo = new beanDatePicker();
	/**
	 * The transaction types, with an extra "All Types" entry at the top whose shadow object is
	 * null.
	 */
	private final DCSComboBoxModel typeCBM;
	private final JTextField txtReference = new JTextField(12);
	private final JCheckBox chkOutstanding = new JCheckBox("Outstanding items only");
	private boolean ok = false;

	public DlgQueryCustomerTx(ProcessSalesTransactionEnquiry process)
	{
		this.process = process;
		setTitle("Filter Transactions");
		typeCBM = SLTransType.getCBM();
		// Inserted at index 0 with a null shadow, and selected by default, so leaving it chosen
		// makes handleOK set no type.
		typeCBM.insertElementAt("All Types", null, 0);
		JComboBox cboType = new JComboBox(typeCBM);
		cboType.setSelectedIndex(0);

		JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		fields.add(new JLabel("Date from"));
		fields.add(beanDateFrom);
		fields.add(new JLabel("Date to"));
		fields.add(beanDateTo);
		fields.add(new JLabel("Type"));
		fields.add(cboType);
		fields.add(new JLabel("Reference"));
		fields.add(txtReference);
		fields.add(new JLabel(""));
		fields.add(chkOutstanding);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener()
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
				ok = false;
				setVisible(false);
			}
		});
		buttons.add(okButton);
		buttons.add(cancel);
		getRootPane().setDefaultButton(okButton);
		makeCancellable(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	private void handleOK()
	{
		if (beanDateFrom.getDate() != null)
		{
			// The picker's date is passed as a java.sql.Date holding the same milliseconds.
			process.setObject(ProcessSalesTransactionEnquiry.PROPERTY_DATE_FROM, new java.sql.Date(beanDateFrom.getDate().getTime()));
		}
		if (beanDateTo.getDate() != null)
		{
			process.setObject(ProcessSalesTransactionEnquiry.PROPERTY_DATE_TO, new java.sql.Date(beanDateTo.getDate().getTime()));
		}
		// Only a real SLTransType is used, by its code; the "All Types" entry fails the instanceof
		// test and sets nothing.
		Object type = typeCBM.getSelectedShadow();
		if (type instanceof SLTransType)
		{
			process.setObject(ProcessSalesTransactionEnquiry.PROPERTY_TRANSACTION_TYPE, Integer.valueOf(((SLTransType) type).getCod()));
		}
		// The reference is trimmed, and a blank one is not set.
		if (txtReference.getText().trim().length() > 0)
		{
			process.setObject(ProcessSalesTransactionEnquiry.PROPERTY_REFERENCE, txtReference.getText().trim());
		}
		if (chkOutstanding.isSelected())
		{
			// Outstanding only becomes the condition outstanding amount > 0, given as the value
			// zero and the operator ">"; when unticked, neither is set.
			process.setObject(ProcessSalesTransactionEnquiry.PROPERTY_OS, BigDecimal.ZERO);
			process.setString(ProcessSalesTransactionEnquiry.PROPERTY_OS_OPERATOR, ">");
		}
		ok = true;
		setVisible(false);
	}

	/** True when the criteria were given with OK. */
	public boolean ok()
	{
		return ok;
	}
}
