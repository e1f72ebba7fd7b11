/*
 * Shows a combo box of one customer's contacts, sorted, with a button that opens a dialog for
 * adding a new contact. Picking an entry stores the model's selected shadow as the current
 * contact, which getContact returns. If a dialog has been supplied through setJDialog, each pick
 * also makes that dialog visible. Once the add dialog's showMe returns, the combo model is rebuilt
 * from the customer's contacts. setDefaultNoneContact works on the model built here, so it can
 * only be called after construction or a refresh.
 */
package ie.galrirel.accounts.salesUI.mvc.panelCustomerContact;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.signaturecapture.SignatureCaptureAddNewContactDialog;
import ie.torletec.signaturecapture.SignatureCaptureFrame;

import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Combo box for choosing one of a customer's contacts, with a button
 * to add a new contact.
 */
public class PanelCustomerContact extends JPanel
{

	private CustomerContact contact;

	private DCSComboBoxModel thisCustContactCBM;

	private Customer thisCustomer;
	private JDialog JDialog;
	private SignatureCaptureFrame jFrame;

	private javax.swing.JButton btnNewContact;
	private javax.swing.JComboBox cboContact;

	/**
	 * The customer must not be null, since its contacts are read straight away.
	 */
	public PanelCustomerContact(Customer thisCustomer)
	{
		// This must run first, because it creates cboContact, which the steps below give a model.
		initComponents();

		this.thisCustomer = thisCustomer;
		List<CustomerContact> contacts = thisCustomer.getContacts();
		// A fresh CustomerContact instance acts as the comparator, and the list returned by
		// getContacts is sorted in place.
		Collections.sort(contacts,new ie.galrirel.accounts.sales.CustomerContact());
		
		thisCustContactCBM = Helper.buildCBM(contacts, "nam");
		cboContact.setModel(thisCustContactCBM);
		// The contact is set from the model's starting selection, so getContact has a value before
		// the user touches the combo.
		setContact((CustomerContact) thisCustContactCBM.getSelectedShadow());
	}

	private void initComponents()
	{// GEN-BEGIN:initComponents
		cboContact = new javax.swing.JComboBox<>();
		btnNewContact = new javax.swing.JButton();

		cboContact.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cboContact.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				cboContactItemStateChanged(evt);
			}
		});

		cboContact.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cboContactActionPerformed(evt);
			}
		});

		cboContact.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				cboContactPropertyChange(evt);
			}
		});

		add(cboContact);

		btnNewContact.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/ie/galrirel/icons/16x16/shadow/document_new.png")));
		btnNewContact.setToolTipText("Create a new Contract");
		btnNewContact.setMargin(new java.awt.Insets(2, 2, 2, 2));
		btnNewContact.setMaximumSize(new java.awt.Dimension(40, 20));
		btnNewContact.setMinimumSize(new java.awt.Dimension(25, 20));
		btnNewContact.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnNewContactActionPerformed(evt);
			}
		});

		add(btnNewContact);

	}// GEN-END:initComponents

	private void cboContactItemStateChanged(java.awt.event.ItemEvent evt)
	{

	}

	private void cboContactActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The contact is read from the model's selected shadow, not from the event, so it always
		// matches what the model holds as selected.
		setContact((CustomerContact) thisCustContactCBM.getSelectedShadow());
		// The dialog is null until setJDialog is called, and then nothing is shown.
		if (getJDialog() != null)
		{
			getJDialog().setVisible(true);

		}

	}

	private void cboContactPropertyChange(java.beans.PropertyChangeEvent evt)
	{
	}

	private void btnNewContactActionPerformed(java.awt.event.ActionEvent evt)
	{
		handleContacts(); // show 'New Customer Contact' - a specific dialog

	}

	/**
	 * Show 'New Customer Contact' - a specific dialog
	 */
	private void handleContacts()
	{
		SignatureCaptureAddNewContactDialog dialog = new SignatureCaptureAddNewContactDialog(
				thisCustomer);
		dialog.showMe();
		// The list is rebuilt after the dialog so that a contact added through it appears in the
		// combo.
		updateContact();
	}

	/**
	 * refresh list of contacts
	 */
	public void updateContact()
	{
		// The rebuilt list is not sorted and drops any "None" entry added by
		// setDefaultNoneContact, and the current contact becomes the new model's selection.
		thisCustContactCBM = Helper.buildCBM(thisCustomer.getContacts(), "nam");
		cboContact.setModel(thisCustContactCBM);
		setContact((CustomerContact) thisCustContactCBM.getSelectedShadow());

	}

	public CustomerContact getContact()
	{
		return contact;
	}

	public void setContact(CustomerContact contact)
	{
		this.contact = contact;
	}

	public JDialog getJDialog()
	{
		return JDialog;
	}

	public void setJDialog(JDialog jDialog)
	{
		JDialog = jDialog;
	}

	/**
	 * @param frame the signature capture frame this panel belongs to
	 */
	public void setJFrame(SignatureCaptureFrame frame)
	{
		jFrame = frame;

	}

	public void setDefaultNoneContact()
	{
		// The blank contact is put at index 0 under the key "None", and that same key is then used
		// to select it.
		thisCustContactCBM.insertElementAt("None", getNoneCustomerContact(), 0);
		thisCustContactCBM.setSelectedItem("None");
	}

	public CustomerContact getNoneCustomerContact()
	{
		// Each call returns a new contact whose name is set to the empty string.
		CustomerContact contact = new CustomerContact();
		contact.setNam("");
		return contact;
	}

}
