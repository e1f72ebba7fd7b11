package ie.galrirel.common;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The rows of a table as the user sees them: in the table's sort order and without the rows its
 * filter hides, with all the columns of its model (e.g. for a report of the table).
 */
public class TableModelFromTable
{
	private final JTable table;

	public TableModelFromTable(JTable table)
	{
		this.table = table;
	}

	/**
	 * A copy of the table's model with its rows in view order. The column names and classes are
	 * the model's; a DCSTableModel's shadow values come along.
	 */
	public TableModel getSortedModel()
	{
		final TableModel source = table.getModel();
		int columns = source.getColumnCount();
		Vector<String> names = new Vector<String>();
		final Class[] classes = new Class[columns];
		for (int c = 0; c < columns; c++)
		{
			names.add(source.getColumnName(c));
			classes[c] = source.getColumnClass(c);
		}
		// With a sorter, the table's count leaves out filtered rows. Without one, the two counts
		// are the same.
		int rows = table.getRowSorter() == null ? source.getRowCount() : table.getRowCount();
		if (source instanceof DCSTableModel)
		{
			DCSTableModel dcs = (DCSTableModel) source;
			int shadowColumns = dcs.getShadowColumnCount();
			String[] shadowNames = new String[shadowColumns];
			Class[] shadowClasses = new Class[shadowColumns];
			for (int c = 0; c < shadowColumns; c++)
			{
				shadowNames[c] = dcs.getShadowTable().getColumnName(c);
				// Only the shadow column names are read, so the shadow classes are just Object.
				shadowClasses[c] = Object.class;
			}
			DCSTableModel copy = new DCSTableModel(names.toArray(new String[columns]), classes, shadowNames, shadowClasses);
			for (int r = 0; r < rows; r++)
			{
				// View row to model row, so the copy follows the order on screen.
				int m = modelRow(r);
				Object[] data = new Object[columns];
				for (int c = 0; c < columns; c++)
					data[c] = dcs.getValueAt(m, c);
				Object[] shadow = new Object[shadowColumns];
				for (int c = 0; c < shadowColumns; c++)
					shadow[c] = dcs.getShadowValueAt(m, c);
				copy.addDataRow(data, shadow);
			}
			return copy;
		}
		DefaultTableModel copy = new DefaultTableModel(names, 0)
		{
			@Override
			public Class<?> getColumnClass(int column)
			{
				// Reports the source's classes; a DefaultTableModel would otherwise answer Object
				// for every column, which changes rendering and sorting.
				return classes[column];
			}
		};
		for (int r = 0; r < rows; r++)
		{
			int m = modelRow(r);
			Object[] data = new Object[columns];
			for (int c = 0; c < columns; c++)
				data[c] = source.getValueAt(m, c);
			// A snapshot: later changes to the table do not reach the copy.
			copy.addRow(data);
		}
		return copy;
	}

	private int modelRow(int viewRow)
	{
		return table.getRowSorter() == null ? viewRow : table.convertRowIndexToModel(viewRow);
	}
}
