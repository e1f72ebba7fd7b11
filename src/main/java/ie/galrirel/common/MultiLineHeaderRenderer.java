package ie.galrirel.common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A column header that wraps its text over several lines (at its line breaks and between words).
 */
public class MultiLineHeaderRenderer extends JTextArea implements TableCellRenderer
{
	public MultiLineHeaderRenderer()
	{
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(true);
		// The border comes from the look and feel, so these headers match the plain ones.
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// Rendered without a table or header, the text keeps the area's own colours and font.
		JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null)
		{
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		// A null header value shows as an empty cell.
		setText(value == null ? "" : value.toString());
		if (table != null)
		{
			// wraps at the column's width, so the preferred height fits every line
			int width = table.getColumnModel().getColumn(column).getWidth();
			setSize(Math.max(width, 1), Short.MAX_VALUE);
		}
		return this;
	}
}
