package ie.galrirel.JData;

import javax.swing.SwingConstants;

/**
 * A right-aligned FocusFormattedTextField for an amount: a BigDecimal of 2 decimal places.
 */
public class BigDecimalFocusFormattedTextField extends FocusFormattedTextField
{
	private static final long serialVersionUID = 1L;

	public BigDecimalFocusFormattedTextField()
	{
		// The formatter keeps 2 decimal places; see the class comment.
		super(new JDataBigDecimalFormatter(2));
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
