package ie.galrirel.common;

/**
 * Values made ready for binding to a statement's parameters.
 */
public class StatementHelper
{
	/** The value as text cut to at most length characters (to fit a char column); null stays null. */
	public static String getString(Object value, int length)
	{
		if (value == null)
			return null;
		String s = value.toString();
		// E.g. "ABCDEF" with length 4 gives "ABCD".
		return s.length() > length ? s.substring(0, length) : s;
	}

	/**
	 * The value as an Integer (numbers, numeric text, and booleans as 1 / 0); null and blank text
	 * give null.
	 */
	public static Integer getInteger(Object value)
	{
		if (value == null)
			return null;
		if (value instanceof Boolean)
			return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		if (value instanceof Integer)
			return (Integer) value;
		if (value instanceof Number)
			return Integer.valueOf(((Number) value).intValue());
		String s = value.toString().trim();
		// "12.7" gives 12. Text that is not a number throws NumberFormatException.
		return s.length() == 0 ? null : Integer.valueOf(new java.math.BigDecimal(s).intValue());
	}
}
