/*
 * Turns each cell value into text before the default label renderer draws it, so selection and
 * focus colours stay those of DefaultTableCellRenderer.
 */
package ie.galrirel.accounts.common.management;

import ie.galrirel.JData.BusinessObject;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a table cell holding a BusinessObject by the value of one of its columns.
 */
public class Renderer extends DefaultTableCellRenderer
{
	private final String column;

	public Renderer(String column)
	{
		this.column = column;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col)
	{
		Object shown = value;
		if (value instanceof BusinessObject)
		{
			shown = ((BusinessObject)value).getRow().getColumnValue(column);
		}
		// Null shows as empty text; other values are trimmed, so a padded "AB  " shows as "AB".
		return super.getTableCellRendererComponent(table, shown == null ? "" : shown.toString().trim(),
				isSelected, hasFocus, row, col);
	}
}
