package ie.galrirel.JData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class HelperTextTest
{
	/** Codes such as O'NEILL go into quoted SQL literals: each quote must be doubled. */
	@Test
	public void dbSafeDoublesQuotes()
	{
		assertEquals("O''NEILL", HelperText.dbSafe("O'NEILL"));
		// Every quote is doubled, so two quotes become four.
		assertEquals("''''", HelperText.dbSafe("''"));
		assertEquals("ABC", HelperText.dbSafe("ABC"));
	}

	/** The licence code depends on every character of the key. */
	@Test
	public void calcCodeIsStableAndKeySensitive()
	{
		String code = HelperText.calcCode("Company One01/01/2010");
		assertEquals(code, HelperText.calcCode("Company One01/01/2010"));
		assertEquals(16, code.length());
		// Only the day differs, so a one-character change in the key must change the code.
		assertFalse(code.equals(HelperText.calcCode("Company One02/01/2010")));
	}
}
