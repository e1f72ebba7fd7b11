package ie.galrirel.barcode;

/**
 * Tidies barcodes as scanners deliver them: scanners add control characters (prefix, suffix,
 * carriage return) and some add spaces between digit groups.
 */
public class BarcodeCleaner
{
	private BarcodeCleaner()
	{
	}

	/**
	 * The barcode without white space and control characters; null stays null.
	 */
	public static String cleanBarcode(String barcode)
	{
		if (barcode == null)
			return null;
		StringBuilder b = new StringBuilder(barcode.length());
		for (int i = 0; i < barcode.length(); i++)
		{
			char c = barcode.charAt(i);
			// All white space goes, including spaces inside the code: " 12 34\r" becomes "1234".
			if (!Character.isWhitespace(c) && !Character.isISOControl(c))
				b.append(c);
		}
		return b.toString();
	}

	/**
	 * Whether the text looks like a scanned barcode: once cleaned, digits only (EAN/UPC).
	 */
	public static boolean isBarcode(String text)
	{
		String s = cleanBarcode(text);
		// Text that is empty after cleaning, such as a bare carriage return, is not a barcode.
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++)
		{
			// isDigit also accepts non-ASCII Unicode digits.
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}
}
