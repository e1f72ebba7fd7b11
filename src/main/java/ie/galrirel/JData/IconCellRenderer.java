package ie.galrirel.JData;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an Icon cell value as the icon alone, centred; any other value shows as an empty cell.
 */
public class IconCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public IconCellRenderer()
	{
		// Centred once here, because getTableCellRendererComponent keeps the alignment.
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Passing null as the value stops the default renderer showing value.toString() as text,
		// while it still applies selection colours and the focus border.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		// Any value that is not an Icon clears the icon, because the one renderer is reused for
		// every cell.
		setIcon(value instanceof Icon ? (Icon) value : null);
		return this;
	}
}
