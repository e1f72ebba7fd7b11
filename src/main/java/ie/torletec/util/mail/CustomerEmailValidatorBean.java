package ie.torletec.util.mail;

/**
 * An e-mail address to check, and whether it was found valid.
 */
public class CustomerEmailValidatorBean {

    private String emailAddress;
    /**
     * Starts false, so an address that was never checked reads as invalid.
     */
    private boolean validEmail;

    public CustomerEmailValidatorBean(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public boolean isValidEmail() {
        return validEmail;
    }

    public void setValidEmail(boolean validEmail) {
        this.validEmail = validEmail;
    }
}
