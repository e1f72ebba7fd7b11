/*
 * Looks up named settings in one Configuration fetched when the class loads; integer reads give 0
 * for a missing or non-numeric value, and string reads give an empty string for a missing one.
 */
package ie.torletec.configuration;

import ie.galrirel.JData.Configuration;

public abstract class AbstractConfigurationManager {

	protected static Configuration configuration = Configuration.retrieve();

	protected static Integer getIntegerOption(String config) {
		Integer option;

		String value = configuration.getValue(config);
		try {
			option = Integer.parseInt(value);
			
		} catch (NumberFormatException ex) {
			option = 0;
		}
		return option;
	}
	
	protected static String getStringOption(String config) {
		String value = configuration.getValue(config);
		if (value==null){
			value="";
		}
		return value;
		
	}

	
}
