package ie.galrirel.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table cell renderer that aligns by the value: numbers to the right (BigDecimal with two decimals
 * and thousands separators), dates as dd/MM/yyyy, everything else to the left. Built with true,
 * zero amounts are shown blank.
 */
public class CellAlignment extends DefaultTableCellRenderer
{
	private final boolean blankZero;

	/**
	 * DecimalFormat rounds half even, so 1234.565 shows "1,234.56" and 1234.5 shows "1,234.50".
	 */
	private final DecimalFormat amountFormat = new DecimalFormat("#,##0.00");

	/**
	 * Kept per renderer: SimpleDateFormat is not safe to share between threads.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	public CellAlignment()
	{
		this(false);
	}

	/** With blankZero a zero amount shows as an empty cell. */
	public CellAlignment(boolean blankZero)
	{
		this.blankZero = blankZero;
	}

	/**
	 * Shows the value, aligned by its type. The callers also pass the TableColumn the renderer is
	 * about to be set on; a column has nothing to show, so the cell is just cleared.
	 */
	public void setValue(Object value)
	{
		if (value instanceof TableColumn || value == null)
		{
			setHorizontalAlignment(SwingConstants.LEFT);
			setText("");
		}
		else if (value instanceof BigDecimal)
		{
			setHorizontalAlignment(SwingConstants.RIGHT);
			BigDecimal amount = (BigDecimal) value;
			// signum, unlike equals, ignores the scale, so 0, 0.00 and -0.0 all blank.
			setText(blankZero && amount.signum() == 0 ? "" : amountFormat.format(amount));
		}
		else if (value instanceof Number)
		{
			setHorizontalAlignment(SwingConstants.RIGHT);
			// Other numbers are compared as doubles and shown by toString, without grouping: 1234
			// shows "1234".
			boolean zero = ((Number) value).doubleValue() == 0;
			setText(blankZero && zero ? "" : value.toString());
		}
		else if (value instanceof Date)
		{
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(dateFormat.format((Date) value));
		}
		else
		{
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(value.toString());
		}
	}
}
