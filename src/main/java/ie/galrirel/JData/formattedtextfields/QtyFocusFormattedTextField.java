package ie.galrirel.JData.formattedtextfields;

import javax.swing.SwingConstants;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.JDataBigDecimalFormatter;

/**
 * A right-aligned FocusFormattedTextField for a quantity: a BigDecimal of 2 decimal places.
 */
public class QtyFocusFormattedTextField extends FocusFormattedTextField
{
	private static final long serialVersionUID = 1L;

	public QtyFocusFormattedTextField()
	{
		// 2 is the number of decimal places the formatter works to.
		super(new JDataBigDecimalFormatter(2));
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
