/*
 * Checks Helper's shared formatters for two, four and six decimals, parsing and showing values
 * that carry more digits than their scale.
 */
package ie.galrirel.JData;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import javax.swing.JFormattedTextField;

import org.junit.Test;

public class HelperFormatTest
{
	/** Amounts typed with more decimals than the field's scale are kept rounded half up. */
	@Test
	public void bigDecimalFormattersRoundHalfUpToTheirScale() throws Exception
	{
		JFormattedTextField.AbstractFormatter f2 = Helper.getFormatBigDecimal2();
		// Rounding is half up, so 1.255 becomes 1.26. Grouping commas are accepted on input:
		// 1,234.565 becomes 1234.57.
		assertEquals(new BigDecimal("1.26"), f2.stringToValue("1.255"));
		assertEquals(new BigDecimal("1234.57"), f2.stringToValue("1,234.565"));
		assertEquals("1.26", f2.valueToString(new BigDecimal("1.255")));
		assertEquals(new BigDecimal("0.1235"), Helper.getFormatBigDecimal4().stringToValue("0.12345"));
		// At six decimals too, 2.0000005 rounds up to 2.000001.
		assertEquals(new BigDecimal("2.000001"), Helper.getFormatBigDecimal6().stringToValue("2.0000005"));
	}
}
