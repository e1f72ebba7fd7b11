/*
 * Collects a new customer's code, name, four address lines and type as label/field rows in a
 * two-column GridBag grid. Save turns the code into trimmed upper case, requires both code and
 * name, and rejects a code that already exists at the depot. It then copies the fields into the
 * Customer passed in, saves it and builds its search words before closing. Any failure shows a
 * message and keeps the frame open. Cancel disposes the frame without touching the customer.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.sales.Customer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Opens a new customer account at a depot from a sales desk: account code (unique at the
 * depot), name, address and whether it is a credit (account) or cash customer. Save stores it
 * with its search words (the customer search finds it by name); the full details are kept on the
 * customer screen.
 */
public class ifrmCustomerEditor extends JInternalFrame
{
	private final Customer customer;
	/**
	 * Narrowed to short in the constructor, so the int passed must lie within short range. For
	 * example, 40000 would wrap to -25536.
	 */
	private final short depot;

	private final JTextField txtCode = new JTextField(10);
	private final JTextField txtName = new JTextField(30);
	/**
	 * The four address lines are stored in order as add1 to add4.
	 */
	private final JTextField[] txtAddress = { new JTextField(30), new JTextField(30), new JTextField(30), new JTextField(30) };
	/**
	 * Index 0 ("Account") is stored as account type "A" and index 1 ("Cash") as "C".
	 */
	private final JComboBox cboType = new JComboBox(new String[] { "Account", "Cash" });

	public ifrmCustomerEditor(Customer customer, int depot)
	{
		super("New Customer", true, true, false, false);
		this.customer = customer;
		this.depot = (short) depot;
		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		addRow(fields, 0, "Account code", txtCode);
		addRow(fields, 1, "Name", txtName);
		for (int i = 0; i < txtAddress.length; i++)
		{
			// Only the first address line gets a visible label. The others get an empty label so
			// their fields stay in column 1 on rows 2 to 5.
			addRow(fields, 2 + i, i == 0 ? "Address" : "", txtAddress[i]);
		}
		// Row 6 follows the four address rows 2 to 5.
		addRow(fields, 6, "Type", cboType);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleSave();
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
		buttons.add(save);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Puts the label in column 0, anchored left, and the field in column 1, stretched with weightx
	 * 1 so extra width goes to the fields. A fresh constraints object for the field keeps the
	 * label's anchor and insets from carrying over.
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

	private void handleSave()
	{
		// Upper-casing before the existence check and the store makes "ab12" and "AB12" the same
		// account code.
		String code = txtCode.getText().trim().toUpperCase();
		String name = txtName.getText().trim();
		if (code.length() == 0 || name.length() == 0)
		{
			Helper.msgBoxI(this, "Please enter the account code and the name.", "New Customer");
			return;
		}
		// Uniqueness is checked only within this depot, so the same code may exist at another
		// depot.
		if (Customer.exists(depot, code))
		{
			Helper.msgBoxI(this, "Account " + code + " already exists at this depot.", "New Customer");
			return;
		}
		customer.setDepot(depot);
		customer.setCod(code);
		customer.setNam(name);
		customer.setAdd1(txtAddress[0].getText().trim());
		customer.setAdd2(txtAddress[1].getText().trim());
		customer.setAdd3(txtAddress[2].getText().trim());
		customer.setAdd4(txtAddress[3].getText().trim());
		// Type is set from the combo box index, and index 0 maps to "A".
		customer.setAccountType(cboType.getSelectedIndex() == 0 ? "A" : "C");
		// The location is set to the depot the account is opened at.
		customer.setLocation(depot);
		try
		{
			customer.save();
			// Search words are built only after save returns; if save throws, they are not
			// created.
			customer.createSearchWords();
		}
		catch (JDataUserException e)
		{
			// The Customer object keeps the values set above while the frame stays open for
			// correction.
			Helper.msgBoxI(this, "The customer cannot be saved: " + e.getMessage(), "New Customer");
			return;
		}
		Helper.msgBoxI(this, "Customer " + code + " saved.", "New Customer");
		// The frame closes only on success, after the confirmation message.
		dispose();
	}
}
