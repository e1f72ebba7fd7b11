/*
 * Lists every record of an entity class named at runtime in a one-column, read-only JTable, with a
 * search filter and new, edit and delete actions. The constructor loads the class by name, and
 * buildModel calls that class's static getET() by reflection to fetch all records. Each business
 * object becomes the only cell of its row. Selection changes are passed on as "row" and "enable"
 * property changes to the edit and delete actions. "Search", "reload" and "model" events from the
 * search panel and the actions refilter, rebuild or replace the table.
 */
package ie.galrirel.accounts.common.management;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.beans.DeleteButton;
import ie.galrirel.beans.EditButton;
import ie.galrirel.beans.NewButton;
import ie.galrirel.common.DCSManagementIFrame;
import ie.galrirel.common.FunctionPanel;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * JTable management IFrames with filter and CRUD
 * 
 * Use by giving four constructor parameters:
 * 
 * 	- A Java bean class name (string), whose class provides a static getET()
 *  - the description used as the frame and table title
 *  - the field name used in search and by the renderer
 *  - the column heading used in the table
 *
 */
public class DCSTableManagementIFrame extends DCSManagementIFrame implements ListSelectionListener,
		PropertyChangeListener
{
	private String name;
	private String description;
	/**
	 * Name of the field that the renderer and the search filter read from each row's business
	 * object.
	 */
	private String column;
	/**
	 * Loaded from name in the constructor; it must declare a public static getET() for buildModel
	 * to succeed.
	 */
	private Class clas;
	private String columnDescription;
	private Edit edit;
	private Delete delete;
	private New nw;
	private TableRowSorter sorter;

	public DCSTableManagementIFrame(String name, String description, String column, String columnDescription)
	{
		super();
		this.name = name;
		this.description = description;
		this.column = column;
		this.columnDescription = columnDescription;
		try
		{
			clas = Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			throw new WrappedException(ex);
		}
		addSupportListener(this);
		init();
	}

	public void init()
	{
		// Initialise the frame
		setTitle(description);
		setMode(MODE_MANAGE);
		setTableTitle(description);

		// Search Criteria
		JPanel top = new JPanel(new GridLayout(0, 1));
		FunctionPanel search = new FunctionPanel("Search");
		top.add(search);
		top.setBorder(BorderFactory.createTitledBorder("Search"));
		setTopPanel(top);

		// Set up Crud
		nw = new New(clas, description, column, columnDescription);
		addSideButton(new NewButton(nw));
		edit = new Edit(description, column, columnDescription);
		addSideButton(new EditButton(edit));
		delete = new Delete(this);
		addSideButton(new DeleteButton(delete));

		// Standard Init
		initTable();
		// init runs from the constructor, so sorter is still null here; later searches replace it
		// with a fresh sorter each time.
		if (sorter == null)
		{
			sorter = new TableRowSorter<TableModel>(getModel());
		}
		getTable().setRowSorter(sorter);

		// Disable edit and delete buttons until a row is selected
		edit.setEnabled(false);
		delete.setEnabled(false);

		// Double click edit
		getTable().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				if (event.getClickCount() == 2)
				{
					edit.actionPerformed(null);
				}
			}
		});

		// Add property change listeners
		search.addPropertyChangeListener(this);
		top.addPropertyChangeListener(this);
		nw.addPropertyChangeListener(this);
		edit.addPropertyChangeListener(this);
		// The search panel, its container and the new and edit actions report to this frame, while
		// edit and delete listen to this frame's "row" and "enable" events.
		this.addPropertyChangeListener(edit);
		this.addPropertyChangeListener(delete);

		// Default size
		setSize(450, 500);
	}

	public void deleteRows(int[] rows)
	{
		for (int row : rows)
		{
			// Indices passed in are view positions, possibly sorted or filtered, so each one is
			// mapped to the model. The model is rebuilt only after the loop, so these mappings
			// stay valid for every row.
			int sel = getTable().convertRowIndexToModel(row);
			BusinessObject o = getRow(sel);
			o.setDeleted();
			try
			{
				o.save();
			}
			catch (JDataUserException ex)
			{
				throw new WrappedException(ex);
			}
		}
		initTable();
	}

	private void initTable()
	{
		setModel(buildModel());
		getTable().setDefaultRenderer(Object.class, new Renderer(column));
		getTable().getSelectionModel().addListSelectionListener(this);
		getTable().getSelectionModel().clearSelection();
		// The new model has no selection, so this clears the selected object and sends enable from
		// true to false so the listening actions switch off.
		firePropertyChange("row", null, null);
		firePropertyChange("enable", true, false);
	}

	public void propertyChange(final PropertyChangeEvent event)
	{
		if (event.getPropertyName() == "Search")
		{
			String search = (String) event.getNewValue();
			sorter = new TableRowSorter<TableModel>(getModel());
			// A null or empty search leaves the new sorter without a filter, so all rows show
			// again.
			if (search != null && search.isEmpty() == false)
			{
				sorter.setRowFilter(new RowFilter<DefaultTableModel, Integer>()
				{
					public boolean include(Entry<? extends DefaultTableModel, ? extends Integer> entry)
					{
						DefaultTableModel model = entry.getModel();
						BusinessObject o = (BusinessObject) model.getDataVector().get(entry.getIdentifier()).get(0);
						String descr = (String) o.getRow().getColumnValue(column);
						// A case-sensitive substring test on the column value: searching "Cork"
						// keeps "North Cork" but drops "cork".
						if ((descr).contains((String) event.getNewValue()) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				});
			}
			getTable().setRowSorter(sorter);
		}
		if (event.getPropertyName() == "reload")
		{
			initTable();
		}
		if (event.getPropertyName() == "model")
		{
			// invokeLater runs the model swap on the Swing event dispatch thread after the current
			// event has been handled.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					TableModel model = (TableModel) event.getNewValue();
					getTable().setModel(model);
				}
			});
		}
	}

	public void valueChanged(ListSelectionEvent event)
	{
		// Only the final event of a selection gesture is handled. The highest selected index
		// decides which object is sent, and -1 means nothing is selected.
		if (event.getValueIsAdjusting() == false)
		{
			ListSelectionModel model = (ListSelectionModel) event.getSource();
			int row = model.getMaxSelectionIndex();
			if (row == -1)
			{
				firePropertyChange("row", null, null);
				firePropertyChange("enable", true, false);
				return;
			}
			// For example, with a filter showing only model rows 3 and 7, view row 1 maps to model
			// row 7.
			int sel = getTable().convertRowIndexToModel(row);
			BusinessObject object = getRow(sel);
			firePropertyChange("row", null, object);
			firePropertyChange("enable", false, true);
		}
	}

	private BusinessObject getRow(int selectedRow)
	{
		// Every model row built by buildModel holds its business object as the only element, at
		// index 0.
		Vector rowData = ((DefaultTableModel) getModel()).getDataVector().get(selectedRow);
		return (BusinessObject) rowData.get(0);
	}

	public TableModel buildModel()
	{
		EntityTable et;
		try
		{
			Method method = clas.getMethod("getET");
			// A null target works because getET is invoked as a static method.
			et = (EntityTable) method.invoke(null);
		}
		catch (IllegalArgumentException ex)
		{
			throw new WrappedException(ex);
		}
		catch (SecurityException ex)
		{
			throw new WrappedException(ex);
		}
		catch (InvocationTargetException ex)
		{
			throw new WrappedException(ex);
		}
		catch (IllegalAccessException ex)
		{
			throw new WrappedException(ex);
		}
		catch (NoSuchMethodException ex)
		{
			throw new WrappedException(ex);
		}
		List<BusinessObject> data = (List<BusinessObject>) et.listAll();
		Vector tableData = new Vector();
		for (BusinessObject o : data)
		{
			Vector row = new Vector();
			row.add(o);
			tableData.add(row);
		}
		Vector headings = new Vector();
		headings.add(columnDescription);
		// Cells are never editable in place; a double-click runs the edit action instead.
		return new DefaultTableModel(tableData, headings)
		{
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
	}
}
