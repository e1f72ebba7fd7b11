/*
 * Keeps the Swing table models behind a customer account view: a master model of every loaded
 * sales ledger transaction, a filtered ledger model for one account and age bucket, an aged debt
 * summary, and a load model recording which group accounts have been fetched. setCustomer prepares
 * the enquiry and setAgeDebtTable fills the summary and load models from a stored procedure.
 * loadAndFilter then loads any unloaded account into the master model and copies matching rows
 * into a fresh ledger model, each ledger row's shadow holding the index of its master row.
 * Allocation and discount edits come back through tableChanged, which clamps them against the
 * outstanding balance and mirrors them into the master model. autoAllocate and reverseAllocate
 * record changed rows in touch lists that updateMasterTM, resetTM and getCurrentAllocated later
 * walk.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BigDecimalCbxCellEditor;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.CustViewImageFilter;
import ie.galrirel.common.CustomIsCellEditable;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.ws.JPointWSException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Listens to the ledger model it hands out so that edits to the allocation and discount cells are
 * checked and copied to the master model; cust, the models and the touch lists are instance state
 * shared by all the methods below.
 */
public class AccountTableManager implements TableModelListener
{
	public static final Log log = LogFactory.getLog(AccountTableManager.class);

	/**
	 * Visible column indexes used for both transaction models; they follow the order of the
	 * headings in initBlankTM, so a column added there must be matched here.
	 */
	public static int QUERYICON_COLUMN = 0;
	public static int	TYP_COLUMN	= 1;
	public static int	DATE_COLUMN = 2;
	public static int	TYPEDESC_COLUMN = 3;
	public static int	REF_COLUMN = 4;
	public static int	CONTRACT_COLUMN = 5;
	public static int	AMOUNT_COLUMN = 6;
	public static int	OS_COLUMN = 7;
	public static int	ALLOCATED_COLUMN = 8;
	public static int	DISCOUNT_COLUMN = 9;
	public static int	LOCATION_COLUMN = 10;
	public static int	SER_COLUMN 	= 11;
	public static int	DEPOT_COLUMN	= 12;
	public static int	COD_COLUMN	= 13;
	public static int	ORDERNO_COLUMN	= 14;
	public static int	SITE_COLUMN	= 15;
	public static int	SENT_COLUMN	= 16;
	public static int	PERSON_COLUMN	= 17;

	/**
	 * Shadow column indexes: the Sledger object, its note group, its note active flag, the row's
	 * index in the master model and a visible flag, in the order initBlankTM declares them.
	 */
	public static int	SLEDGER_COLUMN 	= 0;
	public static int	NOTEGROUP_COLUMN = 1;
	public static int	NOTEACTIVE_COLUMN = 2;
	public static int	INDEX_COLUMN = 3;
	public static int	VISIBLE_COLUMN = 4;
	/**
	 * Filtered view for the account and age bucket chosen in loadAndFilter; it is rebuilt from
	 * scratch on each such call and is the only model this listener is registered on.
	 */
	private DCSTableModel thisLedgerTransactionsTM;
	/**
	 * Every transaction loaded so far, across all accounts of a group; ledger rows point back into
	 * it through their shadow Master Index, so removing or reordering its rows changes what those
	 * indexes refer to.
	 */
	public DCSTableModel masterTransactionsTM;
	/**
	 * Re-entrancy guard for tableChanged: its own setValueAt calls on the ledger model fire
	 * further events to this listener, and those are ignored while it is true.
	 */
	private boolean tabledChangedBusy = false;
	private boolean allocating = false;



	private DCSTableModel BlankModel = new DCSTableModel();
	/**
	 * One row per account returned by the aged debt procedure: depot, code, whether its
	 * transactions are on the master model, and its Customer; isLoaded and setLoaded throw for any
	 * account not listed here.
	 */
	private DCSTableModel	loadModel;
	/**
	 * Rows read from the aged debt procedure on the last call; more than one means a Total row is
	 * appended to the summary.
	 */
	private int numberOfAccounts =0;
	/**
	 * Aged debt summary for the customer or group; it must be supplied by buildAgedDebtTM or
	 * setAgedDebtModel before setAgeDebtTable clears and refills it.
	 */
	private DCSTableModel thisAgedDebtTM;
	/**
	 * Customer whose transactions loadTransactions queries; isLoaded overwrites it while scanning
	 * the load model.
	 */
	private Customer cust=null;
	/**
	 * Ledger row indexes changed by automatic allocation or reversal, stored as both key and value
	 * so each row appears once; updateMasterTM and resetTM consume and then replace it.
	 */
	private HashMap ledgerTouchlist = new HashMap();
	/**
	 * Master row indexes whose allocation or discount changed; getCurrentAllocated totals over
	 * them and refreshMasterTM resets them.
	 */
	private HashMap masterTouchlist = new HashMap();


	// Stores the extracted associated images so they need not be fetched again.
	private boolean _imagingEnabled = false;
	/**
	 * Keyed by Sledger serial; created only when imaging is active, so it stays null otherwise and
	 * every use first checks _imagingEnabled.
	 */
	private Map<Integer, CustViewImageFilter> _associatedImages = null;


	/**
	 * Arguments of the last loadAndFilter call, kept so reloadAndFilter can repeat it.
	 */
	Integer currentDepot;
	String currentAccount;
	int	currentAgeFilter;
	/**
	 * Limits which allocation and discount cells may be edited; installed on each new ledger model
	 * in loadAndFilter.
	 */
	private CustomIsCellEditable cellChecker = new MyCustomCellChecker();
	private BigDecimalCbxCellEditor thisAllocationEditor = new BigDecimalCbxCellEditor();
	private BigDecimalCbxCellEditor thisDiscountEditor = new BigDecimalCbxCellEditor();


	/**
	 * Shown in the icon column for rows with an active query note; loaded from the classpath when
	 * the class initialises.
	 */
	public static ImageIcon IMAGE_QUERY_ACTIVE = new ImageIcon(AccountTableManager.class.getResource("/ie/galrirel/icons/16x16/shadow/stop.png")) ;
	/**
	 * Shown in the icon column for rows whose query notes are no longer active.
	 */
	public static ImageIcon IMAGE_QUERY_HISTORY = new ImageIcon(AccountTableManager.class.getResource("/ie/galrirel/icons/16x16/shadow/scroll_view.png")) ;

	/**
	 * Holds the query criteria for the customer's transactions; setCustomer resets it and
	 * loadTransactions builds its SQL from it.
	 */
	private ProcessSalesTransactionEnquiry thisEnquiryProcess = new ProcessSalesTransactionEnquiry();


    /**
     * Drops the references held in fields and prints a line to standard output when the garbage
     * collector finalizes the instance.
     */
    @Override
	protected void finalize() throws Throwable
	{
		this.thisLedgerTransactionsTM = null;
		this.masterTransactionsTM = null;
		this.BlankModel = null;
		this.loadModel = null;
		this.thisAgedDebtTM = null;
		this.cust = null;
		this.ledgerTouchlist = null;
		this.masterTouchlist = null;
		this.currentDepot = null;
		this.currentAccount = null;
		this.cellChecker = null;
		this.thisAllocationEditor = null;
		this.thisDiscountEditor = null;
		this.thisEnquiryProcess = null;
		System.out.println("finalized AccountTableManager!");
	}

	/**
	 * Constructor for the AccountTableManager object
	 */
	public AccountTableManager()
	{
		// The image cache is created only in this branch; everything that reads it tests
		// _imagingEnabled first, so the null map is never touched.
		if (SystemConfiguration.isPOHImagingActive())
		{
			_imagingEnabled = true;
			_associatedImages = new HashMap<Integer, CustViewImageFilter>();
		}
		// Starts with empty master and ledger models and an empty load model, so account lookups
		// before setAgeDebtTable find nothing and throw.
		initTransactionModels();
		initialiseLoadModel();
	}

	/**
	 * Sets the customer attribute of the AccountTableManager object
	 *
	 * @param aCustomer  The new customer value
	 */
	public void setCustomer(Customer aCustomer)
	{
	 	// Resetting the enquiry before setting the new customer clears criteria left from the
	 	// previous customer, including the outstanding-amount criteria added below.
	 	cust = aCustomer;
		thisEnquiryProcess.reset(); // reset the possibly cached enquiry.

		thisEnquiryProcess.setObject("Customer", cust);
		if (!SystemConfiguration.isDisableZeroTransactionFilteringOnLargeCust() && cust != null)
			if(cust.isLargeAccount()){
				// extra filtering for large accounts, unless the option
				// "DisableZeroTransactionFilteringOnLargeCust" is set.
				thisEnquiryProcess.setObject("OS", Helper.ZERO);
				thisEnquiryProcess.setObject("OS Operator", "<>");
			}
	}

	/**
	 * Gets the customer attribute of the AccountTableManager object
	 *
	 * @return   The customer value
	 */
	public Customer getCustomer()
	{
		return cust;
	}
	/**
	 * Gets the enquiry for customer Transactions
	 */
	public ProcessSalesTransactionEnquiry getEnquiryProcess() {
		return thisEnquiryProcess;
	}

	public void setAllocating(boolean aFlag) {
		allocating = aFlag;
	}

	public void setAgedDebtModel(DCSTableModel aModel) {
		thisAgedDebtTM = aModel;
	}

	/**
	 * A single account produces one summary row, while a group produces one row per account plus a
	 * Total, so more than one row marks a group; with no summary model set it returns false.
	 */
	public boolean isGroupAgedDebt() {
		if (thisAgedDebtTM == null)
			return false;
		if (thisAgedDebtTM.getRowCount() > 1)
			return true;
		return false;
	}

	/**
	 * Creates a fresh empty summary model and keeps it as the one setAgeDebtTable fills; the last
	 * three columns hold the depot number, account code and Customer each row refers to.
	 */
	public DCSTableModel buildAgedDebtTM() {
		Object[] modelVal = new Object[13];
		String[] heads = new String[] {
				"Depot",
				"Customer",
				"Current",
				"30 Days",
				"60 Days",
				"90 Days",
				"120 Days",
				"150 Days",
				"UnAllocated",
				"Total",
				"DepotCode",
				"CustomerCode",
				"CustomerObj"};

		Class[] dataTypes = new Class[] {
				String.class,
				String.class,
				BigDecimal.class,
				BigDecimal.class,
				BigDecimal.class,
				BigDecimal.class,
				BigDecimal.class,
				BigDecimal.class,
				BigDecimal.class,
				BigDecimal.class,
				Integer.class,
				String.class,
				Object.class};
		thisAgedDebtTM = new DCSTableModel(heads, dataTypes);
		return thisAgedDebtTM;
	}

	/**
	 * Loads into the master model all the transactions that
	 * can be allocated against the given transaction.
	 *
	 * @param serial
	 */
	public void loadAllocationTransactions(int serial){

		// Runs the enquiry's buildSQL2 query for the given serial and appends each row not yet
		// present straight onto the master model, leaving the load model and the ledger model
		// unchanged.
		Sledger sl;
		Integer noteGroup, active;
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		// The result set and its statement are closed in the finally block whatever happens; an
		// SQLException is rethrown as an unchecked RuntimeException.
		ResultSet rs = Helper.executeQuery(thisEnquiryProcess.buildSQL2(serial));
		try {
			while (rs.next()){
				sl = (Sledger)Sledger.getET().generateBOfromRS(rs);
				// isOnMasterTM compares Sledger serials row by row, so a transaction already
				// present is skipped rather than added twice.
				if(isOnMasterTM(sl.getSer()) != - 1) {
					// already on the master model
				} else {
						// Sixteen visible values, with allocation and discount starting at 0.00;
						// their order must match the headings in initBlankTM.
						lobj_Visible = new Object[] {
								null,
								new Short(sl.getTyp()),
								sl.getDat(),
								(rs.getString("descType") != null ? rs.getString("descType").trim() : "Unknown"),
								sl.getRef(),
								sl.getContract(),
								sl.getAmount(),
								sl.getOs(),
								new BigDecimal("0.00"),
								new BigDecimal("0.00"),
								rs.getString("depotdesc"),
								new Integer(sl.getSer()),
								new Short(sl.getDepot()),
								sl.getCod(),
								"",
								""};

						// Note group and active stay null when their columns are SQL NULL, which
						// fillIcons treats as a row without query notes.
						noteGroup = null;
						active = null;

						// Deal with null values here.
						if (rs.getObject("note_group")!= null)
							noteGroup = new Integer(rs.getInt("note_group"));
						if (rs.getObject("active")!= null)
							active = new Integer(rs.getInt("active"));

						// Shadow row: the Sledger, note group, note active, a master index of 0
						// and visible false; loadAndFilter inserts the real index and flag when it
						// copies the row into the ledger model.
						lobj_Shadow = new Object[]{sl, noteGroup, active,new Integer(0), new Boolean(false)};

						masterTransactionsTM.addDataRow(lobj_Visible, lobj_Shadow);
				}
			}
		}
		catch(SQLException sex) {
			throw new RuntimeException("Error building Allocated Sledger Table Model",
				sex);
		}
		finally {
			Helper.killResultSetandStatement(rs);
		}
	}

	/**
	 * initialise the account transactions model which is used to contain all
	 * the transactions of every account created
	 *
	 */
	private void initTransactionModels()
	{
		// The master model is created once here; loadTransactions with append false later replaces
		// it.
		masterTransactionsTM = initBlankTM();
		initTransactions();
	}

	private void initTransactions(){
		// Discards the previous ledger model; the new one has no listener, editable columns or
		// cell checker until loadAndFilter sets them.
		thisLedgerTransactionsTM = initBlankTM();
	}

	  /**
	   * Builds an empty model with eighteen visible columns, matching the *_COLUMN constants, and
	   * five shadow columns holding per-row data that is not displayed.
	   */
	  public DCSTableModel initBlankTM(){
		  String[] ls_Columns = new String[]
		  {
		  "",
		  "Typ",
		  "Date",
		  "Type",
		  "Ref",
		  "Contract",
		  "Amount",
		  "Outstanding",
		  "Allocation",
		  "Discount",
		  "Location",
		  "Ser",
		  "Depot",
		  "Code",
		  "Order No",
		  "Site",
		  "Sent",
		  "Patient"
		  };

		  Class[] lcl_DataTypes = new Class[]
		  {
		  Icon.class,
		  Short.class,
		  Date.class,
		  String.class,
		  String.class,
		  String.class,
		  BigDecimal.class,
		  BigDecimal.class,
		  BigDecimal.class,
		  BigDecimal.class,
		  String.class,
		  Integer.class,
		  Short.class,
		  String.class,
		  String.class,
		  String.class,
		  String.class,
		  String.class
		  };

		  // Define columns for the shadow table.
		  String[] ls_ShadowColumns = new String[]
		  {"Sledger",
		  "Note Group",
		  "Note Active",
		  "Master Index",
		  "Visible"
		  };

		  Class[] lcl_ShadowDataTypes = new Class[]
		  {
		  Sledger.class,
		  Integer.class,
		  Short.class,
		  Integer.class,
		  Boolean.class
		  };

		  Object[] lobj_Visible = null;
		  Object[] lobj_Shadow = null;

		  return new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
	 }

	/**
	 * Returns the master row whose shadow Sledger has the given serial, or -1; the scan is linear,
	 * so loading n rows with de-duplication takes time proportional to n squared.
	 */
	public int isOnMasterTM(int sledgerSerial){
		for(int j =0; j<masterTransactionsTM.getRowCount(); j++){
			Sledger sledger = (Sledger)masterTransactionsTM.getShadowValueAt(j, 0);
			if(sledger.getSer() == sledgerSerial)
				return j;
		}
		return - 1;
	}
	/**
	 * Queries the current customer's transactions. Appending skips any Sledger serial already on
	 * the master model, so it never duplicates rows; with append false, the master model is
	 * replaced by all the fresh rows. Either way the customer is then marked loaded.
	 */
	public DCSTableModel loadTransactions(boolean append){
		// Rows are gathered in a separate model and only afterwards appended to or swapped in for
		// the master model, so a query failure leaves the master model as it was.
		DCSTableModel workingTableModel = initBlankTM();
		// The enquiry is pointed at cust, which isLoaded may just have changed to the account
		// being loaded.
		thisEnquiryProcess.setObject("Customer", cust);

		String descType;
		Sledger sl;
		Integer noteGroup, active;
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		ResultSet rs = Helper.executeQuery(thisEnquiryProcess.prepareSQLForQuery());
		try {
			while (rs.next()){
				sl = (Sledger)Sledger.getET().generateBOfromRS(rs);
				// Duplicates are checked only when appending; with append false the master model
				// is about to be replaced, so every row is kept.
				if(append && isOnMasterTM(sl.getSer()) != - 1) {
					// already on the master model
				} else {

						// Deal with a missing descType here.
						descType = "";
						if (rs.getString("descType") != null) descType = rs.getString("descType").trim() ;
						else descType = "Unknown";

						// Fourteen values, up to the Code column; fillIHead sets the order number,
						// site, sent and patient columns afterwards.
						lobj_Visible = new Object[] {
										null,
										new Short(sl.getTyp()),
										sl.getDat(),
										descType,
										sl.getRef(),
										sl.getContract(),
										sl.getAmount(),
										sl.getOs(),
										new BigDecimal("0.00"),
										new BigDecimal("0.00"),
										rs.getString("depotdesc"),
										new Integer(sl.getSer()),
										new Short(sl.getDepot()),
										sl.getCod()};

						noteGroup = null;
						active = null;

						// Deal with null values here.
						if (rs.getObject("note_group")!= null)
							noteGroup = new Integer(rs.getInt("note_group"));
						if (rs.getObject("active")!= null)
							active = new Integer(rs.getInt("active"));

						lobj_Shadow = new Object[]{sl, noteGroup, active,new Integer(0), new Boolean(false)};

						workingTableModel.addDataRow(lobj_Visible, lobj_Shadow);
				}
			}
		}
		catch(SQLException sex) {
			throw new RuntimeException("Error building SledgerTable Model",
				sex);
		}
		finally {
			Helper.killResultSetandStatement(rs);
		}
		// Appending keeps the existing rows and therefore the master indexes ledger rows hold;
		// replacing gives a new model whose indexes start again at zero.
		if(append){
			Helper.appendModel(masterTransactionsTM, workingTableModel);
		} else {
			masterTransactionsTM = workingTableModel;
		}

		// Marks the customer's account as loaded; setLoaded throws if that account is not in the
		// load model filled by setAgeDebtTable.
		setLoaded(new Integer(cust.getDepot()), cust.getCod());
		return masterTransactionsTM;
	}
	/**
	 * Appends the transactions of every account in the load model that is not yet loaded; the load
	 * model has no Total entry, so each row is a real account.
	 */
	public void loadAllCustomers(){
		for (int ix = 0; ix < loadModel.getRowCount(); ix++){

			Integer depot = (Integer)loadModel.getValueAt(ix, 0);
			String account = (String)loadModel.getValueAt(ix, 1);

			if(!isLoaded(depot, account))
				loadCustomerTransactions(depot, account, true);
		}
	}

  /**
   * Loads the account only if it is not the Total row and not yet loaded, replacing the master
   * model rather than appending to it.
   */
  public void loadCustomerTransactions(Integer depot, String account){
      if((!account.equals("Total")) && !isLoaded(depot, account)){

		  loadTransactions(false);
      }
  }

	/**
	 * Same check as the two-argument form, but lets the caller choose whether the transactions are
	 * appended to the master model.
	 */
	public void loadCustomerTransactions( Integer depot, String account, boolean append){
		// isLoaded also leaves cust set to this account's Customer, which loadTransactions then
		// queries; "Total" is tested first because it has no load model entry and isLoaded would
		// throw for it.
		if((!account.equals("Total")) && !isLoaded(depot, account)){
			loadTransactions(append);
		}
	}

	/**
	 * Finds the account by depot and by code trimmed on both sides and returns its Loaded flag;
	 * throws JDataRuntimeException when no row matches.
	 */
	public boolean isLoaded(Integer depot, String account){
		for(int ix=0; ix<loadModel.getRowCount(); ix++){
			// Assigned on every row examined, so after a match cust holds that account's Customer;
			// this is how loadTransactions comes to query the right account.
			cust = (Customer)loadModel.getValueAt(ix,3);
			if(((Integer)loadModel.getValueAt(ix, 0)).equals(depot))
			if((loadModel.getValueAt(ix, 1).toString().trim()).equals(account.trim())){
				return ((Boolean)loadModel.getValueAt(ix, 2)).booleanValue();
			}
		}
		throw new JDataRuntimeException("Checking Loaded for non existant account");
	}

	/**
	 * Marks the account as loaded, matching the depot exactly and the code with trailing
	 * whitespace stripped from both sides; it prints the lookup to standard output and throws when
	 * no row matches.
	 */
	private void setLoaded(Integer depot, String account){
		System.out.println("-----------------------------------------");
		System.out.println("setLoaded("+depot+","+account+")");
		System.out.println("Size of loadModel="+loadModel.getRowCount());
		System.out.println("-----------------------------------------");
		for(int ix=0; ix<loadModel.getRowCount(); ix++){

			if(((Integer)loadModel.getValueAt(ix, 0)).equals(depot)){
				// Remove the trailing spaces from the codes before comparing
				String	cod = StringUtils.stripEnd(loadModel.getValueAt(ix, 1).toString(),null);
				String	acc = StringUtils.stripEnd(account, null);

				if((cod.equals(acc))){
					// A null Loaded cell is left null, yet the method still returns as if it had
					// been set.
					if(loadModel.getValueAt(ix, 2) != null)
						loadModel.setValueAt(new Boolean(true), ix, 2);
					return;
				}
			}
		}
		throw new JDataRuntimeException("Attempt to set loaded for unknown account");
	}

	/**
	 * Clears the Loaded flag so the next load for this account fetches it again; throws like
	 * setLoaded when the account is unknown.
	 */
	public void unsetLoaded(Integer depot, String account){
		for(int ix=0; ix<loadModel.getRowCount(); ix++){
			if(((Integer)loadModel.getValueAt(ix, 0)).equals(depot))
			if((loadModel.getValueAt(ix, 1).toString().trim()).equals(account.trim())){
				if(loadModel.getValueAt(ix, 2) != null)
					loadModel.setValueAt(new Boolean(false), ix, 2);
				return;
			}
		}
		throw new JDataRuntimeException("Attempt to set loaded for unknown account");
	}



	/**
	 * Ensures the chosen account, or every group account for "Total", is on the master model, then
	 * copies into a new ledger model the master rows for that account that pass the age filter.
	 * ageFilter 30, 60, 90, 120 or 150 keeps one month bucket, 180 keeps six months and older, -1
	 * keeps only credits with an outstanding balance, and any other value keeps every row.
	 */
	public DCSTableModel loadAndFilter(Integer depot, String account, int ageFilter){

		// Stored so that reloadAndFilter can repeat this call.
		currentDepot = depot;
		currentAccount = account;
		currentAgeFilter = ageFilter;
		initTransactions();
		Period currentPeriod=null;
		// The reference month comes from the operating date when multiple periods are used,
		// otherwise from the current period.
		if(SystemConfiguration.usingMultiplePeriods()){
			  currentPeriod = new Period(SystemInfo.getOperatingDate());
		}else{
			 currentPeriod = DparamsDB.getCurrentPeriod();
		}
		currentPeriod.getDate().getTime();
		// Month count 12 times year plus month, compared below with the same count for each
		// transaction's date.
		int baseMonth = currentPeriod.getYear() * 12 + currentPeriod.getMonth();

		if(account.equals("Total")){
			loadAllCustomers();
		}else{

			// Appends, so transactions of accounts loaded earlier stay on the master model and
			// their indexes stay valid.
			loadCustomerTransactions(depot,account, true);
		}
		Date curDate = new Date();

		for (int ix = 0; ix < masterTransactionsTM.getRowCount(); ix++){
			// The master row's shadow Vector, which is also what the ledger row receives below
			// when the row passes every filter.
			Vector shadow = masterTransactionsTM.getShadowTable().getDataVector().elementAt(ix);
			// Vector.add with an index inserts and shifts later entries right: a false Visible
			// entry goes in at index 4 here, and rows that pass get their master index and true
			// inserted at 3 and 4 before being copied.
			shadow.add(4, new Boolean(false));

			/*	Tag on the index of the Master TM rows so we can update
				the master table when removing allocations and discounts */

			if(!account.equals("Total")){
				/*	Skip over any non-matching accounts so that we
					only take matching records */

				Short shortDepot = (Short)masterTransactionsTM.getValueAt(ix, 12);
				// The master model holds rows of every loaded account, so rows of another depot or
				// code are skipped; only the account argument has trailing whitespace stripped
				// before the comparison.
				Integer tblDepot = new Integer(shortDepot.intValue());
				String tblAccount = (String)masterTransactionsTM.getValueAt(ix, 13);
				String cod 	=	StringUtils.stripEnd(account,null);
				if(!tblDepot.equals(depot) || !tblAccount.equals(cod)){
					continue;
				}
			}

			// -1 has no age bucket of its own: it reaches the switch's default case, so every
			// credit passing this test is kept whatever its age.
			if(ageFilter == -1){
				//only load transactions with outstanding balances

				Short transType = (Short)masterTransactionsTM.getValueAt(ix,1);

				// transTYPES
				// 	- BELOW 10 are debits
				//	- EQUAL and ABOVE 10 are credits and hence contain outstanding balances
				if(transType.intValue() < 10){
					continue;
				} else {
					// Credit transactions with a 0 outstanding value are excluded
					BigDecimal os = (BigDecimal)masterTransactionsTM.getValueAt(ix, 7);
					// Comparing the double value excludes zero at any scale, such as 0 and 0.00.
					if(os.doubleValue() == 0.00)
						continue;
				}

				// equivalent sql ===>  " and trans.type >= 10 AND sledger.os <> 0 "
			}

			Date transDate = (java.util.Date)masterTransactionsTM.getValueAt(ix, 2);


			GregorianCalendar gdate = new GregorianCalendar();
			// An undated transaction is given a very early date, so it counts as the oldest and
			// lands in the 180 bucket.
			if (transDate == null) {
				// undated transactions are aged from 1st January 1900
				gdate.set(GregorianCalendar.YEAR, 1900);
				gdate.set(GregorianCalendar.MONTH, 0);
				gdate.set(GregorianCalendar.DATE, 1);
			} else {
				gdate.setTime(transDate);
			}
			// Calendar months start at 0, hence the +1. Example: with baseMonth 100, a transaction
			// with thisMonth 100 gives diff 1 (30 bucket), thisMonth 97 gives diff 4 (120 bucket)
			// and thisMonth 90 gives diff 11 (180 bucket).
			int thisMonth = (gdate.get(GregorianCalendar.YEAR) * 12) + (gdate.get(GregorianCalendar.MONTH) + 1 );
			int diff = baseMonth - thisMonth + 1;

			// A transaction dated after the reference month gets a negative diff, which is raised
			// to 0 and so falls in the 30 bucket.
			if (diff < 0) diff = 0;

			// Each bucket keeps one value of diff, except 30, which keeps 0 and 1, and 180, which
			// keeps 6 and above.
			switch(ageFilter){
				case	30:
					 // if the difference is GREATER than 1 then ignore it!
					 if (diff > 1) continue;
					 break;

				case	60:
					 // if the difference is NOT 2 then ignore it!
					 if (diff != 2) continue;
					 break;

				case	90:
					 // if the difference is NOT 3 then ignore it!
					 if (diff != 3) continue;
					 break;

				case	120:
					 // if the difference is NOT 4 then ignore it!
					 if (diff != 4) continue;
					 break;

				case	150:
					 // if the difference is NOT 5 then ignore it!
					 if (diff != 5) continue;
					 break;

				case	180:
					 // if the difference is less than 6 then ignore it!
					 if (diff < 6) continue;
					 break;

				default:
					 break;
			}

			// Only rows reaching this point are copied, carrying the master index that lets later
			// edits be written back to the master model.
			Vector addRow = masterTransactionsTM.getDataVector().elementAt(ix);
			shadow.add(3, new Integer(ix));
			shadow.add(4, new Boolean(true));
			thisLedgerTransactionsTM.addDataRow(addRow, shadow);

		}

		// The ledger model is new on each call, so the editable columns, this listener and the
		// cell checker have to be set on it every time.
		thisLedgerTransactionsTM.setColumnEditable(ALLOCATED_COLUMN);
		thisLedgerTransactionsTM.setColumnEditable(DISCOUNT_COLUMN);
		thisLedgerTransactionsTM.addTableModelListener(this);
		thisLedgerTransactionsTM.setCustomChecker(cellChecker);
		return thisLedgerTransactionsTM;
	}

	/**
	 * Requires an earlier loadAndFilter call, since it passes the stored depot, account and age
	 * filter on unchanged.
	 */
	public DCSTableModel reloadAndFilter(){
		return loadAndFilter(currentDepot, currentAccount, currentAgeFilter);
	}

	/**
	 * Copies one master row into the ledger model, inserting its master index and a true Visible
	 * flag into its shadow as loadAndFilter does.
	 */
	public void addToLedgerTM(int ix){
		Vector addRow = masterTransactionsTM.getDataVector().elementAt(ix);
		Vector shadow = masterTransactionsTM.getShadowTable().getDataVector().elementAt(ix);
		shadow.add(3, new Integer(ix));
		shadow.add(4, new Boolean(true));
		thisLedgerTransactionsTM.addDataRow(addRow, shadow);
	}

	/**
	 * Removes the row only when the index is below the row count; later master rows then move up
	 * by one, so master indexes held by ledger rows and touch lists refer to different rows.
	 */
	public void removeFromMaster(Integer ix){

		if(ix.intValue() < masterTransactionsTM.getRowCount()){
			masterTransactionsTM.removeDataRow(ix);
		}

	}

	/**
	 * Replaces the load model with an empty one, so every account must be listed again and starts
	 * as not loaded.
	 */
	private void initialiseLoadModel(){
		String[] columns = new String[] {
					"Depot",
					"Code",
					"Loaded",
					"Customer"};


		  Class[] columnTypes = new Class[]
		  {
		  Integer.class,
		  String.class,
		  Boolean.class,
		  Customer.class};
		loadModel = new DCSTableModel(columns, columnTypes);
	}

	// The new aged debt procedures are used when the setting is on
    public void setAgeDebtTable() throws SQLException
    {
		// Calls the grouped aged debt procedure for the customer's group head, or the customer
		// itself, fills the summary model with one row per account plus a Total for groups, and
		// rebuilds the load model with every account unloaded; cust and the summary model must
		// already be set.
		PreparedStatement obj_Statement = null;
		ResultSet rsCustAgeDebt = null;
		try
		{
			if (SystemConfiguration.isUsingNewAgingStoredProcedures())
				obj_Statement = Helper.prepareSP("{call ngrp_custaged_at(?,?,?,?,?)}");
			else
				obj_Statement = Helper.prepareSP("{call grp_custaged_at(?,?,?,?,?)}");

			// Reset before any row is read, so the load model lists only the accounts returned by
			// this call.
			initialiseLoadModel();
			// A group member is looked up through its group master, so the procedure returns every
			// account of the group.
			if(cust.isGroupMember()){
				Customer master = cust.getGroupMaster();
				obj_Statement.setInt(1, master.getDepot());
				obj_Statement.setString(2, master.getCod());
			} else {
				obj_Statement.setInt(1, cust.getDepot());
				obj_Statement.setString(2, cust.getCod());
			}
			// Parameter 3 is the ageing date: the operating date with multiple periods, otherwise
			// the current period's date.
			if(SystemConfiguration.usingMultiplePeriods()){
				obj_Statement.setDate(3, new java.sql.Date(SystemInfo.getOperatingDate().getTime()));
			} else {
			  	java.sql.Date d = Dparams.getCurrentPeriod().getSQLDate();
				obj_Statement.setDate(3, d);
			}
			obj_Statement.setInt(4, 0);

			// Parameter 5 flags whether aged credit statements are used
			if (SystemConfiguration.isAgedCreditStatementsUsed())
				obj_Statement.setInt(5, 1);
			else
				obj_Statement.setInt(5, 0);


			rsCustAgeDebt = obj_Statement.executeQuery();
			Object[] arrAgeDebt = new Object[13];
			Object[] loadArray = new Object[4];
			Customer myCustomer;
			numberOfAccounts = 0;

			if(rsCustAgeDebt != null){
				// Make sure we wipe the last model before we start setting a
				// new one!
				thisAgedDebtTM.setRowCount(0);
				while ( rsCustAgeDebt.next() ){
					numberOfAccounts++;

					// Result columns 2 and 3 hold the group head's depot and code and columns 4
					// and 5 a member's; a null member code marks the head's own row, whose depot
					// and code therefore come from columns 2 and 3.
					if(rsCustAgeDebt.getString(5) == null){

						myCustomer=Customer.findbyLocationCust((short)rsCustAgeDebt.getInt(2), rsCustAgeDebt.getString(3));
						arrAgeDebt[0]=Depot.findbyPK((short)rsCustAgeDebt.getInt(2)).getDescr();
						loadArray[0] = new Integer(rsCustAgeDebt.getInt(2));
						loadArray[1] = rsCustAgeDebt.getString(3);
						arrAgeDebt[10]=new Integer(rsCustAgeDebt.getInt(2));
						arrAgeDebt[11] = rsCustAgeDebt.getString(3);

					} else {
						// A member whose Customer cannot be found is logged and skipped, so it
						// gets neither a summary row nor a load model entry.
						try {
							myCustomer=Customer.findbyLocationCust((short)rsCustAgeDebt.getInt(4), rsCustAgeDebt.getString(5));
						} catch (JDataNotFoundException jdnfe) {
							short aParentDepot = (short)rsCustAgeDebt.getInt(2);
							String aParentCode = rsCustAgeDebt.getString(3);
							short aChildDepot	= (short)rsCustAgeDebt.getInt(4);
							String aChildCode	= rsCustAgeDebt.getString(5);
							log.warn("Failed to load Customer [" + aChildDepot + "/" + aChildCode + "]" + " child of Group Head Customer [" + aParentDepot + "/" + aParentCode + "]");
							continue;
						}

						arrAgeDebt[0]=Depot.findbyPK((short)rsCustAgeDebt.getInt(4)).getDescr();
						loadArray[0] = new Integer(rsCustAgeDebt.getInt(4));
						loadArray[1] = rsCustAgeDebt.getString(5);
						arrAgeDebt[10]=new Integer(rsCustAgeDebt.getInt(4));
						arrAgeDebt[11] = rsCustAgeDebt.getString(5);

					}
					// The display name joins code and name with a space; every new load model
					// entry starts as not loaded.
					arrAgeDebt[1] = myCustomer.getCod() + " " + myCustomer.getNam();
					loadArray[2] = new Boolean(false);
					loadArray[3] = myCustomer;

					BigDecimal lBD_Value;

					// Columns 10 to 15 fill the Current to 150 Days buckets, 7 the UnAllocated
					// amount and 6 the Total; each double is converted and rounded half up to two
					// decimal places.
					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(10)).setScale(2, BigDecimal.ROUND_HALF_UP);
					arrAgeDebt[2] = lBD_Value;

					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(11)).setScale(2, BigDecimal.ROUND_HALF_UP);
					arrAgeDebt[3] = lBD_Value;
					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(12)).setScale(2, BigDecimal.ROUND_HALF_UP);
					arrAgeDebt[4] = lBD_Value;
					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(13)).setScale(2, BigDecimal.ROUND_HALF_UP);
					arrAgeDebt[5] = lBD_Value;
					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(14)).setScale(2, BigDecimal.ROUND_HALF_UP);
					arrAgeDebt[6] = lBD_Value;
					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(15)).setScale(2, BigDecimal.ROUND_HALF_UP);
					arrAgeDebt[7] = lBD_Value;
					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(7)).setScale(2, BigDecimal.ROUND_HALF_UP);
					arrAgeDebt[8] = lBD_Value;
					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(6)).setScale(2, BigDecimal.ROUND_HALF_UP);
					arrAgeDebt[9] = lBD_Value;

					arrAgeDebt[12] = myCustomer;

					thisAgedDebtTM.addRow(arrAgeDebt);
					loadModel.addRow(loadArray);

					lBD_Value = null;
				}
			}

			// The Total row is added only for groups; it sums columns 2 to 9 of the rows already
			// added, and its depot code 0 and code "Total" let other methods recognise it.
			if(numberOfAccounts>1){
				//add total row
				arrAgeDebt[0]=" ";
				arrAgeDebt[1]="Total";
				arrAgeDebt[2] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 2);
				arrAgeDebt[3] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 3);
				arrAgeDebt[4] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 4);
				arrAgeDebt[5] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 5);
				arrAgeDebt[6] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 6);
				arrAgeDebt[7] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 7);
				arrAgeDebt[8] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 8);
				arrAgeDebt[9] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 9);

				arrAgeDebt[10]=new Integer(0);
				arrAgeDebt[11]="Total";

				thisAgedDebtTM.addRow(arrAgeDebt);
			}
		}
		finally
		{
	    	// Both are closed whether or not the procedure succeeds; any SQLException propagates
	    	// to the caller.
	    	Helper.close(rsCustAgeDebt);
			Helper.close(obj_Statement);
		}
	}

	// The new aged debt procedures are used when the setting is on
    	public void resetAgeDebtTable() throws SQLException
    	{
    		// Does the same work as setAgeDebtTable, except that without multiple periods the date
    		// parameter is built from the current period's getDate rather than its getSQLDate.
    		PreparedStatement obj_Statement = null;
    		ResultSet rsCustAgeDebt = null;


    		try
    		{
			if (SystemConfiguration.isUsingNewAgingStoredProcedures())
    				obj_Statement = Helper.prepareSP("{call ngrp_custaged_at(?,?,?,?,?)}");
			else
				obj_Statement = Helper.prepareSP("{call grp_custaged_at(?,?,?,?,?)}");

    			initialiseLoadModel();
			if(cust.isGroupMember()){
				Customer master = cust.getGroupMaster();
				obj_Statement.setInt(1, master.getDepot());
				obj_Statement.setString(2, master.getCod());
			} else {
				obj_Statement.setInt(1, cust.getDepot());
				obj_Statement.setString(2, cust.getCod());
			}
			if(SystemConfiguration.usingMultiplePeriods()){
				obj_Statement.setDate(3, new java.sql.Date(SystemInfo.getOperatingDate().getTime()));
			} else {
			  	  obj_Statement.setDate(3, new java.sql.Date(Dparams.getCurrentPeriod().getDate().getTime()));
			}
    			obj_Statement.setInt(4, 0);

    			// Parameter 5 flags whether aged credit statements are used
			if (SystemConfiguration.isAgedCreditStatementsUsed())
				obj_Statement.setInt(5, 1);
			else
    				obj_Statement.setInt(5, 0);


    			rsCustAgeDebt = obj_Statement.executeQuery();
    			Object[] arrAgeDebt = new Object[13];
    			Object[] loadArray = new Object[4];
    			Customer myCustomer;
    			numberOfAccounts = 0;

    			if(rsCustAgeDebt != null){
    				// Make sure we wipe the last model before we start setting a
    				// new one!
    				thisAgedDebtTM.setRowCount(0);
    				while ( rsCustAgeDebt.next() ){
    					numberOfAccounts++;

    					if(rsCustAgeDebt.getString(5) == null){

    						myCustomer=Customer.findbyLocationCust((short)rsCustAgeDebt.getInt(2), rsCustAgeDebt.getString(3));
    						arrAgeDebt[0]=Depot.findbyPK((short)rsCustAgeDebt.getInt(2)).getDescr();
    						loadArray[0] = new Integer(rsCustAgeDebt.getInt(2));
    						loadArray[1] = rsCustAgeDebt.getString(3);
    						arrAgeDebt[10]=new Integer(rsCustAgeDebt.getInt(2));
    						arrAgeDebt[11] = rsCustAgeDebt.getString(3);

    					} else {
    						try {
    							myCustomer=Customer.findbyLocationCust((short)rsCustAgeDebt.getInt(4), rsCustAgeDebt.getString(5));
    						} catch (JDataNotFoundException jdnfe) {
    							short aParentDepot = (short)rsCustAgeDebt.getInt(2);
    							String aParentCode = rsCustAgeDebt.getString(3);
    							short aChildDepot	= (short)rsCustAgeDebt.getInt(4);
    							String aChildCode	= rsCustAgeDebt.getString(5);
    							log.warn("Failed to load Customer [" + aChildDepot + "/" + aChildCode + "]" + " child of Group Head Customer [" + aParentDepot + "/" + aParentCode + "]");
    							continue;
    						}

    						arrAgeDebt[0]=Depot.findbyPK((short)rsCustAgeDebt.getInt(4)).getDescr();
    						loadArray[0] = new Integer(rsCustAgeDebt.getInt(4));
    						loadArray[1] = rsCustAgeDebt.getString(5);
    						arrAgeDebt[10]=new Integer(rsCustAgeDebt.getInt(4));
    						arrAgeDebt[11] = rsCustAgeDebt.getString(5);

    					}
    					arrAgeDebt[1] = myCustomer.getCod() + " " + myCustomer.getNam();
    					loadArray[2] = new Boolean(false);
    					loadArray[3] = myCustomer;

    					BigDecimal lBD_Value;

    					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(10)).setScale(2, BigDecimal.ROUND_HALF_UP);
    					arrAgeDebt[2] = lBD_Value;

    					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(11)).setScale(2, BigDecimal.ROUND_HALF_UP);
    					arrAgeDebt[3] = lBD_Value;
    					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(12)).setScale(2, BigDecimal.ROUND_HALF_UP);
    					arrAgeDebt[4] = lBD_Value;
    					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(13)).setScale(2, BigDecimal.ROUND_HALF_UP);
    					arrAgeDebt[5] = lBD_Value;
    					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(14)).setScale(2, BigDecimal.ROUND_HALF_UP);
    					arrAgeDebt[6] = lBD_Value;
    					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(15)).setScale(2, BigDecimal.ROUND_HALF_UP);
    					arrAgeDebt[7] = lBD_Value;
    					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(7)).setScale(2, BigDecimal.ROUND_HALF_UP);
    					arrAgeDebt[8] = lBD_Value;
    					lBD_Value = new BigDecimal(rsCustAgeDebt.getDouble(6)).setScale(2, BigDecimal.ROUND_HALF_UP);
    					arrAgeDebt[9] = lBD_Value;

    					arrAgeDebt[12] = myCustomer;

    					thisAgedDebtTM.addRow(arrAgeDebt);
    					loadModel.addRow(loadArray);

    					lBD_Value = null;
    				}
    			}

    			if(numberOfAccounts>1){
    				//add total row
    				arrAgeDebt[0]=" ";
    				arrAgeDebt[1]="Total";
    				arrAgeDebt[2] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 2);
    				arrAgeDebt[3] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 3);
    				arrAgeDebt[4] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 4);
    				arrAgeDebt[5] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 5);
    				arrAgeDebt[6] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 6);
    				arrAgeDebt[7] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 7);
    				arrAgeDebt[8] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 8);
    				arrAgeDebt[9] = Helper.sumBigDecimalColumn(thisAgedDebtTM, 9);

    				arrAgeDebt[10]=new Integer(0);
    				arrAgeDebt[11]="Total";

    				thisAgedDebtTM.addRow(arrAgeDebt);
    			}
    		}
    		finally
    		{
        	    	Helper.close(rsCustAgeDebt);
    			Helper.close(obj_Statement);
    		}
    	}

	/**
	 * Requires a summary model from buildAgedDebtTM or setAgedDebtModel.
	 */
	public int getAgedDebtTMRowCount(){
		return thisAgedDebtTM.getRowCount();
	}

	/**
	 * Fills the order number, site, sent and patient columns from the header of each invoice or
	 * credit note; nothing happens unless either configuration option is on, and each column is
	 * filled only under its own option.
	 */
	public void fillIHead(DCSTableModel model) {
		if(SystemConfiguration.showOrderAndSiteRefOnCustomerViewTransactions() || SystemConfiguration.isHealthcareSystem())
		for(int i = 0; i < model.getRowCount(); i++){
			Sledger sledger = (Sledger)model.getShadowValueAt(i,0);
			if(sledger.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber() || sledger.getTyp() == SalesType.INVOICE.transTypeNumber()){
				Ihead myIhead = sledger.getMyIhead();
				if(myIhead != null){
					if(SystemConfiguration.showOrderAndSiteRefOnCustomerViewTransactions()){
						model.setValueAt(myIhead.getOrderNo(),i,ORDERNO_COLUMN);
						CustomerSite aSite = myIhead.getMySite();
						if(aSite != null){
							model.setValueAt(aSite.getDescription(),i,SITE_COLUMN);
						}
						// Only a printed flag of "Y" shows Sent; any other value leaves the cell
						// as it is.
						if(myIhead.getPrinted().equals("Y")){
							model.setValueAt("Sent", i,SENT_COLUMN);
						}
					}
					if(SystemConfiguration.isHealthcareSystem()){
						model.setValueAt(myIhead.getPersonName(), i, PERSON_COLUMN);
					}
				}
			}
		}
	}

	/**
	 * Routine to fill in icons if there are any
	 * query records for the sledger transaction.
	 *
	 * @param model
	 */
	public void fillIcons(DCSTableModel model){
    	// A row with a note group gets an icon in column 0, the active icon when its note active
    	// value is 1 and the history icon for any other value; rows without a note group keep
    	// their icon cell unchanged.
    	for (int i=0;i<model.getRowCount(); i++) {
            if (model.getShadowValueAt(i, 1) != null) {
				Number flag = (Number)model.getShadowValueAt(i,2);
				if (flag.intValue() == 1) model.setValueAt(IMAGE_QUERY_ACTIVE, i, 0);
				else model.setValueAt(IMAGE_QUERY_HISTORY, i, 0);
            }
    	}

	}


	/**
	 * Spreads remaining over the ledger's debits with a non-zero outstanding balance from top to
	 * bottom, first adding back whatever allocation each row already held; credits are left alone.
	 * Example: remaining 150 over outstanding 100 and 80 allocates 100 then 50, and later rows get
	 * nothing. The loop bound comes from model while values are read from the ledger model, so
	 * both are expected to have the same rows.
	 */
	public DCSTableModel autoAllocate(BigDecimal remaining, TableModel model)
	{


		for (int i = 0; i < model.getRowCount(); i++)
		{

			BigDecimal currentAllocated = (BigDecimal) thisLedgerTransactionsTM.getValueAt(i, ALLOCATED_COLUMN);
			Sledger sledger = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(i, SLEDGER_COLUMN);
			Integer master = (Integer) thisLedgerTransactionsTM.getShadowValueAt(i, INDEX_COLUMN);

			/*	If a debit then allocate if the outstanding balance <> currentAllocated.
				We have to do this as there are positive amounts for deduction on the
				os ie unpaid invoices so if currentAllocated = zero then they would have
				been given the full outstanding balance! Credits won't get through the if */

			if (sledger.getTyp() < 10)
			{

				if ( sledger.getOs().compareTo(BigDecimal.valueOf(0)) != 0)
				{

					// Adding the old allocation back lets each pass start over, so repeating the
					// call with the same remaining gives the same allocations.
					if ( currentAllocated.compareTo(BigDecimal.valueOf(0)) != 0 )
					{
						// remove last allocation
						remaining = remaining.add( currentAllocated );
						thisLedgerTransactionsTM.setValueAt( BigDecimal.valueOf(0),i,ALLOCATED_COLUMN );
						addToTouchList(i);
					}

					if (remaining.compareTo(BigDecimal.valueOf(0)) != 0)
					{

						// compareTo below 1 means remaining does not exceed this row's outstanding
						// balance, so it is used up on this row.
						if (remaining.compareTo((BigDecimal) thisLedgerTransactionsTM.getValueAt(i,OS_COLUMN)) < 1)
						{
							thisLedgerTransactionsTM.setValueAt(remaining,i,ALLOCATED_COLUMN);
							remaining = new BigDecimal(0);
							addToTouchList(i);
						}
						else
						{
							thisLedgerTransactionsTM.setValueAt(thisLedgerTransactionsTM.getValueAt(i,OS_COLUMN),i,ALLOCATED_COLUMN);
							remaining = remaining.subtract((BigDecimal) thisLedgerTransactionsTM.getValueAt(i,OS_COLUMN));
							addToTouchList(i);
						}

					}
				}
			}
		}

		// Copies the touched rows' allocation and discount to the master model and clears the
		// ledger touch list.
		updateMasterTM();
		return thisLedgerTransactionsTM;
	}


	/**
	 * Sets every non-zero allocation in the ledger model to 0.00, touching those rows, then copies
	 * them to the master model; discounts are left as they are.
	 */
	public DCSTableModel reverseAllocate()
	{

		for (int i = 0; i < thisLedgerTransactionsTM.getRowCount(); i++)
		{

			BigDecimal currentAllocated = (BigDecimal) thisLedgerTransactionsTM.getValueAt(i, ALLOCATED_COLUMN);
			Integer master = (Integer) thisLedgerTransactionsTM.getShadowValueAt(i, INDEX_COLUMN);

			if ( currentAllocated.compareTo(BigDecimal.valueOf(0)) != 0 )
			{
				// remove last allocation
				thisLedgerTransactionsTM.setValueAt( BigDecimal.valueOf(0,2),i,ALLOCATED_COLUMN );
				addToTouchList(i);
			}
		}

		updateMasterTM();
		return thisLedgerTransactionsTM;
	}


	/**
	 * Restores each touched ledger row, and the master row it points to, from its Sledger with
	 * allocation and discount zeroed, then clears the ledger touch list; indexes beyond the
	 * ledger's current size are skipped.
	 */
	public void resetTM(){
		for(Iterator it = ledgerTouchlist.values().iterator(); it.hasNext();){
			int i = ((Integer)it.next()).intValue();
			if (i>thisLedgerTransactionsTM.getRowCount()-1) continue;
			refreshLedgerTMRow(i);
			Integer master = (Integer)thisLedgerTransactionsTM.getShadowValueAt(i,INDEX_COLUMN);
			refreshMasterTMRow(master.intValue());
		}
		initLedgerTouchList();
	}

	/**
	 * Writes the allocation and discount of each touched ledger row to its master row through the
	 * shadow index and records that master row in the master touch list, then clears the ledger
	 * touch list so each change is copied once.
	 */
	public void updateMasterTM(){

		for(Iterator it = ledgerTouchlist.values().iterator(); it.hasNext();){
			int i = ((Integer)it.next()).intValue();
			if (i>thisLedgerTransactionsTM.getRowCount()-1) {
				continue;
			}

			Sledger sledger = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(i,SLEDGER_COLUMN);
			Integer master = (Integer) thisLedgerTransactionsTM.getShadowValueAt(i, INDEX_COLUMN);
			masterTransactionsTM.setValueAt(thisLedgerTransactionsTM.getValueAt(i, ALLOCATED_COLUMN), master.intValue(), ALLOCATED_COLUMN);
			masterTransactionsTM.setValueAt(thisLedgerTransactionsTM.getValueAt(i, DISCOUNT_COLUMN), master.intValue(), DISCOUNT_COLUMN);
			// keep track of the master rows that have been changed
			masterTouchlist.put(master,master);
		}

		initLedgerTouchList();

	}

	/**
	 * Replaces the map, so every ledger row counts as untouched again.
	 */
	public void initLedgerTouchList(){
		ledgerTouchlist = new HashMap();

	}

	/**
	 * Replaces rather than clears the map, so a map returned earlier by getTouchList keeps its
	 * entries.
	 */
	public void initMasterTouchList(){
		masterTouchlist = new HashMap();
	}

	/**
	 * Resets every touched master row from its Sledger and then forgets them, dropping the
	 * allocations and discounts they held.
	 */
	public void refreshMasterTM(){
		for(Iterator it = masterTouchlist.values().iterator(); it.hasNext();){
			int i = ((Integer)it.next()).intValue();
			refreshMasterTMRow(i);
		}
		initMasterTouchList();
	}

	/**
	 * Rewrites date, type description, reference, contract, amount and outstanding from the
	 * Sledger and sets allocation and discount to 0.00; an index past the end is ignored, and the
	 * Typ, location and later columns are not touched.
	 */
	public void refreshMasterTMRow(int i){
		if (i>masterTransactionsTM.getRowCount()-1)
			return;
		Sledger sl = (Sledger)masterTransactionsTM.getShadowValueAt(i, 0);
		masterTransactionsTM.setValueAt(sl.getDat(), i, DATE_COLUMN);
		masterTransactionsTM.setValueAt(sl.getDescription(), i, TYPEDESC_COLUMN);
		masterTransactionsTM.setValueAt(sl.getRef(), i, REF_COLUMN);
		masterTransactionsTM.setValueAt(sl.getContract(), i, CONTRACT_COLUMN);
		masterTransactionsTM.setValueAt(sl.getAmount(), i, AMOUNT_COLUMN);
		masterTransactionsTM.setValueAt(sl.getOs(), i, OS_COLUMN);
		masterTransactionsTM.setValueAt(BigDecimal.valueOf(0,2), i, ALLOCATED_COLUMN);
		masterTransactionsTM.setValueAt(BigDecimal.valueOf(0,2), i, DISCOUNT_COLUMN);
	}

	/**
	 * Same reset for a ledger row; resetTM pairs it with the master row the ledger row points to.
	 */
	public void refreshLedgerTMRow(int i){
		if (i>thisLedgerTransactionsTM.getRowCount()-1)
			return;
		Sledger sl = (Sledger)thisLedgerTransactionsTM.getShadowValueAt(i, 0);
		thisLedgerTransactionsTM.setValueAt(sl.getDat(), i, DATE_COLUMN);
		thisLedgerTransactionsTM.setValueAt(sl.getDescription(), i, TYPEDESC_COLUMN);
		thisLedgerTransactionsTM.setValueAt(sl.getRef(), i, REF_COLUMN);
		thisLedgerTransactionsTM.setValueAt(sl.getContract(), i, CONTRACT_COLUMN);
		thisLedgerTransactionsTM.setValueAt(sl.getAmount(), i, AMOUNT_COLUMN);
		thisLedgerTransactionsTM.setValueAt(sl.getOs(), i, OS_COLUMN);
		thisLedgerTransactionsTM.setValueAt(BigDecimal.valueOf(0,2), i, ALLOCATED_COLUMN);
		thisLedgerTransactionsTM.setValueAt(BigDecimal.valueOf(0,2), i, DISCOUNT_COLUMN);
	}






	/**
	 * Totals the allocations on the touched master rows, adding credits (type 10 and above) and
	 * subtracting debits. Example: a credit allocated 100.00 and a debit allocated 60.00 give
	 * 40.00. Null allocation or discount cells are set to 0.00 on the way.
	 */
	public BigDecimal getCurrentAllocated(){
		BigDecimal currentAllocated = new BigDecimal(0);
		for(Iterator it = masterTouchlist.values().iterator(); it.hasNext();){
			int i = ((Integer)it.next()).intValue();
			if (i>masterTransactionsTM.getRowCount()-1)
				continue;

			Sledger sledgerLine = (Sledger) masterTransactionsTM.getShadowValueAt(i,SLEDGER_COLUMN);
			Object anItem = masterTransactionsTM.getValueAt(i, ALLOCATED_COLUMN);
			if(anItem == null){
				masterTransactionsTM.setValueAt(BigDecimal.valueOf(0,2), i, ALLOCATED_COLUMN);
			}
			// The amount is rebuilt from the cell's text, so any value whose text is a number is
			// accepted.
			if(sledgerLine.getTyp() < 10)
				currentAllocated = currentAllocated.subtract(new BigDecimal(masterTransactionsTM.getValueAt(i, ALLOCATED_COLUMN).toString()));
			else
				currentAllocated = currentAllocated.add(new BigDecimal( masterTransactionsTM.getValueAt(i, ALLOCATED_COLUMN).toString()));

			anItem = masterTransactionsTM.getValueAt(i, DISCOUNT_COLUMN);
			if(anItem == null){
				masterTransactionsTM.setValueAt(BigDecimal.valueOf(0,2), i, DISCOUNT_COLUMN);
			}
		}
		return currentAllocated;
	}

	public DCSTableModel getMasterTransactionsTM(){
		return masterTransactionsTM;
	}

	public DCSTableModel getLedgerTransactionsTM(){
		return thisLedgerTransactionsTM;
	}

	/**
	 * Key and value are both the row index, so touching a row twice keeps a single entry.
	 */
	public void addToTouchList(int row){
		ledgerTouchlist.put(new Integer(row), new Integer(row));
	}

	public void removeFromTouchList(int row){
		ledgerTouchlist.remove(new Integer(row));
	}

	public void addToMasterTouchList(int row){
		masterTouchlist.put(new Integer(row), new Integer(row));
	}

	public void removemasterFromTouchList(int row){
		masterTouchlist.remove(new Integer(row));
	}

	/**
	 * Returns the master touch list itself, not the ledger one.
	 */
	public HashMap getTouchList(){
		return masterTouchlist;
	}



	/**
	 * Replaces both editors with editable combo editors that have an empty border.
	 */
	private void buildCbxEditors(){

		thisAllocationEditor = new BigDecimalCbxCellEditor();
		thisAllocationEditor.setEditable(true);
		thisAllocationEditor.setBorder(BorderFactory.createEmptyBorder());
		thisDiscountEditor = new BigDecimalCbxCellEditor();
		thisDiscountEditor.setEditable(true);
		thisDiscountEditor.setBorder(BorderFactory.createEmptyBorder());
	}

	public BigDecimalCbxCellEditor getAllocationEditor(){
		return thisAllocationEditor;
	}

	public BigDecimalCbxCellEditor getDiscountEditor(){
		return thisDiscountEditor;
	}

	/**
	 * Fills the allocation and discount editors' choices for one ledger row, working on absolute
	 * amounts. Allocation choices are the current value, zero, the full outstanding and, for
	 * debits, a positive remaining amount; for credits, the current allocation plus the size of a
	 * negative remaining amount while that stays below the outstanding. Each is added only when it
	 * differs from the ones it is compared with, and compareTo ignores scale.
	 */
	public void buildEditorCBM(int row, BigDecimal remainingAmount)
	{
		BigDecimal zero		= BigDecimal.valueOf(0);

		zero.setScale(2);
		//allocation
		DefaultComboBoxModel allocationOptions	= new DefaultComboBoxModel();
	  	Short transactionType 		= 		(Short)this.thisLedgerTransactionsTM.getValueAt(row,	TYP_COLUMN);
	  	BigDecimal currentAllocation 	=  		(BigDecimal)this.thisLedgerTransactionsTM.getValueAt(row,ALLOCATED_COLUMN);
		BigDecimal remainingOS 		= 		(BigDecimal)this.thisLedgerTransactionsTM.getValueAt(row,OS_COLUMN);

		currentAllocation = currentAllocation.abs();
		remainingOS = remainingOS.abs();
		allocationOptions.addElement(currentAllocation);
		if(currentAllocation.compareTo(zero) != 0 ) allocationOptions.addElement(zero);
		if(currentAllocation.compareTo(remainingOS) != 0 && zero.compareTo(remainingOS) != 0) allocationOptions.addElement(remainingOS);


		// facilitate part / none allocation
		if(transactionType.intValue() < 10){
			// Example debit: current 0, outstanding 100 and remaining 40 give the choices 0, 100
			// and 40.
			if(remainingAmount.compareTo(currentAllocation) != 0 && remainingAmount.compareTo(zero) > 0 && remainingAmount.compareTo(remainingOS) != 0) allocationOptions.addElement(remainingAmount);
		}
		else if(zero.compareTo(remainingOS) != 0 && remainingAmount.compareTo(zero) < 0 && remainingOS.compareTo(currentAllocation.add(remainingAmount.abs())) > 0){
			// Example credit: outstanding 200, current 50 and remaining -30 give the choices 50,
			// 0, 200 and 80.
			allocationOptions.addElement(currentAllocation.add(remainingAmount.abs()));
		}

		allocationOptions.setSelectedItem(currentAllocation);
		thisAllocationEditor.setModel(allocationOptions);

		//discount

		DefaultComboBoxModel discountOptions = new DefaultComboBoxModel();
		BigDecimal currentDiscount = (BigDecimal)this.thisLedgerTransactionsTM.getValueAt(row, DISCOUNT_COLUMN);

		discountOptions.addElement(currentDiscount);
		if(currentDiscount.compareTo(zero) != 0) discountOptions.addElement(zero);
		// Discount choices are the current discount, zero and the part of the outstanding not
		// allocated. Example: outstanding 100, allocation 70 and discount 0 give 0 and 30.
		if(currentDiscount.compareTo(remainingOS.subtract(currentAllocation)) != 0 && zero.compareTo(remainingOS.subtract(currentAllocation)) != 0 ) discountOptions.addElement(remainingOS.subtract(currentAllocation));
		discountOptions.setSelectedItem(currentDiscount);
		thisDiscountEditor.setModel(discountOptions);
	}


    /**
     * Reacts to edits in the ledger model by clamping the changed row's allocation or discount
     * against its outstanding balance, writing the result back rounded to two places and mirroring
     * it to the master row. Delete events are ignored, as are rows past the end, such as the
     * Integer.MAX_VALUE last row of a whole-table change.
     */
    @Override
    public void tableChanged(TableModelEvent e)
    {

    	if (e.getType() == TableModelEvent.DELETE) return;

		if(!tabledChangedBusy) {
			tabledChangedBusy = true;
			boolean partAllocRestricted = SystemConfiguration.isPartialAllocationRestricted();
			int colOS 		= OS_COLUMN;
			int colAlloc	= ALLOCATED_COLUMN;
			int colDisc		= DISCOUNT_COLUMN;

			int rowChanged 	= e.getLastRow();
			int colChanged 	= e.getColumn();

			// Every early exit has to clear the busy flag, or all later edits would be ignored.
			if (rowChanged>thisLedgerTransactionsTM.getRowCount()-1) {
				tabledChangedBusy = false;
				return;
			}

			String strCurrOS =  thisLedgerTransactionsTM.getValueAt(rowChanged, colOS).toString();
			BigDecimal currOS = null;
			try {
				currOS = new BigDecimal(strCurrOS);
			}
			catch (NumberFormatException num) {
				tabledChangedBusy = false;
				// Cleared before throwing for the same reason.
				throw new WrappedException(num);
			}

			String strCurrAlloc = thisLedgerTransactionsTM.getValueAt(rowChanged, colAlloc).toString();
			BigDecimal currAlloc = null;
			try {
				currAlloc = new BigDecimal(strCurrAlloc);
			}
			catch (NumberFormatException num) {
				tabledChangedBusy = false;
				throw new WrappedException(num);
			}


			String strCurrDisc = thisLedgerTransactionsTM.getValueAt(rowChanged, colDisc).toString();
			BigDecimal currDisc = null;
			try {
				currDisc = new BigDecimal(strCurrDisc);
			}
			catch (NumberFormatException num) {
				tabledChangedBusy = false;
				throw new WrappedException(num);
			}


			Integer master = (Integer) thisLedgerTransactionsTM.getShadowValueAt(rowChanged, INDEX_COLUMN);
			// Recorded for getCurrentAllocated whichever column changed.
			addToMasterTouchList(master.intValue());
			BigDecimal zeroValue = new BigDecimal(0.0);
			if (colChanged == colAlloc) {
				// Allocation plus discount may not exceed outstanding. Example: outstanding 100,
				// discount 10 and an allocation typed as 120 give 90.
				if (currAlloc.add(currDisc).compareTo(currOS) == 1) {
					currAlloc = currOS.subtract(currDisc);
				}

				// Example with the restriction: outstanding 100, discount 10 and allocation 50
				// fall short, so the allocation becomes 0.
				if (partAllocRestricted) {

					// partial allocation is not allowed, so an allocation
					// short of the outstanding amount is set to zero

					if((currAlloc.add(currDisc).compareTo(currOS) == -1) )
						currAlloc = zeroValue;
				}

				// taking 'currDisc' away from 'currAlloc' can give a negative,
				// so it is restricted to zero
				if (currAlloc.compareTo(zeroValue) == -1) {
					currAlloc = zeroValue;
				}

				// Writing to the ledger model fires another event, which the busy flag turns away.
				thisLedgerTransactionsTM.setValueAt(currAlloc.setScale(2,BigDecimal.ROUND_HALF_UP), rowChanged, colAlloc);
				masterTransactionsTM.setValueAt(currAlloc.setScale(2,BigDecimal.ROUND_HALF_UP), master.intValue(), colAlloc);
			}
			if (colChanged == colDisc) {

				// With partial allocation restricted, the discount is taken out of the allocation:
				// outstanding 100 fully allocated with discount 10 ends as allocation 90, discount
				// 10. A zero discount returns a non-zero allocation to the full outstanding, and a
				// discount larger than the allocation is cancelled.
				if (partAllocRestricted) {
					if (currDisc.compareTo(zeroValue) == 0) {
						if (currAlloc.compareTo(zeroValue) == 1) {
							currAlloc = currOS;
						}
					}
					else {
						if (currDisc.compareTo(currAlloc) == 1) {
							if (currAlloc.compareTo(zeroValue) == 1) {
								currAlloc = currOS;
							}
							currDisc = zeroValue;
						}
						else {
							currAlloc = currAlloc.subtract(currDisc);
						}
					}
					thisLedgerTransactionsTM.setValueAt(currAlloc, rowChanged, colAlloc);
					masterTransactionsTM.setValueAt(currAlloc.setScale(2,BigDecimal.ROUND_HALF_UP), master.intValue(), colAlloc);
				}
				else {
					// Otherwise the discount is cut to what is left unallocated: outstanding 100,
					// allocation 80 and discount 30 give a discount of 20.
					if (currAlloc.add(currDisc).compareTo(currOS) == 1) {
						currDisc = currOS.subtract(currAlloc);
					}
				}
				thisLedgerTransactionsTM.setValueAt(currDisc.setScale(2,BigDecimal.ROUND_HALF_UP), rowChanged, colDisc);
				masterTransactionsTM.setValueAt(currDisc.setScale(2,BigDecimal.ROUND_HALF_UP), master.intValue(), colDisc);
			}
		tabledChangedBusy = false;
		}
    }

    //*********************************************************************************************
    //*** Custom return for specific cell
    //*********************************************************************************************
	private class MyCustomCellChecker implements CustomIsCellEditable{
		public boolean isCellEditable(int row, int col, DCSTableModel model){


			if ((col == DISCOUNT_COLUMN) || (col == ALLOCATED_COLUMN)){

			 	try {
				 	Sledger sl = (Sledger)model.getShadowValueAt(row, SLEDGER_COLUMN );
					if (sl.getTyp() <= 10) return true;
					if (col == DISCOUNT_COLUMN) return false;
					if (col != ALLOCATED_COLUMN) return false;
					return true;
				}
				catch (Throwable t) {
					t.printStackTrace();
					return false;
				}
			}

			return false;
		}
	}

	/**
	 * Is this instance up and running with Imaging Services
	 */
	public boolean isImagingActive(){
		return _imagingEnabled;
	}

	/**
	 * Runs a fresh barcode query for the transaction on every call, without using the cache, and
	 * returns the filter only when it found at least one barcode; imaging off, an empty result or
	 * a JPointWSException, which is logged, gives null.
	 */
	public CustViewImageFilter getFilteredBarcodes(Sledger sl){
		if(_imagingEnabled) {
			CustViewImageFilter filter = new CustViewImageFilter(sl);
			filter.runQuery();
			try {
				if(filter == null)
					return null;
				List<ImagingBarcode> bcs = filter.getBarcodeList();
				if(bcs != null && bcs.size()> 0)
					return filter;
			}
			catch (JPointWSException ex) {
				log.error(ex.getLocalizedMessage(), ex);
			}
		}
		return null;
	}

	/**
	 * Lookup the images associate with this Sledger and
	 * create a wrapper object to hold the extracted
	 * ImagingBarcode objects
	 * @param sl
	 */
	private void fetchFilteredBarcodes(Sledger sl){
		// Caches one filter per Sledger serial; the filter is stored before its query runs, so a
		// later call for the same serial finds the entry even if runQuery failed.
		if(_imagingEnabled && !_associatedImages.containsKey(sl.getSer())) {

			CustViewImageFilter filter = new CustViewImageFilter(sl);
			_associatedImages.put(sl.getSer(), filter);
			filter.runQuery();
		}
	}


}
