/*
 * Reads an operator's email login from the operator metadata keyed by the operator code. At
 * construction it copies the login into the JVM-wide system properties, where later code reading
 * emailauthentication.username and emailauthentication.password will find it.
 */
package ie.torletec.systemproperties.propertyclasses;

import ie.galrirel.accounts.common.Operator;
import ie.torletec.metadatatable.OperatorMetadata;

import java.util.Properties;

public class OperatorSystemProperties {

    private Operator operator;
    private String emailUsername;
    private String emailPassword;
    private OperatorMetadata operatorMetadata;

    public OperatorSystemProperties(Operator operator) {
        this.operator = operator;
        setSystemProperties();
    }

    private void setSystemProperties() {
        assignOperatorMetadata();
        assignEmailProperties();
    }

    private void assignOperatorMetadata() {
        operatorMetadata = new OperatorMetadata(operator.getCod());
        emailUsername = operatorMetadata.getEmailUsername();
        emailPassword = operatorMetadata.getEmailPassword();
    }

    private void assignEmailProperties() {
        Properties systemProperties = System.getProperties();
        // System properties are a Hashtable, so a null username or password here throws a
        // NullPointerException.
        systemProperties.put("emailauthentication.username", emailUsername);
        systemProperties.put("emailauthentication.password", emailPassword);
    }
}
