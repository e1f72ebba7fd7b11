/*
 * Extends ifrmMailForm with a combo box of a customer's contact email addresses and a way to edit
 * those contacts. setCustomer fills the combo from the customer's contacts, and handleContacts
 * opens DialogContactManager for the same customer and then rebuilds the combo. setCustomer must
 * therefore have been given a customer first.
 */
package ie.torletec.util.mail;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.ifrmMailForm;

import java.awt.Frame;
import java.util.List;

public class IfrmMailFormAdvanced extends ifrmMailForm {
    
    private Customer thisCustomer;
    private DCSComboBoxModel thisCustContactCBM = null;

    public IfrmMailFormAdvanced(Frame parent, boolean modal) {
        super(parent, modal);
        setCboToVisible(true);
        setBtnNewContactVisible(true);
    }

    
    public IfrmMailFormAdvanced(String to) {
        super(to);
    }

    protected void handleContacts() {
        DialogContactManager dialogContactManager = new DialogContactManager(thisCustomer);
        dialogContactManager.showMe(false);
        
        setCustomer(thisCustomer);
    }
    
    
    public void setCustomer(Customer thisCustomer){
        this.thisCustomer = thisCustomer;
        buildContactEmailAddressModel();
        
    }
    
    private DCSComboBoxModel buildContactEmailAddressModel(){
        
        DCSComboBoxModel model = new DCSComboBoxModel();
        List<CustomerContact> contacts = thisCustomer.getContacts();
        for (CustomerContact contact : contacts){
            // Contacts with a null or empty email are skipped; e.g. three contacts, one with an
            // address, one with an empty string and one with null, give a model of size 1.
            if (contact.getEmail() != null && !contact.getEmail().isEmpty()){
                model.addElement(contact.getEmail());
            }
        }
        if (model.getSize() > 0){
            setCboToModel(model);
        } else {
            // With no usable addresses the combo is hidden instead of showing an empty list.
            setCboToVisible(false);
        }
        
        return model;
    }
   
}
