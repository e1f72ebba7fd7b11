package ie.torletec.util.mail;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Checks the form of an e-mail address: one plain address (no name part) that parses under
 * RFC 822 rules and has a domain with a dot in it.
 */
public class ValidateEmail {

    public static boolean isValidEmailAddress(String email) {
        if (email == null || email.trim().isEmpty()) {
            return false;
        }
        try {
            // Parsing is strict and runs on the trimmed text, so leading or trailing spaces alone
            // do not fail.
            InternetAddress address = new InternetAddress(email.trim(), true);
            address.validate();
            String addr = address.getAddress();
            int at = addr.indexOf('@');
            return address.getPersonal() == null && at > 0 && addr.indexOf('.', at) > at + 1 && !addr.endsWith(".");
        } catch (AddressException ex) {
            return false;
        }
    }
}
