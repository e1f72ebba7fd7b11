package ie.torletec.hire.scaffolding.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the cells of a row header table (the scaffolders' names beside a grid) like column
 * header cells.
 */
public class RowHeaderRenderer extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// hasFocus is passed as false so a focused cell gets no focus border, just like a header.
		super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		// Selected rows keep the table's selection colours.
		if (!isSelected)
		{
			setBackground(UIManager.getColor("TableHeader.background"));
			setForeground(UIManager.getColor("TableHeader.foreground"));
		}
		setFont(UIManager.getFont("TableHeader.font"));
		// Replaces the border set by the superclass.
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
