package ie.galrirel.common;

import ie.galrirel.JData.Configuration;

/**
 * Named settings of the program, read from config.ini through Configuration (the current
 * connection's section, then [settings]).
 */
public class DCSProperties
{
	/** The setting, or null when it is not set. */
	public static String getStringProperty(String name)
	{
		String v = Configuration.get(name);
		// An empty setting counts as not set, so the default of the two-argument form applies to
		// it too.
		return v == null || v.length() == 0 ? null : v;
	}

	/** The setting, or the default when it is not set. */
	public static String getStringProperty(String name, String defaultValue)
	{
		String v = getStringProperty(name);
		return v == null ? defaultValue : v;
	}
}
