package ie.galrirel.common.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes have column values, shown by JTreeTable as a table whose rows are the
 * visible nodes. The tree itself is drawn in the column whose class is TreeTableModel.class (the
 * first column when none is).
 */
public interface TreeTableModel extends TreeModel
{
	/**
	 * Counts the tree column too.
	 */
	int getColumnCount();

	String getColumnName(int column);

	Class<?> getColumnClass(int column);

	/** The value of the node in the column. */
	Object getValueAt(Object node, int column);

	boolean isCellEditable(Object node, int column);

	void setValueAt(Object value, Object node, int column);
}
