package ie.galrirel.common.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible nodes of a TreeTableModel: the tree (with its expand and
 * collapse handles) is drawn in the tree column, the other columns show the nodes' values.
 * Expanding or collapsing a node (a click on its handle) adds or removes its rows. getTree()
 * gives the tree, whose row i is the table's row i.
 */
public class JTreeTable extends JTable
{
	private final TreeTableModel treeTableModel;

	private final TreeRenderer tree;

	private final int treeColumn;

	public JTreeTable(TreeTableModel model)
	{
		super();
		this.treeTableModel = model;
		// The tree is created before the table model, because the Adapter made next registers
		// itself on it.
		this.tree = new TreeRenderer(model);
		int column = 0;
		for (int i = 0; i < model.getColumnCount(); i++)
		{
			// The first column whose class is TreeTableModel.class draws the tree; column 0 is
			// used when no column is marked that way.
			if (model.getColumnClass(i) == TreeTableModel.class)
			{
				column = i;
				break;
			}
		}
		this.treeColumn = column;
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		DefaultTreeCellRenderer nodeRenderer = new DefaultTreeCellRenderer();
		nodeRenderer.setOpenIcon(null);
		nodeRenderer.setClosedIcon(null);
		nodeRenderer.setLeafIcon(null);
		tree.setCellRenderer(nodeRenderer);
		super.setModel(new Adapter());
		setShowGrid(false);
		setIntercellSpacing(new java.awt.Dimension(0, 0));
		// The tree and the table must use the same row height, or the rows drawn in the tree
		// column drift away from the table's rows.
		tree.setRowHeight(getRowHeight());
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				toggleOnHandle(e);
			}
		});
	}

	/** The tree drawn in the tree column; its rows are the table's rows. */
	public JTree getTree()
	{
		return tree;
	}

	public TableCellRenderer getCellRenderer(int row, int column)
	{
		if (convertColumnIndexToModel(column) == treeColumn)
			return tree;
		return super.getCellRenderer(row, column);
	}

	public void setRowHeight(int rowHeight)
	{
		super.setRowHeight(rowHeight);
		// JTable's constructor calls this before the tree field is set, hence the null check.
		if (tree != null && tree.getRowHeight() != rowHeight)
			tree.setRowHeight(rowHeight);
	}

	public void updateUI()
	{
		super.updateUI();
		// Also called from JTable's constructor while tree is still null; the tree is not in the
		// component hierarchy, so it would otherwise miss changes of look and feel.
		if (tree != null)
			tree.updateUI();
	}

	/** A click left of a node in the tree column (on its handle) expands or collapses it. */
	private void toggleOnHandle(MouseEvent e)
	{
		if (!SwingUtilities.isLeftMouseButton(e))
			return;
		int row = rowAtPoint(e.getPoint());
		int column = columnAtPoint(e.getPoint());
		if (row < 0 || column < 0 || convertColumnIndexToModel(column) != treeColumn)
			return;
		Rectangle cell = getCellRect(row, column, false);
		Rectangle node = tree.getRowBounds(row);
		if (node == null)
			return;
		int x = e.getX() - cell.x;
		// Only a 20-pixel strip left of the node's text toggles it, which is where the handle is
		// drawn; clicks on the text itself just select the row.
		if (x < node.x && x >= node.x - 20)
		{
			TreePath path = tree.getPathForRow(row);
			if (path == null || treeTableModel.isLeaf(path.getLastPathComponent()))
				return;
			if (tree.isExpanded(path))
				tree.collapsePath(path);
			else
				tree.expandPath(path);
		}
	}

	/** The tree drawn one row at a time, as the renderer of the tree column. */
	private class TreeRenderer extends JTree implements TableCellRenderer
	{
		private int visibleRow = 0;

		TreeRenderer(TreeTableModel model)
		{
			super(model);
		}

		public void setBounds(int x, int y, int w, int h)
		{
			// The tree is laid out as tall as the whole table so that every row has its place;
			// paint then shifts it so only one row falls in the cell.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g)
		{
			// Shifts the whole tree up by the rows above this one: row 3 with 16-pixel rows shifts
			// it by 48, so row 3 lands in the cell.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			// Stored for paint, which draws the tree when the cell is painted, after this call.
			visibleRow = row;
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			if (getCellRenderer() instanceof DefaultTreeCellRenderer)
			{
				DefaultTreeCellRenderer r = (DefaultTreeCellRenderer) getCellRenderer();
				// Colours the node's own area too, so that a selected row is coloured across the
				// tree column as well.
				r.setBackgroundNonSelectionColor(isSelected ? table.getSelectionBackground() : table.getBackground());
				r.setTextNonSelectionColor(isSelected ? table.getSelectionForeground() : table.getForeground());
			}
			return this;
		}
	}

	/** The table model over the visible tree rows. */
	private class Adapter extends AbstractTableModel implements TreeExpansionListener, TreeModelListener
	{
		Adapter()
		{
			tree.addTreeExpansionListener(this);
			treeTableModel.addTreeModelListener(this);
		}

		private Object nodeForRow(int row)
		{
			TreePath path = tree.getPathForRow(row);
			return path == null ? null : path.getLastPathComponent();
		}

		public int getRowCount()
		{
			// The tree's visible rows, including the root, since the root is shown.
			return tree.getRowCount();
		}

		public int getColumnCount()
		{
			return treeTableModel.getColumnCount();
		}

		public String getColumnName(int column)
		{
			return treeTableModel.getColumnName(column);
		}

		public Class<?> getColumnClass(int column)
		{
			return treeTableModel.getColumnClass(column);
		}

		public Object getValueAt(int row, int column)
		{
			Object node = nodeForRow(row);
			return node == null ? null : treeTableModel.getValueAt(node, column);
		}

		public boolean isCellEditable(int row, int column)
		{
			Object node = nodeForRow(row);
			// Column is a model index; cells in the tree column are never edited through the
			// table.
			return node != null && column != treeColumn && treeTableModel.isCellEditable(node, column);
		}

		public void setValueAt(Object value, int row, int column)
		{
			Object node = nodeForRow(row);
			if (node != null)
				treeTableModel.setValueAt(value, node, column);
		}

		public void treeExpanded(TreeExpansionEvent event)
		{
			// Expanding or collapsing shifts every row below, so the whole table is refreshed.
			fireTableDataChanged();
		}

		public void treeCollapsed(TreeExpansionEvent event)
		{
			fireTableDataChanged();
		}

		private void changedLater()
		{
			// the tree updates its rows from the same event first
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					fireTableDataChanged();
				}
			});
		}

		public void treeNodesChanged(TreeModelEvent e)
		{
			changedLater();
		}

		public void treeNodesInserted(TreeModelEvent e)
		{
			changedLater();
		}

		public void treeNodesRemoved(TreeModelEvent e)
		{
			changedLater();
		}

		public void treeStructureChanged(TreeModelEvent e)
		{
			changedLater();
		}
	}
}
