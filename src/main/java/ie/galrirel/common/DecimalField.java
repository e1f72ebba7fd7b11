package ie.galrirel.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field for a decimal number: only an optional leading minus, digits and one decimal point
 * with at most the given number of decimals can be typed.
 */
public class DecimalField extends JTextField
{
	private final int decimals;

	public DecimalField(double value, int columns, int decimals)
	{
		super(columns);
		this.decimals = decimals;
		setDocument(new DecimalDocument());
		setHorizontalAlignment(SwingConstants.RIGHT);
		// The value is rounded half-up to the given decimals, so 2.345 with 2 decimals shows
		// "2.35". toPlainString avoids exponent forms such as "1E+3". This must follow setDocument
		// so the text passes through the filter.
		setText(BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString());
	}

	private boolean isValidNumber(String text)
	{
		// Partial entries are accepted so typing can start with a minus or a point.
		if (text.length() == 0 || text.equals("-") || text.equals(".") || text.equals("-."))
			return true;
		// With 2 decimals "12.3" matches and "12.345" does not; with 0 decimals no point is
		// allowed.
		String regex = decimals > 0 ? "-?\\d*(\\.\\d{0," + decimals + "})?" : "-?\\d*";
		return text.matches(regex);
	}

	private class DecimalDocument extends PlainDocument
	{
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
		{
			if (str == null)
				return;
			String current = getText(0, getLength());
			// The whole resulting text is checked, so pasted strings are filtered like typed ones.
			String result = current.substring(0, offset) + str + current.substring(offset);
			if (isValidNumber(result))
				super.insertString(offset, str, attr);
			else
				java.awt.Toolkit.getDefaultToolkit().beep();
		}
	}
}
