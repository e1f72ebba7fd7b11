package ie.torletec.hire.equipment.booking.ui;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A scroll pane that keeps the first columns of a table in view while the others scroll
 * sideways: the frozen columns move to a second table (same model, same row selection) shown as
 * the row header.
 */
public class FrozenTablePane extends JScrollPane
{
	/**
	 * @param table the table to show (its first columns are moved to the fixed part)
	 * @param frozenColumns how many of the first columns stay in view
	 */
	public FrozenTablePane(JTable table, int frozenColumns)
	{
		super(table);
		JTable fixed = new JTable(table.getModel());
		// Sharing the selection model keeps a selected row highlighted in both halves.
		fixed.setSelectionModel(table.getSelectionModel());
		// Stops the fixed table from rebuilding every model column when the model's structure
		// changes, which would bring back the columns that belong to the main table.
		fixed.setAutoCreateColumnsFromModel(false);
		fixed.setRowHeight(table.getRowHeight());
		fixed.setDefaultRenderer(Object.class, table.getDefaultRenderer(Object.class));
		// With auto-resize off, the main table can be wider than the view, so the horizontal
		// scroll bar appears for the scrolling columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumnModel fixedColumns = fixed.getColumnModel();
		// The constructor has already made a column for every model column, so they are cleared
		// here and only the moved ones stay.
		while (fixedColumns.getColumnCount() > 0)
			fixedColumns.removeColumn(fixedColumns.getColumn(0));
		TableColumnModel columns = table.getColumnModel();
		// A count above the column count is clamped; zero or less moves nothing.
		int n = Math.min(frozenColumns, columns.getColumnCount());
		for (int i = 0; i < n; i++)
		{
			// Always takes column 0, because removing a column shifts the rest left: for 2 frozen
			// columns, the first and then the second original column are moved.
			TableColumn c = columns.getColumn(0);
			columns.removeColumn(c);
			fixedColumns.addColumn(c);
		}
		// Sizes the row header to the fixed columns' full width so they are never clipped.
		fixed.setPreferredScrollableViewportSize(fixed.getPreferredSize());
		setRowHeaderView(fixed);
		// The fixed columns' header goes in the corner so it stays level with the main header.
		setCorner(JScrollPane.UPPER_LEFT_CORNER, fixed.getTableHeader());
		// Scrolling the row header, for instance with the wheel over the fixed columns, also
		// scrolls the main table.
		getRowHeader().addChangeListener(e -> {
			// keep the main table's rows level with the fixed rows
			JViewport header = (JViewport) e.getSource();
			getVerticalScrollBar().setValue(header.getViewPosition().y);
		});
	}
}
