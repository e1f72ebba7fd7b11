/*
 * Maps a cell's value onto the two-item combo when editing starts, and maps the chosen item back
 * when editing ends. getTableCellEditorComponent records whether the cell held a Boolean, and
 * getCellEditorValue uses that flag to choose the type it returns. YesNoTableCellRenderer also
 * uses the isYes and isNo tests.
 */
package ie.galrirel.common;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Edits a yes/no cell with a Yes/No combo. The value given back has the cell's kind: a Boolean
 * for a Boolean cell, otherwise "Y" or "N".
 */
public class YesNoTableCellEditor extends DefaultCellEditor
{
	private static final String YES = "Yes";

	private static final String NO = "No";

	private boolean booleanCell = false;

	public YesNoTableCellEditor()
	{
		super(new JComboBox(new String[] { YES, NO }));
		setClickCountToStart(1);
	}

	static boolean isYes(Object value)
	{
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		if (value == null)
			return false;
		String s = value.toString().trim();
		return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("Yes") || s.equalsIgnoreCase("true");
	}

	static boolean isNo(Object value)
	{
		if (value instanceof Boolean)
			return !((Boolean) value).booleanValue();
		if (value == null)
			return false;
		String s = value.toString().trim();
		return s.equalsIgnoreCase("N") || s.equalsIgnoreCase("No") || s.equalsIgnoreCase("false");
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		booleanCell = value instanceof Boolean;
		JComboBox combo = (JComboBox) getComponent();
		// A value that is neither yes nor no, such as null, blank or "X", opens on No.
		combo.setSelectedItem(isYes(value) ? YES : NO);
		return combo;
	}

	public Object getCellEditorValue()
	{
		boolean yes = YES.equals(((JComboBox) getComponent()).getSelectedItem());
		if (booleanCell)
			return Boolean.valueOf(yes);
		return yes ? "Y" : "N";
	}
}
