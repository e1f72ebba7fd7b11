package ie.galrirel.util;

/**
 * String helpers for text typed into fields.
 */
public final class StrUtils
{
	private StrUtils()
	{
	}

	/**
	 * @return the text without leading and trailing blanks, or null when nothing is left (null,
	 *         empty or blank text), so callers can test for "no value" with one null check
	 */
	public static String trimString(String text)
	{
		if (text == null)
		{
			return null;
		}
		// trim() strips every character up to the space, control characters included.
		String trimmed = text.trim();
		return trimmed.length() == 0 ? null : trimmed;
	}
}
