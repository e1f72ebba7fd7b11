package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Base of the list screens: a table (filled from the subclass's buildModel), an optional panel
 * above it (setTopPanel), a column of side buttons to its right (addSideButton) and, at the foot,
 * Close (mode MANAGE) or OK and Cancel (mode SELECT, where OK runs preProcess, process and
 * postProcess). Listeners added with addSupportListener hear "model" (new value the model) each
 * time setModel installs a model. A screen with a report gives its source to setReportSource,
 * which puts the report buttons below the table.
 */
public abstract class DCSManagementIFrame extends DCSInternalFrame
{
	/** Mode 0: a list to manage, closed with Close. */
	public static final int MODE_MANAGE = 0;

	/** Mode 1: a list to choose from, with OK (process) and Cancel. */
	public static final int MODE_SELECT = 1;

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	private final JTable table = new JTable();

	private final JScrollPane tableScroll = new JScrollPane(table);

	private final JPanel centre = new JPanel(new BorderLayout());

	private final JPanel sideButtons = new JPanel(new GridBagLayout());

	private final List<JButton> sideButtonList = new ArrayList<JButton>();

	private JPanel topPanel = null;

	/** The report buttons, made by the first setReportSource. */
	private PanelReportIcons reportIcons = null;

	private boolean tableVisible = true;

	private boolean readOnly = false;

	/**
	 * -1 matches no mode, so the constructor's setMode(MODE_MANAGE) is not skipped.
	 */
	private int mode = -1;

	public DCSManagementIFrame()
	{
		super();
		table.setModel(new DefaultTableModel());
		// With a row sorter, view and model indexes differ. Use getSelectedRowOnModel or convert
		// indexes before reading the model.
		table.setAutoCreateRowSorter(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JPanel side = new JPanel(new BorderLayout());
		side.add(sideButtons, BorderLayout.NORTH);
		side.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 5));
		// getContentPane is the client pane, so the table and side column sit above the button
		// row.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(centre, BorderLayout.CENTER);
		getContentPane().add(side, BorderLayout.EAST);
		layoutCentre();
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// OK_ACTION and the others are the static shared actions, matched by being the
				// event's source.
				if (isEventFiredByAction(e, OK_ACTION))
					handleOk();
				else if (isEventFiredByAction(e, CANCEL_ACTION) || isEventFiredByAction(e, CLOSE_ACTION))
					dispose();
			}
		});
		setMode(MODE_MANAGE);
	}

	/** The model of the list, built by the subclass. */
	public abstract TableModel buildModel();

	/**
	 * Deletes the rows (view indexes of the table) chosen with the Delete action; a screen that
	 * offers Delete does the deleting.
	 */
	public void deleteRows(int[] rows)
	{
		throw new UnsupportedOperationException(getClass().getName() + " cannot delete rows");
	}

	/** Checked before process when OK is pressed in mode SELECT; false stops it. */
	public boolean preProcess()
	{
		return true;
	}

	/** The work of OK in mode SELECT. */
	public void process()
	{
	}

	/** Runs after process. */
	public void postProcess()
	{
	}

	private void handleOk()
	{
		// A false result stops OK before process. OK does not close the frame; process or
		// postProcess must do so if wanted.
		if (!preProcess())
			return;
		process();
		postProcess();
	}

	/** MODE_MANAGE (0): a Close button; MODE_SELECT (1): OK and Cancel. */
	public void setMode(int mode)
	{
		// Setting the same mode again does not rebuild the button row.
		if (this.mode == mode)
			return;
		this.mode = mode;
		if (mode == MODE_SELECT)
		{
			setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
			// Escape presses Cancel.
			makeCancellable(getButtonForAction(CANCEL_ACTION));
		}
		else
		{
			// false: Close is not the default button, so Enter does not close a manage screen.
			setActions(new Action[] { CLOSE_ACTION }, false);
			makeCancellable(getButtonForAction(CLOSE_ACTION));
		}
	}

	public int getMode()
	{
		return mode;
	}

	/** Listens to "model", fired each time setModel installs a model. */
	public void addSupportListener(PropertyChangeListener l)
	{
		support.addPropertyChangeListener(l);
	}

	public void removeSupportListener(PropertyChangeListener l)
	{
		support.removePropertyChangeListener(l);
	}

	public JTable getTable()
	{
		return table;
	}

	public TableModel getModel()
	{
		return table.getModel();
	}

	/** Puts the model in the table and tells the support listeners ("model"). */
	public void setModel(TableModel model)
	{
		TableModel old = table.getModel();
		table.setModel(model);
		// PropertyChangeSupport fires nothing when old and new are equal, so installing the same
		// model instance again tells no listener.
		support.firePropertyChange(new PropertyChangeEvent(this, "model", old, model));
	}

	/** The model built by buildModel (the wait cursor shows meanwhile); it is not installed. */
	public TableModel loadModel()
	{
		Cursor cursor = getCursor();
		// The previous cursor is restored in finally, even when buildModel throws.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			return buildModel();
		}
		finally
		{
			setCursor(cursor);
		}
	}

	/** Builds the model again and installs it. */
	public void modelLoad()
	{
		setModel(loadModel());
	}

	/** The selected row as a model index (the table may be sorted), or -1. */
	public int getSelectedRowOnModel()
	{
		int row = table.getSelectedRow();
		// -1, no selection, is returned as is rather than converted.
		return row == -1 ? -1 : table.convertRowIndexToModel(row);
	}

	/** The selected rows as model indexes (the table may be sorted), in view order. */
	public int[] getSelectedRowsOnModel()
	{
		int[] rows = table.getSelectedRows();
		// Indexes are converted in place. The result stays in view order, not sorted by model
		// index.
		for (int i = 0; i < rows.length; i++)
			rows[i] = table.convertRowIndexToModel(rows[i]);
		return rows;
	}

	/** Adds a button to the column at the right of the table. */
	public void addSideButton(JButton button)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		// gridy is the count so far, so buttons stack in the order they were added.
		c.gridy = sideButtonList.size();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 3, 0);
		sideButtonList.add(button);
		sideButtons.add(button, c);
		// A button added after setReadOnly starts disabled too.
		if (readOnly)
			button.setEnabled(false);
		sideButtons.revalidate();
	}

	/** Nothing can be changed from the screen: the side buttons are disabled. */
	public void setReadOnly()
	{
		// Nothing in this class clears readOnly once set.
		readOnly = true;
		for (JButton b : sideButtonList)
		{
			b.setEnabled(false);
			// The action is disabled as well, because a button follows its action's enabled state.
			// Otherwise re-enabling the action would re-enable the button.
			if (b.getAction() != null)
				b.getAction().setEnabled(false);
		}
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	/** The title on the table's border. */
	public void setTableTitle(String title)
	{
		tableScroll.setBorder(BorderFactory.createTitledBorder(title));
	}

	/** Puts the panel above the table (or in its place while the table is hidden). */
	public void setTopPanel(JPanel panel)
	{
		topPanel = panel;
		layoutCentre();
	}

	/** Sets the report the report buttons below the table print, preview, e-mail or export. */
	public void setReportSource(Reportable source)
	{
		// The report panel is built once, and the layout changes only then.
		if (reportIcons == null)
		{
			reportIcons = new PanelReportIcons();
			layoutCentre();
		}
		reportIcons.setReportSource(source);
	}

	/** Shows or hides the table; when hidden the top panel takes its space. */
	public void setTableVisible(boolean visible)
	{
		tableVisible = visible;
		layoutCentre();
	}

	/** Sets the preferred size, and the size while the frame has none. */
	public void setPreferredSize(int width, int height)
	{
		setPreferredSize(new Dimension(width, height));
		// The size is set only while there is none, so a frame already sized keeps it and showMe
		// does not pack over it.
		if (getWidth() == 0 || getHeight() == 0)
			setSize(width, height);
	}

	private void layoutCentre()
	{
		// The centre is rebuilt from scratch on each change. When the table is hidden, the report
		// buttons are hidden with it.
		centre.removeAll();
		if (tableVisible)
		{
			if (topPanel != null)
				centre.add(topPanel, BorderLayout.NORTH);
			centre.add(tableScroll, BorderLayout.CENTER);
			if (reportIcons != null)
				centre.add(reportIcons, BorderLayout.SOUTH);
		}
		else if (topPanel != null)
			centre.add(topPanel, BorderLayout.CENTER);
		centre.revalidate();
		centre.repaint();
	}

	/**
	 * The Delete side button's action: asks for confirmation and gives the selected rows (view
	 * indexes) to the frame's deleteRows. It follows "enable" property changes of what it listens
	 * to.
	 */
	public static class Delete extends AbstractAction implements PropertyChangeListener
	{
		private final DCSManagementIFrame frame;

		public Delete(DCSManagementIFrame frame)
		{
			super("Delete");
			putValue(SHORT_DESCRIPTION, "Delete the selected rows");
			this.frame = frame;
		}

		public void actionPerformed(ActionEvent e)
		{
			// These are view indexes. deleteRows must convert them before touching the model.
			int[] rows = frame.getTable().getSelectedRows();
			if (rows.length == 0)
			{
				JOptionPane.showMessageDialog(frame, "Select the rows to delete first.", "Delete",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			String what = rows.length == 1 ? "the selected row" : "the " + rows.length + " selected rows";
			if (JOptionPane.showConfirmDialog(frame, "Delete " + what + "?", "Delete", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				return;
			frame.deleteRows(rows);
		}

		public void propertyChange(PropertyChangeEvent event)
		{
			// The property is "enable", not Swing's "enabled". A read-only frame keeps the action
			// disabled whatever the event says.
			if ("enable".equals(event.getPropertyName()) && event.getNewValue() instanceof Boolean)
				setEnabled(((Boolean) event.getNewValue()).booleanValue() && !frame.isReadOnly());
		}
	}
}
