/*
 * Dialog that shows a PanelContacts editor for one customer above an Ok button that disposes it.
 * Whenever the panel fires a property change while the dialog is visible and lists at least one
 * contact, the customer's search words are rebuilt.
 */
package ie.torletec.util.mail;

import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class DialogContactManager extends DCSDialog{
    
    private Customer customer;
    
    public DialogContactManager(Customer customer){
        // Components are built first so panelContacts exists for setContactable; customer is
        // stored before setContactable so the listener never finds it null, and since the dialog
        // is not yet visible no search-word rebuild happens during construction.
        initComponents();
        this.customer = customer;
        panelContacts.setContactable(customer);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents( ) {
        panelContacts = new PanelContacts();
        OkPanel = new JPanel();
        btnOk = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        panelContacts.setPreferredSize(new Dimension(400, 150));
        panelContacts.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                panelContactsPropertyChange(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Internal padding of 498 by 115 pixels is added to the panel's size within its grid cell.
        gridBagConstraints.ipadx = 498;
        gridBagConstraints.ipady = 115;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(panelContacts, gridBagConstraints);

        btnOk.setText("Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        OkPanel.add(btnOk);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        getContentPane().add(OkPanel, gridBagConstraints);

        pack();
    }

    private void panelContactsPropertyChange(PropertyChangeEvent evt) {
        // Changes fired while the dialog is hidden, or while the contact list is empty, leave the
        // search words untouched.
        if (this.isVisible() == true && panelContacts.getListSize() > 0) {
            customer.createSearchWords();
        }
    }

    private void btnOkActionPerformed(ActionEvent evt) {
        // Ok and the window close button end the same way, both disposing the dialog.
        this.dispose();
    }

    // Variables declaration - do not modify
    private JPanel OkPanel;
    private PanelContacts panelContacts;
    private JButton btnOk;
    // End of variables declaration
    // </editor-fold>
    
}
