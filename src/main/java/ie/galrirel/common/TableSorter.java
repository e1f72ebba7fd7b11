package ie.galrirel.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A sorted view of another table model. Rows are ordered by one column: empty values first, then
 * numbers by value, dates by time, booleans false before true, text alphabetically (case
 * ignored) and anything else by its text; rows with equal values keep their order in the model.
 * A click on a table's column header sorts by that column, a second click on it reverses the
 * order. Changes to the model re-sort the view.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
	private final TableModel model;
	/**
	 * indexes[viewRow] is the model row. Its length equals the model's row count after
	 * reallocateIndexes.
	 */
	private int[] indexes = new int[0];
	/**
	 * -1 means unsorted: rows in model order.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;

	public TableSorter(TableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	/** The model being sorted. */
	public TableModel getModel()
	{
		return model;
	}

	/** The model row shown at the row of this view. */
	public int getActualRow(int row)
	{
		// An index outside the view throws ArrayIndexOutOfBoundsException.
		return indexes[row];
	}

	public int getRowCount()
	{
		return indexes.length;
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(indexes[row], column);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		model.setValueAt(value, indexes[row], column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return model.isCellEditable(indexes[row], column);
	}

	/** The shadow value of the row of this view, when the model is a DCSTableModel (else null). */
	public Object getShadowValueAt(int row, int column)
	{
		// Out-of-range rows give null rather than throwing.
		if (!(model instanceof DCSTableModel) || row < 0 || row >= indexes.length)
			return null;
		return ((DCSTableModel) model).getShadowValueAt(indexes[row], column);
	}

	/** Sorts ascending by the column. */
	public void sortByColumn(int column)
	{
		sortByColumn(column, true);
	}

	public void sortByColumn(int column, boolean ascending)
	{
		this.sortColumn = column;
		this.ascending = ascending;
		sort();
		// Every row may have moved, so the whole view is reported changed.
		fireTableDataChanged();
	}

	/** Clicking a header sorts by its column; clicking the sorted column again reverses it. */
	public void addMouseListenerToHeaderInTable(final JTable table)
	{
		table.setColumnSelectionAllowed(false);
		final JTableHeader header = table.getTableHeader();
		header.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int viewColumn = header.columnAtPoint(e.getPoint());
				// Only single clicks count, so a double click does not reverse the order twice.
				if (viewColumn < 0 || e.getClickCount() != 1)
					return;
				// The user may have moved the columns, so the model column is used.
				int column = table.convertColumnIndexToModel(viewColumn);
				// A new column starts ascending; the sorted column toggles.
				sortByColumn(column, column == sortColumn ? !ascending : true);
			}
		});
	}

	public void tableChanged(TableModelEvent e)
	{
		// An edit to one column that the order does not use, with the row count unchanged, keeps
		// the order. The event's rows are model rows, so that column is redrawn for the whole
		// view.
		if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW
			&& e.getLastRow() < indexes.length && e.getColumn() != sortColumn && e.getColumn() != TableModelEvent.ALL_COLUMNS
			&& indexes.length == model.getRowCount())
		{
			// a value changed in a column the order does not depend on
			fireTableChanged(new TableModelEvent(this, 0, indexes.length - 1, e.getColumn()));
			return;
		}
		// Any other change rebuilds the order from scratch.
		reallocateIndexes();
		// A header row event means the columns themselves may have changed.
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	private void reallocateIndexes()
	{
		indexes = new int[model.getRowCount()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
		// A sort column the model no longer has is dropped, and rows show in model order.
		if (sortColumn >= model.getColumnCount())
			sortColumn = -1;
		sort();
	}

	private void sort()
	{
		if (sortColumn < 0)
			return;
		Integer[] rows = new Integer[model.getRowCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = Integer.valueOf(i);
		final int column = sortColumn;
		Comparator<Integer> byValue = new Comparator<Integer>()
		{
			public int compare(Integer a, Integer b)
			{
				int c = compareValues(model.getValueAt(a.intValue(), column), model.getValueAt(b.intValue(), column));
				// Descending negates the comparison, so empty values come last then. Equal rows
				// still keep model order either way.
				return ascending ? c : -c;
			}
		};
		// Arrays.sort on objects is a stable merge sort.
		Arrays.sort(rows, byValue); // stable: equal rows keep the model's order
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = rows[i].intValue();
	}

	/** Empty first, then numbers, dates, booleans, text (case ignored) and other values by text. */
	static int compareValues(Object a, Object b)
	{
		// Blank text counts as empty, the same as null.
		boolean emptyA = a == null || (a instanceof String && ((String) a).trim().length() == 0);
		boolean emptyB = b == null || (b instanceof String && ((String) b).trim().length() == 0);
		if (emptyA || emptyB)
			return emptyA == emptyB ? 0 : emptyA ? -1 : 1;
		// When either side is a Double or Float, both compare as double: Integer 2 against Double
		// 2.5 gives -1.
		if ((a instanceof Double || a instanceof Float) && b instanceof Number || (b instanceof Double || b instanceof Float) && a instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof Number && b instanceof Number)
			return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
		if (a instanceof java.util.Date && b instanceof java.util.Date)
			return ((java.util.Date) a).compareTo((java.util.Date) b);
		if (a instanceof Boolean && b instanceof Boolean)
			return ((Boolean) a).compareTo((Boolean) b);
		// Mixed types compare by text: 10 against "9" puts 10 first, since "1" sorts before "9".
		return a.toString().trim().compareToIgnoreCase(b.toString().trim());
	}
}
