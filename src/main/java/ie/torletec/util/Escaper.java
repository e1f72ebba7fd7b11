package ie.torletec.util;

import ie.galrirel.JData.HelperText;

/**
 * Makes text safe to put inside a quoted SQL literal.
 */
public final class Escaper
{
	private Escaper()
	{
	}

	/** The value's text with each single quote doubled; null stays null. */
	public static String escaped(Object value)
	{
		// Any other object is escaped through its toString text.
		return value == null ? null : HelperText.dbSafe(value.toString());
	}
}
