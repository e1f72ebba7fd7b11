/*
 * Renders numbers as right-aligned cell text written by the given formatter's valueToString; a
 * null value shows an empty cell.
 */
package ie.galrirel.JData;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows numbers right-aligned, as the given formatter writes them (e.g. 4 decimal places).
 */
public class BigDecimalCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;
	private final JFormattedTextField.AbstractFormatter formatter;

	public BigDecimalCellRenderer(JFormattedTextField.AbstractFormatter formatter)
	{
		this.formatter = formatter;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	protected void setValue(Object value)
	{
		if (value == null)
		{
			// Null is caught before it reaches the formatter.
			setText("");
			return;
		}
		try
		{
			setText(formatter.valueToString(value));
		}
		catch (ParseException e)
		{
			// The renderer component is reused for every cell, so the value's own text still
			// replaces the text left by the previous cell.
			setText(value.toString());
		}
	}
}
