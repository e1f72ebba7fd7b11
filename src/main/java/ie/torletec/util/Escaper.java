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

	/** The text with each single quote doubled; null stays null. */
	public static String escaped(String text)
	{
		return HelperText.dbSafe(text);
	}
}
