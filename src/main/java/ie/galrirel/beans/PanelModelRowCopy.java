package ie.galrirel.beans;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.TableModelEditorManager;
import ie.galrirel.common.map.LinkedMap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Two tables of beans side by side: the items available (left) and the items chosen (right),
 * with buttons to move the selected rows across. Both tables show the same columns (a LinkedMap
 * of heading to bean property). After each move the property "subset" is fired with
 * Boolean.TRUE, since the chosen list has changed.
 * <p>
 * Call setLeft, setRight and setColumns (and setEditableColumn where one column of the chosen
 * items may be edited, e.g. a quantity), then init().
 */
public class PanelModelRowCopy extends JPanel
{
	/**
	 * The panel's own lists; moving rows moves the same bean objects between them.
	 */
	private List left = new ArrayList();
	private List right = new ArrayList();
	private LinkedMap columns = new LinkedMap();
	/**
	 * -1 means no editable column, since no column index is -1.
	 */
	private int editableColumn = -1;

	private final JTable tblLeft = new JTable();
	private final JTable tblRight = new JTable();

	public PanelModelRowCopy()
	{
		setLayout(new GridBagLayout());
		JButton btnAdd = new JButton(">");
		JButton btnAddAll = new JButton(">>");
		JButton btnRemove = new JButton("<");
		JButton btnRemoveAll = new JButton("<<");
		btnAdd.setToolTipText("Add the selected items");
		btnAddAll.setToolTipText("Add all items");
		btnRemove.setToolTipText("Remove the selected items");
		btnRemoveAll.setToolTipText("Remove all items");
		btnAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				move(tblLeft, left, right, false);
			}
		});
		btnAddAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				move(tblLeft, left, right, true);
			}
		});
		btnRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				move(tblRight, right, left, false);
			}
		});
		btnRemoveAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				move(tblRight, right, left, true);
			}
		});
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
		buttons.add(btnAdd);
		buttons.add(btnAddAll);
		buttons.add(btnRemove);
		buttons.add(btnRemoveAll);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		add(new JScrollPane(tblLeft), c);
		c.gridx = 2;
		add(new JScrollPane(tblRight), c);
		c.gridx = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(buttons, c);
	}

	/** The items available to choose from. */
	public void setLeft(Collection items)
	{
		// Copied, so moves never change the caller's collection; null becomes an empty list.
		left = new ArrayList(items == null ? new ArrayList() : items);
		refresh();
	}

	/** The items already chosen. */
	public void setRight(Collection items)
	{
		right = new ArrayList(items == null ? new ArrayList() : items);
		refresh();
	}

	public void setColumns(LinkedMap columns)
	{
		// Takes effect at the next refresh, from init(), setLeft, setRight or a move.
		this.columns = columns == null ? new LinkedMap() : columns;
	}

	/** A column of the chosen items that the user may edit. */
	public void setEditableColumn(int column)
	{
		// Read at edit time by the right table's editor manager, once the tables have been built.
		this.editableColumn = column;
	}

	/** Builds the tables; called once the lists and columns are set. */
	public void init()
	{
		refresh();
	}

	/** @return the items chosen, in their order on screen */
	public Collection getRight()
	{
		// Ends a pending edit so the edited value is in its bean before the list is copied.
		stopEditing();
		return new ArrayList(right);
	}

	/** @return the items chosen, as a List */
	public List getSubsetList()
	{
		stopEditing();
		return new ArrayList(right);
	}

	private void stopEditing()
	{
		if (tblRight.isEditing())
		{
			// The editor may refuse to stop on an invalid value; editing then goes on.
			tblRight.getCellEditor().stopCellEditing();
		}
	}

	private void move(JTable table, List from, List to, boolean all)
	{
		// Committed before the move, since refresh replaces the model under the editor.
		stopEditing();
		List moved = new ArrayList();
		if (all)
		{
			moved.addAll(from);
		}
		else
		{
			for (int row : table.getSelectedRows())
			{
				// Selected view rows are turned into model rows and collected before anything is
				// removed, so the indexes stay valid.
				moved.add(from.get(table.convertRowIndexToModel(row)));
			}
		}
		if (moved.isEmpty())
		{
			// No selection (or an empty list for "all") moves nothing and fires nothing.
			return;
		}
		from.removeAll(moved);
		// Moved items go to the end of the other list, in selection order.
		to.addAll(moved);
		refresh();
		// A null old value makes the event fire every time; equal non-null old and new values
		// would not.
		firePropertyChange("subset", null, Boolean.TRUE);
	}

	private void refresh()
	{
		// New models every time, so selection and sort order are lost after each move.
		tblLeft.setModel(new BeanTableModel(left, columns));
		BeanTableModel rightModel = new BeanTableModel(right, columns);
		rightModel.setEditorManager(new TableModelEditorManager()
		{
			public boolean isCellEditable(int row, int col, TableModel source)
			{
				// Only the right table gets this editor manager.
				return col == editableColumn;
			}
		});
		tblRight.setModel(rightModel);
	}
}
