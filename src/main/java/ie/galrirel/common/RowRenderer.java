package ie.galrirel.common;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Paints whole rows in the colour set for them (setRowColor); other rows look as usual.
 */
public class RowRenderer extends DefaultTableCellRenderer
{
	/**
	 * Keys are view row indexes, so after sorting or filtering a colour stays with the position,
	 * not the data.
	 */
	private final Map<Integer, Color> colours = new HashMap<Integer, Color>();

	/** The text colour of the (view) row. */
	public void setRowColor(int row, Color colour)
	{
		colours.put(Integer.valueOf(row), colour);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Color colour = colours.get(Integer.valueOf(row));
		// The one renderer paints every cell, so the foreground is set on every call. Otherwise
		// one row's colour would carry into the next rows.
		if (colour != null)
			setForeground(colour);
		else
			setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return this;
	}
}
