/*
 * Shows one customer's sites in a sortable table, with a filter field above it and New and Edit
 * side buttons. load fetches the sites for the customer's depot and code and wraps them in a
 * four-column BeanTableModel. initTable then installs that model with a fresh sorter, yes/no
 * rendering and editing for the Active column, and a listener that saves each changed site. The
 * New and Filter actions both go back through load, so the table is rebuilt each time. Edit hands
 * the selected site to ProcessSite.
 */
package ie.galrirel.accounts.commonUI.site;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.ProcessSite;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.EditButton;
import ie.galrirel.beans.NewButton;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.TableModelEditorManager;
import ie.galrirel.common.TablePanel;
import ie.galrirel.common.YesNoTableCellEditor;
import ie.galrirel.common.YesNoTableCellRenderer;
import ie.galrirel.common.filteredBeanTableModel.FilteredBeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.filteredBeanTableModel.FilteredBeanTableModelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class SitePanel extends TablePanel 
{

	private Customer customer = null;
	
	private JPanel filterPanel = new JPanel();
	private JFormattedTextField filterText = new JFormattedTextField();
	private Observer myObserver = null;
/**
 * This is the default constructor
 */
public SitePanel() {
	super();
	
	add(getFilterPanel(), BorderLayout.NORTH);
	
	addSideButton(new NewButton(new New()));
	addSideButton(new EditButton(new Edit()));
}
	public void setObserver(Observer anOb)
	{
		myObserver = anOb;
	}
	/**
	 * Builds the panel holding the site filter controls.
	 * 	
	 * @return the filter panel	
	 */
	private JPanel getFilterPanel() {
			setupFilterComponents();
			addComponentsToFilterPanel();

		return filterPanel;
		
	}
	
	private void setupFilterComponents()
	{
		setupFilterTextComponent();	
	}
	
	private void setupFilterTextComponent()
	{
		// Fixes the field at 100 by 21 pixels so an empty field keeps a usable width in the
		// FlowLayout.
		filterText.setPreferredSize(new Dimension(100, 21));
		filterText.setText("");
	}
	
	private void addComponentsToFilterPanel()
	{
		filterPanel.setLayout(new FlowLayout());
		filterPanel.add(new JLabel("Filter for Sites containing the word :"));
		filterPanel.add(filterText);
		filterPanel.add(new JButton(new FilterTableAction("Filter")));
	}
	
	
	
	/**
	 * cust.getCod() is only read when a customer is given; a null customer is logged as null.
	 */
	public void load(Customer cust) 
	{
		this.customer = cust;
		Helper.info("Loading customer " + (cust != null ? cust.getCod() : null));
		TableModel tmod = null;
		// With a null customer the model stays null, and that null is passed on to the filter and
		// the table setup.
		if(cust != null)
		{
			tmod = new BeanTableModel(CustomerSite.findbyDepotCust(cust.getDepot(), cust.getCod()), columns());
		}
		filterCustomerSiteTableModel(tmod);
		initTable(tmod);
	}
	
	
	
	
	private void filterCustomerSiteTableModel(TableModel tmod)
	{
		FilteredBeanTableModelFactory fbtmf = new FilteredBeanTableModelFactory((BeanTableModel)tmod);
		FilteredBeanTableModel fbtm = fbtmf.createFilteredCustomerSiteBeanTableModel();
		fbtm.getFilteredBeanTableModel(filterText.getText());
	}
	
	private void initTable(TableModel tmod) 
	{
		setModel(tmod);
		// The old sorter is removed before a new one is built over the model just set, so sorting
		// follows the new rows.
		getTable().setRowSorter(null);
		TableRowSorter sorter = new TableRowSorter(getTable().getModel());
		getTable().setRowSorter(sorter);
		// Index 3 is the fourth entry put in columns(), the Active flag, which is shown and edited
		// as yes/no.
		getTable().getColumnModel().getColumn(3).setCellRenderer(new YesNoTableCellRenderer());
		
		// only the "Active" column can be edited
		TableModelEditorManager em = new TableModelEditorManager()
		{
			public boolean isCellEditable(int row, int col, TableModel mod)
			{
				if(col == 3)
					return true;
				return false;
			}
		};
		((BeanTableModel)getModel()).setEditorManager(em);
		getTable().getColumnModel().getColumn(3).setCellEditor(new YesNoTableCellEditor());
		// A new Listener is attached to each model that load builds, so every edit in the Active
		// column reaches a save.
		getModel().addTableModelListener(new Listener());
	}
	
	public class Listener implements TableModelListener
	{
		public void tableChanged(TableModelEvent e)
		{
			System.out.println("site table changed");
			System.out.println(e.getColumn() + " col");
			if(e.getColumn() == 3)
				System.out.println("active flag");
			// Saves the bean at the event's first row straight away. Because tableChanged cannot
			// declare JDataUserException, a failed save is rethrown unchecked as a
			// WrappedException.
			try
			{
				((CustomerSite)((BeanTableModel)getModel()).getBean(e.getFirstRow())).save();
			}
			catch (JDataUserException ex)
			{
				throw new WrappedException(ex);
			}
		}
	}
	
	private LinkedMap columns() 
	{
		LinkedMap cols = new LinkedMap();
		cols.put("Site", "site");
		cols.put("Description", "description");
		cols.put("Address", "add1");
		cols.put("Active", "active");
		return cols;
	}
	
	public void tableChanged(TableModelEvent e)
	{
	}
	
	public static  Observable getEditorLink()
	{
		return ProcessSite.getEditorLink();
	}

	public class New extends BaseAction
	{
		public void doAction(ActionEvent arg0)
		{
			// With no customer loaded there is no one to create a site for, so the button does
			// nothing.
			if (customer == null)
				return;
			CustomerSite site = ProcessSite.newSite(customer);
			load(customer);//reload
			int i = 0;
			BeanTableModel model = (BeanTableModel)getModel();
			// After the reload the new site is looked for by equals. If it is not found, the loop
			// ends with i equal to the row count (4 rows gives i = 4), and the bounds check below
			// skips the selection.
			for (i = 0; i < model.getRowCount(); i++)
			{
				if (((CustomerSite)model.getBean(i)).equals(site))
				{
					break;
				}
			}
			if (i > -1 && i < getTable().getRowCount())
				getTable().setRowSelectionInterval(i, i);
		}

	}
	public class Edit extends BaseAction
	{
		public Edit()
		{
			super();

		}

		public void doAction(ActionEvent e)
		{
			int r = getTable().getSelectedRow();
			if (r != -1)
			{
				// The selected row is a view index. With the table sorted it must be mapped back
				// before the bean is fetched; for example, view row 0 may be model row 2.
				CustomerSite site = (CustomerSite)((BeanTableModel)getModel()).getBean(getTable().convertRowIndexToModel(r));
				site.setCustomer(customer);
				ProcessSite.editSite(site);
			}
			else
				throw new ApplicationException("Please select a site before attempting to edit!");

		}
	}
	
	/**
	 * Reloads the customer's sites using the current filter text.
	 * 
	 */
	public class FilterTableAction extends BaseAction
	{
		public FilterTableAction(String name)
		{
			super(name);
		}

		public void doAction(ActionEvent e)
		{
			// Without a customer there is nothing to reload, so the filter request is ignored.
			if (customer == null)
				return;
			load(customer);
		}
	}
	
}
