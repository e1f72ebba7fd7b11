/*
 * Accepts a text component only when its text parses to a number of zero or more; components that
 * are not text components pass unchecked.
 */
package ie.galrirel.JData.inputverifier;

import java.math.BigDecimal;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

/**
 * Accepts a quantity: text that is a number, not negative. A formatted field's text is read
 * through its formatter.
 */
public class QtyInputVerifier extends InputVerifier
{
	public boolean verify(JComponent input)
	{
		if (!(input instanceof JTextComponent))
			return true;
		String text = ((JTextComponent) input).getText();
		try
		{
			Object value;
			// Without a formatter, the text is trimmed and its commas dropped, so " 1,250.50"
			// parses as 1250.50.
			if (input instanceof JFormattedTextField && ((JFormattedTextField) input).getFormatter() != null)
				value = ((JFormattedTextField) input).getFormatter().stringToValue(text);
			else
				value = new BigDecimal(text.trim().replace(",", ""));
			if (value == null)
				return false;
			// The value is re-read from its string form whatever type the formatter returns;
			// "-0.5" gives signum -1 and fails.
			return new BigDecimal(value.toString()).signum() >= 0;
		}
		catch (ParseException e)
		{
			return false;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}
