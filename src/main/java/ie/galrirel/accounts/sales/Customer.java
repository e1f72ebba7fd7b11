/*
 * Customer keeps one cust record in a JDataRow and reads and writes every column through it.
 * Related records are fetched on first use and cached in instance fields: contacts, IDs, sites,
 * ledger rows, the extension record, the price-list and discount-structure links, group slaves,
 * order names and the order regime. A static initializer builds the EntityTable that all instances
 * share, declares the joins that getRelations uses, registers named SQL statements and sets up a
 * FullTextSearch over csearch. saveAllDetails writes the audit row, note, cust row, search words
 * and every loaded dependent inside one named transaction, while save writes only the cust row.
 * Static helpers run their own SQL to load customers, generate codes and build combo and table
 * models.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.HashCodeUtil;
import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.SalesOrder.DiscountStructure;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.accounts.common.Contactee;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.calc.customerbalance.CalculateCustomerBalanceFactory;
import ie.galrirel.accounts.sales.calc.customerbalance.CalculateCustomerBalanceInterface;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.beans.Notable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;
import ie.galrirel.quotations.DiscountStructureDB;
import ie.galrirel.quotations.PriceListDB;
import ie.galrirel.quotations.QuotationHeader;
import ie.torletec.dao.CustomerURLDAO;
import ie.torletec.hire.AbstractNameAndAddressable;
import ie.torletec.webaddressslink.WebAddressLink;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Customer business object, mapped to the cust table.
 */

public class Customer 
					extends AbstractNameAndAddressable
					implements BusinessObject, NameAndAddressable, Notable, Contactable {
	//Number of sales ledger transactions above which a customer is a large account
	public static int LARGEACCOUNT = 1000;
	
	/**
	 * Methods of statement delivery
	 * 0 Print 
	 * 1 Email 
	 * 2 Print and email
	 */
	public	static final int PRINT_STATEMENT = 0;
	public	static final int EMAIL_STATEMENT = 1;
	public	static final int PRINT_AND_EMAIL_STATEMENT = 2;		
	
	/**
	 * Key under which the static block registers the depot and account-type query used by
	 * listAllCashCustomers and listAllAccountCustomers. That query joins chdetail, so a customer
	 * with no chdetail row is left out, and distinct keeps a customer with several chdetail rows
	 * to one entry.
	 */
	private static final String PLANT_LIST_BY_ACCOUNT_TYPE="cust.plant_list_by_account_type";
	 
	/**
	 * One EntityTable shared by every instance, created in the static block together with the
	 * relationships that the getRelations calls below depend on.
	 */
	private static EntityTable thisTable;

	/**
	 * Built once in the static block; whether it shows a Balance column is decided by
	 * configuration at class load and is not read again afterwards.
	 */
	private static FullTextSearch search;
	/**
	 * Becomes true the first time childContacts adds the CustomerContact relationship to the
	 * shared table, so that relationship is added once per class load rather than on every call.
	 */
	private static boolean childContactsMapped = false;	
	private static String sqlStmt = new String();

	/**
	 * saveAllDetails rebuilds the csearch words only while this is true, and it starts false. A
	 * caller that changes the name, add1, code or contacts must call setUpdateSearch(true) before
	 * saving for search to see the change.
	 */
	private boolean updateSearch = false;
	/**
	 * Null until getWebAddressLinks loads it; saveCustomerURLs does nothing while it is still
	 * null.
	 */
	private List<WebAddressLink> customerURLs;

	/**
	 * The row behind every column getter and setter. A brand-new customer gets a fresh row marked
	 * in creation, while a loaded customer uses the row it was given.
	 */
	private JDataRow myRow = null;
	/**
	 * Null means not fetched yet. saveAllDetails treats null or blank text as a request to unlink
	 * any existing note.
	 */
	private String myNoteText = null;
	private List myOrders = null;
	/**
	 * Null until loadContacts runs; a brand-new customer gets an empty list in initialise, so it
	 * never queries for contacts.
	 */
	private List myContacts = null;
	private CustomerContact myContact = null;
	private List myLedgerTransactions = null;
	/**
	 * Overwritten by each getSites call with the latest query result.
	 */
	private Collection mySites = null;
	/**
	 * Customer ID records from the CustomerID relationship; setID edits the first entry or appends
	 * one, and saveID writes them all.
	 */
	private List myID = null;
	private List myCategory = null;
	/**
	 * Cached link to the discount structure. When non-null, saveAllDetails stamps it with this
	 * customer's depot and code and saves it.
	 */
	private CustomerDiscountStructure myCustDiscStruct = null;
	/**
	 * Cached link to the price list, saved by saveAllDetails under the same rule as the
	 * discount-structure link.
	 */
	private CustomerPriceList myCustPriceList = null;	
	private PriceList myPriceList = null;
	
	/**
	 * Filled by getMyCustExt, either from the database or as a new record. saveAllDetails copies
	 * its editable fields onto the stored copy before saving.
	 */
	private CustExt myCustExt = null;
	
	/**
	 * Members of the account group headed by this customer; saveSlaves rewrites account_groups
	 * only when this list is loaded and slavesdirty is true.
	 */
	private List mySlaves = null;
	private boolean slavesdirty = false;
	
	/**
	 * Null until isLargeAccount has counted once; after that the cached answer is returned for the
	 * life of the object.
	 */
	private Boolean largeAccount = null;
	
	/**
	 * Order names for this customer. saveOrderNames replaces the stored set only when this list is
	 * loaded and ordernamesdirty is true.
	 */
	private List myOrderNames = null;
	private boolean ordernamesdirty = false;
		
	/**
	 * Order regime, filled by getOrderRegime and saved at the end of saveAllDetails when non-null.
	 */
	private OrderRegime regime = null;
	
//finialize
	protected void finalize() throws Throwable
	{
		// Only drops references; nothing is closed or written to the database here.
		myRow = null;
		myNoteText = null;
		myOrders = null;
		myContacts = null;
		myLedgerTransactions = null;
		mySites = null;	
		myID = null;
		myCategory = null;
		myCustDiscStruct = null;
		myCustPriceList = null;
		myPriceList = null;
		myCustExt = null;	
		mySlaves = null;
		largeAccount = null;
		myOrderNames = null;
		regime = null;
	}
		
//Constructors
	/**
	 * Constructor for brand new Customer
	 *
	 */
	public Customer()
	{
		// The row is marked in creation, so cancel() deletes rather than reverts and
		// saveAllDetails takes the insert path; initialise() then fills the defaults.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();	
	}

	/**
	 * Constructor for Loading existing Customer from JDataRow
	 *
	 */
	public Customer(JDataRow dr)
	{
		// No defaults are applied here and every cached field stays null, so related records load
		// from the database on first use.
		myRow = dr;
	}	
	
	private void initialise()
	{

		// Money fields start at zero and the flags at their "N" or "Y" defaults. The depot and
		// code key columns are not set here, so the caller must set both before saving.
		setHireDisc(Helper.ZERO);
		setSalesDisc(Helper.ZERO);
		setBalance(Helper.ZERO);
		setLastPaid(null);
		setLastPay(null);
		setUnallocated(Helper.ZERO);
		setSuspend(false);
		setOrderReq("N");
		// With new customers on credit, the account type is "A" with NORMAL policy and calendar;
		// otherwise it is a cash customer, "C" with CASH for both.
		if (SystemConfiguration.isNewCustomerOnCredit())
		{
			setAccountType("A");
			setPolicy("NORMAL");
			setCalendar("NORMAL");
		}
		else
		{
			setAccountType("C");
			setPolicy("CASH");
			setCalendar("CASH");
		}
		setBadDebt("N");
		setVatExempt("N");
		setTender("STANDARD");
		setChargeDeliv("Y");
		setChargeFuel("Y");
		setStaff(0);
		// Statement type "B" is what isStatementTypeBalanceForward tests for, and "O" is what
		// isStatementTypeOpenItem tests for.
		if (SystemConfiguration.isDefaultedToBalanceForward())
		{
			setStatement("B");
		}
		else
		{
			setStatement("O");
		}
		
		// Location is left unset when no current depot is known.
		if (SystemInfo.getDepot() != null)
		{
			setLocation(SystemInfo.getDepot().getCod());	
		}

		// Needs SystemInfo.getOperator() to return an operator, since getCod() is called on the
		// result without a null check.
		setOperator(SystemInfo.getOperator().getCod());
		setDat(SystemInfo.getOperatingDate());	
		// The period column holds the date of the Sledger period that contains the operating date,
		// not the operating date itself.
		setPeriod(Sledger.getPeriodForDate(SystemInfo.getOperatingDate()).getDate());	
		setNewAccount("Y");
		setConsolidate(SystemConfiguration.defaultConsolidationFlag());
		
		// An empty list means loadContacts will not query for a customer that is not stored yet.
		myContacts = new ArrayList(1);
		this.setStatementForm(PRINT_STATEMENT);
		
		// After this, new customers also receive the configured default discount structure when
		// one is set.
		this.setIncludeImages("N");
		
		//Set Discount Structure
		if ( SystemConfiguration.isDefaultDiscountStructureSet() )
		{
			//Grab the default discount structure
			String discStructCod = SystemConfiguration.getDefaultDiscountStructure();	
			// An empty code is skipped, and a code that is not found leaves the customer with no
			// discount structure link.
			if ( !discStructCod.isEmpty() )
			{
				try {
					//Load the discount structure
					DiscountStructure discStruct = DiscountStructure.findbyCod(discStructCod);
					// The link is created with whatever depot and code the row holds at this
					// point; saveAllDetails overwrites both with the customer's final values
					// before saving the link.
					setMyDiscountStructure(discStruct);
				}
				catch(JDataNotFoundException e)
				{
					//Do nothing
				}
			}
		}
	}

	/**
	 *  loads a Customer Object from a given HashMap
	 */
	public final static Customer findbyPK(HashMap key)
	{
		// The key map holds "cod" and "depot", as isOrderNumberRequired builds it.
		return (Customer) thisTable.loadbyPK(key);
	}		
	/**
	 *  loads the first Customer Object from a given HashMap
	 */
	public static Customer findbyHashMap(HashMap key, String mappedstatement)
	{
		// Returns the first Customer produced by the named mapped statement with the key values
		// bound.
		return (Customer) thisTable.loadbyHashMap(key, mappedstatement);
	}	
		
	/**
	 * Only marks the row. The delete reaches the database when the customer is saved:
	 * saveAllDetails then unlinks the note, audits with type 2, and, when updateSearch is set,
	 * removes the search words without adding new ones.
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}	
	
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	public JDataRow getRow()
	{
		return myRow;
	}
	
	public static EntityTable getET()
	{
		return thisTable;
	}

	//equals method
	public boolean equals(Object o) 
	{
		// Two customers are equal when depot and code match; listGroupSlaves().remove and
		// isBadDebt's default-cash-customer test both rely on this.
		if (o instanceof Customer)
		{
			Customer d = (Customer) o;
			return ((d.getDepot() == getDepot()) && (d.getCod().equals(getCod())));	
		}
		return false;
	}

//cancel method methods
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * An unsaved customer is marked deleted, so saving it writes nothing; a stored customer goes
	 * back to its last snapshot.
	 */
	public final void cancel()
	{
		if(isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}
	
	/**
	 * Clears the in-creation flag and snapshots the row without touching the database, so a later
	 * cancel() reverts to this state instead of deleting.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	//Methods for table suspend
	/**
	 * 
 	 * @return String
	 */
	public final String getSuspend()
	{
		return myRow.getString("suspend");
	}
	/**
	 * Method to set value in table suspend
	 */
	public final void setSuspend(String i)
	{
		myRow.setString("suspend", i);
	}	
	public final boolean isnullSuspend()
	{
		if(myRow.getColumnValue("suspend") == null)
			return true;
		else
			return false;
	}
	//Methods for table nam
	/**
	 * 
 	 * @return String
	 */
	public final String getNam()
	{
		return myRow.getString("nam");
	}
	/**
	 * Method to set value in table nam
	 */
	public final void setNam(String i)
	{
		myRow.setString("nam", i);
	}	
	public final boolean isnullNam()
	{
		if(myRow.getColumnValue("nam") == null)
			return true;
		else
			return false;
	}
	//Methods for table statement_form
	/**
	 * 
 	 * @return int
	 */
	public final int getStatementForm()
	{
		return myRow.getInt("statement_form");
	}
	/**
	 * Method to set value in table statement_form
	 */
	public final void setStatementForm(int i)
	{
		myRow.setInt("statement_form", i);
	}
	//Methods for table include_images
	/**
	 * 
 	 * @return String
	 */
	public final String getIncludeImages()
	{
		return myRow.getString("include_images");
	}
	/**
	 * Method to set value in table include_images
	 */
	public final void setIncludeImages(String i)
	{
		myRow.setString("include_images", i);
	}
	
//Methods for table location
	/**
	 * 
 	 * @return short
	 */
	public final short getLocation()
	{
		// Location is a separate column from the depot key; initialise sets it from the current
		// depot.
		return myRow.getshort("location");
	}
	/**
	 * Method to set value in table location
	 */
	public final void setLocation(short i)
	{
		myRow.setshort("location", i);
	}	
	
	/**
	 * Description of the depot named by the location column; the search model shows it in its
	 * Location column.
	 */
	public String getLocationName()
	{
		return Depot.getDescription(getLocation());
	}
	
	/**
	 * Description of the depot that forms part of the primary key, which may differ from the
	 * location.
	 */
	public String getDepotName()
	{
		return Depot.getDescription(getDepot());
	}
	
	/**
	 * Boxed overload so the column can be set to null.
	 */
	public final void setLocation(Short i)
	{
		myRow.setShort("location", i);
	}	
	public final boolean isnullLocation()
	{
		if(myRow.getColumnValue("location") == null)
			return true;
		else
			return false;
	}
//Methods for table add4
	/**
	 * 
 	 * @return String
	 */
	public final String getAdd4()
	{
		return myRow.getString("add4");
	}
	/**
	 * Method to set value in table add4
	 */
	public final void setAdd4(String i)
	{
		myRow.setString("add4", i);
	}	
	public final boolean isnullAdd4()
	{
		if(myRow.getColumnValue("add4") == null)
			return true;
		else
			return false;
	}
	//Methods for table charge_deliv
	/**
	 * 
 	 * @return String
	 */
	public final String getChargeDeliv()
	{
		return myRow.getString("charge_deliv");
	}
	/**
	 * Method to set value in table charge_deliv
	 */
	public final void setChargeDeliv(String i)
	{
		myRow.setString("charge_deliv", i);
	}	
	public final boolean isnullChargeDeliv()
	{
		if(myRow.getColumnValue("charge_deliv") == null)
			return true;
		else
			return false;
	}
	//Methods for table cc_status
	/**
	 * 
 	 * @return short
	 */
	public final short getCcStatus()
	{
		return myRow.getshort("cc_status");
	}
	/**
	 * Method to set value in table cc_status
	 */
	public final void setCcStatus(short i)
	{
		myRow.setshort("cc_status", i);
	}	
/**
* null setter
*/
	public final void setCcStatus(Short i)
	{
		myRow.setShort("cc_status", i);
	}
	public final boolean isnullCcStatus()
	{
		if(myRow.getColumnValue("cc_status") == null)
			return true;
		else
			return false;
	}
	//Methods for table add3
	/**
	 * 
 	 * @return String
	 */
	public final String getAdd3()
	{
		return myRow.getString("add3");
	}
	/**
	 * Method to set value in table add3
	 */
	public final void setAdd3(String i)
	{
		myRow.setString("add3", i);
	}	
	public final boolean isnullAdd3()
	{
		if(myRow.getColumnValue("add3") == null)
			return true;
		else
			return false;
	}
	//Methods for table add2
	/**
	 * 
 	 * @return String
	 */
	public final String getAdd2()
	{
		return myRow.getString("add2");
	}
	/**
	 * Method to set value in table add2
	 */
	public final void setAdd2(String i)
	{
		myRow.setString("add2", i);
	}	
	public final boolean isnullAdd2()
	{
		if(myRow.getColumnValue("add2") == null)
			return true;
		else
			return false;
	}
	//Methods for table price_cat
	/**
	 * 
 	 * @return String
	 */
	public final String getPriceCat()
	{
		return myRow.getString("price_cat");
	}
	/**
	 * Method to set value in table price_cat
	 */
	public final void setPriceCat(String i)
	{
		myRow.setString("price_cat", i);
	}	
	public final boolean isnullPriceCat()
	{
		if(myRow.getColumnValue("price_cat") == null)
			return true;
		else
			return false;
	}
	//Methods for table add1
	/**
	 * 
 	 * @return String
	 */
	public final String getAdd1()
	{
		return myRow.getString("add1");
	}
	/**
	 * Method to set value in table add1
	 */
	public final void setAdd1(String i)
	{
		myRow.setString("add1", i);
	}	
	public final boolean isnullAdd1()
	{
		if(myRow.getColumnValue("add1") == null)
			return true;
		else
			return false;
	}
	//Methods for table balance
	/**
	 * 
 	 * @return BigDecimal
	 */
	public final BigDecimal getBalance()
	{
		// The stored balance column. getBalanceCalc may return a freshly calculated figure
		// instead.
		return myRow.getBigDecimal("balance");
	}
	
	/**
	 * Returns the calculated customer balance when the system is configured to use
	 * the balance calculation on search, otherwise the balance stored on the customer.
	 */
	public final BigDecimal getBalanceCalc()
	{
		// The setting is read on every call, so the same customer can show either figure depending
		// on configuration at the time of the call.
		if(SystemConfiguration.isUsingBalanceCalcOnSearch()) {
			return generateBalanceCalc();
		} 
		else {
			return getBalance();
		}
	}	
		
	/**
	 * Calculates the customer balance, zero if none can be calculated
	 */
	private BigDecimal generateBalanceCalc(){
		// The factory picks the calculator for this customer; a null result from it becomes 0.00
		// below.
		CalculateCustomerBalanceInterface customerBalance = CalculateCustomerBalanceFactory.getCalculateCustomerBalance(this);
		BigDecimal balance = customerBalance.getCustomerBalance();
		if(balance == null) {
			// setScale(2) on zero gives 0.00, so an empty balance matches the two-decimal display
			// of real balances.
			balance = BigDecimal.ZERO.setScale(2);
		}
		return balance;
	}
	
	/**
	 * Method to set value in table balance
	 */
	public final void setBalance(BigDecimal i)
	{
		myRow.setBigDecimal("balance", i);
	}	
	public final boolean isnullBalance()
	{
		if(myRow.getColumnValue("balance") == null)
			return true;
		else
			return false;
	}
	//Methods for table staff
	/**
	 * 
 	 * @return int
	 */
	public final int getStaff()
	{
		return myRow.getInt("staff");
	}
	/**
	 * Method to set value in table staff
	 */
	public final void setStaff(int i)
	{
		myRow.setInt("staff", i);
	}	
	//Methods for table new_account
	/**
	 * 
 	 * @return String
	 */
	public final String getNewAccount()
	{
		return myRow.getString("new_account");
	}
	/**
	 * Method to set value in table new_account
	 */
	public final void setNewAccount(String i)
	{
		myRow.setString("new_account", i);
	}	
	public final boolean isnullNewAccount()
	{
		if(myRow.getColumnValue("new_account") == null)
			return true;
		else
			return false;
	}
	//Methods for table depot
	/**
	 * Primary Key
	 * @return short
	 */
	public final short getDepot()
	{
		// First half of the primary key (with cod); equals, hashCode and every keyed lookup in
		// this class use it.
		return myRow.getshort("depot");
	}
	/**
	 * Method to set Primary Key value in table depot
	 */
	public final void setDepot(short i)
	{
		myRow.setshort("depot", i);
	}	
/**
* null setter
*/
	public final void setDepot(Short i)
	{
		myRow.setShort("depot", i);
	}
	public final boolean isnullDepot()
	{
		if(myRow.getColumnValue("depot") == null)
			return true;
		else
			return false;
	}
		//Methods for table credit_days
	/**
	 * 
 	 * @return short
	 */
	public final short getCreditDays()
	{
		return myRow.getshort("credit_days");
	}
	/**
	 * Method to set value in table credit_days
	 */
	public final void setCreditDays(short i)
	{
		myRow.setshort("credit_days", i);
	}	
/**
* null setter
*/
	public final void setCreditDays(Short i)
	{
		myRow.setShort("credit_days", i);
	}
	public final boolean isnullCreditDays()
	{
		if(myRow.getColumnValue("credit_days") == null)
			return true;
		else
			return false;
	}
//Methods for table hire_disc
	/**
	 * 
 	 * @return BigDecimal
	 */
	public final BigDecimal getHireDisc()
	{
		return myRow.getBigDecimal("hire_disc");
	}
	/**
	 * Method to set value in table hire_disc
	 */
	public final void setHireDisc(BigDecimal i)
	{
		myRow.setBigDecimal("hire_disc", i);
	}	

	//Methods for table cust_status_id
	/**
	 * 
 	 * @return int
	 */
	public final int getCustStatusId()
	{
		return myRow.getInt("cust_status_id");
	}
	/**
	 * Method to set value in table cust_status_id
	 */
	public final void setCustStatusId(int i)
	{
		myRow.setInt("cust_status_id", i);
	}	
/**
* null setter
*/
	public final void setCustStatusId(Integer i)
	{
		myRow.setInteger("cust_status_id", i);
	}
	public final boolean isnullCustStatusId()
	{
		if(myRow.getColumnValue("cust_status_id") == null)
			return true;
		else
			return false;
	}
	//Methods for table account_type
	/**
	 * 
 	 * @return String
	 */
	public final String getAccountType()
	{
		return myRow.getString("account_type");
	}
	/**
	 * Method to set value in table account_type
	 */
	public final void setAccountType(String i)
	{
		myRow.setString("account_type", i);
	}	
	public final boolean isnullAccountType()
	{
		if(myRow.getColumnValue("account_type") == null)
			return true;
		else
			return false;
	}
	//Methods for table calendar
	/**
	 * 
 	 * @return String
	 */
	public final String getCalendar()
	{
		return myRow.getString("calendar");
	}
	/**
	 * Method to set value in table calendar
	 */
	public final void setCalendar(String i)
	{
		myRow.setString("calendar", i);
	}	
	public final boolean isnullCalendar()
	{
		if(myRow.getColumnValue("calendar") == null)
			return true;
		else
			return false;
	}
	//Methods for table last_pay
	/**
	 * 
 	 * @return BigDecimal
	 */
	public final BigDecimal getLastPay()
	{
		return myRow.getBigDecimal("last_pay");
	}
	/**
	 * Method to set value in table last_pay
	 */
	public final void setLastPay(BigDecimal i)
	{
		myRow.setBigDecimal("last_pay", i);
	}	
	public final boolean isnullLastPay()
	{
		if(myRow.getColumnValue("last_pay") == null)
			return true;
		else
			return false;
	}
	//Methods for table limit
	/**
	 * 
 	 * @return BigDecimal
	 */
	public final BigDecimal getLimit()
	{
		return myRow.getBigDecimal("limit");
	}
	/**
	 * Method to set value in table limit
	 */
	public final void setLimit(BigDecimal i)
	{
		myRow.setBigDecimal("limit", i);
	}	
	public final boolean isnullLimit()
	{
		if(myRow.getColumnValue("limit") == null)
			return true;
		else
			return false;
	}
	//Methods for table vat_exempt
	/**
	 * 
 	 * @return String
	 */
	public final String getVatExempt()
	{
		return myRow.getString("vat_exempt");
	}
	/**
	 * Method to set value in table vat_exempt
	 */
	public final void setVatExempt(String i)
	{
		myRow.setString("vat_exempt", i);
	}	
	public final boolean isnullVatExempt()
	{
		if(myRow.getColumnValue("vat_exempt") == null)
			return true;
		else
			return false;
	}
	//Methods for table consolidate
	/**
	 * 
 	 * @return int
	 */
	public final int getConsolidate()
	{
		return myRow.getInt("consolidate");
	}
	/**
	 * Method to set value in table consolidate
	 */
	public final void setConsolidate(int i)
	{
		myRow.setInt("consolidate", i);
	}	
/**
* null setter
*/
	public final void setConsolidate(Integer i)
	{
		myRow.setInteger("consolidate", i);
	}
	public final boolean isnullConsolidate()
	{
		if(myRow.getColumnValue("consolidate") == null)
			return true;
		else
			return false;
	}
//Methods for table bad_debt
	/**
	 * 
 	 * @return String
	 */
	public final String getBadDebt()
	{
		return myRow.getString("bad_debt");
	}
	/**
	 * Method to set value in table bad_debt
	 */
	public final void setBadDebt(String i)
	{
		myRow.setString("bad_debt", i);
	}	
	public final boolean isnullBadDebt()
	{
		if(myRow.getColumnValue("bad_debt") == null)
			return true;
		else
			return false;
	}
	//Methods for table charge_fuel
	/**
	 * 
 	 * @return String
	 */
	public final String getChargeFuel()
	{
		return myRow.getString("charge_fuel");
	}
	/**
	 * Method to set value in table charge_fuel
	 */
	public final void setChargeFuel(String i)
	{
		myRow.setString("charge_fuel", i);
	}	
	public final boolean isnullChargeFuel()
	{
		if(myRow.getColumnValue("charge_fuel") == null)
			return true;
		else
			return false;
	}
	//Methods for table period
	/**
	 * 
 	 * @return Date
	 */
	public final Date getPeriod()
	{
		return myRow.getDate("period");
	}
	/**
	 * Method to set value in table period
	 */
	public final void setPeriod(Date i)
	{
		myRow.setDate("period", i);
	}	
	public final boolean isnullPeriod()
	{
		if(myRow.getColumnValue("period") == null)
			return true;
		else
			return false;
	}
	//Methods for table operator
	/**
	 * 
 	 * @return short
	 */
	public final short getOperator()
	{
		return myRow.getshort("operator");
	}
	/**
	 * Method to set value in table operator
	 */
	public final void setOperator(short i)
	{
		myRow.setshort("operator", i);
	}	
/**
* null setter
*/
	public final void setOperator(Short i)
	{
		myRow.setShort("operator", i);
	}
	public final boolean isnullOperator()
	{
		if(myRow.getColumnValue("operator") == null)
			return true;
		else
			return false;
	}
	//Methods for table dat
	/**
	 * 
 	 * @return Date
	 */
	public final Date getDat()
	{
		return myRow.getDate("dat");
	}
	/**
	 * Method to set value in table dat
	 */
	public final void setDat(Date i)
	{
		myRow.setDate("dat", i);
	}	
	public final boolean isnullDat()
	{
		if(myRow.getColumnValue("dat") == null)
			return true;
		else
			return false;
	}
	//Methods for table statement
	/**
	 * 
 	 * @return String
	 */
	public final String getStatement()
	{
		return myRow.getString("statement");
	}
	/**
	 * Method to set value in table statement
	 */
	public final void setStatement(String i)
	{
		myRow.setString("statement", i);
	}	
	public final boolean isnullStatement()
	{
		if(myRow.getColumnValue("statement") == null)
			return true;
		else
			return false;
	}
	//Methods for table cod
	/**
	 * Primary Key
	 * @return String
	 */
	public final String getCod()
	{
		// Second half of the primary key. Lookups through findbyLocationCust right-trim the code
		// first, so "ACM01   " and "ACM01" find the same customer.
		return myRow.getString("cod");
	}
	/**
	 * Method to set Primary Key value in table cod
	 */
	public final void setCod(String i)
	{
		myRow.setString("cod", i);
	}	
	public final boolean isnullCod()
	{
		if(myRow.getColumnValue("cod") == null)
			return true;
		else
			return false;
	}
	//Methods for table unallocated
	/**
	 * 
 	 * @return BigDecimal
	 */
	public final BigDecimal getUnallocated()
	{
		return myRow.getBigDecimal("unallocated");
	}
	/**
	 * Method to set value in table unallocated
	 */
	public final void setUnallocated(BigDecimal i)
	{
		myRow.setBigDecimal("unallocated", i);
	}	
	public final boolean isnullUnallocated()
	{
		if(myRow.getColumnValue("unallocated") == null)
			return true;
		else
			return false;
	}
	//Methods for table tender
	/**
	 * 
 	 * @return String
	 */
	public final String getTender()
	{
		return myRow.getString("tender");
	}
	/**
	 * Method to set value in table tender
	 */
	public final void setTender(String i)
	{
		myRow.setString("tender", i);
	}	
	public final boolean isnullTender()
	{
		if(myRow.getColumnValue("tender") == null)
			return true;
		else
			return false;
	}
	//Methods for table id
	/**
	 * 
	 * @return Integer
	 */
	public final Integer getId()
	{
		// No setter is defined here; the value comes from the stored row, and findbyId,
		// saveCustomerURLs and getWebAddressLinks key on it.
		return myRow.getInteger("id");
	}
	//Methods for table last_paid
	/**
	 * 
 	 * @return Date
	 */
	public final Date getLastPaid()
	{
		return myRow.getDate("last_paid");
	}
	/**
	 * Method to set value in table last_paid
	 */
	public final void setLastPaid(Date i)
	{
		myRow.setDate("last_paid", i);
	}	
	public final boolean isnullLastPaid()
	{
		if(myRow.getColumnValue("last_paid") == null)
			return true;
		else
			return false;
	}
	//Methods for table order_req
	/**
	 * 
 	 * @return String
	 */
	public final String getOrderReq()
	{
		return myRow.getString("order_req");
	}
	/**
	 * Method to set value in table order_req
	 */
	public final void setOrderReq(String i)
	{
		myRow.setString("order_req", i);
	}	
	public final boolean isnullOrderReq()
	{
		if(myRow.getColumnValue("order_req") == null)
			return true;
		else
			return false;
	}
	//Methods for table policy
	/**
	 * 
 	 * @return String
	 */
	public final String getPolicy()
	{
		return myRow.getString("policy");
	}
	/**
	 * Method to set value in table policy
	 */
	public final void setPolicy(String i)
	{
		myRow.setString("policy", i);
	}	
	public final boolean isnullPolicy()
	{
		if(myRow.getColumnValue("policy") == null)
			return true;
		else
			return false;
	}
	//Methods for table sales_disc
	/**
	 * 
 	 * @return BigDecimal
	 */
	public final BigDecimal getSalesDisc()
	{
		return myRow.getBigDecimal("sales_disc");
	}
	/**
	 * Method to set value in table sales_disc
	 */
	public final void setSalesDisc(BigDecimal i)
	{
		myRow.setBigDecimal("sales_disc", i);
	}	
	//Methods for table notes
	/**
	 * FK associated Notes table
	 * @return int
	 */
	public final int getNotes()
	{
		// Key of the linked note; saveAllDetails creates, edits or unlinks the note through NoteDB
		// and keeps this column in step.
		return myRow.getInt("notes");
	}
	/**
	 * Method to set FK value in table notes
	 */
	public final void setNotes(int i)
	{
		myRow.setInt("notes", i);
	}	
/**
* null setter
*/
	public final void setNotes(Integer i)
	{
		myRow.setInteger("notes", i);
	}
	
	/**
	 * County, country and post code live in the superclass; these methods only pass through to it.
	 */
	public String getCounty(){
		return super.getCounty();
	}
	
	public void setCounty(String county){
		super.setCounty(county);
	}
	
	public String getCountry(){
		return super.getCountry();
	}
	
	
	public void setCountry(String country){
		super.setCountry(country);
	}
	
	
	
	public String getPostCode(){
		return super.getPostCode();
	}
	
	public void setPostCode(String postCode){
		// The superclass setter spelled setPostcode is the one written to.
		super.setPostcode(postCode);
	}
	
	
	public final boolean isnullNotes()
	{
		if(myRow.getColumnValue("notes") == null)
			return true;
		else
			return false;
	}

	public final boolean isInCreation()
	{
		// True from the new-customer constructor until virtualSave clears it.
		return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	public final static FullTextSearch getFTS()
	{
		return search;		
	}

	/**
	 * Rebuilds the csearch words for this customer. Every existing word for the code and depot is
	 * deleted, and a deleted customer stops there. Otherwise the name, add1, code and contact
	 * numbers and emails are split on whitespace, upper-cased, cut to 20 characters and inserted
	 * once each. For example, nam "Acme Plant", add1 "Main St", cod "ACM0001" and no contacts give
	 * ACME, PLANT, MAIN, ST and ACM0001.
	 */
	public final void createSearchWords()
	{
		StringTokenizer strtok = null;
		List addedItems = new Vector();
		
		//Delete old words
		if(!MappedStatement.isRegisteredMS("csearch.DELETE_SEARCH"))
		{
			// Registered on the first call and reused afterwards.
			MappedStatement.registerMS("csearch.DELETE_SEARCH", "DELETE FROM csearch WHERE cod = :cod and depot = :depot");
		}
		MappedStatement deleteStatement = MappedStatement.getRegisteredMS("csearch.DELETE_SEARCH");
		deleteStatement.clearParameters();
		deleteStatement.setString("cod", getCod());
		deleteStatement.setInt("depot", getDepot());
		Helper.executeUpdate(deleteStatement);
		deleteStatement.finish();
		
		// The deletion above has already run, so a deleted customer ends with no search words.
		if(this.isDeleted())
		{
			return;
		}
		
		if(!MappedStatement.isRegisteredMS("csearch.INSERT_SEARCH"))
		{
			String sql = "INSERT INTO csearch (word, depot, cod) VALUES ( :word, :depot, :cod )";
			MappedStatement.registerMS("csearch.INSERT_SEARCH", sql);
		}		
	
		MappedStatement statement = MappedStatement.getRegisteredMS("csearch.INSERT_SEARCH");
		
		//Add new Words
		strtok = new StringTokenizer(this.getNam() + ' ' + 
								 this.getAdd1() + ' ' + 
								 this.getCod() + ' ' + 
								 this.getContactPhoneNumbers());
		while(strtok.hasMoreTokens())
		{
			String word = strtok.nextToken().toUpperCase();
			// A 22-character token keeps only its first 20 characters, so tokens that share their
			// first 20 characters become the same word.
			if(word.length() > 20)
				word = word.substring(0, 20);
			// The check runs on the upper-cased, cut word, so "Acme" in the name and "ACME" in the
			// address are inserted only once.
			if(!addedItems.contains(word)) //We don't want to insert duplicates
			{
				statement.clearParameters();
				statement.setString("word", word);
				statement.setString("cod", this.getCod());
				statement.setInt("depot", this.getDepot());
				Helper.executeUpdate(statement);
				addedItems.add(word);
			}
		}	
		statement.finish();
	}

//Save Methods	
	private void readyToSave()
	{
		
	}
	/**
	 * Writes only the cust row. Notes, contacts, the extension, links, slaves, order names, IDs,
	 * the audit row and the search words are left untouched.
	 */
	public final void save() throws JDataUserException
	{
		saveCustOnly();
	}	
	
	public final void saveAllDetails() throws JDataUserException
	{
		// Everything below runs in a fixed order: regime keys, audit of the old values, note
		// handling, a duplicate-code check for new customers, the cust row, search words, then
		// each dependent record.
		readyToSave();
		
		// getOrderRegime gives an unsaved customer a regime without keys, so the code and depot
		// are copied onto it before the save.
		if ((regime != null) && (! isPersistent()))
		{
			regime.setCust(this.getCod());
			regime.setDepot(this.getDepot());
		}
		
		// success becomes true only after the last step, so any exception, including the
		// duplicate-code ApplicationException, makes commitOrRollback roll back the whole save.
		DBConnection.startTransaction("customer_save");
		boolean success = false;
		try
		{
			//Audit the original values before anything is saved
			this.handleAudit();
			
			//Note Save
			boolean noteSuccess = true;
			// A deleted customer only unlinks its note, and a failed unlink aborts the save.
			if(this.isDeleted())
			{
				if(!this.isnullNotes())
				{
					noteSuccess = NoteDB.unLink(this.getNotes());
					if(!noteSuccess)
						throw new JDataRuntimeException("Failed to Delete Note");
				}
			}
			else
			{
				// Non-blank text edits the linked note, or creates one and stores its key. Blank
				// or null text with a linked note unlinks it and clears both the column and the
				// cached text.
				if( (this.getNoteText() != null) && (!this.getNoteText().trim().equals("")) )
				{
					if(!this.isnullNotes())
					{
						//Edit note record
						noteSuccess = NoteDB.EditNote(this.getNotes(), this.getNoteText());
						if(!noteSuccess)
							throw new JDataRuntimeException("Failed to Edit Note");
					}
					else
					{
						setNotes(NoteDB.CreateNote(this.getNoteText()));
					}	
				}
				else
				{
					if(!this.isnullNotes())
					{
						noteSuccess = NoteDB.unLink(this.getNotes());
						if(!noteSuccess)
							throw new JDataRuntimeException("Failed to Delete Note");
						//Set notes field to null
						this.setNotes((Integer)null);
						this.setNoteText(null);
					}
				}
			}		
		
			// Only new customers are checked. A successful lookup means the code is already used
			// and raises ApplicationException, while the not-found exception is the expected path
			// and is ignored.
			if(!this.isPersistent()) {
				//Check if cust code exists
				try
				{
					Customer.findbyLocationCust(getDepot(), getCod());
					throw new ApplicationException("That customer cod is already in use!\nPlease click the 'Generate' button to assign a new one.");
				}
				catch(JDataNotFoundException jnf)
				{
					//ok
				}
			}

			// The cust row is written before its dependents, which take their keys from this row.
			myRow.save();

			// Runs only when setUpdateSearch(true) was called; otherwise csearch keeps its old
			// words.
			if (updateSearchWords()){
				createSearchWords();
			}

			//Custext
			getMyCustExt();
			// The getMyCustExt() call just before has filled myCustExt, either with the stored
			// record or with a new one.
			if(myCustExt != null)
			{
				CustExt savedCustExt = null;
				try
				{
					// The stored copy is read again and the editable fields are copied onto it, so
					// its other columns keep their database values and the stored copy is what
					// gets saved.
					savedCustExt = CustExt.findbyLocationCust(this.getDepot(),this.getCod());
				}
				catch (JDataNotFoundException dce) 
				{ 
					savedCustExt = null; 
				}
				
				if(savedCustExt != null)
				{
						savedCustExt.setApplyCrLimit((this.myCustExt.isApplyCrLimit()?1:0));
						savedCustExt.setCreditController(this.myCustExt.getCreditController());
						savedCustExt.setPopUpNoteText(this.myCustExt.getPopUpNoteText());
						// A pop-up note key of 0 is saved as null.
						if(this.myCustExt.getPopupNote() == 0)
						{
							savedCustExt.setPopupNote((Integer)null);
						}
						else
						{
							savedCustExt.setPopupNote(this.myCustExt.getPopupNote());
						}

						savedCustExt.setRestockApplicable(this.myCustExt.getRestock());
						savedCustExt.setPopUpNoteText(this.myCustExt.getPopUpNoteText());
						savedCustExt.setSalesRep(this.myCustExt.getSalesRep());
						// A vat code that is null or 0 is saved as null.
						if(this.myCustExt.isnullVatcode())
						{
							savedCustExt.setVatcode((Short)null);
						}
						else if(this.myCustExt.getVatcode() == 0)
						{
							savedCustExt.setVatcode((Short)null);
						}
						else
						{
							savedCustExt.setVatcode(this.myCustExt.getVatcode());
						}
						savedCustExt.setVatnumber(this.myCustExt.getVatnumber());
						myCustExt = savedCustExt;
						myCustExt.save();
				}
				else
				{
					myCustExt.save();
				}

			}
			
			//CustDiscStruct
			if(myCustDiscStruct != null)
			{
				// The link's keys are overwritten with this customer's keys, which covers links
				// created before the depot and code were set.
				myCustDiscStruct.setDepot(this.getDepot());
				myCustDiscStruct.setCod(this.getCod());
				myCustDiscStruct.save();
			}
			
			//CustPriceList
			if(myCustPriceList != null)
			{
				myCustPriceList.setDepot(this.getDepot());
				myCustPriceList.setCod(this.getCod());
				myCustPriceList.save();
			}
			
			// Contacts, slaves, order names and IDs are saved after the cust row; saveSlaves and
			// saveOrderNames skip their work unless their lists are loaded and dirty.
			saveContacts();
			saveSlaves();
			//Save order names
			saveOrderNames();
			
			
			saveID();

			if (regime != null) {
				regime.save();
			}
			
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback("customer_save", success);
		}
	}
	
	
	
	public final void saveCustOnly() throws JDataUserException
	{
		// Wraps a single row save in its own named transaction so that a failure rolls back.
		readyToSave();
		
		DBConnection.startTransaction("customer_only_save");
		boolean success = false;
		try
		{
			myRow.save();
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback("customer_only_save", success);
		}
	}


 	private boolean updateSearchWords(){
 		// The only gate on search-word rebuilding in saveAllDetails.
 		return isUpdateSearch(); 
 	}

//Methods to handle child Contact table
	/**
	 * 
	 *  Returns List of Customer's CustomerContact
	 */
	public final List childContacts()
	{
		// The CustomerContact relationship is added to the shared table on first use here, joined
		// on cod and depot.
		if(!childContactsMapped)
		{
			//EntityData mapping : IMPORTANT. tell table what to join on
			HashMap foreignKey = new HashMap();
			foreignKey.put("cod", "cod");
			foreignKey.put("depot", "depot");
			thisTable.addRelationship(CustomerContact.class, foreignKey, "typ");
			childContactsMapped = true;		
		}

		return myRow.getRelations(CustomerContact.class);
	}
	/**
	 * 
	 *  Returns all Customers in {@code DCSComboBoxModel} with 'description' as the value to be displayed.
	 */
	public final static DCSComboBoxModel comboGetAll()
	{
		// Combo model over all Customers, displaying the description column.
		return thisTable.getComboModel("description", false);
	}	
	/**
	 * Queries only while myContacts is null, so unsaved additions to the list are kept between
	 * calls.
	 */
	private final void loadContacts()
	{
		if(myContacts == null)
		{
			myContacts = childContacts();		
		}
	}
	public final void refreshContacts() 
	{
		// Re-reads the contacts and discards any unsaved changes held in the cached list.
		myContacts = childContacts();
	}
	
	public final List getContacts()
	{
		loadContacts();
		return myContacts;
	}

	/**
	 * The new contact gets this customer's keys but is not added to the contact list; the caller
	 * must add it for saveContacts to write it.
	 */
	public final Contactee newContact()
	{
		CustomerContact newContact = new CustomerContact();
		newContact.setDepot(getDepot());
		newContact.setCod(getCod());
		return newContact;
	}

	/**
	 * Builds the table model from the cached contact list, showing name, phone, fax and email.
	 */
	public final DCSTableModel getContactsTableModel()
	{
		loadContacts();
		String[] strCols = {"nam", "phone", "fax", "email"};
		String[] strHeads = {"Name", "Phone","Fax", "Email"};
		return Helper.buildTM(myContacts, strCols, strHeads, CustomerContact.getET());
	}	
	private final void loadID()
	{
		if(myID == null)
		{
			// Loaded once through the CustomerID relationship; later calls and setID work on the
			// same list.
			myID = myRow.getRelations(CustomerID.class); 	
		}
	}
	public final List getID()
	{
		loadID();
		return myID;
	}	
	
	/**
	 * Queries on every call, while getSalesLedger caches its first result.
	 */
	public final List childSalesLedger()
	{
		return myRow.getRelations(Sledger.class);
	}	
	
	/**
	 * 
	 *  Returns a List of {@code IohHire} for Customer
	 */
	public final List getIohHireList()
	{
		return myRow.getRelations(IohHire.class); 
	}		

	/**
	 * 
	 *  Returns a List of {@code IohSale} for Customer
	 */
	public final List getIohSaleList(){
		return myRow.getRelations(IohSale.class); 
	}		
	
	/**
	 * 
	 *  Returns a List of {@code IohDisp} for Customer.<br>
	 *  Note that this List of dispatch transaction contains ALL transaction for a customers
	 */	
	public final List getIohDispList()
	{
		return myRow.getRelations(IohDisp.class); 
	}		
	
	/**
	 * Queries only while myLedgerTransactions is null, so getSalesLedger returns the same list
	 * until the object is discarded.
	 */
	private final void loadSalesLedger()
	{
		if(myLedgerTransactions == null)
		{
			myLedgerTransactions = myRow.getRelations(Sledger.class); 	
		}		
	}
	/**
	 * will return Customers Transactions, Transactions at all ranges and not only outstanding or from an account type perspective.
	 */
	public final List getSalesLedger()
	{
		loadSalesLedger();
		return myLedgerTransactions;
	}
	
	public final DCSTableModel getSalesLedgerTableModel()
	{
		
		// The outer join keeps ledger rows that have no sledger_query row, with note_group and
		// active then null. The inner joins to trans and depot supply the type description and the
		// depot description. Rows are ordered by ser.
		String sql = "SELECT sl.*, t.description AS descType, sq.note_group AS note_group, sq.active AS active, d.descr AS depotDesc " + 
						" FROM sledger sl LEFT OUTER JOIN sledger_query sq ON ( sq.cod = sl.cod AND sq.sledger = sl.ser AND sq.depot = sl.depot) , trans t, depot d " + 
						" WHERE sl.depot = ? " + 
						"  AND sl.cod = ? " +
						"  AND sl.typ = t.cod " +
						"  AND sl.location = d.cod " +
						" ORDER BY ser";
						  
						
		// Fourteen visible columns. The first, icon column is left null, and Allocation and
		// Discount start at 0.00 on every row.
		String[] ls_Columns = {"", "Typ", "Date", "Type", "Ref", "Contract", "Amount", "Outstanding", "Allocation", "Discount", "Location", "Ser", "Depot", "Code"};
		Class[] lcl_DataTypes = {Icon.class, Short.class, Date.class, String.class, String.class, String.class, BigDecimal.class, BigDecimal.class, 
								 					   BigDecimal.class, BigDecimal.class, String.class, 
								 					   Integer.class, Short.class, String.class};
		// Hidden per-row data: the Sledger itself, its note group and active flag, a master index
		// starting at 0, and a visibility flag starting false.
		String[] ls_ShadowColumns = { "Sledger", "Note Group", "Note Active", "Master Index", "Visible"};
		Class[] lcl_ShadowDataTypes = { Sledger.class, Integer.class, Short.class, Integer.class, Boolean.class};
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		DCSTableModel obj_Model = new DCSTableModel( ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);

		
		ResultSet rs = null;
		try {
			PreparedStatement pstat = Helper.prepareSP(sql);
			pstat.setInt(1, this.getDepot());
			pstat.setString(2, this.getCod());
			rs = pstat.executeQuery();
		} catch (SQLException sex) {
			// A failure to prepare or run the query returns the empty model instead of throwing.
			rs = null;
		}
		if(rs == null)
		{
			return obj_Model;
		}
		try {
		
			while(rs.next())
			{
				// Each result row becomes a Sledger through the table's generator, and the joined
				// columns are read from the same row.
				Sledger sl = (Sledger) Sledger.getET().generateBOfromRS(rs);
			
				lobj_Visible = new Object[] {null, 
											 new Short(sl.getTyp()), 
											 sl.getDat(), 
											 rs.getString("descType").trim(),
											 sl.getRef(), 
											 sl.getContract(), 
											 sl.getAmount(),
											 sl.getOs(),
											 new BigDecimal("0.00"),
											 new BigDecimal("0.00"),
											 rs.getString("depotdesc"), 
											 new Integer(sl.getSer()),
											 new Short(sl.getDepot()),
											 sl.getCod()	};  
				Integer noteGroup = null;
				Integer active = null;
				// Null SQL values stay null here instead of becoming 0.
				if( rs.getObject("note_group") != null)
					noteGroup = new Integer(rs.getInt("note_group"));
				if( rs.getObject("active") != null)
					active = new Integer(rs.getInt("active"));

				lobj_Shadow = new Object[] { sl, //Sledger
																		 noteGroup,
																		 active,
																		 new Integer(0), //Initial Master
																		 new Boolean(false)}; //Not visible
				obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
			}//while
			Helper.killResultSetandStatement(rs);
			rs = null;
		} catch (SQLException sex) {
			// An error while reading rows, unlike a failure to run the query, is thrown.
			throw new RuntimeException("Error building SledgerTable Model", sex);
		} 

		return obj_Model;				
	}	
	



	/**
	 * The SQL must return depot and cod columns. Each row is loaded with its own
	 * findbyLocationCust call, and an SQLException is swallowed, returning the customers collected
	 * so far.
	 */
	public static List LoadList(String SQL)
	{
		List col_VectorList;
		ResultSet rsTransaction;
		col_VectorList = new Vector();
		try
		{
			rsTransaction = Helper.executeQuery(SQL);
			short depot;
			String cod;
			Customer cust = null;

			while(rsTransaction.next())
			{
				depot = rsTransaction.getShort("depot");
				cod = rsTransaction.getString("cod");
				cust = Customer.findbyLocationCust(depot, cod);
				col_VectorList.add(cust);
				cust = null;
			}
			rsTransaction = null;
		
		}
		catch(SQLException e)
		{
		}	
		return col_VectorList;
	}
	
	public static List listAllCustomers()
	{
		// Runs the named statement cust.SELECT_ALL with no parameters.
		return thisTable.buildList(null, "cust.SELECT_ALL");
	}
	
	
	/**
	 * 
	 * Returns a List of cash {@link Customer}s for the current depot
	 * 
	 * @return a List or Customer Objects that match the given criteria 
	 */
	public static List listAllCashCustomers()
	{
		// Needs a current depot, since getDepot().getCod() is called without a null check;
		// listAllAccountCustomers below differs only in using "A".
		HashMap hmap = new HashMap();
		hmap.put("accountType",  "C");
		hmap.put("depot", SystemInfo.getDepot().getCod());
		return thisTable.buildList(hmap, PLANT_LIST_BY_ACCOUNT_TYPE);
	}
	
	
	/**
	 * 
	 * Returns a List of account {@link Customer}s for the current depot
	 * 
	 * @see #listAllCashCustomers()
	 * 
	 * @return a List or Customer Objects that match the given criteria 
	 */
	public static List listAllAccountCustomers()
	{
		HashMap hmap = new HashMap();
		hmap.put("accountType", "A");
		hmap.put("depot", SystemInfo.getDepot().getCod());
		return thisTable.buildList(hmap, PLANT_LIST_BY_ACCOUNT_TYPE);
	}
	
	
	public String getCostCentre()
	{
		// Reads the cost centre from the depot key, not from the location column.
		return Depot.findbyPK(new Short(this.getDepot())).getCostCentre();
	}
	
	/**
	 * Returns a DCSComboBoxModel of all Customers in a Plant
	 * @param depot plant to get Customers from
	 * @return DCSComboBoxModel that will produce a  string of <Cod>/<Name>
	 */
	public static DCSComboBoxModel getComboModel(int depot)
	{
		// Each item displays as "cod/nam", and the shadow map links the item's index to the bare
		// code. For example, cod "ACM0001" and nam "Acme" in the first row give the item
		// "ACM0001/Acme" and the shadow entry 0 -> "ACM0001".
		HashMap shadow = new HashMap();
		Vector data = new Vector();
  	int index = 0;

		String sql = new String("select cod, nam from cust where depot = " + depot + " order by cod");
  	
  	try
  	{
			ResultSet rs = Helper.executeQuery(sql);
			while (rs.next())
			{
				data.add(index, rs.getString(1) + "/" + rs.getString(2));
				shadow.put(new Integer(index), rs.getString(1));
				index++;
			}
		}catch (SQLException e)
		{
			// An SQL error is printed and the rows read so far are still returned.
			System.out.println(e.getMessage());	
		}
		return new DCSComboBoxModel(data, shadow);
	}
	
	/**
	 * Each search word adds one csearch alias to a subquery, and every alias must match the same
	 * code. For "acme plant" in one depot the text becomes: Select depot,cod from cust where depot
	 * = ? and cod in(Select csearch1.cod from csearch csearch1,csearch csearch2 WHERE
	 * (csearch1.word LIKE ? or csearch1.word LIKE ?) and(csearch2.word LIKE ? or csearch2.word
	 * LIKE ?)  and csearch1.cod = csearch2.cod).
	 */
	public static List getCustomerSearchList(String as_SearchString, int Depot, boolean AllDepots) {
		String ls_SQL = "";
		String ls_SQLBody = "";
		String ls_SQLEnd = "";
		String lsWord = "";
		List obj_VectorList = new Vector();
		int li_Count = 0;
		List<String> words = new ArrayList<String>();

		StringTokenizer st = new StringTokenizer(as_SearchString);

		while (st.hasMoreTokens() ) {
			lsWord = st.nextToken();
			li_Count++;
			words.add(lsWord);
			if (li_Count == 1) {
				if (AllDepots) {
					//Dont limit to depot
					ls_SQL = "Select depot,cod from cust where cod in(";
				} else {
					//Only Current Depot
					ls_SQL = "Select depot,cod from cust where depot = ? and cod in(";
				}
				ls_SQL += "Select csearch" + li_Count + ".cod from ";
				ls_SQLBody = " WHERE ";
			}
			ls_SQL += "csearch csearch" + li_Count + ",";

			ls_SQLBody += "(csearch" + li_Count + ".word LIKE ?";
			//Try upper case value as well.
			ls_SQLBody += " or csearch" + li_Count + ".word LIKE ?) and";

			// From the second word on, each alias is tied to csearch1 by cod only, not by depot.
			if (li_Count > 1) {
				ls_SQLEnd += " and csearch1.cod = csearch" + li_Count + ".cod";
			}
		}//while
		if (li_Count > 0) {
			// Drops the trailing comma after the last table alias and the trailing "and" after the
			// last word clause.
			ls_SQL = ls_SQL.substring(0, (ls_SQL.length() - 1));
			ls_SQLBody = ls_SQLBody.substring(0, (ls_SQLBody.length() - 3));
		}

		ls_SQL += ls_SQLBody + ls_SQLEnd + ")";
		
		// A blank search string takes this branch: no parameters are bound and the text goes to
		// LoadList instead.
		if (li_Count == 0) {
			obj_VectorList = LoadList(ls_SQL);
			return obj_VectorList;
		}

		ResultSet rs = null;
		try {
			PreparedStatement pstat = Helper.prepareSP(ls_SQL);
			int li_Param = 1;
			// The depot parameter exists only for a single-depot search, so it is bound first,
			// before the word pairs.
			if (!AllDepots) {
				pstat.setInt(li_Param++, Depot);
			}
			for (String word : words) {
				// Each word is bound twice, as typed and upper-cased, wrapped in % so it matches
				// anywhere in a stored word; createSearchWords stores upper-case words.
				pstat.setString(li_Param++, "%" + word + "%");
				pstat.setString(li_Param++, "%" + word.toUpperCase() + "%");
			}
			rs = pstat.executeQuery();
			while (rs.next()) {
				// Each matching code is loaded with a separate lookup.
				obj_VectorList.add(Customer.findbyLocationCust(rs.getShort("depot"), rs.getString("cod")));
			}
		} catch (SQLException e) {
		} finally {
			Helper.close(rs);
		}
		return obj_VectorList;
	}

	/**
	 * Returns a year to date Turnover List for all Customers
	 */
	public static List getTurnoverListYearToDate(double adbl_CutOff)
	{
		List obj_VectorList = new Vector();
		ResultSet rsCust;
		Period curPeriod = Dparams.loadCurrentPeriod();
		Period boyPeriod = Dparams.loadBOYPeriod();
		
		String lsSQL = "SELECT cust.depot, cust.cod, nam, add1, add2, add3, add4,  amount, CC.nsuk " + 
					" FROM cust LEFT OUTER JOIN customer_class CC ON (CC.depot = cust.depot AND CC.cust = cust.cod) , v_totturn vtot" + 
					" WHERE cust.depot = vtot.depot " +
					" AND cust.cod = vtot.cod " +
					" AND vtot.period >= '" + boyPeriod.dbformat() +  
					"' AND vtot.period <= '" + curPeriod.dbformat() + "'";
	
		// A cut-off of 0.00 means no filter; 500.0 appends " AND amount >= 500.0 ".
		if (adbl_CutOff != 0.00) {
				lsSQL += " AND amount >= " + adbl_CutOff + " ";
		}
		
		try {
			rsCust = Helper.executeQuery(lsSQL);
			while(rsCust.next())
			{
				Object[] obj_CustList = new Object[9];
				obj_CustList[0] = rsCust.getString("nam");
				obj_CustList[1] = rsCust.getString("cod");
				obj_CustList[2] = new Short(rsCust.getShort("depot"));
				if(rsCust.getObject("add1") != null)
					obj_CustList[3] = rsCust.getString("add1");
				else
					obj_CustList[3] = "";
				if(rsCust.getObject("add2") != null)
					obj_CustList[4] = rsCust.getString("add2");
				else
					obj_CustList[4] = "";
				if(rsCust.getObject("add3") != null)
					obj_CustList[5] = rsCust.getString("add3");
				else
					obj_CustList[5] = "";
				if(rsCust.getObject("add4") != null)
					obj_CustList[6] = rsCust.getString("add4");
				else
					obj_CustList[6] = "";
				// HALF_UP rounding: 1234.565 becomes 1234.57 and 1234.564 becomes 1234.56.
				obj_CustList[7] = rsCust.getBigDecimal("amount").setScale(2, BigDecimal.ROUND_HALF_UP);
				
				// Column 9 is CC.nsuk from the outer join; a missing or blank classification gives
				// false.
				String classification =rsCust.getString(9);// field 9 in SQL
				if(classification != null)
				{
					if(classification.trim().length() == 0)
					{
						obj_CustList[8] = new Boolean(false);	
					}
					else
					{
						obj_CustList[8] = new Boolean(true);	
					}
				}
				else
				{
					obj_CustList[8] = new Boolean(false);	
				}
				obj_VectorList.add(obj_CustList);
			}//while		
		} catch (SQLException e) {
			throw new RuntimeException("SQL Exception", e);
		}

		rsCust = null;
		return obj_VectorList;
	}

	public boolean isLargeAccount()
	{
		// The answer is computed once per object. Later changes to LARGEACCOUNT or to the ledger
		// do not change a cached result.
		if(largeAccount == null)
		{
			
			// Set before the query so that an SQL error leaves the answer false.
			largeAccount = new Boolean(false);

			MappedStatement ms = MappedStatement.getRegisteredMS("cust.LARGE_CUST");
			ms.setInt("depot", new Short(this.getDepot()).intValue());
			ms.setString("cod", this.getCod());

			ResultSet rs = Helper.executeQuery(ms);
			try 
			{
				rs.next();
				if(rs.getObject(1) != null)
				{
					int txCount = rs.getInt(1);
					// Strictly greater: 1000 ledger rows gives false and 1001 gives true.
					if(txCount > LARGEACCOUNT)
					{
						largeAccount = new Boolean(true);
					}
				}
			}
			catch (SQLException e) 
			{
				//Dont throw exception if can't find
				largeAccount = new Boolean(false);
			}
		}
		return largeAccount;
	}

	/**
	 * Does this customer have a classification set
	 * @return
	 */
	public boolean hasClassification()
	{
		boolean exists = false;
		String SQL = "SELECT nsuk FROM customer_class"+
		" WHERE depot = ?"+
		" AND cust = ?";


		ResultSet rsTransaction;
		try
		{
			PreparedStatement pstat = Helper.prepareSP(SQL);
			pstat.setInt(1, this.getDepot());
			pstat.setString(2, this.getCod());
			rsTransaction = pstat.executeQuery();

			if(rsTransaction.next())
			{
				exists = true;
			}
			rsTransaction = null;
		}
		catch(SQLException e)
		{
			//Dont throw exception if can't find
		}	
		return exists;
	}
	/**
	 * Method which pads the prefix (first 3 characters) to 7 characters
	 * @param aiDepot depot this customer belongs to. 
	 * <br/>
	 * @param asPrefix starting for the autogenerated code
	 * @return the first available string 7 characters for a valid plant code. 
	 */
	public static String getAutoGeneratedCode(int aiDepot, String asPrefix) throws DCException
	{
		String lsPrefix = "";
		String lsCustCode = "";
		
		if (asPrefix.trim().length() < 3) 
		{
			if (asPrefix.trim().length() == 2)
				lsPrefix = asPrefix.trim() + " ";
			else if (asPrefix.trim().length() == 1)
				lsPrefix = asPrefix.trim() + "  ";
		} 
		else 
		{
			lsPrefix = asPrefix;
		}
		
		int next = getNextNumber(aiDepot, lsPrefix);
		int nextChar = 0;
		// When the prefix has used up 9999, its last character is replaced by a counter, so "AB "
		// becomes "AB1", then "AB2" and so on, until a prefix with room is found.
		while(next == 9999) {
			// substitute the last char in the name with a number
			nextChar++;
			
			if(lsPrefix.length() <= 1) {
				break;
			}
			
			lsPrefix = lsPrefix.substring(0,lsPrefix.length()-1) + String.valueOf(nextChar);
			next = getNextNumber(aiDepot, lsPrefix);
		}
		
		return lsPrefix + Helper.pad0(String.valueOf(next+1), 7 - lsPrefix.length());
	}

	/**
	 * Scans codes starting with the prefix in the database's descending string order. The first
	 * trimmed 7-character code whose characters 3 to 6 parse as an integer gives the result, and 0
	 * when none does. For example, "AB 00X1" sorts before "AB 0042", fails to parse and is
	 * skipped, so 42 is returned.
	 */
	private static int getNextNumber(int aiDepot, String lsPrefix) throws DCException
	{
		int next = 0;
		String sqlText;
		ResultSet rs = null;
		
		sqlText = "SELECT cod as cod FROM cust WHERE depot = ? AND cod LIKE ? order by 1 desc";
		PreparedStatement pstat = Helper.prepareSP(sqlText);
		try 
		{
			pstat.setInt(1, aiDepot);
			pstat.setString(2, lsPrefix + "%");
			rs = pstat.executeQuery();
			while(rs.next())
			{
				String tmp = rs.getString(1).trim();
				if (tmp.length() == 7) {
					String numericPart = tmp.substring(3,7);
					try {
						next = Integer.parseInt(numericPart);
						break;
					}catch(NumberFormatException ne) {
						// Ignore: String contains non-integer like A and will result
						// in an exception.
					}
				}
			}//while		
			return next;
		}
		catch (SQLException e) 
		{
			throw new RuntimeException("SQL Exception", e);
		}

	}	
	

	
	/**
	 * Returns one more than the highest site number for this customer, for example 4 when
	 * max(site) is 3. It returns 1 when there are no sites or when the query fails.
	 */
	public int getNextSiteNumber()
	{
		int liNext = 1;
		
		String sqlText;
		ResultSet rs = null;
		
		sqlText = ("SELECT max(site) from custsite where depot = ? and cust = ?");
		PreparedStatement pstat = Helper.prepareSP(sqlText);

	
		try {
			pstat.setInt(1, this.getDepot());
			pstat.setString(2, this.getCod());
			rs = pstat.executeQuery();
			rs.next();
		} catch (SQLException e) {		
			System.out.println(e.getLocalizedMessage());
			return liNext;
		}
		try {
			Object lobj_Item = rs.getObject(1);
			if (lobj_Item == null) {
				return liNext;
			} else {
				Integer liCode = new Integer(rs.getInt(1));
				liNext = liCode.intValue() + 1;
			}
			return liNext;
			
		} catch (SQLException e) {		
			return liNext;
		}		
		
		
	}
	
	public static boolean exists(short depot, String code)
	{
		// Any customer found means true; only the not-found exception maps to false.
		try
		{
			// throws exception 
			Customer.findbyLocationCust(depot, code);
			return true;
		}
		catch(JDataNotFoundException jnf)
		{
			return false;
		}
	}
	
	
	/**
	 * Returns a list of object {@link CustomerContact} for the given customer.
	 * @param depot plant of the customer
	 * @param code  customer code 
	 * @return List of the customer's contacts
	 */
	public static List getContacts(short depot, String code){
		// Loads the customer first, so an unknown depot and code fails in that lookup.
		Customer cust = Customer.findbyLocationCust(depot, code);
		return cust.getContacts();
	}
	
	/**
	 * Returns a table model of the quotations for this customer
	 */
	public DCSTableModel getQuotationsTableModel()	{
		//NSUK,VALID FROM,,STATUS
		String[] ls_Columns = { "Quotation", "Valid From", "Quote Name", "Description", "Status" };
		Class[] lcl_DataTypes = { String.class, String.class, String.class, String.class, String.class };
		String[] ls_ShadowColumns = { "status" };
		Class[] lcl_ShadowDataTypes = { Integer.class };
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		String sql = new String("SELECT valid_from, quotation, description,  status, quote_number " +
								"FROM q_head " +
								"WHERE depot = ? AND cust = ? " + 
								"ORDER BY valid_from" );

		DCSTableModel obj_Model = new DCSTableModel( ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
		
		String ls_Date = "";
		String ls_Name = "";
		String ls_Desc = "";
		String ls_Nsuk = "";
		String ls_Status = "";
		Integer li_Status = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			Connection conn = ConnectDB.getConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, this.getDepot());
			stmt.setString(2, this.getCod());
			rs = stmt.executeQuery();
			while(rs.next())
			{
				if (rs.getString("quote_number") != null) {
					ls_Nsuk = rs.getString("quote_number");
				} else {
					ls_Nsuk = "N/A";
				}	

				if (rs.getString("valid_from") != null) {
					ls_Date = rs.getString("valid_from");
				} else {
					ls_Date = "N/A";
				}
				
				if (rs.getString("quotation") != null) {
					ls_Name = rs.getString("quotation");
				} else {
					ls_Name = "N/A";
				}			
				
				if (rs.getString("description") != null) {
					ls_Desc = rs.getString("description");
				} else {
					ls_Desc = "N/A";
				}
				// JDBC column labels are matched without regard to case, so "Status" and "status"
				// read the same column.
				if (rs.getString("Status") != null) {					
					ls_Status = QuotationHeader.getStatusDescription(rs.getInt("Status"));
				} else {
					ls_Status = "N/A";
				}
				
				if(rs.getString("status") != null) {
					li_Status = new Integer(rs.getString("status"));
				} else {
					li_Status = new Integer(-1);
				}				
				lobj_Visible = new Object[] { ls_Nsuk, ls_Date, ls_Name, ls_Desc, ls_Status };
				lobj_Shadow = new Object[] { li_Status };

				obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		} finally {
			Helper.close(rs);
			Helper.close(stmt);
		}
		return obj_Model;		

	}
	
	/**
	 * Builds the same model, from the same query, as getQuotationsTableModel above.
	 */
	public DCSTableModel getQuotationTM()	{
	
		String[] ls_Columns = { "Quotation", "Valid From", "Quote Name", "Description", "Status" };
		Class[] lcl_DataTypes = { String.class, String.class, String.class, String.class, String.class };
		String[] ls_ShadowColumns = { "status"};
		Class[] lcl_ShadowDataTypes = { Integer.class };
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		
		String sql = new String(
				"SELECT valid_from, quotation, description,  status, quote_number "+
				"FROM q_head "+
				"WHERE depot = ?"+
				" AND cust = ? ORDER BY valid_from" );

		DCSTableModel obj_Model = new DCSTableModel( ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);

		String ls_Date = "";
		String ls_Name = "";
		String ls_Desc = "";
		String ls_Nsuk = "";
		String ls_Status = "";
		Integer li_Status = null;
	
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			Connection conn = ConnectDB.getConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, this.getDepot());
			stmt.setString(2, this.getCod());
			rs = stmt.executeQuery();
			while(rs.next())
			{
	
				if (rs.getString("quote_number") != null) {
					ls_Nsuk = rs.getString("quote_number");
				} else {
					ls_Nsuk = "N/A";
				}	

				if (rs.getString("valid_from") != null) {
					ls_Date = rs.getString("valid_from");
				} else {
					ls_Date = "N/A";
				}
				
				if (rs.getString("quotation") != null) {
					ls_Name = rs.getString("quotation");
				} else {
					ls_Name = "N/A";
				}			
				
				if (rs.getString("description") != null) {
					ls_Desc = rs.getString("description");
				} else {
					ls_Desc = "N/A";
				}
				if (rs.getString("Status") != null) {					
					ls_Status = QuotationHeader.getStatusDescription(rs.getInt("Status"));
				} else {
					ls_Status = "N/A";
				}
				
				if(rs.getString("status") != null) {
					li_Status = new Integer(rs.getString("status"));
				} else {
					li_Status = new Integer(-1);
				}				
				lobj_Visible = new Object[] { ls_Nsuk, ls_Date, ls_Name, ls_Desc, ls_Status };
				lobj_Shadow = new Object[] { li_Status};
				
				obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		} finally {
			Helper.close(rs);
			Helper.close(stmt);
		}
		return obj_Model;		

	}
	
	/**
	 * Returns Turnover
	 */
	public double getTurnoverYearToDate()
	{
		double amt = 0.0;
		ResultSet rsCust;
		String curPeriod = Dparams.loadCurrentPeriod().dbformat();
		String boyPeriod = Dparams.loadBOYPeriod().dbformat();
		String lsSQL = "SELECT SUM(amount) AS amount FROM turnover WHERE turnover.depot = ?" + 
									 " AND turnover.cod = ?" + 
									 " AND turnover.period >= '" + 
									 boyPeriod + 
									 "' AND turnover.period <= '" + 
									 curPeriod + 
									 "'";
		PreparedStatement obj_ST = null;
		rsCust = null;
		try {
			Connection obj_Connection = ConnectDB.getConnection();
		
			obj_ST = obj_Connection.prepareStatement(lsSQL);
			obj_ST.setInt(1, this.getDepot());
			obj_ST.setString(2, this.getCod());
			rsCust = obj_ST.executeQuery();
			if(rsCust.next())
			{
				amt = rsCust.getDouble("amount");
			}
		} catch (SQLException e) {
			return amt;
		}
		finally
		{
			Helper.close(rsCust);
			Helper.close(obj_ST);
		}
		return amt;
	}
	
	/**
	 * Same sum with no lower bound: every period up to and including the current one. An SQL error
	 * gives 0.0.
	 */
	public double getTurnoverTotalToDate()
	{
		double amt = 0.0;
		ResultSet rsCust;
		String curPeriod = Dparams.loadCurrentPeriod().dbformat();
		String lsSQL = "SELECT SUM(amount) AS amount FROM turnover WHERE turnover.depot = ?" + 
									 " AND turnover.cod = ?" + 
									 " AND turnover.period <= '" + 
									 curPeriod + 
									 "'";

		try {
			PreparedStatement pstat = Helper.prepareSP(lsSQL);
			pstat.setInt(1, this.getDepot());
			pstat.setString(2, this.getCod());
			rsCust = pstat.executeQuery();
			if(rsCust.next())
			{
				amt = rsCust.getDouble("amount");
			}
			rsCust = null;
		} catch (SQLException e) {
		}
		
		return amt;
	}
	
	/**
	 * Two lookups: the customer's price-list link by depot and code, then the price list by the
	 * link's pricelist value as nsuk. Either lookup failing returns null.
	 */
	public PriceListDB getPriceList()
	{
		PriceListDB obj_PL = null;
		CustomerPriceListDB obj_CPL = null;
		HashMap map = new HashMap();
		
		map.put("depot", new Integer(this.getDepot()));
		map.put("cod", this.getCod());

		try {
			obj_CPL = new CustomerPriceListDB(map);
		} catch (DCException dce) {
			obj_PL = null;
			return obj_PL;
		}
		
		map = new HashMap();
		map.put("nsuk", obj_CPL.getString("pricelist"));

		try {
			obj_PL = new PriceListDB(map);
		} catch (DCException dce) {
			obj_PL = null;
		}
		
		obj_CPL = null;
		return obj_PL;
	}

	/**
	 * Looks up the customer's discount-structure link, then the structure whose nsuk is the link's
	 * disc_struct. No link, or no structure, gives null.
	 */
	public DiscountStructureDB getDiscountStructure()
	{
		DiscountStructureDB obj_DS = null;
		CustomerDiscountStructure obj_CDS = null;
		HashMap map = new HashMap();
		
		map.put("depot", new Integer(this.getDepot()));
		map.put("cod", this.getCod());

		try {
			obj_CDS = CustomerDiscountStructure.findbyLocationCust(this.getDepot(),this.getCod());
		} catch (JDataNotFoundException dce) {
			return null;
		}

		map = new HashMap();
		map.put("nsuk", new Integer(obj_CDS.getDiscStruct()));
		
		try {
			obj_DS = new DiscountStructureDB(map);
		} catch (DCException dce) {
			obj_DS = null;
		}
		
		obj_CDS = null;
		
		
		return obj_DS;
	}
	public static String getName(short depot, String code)
	{
		// A null or empty code returns "" without any lookup.
		if (code == null || code.isEmpty()) return "";
		return Customer.findbyLocationCust(depot, code).getNam();
	}
	
	/**
	 * For depot 1, code "ACM0001" and name "Acme" this returns "1/ACM0001-Acme".
	 */
	public static String getNameDepotCode(short depot, String code)
	{
		Customer myCust = Customer.findbyLocationCust(depot, code);
		return  myCust.getDepot() + "/" + myCust.getCod() + "-" + myCust.getNam();
	}

	/**
	 * The customer code is right-trimmed before the lookup. Only an order_req of exactly "Y" gives
	 * true, and null or any other value gives false; a missing customer's not-found exception is
	 * rethrown.
	 */
	public static boolean isOrderNumberRequired(String customer, int depot) throws DCException
	{
		Customer cust;
		HashMap map = new HashMap();
		boolean result = false;
		
		map.put("cod", Customer.rTrim(customer));
		map.put("depot", new Integer(depot));
		
		try {
			cust = Customer.findbyPK(map);	
			
			if(cust.getOrderReq() == null)
			{
				result = false;
			}
			else
			{
				if (cust.getOrderReq().equals("Y"))
				{
					result = true;
				}
				else
				{
					result = false;
				}
			}
			
		} catch (JDataNotFoundException dce) {
			throw dce;
		}

		cust = null;
		return result;		
		
	}//isOrderNumberRequired

	/** Helper method to fetch a Customer via depot and cod*/
	public static final Customer findbyLocationCust(short depot, String cod)
	{
		HashMap key = new HashMap();
		key.put("depot", new Short(depot));
		key.put("cod", Customer.rTrim(cod));
		return findbyHashMap(key, "cust.SELECT_DEPOT_COD");
	}
	
	/**
	 * Looks up by the id column through customer.FIND_BY_ID, registered in the static block.
	 */
	public static final Customer findbyId(int id){
		HashMap key = new HashMap();
		key.put("id", id);
		return findbyHashMap(key, "customer.FIND_BY_ID");
	}
	
	private final void loadCategory()
	{
		if(myCategory == null)
		{
			// Loaded once through the CustomerCategory relationship and cached.
			myCategory = myRow.getRelations(CustomerCategory.class); 	
		}
	}
	
	public final List getCategory()
	{
		loadCategory();
		return myCategory;
	}
	
	
	private final void loadSites()
	{
		if(mySites == null)
		{
			mySites = myRow.getRelations(CustomerSite.class);
		}		
	}
	
	
	public final Collection getSites()
	{
		return getSites(false);
	}
	
	
	public final Collection getSites(boolean activeOnly){
		// Queries on every call, filtering to active sites when asked, and replaces mySites.
		mySites = CustomerSite.findbyDepotCust(getDepot(),getCod(),activeOnly);
		return mySites;
	}
	
	public final DCSComboBoxModel getSitesCBM()
	{
		return getSitesCBMWithLabel("");
	}
	
	public final DCSComboBoxModel getSitesCBMx()
	{
		return getSitesCBMWithLabel("Select All");
	}
	
	
	public final DCSComboBoxModel getSitesCBM(String itemLabel)
	{
		return getSitesCBMWithLabel(itemLabel);
	}
	
	/**
	 * Puts the label at index 0 with a null value ahead of the sites: "" for getSitesCBM() and
	 * "Select All" for getSitesCBMx().
	 */
	private DCSComboBoxModel getSitesCBMWithLabel(String label)
	{
        Collection sites = getSites();
		DCSComboBoxModel aModel = Helper.buildCBM(sites, "description");
		aModel.insertElementAt(label, null, 0);
		return aModel;
	}
	
	
	
	/**
	 * Shows each site's number, description, calendar and distance.
	 */
	public final DCSTableModel getSitesTableModel()
	{
		String[] strCols = {"site", "description","calendar", "distance"};
		String[] strHeads = {"Site", "Description","Calendar", "Distance"};
		return Helper.buildTM(getSites(), strCols, strHeads, CustomerSite.getET());
	}	

	public final void addSite(CustomerSite site) throws JDataUserException
	{
		// getSites() queries the stored sites on every call, so the site is stored under this
		// customer for the next call to return it.
		site.setCustomer(this);
		site.save();
	}
	
	/**
	 * With no stored link, a placeholder row with pricelist -1 is inserted and read back, then
	 * updated to the requested list, so a first call makes two writes.
	 */
	public void setCustomerDefaultPriceList(int pricelistNsuk) throws DCException
	{
		try 
		{
			HashMap map = new HashMap();		
			map.put("depot", new Short(this.getDepot()));
			map.put("cod", this.getCod());
			CustomerPriceListDB cpl = null;

			try {
				cpl = new CustomerPriceListDB(map);
			} catch (DCException dce) {
				cpl = new CustomerPriceListDB();
				cpl.setString("nsuk", "0");
				cpl.setShort("depot", this.getDepot());
				cpl.setString("cod", this.getCod());
				cpl.setString("pricelist", "-1");
				cpl.insert();
				cpl = new CustomerPriceListDB(map);
			}
			
			cpl.setInteger("pricelist", pricelistNsuk);
			cpl.update();
			cpl = null;
			
		} 
		catch (DCException dce) 
		{
			throw dce;
		}
	}


	/**
	 * Same pattern as setCustomerDefaultPriceList: a missing link is saved with disc_struct -1,
	 * read back, then given the real value. A not-found result on the re-read is rethrown, while
	 * JDataUserException from either save is swallowed.
	 */
	public void setCustomerDefaultDiscountStructure(int discountStructureNsuk) throws JDataUserException
	{
		try {
			HashMap map = new HashMap();
			map.put("depot", new Short(this.getDepot()));
			map.put("cod", this.getCod());

			CustomerDiscountStructure cds = null;
			
			try
			{
				cds = CustomerDiscountStructure.findbyLocationCust(this.getDepot(),this.getCod());
			}
			catch(JDataNotFoundException dce)
			{
				cds = new CustomerDiscountStructure();
				cds.setDepot(this.getDepot());
				cds.setCod(this.getCod());
				cds.setDiscStruct(-1);
				cds.save();
				cds = CustomerDiscountStructure.findbyLocationCust(this.getDepot(),this.getCod());
			}
			cds.setDiscStruct(discountStructureNsuk);
			cds.save();
			
			cds = null;
		} catch (JDataNotFoundException dce) {
			//Throw exception to caller
			throw dce;
		}
		catch(JDataUserException e)
		{
			//Not really an exception to call
		}
	}	
	
	/**
	 * If no record is stored, a new unsaved one is made for this depot and code, with the sales
	 * rep and credit controller set to the current operator and the credit limit not applied. It
	 * is written only by saveAllDetails.
	 */
	public final CustExt getMyCustExt()
	{
		if(myCustExt == null)
		{
			try 
			{ 
				myCustExt = CustExt.findbyLocationCust(this.getDepot(),this.getCod()); 
			}
			catch (JDataNotFoundException dce) 
			{ 
				myCustExt = new CustExt();
				myCustExt.setDepot(this.getDepot());
				myCustExt.setCod(this.getCod());
				myCustExt.setSalesRep(SystemInfo.getOperator().getCod());
				myCustExt.setCreditController(SystemInfo.getOperator().getCod());	
				//Apply CreditLimit Default
				myCustExt.setApplyCrLimit(0);
			}
		}
		return myCustExt;
	}	
	
	/**
	 * Unlike getMyCustExt, this always queries again and replaces the cached record, losing any
	 * unsaved changes to it.
	 */
	private CustExt getMyCustExtFromDB()
	{
			try 
			{ 
				myCustExt = CustExt.findbyLocationCust(this.getDepot(),this.getCod()); 
			}
			catch (JDataNotFoundException dce) 
			{ 
				myCustExt = new CustExt();
				myCustExt.setDepot(this.getDepot());
				myCustExt.setCod(this.getCod());
				myCustExt.setSalesRep(SystemInfo.getOperator().getCod());
				myCustExt.setCreditController(SystemInfo.getOperator().getCod());	
				//Apply CreditLimit Default
				myCustExt.setApplyCrLimit(0);
			}
		return myCustExt;
	}	
	
	/**
	 * Each of these delegates to the extension record and creates it in memory when it is missing.
	 */
	public final int getSalesRep()
	{
		return getMyCustExt().getSalesRep();
	}

	public final int getCreditController()
	{
		return getMyCustExt().getCreditController();
	}
	
	public final boolean isApplyCrLimit()
	{
		return getMyCustExt().isApplyCrLimit();
	}

	public final void setSalesRep(int anOperator)
	{
	    getMyCustExt().setSalesRep(anOperator);
	}
	
	public final void setCreditController(int anOperator)
	{
	    getMyCustExt().setCreditController(anOperator);
	}

	/**
	 * The Short overloads unbox their argument, so passing null throws NullPointerException.
	 */
	public final void setSalesRep(Short anOperator)
	{
	    getMyCustExt().setSalesRep(anOperator.intValue());
	}
	
	public final void setCreditController(Short anOperator)
	{
	    getMyCustExt().setCreditController(anOperator.intValue());
	}
	
	/**
	 * Looks up once while no link is cached. If the link is found but the price list is not, the
	 * link stays cached with no price list, and later calls return null without looking again.
	 */
	public final PriceList getMyPriceList()
	{
		if(myCustPriceList == null)
		{
			try
			{
				myCustPriceList = CustomerPriceList.findbyLocationCust(this.getDepot(),this.getCod());
				myPriceList = PriceList.findbyPK(myCustPriceList.getPricelist());
			}
			catch (JDataNotFoundException e) 
			{
			}
		}
		return myPriceList;
	}
	
	/**
	 * Null removes the stored link at once with its own save, outside saveAllDetails. A non-null
	 * list is only recorded on the cached link, which saveAllDetails writes.
	 */
	public final void setMyPriceList(PriceList aPriceList)
	{
		// Remove the priceList
		if (aPriceList == null) 
		{
			CustomerPriceList checkPriceList;
			try
			{
				checkPriceList = CustomerPriceList.findbyLocationCust(this.getDepot(),this.getCod());
			}
			catch (JDataNotFoundException dce) 
			{ 
				return; 
			}
			checkPriceList.setDeleted();
			try 
			{
				checkPriceList.save();
			} 
			catch (JDataUserException jerr) 
			{
				throw new WrappedException(jerr);
			}
			return;
		}

		if(myCustPriceList == null)
		{
			try
			{
				myCustPriceList = CustomerPriceList.findbyLocationCust(this.getDepot(),this.getCod());
			}
			catch (JDataNotFoundException dce) 
			{ 
				myCustPriceList = new CustomerPriceList();
				myCustPriceList.setDepot(this.getDepot());
				myCustPriceList.setCod(this.getCod());
			}
		}
		
		myPriceList = aPriceList;
		myCustPriceList.setPricelist(myPriceList.getNsuk());

	}	

	/**
	 * The structure must not be null, since its nsuk is read directly. The change is written by
	 * saveAllDetails.
	 */
	public final void setMyDiscountStructure(DiscountStructure aDiscStruct)
	{
		if(myCustDiscStruct == null)
		{
			try
			{
				myCustDiscStruct = CustomerDiscountStructure.findbyLocationCust(this.getDepot(),this.getCod());
			}
			catch (JDataNotFoundException dce) 
			{ 
				myCustDiscStruct = new CustomerDiscountStructure();
				myCustDiscStruct.setDepot(this.getDepot());
				myCustDiscStruct.setCod(this.getCod());
			}
		}
		myCustDiscStruct.setDiscStruct(aDiscStruct.getNsuk());
	}
	
	public final DiscountStructure getMyDiscountStructure()
	{
		DiscountStructure myDiscountStructure = null;
		// The link is loaded once and cached; the structure is looked up from it on every call.
		try
		{
			if(myCustDiscStruct == null)
			{
				myCustDiscStruct = CustomerDiscountStructure.findbyLocationCust(this.getDepot(),this.getCod());
			}
			myDiscountStructure =DiscountStructure.findbyPK(new Integer(myCustDiscStruct.getDiscStruct()));
		}
		catch (JDataNotFoundException e) 
		{
		}
		// Null when either the link or the structure is not found.
		return myDiscountStructure;
	}
	
//NOTES METHODS	---------------------------------------------------------------
	public final String getNoteText()
	{
		// Fetched from NoteDB only when a note is linked; without one, null is returned each time.
		if (myNoteText == null)
		{
			if(!this.isnullNotes())
			{
				myNoteText = NoteDB.GetNote(this.getNotes());
			}			
		}
		return myNoteText; 
	}	

	public final void setNoteText(String i)
	{
		// Not written until saveAllDetails, where null or blank text unlinks the note.
		myNoteText =  i; 
	}
	
	public boolean isChargedForDelivery()
	{
		// Expects a non-null column; only exactly "Y" counts, with no trimming. isChargedForFuel,
		// isOrderNumberRequired and isVatExempt below follow the same rule for their own columns.
		if (this.getChargeDeliv().equals(new String ("Y")))
		{
			return true;
		}
		else
		{
			return false;
		}		
	}//isChargedForDelivery	
	
	public boolean isChargedForFuel()
	{
		if (this.getChargeFuel().equals(new String ("Y")))
		{
			return true;
		}
		else
		{
			return false;
		}		
	}//isChargedForFuel
	
	public boolean isOrderNumberRequired()
	{
		if (this.getOrderReq().equals(new String ("Y")))
		{
			return true;
		}
		else
		{
			return false;
		}		
	}//isOrderNumberRequired
	
	public final void setOrderNumberRequired(boolean required)
	{
		if (required)
		{
			setOrderReq("Y");
		}
		else
		{
			setOrderReq("N");
		}
	}
	
	public boolean isVatExempt()
	{
		if (this.getVatExempt().equals(new String ("Y")))
		{
			return true;
		}
		else
		{
			return false;
		}		
	}//isVatExempt

	/* (non-Javadoc)
	 * @see ie.galrirel.beans.NameAndAddressable#getName()
	 */
	public String getName() {
		// Name for the NameAndAddressable contract, taken from nam.
		return getNam();
	}

	
	public int transactionCount()
	{
		// Counts every sledger row for this depot and code.
		MappedStatement stmt = MappedStatement.getRegisteredMS("customer.TRANSACTION_COUNT");
		stmt.setObject("Depot", new Integer(this.getDepot()), 0);
		stmt.setObject("Customer", this.getCod(), 0);
	
		ResultSet rs = Helper.executeQuery(stmt);
		try
		{
			rs.next();
			return rs.getInt("cnt");
		}
		catch(SQLException sex)
		{
			throw new RuntimeException("Could not get customer tranasaction count" + sex.getMessage());
		}		
	
	}
	
	public String getAccountsEmail()
	{
		return getCustomerContactEmail("A");
	}

	public String getPlantEmail()
	{
		return getCustomerContactEmail("P");
	}

	/**
	 * Returns the trimmed email of the first contact row of the given type ("A" for accounts, "P"
	 * for plant). It returns "" when there is no row, the email is null, or an SQL error occurs.
	 */
	public String getCustomerContactEmail(String contactType)
	{
		MappedStatement stmt = MappedStatement.getRegisteredMS("customer.ACCOUNTS_EMAIL");
		stmt.setObject("Depot", new Integer(this.getDepot()), 0);
		stmt.setObject("Customer", this.getCod(), 0);
		stmt.setString("contactType", contactType);
		
		ResultSet rs = Helper.executeQuery(stmt);
		try {
		 
			if(!rs.next())
				return "";
					
			String email = rs.getString("email");
			if(email == null)
				return "";

			return email.trim();

		} catch (SQLException e) {
			//Just swallow
		}
		return "";
	}
	
	/**
	 * Non-members give null and a master returns itself. A slave is resolved through
	 * account_groups, so this makes two or three queries.
	 */
	public Customer getGroupMaster()
	{
		if(this.isGroupMember())
		{
			if(this.isGroupMaster())
			{
				//This customer is the master
				return this;				
			}
			else //a slave
				return getMasterViaSlave();
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * Takes the first matching row; a master that cannot be loaded is reported as a runtime
	 * exception.
	 */
	private Customer getMasterViaSlave()
	{
		String sql = "select master_depot, master_cust from account_groups where slave_depot = :SlaveDepot and slave_cust = :SlaveCode ";
		
		if(!MappedStatement.isRegisteredMS("cust.GROUP_MASTER_VIA_SLAVE"))
			MappedStatement.registerMS("cust.GROUP_MASTER_VIA_SLAVE", sql);
	
		MappedStatement ms = MappedStatement.getRegisteredMS("cust.GROUP_MASTER_VIA_SLAVE");
		
		ms.setObject("SlaveDepot", new Integer(this.getDepot()), 0);
		ms.setString("SlaveCode", this.getCod());

		ResultSet rs = Helper.executeQuery(ms);

		try 
		{
			//Should be only one master
			rs.next();
			short depot = rs.getShort("master_depot");
			String cust = rs.getString("master_cust");

			return Customer.findbyLocationCust(depot, cust);
		} 
		catch (SQLException sex)
		{
			throw new JDataRuntimeException("Error checking group header", sex);
		}
		catch(JDataNotFoundException jnf)
		{
			throw new JDataRuntimeException("Master Account Missing", jnf);
		}

	}
	
	/**
	 * True when this customer appears as master in any account_groups row.
	 */
	public boolean isGroupMaster()
	{
		String sql = "select count(*) as cnt from account_groups where master_depot = :MasterDepot and master_cust = :MasterCode ";
		
		if(!MappedStatement.isRegisteredMS("cust.GROUP_MASTER"))
			MappedStatement.registerMS("cust.GROUP_MASTER", sql);
	
		MappedStatement ms = MappedStatement.getRegisteredMS("cust.GROUP_MASTER");
		
		ms.setObject("MasterDepot", new Integer(this.getDepot()), 0);
		ms.setString("MasterCode", this.getCod());
		
		ResultSet rs = Helper.executeQuery(ms);

		try {
			//Only 1 row will be returned, containing a count of the member count
			rs.next();
			int cnt = rs.getInt("cnt");
			if(cnt != 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		} 
		catch (SQLException sex)
		{
			throw new JDataRuntimeException("Error checking group header", sex);
		}

	}	
	
	/**
	 * True when this customer is master or slave in any account_groups row.
	 */
	public boolean isGroupMember()
	{
		String sql = "select count(*) AS cnt from account_groups where (master_depot = :MasterDepot and master_cust = :MasterCode) or (slave_depot = :SlaveDepot and slave_cust = :SlaveCode)";
		
		if(!MappedStatement.isRegisteredMS("cust.GROUP_MEMBER"))
			MappedStatement.registerMS("cust.GROUP_MEMBER", sql);
	
		MappedStatement ms = MappedStatement.getRegisteredMS("cust.GROUP_MEMBER");
		
		ms.setObject("MasterDepot", new Integer(this.getDepot()), 0);
		ms.setObject("SlaveDepot", new Integer(this.getDepot()), 0);
		ms.setString("MasterCode", this.getCod());
		ms.setString("SlaveCode", this.getCod());
		
		ResultSet rs = Helper.executeQuery(ms);

		try {
			//Only 1 row will be returned, containing a count of the member count
			rs.next();
			int cnt = rs.getInt("cnt");
			if(cnt != 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		} 
		catch (SQLException sex)
		{
			throw new JDataRuntimeException("Error checking group membership", sex);
		}
	}
	
	/**
	 * Loads the stored slaves first so the new one is added to them. No duplicate check is made,
	 * and the list is written only by saveSlaves.
	 */
	public void addSlave(Customer slave)
	{
		if(slave == null)
			throw new JDataRuntimeException("Cannot add a null slave");
		
		this.listGroupSlaves().add(slave);
		slavesdirty = true;
	}

	/**
	 * List removal uses equals, so the first slave with the same depot and code is removed.
	 */
	public void deleteSlave(Customer slave)
	{
		if(slave == null)
			throw new JDataRuntimeException("Cannot delete a null slave");
		
		//Deletes by HashCode and equals methods
		boolean remove = this.listGroupSlaves().remove(slave);
		slavesdirty = true;
		System.out.println("Remove :" + remove);
	}	
	
	
	/**
	 * Cached after the first call. An unsaved customer gets an empty list without querying, and a
	 * stored one loads the cust rows that account_groups lists as its slaves.
	 */
	public List listGroupSlaves()
	{
		if(mySlaves != null)
		{
			return mySlaves;
		}
		if(!this.isPersistent())
		{
			mySlaves = new Vector();
			return mySlaves;
		}
		
		//Load slaves
		String sql = "select * from cust C, account_groups AG  where C.depot = AG.slave_depot and C.cod = AG.slave_cust and AG.master_depot = :depot and AG.master_cust = :customer";
		
		if(!MappedStatement.isRegisteredMS("account_groups.SELECT_SLAVES"))
			MappedStatement.registerMS("account_groups.SELECT_SLAVES", sql);

		HashMap key = new HashMap();
		key.put("depot", new Short(this.getDepot()));
		key.put("customer", this.getCod());

		mySlaves = thisTable.buildList(key, "account_groups.SELECT_SLAVES");
		
		return mySlaves;
	}
	
	public final String descDepot() 
	{
		// Description of the depot that is part of the key, looked up on every call.
		Depot depot = Depot.findbyPK(this.getDepot());
		return depot.getDescr();
	}

	/**
	 * Holds one ID per customer: the first entry is updated when present, otherwise a new keyed
	 * entry is appended. The change is written by saveID.
	 */
	public final void setID(String i)
	{
		CustomerID thisID = new CustomerID();
		this.loadID();
		if(!myID.isEmpty())
		{
			thisID = (CustomerID) myID.get(0);
			thisID.setTxt(i);
			myID.set(0, thisID);
		}
		else
		{
			thisID.setCod(this.getCod());
			thisID.setDepot(this.getDepot());
			thisID.setTxt(i);
			myID.add(thisID);
		}
	}	
	
	
	public final void saveID()
	{
		// Loads the IDs first, so a customer whose IDs were never touched re-saves the ones read
		// from the database. Any failure stops at that ID and is rethrown.
		this.loadID();
		Iterator it = myID.iterator();
		while(it.hasNext())
		{
			CustomerID thisID = (CustomerID) it.next();
			try
			{
				thisID.save();
			}
			catch (Throwable t) 
			{
				throw new JDataRuntimeException("Error Saving Customer ID", t);
			}
		}	
	}	
	
	public final void saveContacts()
	{
		// Loads the contacts first if needed, so the list read from the database is saved even
		// when unchanged; a failed contact stops the loop and is rethrown as a runtime exception.
		this.loadContacts();
		Iterator it = myContacts.iterator();
		while(it.hasNext())
		{
			CustomerContact thisContact = (CustomerContact) it.next();
			try
			{
				thisContact.save();
			}
			catch (JDataUserException t) 
			{
				throw new JDataRuntimeException("Error Saving Contacts", t);
			}
		}	
	}
	
	
	/**
	 * Replaces the group in full: every row with this customer as master is deleted, then one row
	 * is inserted per listed slave. A master with slaves 1/B and 2/C ends with exactly those two
	 * rows, whatever was stored before.
	 */
	public final void saveSlaves()
	{
				
		if(mySlaves == null || (!slavesdirty))
		{
			return;
		}
		
		String sqldel = "delete from account_groups  where master_depot = :depot and master_cust = :customer";
		String sqlins = "insert into account_groups (master_depot, master_cust, slave_depot, slave_cust) values (:masterdepot, :mastercust, :slavedepot, :slavecust)";

		if(!MappedStatement.isRegisteredMS("account_groups.DELETE"))
			MappedStatement.registerMS("account_groups.DELETE", sqldel);

		if(!MappedStatement.isRegisteredMS("account_groups.INSERT"))
			MappedStatement.registerMS("account_groups.INSERT", sqlins);

		MappedStatement ms = MappedStatement.getRegisteredMS("account_groups.DELETE");
		ms.setObject("depot", new Short(this.getDepot()), Types.SMALLINT);
		ms.setString("customer", this.getCod());

		MappedStatement msins = MappedStatement.getRegisteredMS("account_groups.INSERT");

		String transaction = "INSERT_SLAVES";
		// Named transaction, so a failed insert rolls back the delete as well.
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			Helper.executeUpdate(ms);
			ms.finish();
			ms = null;

			Iterator it = mySlaves.iterator();
			while(it.hasNext())
			{
				Customer slave = (Customer) it.next();
				msins.clearParameters();
				msins.setObject("masterdepot", new Short(this.getDepot()), Types.SMALLINT);
				msins.setString("mastercust", this.getCod());
				msins.setObject("slavedepot", new Short(slave.getDepot()), Types.SMALLINT);
				msins.setString("slavecust", slave.getCod());
				Helper.executeUpdate(msins);
			}
			msins.finish();
			success = true;			
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}		
		
	}
	
	public final OrderRegime getOrderRegime()
	{
		// Cached after the first call. An unsaved customer gets a regime with no keys, which
		// saveAllDetails fills in; a stored customer with none gets a new keyed one.
		if(regime != null)
		{
			return regime;
		}
		
		if(!this.isPersistent())
		{
			regime = new OrderRegime();
			return regime;
		}
		
		try 
		{
			regime = OrderRegime.findbyPK(this.getDepot(), this.getCod());
		} 
		catch (JDataNotFoundException e) 
		{
			//Create new one if not found
			regime = new OrderRegime();
			regime.setDepot(this.getDepot());
			regime.setCust(this.getCod());
		}
		
		return regime;
	}
	
	
	/**
	 * Cached after the first call, with each name trimmed; an unsaved customer gets an empty list
	 * without querying.
	 */
	public List listOrderNames()
	{
		if(myOrderNames != null)
			return myOrderNames;
		
		if(!isPersistent())
		{
			myOrderNames = new Vector();
			return myOrderNames;
		}
			
		
		String sql = "select name from order_name where depot = :depot and cust = :customer";
		
		if(!MappedStatement.isRegisteredMS("order_name.SELECT_NAMES"))
			MappedStatement.registerMS("order_name.SELECT_NAMES", sql);

		MappedStatement ms = MappedStatement.getRegisteredMS("order_name.SELECT_NAMES");
		ms.setObject("depot", new Short(this.getDepot()), Types.SMALLINT);
		ms.setString("customer", this.getCod());

		ResultSet rs = Helper.executeQuery(ms);
		myOrderNames = new Vector();

		try {
			while(rs.next())
			{
				myOrderNames.add(rs.getString(1).trim());
			}
			rs.close();
			ms.finish();
		} 
		catch (SQLException e) 
		{
			throw new JDataRuntimeException("Error retrieving Names", e);
		}

		
		return myOrderNames;
		
	}
	
	/**
	 * Replaces the stored names in full, each inserted with order_type 'LIST'. Nothing is written
	 * unless the list is loaded and has been changed.
	 */
	public final void saveOrderNames()
	{
				
		if(myOrderNames == null || (!ordernamesdirty))
		{
			return;
		}
		
		String sqldel = "delete from order_name  where depot = :depot and cust = :customer";
		String sqlins = "insert into order_name (depot, cust, name, order_type) values (:depot, :cust, :name, 'LIST')";

		if(!MappedStatement.isRegisteredMS("order_name.DELETE"))
			MappedStatement.registerMS("order_name.DELETE", sqldel);

		if(!MappedStatement.isRegisteredMS("order_name.INSERT"))
			MappedStatement.registerMS("order_name.INSERT", sqlins);

		MappedStatement ms = MappedStatement.getRegisteredMS("order_name.DELETE");
		ms.setObject("depot", new Short(this.getDepot()), Types.SMALLINT);
		ms.setString("customer", this.getCod());

		MappedStatement msins = MappedStatement.getRegisteredMS("order_name.INSERT");

		String transaction = "INSERT_ORDER_NAMES";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			Helper.executeUpdate(ms);
			ms.finish();
			ms = null;

			Iterator it = myOrderNames.iterator();
			while(it.hasNext())
			{
				String name = (String) it.next();
				msins.clearParameters();
				msins.setObject("depot", new Short(this.getDepot()), Types.SMALLINT);
				msins.setString("cust", this.getCod());
				msins.setString("name", name);
				Helper.executeUpdate(msins);
			}
			msins.finish();
			success = true;			
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}		
		
	}
	
	/**
	 * Uses myOrderNames directly, so listOrderNames must have run first; otherwise this throws
	 * NullPointerException.
	 */
	public void addOrderName(String name)
	{
		if(name == null)
			throw new JDataRuntimeException("Cannot add a null name");
		
		this.myOrderNames.add(name);
		ordernamesdirty = true;
	}

	/**
	 * Same precondition as addOrderName; removal uses String equality on the first match.
	 */
	public void deleteOrderName(String name)
	{
		if(name == null)
			throw new JDataRuntimeException("Cannot delete a null name");
		
		//Deletes by HashCode and equals methods
		boolean remove = this.myOrderNames.remove(name);
		ordernamesdirty = true;
		System.out.println("Remove :" + remove);
	}		
	
	/**
	 * @return true if customer is suspended
	 */
	public boolean isSuspended()
	{
		// Null means not suspended; surrounding spaces are ignored.
		if(this.getSuspend() == null)
		{
			return false;
		}
		
		if(this.getSuspend().trim().equals("Y"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Needs a current depot, and the depot's default cash customer is never treated as bad debt.
	 * Otherwise only the latest ledger row of type 16 or 18, by dat and then ser descending,
	 * decides: true only when its typ is 16. For example, a newest row of 18 over an older 16
	 * gives false.
	 */
	public boolean isBadDebt()
	{
		//Check that last transacion by customer was to a bad debt type
		ResultSet rs = null;
		PreparedStatement s = null;
		
		String sql = "";
		
		if( SystemInfo.getDepot().getDefaultCashCust() != null ){
			if ( this.equals( SystemInfo.getDepot().getDefaultCashCust() ) ){
				return false;
			}
		}
		
		
		// Only the row-limiting syntax differs by database type: type 4 uses LIMIT 1, and every
		// other type uses FIRST 1.
		switch(DBConnection.getDBType())
		{
			case 3:
				sql = "select first 1 ser,dat, typ from sledger where depot = ? and cod = ? and typ in (16,18) order by dat desc ,ser desc";
				break;
			case 4:
				sql = "select typ from sledger where depot = ? and cod = ? and typ in (16,18) order by dat desc ,ser desc limit 1";
				break;
			default:
			sql = "select first 1 ser,dat, typ from sledger where depot = ? and cod = ? and typ in (16,18) order by dat desc ,ser desc";
		}
		
		try
		{
			s = DBConnection.getConnection().prepareStatement(sql);
			s.setShort(1, this.getDepot());
			s.setString(2, this.getCod());
			rs = s.executeQuery();
			if(!rs.next())
			{
				//No sl rows exist
				return false;
			}

			int typ = rs.getInt("typ");
			if (typ != 16)
			{
				return false;
			} 
			else
			{
				return true;
			}

		} catch (SQLException serr)
		{
			throw new RuntimeException("Could not get Sledger Transaction for " + this.getDepot() + " " + this.getCod(), serr);
		}
		finally
		{
			Helper.killResultSet(rs);
		}
	}

	/**
	 * Stores "Y" or "N"; setSuspend(boolean) below does the same for the suspend column.
	 */
	public final void setBadDebt(boolean badDebt)
	{
		if(badDebt)
		{
			this.setBadDebt("Y");
		}
		else
		{
			this.setBadDebt("N");
		}
	}
	
	public final void setSuspend(boolean suspend)
	{
		if(suspend)
		{
			this.setSuspend("Y");
		}
		else
		{
			this.setSuspend("N");
		}
	}

	public EntityTable getContactET()
	{
		return CustomerContact.getET();
	}

	public List listContacts()
	{
		return this.getContacts();
	}
	
	/**
	 * 
	 * @return true if this customer is an account customer
	 */
	public boolean isAccountCustomer(){
		return checkAccountType("A");
	}

	/**
	 * 
	 * @return true if this customer is a cash customer 
	 */
	public boolean isCashCustomer(){
		return checkAccountType("C");	
	}
	
	/**
	 * 
	 * @param value - type of Account type
	 * 
	 * @return true if this customer has the <code>value</code> account type 
	 */
	private boolean checkAccountType(String value){
		if ( this.getAccountType() == null )
			return false;
		
		if ( this.getAccountType().trim().length() == 0 )
			return false;
		
		if ( this.getAccountType().trim().equals(value))
			return true;
		else 
			return false;
	}
	
	/**
	 * 
	 * @return A String of all the contact phone numbers and emails for this customer
	 */
	private final String getContactPhoneNumbers()
	{
		String numbers = "";
		Iterator it = this.getContacts().iterator();
		while(it.hasNext())
		{
			CustomerContact ccon = (CustomerContact) it.next();
			numbers += ccon.getPhone() + ' ' + ccon.getEmail(); 
		}
		return numbers.trim();
	}

	//---
	//Methods for table vatcode
	/**
	 * 
 	 * @return short
	 */
	public final boolean isnullVatCode() { return getMyCustExt().isnullVatcode(); }
	/**
	 * VAT code and number are kept on the extension record, not on the cust row.
	 */
	public final short getVatCode()
	{
		return getMyCustExt().getVatcode();
	}
	
	public final void setVatCode(short value)
	{
		getMyCustExt().setVatcode(value);
	}	
	
	//Methods for table vatnumber
	/**
	 * @return VAT number of the customer
	 */
	public final String getVatnumber()
	{
		return getMyCustExt().getVatnumber();
	}
	
	public final void setVatnumber(String value)
	{
		getMyCustExt().setVatnumber(value);
	}

	/**
	 * Null when no vat code is set; otherwise the Vat with that code.
	 */
	public final Vat getVatCodeObject()
	{
		if(getMyCustExt().isnullVatcode())
		{
			return null;
		}
		return Vat.findbyPK(getMyCustExt().getVatcode());
	}
	
	
	public final void setVatCodeObject(Vat value)
	{
		// Null clears the vat code; otherwise the Vat's code is stored.
		if(value == null)
		{
			getMyCustExt().setVatcode((Short)null);
		}
		else
		{
			getMyCustExt().setVatcode(value.getCod());
		}
	}

	public final String getPopUpNoteText()
	{
		return getMyCustExt().getPopUpNoteText();
	}

	public final void setPopUpNoteText(String value)
	{
		getMyCustExt().setPopUpNoteText(value);
	}
	
	
	/**
	 * Returns true if statement report is not required for customer,
	 * i.e. the statement type is null or 'N'.
	 * 
	 * @return boolean true if no statement is required, else false.
	 */
	public final boolean isStatementTypeNone() 
	{
		if(this.getStatement() == null)
		{
			return true;
		}
		if(this.getStatement().compareTo("N") == 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Exact match on "O", and false whenever isStatementTypeNone is true.
	 */
	public final boolean isStatementTypeOpenItem() 
	{
		if(this.isStatementTypeNone())
		{
			return false;
		}
		if(this.getStatement().compareTo("O") == 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Exact match on "B", and false whenever isStatementTypeNone is true.
	 */
	public final boolean isStatementTypeBalanceForward() 
	{
		if(this.isStatementTypeNone())
		{
			return false;
		}
		
		if(this.getStatement().compareTo("B") == 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Auditing happens only for a stored row with changes; inserts and unchanged saves write no
	 * audit row.
	 */
	private boolean auditThis()
	{
		//If not persistent dont audit, mostly an insert
		if(!this.isPersistent())
			return false;
		
		//If nothing has been changed dont audit
		if(!this.myRow.isDirty())
			return false;		

		return true;
	}

	/**
	 * Writes one audit_cust row with the current time, the operator, type 1 for a change or 2 for
	 * a delete, and every column's original value. Any error is printed and swallowed so that
	 * auditing cannot stop the save.
	 */
	private final void handleAudit()
	{
		//If application has not changed anything no need in auditing.
		if(!auditThis())
			return;

		MappedStatement ms = MappedStatement.getRegisteredMS("cust.AUDIT_CUST");
		
		Short operator = new Short(SystemInfo.getOperator().getCod());
		Integer auditType = new Integer(1); //1=modified 2 = deleted

		if(this.isDeleted())
			auditType = new Integer(2);
	
		try{
			ms.setObject("current", new Date(), Types.TIMESTAMP);
			ms.setObject("audit_operator", operator, Types.SMALLINT);
			ms.setObject("audit_type", auditType, Types.SMALLINT);
			ms.setObject("depot", this.getRow().getColumnOriginalValue("depot"), Types.SMALLINT);
			ms.setObject("cod", this.getRow().getColumnOriginalValue("cod"), Types.CHAR);
			ms.setObject("nam", this.getRow().getColumnOriginalValue("nam"), Types.CHAR);
			ms.setObject("add1", this.getRow().getColumnOriginalValue("add1"), Types.CHAR);
			ms.setObject("add2", this.getRow().getColumnOriginalValue("add2"), Types.CHAR);
			ms.setObject("add3", this.getRow().getColumnOriginalValue("add3"), Types.CHAR);
			ms.setObject("add4", this.getRow().getColumnOriginalValue("add4"), Types.CHAR);
			ms.setObject("statement", this.getRow().getColumnOriginalValue("statement"), Types.CHAR);
			ms.setObject("last_pay", this.getRow().getColumnOriginalValue("last_pay"), Types.DECIMAL);
			ms.setObject("last_paid", this.getRow().getColumnOriginalValue("last_paid"), Types.DATE);
			ms.setObject("hire_disc", this.getRow().getColumnOriginalValue("hire_disc"), Types.DECIMAL);
			ms.setObject("sales_disc", this.getRow().getColumnOriginalValue("sales_disc"), Types.DECIMAL);
			ms.setObject("suspend", this.getRow().getColumnOriginalValue("suspend"), Types.CHAR);
			ms.setObject("unallocated", this.getRow().getColumnOriginalValue("unallocated"), Types.DECIMAL);
			ms.setObject("balance", this.getRow().getColumnOriginalValue("balance"), Types.DECIMAL);
			ms.setObject("order_req", this.getRow().getColumnOriginalValue("order_req"), Types.CHAR);
			ms.setObject("account_type", this.getRow().getColumnOriginalValue("account_type"), Types.CHAR);
			ms.setObject("notes", this.getRow().getColumnOriginalValue("notes"), Types.INTEGER);
			ms.setObject("limit", this.getRow().getColumnOriginalValue("limit"), Types.DECIMAL);
			ms.setObject("price_cat", this.getRow().getColumnOriginalValue("price_cat"), Types.CHAR);
			ms.setObject("policy", this.getRow().getColumnOriginalValue("policy"), Types.CHAR);
			ms.setObject("calendar", this.getRow().getColumnOriginalValue("calendar"), Types.CHAR);
			ms.setObject("new_account", this.getRow().getColumnOriginalValue("new_account"), Types.CHAR);
			ms.setObject("tender", this.getRow().getColumnOriginalValue("tender"), Types.CHAR);
			ms.setObject("bad_debt", this.getRow().getColumnOriginalValue("bad_debt"), Types.CHAR);
			ms.setObject("location", this.getRow().getColumnOriginalValue("location"), Types.SMALLINT);
			ms.setObject("cc_status", this.getRow().getColumnOriginalValue("cc_status"), Types.SMALLINT);
			ms.setObject("credit_days", this.getRow().getColumnOriginalValue("credit_days"), Types.SMALLINT);
			ms.setObject("period", this.getRow().getColumnOriginalValue("period"), Types.TIMESTAMP);
			ms.setObject("dat", this.getRow().getColumnOriginalValue("dat"), Types.DATE);
			ms.setObject("operator", this.getRow().getColumnOriginalValue("operator"), Types.SMALLINT);
			ms.setObject("vat_exempt", this.getRow().getColumnOriginalValue("vat_exempt"), Types.CHAR);
			ms.setObject("charge_fuel", this.getRow().getColumnOriginalValue("charge_fuel"), Types.CHAR);
			ms.setObject("charge_deliv", this.getRow().getColumnOriginalValue("charge_deliv"), Types.CHAR);
			ms.setObject("consolidate", this.getRow().getColumnOriginalValue("consolidate"), Types.INTEGER);
			
			Helper.executeUpdate(ms);
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
		
	}

	@Override
	public String getContactable() 
	{
		// The contactable name is the customer name.
		return this.getName();
	}

	/**
	 * Empty: the name can be changed only through setNam.
	 */
	@Override
	public void setName(String name) 
	{

	}
	
	/**
	 * Phone of the first contact whose typ is "A", or "" when there is none; getFaxNo below does
	 * the same for the fax.
	 */
	public String getPhoneNo()
	{
		List contacts = this.getContacts();
		Iterator it = contacts.iterator();
		while(it.hasNext())
		{
			CustomerContact cc = (CustomerContact) it.next();
			if(cc.getTyp().equals("A"))
			{
				return cc.getPhone();
			}
		}
		return "";
	}

	public String getFaxNo()
	{
		List contacts = this.getContacts();
		Iterator it = contacts.iterator();
		while(it.hasNext())
		{
			CustomerContact cc = (CustomerContact) it.next();
			if(cc.getTyp().equals("A"))
			{
				return cc.getFax();
			}
		}
		return "";
	}
	
	/**
	 * Cached by getCustomerDepot; a later setDepot does not refresh it.
	 */
	private Depot depot = null;

	/**
	 * Runs once when the class loads: it creates the shared table keyed on cod and depot and
	 * declares the joins used by getRelations. CustomerSite joins through its cust column, and the
	 * other children join on cod and depot.
	 */
	static
	{
		search = null;
		
		String[] pks = {"cod", "depot"};
		thisTable = new EntityTable("cust", Customer.class, pks);
		//Build Relationships
		//EntityData mapping : IMPORTANT. tell table what to join on
		HashMap foreignKey = new HashMap();
		foreignKey.put("cod", "cust");
		foreignKey.put("depot", "depot");
		thisTable.addRelationship(CustomerSite.class, foreignKey, "site");

		foreignKey = new HashMap();
		foreignKey.put("cod", "cod");
		foreignKey.put("depot", "depot");
		thisTable.addRelationship(CustomerID.class, foreignKey, "txt");
		
		foreignKey = new HashMap();
		foreignKey.put("cod", "cod");
		foreignKey.put("depot", "depot");
		thisTable.addRelationship(Sledger.class, foreignKey, "ser");
		
		foreignKey = new HashMap();
		foreignKey.put("cod", "cod");
		foreignKey.put("depot", "depot");
		thisTable.addRelationship(CustomerCategory.class, foreignKey, "cat_cod");

		foreignKey.put("cod", "cod");
		foreignKey.put("depot", "depot");
		thisTable.addRelationship(CustomerPriceList.class, foreignKey, null );

		foreignKey.put("cod", "cod");
		foreignKey.put("depot", "depot");
		thisTable.addRelationship(CustomerDiscountStructure.class, foreignKey, "disc_struct" );

		
		// Generates the depot-and-cod statement that findbyLocationCust runs.
		Object[] cols = { "depot", "cod" };
		thisTable.generateMSfromArray("cust.SELECT_DEPOT_COD", cols, null, null);

		
		//IOH RELATIONS ---------------------------------------------------------
		//Hire
		foreignKey = new HashMap();
		// The three IOH relationships share one key map, joining the customer's cod to cust and
		// its depot to ac_location.
		foreignKey.put("cod", "cust");
		foreignKey.put("depot", "ac_location");
		thisTable.addRelationship(IohHire.class, foreignKey, null);
		
		//Sale
		thisTable.addRelationship(IohSale.class, foreignKey, null);
		
		//Disp
		thisTable.addRelationship(IohDisp.class, foreignKey, null);		
		
		//SEARCH CONFIGURATION --------------------------------------------------
		HashMap keymap = new HashMap();
		keymap.put("cod", "cod");
		keymap.put("depot", "depot");
		String[] mcols = null;
		String[] heads = null;
		// Read once here; the balance column uses getBalanceCalc, so it follows the
		// balance-calculation setting at search time.
		if( SystemConfiguration.showCustomerBalanceInSearch() ){
			mcols = new String[]{"cod", "nam", "add1", "add2", "<M>getBalanceCalc", "<M>getLocationName"};
			heads = new String[]{"Code", "Name", "Address 1", "Address 2", "Balance", "Location"};			
		} else {
			mcols = new String[]{"cod", "nam", "add1", "add2", "<M>getLocationName"};
			heads = new String[]{"Code", "Name", "Address 1", "Address 2", "Location"};
		}
		
		search = new FullTextSearch(getET(), "csearch", mcols, heads, keymap){

			// The DEPOT clause picks the depot and otherwise the current depot is used. The words
			// are treated as an exact customer code, and null is returned when there is no match.
			public BusinessObject singleSearch(String words, Map clauses) {
				short dep = SystemInfo.getDepot().getCod();
				Number depot = (Number) clauses.get("DEPOT");
				if(depot != null)
				{
					dep = depot.shortValue();
				}
				try
				{
					return Customer.findbyLocationCust(dep, words);
				}
				catch(JDataNotFoundException e1)
				{
					return null;
				}
			}

			// An exact code in the chosen depot returns a one-row model holding that Customer.
			// Otherwise the full-text results are checked for a Code equal to the words, and when
			// one is found only that row is kept. For example, words "ACM" with result codes "ACM"
			// and "ACM0001" keep only "ACM".
			public DCSTableModel search(String words, Map clauses) {
				short dep = SystemInfo.getDepot().getCod();
				Number depot = (Number) clauses.get("DEPOT");
				if(depot != null)
				{
					dep = depot.shortValue();
				}
				try
				{
					Customer thisCust = Customer.findbyLocationCust(dep, words);
					DCSTableModel aTM = new DCSTableModel(new String[]{""}, new Class[]{Customer.class}, new String[]{""}, new Class[]{Customer.class});
					aTM.addDataRow(new String[]{""}, new Object[]{thisCust});
					return aTM;
				}
				catch(JDataNotFoundException e)
				{
					DCSTableModel tm = super.search(words, clauses);
					int codCol = -1;
					for(int i = 0; i < tm.getColumnCount(); i++)
					{
						if(tm.getColumnName(i).equals("Code"))
						{
							codCol = i;
							break;
						}
					}
					int matchRow = - 1;
					for(int row = 0; row < tm.getRowCount(); row++)
					{
						String currentCod = (String) tm.getValueAt(row, codCol);
						if(currentCod.equals(words))
						{
							matchRow = row;
							break;
						}
					}
					if(matchRow == -1)
					{
						return tm;
					}
					else
					{
						//Ok we have an exact match on cod just return that
						for(int row = tm.getRowCount() - 1; row > -1; row--)
						{
							if (row!=matchRow)
								tm.removeDataRow(row);
						}
						return tm;
					}

				}
			}
			
			// Same logic as search(words, clauses), limited to the current depot.
			public DCSTableModel search(String words) {
				try
				{
					Customer thisCust = Customer.findbyLocationCust(SystemInfo.getDepot().getCod(), words);
					DCSTableModel aTM = new DCSTableModel(new String[]{""}, new Class[]{Customer.class});
					aTM.addDataRow(new String[]{""}, new Object[]{thisCust});
					return aTM;
				}
				catch(JDataNotFoundException e)
				{
					DCSTableModel tm = super.search(words);
					int codCol = -1;
					for(int i = 0; i < tm.getColumnCount(); i++)
					{
						if(tm.getColumnName(i).equals("Code"))
						{
							codCol = i;
							break;
						}
					}
					int matchRow = - 1;
					for(int row = 0; row < tm.getRowCount(); row++)
					{
						String currentCod = (String) tm.getValueAt(row, codCol);
						if(currentCod.equals(words))
						{
							matchRow = row;
							break;
						}
					}
					if(matchRow == -1)
					{
						return tm;
					}
					else
					{
						//Ok we have an exact match on cod just return that
						for(int row = tm.getRowCount() - 1; row > -1; row--)
						{
							if (row!=matchRow)
								tm.removeDataRow(row);
						}
						return tm;
					}

				}
			}
		};
		// A DEPOT parameter adds this condition to full-text searches.
		search.addClause("DEPOT", "cust.depot=:PARAM");

		String staticsql = "Select count(*) cnt from sledger where depot = :Depot and cod = :Customer";
		MappedStatement.registerMS("customer.TRANSACTION_COUNT", staticsql);

		staticsql = "select email from contact where depot = :Depot and cod = :Customer and typ = :contactType ";
		MappedStatement.registerMS("customer.ACCOUNTS_EMAIL", staticsql);
		
		staticsql = "select * from cust where id = :id ";
		MappedStatement.registerMS("customer.FIND_BY_ID", staticsql);
		
		
		//------------------------------------------------------------------------
		//Audit
		
		String def = "0";
		//For just postgres add the keyword default here
		if(DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES)
			def = "default";

		// No column list is given, so the values must follow the audit_cust column order. The
		// first value is the keyword default on Postgres and 0 otherwise, and handleAudit binds
		// every named parameter.
		staticsql = "INSERT INTO audit_cust VALUES(" +def+", :current, :audit_operator, :audit_type, :depot, :cod, :nam, :add1, :add2, :add3, :add4, :statement, :last_pay,:last_paid,:hire_disc,:sales_disc,:suspend, :unallocated, :balance, :order_req, :account_type, :notes, :limit, :price_cat, :policy, :calendar, :new_account, :tender, :bad_debt, :location, :cc_status, :credit_days, :period, :dat, :operator, :vat_exempt, :charge_fuel, :charge_deliv, :consolidate)";
		MappedStatement.registerMS("cust.AUDIT_CUST", staticsql);
		//------------------------------------------------------------------------
		
		//Count all sledger rows
		staticsql = "SELECT count(*) FROM sledger WHERE depot = :depot  AND cod = :cod ";
		// Used by isLargeAccount to count ledger rows.
		MappedStatement.registerMS("cust.LARGE_CUST", staticsql);
		
		// Used by listAllCashCustomers and listAllAccountCustomers.
		staticsql = "select distinct c.* from cust as c join chdetail as chd on ( c.depot = chd.depot and c.cod = chd.cust )  where c.account_type = :accountType  and   c.depot = :depot  order by c.depot , c.cod ";
		MappedStatement.registerMS(PLANT_LIST_BY_ACCOUNT_TYPE, staticsql);
		
	}

	public Depot getCustomerDepot() {
		
		// Looked up once per object and cached in depot.
		if ( depot == null ){	
			depot = Depot.findbyPK(this.getDepot());		
		}
		
		return depot;
	}

	public boolean isUpdateSearch() {
		return updateSearch;
	}

	public void setUpdateSearch(boolean updateSearch) {
		this.updateSearch = updateSearch;
	}

	/**
	 * getMyCustExt never returns null here; only exactly "Y" counts.
	 */
	public boolean isRestockChargeApplicable(){
		CustExt ce = getMyCustExt();
		if(ce != null){
			String restock = ce.getRestock();
			if(restock == null)
				return false;
			return restock.equals("Y");
		}
		return false;
	}
	
	public void setRestock(boolean restock){
		getMyCustExt().setRestockApplicable(restock ? "Y" : "N");
	}
	
	public int hashCode() {
		// Combines depot, name and code in that order.
		int hash = HashCodeUtil.hash(23,getDepot());
		hash = HashCodeUtil.hash(hash,getName());
		hash = HashCodeUtil.hash(hash,getCod());
		return hash;
	}
	
	public void setCustomerContact(CustomerContact aContact) {
		// Held in memory only; nothing in this class saves it.
		myContact = aContact;
	}
	
	public CustomerContact getMyContact() {
		return myContact;
	}
	
	/**
	 * Only links that are CustomerURLDAOs are saved, each stamped with this customer's id first.
	 * saveAllDetails does not call this, so callers must.
	 */
	public void saveCustomerURLs() {
		if(customerURLs != null) {
			for(WebAddressLink link : customerURLs) {
				if(link instanceof CustomerURLDAO) {
					CustomerURLDAO dao = (CustomerURLDAO)link;
					dao.setCustomerId(getId());
					saveCustomerURL(dao);
				}
			}
		}
	}
	
	private void saveCustomerURL(CustomerURLDAO dao) {
		try {
			dao.save();
		} catch (JDataUserException ex) {
			// A failed link save aborts the loop as a runtime exception.
			throw new RuntimeException("Failed to save Web Address Link", ex);
		}
	}
	
	public List<WebAddressLink> getWebAddressLinks() {
		// Loaded once by customer id; when none are found an empty list is used, which new links
		// can be added to.
		if(customerURLs == null) {
			try {
				customerURLs = CustomerURLDAO.findByCustomerId(getId());
			} catch (JDataNotFoundException ex) {
				customerURLs = new ArrayList<WebAddressLink>();
			}
		}
		return customerURLs;
	}
	
	
	public static String rTrim(String s) 
	{
	    int i;

	    // Removes trailing whitespace only: "  AB  " becomes "  AB", and an all-whitespace string
	    // becomes "". A null argument throws NullPointerException.
	    for(i=s.length()-1; i>=0 && Character.isWhitespace(s.charAt(i)); i--);

	    return s.substring(0,i+1);
	}//rTrim
}//Customer
