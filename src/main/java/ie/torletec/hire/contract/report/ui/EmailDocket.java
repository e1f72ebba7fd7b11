/*
 * Opens a mail form addressed to a customer's plant email. Callers add attachments before calling
 * email, which shows the form and then disposes it.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.ifrmMailForm;
import ie.torletec.hire.Hmhead;

public class EmailDocket
{
    private Hmhead hmhead;
    private String emailToAddress;
    private ifrmMailForm newMail;
    private Customer customer;

    public EmailDocket(Hmhead hmhead)
    {
        this.hmhead = hmhead;
        // This must run before init, because setupEmailForm reads the customer's plant email.
        getCustomerFromHmhead();
        init();
    }
    
    public EmailDocket(Customer cust)
    {
        this.customer = cust;
        init();
    }
    
    private void init()
    {
        setupEmailForm();
    }
    
    private void getCustomerFromHmhead()
    {
        try
        {
            customer = Customer.findbyLocationCust(hmhead.getDepot(), hmhead.getCust());
        }
        catch (JDataNotFoundException ex)
        {
            // An unknown customer is replaced by a new, empty Customer, so the form still opens,
            // addressed with whatever plant email that object holds.
            customer = new Customer();
        }
    }
    
    private void setupEmailForm()
    {
        newMail = new ifrmMailForm(Helper.getMasterFrame(), true);
        newMail.setInternal(false);
        newMail.setTo(customer.getPlantEmail());
    }
    
    public void addAttachment(String filename)
    {
        newMail.addAttachment(filename);
    }
    
    public void email()
    {
        newMail.setVisible(true);
        newMail.dispose();
    }
    
}
