/*
 * Models a hire contract header stored in the chead table, and saves it together with its rental,
 * sale and disposal lines, its extension row, its suspension record and its workshop-job link.
 * Column accessors read and write one JDataRow, which the generic persistence layer also uses, and
 * the static block at the end registers the entity table, the line relationships and the named SQL
 * statements that the list methods look up. saveAllDetails is the full save path: it numbers a new
 * contract, writes the header and its side records, then walks the cached line lists, applying
 * allocation and stock movements to sale lines, and deletes the header last when it is marked
 * deleted. The static list methods empty and refill the full_chead work table, then select
 * contracts by account type, customer list, location and dates. Two find processes, each built
 * once, load matching contracts and their lines for search and handover screens.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PointOfHireUI.AssignRegCodes.managedetaillines.ManageDetailLines;
import ie.galrirel.SalesOrder.SOToDD;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.StockDB;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.SimplePreparedStatement;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.CheadToPersonMapDAO;
import ie.torletec.hire.document.DocumentHeader;
import ie.torletec.hire.workshop.data.WsJobChead;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Column values live in myRow. The line lists, the cached dates, the status and the find process
 * come from AbstractBusinessDocument fields, which the methods here fill lazily.
 */
public class Chead extends AbstractBusinessDocument implements BusinessObject, DocumentHeader
{
	// Logging
	protected static final Log log = LogFactory.getLog(Chead.class);

	/**
	 * Table metadata for chead, built in the static block when the class is initialised. Every
	 * finder, relation load and list method goes through it.
	 */
	protected static EntityTable thisTable;

	/**
	 * Status codes 0, 5, 1, 6, 7 and 8. setStatus treats only the value 2 as suspended, so passing
	 * any of these constants clears the suspended flag.
	 */
	public static final int BEING_CREATED = 0;

	public static final int AWAITING_DELIVERY = 5;

	public static final int LIVE = 1;

	public static final int DELETED = 6;

	public static final int COMPLETED = 7;

	public static final int SUSPENDED = 8;

	/**
	 * When non-null, the find process's rental and sale detail queries keep only lines whose
	 * contract and location are linked through so_dd to the customer order with this number at the
	 * same location.
	 */
	private Integer offhireNumber;

	protected static String MS_CUST_CHEAD_COUNT = "chead.CUST_DOC_COUNT";

	/**
	 * Registered under MS_CUST_CHEAD_COUNT on the first call to getDocumentCount. :depot and :cod
	 * are bound to the customer's depot and code.
	 */
	protected static String CUST_CHEAD_COUNT_SQL = 
		"select count(*) from chead  "
		+ "where chead.depot = :depot  " + "and chead.cust = :cod ";

	/**
	 * A three-state flag. Null means not yet known, so isSuspended works it out from the stored
	 * suspension record on first read. setStatus and setSuspended set it directly.
	 */
	protected Boolean suspended = null;

	/**
	 * Suspension record for this contract. getMyContractSuspend refreshes it from the database for
	 * saved contracts, and saveAllDetails creates, updates or deletes it.
	 */
	protected ContractSuspend thisContractSuspend = null;

	/**
	 * Built on the first call to getHandoverFindProcess and reused after that, so its query state
	 * carries over between searches.
	 */
	protected ProcessFindDocument thisHandoverFindProcess = null;
	
	/**
	 * Extension row that holds the internal note and the customer contact. getMyCheadext loads or
	 * creates it, and saveAllDetails saves or deletes it along with the header.
	 */
	protected Cheadext myCheadext = null;

	/**
	 * Keys of the statements that loadLineNumbers registers lazily to read the highest line and
	 * package numbers already used by this contract.
	 */
	protected static final String MS_NEXT_RENTAL_LINE_NO = "chead.NEXT_RENTAL_LINE_NO";

	protected static final String MS_NEXT_SALE_LINE_NO = "chead.NEXT_SALE_LINE_NO";

	protected static final String MS_NEXT_DISPOSAL_LINE_NO = "chead.NEXT_DISPOSAL_LINE_NO";

	protected static final String MS_NEXT_PACKAGE_SEQ_NO = "chead.NEXT_PACKAGE_SEQ_NO";

	private static final String STMT_GET_CONTRACTS_FOR_CUST = "chead.GET_CONTRACTS_FOR_CUST";
	

	/**
	 * Creates a new contract on an empty row marked as being created, then fills in defaults
	 * through initialise.
	 */
	public Chead()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
		// Both constructors set document type id 1, the same value that getHeaderDocType returns.
		mappingDocumentTypeId = 1;
	}

	/**
	 * Wraps an existing row without applying defaults. suspended stays null, so the first
	 * isSuspended call checks the stored suspension record.
	 */
	public Chead(JDataRow dr)
	{
		myRow = dr;
		mappingDocumentTypeId = 1;
	}

	/**
	 * Fills in defaults for a new contract from the logged-in session: the operating date for date
	 * and time, the logged-in depot as location, and the logged-in operator as both operator and
	 * sales rep.
	 */
	private void initialise()
	{
		// dateEntered is set here to the clock time and again below to the operating date. The
		// later value is the one that remains.
		setDateEntered(new Date());
		setTimeEntered(new Date());
		// Date and time are defaulted only for a row that is not yet in the database.
		if (!isPersistent())
		{
			Date operatingDate = SystemInfo.getOperatingDate();
			setDate(operatingDate);
			setTim(operatingDate);
		}
		setDateEntered(SystemInfo.getOperatingDate());
		setLocation(SystemInfo.DEPOT_LOGGED_IN);
		setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		setSalesRep(getOperator());
		// Site starts as null. save and saveAllDetails also store a site of 0 as null.
		setSite(null);
		// Status 1 goes through setStatus, which sets the suspended flag to false, so isSuspended
		// on a new contract does not query contract_suspend.
		setStatus(LIVE);
		// Contract number 0 tells saveAllDetails to allocate a number on the first save.
		setNumber(0);
		setHireDisc(Helper.ZERO);
		setSalesDisc(Helper.ZERO);
		setDeposit(Helper.ZERO);
		setCalendar("NORMAL");
		setPolicy("NORMAL");
		
		docName = "Contract";
		// New contracts require a specific item. The handover find process turns this off for each
		// contract it loads.
		specificItemRequired = true;
	}

	/**
	 * Fetch Business Object using PK
	 *
	 * @param hm The primary key object containing column name, column value pairs
	 * @return The Business Object which matches the primary key supplied
	 */
	public final static Chead findbyPK(HashMap hm)
	{
		// The map needs the primary key columns declared in the static block, contract and
		// location, with Integer values as the int overload builds them.
		return (Chead) thisTable.loadbyPK(hm);
	}

	public static Chead findbyHashMap(HashMap hm, String mappedstatement)
	{
		// The named statement must already be registered. findbyLocationContract passes
		// chead.SELECT_LOC_NUMBER with location and contract keys.
		return (Chead) thisTable.loadbyHashMap(hm, mappedstatement);
	}

	/**
	 * Mark for deletion
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * unDeletes the Business Object
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * boolean query. Has this been marked for delete
	 *
	 * @return boolean Deleted or not
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Set jdata row
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * get jdata row
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * get table info
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	/**
	 * Revert un-saved changes
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Discard a new document or revert the changes to an existing one
	 */
	public final void cancel()
	{
		// A contract still being created is marked deleted. An existing one has its unsaved
		// changes reverted instead.
		if (this.isInCreation())
		{
			this.setDeleted();
		}
		else
		{
			this.revert();
		}
	}

	/**
	 * Marks the row as no longer being created and takes a snapshot, without writing to the
	 * database. After this, cancel takes the revert path instead of marking the contract deleted.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Get value of quotation
	 * 
	 * @return String
	 */
	public final String getQuotation()
	{
		return myRow.getString("quotation");
	}

	/**
	 * Set value of quotation
	 * 
	 * @param quotation :
	 *            String
	 */
	public final void setQuotation(String quotation)
	{
		myRow.setString("quotation", quotation);
	}

	/**
	 * Test quotation for null value
	 */
	public final boolean isnullQuotation()
	{
		if (myRow.getColumnValue("quotation") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of contract
	 *
	 * @return int
	 */
	public final int getContract()
	{
		// The contract number, which forms the primary key together with location. getNumber,
		// getRef and getDocNumber all return it.
		return myRow.getInt("contract");
	}

	/**
	 * Set value of contract
	 *
	 * @param contract : int
	 */
	public final void setContract(int contract)
	{
		myRow.setInt("contract", contract);
	}

	/**
	 * Set value of contract
	 *
	 * @param contract : Integer
	 */
	public final void setContract(Integer contract)
	{
		myRow.setInteger("contract", contract);
	}

	/**
	 * Test contract for null value
	 */
	public final boolean isnullContract()
	{
		if (myRow.getColumnValue("contract") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of policy
	 *
	 * @return String
	 */
	public final String getPolicy()
	{
		return myRow.getString("policy");
	}

	/**
	 * Set value of policy
	 *
	 * @param policy : String
	 */
	public final void setPolicy(String policy)
	{
		myRow.setString("policy", policy);
	}

	/**
	 * Test policy for null value
	 */
	public final boolean isnullPolicy()
	{
		if (myRow.getColumnValue("policy") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of deposit
	 *
	 * @return BigDecimal
	 */
	public final BigDecimal getDeposit()
	{
		return myRow.getBigDecimal("deposit");
	}

	/**
	 * Set value of deposit
	 *
	 * @param deposit : BigDecimal
	 */
	public final void setDeposit(BigDecimal deposit)
	{
		myRow.setBigDecimal("deposit", deposit);
	}

	/**
	 * Test deposit for null value
	 */
	public final boolean isnullDeposit()
	{
		if (myRow.getColumnValue("deposit") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of invoicedTo
	 *
	 * @return Date
	 */
	public final Date getInvoicedTo()
	{
		// For a new contract, save and saveAllDetails set this to dat. The list statements select
		// contracts whose invoiced_to is earlier than the cutoff.
		return myRow.getDate("invoiced_to");
	}

	/**
	 * Set value of invoicedTo
	 *
	 * @param invoicedTo : Date
	 */
	public final void setInvoicedTo(Date invoicedTo)
	{
		myRow.setDate("invoiced_to", invoicedTo);
	}

	/**
	 * Test invoicedTo for null value
	 */
	public final boolean isnullInvoicedTo()
	{
		if (myRow.getColumnValue("invoiced_to") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of note
	 *
	 * @return int
	 */
	public final int getNote()
	{
		// The note reference stored on the header row. The internal note is kept separately on the
		// Cheadext row.
		return myRow.getInt("note");
	}

	/**
	 * Set value of note
	 *
	 * @param note : int
	 */
	public final void setNote(int note)
	{
		myRow.setInt("note", note);
	}

	/**
	 * Set value of note
	 *
	 * @param note : Integer
	 */
	public final void setNote(Integer note)
	{
		myRow.setInteger("note", note);
	}

	/**
	 * Test note for null value
	 */
	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of calendar
	 *
	 * @return String
	 */
	public final String getCalendar()
	{
		return myRow.getString("calendar");
	}

	/**
	 * Set value of calendar
	 *
	 * @param calendar : String
	 */
	public final void setCalendar(String calendar)
	{
		myRow.setString("calendar", calendar);
	}

	/**
	 * Test calendar for null value
	 */
	public final boolean isnullCalendar()
	{
		if (myRow.getColumnValue("calendar") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of orderNo
	 *
	 * @return String
	 */
	public final String getOrderNo()
	{
		return myRow.getString("order_no");
	}

	/**
	 * Set value of orderNo
	 *
	 * @param orderNo : String
	 */
	public final void setOrderNo(String orderNo)
	{
		myRow.setString("order_no", orderNo);
	}

	/**
	 * Test orderNo for null value
	 */
	public final boolean isnullOrderNo()
	{
		if (myRow.getColumnValue("order_no") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of cust
	 *
	 * @return String
	 */
	public final String getCust()
	{
		return myRow.getString("cust");
	}

	/**
	 * Set value of cust
	 *
	 * @param cust : String
	 */
	public final void setCust(String cust)
	{
		myRow.setString("cust", cust);
	}

	/**
	 * Test cust for null value
	 */
	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of dat
	 *
	 * @return Date
	 */
	public final Date getDat()
	{
		// The date part of the contract start. getDate, getDateFrom and getDateEntered combine it
		// with tim through Helper.getDate.
		return myRow.getDate("dat");
	}

	/**
	 * Set value of dat
	 *
	 * @param dat : Date
	 */
	public final void setDat(Date dat)
	{
		myRow.setDate("dat", dat);
	}

	/**
	 * Test dat for null value
	 */
	public final boolean isnullDat()
	{
		if (myRow.getColumnValue("dat") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of salesDisc
	 *
	 * @return BigDecimal
	 */
	public final BigDecimal getSalesDisc()
	{
		// Also exposed as the sale discount through getSaleDisc and setSaleDisc.
		return myRow.getBigDecimal("sales_disc");
	}

	/**
	 * Set value of salesDisc
	 *
	 * @param salesDisc : BigDecimal
	 */
	public final void setSalesDisc(BigDecimal salesDisc)
	{
		myRow.setBigDecimal("sales_disc", salesDisc);
	}

	/**
	 * Get value of manualRef
	 *
	 * @return int
	 */
	public final int getManualRef()
	{
		// Exposed as the manual docket through getManualDocket and setManualDocket.
		return myRow.getInt("manual_ref");
	}

	/**
	 * Set value of manualRef
	 *
	 * @param manualRef : int
	 */
	public final void setManualRef(int manualRef)
	{
		myRow.setInt("manual_ref", manualRef);
	}

	/**
	 * Set value of manualRef
	 *
	 * @param manualRef : Integer
	 */
	public final void setManualRef(Integer manualRef)
	{
		myRow.setInteger("manual_ref", manualRef);
	}

	/**
	 * Test manualRef for null value
	 */
	public final boolean isnullManualRef()
	{
		if (myRow.getColumnValue("manual_ref") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of tim
	 *
	 * @return Date
	 */
	public final Date getTim()
	{
		return myRow.getDate("tim");
	}

	/**
	 * Set value of tim
	 *
	 * @param tim : Date
	 */
	public final void setTim(Date tim)
	{
		myRow.setDate("tim", tim);
	}

	/**
	 * Test tim for null value
	 */
	public final boolean isnullTim()
	{
		if (myRow.getColumnValue("tim") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of hireDisc
	 *
	 * @return BigDecimal
	 */
	public final BigDecimal getHireDisc()
	{
		// Also exposed as the rental discount through getRentalDisc and setRentalDisc.
		return myRow.getBigDecimal("hire_disc");
	}

	/**
	 * Set value of hireDisc
	 *
	 * @param hireDisc : BigDecimal
	 */
	public final void setHireDisc(BigDecimal hireDisc)
	{
		myRow.setBigDecimal("hire_disc", hireDisc);
	}

	/**
	 * Get value of tender
	 *
	 * @return String
	 */
	public final String getTender()
	{
		return myRow.getString("tender");
	}

	/**
	 * Set value of tender
	 *
	 * @param tender : String
	 */
	public final void setTender(String tender)
	{
		myRow.setString("tender", tender);
	}

	/**
	 * Test tender for null value
	 */
	public final boolean isnullTender()
	{
		if (myRow.getColumnValue("tender") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Is this row being created
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 * Is this row persistent
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Methods that needs to be completed prior to saving
	 */
	protected final void readyToSave() throws JDataUserException
	{
	}

	/**
	 * Save the object to the database
	 */
	public final void save() throws JDataUserException
	{
		// A lighter save than saveAllDetails: it writes the header row only, with no numbering,
		// lines, extension, link or suspension handling.
		readyToSave();
		if (isPersistent() == false)
		{
			// A new contract starts with invoiced_to equal to dat. The list statements require
			// invoiced_to to be earlier than the cutoff, so they pick it up once the cutoff is
			// later than that date.
			setInvoicedTo(getDat());
		}
		// A site of 0 is written as null rather than stored as 0.
		if (getSite() == 0) setSite(null);

		myRow.save();
	}

	/**
	 * Save the object to the database without performing any other function
	 */
	public final void basicSave() throws JDataUserException
	{
		// Writes the row as it stands and skips the invoiced_to and site defaults that save
		// applies.
		readyToSave();
		myRow.save();
	}

	/**
	 * Method findbyPK. This method will take primary keys as its arguments, it will then get the columns that make up
	 * the primary key from the EntityTable which is saved in thisTable. It will then call the overloaded findbyPK
	 * method passing a HashMap populated with the key values, The overloaded method will then return the Business
	 * Object.
	 *
	 * @param location
	 *            The value of location in the primary key
	 * @param contract
	 *            The value of contract in the primary key
	 * @return Chead The Business Object which matches the primary key supplied
	 */

	public final static Chead findbyPK(int location, int contract)
	{
		// Builds the key map with Integer values for location and contract and delegates to the
		// map overload.
		HashMap hm = new HashMap();
		hm.put("location", new Integer(location));
		hm.put("contract", new Integer(contract));
		return findbyPK(hm);
	}

	/**
	 * @see BusinessDocument.getSaleLines()
	 */
	public final List getSaleLines()
	{
		// Lines are fetched once and cached. A saved contract reads them through the Codetail
		// relationship from the static block; a new contract starts with an empty Vector.
		// saveAllDetails saves whatever this cached list holds.
		if (saleLines != null) return saleLines;
		if (isPersistent())
			saleLines = myRow.getRelations(Codetail.class);
		else
			saleLines = new Vector();
		return saleLines;
	}

	public int getWorkList()
	{
		return 0;
	}

	/**
	 * @see BusinessDocument.getRentalLines()
	 */
	public final List getRentalLines()
	{
		// Same caching rule as the sale lines, read through the Chdetail relationship.
		// getLineCount and saveAllDetails both use this cached list.
		if (rentalLines != null) return rentalLines;
		if (isPersistent())
			rentalLines = myRow.getRelations(Chdetail.class);
		else
			rentalLines = new Vector();
		return rentalLines;
	}

	/**
	 * @see BusinessDocument.getDisposals()
	 */
	public final List getDisposals()
	{
		// Same caching rule, read through the Cdisposal relationship.
		if (disposals != null) return disposals;
		if (isPersistent())
			disposals = myRow.getRelations(Cdisposal.class);
		else
			disposals = new Vector();
		return disposals;
	}

	/**
	 * @see BusinessDocument.getDisposals()
	 */
	public final List getDisposalLines()
	{
		// Alias for getDisposals that shares the same cached list.
		return getDisposals();
	}

	/**
	 * Method findbyLocationContract.
	 *
	 * @param location
	 * @param contract
	 *
	 * @return Chead
	 *
	 * @throws JDataNotFoundException
	 */
	public static final Chead findbyLocationContract(int location, int contract)
	{
		HashMap key = new HashMap();
		key.put("location", new Integer(location));
		key.put("contract", new Integer(contract));
		// Selects with the statement registered in the static block. A missing contract surfaces
		// as JDataNotFoundException, and saveAllDetails relies on that when it probes for a free
		// contract number.
		return findbyHashMap(key, "chead.SELECT_LOC_NUMBER");
	}

	/**
	 * The new line is linked to this header but not added to the sale line list. Key columns are
	 * copied now only for a saved contract; otherwise saveAllDetails fills them once the contract
	 * has its number.
	 */
	public SaleLine newSaleLine()
	{
		Codetail newdetail = new Codetail();
		newdetail.setHead(this);
		if (isPersistent())
		{
			newdetail.setContract(getContract());
			newdetail.setLocation(getLocation());
		}
		// The line number comes from nextSaleLineNo and is narrowed to short.
		newdetail.setLin((short) nextSaleLineNo());
		return newdetail;
	}

	public RentalLine newRentalLine()
	{
		// Start date, out time, due-back date and in time come from getDateFrom and getDateTo.
		// Both may be the operating date when useCurrentDateNotStartDate is set. The price list is
		// copied from the header.
		Chdetail newdetail = new Chdetail();

		newdetail.setHead(this);
		if (isPersistent())
		{
			newdetail.setContract(getContract());
			newdetail.setLocation(getLocation());
		}
		newdetail.setLin((short) nextRentalLineNo());
		newdetail.setDateStarted(getDateFrom());
		newdetail.setDateFrom(getDateFrom());
		newdetail.setTimeOut(getDateFrom());
		newdetail.setDateDueBack(getDateTo());
		newdetail.setTimeIn(getDateTo());
		newdetail.setRentalPriceList(getRentalPriceList());

		return newdetail;
	}

	public DisposalLine newDisposalLine()
	{
		Cdisposal newdetail = new Cdisposal();
		newdetail.setHead(this);
		if (isPersistent())
		{
			newdetail.setContract(getContract());
			newdetail.setLocation(getLocation());
		}
		// Location is set again outside the persistence check, so a disposal on a new contract
		// carries the location too. The operator is narrowed to short.
		newdetail.setLocation(getLocation());
		newdetail.setOperator((short) getOperator());
		newdetail.setLin((short) nextDisposalLineNo());
		return newdetail;
	}

	public void saveNewDisposal(DisposalLine thisInvoiceDisposal)
	{

	}

	public void saveNewRental(RentalLine thisInvoiceRental)
	{

	}

	public void saveNewSale(SaleLine thisInvoiceSale)
	{

	}

	/**
	 * Reports whether an audit row is worth writing: true only for a row already stored that has
	 * unsaved changes.
	 */
	private boolean auditThis()
	{
		if (this.isPersistent() == false)
		{
			// Audit only when modifying data
			return false;
		}
		if (this.myRow.isDirty() == false)
		{
			// No changes then don't bother saving an audit row
			return false;
		}
		return true;
	}

	/**
	 * Builds an audit_chead row that holds the original value of each changed column. Its audit
	 * type is 1 for a change and 2 when the contract is marked deleted, and it is saved only when
	 * at least one column differs.
	 */
	private final void handleAudit() throws JDataUserException
	{
		boolean saveAudit = false;
		Integer auditType = new Integer(1);

		if (isDeleted() == true)
		{
			auditType = new Integer(2);
		}

		AuditChead thisAuditRow = new AuditChead();
		thisAuditRow.setAuditOperator(SystemInfo.getOperator().getCod());
		thisAuditRow.setAuditTimestamp(new Date());
		thisAuditRow.setAuditType(auditType);
		// Each column's original and current values are compared. Null on both sides counts as
		// unchanged; null on one side only counts as a change.
		Map chdRow = this.getRow().getColumns();
		Iterator it = chdRow.values().iterator();
		while (it.hasNext())
		{
			JDataRow.ColumnData chdCol = (JDataRow.ColumnData) it.next();
			if (chdCol.originalValue == null)
			{
				if (chdCol.currentValue == null)
				{
					// no change
					continue;
				}
				else
				{
					saveAudit = true;
					thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
				}
			}
			else
			{
				if (chdCol.currentValue == null)
				{
					saveAudit = true;
					thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
				}
				else
				{
					if ((chdCol.originalValue instanceof String) && (chdCol.currentValue instanceof String))
					{
						// Special check for string types because
						// databases sometimes return strings with or without
						// trailing spaces.
						// So compare the trimmed values only
						String origVal = (String) chdCol.originalValue;
						String currVal = (String) chdCol.currentValue;
						// Example: an original of "ABC  " and a current "ABC" trim to the same
						// text, so no audit value is recorded for that column.
						if (!(origVal.trim().equals(currVal.trim())))
						{
							saveAudit = true;
							thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
						}
					}
					else
					{
						// Values other than strings are compared with equals, so for BigDecimal a
						// scale difference such as 1.0 against 1.00 counts as a change.
						if (!(chdCol.originalValue.equals(chdCol.currentValue)))
						{
							saveAudit = true;
							thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
						}
					}
				}
			}
		} // while it.hasNext

		// No audit row is written when no column differs.
		if (saveAudit == true)
		{
			thisAuditRow.save();
		}
	}

	/**
	 * Saves a whole contract in a fixed order: number and defaults, then the header row, the
	 * extension, the workshop link and the suspension record, then rental, sale and disposal
	 * lines, and finally the header deletion when marked deleted. Any exception, including
	 * JDataUserException from a save, leaves as a RuntimeException.
	 */
	public void saveAllDetails()
	{
		try
		{
			readyToSave();

			if (isPersistent() == false)
			{
				setInvoicedTo(getDat());

				// A number of 0, as set by initialise, asks for a new one. A non-zero number set
				// beforehand is kept without going through the probe below.
				int contractNumber = getNumber();
				if (contractNumber == 0)
				{
					boolean newNo = false;
					// Loops until a candidate is free in both chead and hmhead. Each pass draws a
					// fresh number from the counter, so a number that is taken is skipped rather
					// than tried again.
					do
					{
						// Consumable-only contracts draw from the CONSONLY sequence when that
						// sequence is enabled in configuration. All other contracts use the
						// depot's contract counter for this location.
						if (SystemConfiguration.isConsOnlySeqInuse() == true && isConsOnly() == true)
						{
							contractNumber = Sequences.getNext("CONSONLY");
						}
						else
						{
							contractNumber = Depot.getNextContractNumber((short) getLocation());
						}

						try
						{
							// A successful lookup means the number is taken at this location, so
							// the loop draws again. Only the not-found exception leads on to the
							// hmhead check.
							findbyLocationContract(getLocation(), contractNumber);
						}
						catch (JDataNotFoundException jdnfe)
						{
							// Can't find it so we can use it,
							// but is the potential number in HMHead as well?
							try
							{
								// The candidate must also be absent from hmhead for type 1 at this
								// location before it is accepted.
								Hmhead.findbyTypeNumberLocation(Integer.valueOf(1), Integer.valueOf(contractNumber),
										Integer.valueOf(getLocation()));
							}
							catch (JDataNotFoundException nf)
							{
								newNo = true;
								// The new number is written to the contract only here, and newNo
								// ends the loop.
								setContract(contractNumber);
							}
						}
					} while (newNo == false);
				}
			}
			// Same site rule as save: 0 is stored as null.
			if (getSite() == 0) setSite(null);

			// Loaded before the deleted check because the deletion branch at the end of this
			// method also uses myCheadext.
			getMyCheadext();
					
			if (this.isDeleted() == false)
			{
				handleNote();
				// The header is written before the extension, the link and the lines because they
				// copy its contract number, which for a new contract was chosen just above.
				myRow.save();

				// Cheadext processing
				myCheadext.setLocation((short)getLocation());
				myCheadext.setContract(getContract());
				// getMyContact().getNsuk() is dereferenced directly, so a null contact ends the
				// save with an exception. This also replaces any value given to
				// setCustomerContact.
				myCheadext.setCustomerContact(getMyContact().getNsuk());			
				myCheadext.save();

				// Saves the workshop-job link with this contract's key, if a link was loaded or
				// created.
				handleSavingLink();
				
				// A suspended contract gets a new suspension record or reuses the stored one,
				// stamped with the customer, the current time and the logged-in operator. The
				// record is saved in the block below.
				if(isSuspended())
				{
					if (this.getMyContractSuspend() == null)
					{
						thisContractSuspend = new ContractSuspend();							
					}
					thisContractSuspend.setDepot((short)getLocation());
					thisContractSuspend.setContract(getContract());
					thisContractSuspend.setCust(getCustomer());
					thisContractSuspend.setSuspended("Y");
					thisContractSuspend.setDat(new java.util.Date());
					thisContractSuspend.setOperator(SystemInfo.getOperator().getCod());
				}
				
			}

			// getMyContractSuspend is called again here. For a saved contract it re-reads the
			// stored record when one exists. The record is marked deleted first when the contract
			// is no longer suspended or is being deleted, so the suspension goes with it.
			if(getMyContractSuspend() != null)
			{		
				if((!isSuspended() || isDeleted()))
				{
					thisContractSuspend.setDeleted();						
				}
				thisContractSuspend.save();							
			}
			
			// save rental lines
			if (rentalLines != null)
			{
				Iterator i = rentalLines.iterator();
				while (i.hasNext())
				{
					Chdetail hireLine = (Chdetail) i.next();
					//Don't process deleted new rental lines
					if (hireLine.isPersistent() == false && hireLine.isDeleted() == true)
					{
						continue;
					}
					// With the "no zero-qty lines" option on, a new zero-quantity rental line is
					// never saved.
					if (hireLine.isPersistent() == false && hireLine.getQty() == 0 && SystemConfiguration.isNoZeroQtyContractLinesAdded())
					{
						continue;
					}
					//Defaulting the order details
					if (hireLine.isPersistent() == false && hireLine.isDeleted() == false)
					{
						hireLine.setContract(getContract());
						hireLine.setLocation(getLocation());
						hireLine.setOperator(getOperator());
						hireLine.setAcLocation((short) getDepot());
						hireLine.setCust(getCust());
					}

					//Setting the period
					if (hireLine.isPersistent() == false && hireLine.isPeriodChanged() == false)
					{
						hireLine.setChargePeriod(hireLine.getMyPlantDesc().getHireperiod());
					}
					else if (hireLine.isPeriodChanged() == false)
					{
						hireLine.setChargePeriod(hireLine.getRow().getOrigString("charge_period"));
					}

					hireLine.save();
				}
			}

			// save sale lines
			if (saleLines != null)
			{
				// Each sale line save is paired with allocation and stock movements, so that the
				// stock booked against the contract's stock location follows the difference from
				// what was last saved.
				Iterator i = saleLines.iterator();
				while (i.hasNext())
				{
					Codetail saleLine = (Codetail) i.next();
					//Don't process deleted new sale lines

					if (saleLine.isPersistent() == false && saleLine.isDeleted() == true)
					{
						continue;
					}
					//Defaulting the order details
					if (saleLine.isPersistent() == false && saleLine.isDeleted() == false)
					{
						saleLine.setContract(getContract());
						saleLine.setLocation(getLocation());
						saleLine.setOperator(getOperator());
					}

					// A new line allocates its full quantity and books its full quantity out at
					// its unit sell price, dated from getDateFrom and tagged with the header
					// depot, customer and contract number.
					if (saleLine.isPersistent() == false)
					{
						//New lines
						saleLine.save();
						//Allocation Changes
						saleLine.saveMyAllocations(saleLine.getQty());

						//Stock changes
						StockDB.custDeliverStock(saleLine.getProductType(), getStockLocation(), saleLine.getQty(), saleLine
								.getUnitSell(), getDateFrom(), (short) getDepot(), getCust(), getNumber());
					}
					else
					{
						// A stored line marked deleted frees its allocations and reverses its
						// stock. For example, a line of 4 books -4 against its product before the
						// deleting save.
						if (saleLine.isDeleted() == true)
						{
							//Possible deletion
							//Allocation Changes
							saleLine.freeMyAllocations(saleLine.getQty());

							//Stock changes
							//sale line is deleted so the quantity should go negative
							StockDB.custDeliverStock(saleLine.getProductType(), getStockLocation(), saleLine.getQty().negate(),
									saleLine.getUnitSell(), getDateFrom(), (short) getDepot(), getCust(), getNumber());
							//save
							saleLine.save();
						}
						else
						{
							// everyone else
							if (saleLine.getRow().isColChanged("product_type"))
							{
								// product type has changed
								//allocation changes
								//free original allocations
								saleLine.freeMyAllocations(saleLine.getRow().getOrigBigDecimal("qty"));
								//stock changes
								StockDB.custDeliverStock(saleLine.getRow().getOrigInt("product_type"), getStockLocation(),
										(saleLine.getRow().getOrigBigDecimal("qty").negate()), saleLine.getUnitSell(), getDateFrom(),
										(short) getDepot(), getCust(), getNumber());
								saleLine.saveMyAllocations(saleLine.getQty());
								//stock changes
								StockDB.custDeliverStock(saleLine.getProductType(), getStockLocation(), saleLine.getQty(), saleLine
										.getUnitSell(), getDateFrom(), (short) getDepot(), getCust(), getNumber());
								//save
								saleLine.save();
							}
							else
							{
								// For serial-tracked lines the two serial lists are compared both
								// ways, so their order does not matter. Any difference redoes all
								// allocations, books only the net quantity change, and skips the
								// plain quantity check below.
								if (saleLine.isSerialTracked() == true)
								{
									List currSerials = saleLine.getMyPtSerials();
									List prevSerials = saleLine.getMyPrevPtSerials();

									if (!((currSerials.containsAll(prevSerials)) && (prevSerials.containsAll(currSerials))))
									{
										// serial numbers are different.
										// free all serials (even if they are the same number)  then re-assign
										//allocation changes
										saleLine.freeMyAllocations(saleLine.getQty());
										saleLine.saveMyAllocations(saleLine.getQty());

										//may need to check for -ve or +ve.
										if (saleLine.getRow().getOrigBigDecimal("qty").compareTo(saleLine.getQty()) > 0)
										{
											StockDB.custDeliverStock(saleLine.getProductType(), getStockLocation(),
													(saleLine.getRow().getOrigBigDecimal("qty").subtract(saleLine.getQty()).negate()),
													saleLine.getUnitSell(), getDateFrom(), (short) getDepot(), getCust(), getNumber());
										}
										else
										{
											StockDB.custDeliverStock(saleLine.getProductType(), getStockLocation(),
													saleLine.getQty().subtract(saleLine.getRow().getOrigBigDecimal("qty")), saleLine
															.getUnitSell(), getDateFrom(), (short) getDepot(), getCust(), getNumber());
										}
										saleLine.save();
										continue;
									}
								}
								// Quantity-only change. Original 5 and current 3 frees 2
								// allocations and books -2; original 3 and current 5 allocates 2
								// more and books +2. A line with neither product nor quantity
								// changed is saved with no stock movement.
								if (saleLine.getRow().isColChanged("qty"))
								{
									// qty has changed						
									if (saleLine.getRow().getOrigBigDecimal("qty").compareTo(saleLine.getQty()) > 0)
									{
										// allocation changes
										saleLine.freeMyAllocations(saleLine.getRow().getOrigBigDecimal("qty").subtract(saleLine.getQty()));
										//stock changes
										StockDB.custDeliverStock(saleLine.getProductType(), getStockLocation(),
												saleLine.getRow().getOrigBigDecimal("qty").subtract(saleLine.getQty()).negate(), saleLine
														.getUnitSell(), getDateFrom(), (short) getDepot(), getCust(), getNumber());
									}
									else
									{
										// allocation changes
										saleLine.saveMyAllocations(saleLine.getQty().subtract(saleLine.getRow().getOrigBigDecimal("qty")));
										//stock changes
										StockDB.custDeliverStock(saleLine.getProductType(), getStockLocation(), saleLine.getQty().subtract(
												saleLine.getRow().getOrigBigDecimal("qty")), saleLine.getUnitSell(), getDateFrom(), (short) getDepot(),
												getCust(), getNumber());
									}
									//save
									saleLine.save();
								}
								else
									saleLine.save();
							}
						}
					}
				}
			}

			// save disposal lines
			if (disposals != null)
			{
				Iterator i = disposals.iterator();
				while (i.hasNext())
				{
					// Disposal lines get the contract key when they are new and not deleted. Every
					// line in the list is then saved, with no stock or allocation handling here.
					Cdisposal disposalLine = (Cdisposal) i.next();

					if (disposalLine.isPersistent() == false && disposalLine.isDeleted() == false)
					{
						disposalLine.setContract(getContract());
						disposalLine.setLocation(getLocation());
					}
					disposalLine.save();
				} // while
			}

			// The header is deleted after all lines have been saved. The extension row is deleted
			// only if it was stored before.
			if (this.isDeleted() == true)
			{
				handleNote();
				if(myCheadext.isPersistent())
				{
					myCheadext.setDeleted();
					myCheadext.save();
				}
				myRow.save();
			}

			// When this configuration option is on, ManageDetailLines runs over this contract
			// after everything else has been saved.
			if (SystemConfiguration.zeroRatesOnInvoicedContracts())
			{
				ManageDetailLines manageDetailLines = new ManageDetailLines(this);
				manageDetailLines.mapDeliveryDocketDetailLinesToInvoiceFromOrder();
			}
		}
		catch (Exception e)
		{
			// Checked and unchecked failures both leave as RuntimeException with the original as
			// cause. Records saved before the failure are not rolled back in this method.
			throw (new RuntimeException(e));
		}
	}

	protected void handleSavingLink() throws JDataUserException
	{
		// The key is written again before saving because a link created before the contract was
		// numbered still holds the key it was created with.
		if (link != null)
		{
			link.setLocation((short) getLocation());
			link.setContract(getContract());
			link.save();
		}
	}
	

	/**
	 * @inheritDoc
	 */
	public String getCustomer()
	{
		return getCust();
	}

	public String getCustomerName()
	{
		// The customer name is looked up by the header depot, not by the location, together with
		// the customer code.
		return Customer.getName((short) getDepot(), getCust());
	}

	public Date getDateEntered()
	{
		// Falls back to dat combined with tim when nothing has been set. initialise sets the value
		// for new contracts, so they report the operating date.
		if (dateEntered == null)
		{
			dateEntered = Helper.getDate(getDat(), getTim());
		}
		return dateEntered;
	}

	public Date getDateFrom()
	{
		// Cached on the first call. With useCurrentDateNotStartDate set, the operating date is
		// used instead of the stored dat and tim, so even a saved contract reports the operating
		// date as its start.
		if (dateFrom == null)
		{
			if (SystemConfiguration.useCurrentDateNotStartDate())
			{
				dateFrom = SystemInfo.getOperatingDate();
			}
			else
			{
				dateFrom = Helper.getDate(getDat(), getTim());
			}
		}
		return dateFrom;
	}

	public Date getDateTo()
	{
		// Same rule as getDateFrom unless setDateTo stored a value. No end-date column is read
		// here.
		if (dateTo == null)
		{
			if (SystemConfiguration.useCurrentDateNotStartDate())
			{
				dateTo = SystemInfo.getOperatingDate();
			}
			else
			{
				dateTo = Helper.getDate(getDat(), getTim());
			}
		}
		return dateTo;
	}

	public int getManualDocket()
	{
		return getManualRef();
	}

	
	/**
	 * @inheritDoc
	 */
	public int getNsuk()
	{
	    // Reads the id column. It is not part of the primary key, which is contract and location.
	    return myRow.getInt("id");
	}
	
	public int getNumber()
	{
		return getContract();
	}

	public Date getPeriod()
	{
		return getDat();
	}

	public int getRef()
	{
		return getContract();
	}

	public int getSalesRep()
	{
		return getOperator();
	}

	/**
	 * getStatus.
	 *
	 * @return int
	 */
	public int getStatus()
	{
		// A documentStatus of -1 marks status as unknown. It is then set once, to 2 when suspended
		// or 1 otherwise, and kept until setStatus changes it.
		if (documentStatus == -1)
		{
			if (isSuspended())
			{
				documentStatus = 2;
			}
			else
			{
				documentStatus = 1;
			}
		}
		return documentStatus;
	}

	public Date getTimeEntered()
	{
		if (timeEntered == null)
		{
			// Cached from tim on first read, so later changes to tim are not reflected until the
			// cache is reset.
			timeEntered = this.getTim();
		}
		return timeEntered;
	}

	public Date getTimeFrom()
	{
		return getTim();
	}

	public Date getTimeTo()
	{
		if (timeTo == null)
		{
			timeTo = this.getTim();
		}
		return timeTo;
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#isnullDateEntered()
	 */
	public boolean isnullDateEntered()
	{
		// Tests the cached field, not a column, so a contract loaded from a row reports true until
		// a value is set.
		if (dateEntered == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#isnullDateFrom()
	 */
	public boolean isnullDateFrom()
	{
		// Unlike its neighbours, this tests the dat column rather than a cached field.
		if (this.getDat() == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#isnullDateTo()
	 */
	public boolean isnullDateTo()
	{
		// Tests only the cache, so this is true until setDateTo or getDateTo fills it.
		if (dateTo == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#isnullTimeEntered()
	 */
	public boolean isnullTimeEntered()
	{
		if (this.getTim() == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#isnullTimeFrom()
	 */
	public boolean isnullTimeFrom()
	{
		if (timeFrom == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#isnullTimeTo()
	 */
	public boolean isnullTimeTo()
	{
		if (timeTo == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isnullManualDocket()
	{
		return isnullManualRef();
	}

	public void setCustomer(String customer)
	{
		setCust(customer);
	}

	/**
	 * setDateEntered.
	 *
	 * @param date Date
	 */
	public void setDateEntered(Date date)
	{
		dateEntered = date;
	}

	/**
	 * setDateFrom.
	 *
	 * @param date Date
	 */
	public void setDateFrom(Date date)
	{
		// For a new contract the value also becomes the row's dat and tim. For a saved contract
		// only the cache changes, and only when useCurrentDateNotStartDate is off; with it on, the
		// call has no effect.
		if (!isPersistent())
		{
			setDat(date);
			setTim(date);
			dateFrom = date;
		}
		else if (!SystemConfiguration.useCurrentDateNotStartDate())
		{
			dateFrom = date;
		}
	}

	/**
	 * setDateTo.
	 *
	 * @param date Date
	 */
	public void setDateTo(Date date)
	{
		dateTo = date;
	}

	public void setManualDocket(int manRef)
	{
		setManualRef(manRef);
	}

	public void setManualDocket(Integer manRef)
	{
		setManualRef(manRef);
	}

	public void setNumber(int number)
	{
		setContract(number);
	}

	public void setSalesRep(int salesRep)
	{
		setOperator(salesRep);
	}

	/**
	 * setStatus.
	 *
	 * @param status int
	 */
	public void setStatus(int status)
	{
		// Only the value 2 sets the suspended flag; every other value clears it. For example,
		// setStatus(2) makes isSuspended true without a database lookup, and saveAllDetails then
		// writes a suspension record.
		documentStatus = status;

		switch (documentStatus)
		{
			case 2:
				setSuspended(true);
				break;
			default:
				setSuspended(false);
		}
	}

	/**
	 * setTimeEntered.
	 *
	 * @param time Date
	 */
	public void setTimeEntered(Date time)
	{
		timeFrom = time;
	}

	/**
	 * setTimeFrom.
	 *
	 * @param time Date
	 */
	public void setTimeFrom(Date time)
	{
		this.setTim(time);
	}

	/**
	 * setTimeTo.
	 *
	 * @param time Date
	 */
	public void setTimeTo(Date time)
	{
		timeTo = time;
	}

	/**
	 * Contracts have no type column, so the value is discarded.
	 */
	public void setTyp(String aType)
	{
		//no type - do nothing
	}

	/**
	 * Get value of location
	 *
	 * @return int
	 */
	public final int getLocation()
	{
		// The location that contracts are numbered at, and half of the primary key. The header's
		// separate depot column is what customer lookups use.
		return myRow.getInt("location");
	}

	/**
	 * Set value of location
	 *
	 * @param location : int
	 */
	public final void setLocation(int location)
	{
		myRow.setInt("location", location);
	}

	/**
	 * Set value of location
	 *
	 * @param location : Integer
	 */
	public final void setLocation(Integer location)
	{
		myRow.setInteger("location", location);
	}

	/**
	 * Test location for null value
	 */
	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of depot
	 *
	 * @return int
	 */
	public final int getDepot()
	{
		// The customer's depot. getCustomerName, getDocumentCount and checkIfSuspended pair it
		// with the customer code.
		return myRow.getInt("depot");
	}

	/**
	 * Set value of depot
	 *
	 * @param depot : int
	 */
	public final void setDepot(int depot)
	{
		myRow.setInt("depot", depot);
	}

	/**
	 * Set value of depot
	 *
	 * @param depot : Integer
	 */
	public final void setDepot(Integer depot)
	{
		myRow.setInteger("depot", depot);
	}

	/**
	 * Test depot for null value
	 */
	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of operator
	 *
	 * @return int
	 */
	public final int getOperator()
	{
		return myRow.getInt("operator");
	}

	/**
	 * Set value of operator
	 *
	 * @param operator : int
	 */
	public final void setOperator(int operator)
	{
		myRow.setInt("operator", operator);
	}

	/**
	 * Set value of operator
	 *
	 * @param operator : Integer
	 */
	public final void setOperator(Integer operator)
	{
		myRow.setInteger("operator", operator);
	}

	/**
	 * Test operator for null value
	 */
	public final boolean isnullOperator()
	{
		if (myRow.getColumnValue("operator") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Get value of site
	 *
	 * @return int
	 */
	public final int getSite()
	{
		// The site column. save and saveAllDetails replace a value of 0 with null before writing.
		return myRow.getInt("site");
	}

	/**
	 * Set value of site
	 *
	 * @param site : int
	 */
	public final void setSite(int site)
	{
		myRow.setInt("site", site);
	}

	/**
	 * Set value of site
	 *
	 * @param site : Integer
	 */
	public final void setSite(Integer site)
	{
		myRow.setInteger("site", site);
	}

	/**
	 * Test site for null value
	 */
	public final boolean isnullSite()
	{
		if (myRow.getColumnValue("site") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public DCSReportJfree8 getReport()
	{
		throw new RuntimeException("ie.torletec.hire.CHead.getReport() not Coded Yet!");
	}

	public String getReportName()
	{
		throw new RuntimeException("ie.torletec.hire.CHead.getReportName() not Coded Yet!");
	}

	public boolean isAllocationRequired()
	{
		return true;
	}

	/**
	 * getStatuscbm.
	 *
	 * @return DCSComboBoxModel
	 */
	public DCSComboBoxModel getStatusCBM()
	{
		// Built once. Display index 0, "Active", maps to status 1, and index 1, "Suspended", maps
		// to status 2 through the shadow map, matching getStatus and setStatus.
		if (statusCBM == null)
		{
			HashMap shadow = new HashMap();
			Vector data = new Vector();
			data.add(0, "Active");
			shadow.put(new Integer(0), new Integer(1));
			data.add(1, "Suspended");
			shadow.put(new Integer(1), new Integer(2));
			statusCBM = new DCSComboBoxModel(data, shadow);
		}
		return statusCBM;
	}

	/**
	 * getStatusDescription.
	 *
	 * @return String
	 */
	public String getStatusDescription()
	{
		String statusDesc = "";
		// Only statuses 1 and 2 have text; any other value gives an empty string.
		switch (getStatus())
		{
			case 1:
				statusDesc = "Active";
				break;
			case 2:
				statusDesc = "Suspended";
				break;
			default:
				statusDesc = "";
		}
		return statusDesc;
	}

	/**
	 * @see DocumentHeader#getFindProcess()
	 */
	public ProcessFindDocument getHandoverFindProcess()
	{
		// Built once. This variant loads matching chead rows, then rental lines, plus history
		// rental lines from ioh_chdetail when loadHistory is set. It does not load sale or
		// disposal lines.
		if (thisHandoverFindProcess == null)
		{
			thisHandoverFindProcess = new ProcessFindDocument("chead", "chdetail", "codetail", "cdisposal", "location", "contract", true)
			{

				/**
				 * @see ie.torletec.hire.ProcessFindDocument#loadDocumentTable()
				 */
				public void loadDocumentTable()
				{
					getQueryHelper().buildDocumentQuery();
					String documentQuery = getQueryHelper().getDocumentQuery();

					// An empty query string skips loading documents entirely.
					if (!documentQuery.equals(""))
					{
						ResultSet documentRS = Helper.executeQuery(documentQuery);
						try
						{
							// The cancelled flag is checked before each row and again just before
							// adding, so a cancel between those points stops without adding the
							// current contract.
							while (documentRS.next() && !this.cancelled)
							{
								EntityTable et = Chead.getET();
								Chead aContract = (Chead) et.generateBOfromRS(documentRS);
								aContract.setSpecificItemRequired(false);
								// getLineCount loads all three line lists of each candidate, which
								// adds relation queries for every row while empty contracts are
								// hidden.
								if ((this.isShowEmpty() == false) && (aContract.getLineCount() == 0))
								{
									//Don't show contracts with no lines on them because 
									// they are of no use in handovers.
									continue;
								}
								//// Should we show suspended contracts on delivery handover etc.?
								if ((ConfigurationManager.doNotShowSuspendedDeliveries() == true) && (Chead.listSuspendedContracts()
										.contains(aContract)))
								{
									continue;
								}
								// This is here to stop loading the result set if the user pressed cancel.
								if (this.cancelled)
								{
									return;
								}
								// The flag comes from a fresh count of contract_suspend rows for
								// the loaded contract's depot, customer and number, made through
								// the enclosing Chead.
								aContract.setSuspended(Chead.this.checkIfSuspended(aContract));
								this.addDocument(aContract);
								this.fireNoteChange("Added document " + aContract.getRef());
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
				}

				/**
				 * @see ie.torletec.hire.ProcessFindDocument#loadDetailTable()
				 */
				public void loadDetailTable()
				{
					this.getQueryHelper().buildQueries();

					String myRentalQuery = this.getQueryHelper().getRentalQuery();

					// An empty rental query skips both the current and the history rental loads,
					// unless loadHistory builds a non-empty history query.
					if (!myRentalQuery.equals(""))
					{
						ResultSet rentalRS = Helper.executeQuery(myRentalQuery);
						boolean custSet = false;

						try
						{
							while (rentalRS.next())
							{
								EntityTable et = Chdetail.getET();
								Chdetail aRentalLine = (Chdetail) et.generateBOfromRS(rentalRS);
								if (custSet == false)
								{
									Chead.this.setDepot(aRentalLine.getDepot());
									Chead.this.setCustomer(aRentalLine.getCust());
								}
								this.addDetailLine(aRentalLine);
								rowsloaded++;
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
					if (this.loadHistory == false)
					{
						return;
					}

					// History lines come from the same query rebuilt against ioh_chdetail, read as
					// IohChdetail rows.
					this.getQueryHelper().setRentalTable("ioh_chdetail");
					this.getQueryHelper().buildQueries();
					String myIohRentalQuery = this.getQueryHelper().getRentalQuery();

					if (!myIohRentalQuery.equals(""))
					{
						ResultSet rentalRS = Helper.executeQuery(myIohRentalQuery);
						try
						{
							while (rentalRS.next())
							{
								EntityTable et = IohChdetail.getET();
								IohChdetail aRentalLine = (IohChdetail) et.generateBOfromRS(rentalRS);
								this.addDetailLine(aRentalLine);
								rowsloaded++;
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
				}

				public BusinessDocument findbyLocationNumber(int location, int docNumber)
				{
					// Lets the find process load a single contract by location and number.
					return Chead.findbyLocationContract(location, docNumber);
				}
			};
		}
		return thisHandoverFindProcess;
	}

	/**
	 * @see ie.torletec.hire.DocumentHeader#getFindProcess()
	 */
	public ProcessFindDocument getFindProcess()
	{
		// Built once. Unlike the handover variant, it loads sale and disposal lines too, and it
		// can restrict rental and sale lines to one customer order through offhireNumber.
		if (thisFindProcess == null)
		{
			thisFindProcess = new ProcessFindDocument("chead", "chdetail", "codetail", "cdisposal", "location", "contract", true)
			{

				/**
				 * @see ie.torletec.hire.ProcessFindDocument#loadDocumentTable()
				 */
				public void loadDocumentTable()
				{
					getQueryHelper().buildDocumentQuery();
					String documentQuery = getQueryHelper().getDocumentQuery();

					if (!documentQuery.equals(""))
					{
						ResultSet documentRS = Helper.executeQuery(documentQuery);
						try
						{
							while (documentRS.next() && !this.cancelled)
							{
								EntityTable et = Chead.getET();
								Chead aContract = (Chead) et.generateBOfromRS(documentRS);

								if ((this.isShowEmpty() == false) && (aContract.getLineCount() == 0))
								{
									//Don't show contracts with no lines on them
									continue;
								}

								//// Should we show suspended contracts on delivery handover etc.?
								if ((ConfigurationManager.doNotShowSuspendedDeliveries() == true) && (Chead.listSuspendedContracts()
										.contains(aContract)))
								{
									continue;

								}

								// This is here to stop loading the result set if the user pressed cancel.
								if (this.cancelled)
								{
									return;
								}
								aContract.setSuspended(Chead.this.checkIfSuspended(aContract));
								this.addDocument(aContract);
								this.fireNoteChange("Added document " + aContract.getRef());
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
				}

				/**
				 * @see ie.torletec.hire.ProcessFindDocument#loadDetailTable()
				 */
				public void loadDetailTable()
				{
					this.getQueryHelper().buildQueries();

					// Both prepared statements are built before the emptiness checks below. The
					// checks use the plain query strings, so an empty rental or sale query is not
					// executed even though a statement exists for it.
					PreparedStatement myRentalQuery = getRentalQueryFilteringByOrderNumberIfNeeded();
					PreparedStatement mySaleQuery = getSalesQueryFilteringByOrderNumberIfNeeded();
					String myDisposalQuery = this.getQueryHelper().getDisposalQuery();

					if (!this.getQueryHelper().getRentalQuery().equals(""))
					{
						ResultSet rentalRS = Helper.executeQuery(myRentalQuery);
						boolean custSet = false;

						try
						{
							while (rentalRS.next())
							{
								EntityTable et = Chdetail.getET();
								Chdetail aRentalLine = (Chdetail) et.generateBOfromRS(rentalRS);
								if (custSet == false)
								{
									Chead.this.setDepot(aRentalLine.getDepot());
									Chead.this.setCustomer(aRentalLine.getCust());
								}
								this.addDetailLine(aRentalLine);
								rowsloaded++;
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
					if (!this.getQueryHelper().getSaleQuery().equals(""))
					{
						ResultSet saleRS = Helper.executeQuery(mySaleQuery);
						try
						{
							while (saleRS.next())
							{
								EntityTable et = Codetail.getET();
								Codetail aSaleLine = (Codetail) et.generateBOfromRS(saleRS);
								this.addDetailLine(aSaleLine);
								rowsloaded++;
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
					if (!myDisposalQuery.equals(""))
					{
						ResultSet disposalRS = Helper.executeQuery(myDisposalQuery);
						try
						{
							while (disposalRS.next())
							{
								EntityTable et = Cdisposal.getET();
								Cdisposal aDisposalLine = (Cdisposal) et.generateBOfromRS(disposalRS);
								this.addDetailLine(aDisposalLine);
								rowsloaded++;
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}

					if (this.loadHistory == false)
					{
						return;
					}

					// For history, the three detail tables are swapped to their ioh_ versions and
					// the queries rebuilt. These history queries run as plain strings, without the
					// order-number filter.
					this.getQueryHelper().setRentalTable("ioh_chdetail");
					this.getQueryHelper().setSaleTable("ioh_codetail");
					this.getQueryHelper().setDisposalTable("ioh_cdisposal");
					this.getQueryHelper().buildQueries();

					String myIohRentalQuery = this.getQueryHelper().getRentalQuery();
					String myIohSaleQuery = this.getQueryHelper().getSaleQuery();
					String myIohDisposalQuery = this.getQueryHelper().getDisposalQuery();

					if (!myIohRentalQuery.equals(""))
					{
						ResultSet rentalRS = Helper.executeQuery(myIohRentalQuery);
						try
						{
							while (rentalRS.next())
							{
								EntityTable et = IohChdetail.getET();
								IohChdetail aRentalLine = (IohChdetail) et.generateBOfromRS(rentalRS);
								this.addDetailLine(aRentalLine);
								rowsloaded++;
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
					if (!myIohSaleQuery.equals(""))
					{
						ResultSet saleRS = Helper.executeQuery(myIohSaleQuery);
						try
						{
							while (saleRS.next())
							{
								EntityTable et = IohCodetail.getET();
								IohCodetail aSaleLine = (IohCodetail) et.generateBOfromRS(saleRS);
								this.addDetailLine(aSaleLine);
								rowsloaded++;
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
					if (!myIohDisposalQuery.equals(""))
					{
						ResultSet disposalRS = Helper.executeQuery(myIohDisposalQuery);
						try
						{
							while (disposalRS.next())
							{
								EntityTable et = IohCdisposal.getET();
								IohCdisposal aDisposalLine = (IohCdisposal) et.generateBOfromRS(disposalRS);
								this.addDetailLine(aDisposalLine);
								rowsloaded++;
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
				}

				// Starts from the rental query text. When offhireNumber is set, it appends a
				// clause that restricts r.contract and r.location to pairs recorded in so_dd for
				// the customer order with that number at the same location. The number is bound as
				// an INTEGER parameter, not concatenated into the text.
				private java.sql.PreparedStatement getRentalQueryFilteringByOrderNumberIfNeeded()
				{
					SimplePreparedStatement simple = new SimplePreparedStatement();
					simple.addSql(getQueryHelper().getRentalQuery());
					if (Chead.this.getOffhireNumber() != null)
					{
						simple
								.addAndClause(
										" and (r.contract,r.location) in (\n" +
										"select sodd.ch_contract,sodd.ch_location \n" +
										"from so_dd as sodd\n" +
										"join cust_order as co on ( sodd.cust_order = co.nsuk )\n" +
										"and co.number = ?\n" +
										"and co.location = r.location\n" +
										")", Chead.this.getOffhireNumber(), Types.INTEGER);
					}
					return simple.getPs();
				}

				// Same order-number filter as the rental variant, applied to the sale query
				// through alias s.
				private java.sql.PreparedStatement getSalesQueryFilteringByOrderNumberIfNeeded()
				{
					SimplePreparedStatement simple = new SimplePreparedStatement();
					simple.addSql(getQueryHelper().getSaleQuery());
					if (Chead.this.getOffhireNumber() != null)
					{
						simple
								.addAndClause(
										" and (s.contract,s.location) in (\n" +
										"select sodd.ch_contract,sodd.ch_location \n" +
										"from so_dd as sodd\n" +
										"join cust_order as co on ( sodd.cust_order = co.nsuk )\n" +
										"and co.number = ?\n" +
										"and co.location = s.location\n" +
										")", Chead.this.getOffhireNumber(), Types.INTEGER);
					}
					return simple.getPs();
				}


				public BusinessDocument findbyLocationNumber(int location, int docNumber)
				{
					return Chead.findbyLocationContract(location, docNumber);
				}
			};
		}
		return thisFindProcess;
	}

	/**
	 * usingManualNumbers.
	 *
	 * @return int
	 */
	public int usingManualNumbers()
	{
		return SystemConfiguration.usingManualContractNumbers();
	}

	public boolean orderNumberRequired()
	{
		return true;
	}

	/**
	 * findDocumentByLocNumber.
	 *
	 * @param location int
	 * @param number int
	 * @return BusinessDocument
	 */
	public BusinessDocument findDocumentByLocNumber(int location, int number)
	{
		return findbyLocationContract(location, number);
	}


	public Date getDate()
	{
		// Combines the dat column and the tim column into one Date through Helper.getDate.
		return Helper.getDate(getDat(), getTim());
	}

	public void setDate(Date newdate)
	{
		// The same Date fills both dat and tim, which getDate later joins back together.
		setDat(newdate);
		setTim(newdate);
	}

	public boolean isCreditNote()
	{
		return false;
	}

	public void setAllocationRequired(boolean value)
	{
	}



	public boolean isDisposalAllowed()
	{
		return SystemConfiguration.allowDisposalOnContract();
	}
	
	/**
	 * One (contract, location) pair read by listContracts(Customer).
	 */
	static class ContractKey
	{
		int contract;
		int location;
		ContractKey(int c, int l){contract=c; location=l;}
	}
	/**
	 * Finds the contracts of the customer, at the customer's depot, that have at least one rental,
	 * sale or disposal line. Each one is then loaded as a full Chead with one lookup per pair.
	 */
	public static List<Chead> listContracts(Customer customer)
	{
		Map<ContractKey,ContractKey> contracts = new HashMap<ContractKey,ContractKey>();
		ResultSet r=null;
		try{
			// The three SELECTs are joined with UNION, which removes duplicate pairs. Each part
			// has its own customer and depot placeholders, bound to the same values as parameters
			// 1 and 2, 3 and 4, and 5 and 6.
			PreparedStatement s = DBConnection.getConnection().prepareStatement(
				"select distinct h.contract, h.location from chead h, chdetail l1 where h.cust=? and h.depot=? and l1.location=h.location and l1.contract=h.contract union " + 
				"select distinct h.contract, h.location from chead h, codetail l1 where h.cust=? and h.depot=? and l1.location=h.location and l1.contract=h.contract union " + 
				"select distinct h.contract, h.location from chead h, cdisposal l1 where h.cust=? and h.depot=? and l1.location=h.location and l1.contract=h.contract ");
			s.setString(1, customer.getCod());
			s.setInt(2, customer.getDepot());
			
			s.setString(3, customer.getCod());
			s.setInt(4, customer.getDepot());

			s.setString(5, customer.getCod());
			s.setInt(6, customer.getDepot());
			r=s.executeQuery();
			while(r.next()){
				ContractKey k=new ContractKey(r.getInt(1),r.getInt(2));
				if(!contracts.containsKey(k))
					contracts.put(k,k);
			}
		}catch(SQLException e){
			log.error(e.getLocalizedMessage(),e);
			throw(new JDataRuntimeException("Database error",e));
		}finally{
			// The result set is passed to Helper.killResultSetandStatement in finally, on both the
			// normal and the error path.
			Helper.killResultSetandStatement(r);
		}
		List<Chead> clist = new ArrayList<Chead>();
		// The returned list follows HashMap iteration order, not the query's row order.
		for (ContractKey k:contracts.values()){
	    	clist.add(Chead.findbyLocationContract(k.location, k.contract));
		}
		return clist;
	} // listContracts

	/**
	 * Refills the full_chead work table from every contract that has any line. It then returns the
	 * customer's contracts whose invoiced_to is earlier than cutoff and whose dat is on or before
	 * flexiDate.
	 */
	public static List listContracts(Date flexiDate, Date cutoff, Customer customer)
	{
//        Delete the data from calc_head
        try {
			// Both work tables are emptied first. full_chead is then refilled with one INSERT per
			// contract and location pair.
			Helper.executeUpdate("delete from calc_chead");
			Helper.executeUpdate("delete from full_chead");
            // The UNION removes duplicates across the three line tables, so each pair is inserted
            // once.
            ResultSet rs = Helper.executeQuery("select distinct contract, location from chdetail union select distinct contract, location from codetail union select distinct contract, location from cdisposal");
            if (rs != null) {
            	while (rs.next()) {
					Helper.executeUpdate("insert into full_chead values (" 
										+ rs.getInt(1) + "," 
										+ rs.getInt(2) + ")");
                }
            }
		} catch (Throwable t) {
			// Any failure while refilling the table, including SQLException, is wrapped as
			// JDataRuntimeException, and the query below is not run.
			throw new JDataRuntimeException("Error filling full_chead", t);
		}
		
		MappedStatement stmt = MappedStatement.getRegisteredMS("Chead.SINGLE_CUSTOMER");
		stmt.setDate("invoicedTo", cutoff);
		stmt.setDate("date", flexiDate);
		stmt.setString("cust", customer.getCod());
		return thisTable.buildListFromPS(stmt.getPS());
	}

	/**
	 * Reads the v_consumable_only view for the customer's depot and code, with dat on or before
	 * flexiDate. Unlike the other list methods, it does not touch full_chead.
	 */
	public static List listConsumableOnlyContracts(Date flexiDate, Date cutoff, Customer customer)
	{
		MappedStatement stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_SINGLE_CUSTOMER");
		stmt.setInt("depot", customer.getDepot());
		stmt.setString("cust", customer.getCod());
		stmt.setDate("date", flexiDate);
		return thisTable.buildListFromPS(stmt.getPS());
	}

	/**
	 * @param accountType
	 * @param flexiDate
	 * @param cutoffDate
	 * @param custList
	 * @param exclude
	 * @param location
	 * @return list of contracts
	 */
	public static List listContracts(String accountType, Date flexiDate, Date cutoffDate, String custList, boolean exclude, int location)
	{
//        Delete the data from calc_head
        try {
			Helper.executeUpdate("delete from calc_chead");
			Helper.executeUpdate("delete from full_chead");
			
            ResultSet rs = Helper.executeQuery("select distinct contract, location from chdetail union select distinct contract, location from codetail union select distinct contract, location from cdisposal");
            if (rs != null) {
	            	while (rs.next()) {
						Helper.executeUpdate("insert into full_chead values (" 
													+ rs.getInt(1) + "," 
													+ rs.getInt(2) + ")");
                }
            }
		} catch (Throwable t) {
			throw new JDataRuntimeException("Error filling full_chead", t);
		}

		MappedStatement stmt;
		
		// Example: accountType null, custList "L", exclude false and location 3 select
		// ALL_TYPE_IN_LIST_ONE_LOC, which binds invoicedTo, date, listName and location.
		if (accountType == null)
		{
			if (custList == null)
			{
				if (location == 0)
				{
					stmt = MappedStatement.getRegisteredMS("Chead.ALL_TYPE_NO_LIST_ALL_LOC");
					stmt.setDate("invoicedTo", cutoffDate);
					stmt.setDate("date", flexiDate);
				}
				else
				{
					stmt = MappedStatement.getRegisteredMS("Chead.ALL_TYPE_NO_LIST_ONE_LOC");
					stmt.setDate("invoicedTo", cutoffDate);
					stmt.setDate("date", flexiDate);
					stmt.setInt("location", location);
				}
			}
			else
			{
				//We have a list
				if (exclude)
				{
					if (location == 0)
					{
						stmt = MappedStatement.getRegisteredMS("Chead.ALL_TYPE_NOT_IN_LIST_ALL_LOC");
						stmt.setDate("invoicedTo", cutoffDate);
						stmt.setDate("date", flexiDate);
						stmt.setString("listName", custList);
					}
					else
					{
						stmt = MappedStatement.getRegisteredMS("Chead.ALL_TYPE_NOT_IN_LIST_ONE_LOC");
						stmt.setDate("invoicedTo", cutoffDate);
						stmt.setDate("date", flexiDate);
						stmt.setString("listName", custList);
						stmt.setInt("location", location);
					}
				}
				else
				{
					if (location == 0)
					{
						stmt = MappedStatement.getRegisteredMS("Chead.ALL_TYPE_IN_LIST_ALL_LOC");
						stmt.setDate("invoicedTo", cutoffDate);
						stmt.setDate("date", flexiDate);
						stmt.setString("listName", custList);
					}
					else
					{
						stmt = MappedStatement.getRegisteredMS("Chead.ALL_TYPE_IN_LIST_ONE_LOC");
						stmt.setDate("invoicedTo", cutoffDate);
						stmt.setDate("date", flexiDate);
						stmt.setString("listName", custList);
						stmt.setInt("location", location);
					}
				}
			}
		}
		else
		{
			// We have an Account Type
			if (custList == null)
			{
				if (location == 0)
				{
					stmt = MappedStatement.getRegisteredMS("Chead.ONE_TYPE_NO_LIST_ALL_LOC");
					stmt.setDate("invoicedTo", cutoffDate);
					stmt.setDate("date", flexiDate);
					stmt.setString("accountType", accountType);
				}
				else
				{
					stmt = MappedStatement.getRegisteredMS("Chead.ONE_TYPE_NO_LIST_ONE_LOC");
					stmt.setDate("invoicedTo", cutoffDate);
					stmt.setDate("date", flexiDate);
					stmt.setString("accountType", accountType);
					stmt.setInt("location", location);
				}
			}
			else
			{
				if (exclude)
				{
					if (location == 0)
					{
						stmt = MappedStatement.getRegisteredMS("Chead.ONE_TYPE_NOT_IN_LIST_ALL_LOC");
						stmt.setDate("invoicedTo", cutoffDate);
						stmt.setDate("date", flexiDate);
						stmt.setString("listName", custList);
						stmt.setString("accountType", accountType);
					}
					else
					{
						stmt = MappedStatement.getRegisteredMS("Chead.ONE_TYPE_NOT_IN_LIST_ONE_LOC");
						stmt.setDate("invoicedTo", cutoffDate);
						stmt.setDate("date", flexiDate);
						stmt.setString("listName", custList);
						stmt.setString("accountType", accountType);
						stmt.setInt("location", location);
					}
				}
				else
				{ // Account Type IN List
					if (location == 0)
					{
						stmt = MappedStatement.getRegisteredMS("Chead.ONE_TYPE_IN_LIST_ALL_LOC");
						stmt.setDate("invoicedTo", cutoffDate);
						stmt.setDate("date", flexiDate);
						stmt.setString("listName", custList);
						stmt.setString("accountType", accountType);
					}
					else
					{
						stmt = MappedStatement.getRegisteredMS("Chead.ONE_TYPE_IN_LIST_ONE_LOC");
						stmt.setDate("invoicedTo", cutoffDate);
						stmt.setDate("date", flexiDate);
						stmt.setString("listName", custList);
						stmt.setString("accountType", accountType);
						stmt.setInt("location", location);
					}
				}
			}
		}
		// Each of the twelve statements joins full_chead, so the refill at the top limits results
		// to contracts that have lines.
		return thisTable.buildListFromPS(stmt.getPS());
	}
	
	/* 
	 *  Count the suspension records held for a contract
	 */
	public static int getSuspendedCountByCustDepot(int depot, String cust, int contract)
	{
		// Counts contract_suspend rows for the contract number, depot and customer.
		// checkIfSuspended treats any count above 0 as suspended.
		int count = 0;

		ResultSet rs = null;
		try
		{
			PreparedStatement s = DBConnection.getConnection().prepareStatement(
					"select count(*) from contract_suspend s where s.contract= ? and s.depot= ? and  cust = ?");
			s.setInt(1, contract);
			s.setInt(2, depot);
			s.setString(3, cust);			
			rs = s.executeQuery();

			// read the count before the result set is released
			try {
				// A read failure inside this loop is caught and reported as 0. A failure preparing
				// or executing the query is logged and rethrown as JDataRuntimeException.
				while (rs.next()) {
					count = rs.getInt("count");
				}
			} catch (SQLException e) {
				count =0;
			}
		}
		catch (SQLException e)
		{
			log.error(e.getLocalizedMessage(), e);
			throw (new JDataRuntimeException("Database error", e));
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}

		return count;
	} 
	
	public static List listSuspendedContracts()
	{
		// Returns every contract that has a suspension record, joined on chead.location equal to
		// the record's depot and on the contract number.
		MappedStatement stmt = MappedStatement.getRegisteredMS("Chead.SUSPEND_LIST");
		return thisTable.buildListFromPS(stmt.getPS());
	}

	public static List listSuspendedContracts(Customer cust)
	{
		// The same join, limited to one customer by the header's depot and customer code.
		MappedStatement stmt = MappedStatement.getRegisteredMS("Chead.SUSPEND_LIST_SINGLE_CUSTOMER");
		stmt.setShort("depot", cust.getDepot());
		stmt.setString("cust", cust.getCod());
		return thisTable.buildListFromPS(stmt.getPS());
	}

	public static List listSuspendedContracts(Depot depot)
	{
		// The same join, limited to suspension records whose depot matches the given depot's code.
		MappedStatement stmt = MappedStatement.getRegisteredMS("Chead.SUSPEND_LIST_SINGLE_DEPOT");
		stmt.setInt("depot", depot.getCod());
		return thisTable.buildListFromPS(stmt.getPS());
	}

	/**
	 * List consumable only contracts
	 * A consumable only contract is defined as one which has lines on the codetail table only
	 * and NO lines on the chdetail table 
	 * @param accountType
	 * @param cutoffDate
	 * @param custList
	 * @param exclude
	 * @param location
	 * @return list of contracts
	 */
	public static List listConsumableOnly(String accountType, Date cutoffDate, String custList, boolean exclude, int location)
	{
//        Delete the data from calc_head
        try {
			Helper.executeUpdate("delete from calc_chead");
			Helper.executeUpdate("delete from full_chead");
			
            ResultSet rs = Helper.executeQuery("select distinct contract, location from codetail");
            if (rs != null) {
            	while (rs.next()) {
					Helper.executeUpdate("insert into full_chead values (" 
										+ rs.getInt(1) + "," 
										+ rs.getInt(2) + ")");
                }
            }
		} catch (Throwable t) {
			throw new JDataRuntimeException("Error filling full_chead", t);
		}

		
		MappedStatement stmt;
		
		if (accountType == null)
		{
			if (custList == null)
			{
				if (location == 0)
				{
					stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_NO_LIST_ALL_LOC");
					stmt.setDate("date", cutoffDate);
				}
				else
				{
					stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_NO_LIST_ONE_LOC");
					stmt.setDate("date", cutoffDate);
					stmt.setInt("location", location);
				}
			}
			else
			{
				//We have a list
				if (exclude)
				{
					if (location == 0)
					{
						stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_NOT_IN_LIST_ALL_LOC");
						stmt.setDate("date", cutoffDate);
						stmt.setString("listName", custList);
					}
					else
					{
						stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_NOT_IN_LIST_ONE_LOC");
						stmt.setDate("date", cutoffDate);
						stmt.setString("listName", custList);
						stmt.setInt("location", location);
					}
				}
				else
				{
					if (location == 0)
					{
						stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_IN_LIST_ALL_LOC");
						stmt.setDate("date", cutoffDate);
						stmt.setString("listName", custList);
					}
					else
					{
						stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_IN_LIST_ONE_LOC");
						stmt.setDate("date", cutoffDate);
						stmt.setString("listName", custList);
						stmt.setInt("location", location);
					}
				}
			}
		}
		else
		{
			// We have an Account Type
			if (custList == null)
			{
				if (location == 0)
				{
					stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_NO_LIST_ALL_LOC");
					stmt.setDate("date", cutoffDate);
					stmt.setString("accountType", accountType);
				}
				else
				{
					stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_NO_LIST_ONE_LOC");
					stmt.setDate("date", cutoffDate);
					stmt.setString("accountType", accountType);
					stmt.setInt("location", location);
				}
			}
			else
			{
				if (exclude)
				{
					if (location == 0)
					{
						stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_NOT_IN_LIST_ALL_LOC");
						stmt.setDate("date", cutoffDate);
						stmt.setString("listName", custList);
						stmt.setString("accountType", accountType);
					}
					else
					{
						stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_NOT_IN_LIST_ONE_LOC");
						stmt.setDate("date", cutoffDate);
						stmt.setString("listName", custList);
						stmt.setString("accountType", accountType);
						stmt.setInt("location", location);
					}
				}
				else
				{ // Account Type IN List
					if (location == 0)
					{
						stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_IN_LIST_ALL_LOC");
						stmt.setDate("date", cutoffDate);
						stmt.setString("listName", custList);
						stmt.setString("accountType", accountType);
					}
					else
					{
						stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_IN_LIST_ONE_LOC");
						stmt.setDate("date", cutoffDate);
						stmt.setString("listName", custList);
						stmt.setString("accountType", accountType);
						stmt.setInt("location", location);
					}
				}
			}
		}

		return thisTable.buildListFromPS(stmt.getPS());
	}

	/**
	 * List consumable only contracts
	 * A consumable only contract is defined as one which has lines on the codetail table only
	 * and NO lines on the chdetail table 
	 * @param accountType
	 * @param cutoffDate
	 * @param location
	 * @return list of contracts
	 */
	public static List listConsumableOnly(String accountType, Date cutoffDate, int location)
	{

		// Chooses among four statements by whether accountType is null and whether location is 0.
		// None of them joins full_chead, so the work table is not refilled here.
		MappedStatement stmt;

		if (accountType == null)
		{
			if (location == 0)
			{
				stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_NO_LOC");
				stmt.setDate("date", cutoffDate);
			}
			else
			{
				stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY");
				stmt.setDate("date", cutoffDate);
				stmt.setInt("location", location);
			}
		}
		else
		{
			// We have an Account Type
			if (location == 0)
			{
				stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_NO_LOC_ACCOUNT_TYPE");
				stmt.setDate("date", cutoffDate);
				stmt.setString("accountType", accountType);
			}
			else
			{
				stmt = MappedStatement.getRegisteredMS("Chead.CONSUMABLE_ONLY_ACCOUNT_TYPE");
				stmt.setDate("date", cutoffDate);
				stmt.setInt("location", location);
				stmt.setString("accountType", accountType);
			}
		}
		
		return thisTable.buildListFromPS(stmt.getPS());

	}
	
	/**
	 * @see BusinessDocument#isSpecificItemRequired()
	 */
	public boolean isSpecificItemRequired()
	{
		return specificItemRequired;
	}
	
	public BusinessDocument getSourceDocument()
	{
		// For a saved contract, the customer order it came from is found through the SOToDD link
		// and then cached. A missing link or order leaves null, and the lookup runs again on the
		// next call.
		if ((createdFromSourceDocument == null) && (isPersistent()))
		{
			// load link
			try
			{
				SOToDD myLink = SOToDD.findby(this.getContract(), this.getLocation());
				createdFromSourceDocument = CustOrder.findbyPK(myLink.getCustOrder());
			}
			catch (JDataNotFoundException e)
			{
				// no action
			}
		}		
		return createdFromSourceDocument;
	}

	/**
	 * @param susp
	 */
	public void setSuspended(boolean susp)
	{
		suspended = susp;
	}

	/**
	 * An unset flag is fixed on first read from the contract's suspension record (false for a new
	 * contract), so later reads don't consult the database; checkIfSuspended() must be used to get
	 * the stored state after that.
	 */
	public boolean isSuspended()
	{
		if (suspended != null)
		{
			return suspended.booleanValue();
		} 
		else
		{
			suspended = Boolean.valueOf(isPersistent() && getMyContractSuspend() != null);
		}
		return suspended.booleanValue();
	}
	
	/**
	 * @return the suspension record of this contract
	 */
	public ContractSuspend getMyContractSuspend()
	{
		// Every call on a saved contract queries again by location and contract. When nothing is
		// stored, the record already held is returned unchanged, including one prepared in
		// saveAllDetails.
		if (isPersistent() == true)
		{
			try
			{
				thisContractSuspend = ContractSuspend.findByDepotContract((short)getLocation(), getContract());
			}
			catch (JDataNotFoundException e)
			{
				// keep the current suspension record
			}
		}
		return thisContractSuspend;
	}

	/**
	 * @see BusinessObject#getKey()
	 */
	public HashMap getKey()
	{
		// Built once from location and contract. A later change to either is not reflected in the
		// cached key.
		if (myKey == null)
		{
			myKey = new HashMap();
			myKey.put("location", new Integer(getLocation()));
			myKey.put("contract", new Integer(getContract()));
		}
		return myKey;
	}
	
	/**
	 * Method getDocumentCount.
	 *
	 * @param aCust Customer
	 * @return int
	 */
	public static int getDocumentCount(Customer aCust)
	{
		// Registers its count statement on first use, then returns the number of chead rows for
		// the customer's depot and code. The count row overwrites the starting 0.
		int documentCount = 0;
		if (MappedStatement.isRegisteredMS(MS_CUST_CHEAD_COUNT) == false)
		{
			MappedStatement.registerMS(MS_CUST_CHEAD_COUNT, CUST_CHEAD_COUNT_SQL);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_CUST_CHEAD_COUNT);
		ms.setInt("depot", aCust.getDepot());
		ms.setString("cod", aCust.getCod());

		ResultSet aRS = Helper.executeQuery(ms.getPS());
		try
		{
			while (aRS.next())
			{
				documentCount = aRS.getInt(1);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQLError:", e);
		}
		return documentCount;
	}
	
	/**
	 * usingInternalNote.
	 *
	 * @return boolean
	 */
	public boolean usingInternalNote()
	{
		return true;
	}

	public boolean contains(SingleItem aSingleItem)
	{
		// An item whose code trims to "9" is reported as not contained, whatever the item list
		// holds.
		if (aSingleItem.getCod().trim().equals("9")) return false;
		return getMySingleItems().contains(aSingleItem);
	}

	public boolean contains(PlantDesc aPlantDesc)
	{
		// Returns false for any plant description.
		return false;
	}

	/**
	 * Populate the next line number of hire and sale lines and the next package sequence
	 */
	public void loadLineNumbers()
	{
		// Fills nextRentalLineNumber, nextSaleLineNumber and nextPackageSeqNumber with the current
		// maximum values from hmdetail, hmsales and chdetail for this contract. Each statement is
		// registered on first use and reused afterwards.
		ResultSet aRS = null;
		MappedStatement ms = null;

		if (MappedStatement.isRegisteredMS(MS_NEXT_RENTAL_LINE_NO) == false)
		{
			String sql = "select max(contract_line) from hmdetail  " +
					"where hmdetail.contract_location = :location  " +
					"and hmdetail.contract = :contract ";
			MappedStatement.registerMS(MS_NEXT_RENTAL_LINE_NO, sql);
		}
		ms = MappedStatement.getRegisteredMS(MS_NEXT_RENTAL_LINE_NO);
		ms.setInt("location", getLocation());
		ms.setInt("contract", getContract());

		aRS = Helper.executeQuery(ms.getPS());
		try
		{
			while (aRS.next())
			{
				// With no matching rows, MAX gives SQL NULL and getInt returns 0, so a contract
				// with no lines gets 0 here.
				nextRentalLineNumber = new Integer(aRS.getInt(1));
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQLError:", e);
		}

		if (MappedStatement.isRegisteredMS(MS_NEXT_SALE_LINE_NO) == false)
		{
			String sql = "select max(contract_line) from hmsales  " +
					"where hmsales.contract_location = :location  " +
					"and hmsales.contract = :contract ";
			MappedStatement.registerMS(MS_NEXT_SALE_LINE_NO, sql);
		}
		ms = MappedStatement.getRegisteredMS(MS_NEXT_SALE_LINE_NO);
		ms.setInt("location", getLocation());
		ms.setInt("contract", getContract());

		aRS = Helper.executeQuery(ms.getPS());
		try
		{
			while (aRS.next())
			{
				nextSaleLineNumber = new Integer(aRS.getInt(1));
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQLError:", e);
		}

		if (MappedStatement.isRegisteredMS(MS_NEXT_PACKAGE_SEQ_NO) == false)
		{
			String sql = "select max(package_seq) from chdetail  " +
					"where location = :location  " +
					"and contract = :contract ";
			MappedStatement.registerMS(MS_NEXT_PACKAGE_SEQ_NO, sql);
		}
		ms = MappedStatement.getRegisteredMS(MS_NEXT_PACKAGE_SEQ_NO);
		ms.setInt("location", getLocation());
		ms.setInt("contract", getContract());

		aRS = Helper.executeQuery(ms.getPS());
		try
		{
			while (aRS.next())
			{
				nextPackageSeqNumber = new Integer(aRS.getInt(1));
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQLError:", e);
		}
	}


	/** 
	 * Find number of rental, disposal and sale lines
	 **/
	public int getLineCount()
	{
		// Calls all three line getters, so on a saved contract it loads and caches every line
		// list.
		return (getRentalLines().size() + getDisposalLines().size()+getSaleLines().size());
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getSaleDisc()
	 */
	public BigDecimal getSaleDisc()
	{
		return getSalesDisc();
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#setSaleDisc(java.math.BigDecimal)
	 */
	public void setSaleDisc(BigDecimal saleDisc)
	{
		// Writes the header column and also passes the value to the superclass setter.
		this.setSalesDisc(saleDisc);
		super.setSaleDisc(saleDisc);
	}
	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getRentalDisc()
	 */
	public BigDecimal getRentalDisc()
	{
		return getHireDisc();
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#setRentalDisc(java.math.BigDecimal)
	 */
	public void setRentalDisc(BigDecimal hireDisc)
	{
		// Writes the hire_disc column and also passes the value to the superclass setter.
		this.setHireDisc(hireDisc);
		super.setRentalDisc(hireDisc);
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.document.DocumentHeader#getDocumentOperator()
	 */
	public int getDocumentOperator()
	{
		return getOperator();
	}
	/* (non-Javadoc)
	 * @see ie.torletec.hire.document.DocumentHeader#getDocumentLocation()
	 */
	public int getDocumentLocation()
	{
		return getLocation();
	}

	public int getDocumentDepot()
	{
		return getDepot();
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getRequested()
	 */
	public Date getRequested()
	{
		// Both the requested and the promised date are reported as the date entered.
		return getDateEntered();
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getPromised()
	 */
	public Date getPromised()
	{
		return getDateEntered();
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getPdesc()
	 */
	public String getPdesc()
	{
		return "";
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getNotes()
	 */
	public int getNotes()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getInvoiced()
	 */
	public int getInvoiced()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getDriver()
	 */
	public int getDriver()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getHeaderDocType()
	 */
	public short getHeaderDocType()
	{
		// Header doc type 1, the same value as mappingDocumentTypeId set in the constructors.
		return 1;
	}
	
	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getDocumentType()
	 */
	public String getDocumentType()
	{
		return "Contract";
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getDocumentDetails()
	 */
	public List getDocumentDetails(int location, int contract)
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getDocNumber()
	 */
	public int getDocNumber()
	{
		return this.getContract();
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getCompleted()
	 */

	public Date getCompleted()
	{
		// The completion date is whatever getDateTo reports.
		return this.getDateTo();
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getCod()
	 */
	public String getCod()
	{
		return getCust();
	}

	public String getAssetReg()
	{
		return "";
	}

	/**
	 * @return Returns the myCheadext.
	 */
	protected Cheadext getMyCheadext()
	{
		// Loaded on first use by location and contract. If none exists, a blank Cheadext is
		// created, and its key is filled only when saveAllDetails saves it.
		if (myCheadext == null)
		{
			try
			{
				myCheadext = Cheadext.findbyLocationContract(this.getLocation(), this.getContract());
			}
			catch (JDataNotFoundException e)
			{
				myCheadext = new Cheadext();
			}
		}
		return myCheadext;
	}


	/* (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#isnullInternalNote()
	 */
	public boolean isnullInternalNote()
	{
		// The internal note lives on the extension row, so it is stored only when saveAllDetails
		// saves that row.
		return this.getMyCheadext().isnullInternalNote();
	}
	
	/**
	 * getInternalNote.
	 *
	 * @return int
	 */
	public int getInternalNote()
	{
		return this.getMyCheadext().getInternalNote();
	}

	/**
	 * setInternalNote.
	 *
	 * @param note int
	 */
	public void setInternalNote(int note)
	{
		this.getMyCheadext().setInternalNote(note);
	}

	/**
	 * Test customer contact for null value
	 */
	public boolean isnullCustomerContact()
	{
		return this.getMyCheadext().isnullCustomerContact();
	}

	/**
	 * getCustomerContact.
	 *
	 * @return int
	 */
	public int getCustomerContact()
	{
		return this.getMyCheadext().getCustomerContact();
	}

	/**
	 * setCustomerContact.
	 *
	 * @param contact int
	 */
	public void setCustomerContact(int contact)
	{
		// saveAllDetails overwrites this value with getMyContact's nsuk before saving the
		// extension.
		this.getMyCheadext().setCustomerContact(contact);
	}

	
	/**
	 * getMyLocationName.
	 *
	 * @return String
	 */
	public String getMyLocationName()
	{
		// Location name and depot name are both described through Depot, from the two different
		// columns.
		return Depot.getDescription(getLocation());
	}

	/**
	 * getMyDepotName.
	 *
	 * @return String
	 */
	public String getMyDepotName()
	{
		return Depot.getDescription(getDepot());
	}

	
	/**
	 * Workshop-job link. getMyWsJobChead loads or creates it, and handleSavingLink saves it when
	 * non-null.
	 */
	WsJobChead link = null;

	// CHeadToWSJob
	private WsJobChead getMyWsJobChead()
	{
		// Loads the link for a saved contract. It creates one, keyed on the current location and
		// contract, when the contract is new or has no link stored. The result is cached.
		if (link == null)
		{
			boolean create = false;
			if (this.isPersistent())
			{
				try
				{
					link = WsJobChead.findByLocationContract(getLocation(), getContract());
				}
				catch (JDataNotFoundException jde)
				{
					// doesn't exist => create
					create = true;
				}
			}
			else
			{
				create = true;
			}

			if (create)
			{
				link = new WsJobChead();
				link.setLocation(this.getLocation());
				link.setContract(this.getContract());
			}
		}
		return link;
	}

	public void setMyWsJob(ie.torletec.hire.workshop.data.WsJob aJob)
	{
		// Besides calling the superclass setter, copies the job's nsuk onto the link so that
		// saveAllDetails stores it. A null job leaves the link untouched.
		super.setMyWsJob(aJob);
		if (aJob != null)
		{
			getMyWsJobChead().setWsJob(aJob.getNsuk());
		}
	}
	
	public ie.torletec.hire.workshop.data.WsJob getMyWsJob()
	{		
		// Loaded through the link's job key on first use. A job that is not found leaves null, and
		// the lookup repeats on the next call.
		if (myWsJob == null)
		{
			try
			{
				myWsJob = ie.torletec.hire.workshop.data.WsJob.findbyPK(this.getMyWsJobChead().getWsJob());
			}
			catch (JDataNotFoundException e)
			{
				myWsJob = null;
			}
		}
		return myWsJob;
	}

	/**
	 * Uses the given contract's depot, customer and number rather than this object's, so the find
	 * processes can call it on each contract they load.
	 */
	public boolean checkIfSuspended(Chead chead)
	{
		boolean check = false;	
	
		int count  = getSuspendedCountByCustDepot(chead.getDepot(), chead.getCustomer(), chead.getContract());

		if(count > 0)
		{
			check = true;
		}
		return check;
	}

	
	static
	{
		// Runs once when the class is initialised. The primary key is contract and location.
		String[] pks = {"contract", "location"};

		thisTable = new EntityTable("chead", Chead.class, pks);

		Object[] columns =
		{ "location", "contract" };
		// chead.SELECT_LOC_NUMBER selects by location and contract and is used by
		// findbyLocationContract.
		thisTable.generateMSfromArray("chead.SELECT_LOC_NUMBER", columns, null, null);

		// Rental, sale and disposal lines share the contract and location key. getRentalLines,
		// getSaleLines and getDisposals read them through these relationships, with lin as the
		// third argument of each.
		HashMap foreignKey = new HashMap();
		foreignKey.put("contract", "contract");
		foreignKey.put("location", "location");
		thisTable.addRelationship(Codetail.class, foreignKey, "lin");
		thisTable.addRelationship(Chdetail.class, foreignKey, "lin");
		thisTable.addRelationship(Cdisposal.class, foreignKey, "lin");
		
		// The suspension statements join chead.location to contract_suspend.depot, as
		// getMyContractSuspend does when it passes location as the depot.
		String sql =
			"SELECT c.* FROM chead c, contract_suspend s " +
			"where c.location=s.depot and c.contract=s.contract ";                  
		MappedStatement.registerMS("Chead.SUSPEND_LIST", sql);

		sql =
			"SELECT c.* FROM chead c, contract_suspend s " +
			"where c.location=s.depot and c.contract=s.contract " +
			"and c.depot=:depot and c.cust = :cust";
		MappedStatement.registerMS("Chead.SUSPEND_LIST_SINGLE_CUSTOMER", sql);

		sql = "select c.* from chead c, contract_suspend s " +
			"where c.location=s.depot and c.contract=s.contract " +
			" and s.depot=:depot";
		MappedStatement.registerMS("Chead.SUSPEND_LIST_SINGLE_DEPOT", sql);
	
		// Consumable-only statements keep a contract when codetail has lines for it at the same
		// location and no chdetail line exists for that contract and location.
		sql = 	"SELECT * " +
			"FROM chead " +
			" WHERE chead.dat <= :date " +
			"and chead.location = :location " + 
			"and contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" )";		
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY", sql);
		
		
		sql = 	"SELECT chead.* " +
			"FROM chead , cust " +
			" WHERE chead.dat <= :date  " +
			" and chead.location = :location " +
			" and chead.depot = cust.depot " +
			" and chead.cust = cust.cod " +
			" and cust.account_type = :accountType " + 
			" and contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" )";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ACCOUNT_TYPE", sql);

		// Statement over the v_consumable_only view, bound by listConsumableOnlyContracts.
		sql =	"SELECT * " +
			"FROM v_consumable_only " +
			" WHERE depot = :depot " +
			"and cust = :cust " + 
			"and dat <= :date ";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_SINGLE_CUSTOMER", sql);

		sql =	"SELECT * " +
			"FROM chead " +
			" WHERE chead.dat <= :date " + 
			"and contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" )";		
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_NO_LOC", sql);

		sql =	"SELECT chead.* " +
			"FROM chead ,cust " +
			" WHERE chead.dat <= :date "  +
			" and cust.depot = chead.depot " + 
			" and cust.cod = chead.cust " + 
			" and cust.account_type = :accountType " + 
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" )";		
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_NO_LOC_ACCOUNT_TYPE", sql);

		// The CONSUMABLE_ONLY statements with list, type and location variants join full_chead and
		// sort by depot, customer, location and contract. listConsumableOnly with five arguments
		// chooses among them.
		sql =	"SELECT chead.* " +
			"FROM chead, cust, full_chead fch " +
			" WHERE chead.contract = fch.contract " +
			" AND chead.location = fch.location " + 
			" AND chead.dat <= :date " + 
			" AND cust.account_type = :accountType " +
			" AND cust.depot = chead.depot " +
			" AND chead.location = :location " + 
			" AND cust.cod   = chead.cust " +
			" AND chead.cust NOT IN " + 
			" (SELECT cust FROM custlist WHERE  custlist.list_name = :listName ) " + 
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_NOT_IN_LIST_ONE_LOC", sql);

		sql =	 "SELECT chead.* " +
			"FROM chead, cust, full_chead fch " +
			" WHERE chead.contract = fch.contract " +
			" AND chead.location = fch.location " + 
			" AND chead.dat <= :date " + 
			" AND cust.account_type = :accountType " +
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" AND chead.cust NOT IN " + 
			" (SELECT cust FROM custlist WHERE  custlist.list_name = :listName ) " + 
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_NOT_IN_LIST_ALL_LOC", sql);

		sql =	" SELECT chead.* from chead, full_chead fch " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.dat <= :date "  + 
			" AND chead.location = :location " +
			" AND chead.cust not in " + 
			" (SELECT cust FROM custlist where  custlist.list_name = :listName ) " +
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_NOT_IN_LIST_ONE_LOC", sql);

		sql =	" SELECT chead.* from chead, full_chead fch" +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.dat <= :date "  + 
			" AND chead.cust not in " + 
			" (SELECT cust FROM custlist where  custlist.list_name = :listName ) " +
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract ";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_NOT_IN_LIST_ALL_LOC", sql);

		sql =	"SELECT chead.* " +
			"FROM chead, cust, full_chead fch " +
			" WHERE chead.contract = fch.contract " +
			" AND chead.location = fch.location " + 
			" AND chead.dat <= :date "  +
			" AND cust.account_type = :accountType " +
			" AND chead.location = :location " + 
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " +
			" AND chead.cust IN " + 
			" (SELECT cust FROM custlist WHERE  custlist.list_name = :listName ) " + 
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_IN_LIST_ONE_LOC", sql);

		sql =	"SELECT chead.* " +
			"FROM chead, cust, full_chead fch " +
			" WHERE chead.contract = fch.contract " +
			" AND chead.location = fch.location " + 
			" AND chead.dat <= :date "  +
			" AND cust.account_type = :accountType " +
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" AND chead.cust IN " + 
			" (SELECT cust FROM custlist WHERE  custlist.list_name = :listName ) " + 
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_IN_LIST_ALL_LOC", sql);

		// Takes :date and :cust and also requires the contract to be consumable-only and present
		// in full_chead.
		sql =	"SELECT chead.* " +
			"FROM chead, cust, full_chead fch " +
			" WHERE chead.contract = fch.contract " +
			" AND chead.location = fch.location " + 
			" AND chead.dat <= :date "  +
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" AND chead.cust =:cust " + 
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_SINGLE_CUSTOMER1", sql);

		sql =	 " SELECT chead.* from chead, full_chead fch " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.dat <= :date "  + 
			" AND chead.location = :location " +
			" AND chead.cust in " + 
			" (SELECT cust FROM custlist where  custlist.list_name = :listName ) " +
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_IN_LIST_ONE_LOC", sql);

		sql =	"SELECT chead.* " +
			"from chead, full_chead fch " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.dat <= :date "  + 
			" AND chead.cust in " + 
			" (SELECT cust FROM custlist where  custlist.list_name = :listName ) " +
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_IN_LIST_ALL_LOC", sql);

		sql =	"SELECT chead.* " +
			"FROM chead, cust, full_chead fch " +
			" WHERE chead.contract = fch.contract " +
			" AND chead.location = fch.location " + 
			" AND chead.dat <= :date "  +
			" AND cust.account_type = :accountType " +
			" AND chead.location = :location " + 
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " +
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_NO_LIST_ONE_LOC", sql);

		sql =	"SELECT chead.* " +
			"FROM chead, cust, full_chead fch " +
			" WHERE chead.contract = fch.contract " +
			" AND chead.location = fch.location " + 
			" AND chead.dat <= :date "  +
			" AND cust.account_type = :accountType " +
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ONE_TYPE_NO_LIST_ALL_LOC", sql);

		sql =	"SELECT chead.* from chead, full_chead fch " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.dat <= :date "  + 
			" AND chead.location = :location and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" )  ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_NO_LIST_ONE_LOC", sql);

		sql =	"SELECT chead.* from chead, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.dat <= :date "  + 
			" and chead.contract IN (" + 
			" SELECT distinct codetail.contract " +
			" FROM codetail " +
			" WHERE codetail.location = chead.location " +
			" AND NOT EXISTS " +
			"         (SELECT chdetail.contract " +
			"          FROM chdetail " +
			"          WHERE chdetail.location = codetail.location " +
			"          AND chdetail.contract = codetail.contract " +
			"          )" +
			" ) ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.CONSUMABLE_ONLY_ALL_TYPE_NO_LIST_ALL_LOC", sql);

		// The remaining statements add invoiced_to earlier than :invoicedTo to the dat test, and
		// the listContracts overloads choose among them. The custlist subquery filters by
		// :listName with IN or NOT IN.
		sql = 	"SELECT chead.* " +
			"FROM chead, cust, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +
			" AND chead.location = fch.location " + 
			" AND chead.invoiced_to < :invoicedTo "  +
			" AND chead.dat <= :date "  +
			" AND cust.account_type = :accountType " +
			" AND chead.location = :location " + 
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" AND chead.cust NOT IN " + 
			" (SELECT cust FROM custlist WHERE  custlist.list_name = :listName ) " + 
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ONE_TYPE_NOT_IN_LIST_ONE_LOC", sql);
		
		sql = 	" SELECT chead.* " +
			"FROM chead, cust, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +
			" AND chead.location = fch.location " + 
			" AND chead.invoiced_to < :invoicedTo "  +
			" AND chead.dat <= :date "  +
			" AND cust.account_type = :accountType " +
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" AND chead.cust NOT IN " + 
			" (SELECT cust FROM custlist WHERE  custlist.list_name = :listName ) " + 
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ONE_TYPE_NOT_IN_LIST_ALL_LOC", sql);

		sql = 	" SELECT chead.* from chead, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND chead.location = :location " + 
			" AND chead.cust not in " + 
			" (SELECT cust FROM custlist where  custlist.list_name = :listName ) " +  
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ALL_TYPE_NOT_IN_LIST_ONE_LOC", sql);

		sql = 	" SELECT chead.* from chead, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND chead.cust not in " + 
			" (SELECT cust FROM custlist where  custlist.list_name = :listName ) " +  
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract ";
		MappedStatement.registerMS("Chead.ALL_TYPE_NOT_IN_LIST_ALL_LOC", sql);

		sql =	" SELECT chead.* " +
			"FROM chead, cust, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND cust.account_type = :accountType " +
			" AND chead.location = :location " + 
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" AND chead.cust IN " + 
			" (SELECT cust FROM custlist WHERE  custlist.list_name = :listName ) " + 
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ONE_TYPE_IN_LIST_ONE_LOC", sql);

		sql =	"SELECT chead.* " +
			"FROM chead, cust, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND cust.account_type = :accountType " +
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" AND chead.cust IN " + 
			" (SELECT cust FROM custlist WHERE  custlist.list_name = :listName ) " + 
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ONE_TYPE_IN_LIST_ALL_LOC", sql);

		sql = 	" SELECT chead.* " +
			"FROM chead, cust, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" AND chead.cust =:cust " + 
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		// Used by listContracts(flexiDate, cutoff, customer), which binds invoicedTo, date and
		// cust.
		MappedStatement.registerMS("Chead.SINGLE_CUSTOMER", sql);
		
		sql = 	" SELECT chead.* from chead, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND chead.location = :location " + 
			" AND chead.cust in " + 
			" (SELECT cust FROM custlist where  custlist.list_name = :listName ) " +  
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ALL_TYPE_IN_LIST_ONE_LOC", sql);

		sql =	"SELECT chead.* from chead, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND chead.cust in " + 
			" (SELECT cust FROM custlist where  custlist.list_name = :listName ) " +  
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ALL_TYPE_IN_LIST_ALL_LOC", sql);

		sql =	"SELECT chead.* " +
			"FROM chead, cust, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND cust.account_type = :accountType " +
			" AND chead.location = :location " + 
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ONE_TYPE_NO_LIST_ONE_LOC", sql);

		sql = 	" SELECT chead.* " +
			"FROM chead, cust, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND cust.account_type = :accountType " +
			" AND cust.depot = chead.depot " +
			" AND cust.cod   = chead.cust " + 
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ONE_TYPE_NO_LIST_ALL_LOC", sql);

		sql =	" SELECT chead.* from chead, full_chead fch  " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date "  + 
			" AND chead.location = :location " + 
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ALL_TYPE_NO_LIST_ONE_LOC", sql);

		sql =	"SELECT chead.* from chead, full_chead fch " +
			" WHERE chead.contract = fch.contract " +  
			" AND chead.location = fch.location " +
			" AND chead.invoiced_to < :invoicedTo "  + 
			" AND chead.dat <= :date " + 
			" ORDER BY chead.depot, chead.cust, chead.location, chead.contract";
		MappedStatement.registerMS("Chead.ALL_TYPE_NO_LIST_ALL_LOC", sql);

		// Audit Table
		String def = "0";
		// For DBTYPE_POSTGRES the audit key column takes its default value; otherwise 0 is
		// inserted.
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES)
		{
			def = "default";
		}

		// The insert gives values by position with no column list: the key slot, then :current,
		// the audit operator and type, then the header columns. It therefore depends on the column
		// order of audit_chead.
		String staticsql = "INSERT INTO audit_chead VALUES(" + def + ", :current, :audit_operator, :audit_type, :contract, :location, :cust, :depot, :site, "
				+ ":order_no, :dat, :tim," +
				":deposit,:tender,:manual_ref,:policy, :calendar, :operator, :invoiced_to, :note, :hire_disc, :sales_disc " +
				")";

		MappedStatement.registerMS("ihead.AUDIT_CHEAD", staticsql);
	} // ! end static

	/**
	 * Link between this contract and its person mapping, created on demand.
	 */
	private CheadToPersonMapDAO map = null;
	/**
	 * Same load-or-create pattern as getMyWsJobChead, keyed on location and contract. Nothing in
	 * this class saves the map, so a created one is stored only if its caller saves it.
	 */
	public CheadToPersonMapDAO getMyCheadToPersonMap()
	{
		if(map == null)
		{
			
			boolean create = false;
			if (this.isPersistent())
			{
				try
				{
					map = CheadToPersonMapDAO.findByLocationContract(getLocation(), getContract());
				}
				catch (JDataNotFoundException jde)
				{
					// doesn't exist => create
					create = true;
				}
			}
			else
			{
				create = true;
			}

			if (create)
			{
				map = new CheadToPersonMapDAO();
				map.setCheadLocation(this.getLocation());
				map.setCheadContract(this.getContract());
			}
		}
		return map;
	}

	public Integer getOffhireNumber() {
		return offhireNumber;
	}

	public void setOffhireNumber(Integer offhireNumber) {
		// Set before a search to make getFindProcess's rental and sale queries filter by that
		// customer order number. Null turns the filter off.
		this.offhireNumber = offhireNumber;
	}
}
