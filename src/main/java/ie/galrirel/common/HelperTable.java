package ie.galrirel.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table helpers: a running column total reported to a monitor, and column models showing a
 * chosen set of a model's columns.
 */
public class HelperTable
{
	/** Told the new total each time the column changes. */
	public interface ColumnTotalMonitor
	{
		void totalChanged(Object newTotal);
	}

	/** Decides which rows are left out of a total. */
	public interface RowFilter
	{
		/** True when the row is excluded. */
		boolean filterRow(TableModel model, int row);
	}

	private HelperTable()
	{
	}

	/** Keeps the monitor told of the total of the column (all rows). */
	public static void attachColumnTotalMonitor(JTable table, int column, Class<?> type, ColumnTotalMonitor monitor)
	{
		attachColumnTotalMonitor(table, column, type, monitor, null);
	}

	/**
	 * Keeps the monitor told of the total of the model column over the rows the filter does not
	 * exclude: at once, after every change of the model and when the table gets another model.
	 * Totals are BigDecimal for a BigDecimal column, otherwise Double for numbers (Integer for
	 * whole numbers).
	 */
	public static void attachColumnTotalMonitor(final JTable table, final int column, final Class<?> type,
			final ColumnTotalMonitor monitor, final RowFilter filter)
	{
		// One listener instance is kept so the very same object can be taken off the old model
		// when the table's model is replaced.
		final TableModelListener listener = new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				monitor.totalChanged(total(table.getModel(), column, type, filter));
			}
		};
		table.getModel().addTableModelListener(listener);
		table.addPropertyChangeListener("model", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				// Unhooking the old model stops it from reporting totals of rows the table no
				// longer shows.
				if (e.getOldValue() instanceof TableModel)
					((TableModel) e.getOldValue()).removeTableModelListener(listener);
				if (e.getNewValue() instanceof TableModel)
				{
					((TableModel) e.getNewValue()).addTableModelListener(listener);
					// A new model raises no change event of its own, so its total is sent here
					// straight away.
					monitor.totalChanged(total((TableModel) e.getNewValue(), column, type, filter));
				}
			}
		});
		monitor.totalChanged(total(table.getModel(), column, type, filter));
	}

	private static Object total(TableModel model, int column, Class<?> type, RowFilter filter)
	{
		// A column past the model's width gives a null total rather than an index error.
		if (column >= model.getColumnCount())
			return null;
		boolean decimal = BigDecimal.class.equals(type);
		boolean whole = Integer.class.equals(type) || Short.class.equals(type) || Long.class.equals(type);
		BigDecimal sum = BigDecimal.ZERO;
		for (int row = 0; row < model.getRowCount(); row++)
		{
			if (filter != null && filter.filterRow(model, row))
				continue;
			Object value = model.getValueAt(row, column);
			// Other numbers go through their text, so a Double 0.1 adds exactly 0.1 rather than
			// its binary expansion.
			if (value instanceof BigDecimal)
				sum = sum.add((BigDecimal) value);
			else if (value instanceof Number)
				sum = sum.add(new BigDecimal(value.toString()));
			else if (value != null && value.toString().trim().length() > 0)
			{
				try
				{
					// Thousands separators are dropped, so the text "1,234.50" adds 1234.50. Text
					// that is not a number is skipped.
					sum = sum.add(new BigDecimal(value.toString().trim().replace(",", "")));
				}
				catch (NumberFormatException e)
				{
					// not a number: left out
				}
			}
		}
		if (decimal)
			return sum;
		// intValue drops any fraction, so a total of 7.9 is reported as 7.
		if (whole)
			return Integer.valueOf(sum.intValue());
		return Double.valueOf(sum.doubleValue());
	}

	/** A column model with one column for each of the given model columns, in that order. */
	public static TableColumnModel createStandardColumnModel(TableModel model, int[] columns)
	{
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		for (int i = 0; i < columns.length; i++)
		{
			// The view column keeps its model index, so the columns chosen need not be adjacent or
			// in model order.
			TableColumn column = new TableColumn(columns[i]);
			column.setHeaderValue(model.getColumnName(columns[i]));
			columnModel.addColumn(column);
		}
		return columnModel;
	}
}
