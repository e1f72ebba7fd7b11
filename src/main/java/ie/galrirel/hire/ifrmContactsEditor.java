/*
 * Shows a hire customer's e-mail contacts in an internal frame and lets the user add, edit and
 * delete them. Each contact has a name, an e-mail address, a type and four format flags. When a
 * customer is picked in the search bean, a property change reloads that customer as a HireCustomer
 * and fills the table from HireCustomer.getEmailContacts. New, Edit and Delete act on the customer
 * held in HContactCust and on the selected row's type, run their database work inside a ConnectDB
 * transaction, and then reload the table. Closing the frame hands the current contacts model back
 * to HireCustomer and notifies any observers registered on CStruct.
 */
package ie.galrirel.hire;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Observable;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;

public class ifrmContactsEditor extends javax.swing.JInternalFrame {
	
	private static AlloyLookAndFeel alloyLnF;

	private AlloyLookAndFeel LnF;
	
	private frmHireCustomerSearch csearch;
	
	/**
	 * Contacts for the current customer. It starts as an empty model from SetupRDtableModels, is
	 * replaced on every successful ContactSearch, and is passed back to HireCustomer.setEmailModel
	 * when the frame is closed.
	 */
	private DCSTableModel ContactsTableModel;
	
	private DCSComboBoxModel McboDepot;
	
	/**
	 * Customer whose contacts are listed. ContactSearch sets it to null at the start and leaves it
	 * null when the lookup finds nothing. New, Edit and Delete read its depot and account code.
	 */
	private HireCustomer HContactCust = null;
	
	private HireReportDistribution HireReportDist;
	
	private HireEmailReportHandler runPlistReport;
	
	/**
	 * Public so that callers can add observers to it. cmdCloseActionPerformed sets its changed
	 * flag and notifies the observers each time the frame is closed.
	 */
	public ContactStruct CStruct;
	
    // Variables declaration - do not modify
    private beanNameAddress beanCustomerNameAddress;
    private beanCustomerSearch beanCustomerSearch;
    private javax.swing.JButton butDelete;
    private javax.swing.JButton butEdit;
    private javax.swing.JButton butNew;
    private javax.swing.JButton cmdClose;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblAddress;
    private javax.swing.JLabel lblCustomer;
    private javax.swing.JLabel lblDepot;
    private javax.swing.JLabel lblName;
    private javax.swing.JPanel pnl_Body;
    private javax.swing.JPanel pnl_Commands;
    private javax.swing.JPanel pnl_Footer;
    private javax.swing.JPanel pnl_Header;
    private javax.swing.JTable tblContacts;
    // End of variables declaration//GEN-END:variables
    

	public ifrmContactsEditor() {
		initComponents();
		
		this.CStruct = new ContactStruct();
		
        // Both beans are created in initComponents, so this call has to come after it.
        beanCustomerNameAddress.attachTo(beanCustomerSearch);
        
        // ContactsTableModel starts as an empty seven-column model that is not attached to the
        // table. The table keeps the placeholder model from initComponents until a search returns
        // at least one contact.
        SetupRDtableModels();
	}

	/**
	 * The frame is made visible, added to the desktop pane and then centred against it. If the
	 * selection is vetoed, the veto is ignored and the frame stays shown but unselected.
	 */
	public void showMe(JDesktopPane dtp) {
        // Add it to the DesktopPane
        setVisible(true);
        
        dtp.add(this);
            
        // Centre on the screen
        DCSUtils.centreMe(dtp, this);

        /* Select this window */
        try 
        	{ setSelected(true); } 
        catch (PropertyVetoException e) {;}

	}
	
    /**
     * Sets up the table models for the Report Distribution part of dialog
     */
    private void SetupRDtableModels()
    {
        // The column order matches the placeholder model built in initComponents: name, e-mail,
        // type, then one Boolean flag each for pdf, csv, xsl and mdb.
        String[] columns2 = new String[]{ "Name", "E-Mail", "Type", "pdf", "csv", "xsl", "mdb" };
    	Class[]global = new Class[]{String.class, String.class, String.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class};

    	ContactsTableModel = new DCSTableModel(columns2, global);

    } /*___________________ END SetupRDtableModels() */
    
    
    	/**
    	 * Fixes columns 2 to 6 (the type and the four flags) at 60 pixels by giving each the same
    	 * minimum and maximum width, so name and e-mail share the remaining width. It assumes the
    	 * current model has at least seven columns. It must run after every setModel, because
    	 * JTable rebuilds its column model from a new model and any earlier widths are lost.
    	 */
    	private void columnAlign()
    	{
            TableColumn column = null;

            column = tblContacts.getColumnModel().getColumn(2);
            column.setMinWidth(60);
            column.setMaxWidth(60);
            
            column = tblContacts.getColumnModel().getColumn(3);
            column.setMinWidth(60);
            column.setMaxWidth(60);
            
            column = tblContacts.getColumnModel().getColumn(4);
            column.setMinWidth(60);
            column.setMaxWidth(60);
            
            column = tblContacts.getColumnModel().getColumn(5);
            column.setMinWidth(60);
            column.setMaxWidth(60);
            
            column = tblContacts.getColumnModel().getColumn(6);
            column.setMinWidth(60);
            column.setMaxWidth(60);
            
            column = null;
    	}

    // This method is called from within the constructor to initialize the form.
    private void initComponents()//GEN-BEGIN:initComponents
    {
        pnl_Body = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblContacts = new javax.swing.JTable();
        pnl_Commands = new javax.swing.JPanel();
        butNew = new javax.swing.JButton();
        butEdit = new javax.swing.JButton();
        butDelete = new javax.swing.JButton();
        pnl_Header = new javax.swing.JPanel();
        lblDepot = new javax.swing.JLabel();
        lblCustomer = new javax.swing.JLabel();
        lblName = new javax.swing.JLabel();
        lblAddress = new javax.swing.JLabel();
        beanCustomerSearch = new ie.galrirel.beans.beanCustomerSearch();
        beanCustomerNameAddress = new ie.galrirel.beans.beanNameAddress();
        pnl_Footer = new javax.swing.JPanel();
        cmdClose = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Contacts Editor");
        setMinimumSize(new java.awt.Dimension(660, 440));
        setPreferredSize(new java.awt.Dimension(720, 500));
        pnl_Body.setLayout(new java.awt.GridBagLayout());

        pnl_Body.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnl_Body.setMinimumSize(new java.awt.Dimension(600, 132));
        pnl_Body.setPreferredSize(new java.awt.Dimension(600, 132));
        // Placeholder model with no rows and no editable cells. It is shown until ContactSearch
        // installs a model that has contacts in it.
        tblContacts.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][]
            {

            },
            new String []
            {
                "Name", "E-Mail", "Type", "pdf", "csv", "xsl", "mdb"
            }
        )
        {
            Class[] types = new Class []
            {
                java.lang.String.class, java.lang.String.class, java.lang.Character.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class
            };
            boolean[] canEdit = new boolean []
            {
                false, false, false, false, false, false, false
            };

            // Both arrays are indexed by column, so an index outside 0 to 6 throws
            // ArrayIndexOutOfBoundsException.
            public Class getColumnClass(int columnIndex)
            {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit [columnIndex];
            }
        });
        tblContacts.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                tblContactsMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tblContacts);

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        pnl_Body.add(jScrollPane1, gridBagConstraints1);

        pnl_Commands.setLayout(new java.awt.GridBagLayout());

        // New, Edit and Delete are stacked in one column of the command panel at grid rows 0, 1
        // and 2.
        butNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        butNew.setText("New");
        // All three command buttons start disabled. ContactSearch enables them only after it has
        // found a customer, so none of them can act before HContactCust has been set.
        butNew.setEnabled(false);
        butNew.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        butNew.setMargin(new java.awt.Insets(2, 2, 2, 2));
        butNew.setMaximumSize(new java.awt.Dimension(70, 20));
        butNew.setMinimumSize(new java.awt.Dimension(70, 20));
        butNew.setPreferredSize(new java.awt.Dimension(70, 20));
        butNew.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                butNewActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.insets = new java.awt.Insets(0, 10, 0, 10);
        pnl_Commands.add(butNew, gridBagConstraints2);

        butEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        butEdit.setText("Edit");
        butEdit.setEnabled(false);
        butEdit.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        butEdit.setMargin(new java.awt.Insets(2, 2, 2, 2));
        butEdit.setMaximumSize(new java.awt.Dimension(70, 20));
        butEdit.setMinimumSize(new java.awt.Dimension(70, 20));
        butEdit.setPreferredSize(new java.awt.Dimension(70, 20));
        butEdit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                butEditActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.insets = new java.awt.Insets(0, 10, 0, 10);
        pnl_Commands.add(butEdit, gridBagConstraints3);

        butDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        butDelete.setText("Delete");
        butDelete.setEnabled(false);
        butDelete.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        butDelete.setMargin(new java.awt.Insets(2, 2, 2, 2));
        butDelete.setMaximumSize(new java.awt.Dimension(70, 20));
        butDelete.setMinimumSize(new java.awt.Dimension(70, 20));
        butDelete.setPreferredSize(new java.awt.Dimension(70, 20));
        butDelete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                butDeleteActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.insets = new java.awt.Insets(0, 10, 0, 10);
        pnl_Commands.add(butDelete, gridBagConstraints4);

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints5.insets = new java.awt.Insets(0, 2, 0, 2);
        pnl_Body.add(pnl_Commands, gridBagConstraints5);

        // The body panel takes all spare space through both weights, so resizing the frame
        // enlarges the contacts table. The header and footer have no weights and keep their
        // preferred heights.
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints6.ipadx = 10;
        gridBagConstraints6.ipady = 30;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.insets = new java.awt.Insets(10, 10, 0, 10);
        getContentPane().add(pnl_Body, gridBagConstraints6);

        pnl_Header.setLayout(new java.awt.GridBagLayout());

        pnl_Header.setMinimumSize(new java.awt.Dimension(345, 100));
        pnl_Header.setPreferredSize(new java.awt.Dimension(565, 100));
        lblDepot.setFont(new java.awt.Font("Default", java.awt.Font.PLAIN, 11));
        lblDepot.setText("Depot");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints7.insets = new java.awt.Insets(5, 4, 0, 0);
        pnl_Header.add(lblDepot, gridBagConstraints7);

        lblCustomer.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblCustomer.setText("Customer");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.insets = new java.awt.Insets(2, 4, 0, 0);
        pnl_Header.add(lblCustomer, gridBagConstraints8);

        lblName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblName.setText("Name");
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 4;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.insets = new java.awt.Insets(5, 10, 0, 0);
        pnl_Header.add(lblName, gridBagConstraints9);

        lblAddress.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblAddress.setText("Address");
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 4;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints10.insets = new java.awt.Insets(2, 10, 0, 0);
        pnl_Header.add(lblAddress, gridBagConstraints10);

        beanCustomerSearch.setMinimumSize(new java.awt.Dimension(180, 44));
        beanCustomerSearch.setPreferredSize(new java.awt.Dimension(180, 44));
        // The bean's addActionListener is declared to throw TooManyListenersException. If it is
        // thrown, the trace is printed and construction carries on.
        try
        {
            beanCustomerSearch.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    beanCustomerSearchActionPerformed(evt);
                }
            });
        }
        catch (java.util.TooManyListenersException e)
        {
            e.printStackTrace();
        }
        // This property listener, not the action listener above, is what loads the contacts when a
        // customer is chosen.
        beanCustomerSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                beanCustomerSearchPropertyChange(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.gridwidth = 3;
        gridBagConstraints11.gridheight = 2;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints11.insets = new java.awt.Insets(1, 5, 1, 1);
        pnl_Header.add(beanCustomerSearch, gridBagConstraints11);

        beanCustomerNameAddress.setFocusable(false);
        beanCustomerNameAddress.setMinimumSize(new java.awt.Dimension(260, 80));
        beanCustomerNameAddress.setPreferredSize(new java.awt.Dimension(260, 80));
        java.awt.GridBagConstraints gridBagConstraints121 = new java.awt.GridBagConstraints();
        gridBagConstraints121.gridx = 5;
        gridBagConstraints121.gridy = 0;
        gridBagConstraints121.gridwidth = 4;
        gridBagConstraints121.gridheight = 4;
        gridBagConstraints121.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints121.insets = new java.awt.Insets(1, 5, 1, 1);
        pnl_Header.add(beanCustomerNameAddress, gridBagConstraints121);

        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new java.awt.Insets(0, 10, 0, 10);
        getContentPane().add(pnl_Header, gridBagConstraints12);

        cmdClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        cmdClose.setText("Close");
        cmdClose.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, java.awt.Color.white, java.awt.Color.gray, null, null));
        cmdClose.setMaximumSize(new java.awt.Dimension(80, 20));
        cmdClose.setMinimumSize(new java.awt.Dimension(80, 20));
        cmdClose.setPreferredSize(new java.awt.Dimension(80, 20));
        cmdClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cmdCloseActionPerformed(evt);
            }
        });

        pnl_Footer.add(cmdClose);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        getContentPane().add(pnl_Footer, gridBagConstraints);

        // pack lays out the frame from its own preferred size of 720 by 500, set above.
        pack();
    }//GEN-END:initComponents

	private void beanCustomerSearchActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_beanCustomerSearchActionPerformed
	{//GEN-HEADEREND:event_beanCustomerSearchActionPerformed
	}//GEN-LAST:event_beanCustomerSearchActionPerformed

	private void beanCustomerSearchPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_beanCustomerSearchPropertyChange
	{//GEN-HEADEREND:event_beanCustomerSearchPropertyChange
		// Only the "Customer" property starts a load, and other property changes from the bean are
		// ignored. The customer's depot and account code are used to look it up again as a
		// HireCustomer.
		if(evt.getPropertyName().equals("Customer"))
		{
			Customer cust = beanCustomerSearch.getCustomer();
			ContactSearch(cust.getDepot(), cust.getCod());
		}
	}//GEN-LAST:event_beanCustomerSearchPropertyChange

	private void butDeleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butDeleteActionPerformed
	{//GEN-HEADEREND:event_butDeleteActionPerformed

		// Returns quietly when no row is selected (index -1) or when the index is past the last
		// row.
		if((tblContacts.getSelectedRow()<0) || (tblContacts.getSelectedRow()>=tblContacts.getRowCount()) )
		{
			return;
		}
	
		int answer =
			JOptionPane.showConfirmDialog
			( 	this, 
				"Are you sure you wish to delete this\nContact ?", "",JOptionPane.YES_NO_OPTION);
		// A No answer skips the delete, but the handler still falls through to the refresh at the
		// end.
		if (answer==JOptionPane.YES_OPTION)
		{
			HireContact	hContact = new HireContact();
			HashMap		map = new HashMap();
			
			// The contact is loaded by the customer's depot and account code plus the Type cell
			// (column 2) of the selected row. The Type value picks one contact within the
			// customer.
			map.put("depot", new Integer(HContactCust.getDepot()));
			map.put("cod", HContactCust.getCod());
			map.put("typ", tblContacts.getValueAt(tblContacts.getSelectedRow(), 2));
			
			try { hContact = new HireContact(map); }
				catch(DCException dce)
				{
					JOptionPane.showMessageDialog(this, "Error occured loading Hire Contact."+"\n"
							+dce.getOriginalDescription());
					return;
				}
			
		    // If a transaction is already open, this handler joins it instead of starting a new
		    // one. The commit below then also commits any work that was already pending in that
		    // transaction.
		    if(!ConnectDB.isInTransaction())
		    {
		   		try { ConnectDB.startTransaction(); }
		   			catch(DCException a)
		   			{
		   				JOptionPane.showMessageDialog(this, "Attempt to Start a Transaction Failed."+"\n"
		   						+a.getOriginalDescription());
		   				return;
		   			}
		    }
		    
		    /*  Delete from Report Distribution tables  */
			try {  HireReportDistribution.deleteContacts(hContact.getNsuk());  }
				catch(DCException dce)
				{
					// If the distribution rows cannot be deleted, the transaction is rolled back
					// and the handler returns before the contact itself is deleted. On this path
					// the table is not refreshed.
					try { ConnectDB.rollback(); 
						JOptionPane.showMessageDialog(this, "Attempt to Delete Report Distribution details Failed."+"\n"
								+dce.getOriginalDescription());
						return;
					}
					catch(DCException dcx)
					{
						JOptionPane.showMessageDialog(this, "Attempt to Delete Report Distribution details Failed.\nAttempt then to Rollback Transaction also Failed.\n"
								+dcx.getOriginalDescription());
						return;
					}
				}			
			
			// The distribution rows tied to the contact's nsuk are removed first and the contact
			// second, so both deletes are committed together below.
			hContact.delete();
			
			// If the commit fails, a rollback is tried and a message is shown for either outcome.
			// In both cases the handler goes on to refresh the table.
			try {  ConnectDB.commit();  }
				catch(DCException dce)
				{
					try { ConnectDB.rollback(); 
						JOptionPane.showMessageDialog(this, "Attempt to Commit Transaction Failed."+"\n"
								+dce.getOriginalDescription());
					}
					catch(DCException dcx)
					{
						JOptionPane.showMessageDialog(this, "Attempt to Commit Transaction Failed.\nAttempt then to Rollback Transaction also Failed.\n"
								+dcx.getOriginalDescription());
					}
				}			
			
		}
		
		// Reloads the contacts from the database so the table shows the result. If the last
		// contact was deleted, the reload leaves only New enabled.
		ContactSearch(HContactCust.getDepot(), HContactCust.getCod());
		
	}//GEN-LAST:event_butDeleteActionPerformed

	private void butEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butEditActionPerformed
	{//GEN-HEADEREND:event_butEditActionPerformed
		
		// Same selection guard as Delete: nothing happens without a valid selected row.
		if((tblContacts.getSelectedRow()<0) || (tblContacts.getSelectedRow()>=tblContacts.getRowCount()) )
		{
			return;
		}
		
		HireContact hContact = new HireContact();
		jdlgContact contact = null;
		HashMap map = new HashMap();
		
		// The depot goes in as its decimal string, so depot 3 becomes "3". The account code and
		// the selected row's Type go in beside it.
		map.put("depot", new Integer(HContactCust.getDepot()).toString());
		map.put("cod", HContactCust.getCod());
		map.put("typ", tblContacts.getValueAt(tblContacts.getSelectedRow(),2));
		
		try { hContact = new HireContact(map); }
			catch(DCException dce) 
			{
				JOptionPane.showMessageDialog(this, "Error occured loading Hire Contact."+"\n"
						+dce.getOriginalDescription());
				return;
			}
		
		// The dialog is built before any transaction is opened, so if it fails here the handler
		// returns without touching the transaction state. The dialog is given only the contact's
		// nsuk.
		try { contact =	new jdlgContact( new JFrame(), true, hContact.getNsuk());  }
			catch (DCException dce) 
			{
				JOptionPane.showMessageDialog(this, "Error occured in Contact Editor."+"\n"
						+dce.getOriginalDescription());
				return; 
		   	}
		
		/* Avoid calling the transaction twice if one has already started */
		if(!ConnectDB.isInTransaction())
		{
			try { ConnectDB.startTransaction(); }
				catch(DCException a)
				{
					JOptionPane.showMessageDialog(this, "Attempt to Start a Transaction Failed."+"\n"
							+a.getOriginalDescription());
					return;
				}
		}

		contact.setLocationRelativeTo(this);
		// getReturnStatus is read straight after setVisible, so this code depends on setVisible
		// not returning until the dialog has been closed.
		contact.setVisible(true);
		
		// On cancel, all work done inside the dialog is rolled back.
		if(contact.getReturnStatus()== jdlgContact.RET_CANCEL)
		{
			try { ConnectDB.rollback(); }
			catch(DCException dcx)
			{
				JOptionPane.showMessageDialog(this, "Attempt to Rollback Transaction Failed."+"\n"
						+dcx.getOriginalDescription());
			}
		}
		else
		{
			try { ConnectDB.commit(); }
			catch(DCException dce)
			{
				try { ConnectDB.rollback(); 
					JOptionPane.showMessageDialog(this, "Attempt to Commit Transaction Failed."+"\n"
							+dce.getOriginalDescription());
				}
				catch(DCException dcx)
				{
					JOptionPane.showMessageDialog(this, "Attempt to Commit Transaction Failed.\nAttempt then to Rollback Transaction also Failed.\n"
							+dce.getOriginalDescription());
				}
			}			
		}
		
		// Refreshes with the depot and account code held by the loaded contact rather than those
		// of HContactCust.
		ContactSearch(hContact.getDepot(), hContact.getCod());

	}//GEN-LAST:event_butEditActionPerformed

	private void butNewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butNewActionPerformed
	{//GEN-HEADEREND:event_butNewActionPerformed
		HireContact hContact = new HireContact();
		jdlgContact contact = null;
		// A placeholder contact with nsuk 0 is stored for the current customer so the dialog has a
		// record to open. The dialog is then given whatever nsuk hContact holds after insert.
		hContact.setNsuk(0);
		hContact.setDepot(HContactCust.getDepot());
		hContact.setCod(HContactCust.getCod());
		
		// If the insert fails, nothing has been stored, and the handler returns before any dialog
		// is built or any transaction is started.
		try {  hContact.insert();  }
			catch(DCException dce) 
			{
				JOptionPane.showMessageDialog(this, "Error occured creating new Hire Contact."+"\n"
						+dce.getOriginalDescription());
				return;
			}
		
		try { contact =	new jdlgContact( new JFrame(), true, hContact.getNsuk());  }
			catch (DCException dce) 
			{
				JOptionPane.showMessageDialog(this, "Error occured in Contact Editor."+"\n"
						+dce.getOriginalDescription());
				// If the dialog cannot be built, the placeholder just inserted is reloaded by its
				// nsuk and deleted, so no empty contact is left behind. If that delete fails it is
				// reported, and the handler returns either way.
				HashMap map = new HashMap();
				
				map.put("nsuk", new Integer(hContact.getNsuk()));
				
				try { hContact = new HireContact(map); 
					  hContact.delete();
					}
					catch(DCException exc) 
					{
						JOptionPane.showMessageDialog(this, "Error occured cancelling new Hire Contact."+"\n"
								+exc.getOriginalDescription());
					}
				map = null;
				return; 
		   	}
		
		if(!ConnectDB.isInTransaction())
		{
			try { ConnectDB.startTransaction(); }
				catch(DCException a)
				{
					JOptionPane.showMessageDialog(this, "Attempt to Start a Transaction Failed."+"\n"
							+a.getOriginalDescription());
					return;
				}
		}

		contact.setLocationRelativeTo(this);
		contact.setVisible(true);
		
		// On cancel, the placeholder is removed by an explicit delete rather than a rollback,
		// because the insert was not part of this transaction. The transaction opened above is
		// rolled back first, discarding the dialog's work.
		if(contact.getReturnStatus()== jdlgContact.RET_CANCEL)
		{
			try { ConnectDB.rollback(); }
			catch(DCException dcx)
			{
				JOptionPane.showMessageDialog(this, "Attempt to Rollback Transaction Failed."+"\n"
						+dcx.getOriginalDescription());
			}
			
			HashMap map = new HashMap();
			
			// The placeholder is reloaded by nsuk before it is deleted. hContact is replaced by
			// this reloaded copy, and its depot and account code feed the refresh at the end.
			map.put("nsuk", new Integer(hContact.getNsuk()));
			
			try { hContact = new HireContact(map); 
				  hContact.delete();
				}
				catch(DCException dce) 
				{
					JOptionPane.showMessageDialog(this, "Error occured cancelling new Hire Contact."+"\n"
							+dce.getOriginalDescription());
				}
			map = null;
		}
		else
		{
			try { ConnectDB.commit(); }
			catch(DCException dce)
			{
				try { ConnectDB.rollback(); 
					JOptionPane.showMessageDialog(this, "Attempt to Commit Transaction Failed."+"\n"
							+dce.getOriginalDescription());
				}
				catch(DCException dcx)
				{
					JOptionPane.showMessageDialog(this, "Attempt to Commit Transaction Failed.\nAttempt to Rollback Transaction Failed.\n"
							+dce.getOriginalDescription());
				}
			}			
		}

		// The refresh runs after both cancel and save, so a removed placeholder drops out of the
		// list and a saved contact appears in it.
		ContactSearch(hContact.getDepot(), hContact.getCod());	

	}//GEN-LAST:event_butNewActionPerformed

	/* Get Email Contacts details for given customer */
	public void ContactSearch(int as_depot, String as_AccountCode)
	{
	    // The customer is looked up with the depot as a decimal string and the account code
	    // trimmed. For example, depot 3 and code " AB12 " give the keys "3" and "AB12". The
	    // untrimmed code is what getEmailContacts receives further down.
	    HashMap hmap = new HashMap();

	    hmap.put("depot", new Integer(as_depot).toString());
	    hmap.put("cod", as_AccountCode.trim());
	    
	    // Cleared first so that a failed lookup leaves no earlier customer in place.
	    // JDataNotFoundException is swallowed here, and the null check below is what reports the
	    // failure.
	    HContactCust = null;
	    
	    try {
	    		HContactCust = HireCustomer.findbyPK(hmap);
	    	}
	    catch(JDataNotFoundException e)
	    {
	    	;
	    }
	    	
	    // Empties the old model whether or not the lookup succeeded. If the table is showing this
	    // model, its rows disappear as well.
	    if(ContactsTableModel != null)
	    {
	    	ContactsTableModel.setRowCount(0);
	    }
	    
	    // When the customer is not found, a message is shown and the button states are left as
	    // they were.
	    if (HContactCust == null)
	    { JOptionPane.showMessageDialog(this, "Customer does not exist"); return;  }
	    
	    HireCustomer	hcust = HContactCust;

	    // The model returned by HireCustomer replaces ContactsTableModel even when it has no rows,
	    // so cmdClose later hands back this latest model.
	    ContactsTableModel = hcust.getEmailContacts(as_depot, as_AccountCode);

	    // Only a model with rows is installed on the table; with no contacts the table keeps its
	    // current model. Row 0 is selected so Edit and Delete have a row to act on, and
	    // columnAlign is run again because setModel rebuilt the columns.
	    if(ContactsTableModel.getRowCount() > 0)
	    {
	            tblContacts.setModel(ContactsTableModel);
                tblContacts.setRowSelectionInterval(0, 0);
                columnAlign();
                
            	butNew.setEnabled(true);
            	butEdit.setEnabled(true);
            	butDelete.setEnabled(true);
	    }
	    else
	    {
        	// With no contacts only New stays enabled, because Edit and Delete both need a
        	// selected row.
        	butNew.setEnabled(true);
        	butEdit.setEnabled(false);
        	butDelete.setEnabled(false);
	    }
	}

	private void tblContactsMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tblContactsMouseClicked
	{//GEN-HEADEREND:event_tblContactsMouseClicked
		
	}//GEN-LAST:event_tblContactsMouseClicked

	private void cmdCloseActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdCloseActionPerformed
	{//GEN-HEADEREND:event_cmdCloseActionPerformed
		
		// The model is handed back only when a customer is loaded. Without a customer this step is
		// skipped, but the observers below are still notified.
		if(HContactCust != null)
		{
			HireCustomer.setEmailModel(ContactsTableModel, HContactCust.getDepot(), HContactCust.getCod());
		}
		
		// notifyObservers does nothing unless the changed flag is set, so setChanged has to be
		// called first. Observers are notified on every close, whether or not any contact changed.
		CStruct.setChanged();
		CStruct.notifyObservers();
		
		CloseIFrame();

	}//GEN-LAST:event_cmdCloseActionPerformed

	/**
	 * If the close is vetoed, the veto is ignored and the frame stays open.
	 */
	private void CloseIFrame()
	{
		try
		{
			setClosed(true);
		}
		catch(java.beans.PropertyVetoException pve)
		{}
	}
	
	/**
	 * 
	 * For use in Observer mode to notify of changes in the number of contacts.
	 *
	 */
	
	public class ContactStruct extends Observable
	{
		/**
		 * ContactStruct is an inner class, not a static one, so each instance needs an enclosing
		 * ifrmContactsEditor; the constructor builds one per frame.
		 */
		public ContactStruct()
		{
		}

		/**
		 * Observable.setChanged is protected, and this class is in another package. Overriding it
		 * as public lets the enclosing frame set the changed flag before it calls notifyObservers.
		 */
		public void setChanged()
		{
			super.setChanged();
		}
	}
	
	private void nointelly()
	{
		ContactStruct CStruct = new ContactStruct();
	}
	
}
