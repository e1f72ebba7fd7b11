package ie.galrirel.JData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * A combo box of amounts that is its own table cell editor: the caller fills it with a model of
 * BigDecimal options before each edit and may make it editable so other amounts can be typed.
 * The edited value is a BigDecimal of scale 2; text that is not a number keeps the editor open.
 */
public class BigDecimalCbxCellEditor extends JComboBox implements TableCellEditor
{
	private static final long serialVersionUID = 1L;
	private final DefaultCellEditor delegate;

	public BigDecimalCbxCellEditor()
	{
		// Every TableCellEditor method forwards to this delegate, so listeners, stop and cancel
		// all follow DefaultCellEditor's rules.
		delegate = new DefaultCellEditor(this)
		{
			private static final long serialVersionUID = 1L;

			public Object getCellEditorValue()
			{
				return toBigDecimal(super.getCellEditorValue());
			}

			public boolean stopCellEditing()
			{
				// commits text typed into an editable combo first
				BigDecimalCbxCellEditor combo = BigDecimalCbxCellEditor.this;
				// On an editable combo, actionPerformed makes the typed text the selected item;
				// without it getSelectedItem would still hold the previous choice.
				if (combo.isEditable())
					combo.actionPerformed(new ActionEvent(this, 0, ""));
				// Text that is not a number beeps, and returning false keeps the editor open.
				if (toBigDecimal(combo.getSelectedItem()) == null)
				{
					combo.getToolkit().beep();
					return false;
				}
				return super.stopCellEditing();
			}
		};
	}

	/** The item as an amount of scale 2, or null when it is not a number. */
	static BigDecimal toBigDecimal(Object item)
	{
		if (item == null)
			return null;
		try
		{
			// Commas are removed as thousands separators: " 1,234.567 " gives 1234.57. Any other
			// stray character throws and gives null.
			BigDecimal bd = item instanceof BigDecimal ? (BigDecimal) item
					: new BigDecimal(item.toString().trim().replace(",", ""));
			// HALF_UP rounding: 2.345 becomes 2.35 and 2.344 becomes 2.34.
			return bd.setScale(2, RoundingMode.HALF_UP);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column)
	{
		return delegate.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public Object getCellEditorValue()
	{
		return delegate.getCellEditorValue();
	}

	public boolean isCellEditable(EventObject anEvent)
	{
		return delegate.isCellEditable(anEvent);
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return delegate.shouldSelectCell(anEvent);
	}

	public boolean stopCellEditing()
	{
		return delegate.stopCellEditing();
	}

	public void cancelCellEditing()
	{
		delegate.cancelCellEditing();
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		delegate.addCellEditorListener(l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		delegate.removeCellEditorListener(l);
	}
}
