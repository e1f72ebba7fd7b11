/*
 * Lists a customer's contacts, leaving out any contact in CustomerContact.listDeletedContacts and
 * sorting with a CustomerContact as the Comparator. init must run to set the OmniCombo class,
 * columns and renderer. It loads only if a customer is already set, and setCustomer reloads using
 * the includeAll flag that init stored. To show a contact that is not in the list,
 * handleIfElementNotInCombo rebuilds the list with that contact added and then selects it.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo listing the non-deleted contacts of a customer.
 */
public class CustomerContactCombo extends OmniCombo 
{
    private Customer customer = null;
    
            protected void finalize() throws Throwable
            { 
                    super.finalize();
                    customer = null;
            }
     
    public CustomerContactCombo()
    {
        super();
    }    
    
    public CustomerContactCombo(Customer customer)
    {
        super();
        this.customer = customer;
    }
    
    public void setCustomerContact(CustomerContact contact)
    {
        setSelectedItem( (Object)contact );
    }
    
    public void setCustomer( Customer customer )
	{
            this.customer = customer;
            // Reloads using the includeAll value that init last stored.
            load( includeAll );
	}
    
    public void init(boolean includeBlank)
    {
        this.includeAll = includeBlank;
        nullText = " ";
        setClas(CustomerContact.class);
        setCols( new String[] { "nam" } );           
        this.setRenderer( new Renderer() );
        //if they call init before setting the customer, don't load
        if( customer != null)
            load( includeBlank );
    }

    
	
      private void load( boolean includeBlank)
	{
            load(includeBlank, null);
	}     
	
	private void load( boolean includeBlank, CustomerContact contactToAdd )
	{
		// Copies childContacts, so removing and sorting do not change the customer's own list.
		List list = new ArrayList( customer.childContacts() );
                
                List deletedList = CustomerContact.listDeletedContacts();
                // removeAll matches contacts by equals.
                list.removeAll( deletedList );
		
		if( contactToAdd != null )
			list.add( contactToAdd );
		
		Collections.sort( list, new CustomerContact() );
		// The blank entry is a null at index 0, added after sorting so the comparator never sees
		// it.
		if( includeBlank )
			list.add(0, null);
		//manually set the model of the combo		
		setModel(new DefaultComboBoxModel(list.toArray()));

	}  
        
        
        public void handleIfElementNotInCombo(Object object)
	{
		CustomerContact customerCustomerContact = (CustomerContact)object;	
		// Passes true, so this rebuild always adds a blank row, even if init was given false.
		load(true, customerCustomerContact);
		//now set the selected item
		setSelectedItem(customerCustomerContact);
	}         
	
}
