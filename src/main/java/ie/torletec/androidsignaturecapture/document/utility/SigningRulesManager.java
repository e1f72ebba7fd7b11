/*
 * Reads signing rule flags from integer configuration options through the inherited
 * getIntegerOption.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import ie.torletec.configuration.AbstractConfigurationManager;

public class SigningRulesManager extends AbstractConfigurationManager {

    public static boolean isCourierOtherOptionDisabled() {
        Integer option = getIntegerOption("isCourierOtherOptionDisabled");

        // Only the value 1 enables the rule; 0, 2 or any other value returns false.
        if (option.intValue() == 1) {
            return true;
        }

        return false;
    }

    public static boolean isStrictSigningEnabled() {
        Integer option = getIntegerOption("isStrictSigningEnabled");

        if (option.intValue() == 1) {
            return true;
        }

        return false;
    }
}
