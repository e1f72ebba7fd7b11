/*
 * Shows a table of workshop jobs under a small filter bar and builds row actions that work on the
 * customer the panel was last loaded for. load(customer) picks the data and columns. With a
 * customer it lists that customer's jobs minus completed ones and leaves out the customer column.
 * With null it lists every job and shows the customer name column. The filter button and the New
 * action both call load again with the stored customer, so the table is always rebuilt from a
 * fresh query.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.ProcessSite;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.TablePanel;
import ie.galrirel.common.filteredBeanTableModel.FilteredBeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.filteredBeanTableModel.FilteredBeanTableModelFactory;
import ie.torletec.hire.workshop.data.WsJob;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class JobPanel extends TablePanel {

	/**
	 * Customer from the latest load call; null means all customers, and New then does nothing.
	 */
	private Customer customer = null;

	private JPanel filterPanel = new JPanel();
	private JFormattedTextField filterText = new JFormattedTextField();;

	public JobPanel() {
		this.add(getFilterPanel(), BorderLayout.NORTH);
	}

	private JPanel getFilterPanel() {
		setupFilterComponents();
		addComponentsToFilterPanel();
		return filterPanel;
	}

	private void setupFilterComponents() {
		setupFilterTextComponent();
	}

	private void setupFilterTextComponent() {
		// Fixed width keeps the field usable in the FlowLayout, which would otherwise size it to
		// its empty text.
		filterText.setPreferredSize(new Dimension(100, 21));
		filterText.setText("");
	}

	private void addComponentsToFilterPanel() {
		filterPanel.setLayout(new FlowLayout());
		filterPanel.add(new JLabel("Filter for jobs containing the word :"));
		filterPanel.add(filterText);
		filterPanel.add(new JButton(new FilterTableAction("Filter")));
	}

	/**
	 * Stores the customer first so the filter action and the New and Edit actions later work on
	 * the same customer.
	 */
	public void load(Customer cust) {
		this.customer = cust;
		TableModel tm = null;

		if (customer != null) {
			Helper.info("Loading projects for customer " + customer.getCod());
			tm = new BeanTableModel(WsJob.listJobbyCustomerExcludeCompleted(customer), customerColumns());
		} else {
			Helper.info("Loading all projects ");
			tm = new BeanTableModel(WsJob.listJobs(), columns());
		}

		// Builds a filtered model from the current filter text, but the table is given the
		// unfiltered model tm.
		filterCustomerJobTableModel(tm);
		initTable(tm);
	}

	public class FilterTableAction extends BaseAction {
		public FilterTableAction(String text) {
			super(text);
		}

		@Override
		public void doAction(ActionEvent e) {
			load(customer);
		}
	}

	private void filterCustomerJobTableModel(TableModel tm) {
		// The cast requires tm to be a BeanTableModel, which both branches of load create.
		FilteredBeanTableModelFactory factory = new FilteredBeanTableModelFactory((BeanTableModel) tm);
		FilteredBeanTableModel filteredBeanModel = factory.createFilteredCustomerJobBeanTableModel();
		filteredBeanModel.getFilteredBeanTableModel(filterText.getText());
	}

	private void initTable(TableModel tm) {
		setModel(tm);
	}

	public void tableChanged(TableModelEvent e) {
	}

	public class Listener implements TableModelListener {
		public void tableChanged(TableModelEvent e) {
		}
	}

	/**
	 * Maps each column heading to a bean property name; LinkedMap keeps insertion order, so this
	 * is also the left-to-right column order.
	 */
	private LinkedMap columns() {
		LinkedMap cols = new LinkedMap();
		cols.put("Number", "jobNumber");
		cols.put("Type", "typeName");
		cols.put("Customer", "custNam");
		cols.put("Serial", "serialNo");
		cols.put("Item", "itemDescription");
		cols.put("Description", "noteText");
		cols.put("Status", "statusDescription");
		cols.put("Assigned To", "engineerName");
		cols.put("Location", "locationName");
		return cols;
	}

	/**
	 * Same as columns() but without the customer column, since every row belongs to the one loaded
	 * customer.
	 */
	private LinkedMap customerColumns() {
		LinkedMap cols = new LinkedMap();
		cols.put("Number", "jobNumber");
		cols.put("Type", "typeName");
		cols.put("Serial", "serialNo");
		cols.put("Item", "itemDescription");
		cols.put("Description", "noteText");
		cols.put("Status", "statusDescription");
		cols.put("Assigned To", "engineerName");
		cols.put("Location", "locationName");
		return cols;
	}

	public class New extends BaseAction {
		public void doAction(java.awt.event.ActionEvent ae) {
			if (customer == null)
				return;

			// Creates the site first, then reloads so the new row is in the model before it is
			// looked up.
			CustomerSite newSite = ProcessSite.newSite(customer);
			load(customer);
			// Reload and Select the new One
			int idx = 0;
			BeanTableModel bm = (BeanTableModel) getModel();
			// Scans model rows by equals; with no match idx ends equal to the row count, so the
			// check below skips selection.
			for (idx = 0; idx < bm.getRowCount(); idx++) {
				CustomerSite cs = (CustomerSite) bm.getBean(idx);
				if (cs.equals(newSite)) {
					break;
				}
			}
			if (idx > -1 && idx < getTable().getRowCount())
				getTable().setRowSelectionInterval(idx, idx);
		}
	}

	public class Edit extends BaseAction {
		public void doAction(java.awt.event.ActionEvent ae) {
			// getSelectedRow returns -1 when nothing is selected, so the user gets an error
			// message rather than a failed lookup.
			int i = getTable().getSelectedRow();
			if (i == -1)
				throw new ApplicationException("Please select a site before attempting to edit!");

			CustomerSite cs = (CustomerSite) ((BeanTableModel) getModel()).getBean(i);
			ProcessSite.editSite(cs);
		}
	}
}
