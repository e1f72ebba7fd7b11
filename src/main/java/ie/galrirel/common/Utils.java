package ie.galrirel.common;

import javax.swing.text.JTextComponent;

/**
 * Small helpers for screen values.
 */
public class Utils
{
	/** The field's text trimmed, or null when it is blank. */
	public static String getStringOrNull(JTextComponent field)
	{
		String s = field.getText();
		// Text of only spaces counts as blank, so it gives null rather than an empty string.
		if (s == null || s.trim().length() == 0)
			return null;
		return s.trim();
	}

	/**
	 * A comma separated list tidied for display: each item trimmed, empty items dropped, joined
	 * with ", " (e.g. "a,,b ,c" gives "a, b, c"); null stays null.
	 */
	public static String formatCommaSeparated(String list)
	{
		if (list == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (String item : list.split(","))
		{
			String t = item.trim();
			if (t.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(t);
		}
		// Input of only commas and spaces gives an empty string, not null.
		return sb.toString();
	}
}
