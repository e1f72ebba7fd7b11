/*
 * Loads an operator's email credentials into JVM system properties through
 * OperatorSystemProperties.
 */
package ie.torletec.systemproperties;

import ie.galrirel.accounts.common.Operator;
import ie.torletec.systemproperties.propertyclasses.OperatorSystemProperties;

public class JPointSystemProperties {

    public void setOperatorSystemProperties(Operator operator) {
        new OperatorSystemProperties(operator);
    }
}
