package ie.galrirel.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of all the objects of a table, shown by one of their columns, with a first entry
 * (e.g. "-- Any") that stands for none of them.
 */
public class DCSComboBox extends JComboBox
{
	private final String column;

	public DCSComboBox(EntityTable table, final String column, String firstText)
	{
		this.column = column;
		Vector<Object> items = new Vector<Object>();
		items.add(firstText);
		List all = table.listAll();
		items.addAll(all);
		setModel(new DefaultComboBoxModel(items));
		setSelectedIndex(0);
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				return super.getListCellRendererComponent(list, textOf(value), index, isSelected, cellHasFocus);
			}
		});
	}

	private String textOf(Object value)
	{
		if (value instanceof BusinessObject)
		{
			Object v = ((BusinessObject) value).getRow().getColumnValue(column);
			return v == null ? "" : v.toString().trim();
		}
		return value == null ? "" : value.toString();
	}

	/** The selected object, or null when the first entry is selected. */
	public Object getSelectedObject()
	{
		if (getSelectedIndex() <= 0)
			return null;
		return getSelectedItem();
	}
}
