/*
 * A table panel listing projects (WsJob records), either for one customer or for all customers.
 * load stores the customer, picks the matching project list and column set, and installs a
 * BeanTableModel. The New and FilterTableAction actions reuse the stored customer to reload. New
 * then selects the project it just created, and Edit opens the editor for the selected row.
 */
package ie.torletec.project.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.TablePanel;
import ie.galrirel.common.filteredBeanTableModel.FilteredBeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.filteredBeanTableModel.FilteredBeanTableModelFactory;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.job.ui.DlgWsJobEditor;
import ie.torletec.hire.workshop.process.ProcessWsJob;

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

public class ProjectPanel extends TablePanel
{
	/**
	 * Set by load. null means the panel lists every project. New does nothing while this is null.
	 */
	private Customer customer = null;
	private JPanel filterPanel = new JPanel( );
	private JFormattedTextField filterText  = new JFormattedTextField( ); 
	
	/**
	 * Each call configures the filter text field and adds a label, the text field and a Filter
	 * button to filterPanel.
	 */
	private JPanel getFilterPanel() {
		setupFilterComponents();
		addComponentsToFilterPanel();
		return filterPanel;
	}
	private void setupFilterComponents() {
		setupFilterTextComponent();
	}
	private void setupFilterTextComponent() {
		filterText.setPreferredSize(new Dimension(100,21));
		filterText.setText("");
	}
	private void addComponentsToFilterPanel() {
		filterPanel.setLayout(new FlowLayout());
		filterPanel.add(new JLabel("Filter for projects containing the word :"));
		filterPanel.add(filterText);
		filterPanel.add(new JButton(new FilterTableAction("Filter")));
	}

	
	/**
	 * With a customer, the customer column set is used, which leaves out the "Customer" column
	 * because every row belongs to that customer. Otherwise all projects are listed with the full
	 * column set.
	 */
	public void load( Customer customer )
	{
		this.customer = customer;
		
		TableModel model = null;
		if( customer != null )
		{
			Helper.info( "Loading projects for customer " + customer.getCod( ) );
			model = new BeanTableModel( WsJob.listProjectbyCustomer( customer ), customerColumns( ) );
		}
		else
		{
			Helper.info( "Loading all projects " );
			model = new BeanTableModel( WsJob.listProjects( ), columns( ) );
		}

		initTable( model);
	}

	/**
	 * The cast requires a BeanTableModel, and any other TableModel type throws ClassCastException.
	 * The factory's filtered model is given the current filter text.
	 */
	private void filterCustomerSiteTableModel(TableModel model)
	{
		FilteredBeanTableModelFactory factory = new FilteredBeanTableModelFactory((BeanTableModel) model);
		FilteredBeanTableModel filteredModel = factory.createFilteredCustomerSiteBeanTableModel();
		filteredModel.getFilteredBeanTableModel(filterText.getText());
		
	}

	
	private void initTable(TableModel model )
	{
		setModel( model );
	}
	
	public class Listener implements TableModelListener
	{

		public void tableChanged( TableModelEvent event )
		{
			
		}};
	
	
	
	/**
	 * Each entry maps a column header to the WsJob bean property that supplies the value.
	 */
	private LinkedMap columns( )
	{
		LinkedMap map = new LinkedMap( );
		map.put( "Number", "jobNumber" );
		map.put( "Type", "typeName" );
		map.put( "Customer", "custNam" );
		map.put( "Description", "noteText" );
		map.put( "Status", "statusDescription" );
		map.put( "Assigned To", "engineerName" );
		map.put( "Location", "locationName" );
		return map;
	}

	private LinkedMap customerColumns( )
	{
		LinkedMap map = new LinkedMap( );
		map.put( "Number", "jobNumber" );
		map.put( "Type", "typeName" );
		map.put( "Description", "noteText" );
		map.put( "Status", "statusDescription" );
		map.put( "Assigned To", "engineerName" );
		map.put( "Location", "locationName" );
		return map;
	}
	
	/**
	 * setProject(1) marks the new job as a project before the editor opens. After the editor
	 * returns, the table is reloaded and the returned job is searched for by equals.
	 */
	public class New extends BaseAction
	{
		@Override
		public void doAction( ActionEvent event )
		{
			// Without a customer there is no one to make the project for, so the action does nothing.
			if( customer == null )
			{
				return;
			}

			ProcessWsJob process = new ProcessWsJob( );
			process.setProject( 1 );
			process.setCustomer( customer );
			new DlgWsJobEditor( process ).showMe( false );
			WsJob project = process.getJob( );

			// reload table
			load( customer );

			// scroll to
			int i = 0;
			// Example: if the new project is at row 4 of 10, the loop stops with i = 4 and row 4
			// is selected.
			BeanTableModel model = (BeanTableModel) getModel( );
			// Stops at the first row equal to the new project; if none matches (not saved), i ends
			// at the row count and nothing is selected.
			while( i < model.getRowCount( ) && !model.getBean( i ).equals( project ) )
			{
				i++;
			}

			if( i > -1 && i < getTable( ).getRowCount( ) )
			{
				getTable( ).setRowSelectionInterval( i, i );
			}
		}
	}
	
	/**
	 * The editor gets a fresh ProcessWsJob built from the selected job's getNsuk value. Unlike
	 * New, this action does not reload the table afterwards.
	 */
	public class Edit extends BaseAction
	{
		@Override
		public void doAction( ActionEvent event )
		{
			int row = getTable( ).getSelectedRow( );

			if( row != -1 )
			{
				WsJob project = (WsJob) ((BeanTableModel) getModel( )).getBean( row );

				new DlgWsJobEditor( new ProcessWsJob( project.getNsuk( ) ) ).showMe( false );
				return;
			}

			// With no row selected, the ApplicationException carries the message shown to the
			// user.
			throw new ApplicationException( "Please select a project before attempting to edit!" );
		}
	}
	
	/**
	 * Filtering means reloading through load with the stored customer.
	 */
	public class FilterTableAction extends BaseAction 
	{
		public FilterTableAction(String text)
		{
			super(text);
		}

		public void doAction(ActionEvent e) 
		{
			load(customer);
			
		}
		
	}
	public void tableChanged(TableModelEvent e) {
		
	}
	
	
}
