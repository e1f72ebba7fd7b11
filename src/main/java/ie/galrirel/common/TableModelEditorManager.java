package ie.galrirel.common;

import javax.swing.table.TableModel;

/**
 * Decides which cells of a BeanTableModel may be edited.
 */
public interface TableModelEditorManager
{
	/**
	 * The asking model is passed as source, so one manager can serve several models.
	 */
	boolean isCellEditable(int row, int col, TableModel source);
}
