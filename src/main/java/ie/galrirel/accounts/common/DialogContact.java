/*
 * The constructor wires the OK and Cancel actions, lays out a two-field form and fills it from the
 * Contactee. On OK, updateContact checks the type and only then writes it back and closes through
 * doClose, which records the status that getReturnStatus reports afterwards.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.LabelledItemPanel;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Edits the contact type of a contact that is neither a customer's nor a supplier's, showing its
 * e-mail. OK copies the type into the Contactee (return status 1); the contacts panel saves it.
 */
public class DialogContact extends DCSDialog
{
	public static final int RET_CANCEL = 0;

	public static final int RET_OK = 1;

	private final Contactee thisContact;

	/**
	 * Stays RET_CANCEL unless doClose changes it, so a caller reading getReturnStatus after any
	 * other way of closing sees a cancel.
	 */
	private int returnStatus = RET_CANCEL;

	private final JTextField txtType = new JTextField(5);

	private final JTextField txtEmail = new JTextField(25);

	public DialogContact(Contactee aContact)
	{
		thisContact = aContact;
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
		// The e-mail is shown for reference only; updateContact copies back the type alone.
		txtEmail.setEditable(false);
		panel.addItem("Type", txtType);
		panel.addItem("Email", txtEmail);
		getContentPane().add(panel, BorderLayout.CENTER);
		setTitle("Contact");
		// A null type shows as an empty field, and trimming drops any padding stored with the
		// value.
		txtType.setText(thisContact.getTyp() == null ? "" : thisContact.getTyp().trim());
		txtEmail.setText(thisContact.getEmail() == null ? "" : thisContact.getEmail().trim());
		pack();
	}

	private void updateContact()
	{
		// A blank or all-space type keeps the dialog open with a warning and focus on the field;
		// the Contactee is left as it was.
		if (txtType.getText().trim().length() == 0)
		{
			Helper.msgBoxW(this, "The contact type must be filled", "Contact");
			txtType.requestFocusInWindow();
			return;
		}
		thisContact.setTyp(txtType.getText().trim());
		doClose(RET_OK);
	}

	private void doClose(int retStatus)
	{
		// Set before dispose so that the caller can still read it once the dialog is gone.
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
