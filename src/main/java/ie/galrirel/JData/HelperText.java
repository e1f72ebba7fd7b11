package ie.galrirel.JData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text utilities: quoting values for SQL literals and the licence check code.
 */
public class HelperText
{
	private HelperText()
	{
	}

	/**
	 * Makes a value safe to place between single quotes in a SQL literal by doubling every single
	 * quote, e.g. O'Brien becomes O''Brien. A null value stays null.
	 */
	public static String dbSafe(String value)
	{
		// A null value stays null, so callers keep SQL NULL apart from an empty string.
		if (value == null)
			return null;
		// Each quote is doubled, so a value made only of quotes doubles in length.
		return value.replace("'", "''");
	}

	/**
	 * The check code of a key string: the first 8 bytes of the SHA-256 digest of the key (UTF-8),
	 * as 16 upper case hexadecimal characters. The same key always gives the same code, and any
	 * change to the key gives a different one.
	 */
	public static String calcCode(String key)
	{
		if (key == null)
			throw new IllegalArgumentException("No key to calculate a code for");
		try
		{
			// Every Java platform must supply SHA-256, so the catch below exists only for the
			// checked exception.
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest(key.getBytes(StandardCharsets.UTF_8));
			StringBuilder code = new StringBuilder(16);
			for (int i = 0; i < 8; i++)
			{
				// The mask turns the signed byte into 0..255, so each byte prints as exactly two
				// digits and 8 bytes give 16 characters.
				code.append(String.format("%02X", digest[i] & 0xff));
			}
			return code.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new JDataRuntimeException("Cannot calculate code", e);
		}
	}
}
