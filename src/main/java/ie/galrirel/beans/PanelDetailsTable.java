/*
 * Wraps a JTable with a column of side buttons and turns button presses, double clicks and drops
 * into commands for a single ActionListener. Every path ends in fireActionEvent, which for EDIT
 * and DELETE on a DCSTableModel swaps the event source for the selected row's shadow object, or
 * stops with a warning when no row is selected. The editable flag and the current selection decide
 * which buttons are enabled, through updateButtonStatus, which runs on selection changes, model
 * changes, setModel and setEditable. Because a row sorter is usually installed, selection indexes
 * are converted from view order to model order before use.
 */
package ie.galrirel.beans;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.TableModelFromTable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A table with New, Edit, Delete (and an optional Role) button beside it. Presses and double
 * clicks become ActionEvents with the commands "NEW", "EDIT", "DELETE" and "ROLES", sent to one
 * listener. For EDIT and DELETE on a DCSTableModel the event source is the row's shadow object.
 * A double click fires "EDIT" unless setDefaultDoubleClickEvent names another command. A file or
 * link dropped on the table fires "DROP " followed by its address.
 */
public class PanelDetailsTable extends JPanel implements ListSelectionListener
{
	private boolean editable = true;
	private String defaultDoubleClickEvent = "EDIT";
	private transient ActionListener actionListener = null;
	/**
	 * Kept as a field so setModel can detach it from the old model; without that, a replaced model
	 * would go on refreshing the buttons.
	 */
	private final TableModelListener modelListener = new TableModelListener()
	{
		public void tableChanged(TableModelEvent e)
		{
			updateButtonStatus();
		}
	};

	private final JTable tblDetails = new JTable();
	private final JScrollPane scroll = new JScrollPane(tblDetails);
	private final JPanel panelButtons = new JPanel(new GridLayout(0, 1));
	private final JButton btnNew = button("New", "Create a New Item", "/ie/galrirel/icons/16x16/shadow/document_new.png", "NEW");
	private final JButton btnEdit = button("Edit", "Edit Selected Item", "/ie/galrirel/icons/16x16/shadow/document_edit.png", "EDIT");
	private final JButton btnDelete = button("Delete", "Delete Selected Item", "/ie/galrirel/icons/16x16/shadow/document_delete.png", "DELETE");
	private final JButton btnRole = button("Role", null, null, "ROLES");
	/**
	 * Indexes match the button order used in setIconsOnly: 0 New, 1 Edit, 2 Delete, 3 Role; the
	 * view-text setters update both the entry and the button.
	 */
	private final String[] texts = { "New", "Edit", "Delete", "Role" };

	public PanelDetailsTable()
	{
		setLayout(new BorderLayout());
		tblDetails.setModel(new DefaultTableModel(new Object[][] {}, new String[] { " " }));
		tblDetails.setAutoCreateRowSorter(true);
		tblDetails.getSelectionModel().addListSelectionListener(this);
		// Registered on the initial model so the first setModel call finds it to remove.
		tblDetails.getModel().addTableModelListener(modelListener);
		tblDetails.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				// Double clicks are ignored while read-only or with no row selected; for the
				// default EDIT command the Edit button must also be enabled, while any other
				// command set by setDefaultDoubleClickEvent skips that test.
				if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2 && editable && getSelectedRow() != -1
						&& (btnEdit.isEnabled() || !"EDIT".equals(defaultDoubleClickEvent)))
				{
					fireActionEvent(defaultDoubleClickEvent);
				}
			}
		});
		DropHandler drop = new DropHandler();
		tblDetails.setTransferHandler(drop);
		scroll.setTransferHandler(drop);
		tblDetails.setFillsViewportHeight(true);
		add(scroll, BorderLayout.CENTER);
		panelButtons.add(btnNew);
		panelButtons.add(btnEdit);
		panelButtons.add(btnDelete);
		panelButtons.add(btnRole);
		btnRole.setVisible(false);
		JPanel east = new JPanel(new BorderLayout());
		east.add(panelButtons, BorderLayout.NORTH);
		add(east, BorderLayout.EAST);
		updateButtonStatus();
	}

	private JButton button(String text, String tip, String icon, final String command)
	{
		JButton b = new JButton(text);
		// A resource that cannot be found leaves a text-only button, which setIconsOnly then keeps
		// showing its text.
		if (icon != null && getClass().getResource(icon) != null)
		{
			b.setIcon(new ImageIcon(getClass().getResource(icon)));
		}
		b.setToolTipText(tip);
		b.setFocusable(false);
		b.setHorizontalAlignment(SwingConstants.LEFT);
		b.setMargin(new Insets(2, 2, 3, 2));
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fireActionEvent(command);
			}
		});
		return b;
	}

	/** Sets the model, sorted ascending on the first column. */
	public void setModel(TableModel model)
	{
		TableModel old = tblDetails.getModel();
		if (old != null)
		{
			old.removeTableModelListener(modelListener);
		}
		// With auto-created sorters on, setModel below installs a default sorter, which the next
		// branch replaces: a model with, say, 3 rows and 2 columns gets sorted ascending on column
		// 0, while an empty model gets an unsorted sorter.
		tblDetails.setRowSorter(null);
		tblDetails.setModel(model);
		if (model.getRowCount() > 0 && model.getColumnCount() > 0)
		{
			sort();
		}
		else
		{
			tblDetails.setRowSorter(new TableRowSorter<TableModel>(model));
		}
		model.addTableModelListener(modelListener);
		updateButtonStatus();
	}

	/** Sets the model sorted by the given keys; null keys leave the rows in model order. */
	public void setModel(TableModel model, List<RowSorter.SortKey> keys)
	{
		setModel(model);
		// Removing the sorter makes view order equal model order, so the index conversions
		// elsewhere return the row unchanged.
		if (keys == null)
		{
			tblDetails.setRowSorter(null);
		}
		else if (tblDetails.getRowSorter() != null)
		{
			tblDetails.getRowSorter().setSortKeys(keys);
		}
	}

	/** Sorts ascending on the first column. */
	public void sort()
	{
		// A new sorter is made on each call, so any order the user chose by clicking a header is
		// lost.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tblDetails.getModel());
		tblDetails.setRowSorter(sorter);
		if (tblDetails.getModel().getColumnCount() > 0)
		{
			List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
			keys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
			sorter.setSortKeys(keys);
		}
	}

	public TableModel getModel()
	{
		return tblDetails.getModel();
	}

	/** @return the rows in the order shown, for reports */
	public TableModel getSortedModel()
	{
		return new TableModelFromTable(tblDetails).getSortedModel();
	}

	/** @return the selected row as a model index, or -1 */
	public int getSelectedRow()
	{
		int row = tblDetails.getSelectedRow();
		// Guards against a selection index outside the rows currently shown, returning -1 instead
		// of letting the conversion fail.
		if (row > -1 && row < tblDetails.getRowCount())
		{
			return tblDetails.convertRowIndexToModel(row);
		}
		return -1;
	}

	/** @return the selected rows as model indexes */
	public int[] getSelectedRows()
	{
		int[] rows = tblDetails.getSelectedRows();
		int[] result = new int[rows.length];
		for (int i = 0; i < rows.length; i++)
		{
			// Results follow the view's selection order, so with a sort applied the model indexes
			// need not be ascending.
			result[i] = tblDetails.convertRowIndexToModel(rows[i]);
		}
		return result;
	}

	public JTable getTable()
	{
		return tblDetails;
	}

	public JButton getNewButton()
	{
		return btnNew;
	}

	/** Read-only panels keep their buttons disabled and ignore double clicks. */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
		updateButtonStatus();
	}

	public void valueChanged(ListSelectionEvent e)
	{
		updateButtonStatus();
	}

	/** New follows the editable flag; Edit and Delete also need a selected row. */
	private void updateButtonStatus()
	{
		btnNew.setEnabled(editable);
		// The Role button follows the same rule as Edit and Delete.
		boolean rowChosen = editable && getSelectedRow() > -1;
		btnEdit.setEnabled(rowChosen);
		btnDelete.setEnabled(rowChosen);
		btnRole.setEnabled(rowChosen);
	}

	public void setNewVisible(boolean visible)
	{
		btnNew.setVisible(visible);
	}

	public void setEditVisible(boolean visible)
	{
		btnEdit.setVisible(visible);
	}

	public void setDeleteVisible(boolean visible)
	{
		btnDelete.setVisible(visible);
	}

	public void setRoleButtonVisible(boolean visible)
	{
		btnRole.setVisible(visible);
	}

	public void setNewViewText(String text)
	{
		texts[0] = text;
		btnNew.setText(text);
	}

	public void setEditViewText(String text)
	{
		texts[1] = text;
		btnEdit.setText(text);
	}

	public void setRoleViewText(String text)
	{
		texts[3] = text;
		btnRole.setText(text);
	}

	/** Shows the buttons with their icons only, the texts becoming tool tips. */
	public void setIconsOnly(boolean iconsOnly)
	{
		JButton[] buttons = { btnNew, btnEdit, btnDelete, btnRole };
		for (int i = 0; i < buttons.length; i++)
		{
			boolean hasIcon = buttons[i].getIcon() != null;
			// Only buttons that have an icon lose their text; turning icons-only off puts the text
			// back, but the tool tip stays as the text set here.
			buttons[i].setText(iconsOnly && hasIcon ? null : texts[i]);
			if (iconsOnly && hasIcon)
			{
				buttons[i].setToolTipText(texts[i]);
			}
		}
	}

	public void setDefaultDoubleClickEvent(String command)
	{
		this.defaultDoubleClickEvent = command;
	}

	/**
	 * Only one listener is held; a second add throws until removeActionListener clears the first.
	 */
	public synchronized void addActionListener(ActionListener listener) throws TooManyListenersException
	{
		if (actionListener != null)
		{
			throw new TooManyListenersException();
		}
		actionListener = listener;
	}

	public synchronized void removeActionListener(ActionListener listener)
	{
		// Clears the single listener whatever listener is passed.
		actionListener = null;
	}

	/** Fires a command; EDIT and DELETE on a DCSTableModel need a selected row. */
	protected void fireActionEvent(String command)
	{
		Object source = this;
		TableModel tm = getModel();
		if ((command.equals("EDIT") || command.equals("DELETE")) && tm instanceof DCSTableModel)
		{
			int row = getSelectedRow();
			if (row < 0)
			{
				Helper.msgBoxI(this, "Please select a row", "Warning");
				return;
			}
			// Takes the shadow object of column 0 in the model row; when that is null the JTable,
			// not this panel, becomes the source.
			source = ((DCSTableModel) tm).getShadowValueAt(row, 0);
			if (source == null)
			{
				source = tblDetails;
			}
		}
		// With no listener the command is dropped, though the missing-row warning above has still
		// been shown.
		if (actionListener != null)
		{
			actionListener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	/** Turns a dropped file or link into a "DROP address" command. */
	private class DropHandler extends TransferHandler
	{
		public boolean canImport(TransferSupport support)
		{
			// Drops are refused while the panel is read-only.
			return editable && (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || support.isDataFlavorSupported(DataFlavor.stringFlavor));
		}

		public boolean importData(TransferSupport support)
		{
			if (!canImport(support))
			{
				return false;
			}
			try
			{
				Transferable t = support.getTransferable();
				if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
				{
					// Each dropped file fires its own command, e.g. "DROP file:/tmp/a.pdf"; the
					// drop counts as done only when the list held at least one file.
					List files = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
					for (Object f : files)
					{
						fireActionEvent("DROP " + ((File) f).toURI().toString());
					}
					return !files.isEmpty();
				}
				// Text is tried only when no file list is offered; blank text is refused.
				String text = ((String) t.getTransferData(DataFlavor.stringFlavor)).trim();
				if (text.isEmpty())
				{
					return false;
				}
				fireActionEvent("DROP " + text);
				return true;
			}
			catch (Exception e)
			{
				// Any failure while reading the dropped data makes the drop fail without a
				// message.
				return false;
			}
		}

		public int getSourceActions(JComponent c)
		{
			// The table accepts drops but never starts a drag of its own.
			return NONE;
		}
	}
}
