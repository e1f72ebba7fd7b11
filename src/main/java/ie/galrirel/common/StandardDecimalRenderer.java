package ie.galrirel.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders amounts right-aligned with two decimals and thousands separators; built with true a
 * zero amount shows as an empty cell.
 */
public class StandardDecimalRenderer extends DefaultTableCellRenderer
{
	private final boolean blankZero;

	private final DecimalFormat format = new DecimalFormat("#,##0.00");

	public StandardDecimalRenderer()
	{
		this(false);
	}

	public StandardDecimalRenderer(boolean blankZero)
	{
		this.blankZero = blankZero;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	protected void setValue(Object value)
	{
		if (value == null)
			setText("");
		else if (value instanceof Number)
		{
			// Other numbers go through their text, so Double 0.1 becomes exactly 0.1 rather than
			// its binary expansion.
			BigDecimal amount = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
			// E.g. 1234.5 shows as "1,234.50". Halves round to even, so 2.345 shows as "2.34".
			setText(blankZero && amount.signum() == 0 ? "" : format.format(amount));
		}
		else
			setText(value.toString());
	}
}
