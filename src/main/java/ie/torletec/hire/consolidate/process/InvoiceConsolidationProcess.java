package ie.torletec.hire.consolidate.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.InvoiceHeader;
import ie.galrirel.accounts.sales.IohDisp;
import ie.galrirel.accounts.sales.IohHire;
import ie.galrirel.accounts.sales.IohSale;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.accounts.sales.ProcessModifyInvoiceOnHold;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.Progressable;
import ie.galrirel.common.TableModelReportable;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.CheadToPersonMapDAO;
import ie.torletec.hire.AbstractDetailLine;
import ie.torletec.hire.consolidate.ConsolidationType;
import ie.torletec.jasper.DefaultReportProperties;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * When run attempts to consolidate all the ioh_.. lines into ihead invoices.
 * If all goes well this should generate some invoices which will be report upon.
 * Otherwise the transaction is rolled back.
 * <P>The report will contain columns of lines which refer to each invoice created.
 *
 */
public class InvoiceConsolidationProcess extends Progressable
{
	private static final Logger logger = Logger.getLogger(InvoiceConsolidationProcess.class);
	
	private Collection<AbstractDetailLine> details;
	
	private Depot location;
	
	private Date date = SystemInfo.getOperatingDate();
	
	private Depot depot;
	
	private Customer customer;

	private Collection<Customer> exclusions;
	
	/** Local cache of customers, for when many detail lines for a single customer. */
	private Map customerCache = new HashMap();
	
	private Map<ConsolidationKey, ProcessInvoiceSimple> processes;
	
	private Map<ConsolidationKey, ProcessModifyInvoiceOnHold> onHoldProcesses;
	private ConsolidationType type = null;
		
	private Collection<Ihead> invoicesOnHold = new ArrayList<Ihead>();
	
	private Collection<Ihead> invoices = new ArrayList<Ihead>();
	
	public InvoiceConsolidationProcess()
	{
		details = new ArrayList<AbstractDetailLine>();
		processes = new TreeMap<ConsolidationKey, ProcessInvoiceSimple>();
		onHoldProcesses = new TreeMap<ConsolidationKey, ProcessModifyInvoiceOnHold>();
	}
	
	/**
	 * The lists are rebuilt from the database in the order sale, hire, disposal, and this order
	 * sets which line becomes each invoice's header.
	 */
	public void initialise()
	{
		details.clear();
		processes.clear();
		onHoldProcesses.clear();
		setCancelAllowed(true);						// override the default
		fireNoteChange("Generating sales lines...");
		details.addAll(query(IohSale.class));
		fireNoteChange("Generating hire lines...");
		details.addAll(query(IohHire.class));
		fireNoteChange("Generating disposal lines...");
		details.addAll(query(IohDisp.class));
	}
	
	
	
	/**
	 * Rounds the totals of each consolidated invoice and returns the invoices.
	 *
	 * @return the consolidated invoices
	 */
	public Collection<Ihead>  getInvoices() {
		// Totals are rounded again on every call, and getReport calls this too.
		Collection<ProcessInvoiceSimple> invoices = processes.values();
		this.invoices.clear();
		for (ProcessInvoiceSimple invoice : invoices)
		{
			invoice.roundTotals();
			this.invoices.add(invoice.getThisInvoice());
		}
		return this.invoices;
	}

	/**
	 * Rounds the totals of each on-hold invoice and returns the invoices.
	 *
	 * @return the on-hold invoices
	 */
	public Collection<Ihead>  getInvoicesOnHold() {
		Collection<ProcessModifyInvoiceOnHold> invoices = onHoldProcesses.values();
		invoicesOnHold.clear();

		for (ProcessModifyInvoiceOnHold invoice : invoices)
		{
			// Same rounding as for the real invoices, so both collections report matching totals.
			invoice.roundTotals();	// to round decimal to 2 dp
			invoicesOnHold.add(invoice.getThisInvoice());
		}
		return invoicesOnHold;
	}

	/**
	 * Finds the detail lines of the given type matching the current filters,
	 * skipping excluded customers.
	 *
	 * @param clas detail line class to query
	 * @return the matching detail lines
	 */
	public Collection<AbstractDetailLine> query(Class clas)
	{
		BusinessObject bo = null;
		try {
			// The class needs a public no-argument constructor. A failure here is rethrown
			// unchecked.
			bo = (BusinessObject) clas.newInstance();
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		} catch (InstantiationException ex) {
			throw new RuntimeException(ex);
		}

		Collection<AbstractDetailLine> details = new ArrayList<AbstractDetailLine>();
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addColumns("s.*");
		stat.addTables(bo.getRow().getEntityTable().getTableName() + " as s left outer join cust c on (s.ac_location = c.depot and s.cust = c.cod)");
		if (location != null)
			stat.addParameter(new DCSParameter("s.ac_location", location.getCod()));
		// The date bound is inclusive, so lines dated on the operating date itself are taken.
		if (date != null)
			stat.addParameter(new DCSParameter(" and ", "s.dat", "<=", new java.sql.Date(date.getTime())));
		if (depot != null)
			stat.addParameter(new DCSParameter("s.location", depot.getCod()));
		
			// A customer filter adds its own ac_location condition, alongside any location filter.
			if (customer != null)
			{
				stat.addParameter(new DCSParameter("s.ac_location", customer.getDepot()));
				stat.addParameter(new DCSParameter("s.cust", customer.getCod()));
			}
		
		PreparedStatement prep = null;
		ResultSet results = null;
		try
		{
			String s = stat.toString();
			prep = stat.getPreparedStatement();
			results = prep.executeQuery();
			
			while (results.next())
			{				
				Customer customer = Customer.findbyLocationCust(results.getShort("ac_location"), results.getString("cust"));
				// Exclusion relies on Customer equality, because a freshly loaded Customer is
				// tested against the excluded collection.
				if (exclusions != null && exclusions.contains(customer))
					continue;
									
				// The row is built through the entity table of the sample instance, so the class
				// must map to an ioh_ table whose rows are AbstractDetailLine subtypes.
				BusinessObject line = bo.getRow().getEntityTable().generateBOfromRS(results);
				Object o = clas.cast(line);
				details.add(AbstractDetailLine.class.cast(o));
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
		return details;
	}

	/**
	 * Retrieves the customer details from the cache (map) and creates the entry if not already there.
	 *
	 * @param depot Customer's depot
	 * @param cod	Customer's code
	 * @return customer customer object with depot and code specified
	 */
	private Customer getCustomer(short depot, String cod)
	{
		// Entries are keyed on the depot and the customer code together.
		Customer cust = (Customer)customerCache.get(depot + "|" + cod);
		if (cust == null)
		{
			cust = Customer.findbyLocationCust(depot, cod);
			customerCache.put(depot + "|" + cod, cust);
		}
		return cust;
	}

	public void generateInvoices()
	{
		generateInvoices(true);
	}
	
	public void generateInvoices(boolean createReal)
	{
		setCancelAllowed(true);
		fireNoteChange("Starting consolidation...");
		int counter = 0;
		float progress = 0;
		int size = details.size();
		for (AbstractDetailLine line : details)
		{
			consolidate(line);
			
			// The integer division happens before the float assignment, e.g. line 3 of 8 gives 300
			// / 8 = 37. The value is taken before counter is incremented, so it runs from 0 up to
			// (size-1)*100/size and never reaches 100. An empty list skips the loop, so size is
			// never 0 here.
			progress = (counter * 100) / size;
			fireProgressChange((int)progress);

			counter++;
			fireNoteChange("Line " + counter + " of " + size + " consolidated.");
		}
	}
	
	/**
	 * Creates a new process and/or adds the line to that process.
	 * 
	 * @param line detail to consolidate
	 */
	private void consolidate(AbstractDetailLine line)
	{
		InvoiceHeader header = (InvoiceHeader)line;
		Customer customer = getCustomer(header.getAcLocation(), header.getCust());
		if (exclusions != null && exclusions.contains(customer))
			return;
		
		// A customer consolidate value of 0 means no type of its own, so the default consolidation
		// type applies.
		int consType = customer.getConsolidate();
		if (consType == 0)
			consType = ConsolidationType.getDefaultConsolidationType();
		
		// Lines that are not hire, sale or disposal keep contract 0 and location 0, so case 3
		// groups them per customer only.
		int contract = 0;
		int location = 0;
		if (line instanceof IohHire)
		{
			IohHire line2 = (IohHire)line;
			contract = line2.getContract();
			location = line2.getContractLocation();
		}
		if (line instanceof IohSale)
		{
			IohSale line2 = (IohSale)line;
			contract = line2.getContract();
			location = line2.getContractLocation();
		}
		if (line instanceof IohDisp)
		{
			IohDisp line2 = (IohDisp)line;
			contract = line2.getContract();
			location = line2.getContractLocation();
		}

		// The consolidation type decides which fields group lines onto the same invoice
		ConsolidationKey key = new ConsolidationKey();
		switch (consType)
		{
			case 1:
				key.setDepot(customer.getDepot());
				key.setCustomerCode(customer.getCod());
				key.setSite((short)0);
				key.setLocation(0);
				key.setContract(0);
				key.setOrderNo("");
				key.setPatient(0);
				break;
			case 2:
				key.setDepot(customer.getDepot());
				key.setCustomerCode(customer.getCod());
				key.setSite((short)header.getInvoiceSite());
				key.setContract(0);
				key.setLocation(0);
				key.setOrderNo("");
				key.setPatient(0);
				break;
			case 3:
				key.setDepot(customer.getDepot());
				key.setCustomerCode(customer.getCod());
				key.setLocation(location);
				key.setContract(contract);
				key.setSite((short)0);
				key.setOrderNo("");
				key.setPatient(0);
				break;
			case 4:
				key.setDepot(customer.getDepot());
				key.setCustomerCode(customer.getCod());
				key.setSite((short)0);
				key.setLocation(0);
				key.setContract(0);
				key.setOrderNo(header.getOrderNo());
				key.setPatient(0);
				break;
			case 5:
				key.setDepot(customer.getDepot());
				key.setCustomerCode(customer.getCod());
				key.setSite((short)0);
				key.setLocation(0);
				key.setContract(0);
				key.setOrderNo("");
				try
				{
					// When no person is mapped to the contract, the patient keeps the key's
					// default, so such lines group together per customer.
					CheadToPersonMapDAO map = CheadToPersonMapDAO.findByLocationContract(location, contract);
					key.setPatient(map.getPersonId());
				}
				catch (JDataNotFoundException e)
				{
					// no person mapped to the contract; leave the patient unset
				}
				break;
		}
		// The first line seen for a key supplies the invoice header. Its ref is set to 0 before
		// use, and the on-hold process below is given the same header object.
		ProcessInvoiceSimple invoice = processes.get(key);
		if (invoice == null)
		{
			invoice = new ProcessInvoiceSimple();
            invoice.setRealInvoice(true);
			header.setRef(0);
			invoice.setHeader(header);
			invoice.setDate(getDate());
			processes.put(key, invoice);
		}
		//Take the orderNo from the 'consolidated' invoice, as we only have one left, rather than all the individual invoices
		if (header.getOrderNo() != null && !header.getOrderNo().isEmpty()) 
		{
			invoice.getThisInvoice().setOrderNo(header.getOrderNo());
		}
		invoice.addConsolidationLine(line);
		//-Do the iohold version
		ProcessModifyInvoiceOnHold inv = onHoldProcesses.get(key);
		if (inv == null) 
		{
			inv = new ProcessModifyInvoiceOnHold();
            inv.setRealInvoice(false);
			inv.setHeader(header);
			inv.setDate(getDate());
			onHoldProcesses.put(key, inv);
		}
		//Take the orderNo from the 'consolidated' invoice, as we only have one left, rather than all the individual invoices
		if (header.getOrderNo() != null && !header.getOrderNo().isEmpty()) 
		{
			inv.getThisInvoice().setOrderNo(header.getOrderNo());
		}
		inv.saveNewLine(line);
	}
	
	/**
	 * Completes the consolidated invoices and removes the processed detail lines,
	 * all within one transaction.
	 */
	public void process()
	{
		// Cancelling is switched off before the transaction starts so the run cannot stop partway
		// through writing.
		setCancelAllowed(false);
		String transaction = "InvoiceConsolidation";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
		fireNoteChange("Completing invoices...");
		int counter = 0;
		float progress = 0;
		int size = processes.values().size();
		for (ProcessInvoiceSimple invoice : processes.values())
		{
			invoice.completeProcess();
			
			progress = (counter * 100) / size;
			fireProgressChange((int)progress);

			counter++;
			fireNoteChange("Invoice " + counter + " of " + size + " completed.");
		}
		fireNoteChange("Cleaning up...");
		
		counter = 0;
		progress = 0;
		size = details.size();
		// Detail lines are removed only after every invoice has completed, and in the same
		// transaction.
		for (AbstractDetailLine line : details)
		{
			line.setDeleted();
			
			try
			{
                logger.info("deleting detail: " + line.getNsuk() + " from " +line.getRow().getEntityTable().getTableName());
                line.save();
			}
			catch (JDataUserException jd)
			{
				throw new WrappedException(jd);
			}
			
			progress = (counter * 100) / size;
			fireProgressChange((int)progress);

			counter++;
		}
		}
		catch (Throwable e)
		{
			DBConnection.commitOrRollback(transaction, success);
			throw e;
		}
		success = true;
		DBConnection.commitOrRollback(transaction, success);
	}
	
	public TableModelReportable getReport()
	{
		Map<String, String> map = new HashMap<String, String>();
		if (customer != null)
			map.put("Customer", customer.getCod() + " " + customer.getNam());
		else
			map.put("Customer", "All");
		if (depot != null)
			map.put("Depot", depot.getCod() + " " + depot.getDescr());
		else
			map.put("Depot", "All");
		if (date != null)
			map.put("End date", Helper.UK_FORMAT.format(date));
		else
			map.put("End date", "All");
		
		DefaultReportProperties properties = new DefaultReportProperties();
		properties.put("ReportTitle","Awaiting Consolidation");
			
		TableModelReportable r = new TableModelReportable(new BeanTableModel(getInvoices(), InvoiceConsolidationProcess.getColumns()), map);
		// There are twelve widths, one per column from getColumns, in the same order.
		r.setWidths(new int[] { 40, 50, 50, 50, 125, 50, 75, 75, 40, 40, 40, 40 });
		// The indexes are 0-based into getColumns, so 9, 10 and 11 are Goods, Vat and Total.
		r.setColumnTotals(new int[] { 9, 10, 11 });
		r.setProperties(properties);
		return r;
	}

	public static LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Date", "dat");
		map.put("Location", "locationName");
		map.put("Depot", "depotName");
		map.put("Customer", "cust");
		map.put("Name", "customerName");
		map.put("Contract", "contract");
		map.put("Site Name", "siteName");
		map.put("Order No", "orderNo");
		map.put("Invoice", "number");
		map.put("Goods", "goods");
		map.put("Vat", "vat");
		map.put("Total", "tot");
		
		return map;
	}

	/**
	 * Whether any detail lines are waiting to be consolidated.
	 *
	 * @return true if any ioh_ table has lines
	 */
	public static boolean isRequired()
	{
		// This is true when any of the three ioh_ tables has at least one row, whatever the
		// filters.
		int count = count("ioh_hire");
		count += count("ioh_disp");
		count += count("ioh_sale");
		return (count > 0);
	}

	/**
	 * Does a count on the table specified.
	 * <p>You should use a non-qualified Table name e.g. 'ioh_hire'</p>
	 *
	 * @param table Table name
	 * @return count number of lines in the table
	 */
	public static int count(String table)
	{
		int count = 0;
		DCSPreparedStatement stat = new DCSPreparedStatement();
		// The table name is put directly into the statement, so it must be a plain table name such
		// as ioh_hire.
		stat.addColumns("count(*)");
		stat.addTables(table);
		
		PreparedStatement statement = null;
		ResultSet results = null;
		try
		{
			statement = stat.getPreparedStatement();
			results = statement.executeQuery();
			// A count query always returns one row, so next() is not checked.
			results.next();
			count = results.getInt(1);
		}
		catch (SQLException sql)
		{
			throw new RuntimeException(sql);
		}
		finally
		{
			Helper.killResultSetandStatement(results);
		}
		return count;
	}



	public Collection getDetails()
	{
		return details;
	}

	public void setDetails(Collection details)
	{
		this.details = details;
	}

	public Depot getLocation()
	{
		return location;
	}

	public void setLocation(Depot location)
	{
		this.location = location;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public Depot getDepot()
	{
		return depot;
	}

	public void setDepot(Depot depot)
	{
		this.depot = depot;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		// The customer must not be null, since its code is read for the cache.
		this.customer = customer;
		// cache the customer
		customerCache.put(customer.getDepot() + "|" + customer.getCod(), customer);
	}

	/**
	 * Getter for property exclusions.
	 * @return Value of property exclusions.
	 */
	public Collection<Customer> getExclusions()
	{
		return exclusions;
	}

	/**
	 * Setter for property exclusions.  Customers.
	 * @param exclusions New value of property exclusions.
	 */
	public void setExclusions(Collection<Customer> exclusions)
	{
		this.exclusions = exclusions;
	}
	
	public ConsolidationType getType() 
	{
		return this.type;
	}
	
	public void setType(ConsolidationType type)
	{
		this.type = type;
	}
}
