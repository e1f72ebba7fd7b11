/*
 * Shows how much of each product has moved on one or more hire contracts, with one column per
 * movement document, and lets the user open any of those documents as a report. Movement rows of
 * document types 1 to 5 are read for one of three sources: the contract given to the constructor,
 * each contract in a supplied list, or the contract picked later in the header panel, which
 * reports its choices through propertyChange. buildModel sorts those rows and pivots them into a
 * map of product row to document column to quantity, ending each row with a closing balance. A
 * double-click on a document column builds a DocumentReport for that document and previews it as
 * PDF. The frame's report source builds a ContractMovementReport from the table and objectMap.
 */
package ie.torletec.hire.jobcard.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.MultiLineHeaderRenderer;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.jobcard.Header;
import ie.torletec.hire.jobcard.MapTableModel;
import ie.torletec.hire.jobcard.report.ContractMovementReport;
import ie.torletec.hire.jobcard.report.DocumentReport;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ContractMovementIFrame extends DCSManagementIFrame implements PropertyChangeListener 
{
	private static final SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy");
	
	// Models
	private Hmhead head;
	private Chead chead;
	/**
	 * Column titles mapped to Hmdetail bean properties. buildModel reads the BeanTableModel cells
	 * by position, so index 0 is pdesc and index 6 is location, and reordering these entries
	 * changes what each row.get index returns.
	 */
	private LinkedMap columns = getColumns();
	
	// Components
	private ContractMovementHeaderPanel header = new ContractMovementHeaderPanel();
	/**
	 * Set by the header panel's "location" event and used only to narrow the chead lookup in
	 * initHead.
	 */
	private Depot location;
	/**
	 * Set by the header panel's "contract" event and used only as a filter in initHead.
	 */
	private Integer contract;
	/**
	 * Elements are cast to Chead in buildModel and read only when no single chead is set.
	 */
	private List selectedContracts;
	private Map map = null;
	/**
	 * Keyed "Contract", "customer" and "site", and handed as is to ContractMovementReport and to
	 * getObjectMap callers.
	 */
	private Map objectMap = null;
	private Customer cust = null;
	private CustomerSite site = null;
	/**
	 * Monospaced font shared by every cell the renderer draws, built on first use.
	 */
	private Font font;
	
	// Constructors
	public ContractMovementIFrame(Chead head)
	{
		this.chead = head;
		objectMap = new LinkedHashMap();
		objectMap.put("Contract", "" + chead.getDocNumber());
		String customer = chead.getCust();
		Customer cust = Customer.findbyLocationCust((short)chead.getDepot(), customer);
		cust.getName();
		objectMap.put("customer", cust);
		// If the customer has no matching site the lookup throws JDataNotFoundException, and
		// "site" is simply left out of the map.
		short s = (short) chead.getSite();
		try 
		{
			CustomerSite csite = CustomerSite.findbyDepotCustSite(cust.getDepot(), cust.getCod(), s);
			objectMap.put("site", csite);
		} 
		catch (JDataNotFoundException e) 
		{
		}
		init();
	}

	/**
	 * Multi-contract form: rows come from every Chead in aList, and aMap supplies the customer and
	 * site shown in the header and the report.
	 */
	public ContractMovementIFrame(List aList, Map aMap)
	{
		this.selectedContracts = aList;
		this.objectMap = aMap;
		init();
	}

	public void init()
	{
		setTitle("Contract Movement");
		addSupportListener(this);
		
		// For a single contract the header gets the whole head and objectMap is built again from
		// it; otherwise only the caller's customer and site are shown.
		if(chead != null)
		{
			header.setHead(chead);
			objectMap = new LinkedHashMap();
			objectMap.put("Contract", "" + chead.getDocNumber());
			String customer = chead.getCust();
			Customer cust = Customer.findbyLocationCust((short)chead.getDepot(), customer);
			cust.getName();
			objectMap.put("customer", cust);
			short s = (short) chead.getSite();
			try 
			{
				CustomerSite csite = CustomerSite.findbyDepotCustSite(cust.getDepot(), cust.getCod(), s);
				objectMap.put("site", csite);
			} 
			catch (JDataNotFoundException e) 
			{
			}

		}
		else if(objectMap != null)
		{
			// The search frame stores "customer" and "site", as the Chead path and the report use.
			cust = (Customer) objectMap.get("customer");
			if(cust != null)
			{
				header.setCustomer(cust);
			}
			this.site = (CustomerSite) objectMap.get("site");
			if(this.site != null)
			{
				header.setSite(site);
			}
		}
		setTopPanel(header);
		header.addPropertyChangeListener(this);
		setTableTitle("Details");

		// The model is set before initTable so the column loop there sees the real columns.
		setModel(loadModel());
		setMaximizable(true);
		
		initTable();
		// Added once here: initTable runs again with each model that is set.
		getTable().addMouseListener(new MouseAdapter (){
			public void mouseClicked(MouseEvent event)
			{
				if(event.getClickCount() == 2)
				{
					preview();
				}
			}
		});
		// Size
		setSize(700,500);
		// The minimum equals the 700 by 500 starting size, so the frame can grow but not shrink
		// below it.
		setMinimumSize(getSize());
	}
	
	/**
	 * Runs again on every "model" event so each new set of columns gets the multi-line header
	 * renderer, its widths and the cell renderer.
	 */
	public void initTable()
	{
		MultiLineHeaderRenderer renderer = new MultiLineHeaderRenderer();
		Enumeration en = getTable().getColumnModel().getColumns();
		int ctr = 0;
		while(en.hasMoreElements())
		{
			TableColumn col = (TableColumn) en.nextElement();
			col.setHeaderRenderer(renderer);
			// The first column holds the product label and gets 350 pixels; each document column,
			// and the closing balance, gets 80.
			if(ctr == 0)
			{
				col.setPreferredWidth(350);
			}
			else
			{	
				col.setPreferredWidth(80);
			}
			ctr++;
		}
		// Every mouse listener is stripped from the header, so clicks on a column header trigger
		// none of the handlers attached before.
		MouseListener[] listeners = getTable().getTableHeader().getListeners(MouseListener.class);
		if(listeners.length > 0)
		{
			for (MouseListener listener : listeners) 
			{
				getTable().getTableHeader().removeMouseListener(listener);
			}
		}
		// With auto-resize off the preferred widths stand instead of being squeezed to fit the
		// view.
		getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTable().setDefaultRenderer(Object.class, new FixedWidthRenderer());

		// Single column selection means a click picks one document column, which getReportable
		// then reads.
		getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTable().setRowSelectionAllowed(false);
		getTable().setColumnSelectionAllowed(true);
		
		// No report source is set while the model has no columns.
		if(getTable().getModel().getColumnCount() > 0)
		{
			setReportSource(new AbstractReportable()
			{
				public DCSReportJfree8 getReport()
				{
					return new ContractMovementReport(getTable(), objectMap);					
				}
			});
		}
	}

	// Listening
	public void propertyChange(PropertyChangeEvent event)
	{
		String name = event.getPropertyName();
		if(name == "location")
		{
			location = (Depot) event.getNewValue();
		}
		else if(name == "contract")
		{
			// A new contract reloads the head first; if initHead throws, chead and the table keep
			// their previous values.
			contract = (Integer) event.getNewValue();
			initHead();
			header.setHead( chead );
			header.showStuff(true);
			// The model returned here is passed to setModel.
			setModel(loadModel());
		}
		else if(name == "model")
		{
			initTable();
		}
	}
	
	/**
	 * Reads chead rows filtered by whichever of location and contract are set and keeps the first
	 * row returned; with neither set, no filter is added here.
	 */
	public void initHead() {
		Collection data = new ArrayList();
		// Load the contract
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addColumns("*");
		stat.addTables("chead");
		if(location != null)
		{
			stat.addParameter(new DCSParameter("location", location.getCod()));
		}
		if(contract != null)
		{
			stat.addParameter(new DCSParameter("contract", contract ));
		}
		PreparedStatement ps = null;
		try {
			ps = stat.getPreparedStatement();
			ResultSet results = Helper.executeQuery(ps);
			while(results.next())
			{
				data.add(Chead.getET().generateBOfromRS(results));
			}
		} catch (SQLException ex) {
			throw new WrappedException(ex);

		}
		// Throws ApplicationException when nothing matches, before chead is assigned.
		if(data.size() > 0)
			chead = (Chead) data.iterator().next();
		else
			throw new ApplicationException("No contract could be found!");
	}

	/**
	 * Returns {row, column}; JTable gives -1 for either when nothing is selected.
	 */
	public int[] getSelected()
	{
		JTable table = getTable();
		if(table == null)
		{
			throw new ApplicationException("There is nothing to view!");
		}
		return new int[]{table.getSelectedRow(), table.getSelectedColumn()};
	}
	
	/**
	 * Column n from 1 up maps to the nth key of the first row's map, because every row map holds
	 * the same Headers in the same discovery order; for column 3 the loop stops after the third
	 * key.
	 */
	public DocumentReport initReport(int column) 
	{
		if(column < 1 || column >= getTable().getColumnCount())
		{
			throw new ApplicationException("Please select a document to view!");
		}

		Map<String, Map> data = ((MapTableModel)getTable().getModel()).getData();
		int ctr = 0;
		Map map = data.values().iterator().next();

		ctr = 0;
		Header header = null;
		Iterator iter = map.keySet().iterator();
		while(iter.hasNext() && ctr < column)
		{
			header = (Header) iter.next();
			ctr++;
		}

		// The Header's type, document number and location form the key used to find the Hmhead to
		// report.
		HashMap key = new HashMap();
		key.put("doc_type", header.getType());
		key.put("doc_number", header.getDocument());
		key.put("location", header.getLocation());
		return new DocumentReport( Hmhead.findbyPK(key) );
	}
	
	/**
	 * Reads the detail rows, flattens them through BeanTableModel into lists, then pivots them so
	 * each product row maps each document Header to a quantity plus a closing balance.
	 */
	public TableModel buildModel()
	{
		ArrayList raw = new ArrayList();
		Collection data = new ArrayList();
		if(chead != null)
		{
			DCSPreparedStatement stat = new DCSPreparedStatement();
			stat.addColumns("*");
			stat.addTables("hmdetail");
			stat.addParameter(new DCSParameter("contract_location", Integer.valueOf(chead.getLocation())));
			stat.addParameter(new DCSParameter("contract", Integer.valueOf(chead.getContract())));
			// Only document types 1 to 5 are read.
			stat.addWheres(" doc_type in (1, 2, 3, 4, 5) ");
			ResultSet results = null;
			try 
			{
				results = Helper.executeQuery(stat.getPreparedStatement());
				while(results.next())
				{
					Hmdetail detail = (Hmdetail) Hmdetail.getET().generateBOfromRS(results);
					data.add(detail);
				}
			} 
			catch (SQLException sql) 
			{
				throw new WrappedException(sql);

			}
			finally
			{
				// The result set and statement are released in finally even when reading fails.
				Helper.killResultSetandStatement(results);
			}
		}
		else if(selectedContracts != null)
		{
			Iterator iter = selectedContracts.iterator();
			while(iter.hasNext())
			{
				Chead aContract = (Chead) iter.next();
				
				DCSPreparedStatement stat = new DCSPreparedStatement();
				stat.addColumns("*");
				stat.addTables("hmdetail");
				stat.addWheres(" doc_type in (1, 2, 3, 4, 5) ");
				stat.addParameter(new DCSParameter("contract_location", Integer.valueOf(aContract.getLocation())));
				stat.addParameter(new DCSParameter("contract", Integer.valueOf(aContract.getContract())));
				ResultSet results = null;
				try 
				{
					results = Helper.executeQuery(stat.getPreparedStatement());
					while(results.next())
					{
						Hmdetail detail = (Hmdetail) Hmdetail.getET().generateBOfromRS(results);
						data.add(detail);
					}
				} 
				catch (SQLException sql) 
				{
					throw new WrappedException(sql);

				}
				finally
				{
					Helper.killResultSetandStatement(results);
				}
			}
		}
		
		// The sort fixes column order, since Headers become columns in the order rows are met; row
		// order follows each product's first appearance.
		Collections.sort((List)data, new GroupDetails());
		TableModel model = new BeanTableModel(data, columns);
		for (int i = 0; i < model.getRowCount(); i++) 
		{
			ArrayList row = new ArrayList();
			for (int j = 0; j < model.getColumnCount(); j++) 
			{
				row.add(model.getValueAt(i, j));
			}
			raw.add(row);
		}

		LinkedMap pdescMap = new LinkedMap();
		ArrayList alreadyAdded = new ArrayList();
		// Example: rows (A, H1, 5) then (B, H2, 3) give A = {H1:5, H2:0} and B = {H1:0, H2:3}.
		for(int i = 0; i < raw.size(); i++)
		{
			ArrayList row = (ArrayList) raw.get(i);
			// The row key joins code and description with a space.
			String pdesc = (String) row.get(0);
			String description = (String)row.get(1);
			pdesc += (" "+description);
			LinkedMap head = (LinkedMap) pdescMap.get(pdesc);
			// A new product row starts with a 0 for each Header already seen, so all rows keep the
			// same columns in the same order.
			if(head == null)
			{
				head = new LinkedMap();
				//Add the keys
				Iterator it = alreadyAdded.iterator();
				while(it.hasNext())
				{
					head.put((Header)it.next(), 0);
				}
			}
			Date date = (Date) row.get(2); 
			Integer ref = (Integer) row.get(3);
			Short type = (Short) row.get(4);
			Short location = (Short) row.get(6);
			Header header = new Header(date, ref, type, location);
			// Null means this Header is new to this row; if an equal Header is already present,
			// including a zero placeholder, the quantity is added to it.
			Integer qty = (Integer) head.get(header);
			if(qty == null)
			{
				qty = (Integer) row.get(5);
				head.put(header, qty);
				if(!alreadyAdded.contains(header))
				{
						alreadyAdded.add(header);
				}
				//Need to get to be a zero on all the other ones
				Iterator it = pdescMap.values().iterator();
				while(it.hasNext())
				{
					LinkedMap m = (LinkedMap) it.next();
					Integer qt = (Integer) m.get(header);
					if(qt == null)
					{
						m.put(header, 0);
					}
				}
			}
			else
			{
				qty += (Integer) row.get(5);
				head.put(header, qty);
			}
			// A new row enters pdescMap only here, after the zero loop, so that loop never touches
			// the current row.
			pdescMap.put(pdesc, head);
		}
		
		// Add the closing balance to each row
		String closing = " \nClosing\nBalance";
		Iterator iter = pdescMap.keySet().iterator();
		while(iter.hasNext())
		{
			String key = (String) iter.next();
			Map map = (LinkedMap) pdescMap.get(key);
			int balance = 0;
			Iterator valueKeys = map.keySet().iterator();
			while(valueKeys.hasNext())
			{
				Header key2 = (Header) valueKeys.next();
				int value = (Integer)map.get(key2);
				// Type 2 documents subtract and every other type adds: H1 of type 1 with 5 and H2
				// of type 2 with 3 give a balance of 2.
				if(key2.getType() == 2)
				{
					balance -= value;
				}
				else
				{
					balance += value;
				}
			}
			map.put(closing, balance);
		}
		
		return new MapTableModel<String, String, Integer>(pdescMap, "Description");
	}
	
	private LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Code", "pdesc");
		map.put("Description", "description");
		map.put("Date", "dat");
		map.put("Ref", "docNumber");
		map.put("Type", "docType");
		map.put("Qty", "qty");
		map.put("Location", "location");
		return map;
	}
	
	private class FixedWidthRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

			if(font == null)
			{
				// Built once from the first cell's style and size and reused afterwards, even if
				// the table font changes.
				font = new Font("Courier New", getFont().getStyle(), getFont().getSize());
			}
			// Selected cells in column 0 are painted in the table's own colours, so only document
			// columns appear selected.
			if( isSelected)
			{
				if(column < 1)
				{
					setBackground(table.getBackground());
					setForeground(table.getForeground());
				}
			}		
			setFont(font);
			// Quantity columns are right aligned and the label column left aligned.
			if(column > 0)
				setHorizontalAlignment(SwingConstants.RIGHT);
			else
				setHorizontalAlignment(SwingConstants.LEFT);
			return this;
		}

	}
	
	
	/**
	 * Rejects column 0 and the last column, which is the closing balance; -1 for no selection
	 * passes to initReport, which throws.
	 */
	public Reportable getReportable() 
	{
		return new AbstractReportable()
		{
			public DCSReportJfree8 getReport()
			{
				int column = getTable().getSelectedColumn();
				if(column == 0 || column == getTable().getColumnCount() - 1)
					throw new ApplicationException("You may not view that column!");
				return initReport(column);
			}
		};
	}
	
	/**
	 * Runs on a double-click; any ApplicationException from the column checks propagates to the
	 * caller.
	 */
	public void preview()
	{
		Reportable r = getReportable();
		if (r == null)
		{
			throw new ApplicationException("There is nothing to preview!");
		}
		DCSReportJfree8 rpt = r.getReport();
		rpt.previewPDF();
	}
	
	private class GroupDetails implements Comparator<Hmdetail>
	{
	  public int compare( Hmdetail detail1, Hmdetail detail2 )
	  {
		// Order: date, then doc type, then pdesc, then contract, then doc number.
		int dat = detail1.getDat().compareTo(detail2.getDat());
		if(dat != 0)
		  return dat;
		if(detail1.getDocType() < detail2.getDocType())
			return -1;
		if(detail1.getDocType() > detail2.getDocType())
			return 1;
		// Product codes compare as Strings, while contract and document numbers compare
		// numerically.
		int pde = detail1.getPdesc().compareTo(detail2.getPdesc());
		if(pde != 0)
		  return pde;
		if(detail1.getContract() < detail2.getContract())
		  return -1;
		if(detail1.getContract() > detail2.getContract())
		  return 1;
		if(detail1.getDocNumber() < detail2.getDocNumber())
			return -1;
		if(detail1.getDocNumber() > detail2.getDocNumber())
			return 1;
		return 0;
	  }
	}
	
	/**
	 * Returns the same map instance that the report reads.
	 */
	public Map getObjectMap() {
		return objectMap;
	}	
}
