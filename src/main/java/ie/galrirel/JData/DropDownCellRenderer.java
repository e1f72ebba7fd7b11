package ie.galrirel.JData;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import ie.galrirel.common.DCSComboBoxModel;

/**
 * Shows a cell that holds a key (a shadow value of a DCSComboBoxModel) as a drop-down showing
 * the matching description. Give it its own model, not the editor's, as it moves the model's
 * selection.
 */
public class DropDownCellRenderer extends JComboBox implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;
	private final DCSComboBoxModel model;

	public DropDownCellRenderer(DCSComboBoxModel model)
	{
		super(model);
		this.model = model;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		if (isSelected)
		{
			// One component paints every cell, so the colours are set on every call; otherwise a
			// selected row's colours would carry over to later cells.
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		// Moves this model's selection on every paint, which is why the editor must not share the
		// model.
		setSelectedIndex(indexOfShadow(model, value));
		return this;
	}

	/**
	 * The index of the item whose shadow value is key, or -1. Numbers match by value whatever
	 * their class (a Short key matches an Integer shadow).
	 */
	static int indexOfShadow(DCSComboBoxModel model, Object key)
	{
		if (key == null)
			return -1;
		for (int i = 0; i < model.getSize(); i++)
		{
			Object shadow = model.getShadowElementAt(i);
			// A null shadow never matches.
			if (shadow == null)
				continue;
			if (key instanceof Number && shadow instanceof Number)
			{
				// Compared by the decimal text, so Short 5, Integer 5 and BigDecimal 5.0 all
				// match. compareTo ignores scale.
				if (new BigDecimal(key.toString()).compareTo(new BigDecimal(shadow.toString())) == 0)
					return i;
			}
			else if (key.equals(shadow))
				return i;
		}
		return -1;
	}
}
