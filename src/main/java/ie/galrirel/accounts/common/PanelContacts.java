/*
 * Shows the contacts of a Contactable owner in a table and lets the user add, edit and delete them
 * through dialogs. A caller first passes the owner to setContactable or setSupplierContactable.
 * Each builds a DCSTableModel from the owner's contact list and replaces type codes with their
 * descriptions. The table's NEW, EDIT and DELETE actions go to handlers that choose a dialog by
 * the contact's class, save the contact, refresh the owner's contacts and rebuild the model. Any
 * change to the model is passed on as a "changed" property change, and customer contacts also keep
 * a hire report distribution detail row in step with their plant-list flag.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.purchases.SupplierContact;
import ie.galrirel.accounts.sales.ContactType;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.hire.HireReportDistribution;
import ie.galrirel.hire.HireReportDistributionDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class PanelContacts extends JPanel implements TableModelListener
{
	/**
	 * Owner whose contacts are shown; null leaves the panel empty and read-only.
	 */
	private Contactable source = null;

	/**
	 * Model now on the table, replaced on every rebuild; edit, delete and getSelectedContact read
	 * contact objects from its column 0 shadow values.
	 */
	private DCSTableModel model = null;

	/**
	 * Contacts behind the model rows, in the same order, so one index addresses both.
	 */
	private List listContacts = null;

	/**
	 * ContactType objects found for the shown rows; the customer dialog gets them through
	 * removeTypes, and delete takes one out.
	 */
	private List contactTypes = new ArrayList();

	/**
	 * Creates new form PanelContacts
	 */
	public PanelContacts()
	{
		initComponents();
		// Stays read-only until an owner is set.
		this.contacts.setEditable(false);
	}

	private void initComponents()//GEN-BEGIN:initComponents
	{
		contacts = new ie.galrirel.beans.PanelDetailsTable();

		setLayout(new java.awt.BorderLayout());

		contacts.setIconsOnly(true);
		// Empty one-column placeholder until a build method installs the real model.
		contacts.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][]
				{}, new String[]
				{ " " }));
		try
		{
			contacts.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					contactsActionPerformed(evt);
				}
			});

		}
		catch (java.util.TooManyListenersException e)
		{
			// A TooManyListenersException from addActionListener is only printed, so the panel is
			// still built but its buttons do nothing.
			e.printStackTrace();
		}

		add(contacts, java.awt.BorderLayout.CENTER);

	} //GEN-END:initComponents

	private void contactsActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_contactsActionPerformed
	{
		// Any command other than NEW, EDIT or DELETE is ignored.
		if (evt.getActionCommand().equals("NEW"))
			handleNewContact();
		if (evt.getActionCommand().equals("EDIT"))
			handleEditContact();
		if (evt.getActionCommand().equals("DELETE"))
			handleDeleteContact();

	} //GEN-LAST:event_contactsActionPerformed

	public void setSupplierContactable(Contactable master)
	{
		source = master;

		if (source == null)
		{
			contacts.setEditable(false);
			listContacts = new Vector();
			clear();
		}
		else
		{
			// The owner must already be persistent; otherwise a JDataRuntimeException is thrown
			// and no model is built.
			if (!master.isPersistent())
				throw new JDataRuntimeException(
						"Cannot manage Contacts for a Non Persistant Entity");

			buildSupplierTM();

			contacts.setEditable(true);
		}
	}
	
	/**
	 * Builds a five-column model without the plant-list column and without filtering deleted
	 * customer contacts.
	 */
	public void buildSupplierTM()
	{
		contactTypes = new ArrayList();
		listContacts = source.listContacts();

		String[] cols =
		{ "nam", "typ", "phone", "email", "fax" };
		String[] heads =
		{ "Name", "Type", "Phone", "EMail", "Fax" };
		this.model = Helper.buildTM(listContacts, cols, heads, source
				.getContactET());

		for (int i = 0; i < model.getRowCount(); i++)
		{
			// Column 1 holds the type code; a code that is found is shown by its description, an
			// unknown one stays as it is, and null or empty codes are skipped.
			String typ = (String)model.getValueAt(i, 1);
			if(typ != null && typ.length() > 0)
			{
				try
				{
					ContactType type = ContactType.findbyPK(typ);
					contactTypes.add(type);
					model.setValueAt(type.getDescription(), i, 1);
				}
				catch(JDataNotFoundException jData)
				{
					model.setValueAt(typ, i, 1);
				}
			}
		}
		contacts.setModel(model);

		// The listener goes on each new model, so tableChanged reports edits to whatever model is
		// current.
		contacts.getTable().getModel().addTableModelListener(this);
		this.firePropertyChange("changed", null, null);
	}
	
	public void setContactable(Contactable master)
	{
		source = master;

		if (source == null)
		{
			contacts.setEditable(false);
			listContacts = new Vector();
			clear();
		}
		else
		{
			if (!master.isPersistent())
				throw new JDataRuntimeException(
						"Cannot manage Contacts for a Non Persistant Entity");

			buildTM();

			contacts.setEditable(true);
		}
	}
	
	/**
	 * Like buildSupplierTM, but first drops the contacts listed as deleted and adds a plant-list
	 * marker column.
	 */
	public void buildTM()
	{
		contactTypes = new ArrayList();
		listContacts = source.listContacts();
		listContacts = removeDeletedContacts(listContacts);
		String[] cols =
		{ "nam", "typ", "phone", "email", "fax", "plantlist" };
		String[] heads =
		{ "Name", "Type", "Phone", "EMail", "Fax", "" };
		this.model = Helper.buildTM(listContacts, cols, heads, source
				.getContactET());

		for (int i = 0; i < model.getRowCount(); i++)
		{
			String typ = (String)model.getValueAt(i, 1);
			if(typ != null && typ.length() > 0)
			{
				try
				{
					ContactType type = ContactType.findbyPK(typ);
					contactTypes.add(type);
					model.setValueAt(type.getDescription(), i, 1);
					// The contact object is stored as the row's shadow value only when its type
					// code is found.
					model.setShadowValueAt(listContacts.get(i),i,0);
				}
				catch(JDataNotFoundException jData)
				{
					model.setValueAt(typ, i, 1);
				}
			}
			// Column 5 must hold a non-null Integer: 0 shows blank, and any other value shows "P".
			Integer plantlist = (Integer)model.getValueAt(i, 5);
			if (plantlist.intValue() == 0)
			{
				model.setValueAt("", i, 5);
			}
			else
			{
				model.setValueAt("P", i, 5);
			}
		}
		contacts.setModel(model);
		java.util.HashMap hmap = new HashMap();
		// Passes Helper.fixTable the pair column 5 (the plant-list marker) and 10.
		hmap.put(new Integer(5), new Integer(10));
		Helper.fixTable(contacts.getTable(), hmap);

		contacts.getTable().getModel().addTableModelListener(this);
		this.firePropertyChange("changed", null, null);
	}

	public void clear()
	{
		// Keeps the model but empties its rows, so getListSize then returns 0.
		if (model != null)
			model.setRowCount(0);
		contacts.setEditable(false);
	}

	private void handleNewContact()
	{
        // This contact is created only to test its class; each handler then calls newContact again
        // for the object it edits.
        Contactee newContact = this.source.newContact();
        if (newContact instanceof CustomerContact)
        	handleNewCustomerContact();
        else if (newContact instanceof SupplierContact)
            handleNewSupplierContact();
        else
            handleNewOtherContact();
	}

	private void handleNewCustomerContact()
	{
		Contactee newContact = this.source.newContact();
		DialogCustomerContact dlg = new DialogCustomerContact((CustomerContact)newContact);
		dlg.removeTypes(contactTypes);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		CustomerContact cc = (CustomerContact)newContact;
		// Cancelling the dialog saves nothing.
		if (dlg.getReturnStatus() == DialogCustomerContact.RET_OK)
		{
            try
            {
                // Saving comes before handlePlantlistDetails, which keys the distribution detail
                // by this contact's nsuk.
                newContact.save();
                handlePlantlistDetails((CustomerContact)newContact);
                this.source.refreshContacts();
                this.buildTM();
                int row = 0;
                for(row = 0; row < contacts.getModel().getRowCount(); row++)
                {
                	Object c = ((DCSTableModel)contacts.getModel()).getShadowValueAt(row, 0);
                	if(c.equals(cc))
                		break;
                }
                contacts.setEditable(true);
            }
            catch (JDataUserException jdue)
            {
				// Customer save failures are rethrown wrapped, while the supplier and other paths
				// show an error message and go on.
				throw new WrappedException(jdue);
            }
		}
	}

	private void handleNewSupplierContact()
	{
        Contactee newContact = this.source.newContact();

        DialogSupplierContact dlg = new DialogSupplierContact((SupplierContact)newContact);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);

        if (dlg.getReturnStatus() == DialogSupplierContact.RET_OK)
        {
            try
            {
                newContact.save();
                this.source.refreshContacts();
                this.buildSupplierTM();
                contacts.setEditable(true);
            }
            catch (JDataUserException jdue)
            {
                Helper.errorMessage(this, jdue, "Error Creating New Contact");
            }
        }
	}

	private void handleNewOtherContact()
	{
        Contactee newContact = this.source.newContact();

        DialogContact dlg = new DialogContact(newContact);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);

        if (dlg.getReturnStatus() == DialogContact.RET_OK)
        {
            try
            {
                newContact.save();
                this.source.refreshContacts();
                // Other contact kinds are redisplayed with the supplier layout.
                this.buildSupplierTM();
                contacts.setEditable(true);
            }
            catch (JDataUserException jdue)
            {
                Helper.errorMessage(this, jdue, "Error Creating New Contact");
            }
        }
	}

	private void handleEditContact()
	{
		int row = contacts.getSelectedRow();
		// -1 means no row is selected, so the action does nothing.
		if (row == -1)
			return;
        // The row's shadow object decides which dialog and rebuild are used.
        Contactee editdetail = (Contactee)this.model.getShadowValueAt(row,0);
        if (editdetail instanceof CustomerContact)
        	handleEditCustomerContact((CustomerContact)editdetail, row);
        else if (editdetail instanceof SupplierContact)
        	handleEditSupplierContact((SupplierContact)editdetail, row);
        else 
        	handleEditOtherContact(editdetail, row);
	}

	private void handleEditCustomerContact(CustomerContact editdetail, int row)
	{
		DialogCustomerContact dlg = new DialogCustomerContact(editdetail);
		dlg.setLocationRelativeTo(this);
		dlg.removeTypes(contactTypes);
		dlg.setVisible(true);
		if (dlg.getReturnStatus() == DialogCustomerContact.RET_OK)
		{
            try
            {
                editdetail.save();
                handlePlantlistDetails(editdetail);
                this.source.refreshContacts();
                this.buildTM();
                contacts.setEditable(true);
            }
            catch (JDataUserException jdue)
            {
				throw new WrappedException(jdue);
            }
		}
	}

	/**
	 * Keeps one distribution detail row per contact in step with its plant-list flag. With flag 1
	 * and no row, a row is inserted. With flag 1 and a row, it is updated. With any other flag, an
	 * existing row is deleted, and if there is none nothing happens.
	 */
	private void handlePlantlistDetails(CustomerContact editdetail)
	{
		boolean anInsert = false;
		HashMap hmap = new HashMap();
		hmap = new HashMap();
		hmap.put("contact", new Integer(editdetail.getNsuk()));
		HireReportDistributionDetail HRDD = new HireReportDistributionDetail();
		try
		{
			HRDD = new HireReportDistributionDetail(hmap);
		}
		catch (DCException serr)
		{
			// An empty result only means no row exists yet; any other load error stops the method.
			if (serr.getErrorNumber() != DCSError.NO_ROWS_RETURNED_ERROR.errorNumber())
				throw new JDataRuntimeException("Rpt Distribution Detail SQL Loading Error", serr);
		}
		// An unset contact column after loading shows that nothing was read, so saving must
		// insert.
		if (HRDD.getColumn("contact") == null)
		{
			//inserting.
			anInsert = true;
		}
		hmap = new HashMap();
		if (editdetail.getPlantlist() == 1)
		{
			// Link the contact's distribution detail to the global plant list distribution
			HireReportDistribution HR = new HireReportDistribution();
			hmap.put("report", new Integer(1));
			hmap.put("depot", new Integer(1));
			hmap.put("cod", "GLOBAL");
			try
			{
				// Finds the distribution with report 1, depot 1 and cod GLOBAL whose nsuk the
				// detail will point to; a failure here stops before anything is saved.
				HR = new HireReportDistribution(hmap);
			}
			catch (DCException derr)
			{
				throw new JDataRuntimeException("Rpt Distribution Detail SQL error", derr);
			}
			// The nsuk is rebuilt as an Integer from its string form, whatever its column type.
			Integer nsuk = new Integer(HR.getColumn("nsuk").toString());
			HRDD.setColumn("distribution", nsuk);
			HRDD.setColumn("contact", new Integer(editdetail.getNsuk()));
			HRDD.setColumn("email", editdetail.getEmail());
			HRDD.setColumn("recipient_typ", new Integer(1));
			HRDD.setColumn("pdf", editdetail.getPdf());
			HRDD.setColumn("xsl", editdetail.getXsl());
			hmap = new HashMap();
			hmap.put("contact", new Integer(editdetail.getNsuk()));
			// The key is the contact's nsuk, the same one used for loading, so update targets the
			// row that was read.
			HRDD.setKey(hmap);
			try
			{
				if (anInsert)
					HRDD.insert();
				else
					HRDD.update();
			}
			catch (DCException derr)
			{
				throw new JDataRuntimeException("Rpt Distribution Detail SQL Saving Error", derr);
			}
		}
		else if (!anInsert)
		{
			//delete the existing distribution detail record
			HRDD.delete();
		}
	}

	private void handleEditSupplierContact(SupplierContact editdetail, int row)
	{
		// Unlike the customer path, no types are removed from the supplier dialog.
		DialogSupplierContact dlg = new DialogSupplierContact(editdetail);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if (dlg.getReturnStatus() == DialogSupplierContact.RET_OK)
		{
            try
            {
                editdetail.save();
                this.source.refreshContacts();
                this.buildSupplierTM();
                contacts.setEditable(true);
            }
            catch (JDataUserException jdue)
            {
                Helper.errorMessage(this, jdue, "Error Editing Contact");
            }
		}
	}

	private void handleEditOtherContact(Contactee editdetail, int row)
	{
		DialogContact dlg = new DialogContact(editdetail);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if (dlg.getReturnStatus() == DialogContact.RET_OK)
		{
            try
            {
                editdetail.save();
                this.source.refreshContacts();
                this.buildSupplierTM();
                contacts.setEditable(true);
			}
            catch (JDataUserException jdue)
            {
                Helper.errorMessage(this, jdue, "Error Editing Contact");
            }
		}
	}
	private void handleDeleteContact()
	{
		int row = contacts.getSelectedRow();
		if (row == -1)
			return;

		// Declining the confirmation leaves everything unchanged.
		if (!Helper.msgBoxOKCancel(this,
				"Are you sure you want to delete this Contact",
				"Confrim Delete"))
			return;

		Contactee detail = (Contactee) this.model.getShadowValueAt(row, 0);
		try
		{
			System.out.println("type: "+detail.getTyp());
			// A contact with a type gets it taken out of contactTypes and replaced by N before
			// saving; if its type is not found, it keeps that type.
			if(detail.getTyp() != null && detail.getTyp().length() > 0)
			{
				ContactType.findbyPK("N");
				try
				{
					ContactType type = ContactType.findbyPK(detail.getTyp());
					contactTypes.remove(type);
					detail.setTyp("N");
					this.model.setShadowValueAt(detail, row, 0);
				}
				catch(JDataNotFoundException jData)
				{

				}
			}
			// Nothing is removed from storage; the contact is saved with its new type. The list
			// entry and the model row are then removed at the same index, which keeps them
			// aligned.
			detail.save();
			this.listContacts.remove(row);
			this.model.removeDataRow(row);
		}
		catch (JDataUserException jdue)
		{
			// On a save failure both the list entry and the row stay in place.
			Helper.errorMessage(this, jdue, "Error Deleting Contact");
		}
	}

	public List removeDeletedContacts(List contactList)
	{
		// removeAll matches by equals and changes the list it is given, which is also the list
		// returned.
		List deletedList = CustomerContact.listDeletedContacts();
		contactList.removeAll(deletedList);
		return contactList;
	}

	public Contactee getSelectedContact()
	{
		int row = contacts.getSelectedRow();
		// Returns null when no row is selected.
		if (row == -1)
			return null;
        return (Contactee)this.model.getShadowValueAt(row, 0);
	}

	// Returns the number of contacts we have set to the current master
	public int getListSize()
	{
		// Zero before any owner has been set.
		if (this.model == null)
			return 0;
		return this.model.getRowCount();
	}

	// Defined in Interface TableModelListener
	public void tableChanged(TableModelEvent e)
	{
		// Passes on every change to the current model as a "changed" property change with null
		// values.
		this.firePropertyChange("changed", null, null);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private ie.galrirel.beans.PanelDetailsTable contacts;

	// End of variables declaration//GEN-END:variables

}
