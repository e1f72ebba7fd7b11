/*
 * Shows contract headers from chead in a table, filtered by the customer, site, location, contract
 * and detail-join flag sent as property change events by a ContractMovementSearchPanel. A "search"
 * event calls modelLoad, and buildModel turns the current filters into a parameterised query whose
 * rows become HeaderDetailBean entries. buildModel also resets map, which collects the customer,
 * site and contract passed to ContractMovementIFrame. getSelectedContract and getAllContracts fill
 * gaps in map from the rows, so they rely on buildModel having run first.
 */
package ie.torletec.hire.jobcard.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Chead;
import ie.torletec.hire.jobcard.HeaderDetailBean;
import ie.torletec.hire.jobcard.report.ContractMovementReport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class ContractMovementSearchIFrame extends DCSManagementIFrame implements PropertyChangeListener
{
	private static final Logger logger = Logger.getLogger(ContractMovementSearchIFrame.class);
	
	/**
	 * Column titles mapped to HeaderDetailBean properties, in display order, and shared by every
	 * model buildModel returns.
	 */
	private LinkedMap columns = getColumns();

	/**
	 * Filters set by propertyChange; a null value leaves that filter out of the query.
	 */
	private Customer customer;
	private Depot location;
	private Integer contract;
	private CustomerSite site;
	private Boolean all = true;
	
	/**
	 * Report header values keyed "customer", "site" and "Contract"; null until the first
	 * buildModel, which replaces it on each run.
	 */
	private Map map = null;
	
	public ContractMovementSearchIFrame()
	{
		init();
	}
	
	public void init()
	{
		this.setTitle("Search Contract Movements");
		ContractMovementSearchPanel searchPanel = new ContractMovementSearchPanel();
		searchPanel.addPropertyChangeListener(this);
		this.setTopPanel(searchPanel);
		//addsideButton() Add a button to the vertical button panel
		addSideButton(new JButton(new View()));
		addSideButton(new JButton(new Preview()));
		
		this.setSize(700, 550);
		this.setMinimumSize(this.getSize());
		
		//instantiate our model        
		setModel(new BeanTableModel(new ArrayList(), getColumns() ));
		
		// A double-click opens the selected row's contract movements on their own, without map.
		getTable().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				if (event.getClickCount() == 2)
				{
				    viewJob(getSelectedContract());
				}
			}
		});
		// Column 2 is Date, the third entry of getColumns, so only its values go through Renderer.
		getTable().getColumnModel().getColumn(2).setCellRenderer(new Renderer());
	}

	
	/**
	 * Builds the query from whichever filters are set. SQL fragments and their parameters are
	 * added in the same order, so each ? lines up with its value. Example: with customer and
	 * contract set and site and location null, the query ends "where 1=1 and h.depot = ? and
	 * h.cust = ? and h.contract = ?" and has three parameters.
	 */
	public TableModel buildModel()
	{
		Collection data = new ArrayList();
		map = new LinkedHashMap();
		List parameters = new ArrayList();
		StringBuilder sql = new StringBuilder(" select h.* ");
		SimplePreparedStatement simple = new SimplePreparedStatement();

		// distinct removes the repeats the chdetail join gives when one header has several detail
		// rows.
		simple.addSql(" select distinct h.* ");

		// The inner join keeps only headers that have at least one chdetail row with the same
		// contract, customer and location.
		if (all)
		{
			//append the joins
			simple.addSql(" from chead as h join chdetail chd on ");
			simple.addSql(" ( h.contract = chd.contract and h.cust = chd.cust and h.location = chd.location ) ");
		}
		else
			simple.addSql(" from chead as h ");

		// 1=1 lets each optional filter below begin with "and".
		simple.addSql(" where 1=1 ");

		if (customer != null)
		{
			simple.addSql(" and h.depot = ? and h.cust = ? ");
			simple.addParameter(customer.getDepot(), Types.SMALLINT);
			simple.addParameter(customer.getCod(), Types.CHAR);
			map.put("customer", customer);
		}
		
		if (site != null)
		{
			simple.addSql(" and h.site = ? ");
			simple.addParameter(site.getSite(), Types.SMALLINT);
			map.put("site", site);
		}
		
		// Unlike the other filters, the location is not recorded in map.
		if (location != null)
		{
			simple.addSql(" and h.location = ? ");
			simple.addParameter(location.getCod(), Types.SMALLINT);
		}

		if (contract != null)
		{
			simple.addSql(" and h.contract = ? ");
			simple.addParameter(contract, Types.INTEGER);
			map.put("Contract", "" + contract);
		}
		
		PreparedStatement ps = simple.getPs();
		ResultSet results = null;
		
		try
		{
			results = Helper.executeQuery(ps);
			while (results.next())
			{
				Chead head = (Chead) Chead.getET().generateBOfromRS(results);
				data.add( new HeaderDetailBean(head));
			}
		}
		catch(SQLException ex)
		{
			throw new WrappedException(ex);
		}
		finally
		{//lets close the result set and statement off here
			Helper.killResultSetandStatement(results);
		}
		return new BeanTableModel(data, columns);
	}

	
	private LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Site", "siteName");
		map.put("Contract", "document");
		map.put("Date", "date");
		map.put("Depot", "depot");
		map.put("Operator", "operator");
		map.put("Manual", "manual");
		return map;
	}

	
	/**
	 * Returns the selected row's contract. It also fills any map entry still missing from that
	 * row: the document number, the customer looked up by depot and code, and the site. Entries
	 * already present are kept until buildModel resets map. A site that cannot be found leaves
	 * "site" absent.
	 */
	public Chead getSelectedContract()
	{
		int row = getSelectedRowOnModel();
		HeaderDetailBean detail = (HeaderDetailBean)((BeanTableModel)getModel()).getBean(row);
		Chead myChead = detail.getChead();
		
		Customer cust = null;

		if (map.get("Contract") == null)
			map.put("Contract", ""+myChead.getDocNumber());
				
		if (map.get("customer") == null)
		{				
			cust  = Customer.findbyLocationCust((short)myChead.getDepot(), myChead.getCust());								
			map.put("customer", cust);	
		}
				
		if (map.get("site") == null)
		{
			CustomerSite csite;
			short site  = (short)myChead.getSite();	
			try
			{
				csite  = CustomerSite.findbyDepotCustSite( (short)myChead.getDepot(), myChead.getCust(), site);
				map.put("site", csite);	
			}
			catch (JDataNotFoundException e)
			{
				//do nothing, not a big problem
			}
		}
		
		return detail.getChead();
	}

	
	/**
	 * Returns the contracts of every row in model order. Only the first row fills missing customer
	 * and site entries, and no contract entry is added. With no rows, the list is empty and map is
	 * unchanged.
	 */
	public List getAllContracts()
	{
		List selectedContracts = new ArrayList();

		for (int i=0; i<=this.getModel().getRowCount()-1; i++)
		{
			HeaderDetailBean detail = (HeaderDetailBean)((BeanTableModel)getModel()).getBean(i);
			selectedContracts.add(detail.getChead());
			
			if (i == 0)
			{
				Chead myChead = detail.getChead();
				Customer cust = null;
				
				if (map.get("customer") == null)
				{				
					cust  = Customer.findbyLocationCust((short)myChead.getDepot(), myChead.getCust());								
					map.put("customer", cust);	
				}
						
				if (map.get("site") == null)
				{
					CustomerSite csite;
					short site  = (short)myChead.getSite();	
					try
					{
						csite  = CustomerSite.findbyDepotCustSite((short) myChead.getDepot(), myChead.getCust(), site);
						map.put("site", csite);	
					}
					catch (JDataNotFoundException e)
					{
						//do nothing, not a big problem
					}
				}
			}
		}		
		return selectedContracts;
	}
	
	
	public void viewJob(Chead head)
	{
		new ContractMovementIFrame(head).showMe(false);
	}

	public void viewJob(List aList)
	{
		// Passes map so the opened frame receives the customer, site and contract gathered
		// earlier.
		new ContractMovementIFrame(aList, map).showMe(false);
	}

	
	/**
	 * Stores each panel value as sent, so a null clears that filter. Only "search" reloads, using
	 * the filters set at that moment.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		Object value = event.getNewValue();
		if (event.getPropertyName() == "Customer")
		{
			customer = (Customer) value;					
		}
		else if (event.getPropertyName() == "location")
		{
			location = (Depot) value;					
		}
		else if (event.getPropertyName() == "contract")
		{
			contract = (Integer) value;					
		}
		else if (event.getPropertyName() == "site")
		{
			site = (CustomerSite) value;					
		}
		else if (event.getPropertyName() == "search")
		{
			modelLoad();
		}
		else if (event.getPropertyName() == "all_movements")
		{
			all = (Boolean) event.getNewValue();					
		}
	}
	
	
	/**
	 *	Inner Class defining the View Contract action for this screen.
	 */
	public class View extends AbstractAction
	{
		public View()
		{
			super("View",new ImageIcon(View.class.getResource("/ie/galrirel/icons/16x16/shadow/view.png")));
		}
		
		/**
		 * Views all rows in the table, not only the selected ones.
		 */
		public void actionPerformed(ActionEvent event)
		{
			viewJob(getAllContracts());
		}	      
	}

	public class Preview extends AbstractAction
	{
		public Preview()
		{
			super("Print Selected");
		}
		
		public void actionPerformed(ActionEvent e)
		{
			printContracts();
		}
	}
	

	/**
	 * Prints each selected row to one print service chosen once. A null service throws before
	 * anything prints. With no rows selected, the dialog still opens but nothing is printed. Each
	 * contract gets its own ContractMovementIFrame, whose table and object map feed the report.
	 */
	private void printContracts()
	{
		int[] contractRowArray = this.getSelectedRowsOnModel();
		
		DCSReportJasper report = new DCSReportJasper();
		//Opens a dialog to allow a print service to be selected.
		PrintService ps = report.getPrintService(true);
		if (ps == null)
		{
			throw new RuntimeException("No print service found.");
		}
		
		for (int contractRow : contractRowArray)
		{
			HeaderDetailBean detail = (HeaderDetailBean)((BeanTableModel)getModel()).getBean(contractRow);
			Chead chead = detail.getChead();
			ContractMovementIFrame conMove = new ContractMovementIFrame(chead);
			ContractMovementReport rpt = new ContractMovementReport(conMove.getTable(), conMove.getObjectMap());
			rpt.printPDFDialog(ps); 
			rpt = null; 
			conMove = null;   
		}
	}

    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm");
    
	/**
	 * Lets the default renderer set colours and focus first, then replaces the Date column's text
	 * with formatter's day, month, year and 24-hour time.
	 */
	public class Renderer extends DefaultTableCellRenderer 
	{
	    public Component getTableCellRendererComponent(JTable table, Object value, 
	    										boolean isSelected, boolean hasFocus, 
	    										int row, int column) 
	    {
	    	super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	    	logger.debug("rendering...");
	    	if ( column == 2)
	    	{
	    		Date d = (Date)value;
	    		this.setText(formatter.format(d));
	    	}
	    	return this;
		}

	}
}
