package ie.galrirel.JData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.text.DefaultFormatter;

/**
 * Formatter of a JFormattedTextField whose value is a BigDecimal with a fixed number of decimal
 * places. Text is shown with thousands separators and the scale's decimals (1234.5 at scale 2
 * shows 1,234.50); typed text may have separators and any number of decimals, and is rounded
 * half up to the scale (1.255 at scale 2 gives 1.26). Blank or non-numeric text is invalid.
 */
public class JDataBigDecimalFormatter extends DefaultFormatter
{
	private static final long serialVersionUID = 1L;
	private final int scale;
	private final DecimalFormat format;

	/**
	 * @param scale the number of decimal places of the value
	 */
	public JDataBigDecimalFormatter(int scale)
	{
		this.scale = scale;
		// Scale 0 gives "#,##0", which shows no decimal point; scale 3 gives "#,##0.000".
		StringBuilder pattern = new StringBuilder("#,##0");
		if (scale > 0)
		{
			pattern.append('.');
			for (int i = 0; i < scale; i++)
				pattern.append('0');
		}
		// UK symbols fix the grouping separator to ',' and the decimal point to '.', matching the
		// commas stringToValue strips, whatever the default locale.
		format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.UK));
		format.setRoundingMode(RoundingMode.HALF_UP);
		setValueClass(BigDecimal.class);
		// Insert mode, so typing does not replace the characters after the caret.
		setOverwriteMode(false);
	}

	public Object stringToValue(String text) throws ParseException
	{
		// Every comma is removed wherever it stands, so "1,2,3" reads as 123.
		String s = text == null ? "" : text.trim().replace(",", "");
		if (s.length() == 0)
			throw new ParseException("No number entered", 0);
		try
		{
			// Rounds to the field's scale, e.g. "1,234.567" at scale 2 gives 1234.57. An exponent
			// such as "1E3" is accepted too.
			return new BigDecimal(s).setScale(scale, RoundingMode.HALF_UP);
		}
		catch (NumberFormatException e)
		{
			throw new ParseException("Not a number: " + text, 0);
		}
	}

	public String valueToString(Object value) throws ParseException
	{
		if (value == null)
			return "";
		BigDecimal bd;
		if (value instanceof BigDecimal)
			bd = (BigDecimal) value;
		else if (value instanceof Number)
			bd = new BigDecimal(value.toString());
		else
			bd = (BigDecimal) stringToValue(value.toString());
		return format.format(bd.setScale(scale, RoundingMode.HALF_UP));
	}
}
