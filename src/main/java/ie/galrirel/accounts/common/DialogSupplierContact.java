package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.purchases.SupplierContact;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.LabelledItemPanel;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Edits a supplier contact. A supplier's accounts contact has the type "A" and the others the
 * following letters: ticking Accounts Contact makes this contact the accounts contact, and the
 * former one takes this contact's type. OK copies the details into the SupplierContact (return
 * status 1); the contacts panel saves it.
 */
public class DialogSupplierContact extends DCSDialog
{
	public static final int RET_CANCEL = 0;

	public static final int RET_OK = 1;

	/**
	 * The type of a supplier's accounts contact; the other contacts take the letters after it.
	 */
	private static final String ACCOUNTS = "A";

	private final SupplierContact thisContact;

	private int returnStatus = RET_CANCEL;

	private final JTextField txtName = new JTextField(25);

	private final JTextField txtGreeting = new JTextField(25);

	private final JTextField txtPhone = new JTextField(15);

	private final JTextField txtFax = new JTextField(15);

	private final JTextField txtEmail = new JTextField(25);

	private final JCheckBox cbxAccounts = new JCheckBox();

	public DialogSupplierContact(SupplierContact aContact)
	{
		thisContact = aContact;
		init();
		display();
	}

	private void init()
	{
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
				{
					updateContact();
				}
				else if (isEventFiredByAction(e, CANCEL_ACTION))
				{
					doClose(RET_CANCEL);
				}
			}
		});
		LabelledItemPanel panel = new LabelledItemPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.addItem("Name", txtName);
		panel.addItem("Greeting", txtGreeting);
		panel.addItem("Phone", txtPhone);
		panel.addItem("Fax", txtFax);
		panel.addItem("Email", txtEmail);
		panel.addItem("Accounts Contact", cbxAccounts);
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	private static String text(String s)
	{
		return s == null ? "" : s.trim();
	}

	private void display()
	{
		setTitle(thisContact.isPersistent() ? "Edit Contact" : "New Contact");
		txtName.setText(text(thisContact.getNam()));
		txtGreeting.setText(text(thisContact.getGreeting()));
		txtPhone.setText(text(thisContact.getPhone()));
		txtFax.setText(text(thisContact.getFax()));
		txtEmail.setText(text(thisContact.getEmail()));
		// Ticked only when the type, trimmed, is exactly "A".
		cbxAccounts.setSelected(ACCOUNTS.equals(text(thisContact.getTyp())));
	}

	private void updateContact()
	{
		// A blank name is refused and nothing is copied into the contact, so no types are moved
		// either.
		if (txtName.getText().trim().length() == 0)
		{
			Helper.msgBoxW(this, "The Name Field must be filled", "Contact");
			txtName.requestFocusInWindow();
			return;
		}
		thisContact.setNam(txtName.getText().trim());
		thisContact.setGreeting(txtGreeting.getText().trim());
		thisContact.setPhone(txtPhone.getText().trim());
		thisContact.setFax(txtFax.getText().trim());
		thisContact.setEmail(txtEmail.getText().trim());

		String supplier = thisContact.getSupplier();
		// Read before any change below, since the type decides how the accounts contact is moved.
		String typ = text(thisContact.getTyp());
		if (cbxAccounts.isSelected())
		{
			// Already the accounts contact: no other contact has to move.
			if (!ACCOUNTS.equals(typ))
			{
				// Only a stored contact with a type has a type to hand over; a new or typeless one
				// sends the former accounts contact to the next free type.
				if (thisContact.isPersistent() && typ.length() > 0)
				{
					// swaps the types of the accounts contact and this one
					SupplierContact.forceTypeSwitch(supplier, ACCOUNTS, typ);
				}
				else
				{
					// the former accounts contact moves on to the next free type
					SupplierContact.forceTypeChange(supplier, ACCOUNTS, nextType(supplier));
				}
				// Set after the other contact has been moved off "A".
				thisContact.setTyp(ACCOUNTS);
			}
		}
		else if (ACCOUNTS.equals(typ) || typ.length() == 0)
		{
			// Unticked: the accounts contact, or one with no type, takes the next free type; any
			// other contact keeps its type.
			thisContact.setTyp(nextType(supplier));
		}
		doClose(RET_OK);
	}

	/**
	 * The type following the supplier's highest one; "B" (the first after the accounts contact)
	 * for a supplier with no contacts yet.
	 */
	private static String nextType(String supplier)
	{
		// A null result means the supplier has no contacts yet.
		String next = SupplierContact.getNextType(supplier);
		return next == null ? "B" : next;
	}

	private void doClose(int retStatus)
	{
		// Set before the window is hidden, so it is ready when the caller reads it.
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
