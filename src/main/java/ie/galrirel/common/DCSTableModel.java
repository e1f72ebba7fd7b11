/*
 * Keeps a Swing table model whose visible rows are paired, index for index, with rows of a hidden
 * second model that holds the objects behind each row. Every insert, removal and row-count change
 * goes through overrides that update the hidden model first. Because of that, both stay aligned
 * even when callers use the inherited addRow or insertRow. Column classes live in a list parallel
 * to the columns, and editability is a set of column indexes that a checker can narrow row by row.
 * Rows longer than the declared columns widen the model instead of losing values.
 */
package ie.galrirel.common;

import ie.galrirel.common.util.ListMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model with typed columns, per-column editability and a parallel "shadow" table that
 * holds, row for row, the objects behind each visible row (not shown in the table).
 */
public class DCSTableModel extends DefaultTableModel
{
	/**
	 * Parallel to the columns but may be shorter than the column count; getColumnClass answers
	 * Object.class for any missing entry.
	 */
	private final List<Class> columnClasses = new ArrayList<Class>();
	private final Set<Integer> editableColumns = new HashSet<Integer>();
	private final DefaultTableModel shadowTable = new DefaultTableModel();
	private CustomIsCellEditable customChecker;

	public DCSTableModel()
	{
		super();
	}

	public DCSTableModel(String[] columns)
	{
		this(columns, null, null, null);
	}

	public DCSTableModel(String[] columns, Class[] classes)
	{
		this(columns, classes, null, null);
	}

	public DCSTableModel(String[] columns, Class[] classes, String[] shadowColumns, Class[] shadowClasses)
	{
		super();
		if (columns != null)
		{
			// A classes array shorter than columns leaves the remaining columns as Object.class;
			// with three names and one class, columns 1 and 2 get Object.class.
			for (int i = 0; i < columns.length; i++)
				addColumn(columns[i], classes != null && i < classes.length ? classes[i] : Object.class);
		}
		if (shadowColumns != null)
		{
			for (int i = 0; i < shadowColumns.length; i++)
				shadowTable.addColumn(shadowColumns[i]);
		}
	}

	/** Columns from a heading -> class map, in the map's order. */
	public DCSTableModel(ListMap columnMap)
	{
		this(columnMap, null);
	}

	public DCSTableModel(ListMap columnMap, ListMap shadowMap)
	{
		super();
		if (columnMap != null)
		{
			for (Object o : columnMap.entrySet())
			{
				// Each key becomes a heading through String.valueOf, and each value must be a
				// Class or null, where null gives Object.class.
				Map.Entry e = (Map.Entry) o;
				addColumn(String.valueOf(e.getKey()), (Class) e.getValue());
			}
		}
		if (shadowMap != null)
		{
			for (Object key : shadowMap.keySet())
				shadowTable.addColumn(key);
		}
	}

	@Override
	public void addColumn(Object columnName, Vector columnData)
	{
		// The inherited single-argument addColumn routes here, so the class list is padded before
		// the column exists; addColumn(String, Class) then overwrites the new last entry.
		while (columnClasses.size() < getColumnCount() + 1)
			columnClasses.add(Object.class);
		super.addColumn(columnName, columnData);
	}

	public void addColumn(String columnName, Class columnClass)
	{
		addColumn(columnName);
		columnClasses.set(getColumnCount() - 1, columnClass == null ? Object.class : columnClass);
	}

	public void setColumnClass(int column, Class columnClass)
	{
		while (columnClasses.size() <= column)
			columnClasses.add(Object.class);
		columnClasses.set(column, columnClass == null ? Object.class : columnClass);
	}

	@Override
	public Class getColumnClass(int column)
	{
		if (column >= 0 && column < columnClasses.size() && columnClasses.get(column) != null)
			return columnClasses.get(column);
		return Object.class;
	}

	public void setColumnEditable(int column)
	{
		editableColumns.add(new Integer(column));
	}

	public void setColumnUnEditable(int column)
	{
		editableColumns.remove(new Integer(column));
	}

	/** A checker asked, for cells in editable columns, whether that row's cell may be edited. */
	public void setCustomChecker(CustomIsCellEditable checker)
	{
		this.customChecker = checker;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Both tests must pass: with column 2 editable and a checker answering false for row 0,
		// cell (0, 2) stays read-only while other rows follow the checker.
		if (!editableColumns.contains(new Integer(column)))
			return false;
		if (customChecker != null)
			return customChecker.isCellEditable(row, column, this);
		return true;
	}

	// ---------------------------------------------------------------- rows

	/** Adds a visible row with an empty shadow row. */
	public void addDataRow(Object[] data)
	{
		insertDataRow(getRowCount(), data, null);
	}

	public void addDataRow(Object[] data, Object[] shadow)
	{
		insertDataRow(getRowCount(), data, shadow);
	}

	public void addDataRow(Vector data)
	{
		insertDataRow(getRowCount(), data, null);
	}

	public void addDataRow(Vector data, Vector shadow)
	{
		insertDataRow(getRowCount(), data, shadow);
	}

	public void insertDataRow(int row, Object[] data, Object[] shadow)
	{
		insertDataRow(row, toVector(data), shadow == null ? null : toVector(shadow));
	}

	/** Inserts the shadow row first so listeners of the visible row already find its shadow. */
	private void insertDataRow(int row, Vector data, Vector shadow)
	{
		Vector s = shadow == null ? new Vector() : shadow;
		// A shadow row wider than the shadow table adds columns named by index, so three values
		// against one shadow column add shadow1 and shadow2.
		while (shadowTable.getColumnCount() < s.size())
			shadowTable.addColumn("shadow" + shadowTable.getColumnCount());
		// Empty rows fill any gap so the shadow row lands at the same index as the visible row.
		while (shadowTable.getRowCount() < row)
			shadowTable.addRow(new Vector());
		shadowTable.insertRow(Math.min(row, shadowTable.getRowCount()), s);
		Vector d = data == null ? new Vector() : data;
		// A model with columns keeps a row's further values past them with no structure change,
		// which would rebuild the table's columns on the worker thread that fills an enquiry.
		boolean declared = getColumnCount() > 0;
		// In the declared branch the identifiers and every existing row grow directly, e.g. a
		// 4-value row in a 2-column model pads old rows to 4 with nulls; columnClasses is not
		// extended, so those columns report Object.class.
		while (getColumnCount() < d.size())
		{
			if (!declared)
				addColumn("");
			else
			{
				columnIdentifiers.add("");
				for (Object r : dataVector)
					((Vector) r).setSize(getColumnCount());
			}
		}
		super.insertRow(row, d);
	}

	@Override
	public void insertRow(int row, Vector rowData)
	{
		// DefaultTableModel.addRow calls insertRow, so rows added through the inherited API also
		// get an empty shadow row.
		insertDataRow(row, rowData, null);
	}

	public void removeDataRow(int row)
	{
		removeRow(row);
	}

	@Override
	public void removeRow(int row)
	{
		// The shadow table can hold fewer rows than the visible one, so its row is removed only
		// when present.
		if (row < shadowTable.getRowCount())
			shadowTable.removeRow(row);
		super.removeRow(row);
	}

	public void removeAllDataRows()
	{
		setRowCount(0);
	}

	@Override
	public void setRowCount(int rowCount)
	{
		// Both tables take the same count, so 0 clears the objects together with the rows.
		shadowTable.setRowCount(rowCount);
		super.setRowCount(rowCount);
	}

	// ---------------------------------------------------------------- shadow

	public DefaultTableModel getShadowTable()
	{
		return shadowTable;
	}

	public int getShadowColumnCount()
	{
		return shadowTable.getColumnCount();
	}

	public Object getShadowValueAt(int row, int column)
	{
		if (row < 0 || row >= shadowTable.getRowCount() || column >= shadowTable.getColumnCount())
			return null;
		return shadowTable.getValueAt(row, column);
	}

	public void setShadowValueAt(Object value, int row, int column)
	{
		// Grows the shadow table on demand: writing row 5, column 1 into an empty shadow creates
		// columns shadow0 and shadow1 and rows 0 to 5.
		while (shadowTable.getColumnCount() <= column)
			shadowTable.addColumn("shadow" + shadowTable.getColumnCount());
		while (shadowTable.getRowCount() <= row)
			shadowTable.addRow(new Vector());
		shadowTable.setValueAt(value, row, column);
	}

	/** The first row whose shadow value in that column equals the value, or -1. */
	public int findShadowRow(int column, Object value)
	{
		for (int row = 0; row < shadowTable.getRowCount(); row++)
		{
			Object o = getShadowValueAt(row, column);
			// The identity test lets a null value match the first row whose shadow cell is null or
			// outside the shadow columns.
			if (o == value || (o != null && o.equals(value)))
				return row;
		}
		return -1;
	}

	private static Vector toVector(Object[] a)
	{
		// A null array gives an empty row; copying into a new Vector keeps later changes to the
		// array out of the model.
		return a == null ? new Vector() : new Vector(Arrays.asList(a));
	}
}
