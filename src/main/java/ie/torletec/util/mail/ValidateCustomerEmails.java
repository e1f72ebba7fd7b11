/*
 * Sets each bean's valid-email flag from ValidateEmail and returns the same list, changed in
 * place.
 */
package ie.torletec.util.mail;

import java.util.List;

public class ValidateCustomerEmails {
    
    /**
     * iterate over email addresses and validate
     * @param customerEmails
     * @return 
     */
    public static List<CustomerEmailValidatorBean> validateCustomerEmails(List<CustomerEmailValidatorBean> customerEmails){
        
        for (CustomerEmailValidatorBean bean : customerEmails){
            bean.setValidEmail(ValidateEmail.isValidEmailAddress(bean.getEmailAddress()));
        }
        
        // Returns the argument itself, so callers already holding the list see the flags.
        return customerEmails;
        
    }
    
}
