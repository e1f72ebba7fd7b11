package ie.galrirel.common;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a period cell (a date in the period, a Period, or its text) as the period "yyyy-MM".
 */
public class CellRendererPeriod extends DefaultTableCellRenderer
{
	protected void setValue(Object value)
	{
		if (value == null)
			setText("");
		else if (value instanceof Period)
			setText(value.toString());
		else if (value instanceof Date)
			setText(new Period((Date) value).toString());
		else
		{
			String text = value.toString();
			try
			{
				// Period text is normalised; text that Period rejects is shown as it is.
				setText(new Period(text).toString());
			}
			catch (IllegalArgumentException e)
			{
				setText(text);
			}
		}
	}
}
