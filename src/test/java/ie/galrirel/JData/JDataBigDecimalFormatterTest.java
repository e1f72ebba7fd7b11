/*
 * The constructor argument sets the number of decimals. Parsing trims spaces, accepts grouping
 * commas and rounds half up. Text with letters, or input that is only spaces, throws
 * ParseException.
 */
package ie.galrirel.JData;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.text.ParseException;

import org.junit.Test;

public class JDataBigDecimalFormatterTest
{
	@Test
	public void parsesAndRoundsToScale() throws ParseException
	{
		JDataBigDecimalFormatter f = new JDataBigDecimalFormatter(2);
		// Parsing pads to the scale, giving 1234.50. BigDecimal.equals compares scale, so 1234.5
		// would not match.
		assertEquals(new BigDecimal("1234.50"), f.stringToValue(" 1,234.5 "));
		assertEquals(new BigDecimal("1.26"), f.stringToValue("1.255"));
		// Half up goes away from zero for negatives too: -0.125 gives -0.13.
		assertEquals(new BigDecimal("-0.13"), f.stringToValue("-0.125"));
		assertEquals("1,234.50", f.valueToString(new BigDecimal("1234.5")));
		// Display rounds too: 0.25 at one decimal shows as 0.3.
		assertEquals("0.3", new JDataBigDecimalFormatter(1).valueToString(new BigDecimal("0.25")));
	}

	@Test(expected = ParseException.class)
	public void rejectsText() throws ParseException
	{
		new JDataBigDecimalFormatter(2).stringToValue("12a");
	}

	@Test(expected = ParseException.class)
	public void rejectsBlank() throws ParseException
	{
		new JDataBigDecimalFormatter(2).stringToValue("  ");
	}
}
