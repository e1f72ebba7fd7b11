/*
 * Gathers unlodged sales ledger entries and cash adjustments for a cash nominal into editable
 * grids, then posts the rows not marked as excluded as one lodgement. completeProcess takes the
 * next lodgement number, saves a Lodgement header and stamps each included Sledger, Smartcard and
 * Cash row with that number. It posts a NominalTransaction for each row and a balancing total to
 * the bank nominal, all in a single NominalBatch inside one database transaction. An existing
 * lodgement, loaded by number or from its header, can instead be rebuilt by repair or undone by
 * reverse. The lodge helpers all read the shared myLodgement, nlBatch, lodgementDate and reference
 * fields, so those must be set before any posting starts.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.Nparams;
import ie.galrirel.accounts.nominal.ReverseBatch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * A new instance starts with grids filled for the default type. Callers then set the cash nominal
 * and type to refill them, and set the bank nominal, reference and date, before calling
 * completeProcess.
 */
public class ProcessLodgement {
	/**
	 * Type codes stored in thisType. setLodgementType and setCashNominal compare against these
	 * three values to pick the query that fills the ledger grid; any other value rebuilds nothing.
	 */
	public static final String PAYMENT_TYPE_CASH = "C";
	public static final String PAYMENT_TYPE_SMARTCARD = "V";
	public static final String ALL_PAYMENT_TYPES = "A";
	
	/**
	 * Filters every query. When empty, buildSmartcardTM drops the filter and lodgeFromCash falls
	 * back to each entry's own cash nominal. repair overwrites it entry by entry.
	 */
	private String thisCashNominal = "";
	/**
	 * Nominal that receives the lodgement total in lodgeToBank, which looks it up with
	 * Nominal.findbyPK. The Lodgement-taking constructor resets it to null until repair chooses
	 * one.
	 */
	private String thisBankNominal = "";
	/**
	 * Ledger grid: eleven visible columns with Exclude first and Amount ninth, plus a shadow row
	 * holding the Sledger and any linked Smartcard.
	 */
	private DCSTableModel thisCashTM;
	/**
	 * Adjustment grid whose shadow row holds the Cash entity behind each visible row.
	 */
	private DCSTableModel thisAdjustmentTM;
	/**
	 * Customer adjustment grid whose shadow row holds the Sledger behind each visible row.
	 */
	private DCSTableModel thisCustomerAdjustmentTM;
	private String thisType = "C"; //defaults to cash
	private String reference = "";
	/**
	 * Set only when an existing lodgement is loaded by number. It is then never null, because a
	 * missing value becomes an empty string.
	 */
	private String sl_cash_nominal = null;

	/**
	 * True for a lodgement loaded from the database. completeProcess then returns 0 without
	 * posting anything.
	 */
	private boolean persistent = false;
	private Lodgement myLodgement = null;
	private boolean isPohPathSet = false;
	/**
	 * Date stamped on the batch, the header and every nominal line. It defaults to the operating
	 * date and, for a loaded lodgement, comes from its header.
	 */
	private Date lodgementDate = null;
	/**
	 * Created by completeProcess or found by loadExistingLodgement(Lodgement). lodgeToBank,
	 * lodgeFromCash and lodge all add lines to it, so it must be non-null before they run.
	 */
	private NominalBatch nlBatch = null;
	
	public ProcessLodgement() {
		// The models must exist before any build method runs, because each build starts by
		// clearing rows on them.
		initAdjustmentTM();
		initCustomerAdjustmentTM();
		initBlankTM();
		lodgementDate = SystemInfo.getOperatingDate(); 
		// thisCashNominal starts as an empty string, not null, so the ALL branch of
		// setLodgementType fills the ledger and adjustment grids straight away.
		if (SystemConfiguration.defaultLodgementToAll()) {
			setLodgementType(ALL_PAYMENT_TYPES);
		}
	}
	
	public ProcessLodgement(int lodgementNumber) {
	    initAdjustmentTM();
	    initCustomerAdjustmentTM();
	    initBlankTM();
	    // The loaded lodgement's own models replace the blank ledger and adjustment grids. The
	    // customer adjustment grid stays empty.
	    loadExistingLodgement(lodgementNumber);
	    persistent = true;
	}
	
	public boolean isnullLodgementHeader() {
	    // True until completeProcess or one of the loading constructors sets the header.
	    if (myLodgement == null) {
	        return true;
	    }
	    return false;
	}
	
	public Lodgement getLodgementHeader() {
	    return myLodgement;
	}
	
	private void loadExistingLodgement(int lodgementNumber) {
	    
	    myLodgement = Lodgement.findbyPK(lodgementNumber);
	    lodgementDate = myLodgement.getDat();
	    
	    // Shadow column 1 of this model's first row supplies the cash nominal below.
	    thisCashTM = myLodgement.getSledgerItemsTM();
	    thisAdjustmentTM = myLodgement.getAdjustmentItemsTM();
	    
	    // The nested checks keep a null or empty model from reaching getShadowValueAt.
	    if (thisCashTM != null) {
	        if (thisCashTM.getRowCount() > 0) {
            	sl_cash_nominal = (String)thisCashTM.getShadowValueAt(0, 1);
        	}
        }
    	if (sl_cash_nominal == null) {
    		sl_cash_nominal = "";
    	}
	}
	
	
	public String getSledgerCashNominal(){
		return sl_cash_nominal;
	}
	
	   public boolean isPersistent() {
	        return persistent;
	    }
	
	
	public DCSTableModel getTransactionTM() {
		return thisCashTM;
	}
	public DCSTableModel getAdjustmentTM() {
		return thisAdjustmentTM;
	}
	public DCSTableModel getCustomerAdjustmentTM() {
		return thisCustomerAdjustmentTM;
	}
	
	/**
	 * Each if tests one value of thisType, so at most one branch runs. For the smartcard type, new
	 * empty adjustment models replace the old ones, so any model obtained earlier through a getter
	 * is no longer the one in use.
	 */
	public void setCashNominal(String thisNominal) {
		thisCashNominal = thisNominal;
		//get table model based on lodgement type
		if(thisType.equals(PAYMENT_TYPE_SMARTCARD)){
			buildSmartcardTM(); 
			initAdjustmentTM();
			initCustomerAdjustmentTM();
		}
		if(thisType.equals(PAYMENT_TYPE_CASH)){
			buildCashTM();
			buildAdjustmentTM();
			buildCustomerAdjustmentTM();
		}
		if (thisType.equals(ALL_PAYMENT_TYPES)) {
			buildAllTM();
			buildAdjustmentTM();
			buildCustomerAdjustmentTM();
		}
	}
	
	public String getCashNominal() {
		return thisCashNominal;
	}
	
	/**
	 * Change the model depending on smartcard/Cash lodgement type
	 */
	public void setLodgementType(String type){
		thisType = type;
		// thisCashNominal is null only after setCashNominal(null). In that case only the smartcard
		// build runs, because that query is the only one that can omit the nominal filter. Unlike
		// setCashNominal, this method never rebuilds the customer adjustment grid.
		if(getCashNominal() != null){

			if(thisType.equals(PAYMENT_TYPE_CASH)){
				buildCashTM();
				buildAdjustmentTM();
			}else 
				if(thisType.equals(PAYMENT_TYPE_SMARTCARD)){
					buildSmartcardTM();
					initAdjustmentTM();
				}else
					if (thisType.equals(ALL_PAYMENT_TYPES)) {
						//all
						buildAllTM();
						buildAdjustmentTM();
					}
		}else if(thisType.equals(PAYMENT_TYPE_SMARTCARD)){			//if cash nominal == null
			buildSmartcardTM();
			initAdjustmentTM();
		}
		
	}
	
	public String getLodgementType(){
		return thisType;
	}
	
	public void setBankNominal(String thisNominal) {
		thisBankNominal = thisNominal;
	}
	public String getBankNominal() {
		return thisBankNominal;
	}
	/*
	 *  set and get reference for the lodgement
	 */
	public void setReference(String reference){
		this.reference = reference;
	}
	
	public String getReference(){
		return reference;
	}
	
	private void buildAllTM()
	{
		// Visible rows and shadow rows are cleared together, so each Sledger and Smartcard stays
		// on the same row index as what is shown.
		thisCashTM.setRowCount(0);
		thisCashTM.getShadowTable().setRowCount(0);
		Sledger sl = null;
		Smartcard smart = null;

		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		
		// Unlike buildCashTM, this query keeps smartcard-linked entries, so cash and smartcard
		// items appear together. The nominal goes through sqlText so that a quote inside it is
		// doubled.
		String sql = "select * from sledger sl " 
					+ " where sl.cash_nominal = '" + sqlText(getCashNominal()) + "' " 
					+ " and sl.lodgement is null " 
					+ " and sl.typ in (3, 7, 11, 13, 17, 18) "
					+ " order by sl.invtype";
		ResultSet rs = Helper.executeQuery(sql);
		
		try {
			// Entries skipped for a missing customer go through continue and never reach the
			// increment, so the count covers added rows only.
			int rowCount = 1;
			while(rs.next()) {
				
				// Runs one lookup query on the trans table for every entry.
				String type = getType(rs.getInt("typ"));
				
				String time = Helper.TIME_FORMAT.format(rs.getTime("tim"));
				System.out.println("depot:"+rs.getShort("depot"));
				String cod = rs.getString("cod");
				String cust = null;
				String paymentMethod = AbstractPayment.getPaymentMethod(rs.getString("invtype"));
				// A customer that cannot be found logs the error and shows a message box. The
				// entry is then left out and the loop moves to the next one.
				try {
					cust = Customer.getNameDepotCode(rs.getShort("depot"), rs.getString("cod"));
				} catch (JDataNotFoundException notFound) {
					Helper.info("Error looking for customer " + cod + notFound.getLocalizedMessage());
					Helper.msgBoxE(Helper.getMasterFrame(), "Customer " + cod  
							+ " has sledger entries, but that customer doesn't exist!", "Error!");
					continue;
				}
				BigDecimal amount = rs.getBigDecimal("amount");
				// A null amount counts as zero so that the negate below has a value.
				if (amount == null) {
					amount = BigDecimal.valueOf(0);
				}
				// Built from the outer result set's current row, which must be done before
				// rs.next() moves it on.
				sl = (Sledger)Sledger.getET().generateBOfromRS(rs);
				//check if entry is related to smart card, then set smartcard in shadow table and show as payment method.
				ResultSet rsSmart = Helper.executeQuery("select * from smartcard where ledger_trans = " + rs.getInt("ser"));
				smart = null;
				while (rsSmart.next()) {
					smart = (Smartcard)Smartcard.getET().generateBOfromRS(rsSmart);
				}
				Helper.killResultSetandStatement(rsSmart);
				if (smart != null) {
					paymentMethod = "SmartCard";
				}
				// Values follow the column order of initBlankTM. The amount is negated for
				// display, so a stored -40.00 shows as 40.00.
				lobj_Visible = new Object[] { new Boolean(false), rs.getDate("dat"), 
						time, type, 
						rs.getString("ref"), cust, rs.getString("contract"),
						rs.getString("cash_invoice"),
						amount.negate(), paymentMethod };

				// completeProcess reads the Sledger at shadow index 0 and the Smartcard at index
				// 1. The Smartcard is null for a plain entry.
				lobj_Shadow = new Object[] { sl, smart };
				
				thisCashTM.addDataRow(lobj_Visible, lobj_Shadow);
				// At row 2000 the user is asked once whether to keep loading. A reply of No
				// stops, and the rows already added stay in the grid.
				if (rowCount == 2000) {
					if (Helper.msgBoxYesNo(Helper.getMasterFrame(),
							"More than 2000 rows returned ,if you wish to continue there is a risk\nthat you may run out of memory.Selecting the 'No' option will stop the\nprogram loading any more lodgements.",
							"More Than 2000 rows returned") == JOptionPane.NO_OPTION) {
						break;
					}
				}
				rowCount++;
			}
			
			
		} catch (Throwable e) {
			// Every failure, including errors thrown by the customer or smartcard lookups, is
			// rethrown as one RuntimeException.
			throw new RuntimeException("Error building Cash Model", e);
		} finally {
			// Runs on a normal end, on a No reply at row 2000 and on an exception alike.
			Helper.killResultSetandStatement(rs);
		} 
		
		
	}
	
	/**
	 * Doubles each single quote so the value stays inside a SQL string literal; for example,
	 * O'Neill becomes O''Neill. A null value comes back as null, which string concatenation writes
	 * as the text null.
	 */
	private static String sqlText(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}
	
	/**
	 * Returns the trans description for a type code, or an empty string when no row matches. SQL
	 * errors are wrapped in JDataRuntimeException.
	 */
	private String getType(int type) {
		String sql = "select description from trans where cod = " + type;
		ResultSet rs = Helper.executeQuery(sql);
		try {
			if(rs.next() == false) {
				return "";
			}
			return rs.getString("description");
		} catch (SQLException sqlExc) {
			throw new JDataRuntimeException("Error loading transaction type!", sqlExc);
		} finally {
			Helper.killResultSetandStatement(rs);
		}
	}
	
	/**
	 * Unlike buildAllTM, this omits entries whose ser appears in smartcard.ledger_trans and takes
	 * the description from the ledger row. It also has no 2000-row prompt, and a missing customer
	 * or null amount aborts the whole build.
	 */
	private void buildCashTM()
	{
		thisCashTM.setRowCount(0);
		thisCashTM.getShadowTable().setRowCount(0);
		Sledger sl = null;
		Smartcard smart = null;
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		String sql = "select * from sledger" +
						" where cash_nominal = '" + sqlText(getCashNominal()) + "' and lodgement is null" +
						" and typ in (3, 7, 11, 13, 17, 18) and ser not in (select ledger_trans from smartcard where ledger_trans is not null) " +
						" order by invtype, dat";
		ResultSet rs = Helper.executeQuery(sql);
		try {
			while(rs.next()) {
				String time = Helper.TIME_FORMAT.format(rs.getTime("tim"));
				lobj_Visible = new Object[] { new Boolean(false), rs.getDate("dat"), 
						time, rs.getString("description"), 
						rs.getString("ref"), 
						Customer.getNameDepotCode(rs.getShort("depot"), rs.getString("cod")),
						rs.getString("contract"),
						rs.getString("cash_invoice"),
						rs.getBigDecimal("amount").negate(),
						AbstractPayment.getPaymentMethod(rs.getString("invtype"))};
				
				sl = (Sledger)Sledger.getET().generateBOfromRS(rs);
				// smart is never assigned in this method, so shadow index 1 is always null here.
				lobj_Shadow = new Object[] { sl, smart };
				
				thisCashTM.addDataRow(lobj_Visible, lobj_Shadow);
			}
		} catch (Throwable e) 
		{
			throw new RuntimeException("Error building Cash Model", e);
		} 
	}
	
	/**
	 * Unlodged cash rows posted to this cash nominal, ordered by date and time. Unlike the ledger
	 * grids, the amount is shown as stored, not negated.
	 */
	private void buildAdjustmentTM()
	{
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		
		thisAdjustmentTM.setRowCount(0);
		thisAdjustmentTM.getShadowTable().setRowCount(0);
		
		String sql = "select * from cash where cash_ac = '" + sqlText(getCashNominal()) + "' and lodgement is null order by dat, tim ";
		
		ResultSet rs = Helper.executeQuery(sql);
		try 
		{
		while(rs.next()) 
		{
			String time = Helper.TIME_FORMAT.format(rs.getTime("tim"));

			// Amount is the last of the five columns, which is where getAdjustmentTotal reads it.
			lobj_Visible = new Object[] { false, rs.getDate("dat"), 
											time, rs.getString("description"),
											rs.getBigDecimal("amount")};

			Cash ca = (Cash)Cash.getET().generateBOfromRS(rs);
			lobj_Shadow = new Object[] {ca};
				
			thisAdjustmentTM.addDataRow(lobj_Visible, lobj_Shadow);
		

		}
		} catch (Throwable e) 
				{
					throw new RuntimeException("Error building Adjustment Model", e);
				}
	}
		
	/**
	 * These entries also match the type lists used by the ledger queries, so they can show in both
	 * grids. completeProcess lodges only from the ledger and adjustment grids, and getGrandTotal
	 * leaves this grid out.
	 */
	private void buildCustomerAdjustmentTM()
	{
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;

		thisCustomerAdjustmentTM.setRowCount(0);
		thisCustomerAdjustmentTM.getShadowTable().setRowCount(0);

		String sql = "select * from sledger"
					+ " where lodgement is null "
					+ " and typ in (7,17) "				//typ 7 = debit, typ 17 = credit note adj.
					+ " and cod is not null "
					+ " and amount is not null "
					+ " and cash_nominal = '" + sqlText(getCashNominal()) + "' "
					;
		ResultSet rs = Helper.executeQuery(sql);
		try 
		{
			while(rs.next()) 
			{
				String time = null;
				// A null time leaves the Time cell null instead of failing in the formatter.
				if(rs.getObject("tim") != null)
				    time = Helper.TIME_FORMAT.format(rs.getTime("tim"));

				// The query excludes null amounts, so negate always has a value.
				BigDecimal aValue = rs.getBigDecimal("amount").negate();
			    
				lobj_Visible = new Object[] { false, rs.getDate("dat"), 
											time, rs.getString("description"), 
											aValue};
				Sledger item = (Sledger)Sledger.getET().generateBOfromRS(rs);
				lobj_Shadow = new Object[] { item };

				thisCustomerAdjustmentTM.addDataRow(lobj_Visible, lobj_Shadow);
			}
			} catch (Throwable e) 
					{
						throw new RuntimeException("Error building Customer Adjustment Model", e);
					} 
	}
	
	/**
	 * Load all unlodged sledger items that are linked to a smartcard transaction,
	 * filtered by the cash nominal when one is set.
	 */
	private void buildSmartcardTM(){
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;

		thisCashTM.setRowCount(0);
		thisCashTM.getShadowTable().setRowCount(0);
		Sledger sl;
		String sql = "select * from sledger where 1=1 ";
			getCashNominal();
			// With a null or empty nominal the filter is dropped and smartcard entries for every
			// cash nominal are listed.
			if(getCashNominal()!= null && !getCashNominal().isEmpty() ){
				sql += "and cash_nominal = '" + sqlText(getCashNominal()) + "' ";
			}
			sql	+= "and typ in (3, 7, 11, 13, 17, 18) and lodgement is null " +
			"and ser in (select ledger_trans from smartcard where ledger_trans is not null) " +
			"order by invtype, dat,tim ";
		
		ResultSet rs = Helper.executeQuery(sql);
		try 
		{
			int rowCount = 1;
			while(rs.next()) {
				
				String time = Helper.TIME_FORMAT.format(rs.getTime("tim"));
				sl = (Sledger)Sledger.getET().generateBOfromRS(rs);
				
				//check if entry is related to smart card, then set smartcard in shadow table and show as payment method.
				ResultSet rsSmart = Helper.executeQuery("select * from smartcard where ledger_trans = " + rs.getInt("ser"));
				Smartcard smart = null;
				while (rsSmart.next()) {
					smart = (Smartcard)Smartcard.getET().generateBOfromRS(rsSmart);
				}
				Helper.killResultSetandStatement(rsSmart);
				
				String paymentMethod = AbstractPayment.getPaymentMethod(rs.getString("invtype"));
				if (smart != null) {
					paymentMethod = "SmartCard";
				}
				lobj_Visible = new Object[] { new Boolean(false), rs.getDate("dat"), 
								time, rs.getString("description"), 
								rs.getString("ref"), 
								Customer.getNameDepotCode(rs.getShort("depot"), rs.getString("cod")),
								rs.getString("contract"),
								rs.getString("cash_invoice"),
								rs.getBigDecimal("amount").negate(),
								paymentMethod };

				lobj_Shadow = new Object[] { sl, smart };
				thisCashTM.addDataRow(lobj_Visible, lobj_Shadow);
				// Same single prompt at row 2000 as in buildAllTM; a No reply keeps the rows
				// already added.
				if (rowCount == 2000) {
					if (Helper.msgBoxYesNo(Helper.getMasterFrame(),
							"More than 2000 rows returned ,if you wish to continue there is a risk\nthat you may run out of memory.Selecting the 'No' option will stop the\nprogram loading any more lodgements.",
							"More Than 2000 rows returned") == JOptionPane.NO_OPTION) {
						break;
					}
				}
				rowCount++;
			}

		
		} catch (Throwable e) 
		{
			throw new RuntimeException("Error building Smartcard Model", e);
		} 

	}
	
	private void initBlankTM()
	{
	    // Amount is third from last among eleven columns, which getTransactionTotal relies on.
	    final String[] ls_Columns = 	{"Exclude", "Date", "Time", "Description", "Reference", "Customer", "Contract",
	    		"Invoice", "Amount", "Method", "Operator"};
		
	    final Class[] lcl_DataTypes =    {Boolean.class, Date.class, String.class, String.class, String.class, String.class, 
	    		String.class,String.class,BigDecimal.class,String.class, String.class};  
	    final String[] ls_ShadowColumns = {"Sledger", "Smartcard"};
	    final Class[] lcl_ShadowDataTypes = {Sledger.class, Smartcard.class};
	    
	    Object[] lobj_Visible = null;
	    Object[] lobj_Shadow = null;
		
		thisCashTM = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
		// Only column 0 is made editable here, so the Exclude checkbox is the one cell a user can
		// change in this grid.
		thisCashTM.setColumnEditable(0);
	}
	
	private void initAdjustmentTM()
	{
	    // Five columns with Amount last; getAdjustmentTotal reads the last column.
	    final String[] ls_Columns = 	{"Exclude", "Date", "Time", "Description", "Amount"};
		
	    final Class[] lcl_DataTypes =    {Boolean.class, Date.class, String.class, String.class, BigDecimal.class};
	    final String[] ls_ShadowColumns = {"Cash"};
	    final Class[] lcl_ShadowDataTypes = {Cash.class};
	    
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		
		thisAdjustmentTM = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
	}
	
	private void initCustomerAdjustmentTM()
	{
	    // Same layout as the adjustment grid, but the shadow row holds a Sledger.
	    final String[] ls_Columns = 	{"Exclude", "Date", "Time", "Description", "Amount"};
		
	    final Class[] lcl_DataTypes =    {Boolean.class, Date.class, String.class, String.class, BigDecimal.class};
	    final String[] ls_ShadowColumns = {"Sledger"};
	    final Class[] lcl_ShadowDataTypes = {Sledger.class};
	    
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		
		thisCustomerAdjustmentTM = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
	}
	
	public Integer completeProcess(){
	    // A loaded lodgement is never posted again through this path.
	    if (persistent) {
	        return 0;
	    }
    	
		int lodgementNumber = 0;
		String transaction = "completeProcess";
		// commitOrRollback in the finally block commits only when success was reached. Any
		// exception therefore rolls back the header, stamps and batch lines together.
		DBConnection.startTransaction(transaction);
		
		boolean success = false;
		try {
	
			lodgementNumber = DparamsDB.getNextLodgement();
			//Create NominalBatch
			nlBatch = new NominalBatch("CA",  "S", SystemInfo.DEPOT_LOGGED_IN);
			nlBatch.setDat(lodgementDate);
			// The batch takes its period from Sledger.getPeriodForDate, while the header below
			// uses Nparams.getPeriodForDate, both for the same lodgementDate.
			nlBatch.setPeriod(Sledger.getPeriodForDate(lodgementDate).getDate());
			
			//Create Lodgement object
			myLodgement = new Lodgement();
			myLodgement.setBatch(nlBatch.getBatchNumber());
			myLodgement.setCod(lodgementNumber);
			myLodgement.setDat(lodgementDate);
			myLodgement.setLocation((short)SystemInfo.DEPOT_LOGGED_IN);
			myLodgement.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
			myLodgement.setPeriod(Nparams.getPeriodForDate(lodgementDate).getDate());
			myLodgement.setSource(nlBatch.getSource());
			myLodgement.setReference(getReference());
			// Saved early so the header exists while rows are stamped. It is saved again once the
			// amount is known.
			myLodgement.save();
		
			BigDecimal adjustmentTotal = new BigDecimal(0);
			// Casting Exclude to Boolean and comparing it unboxes the value, so the cell must hold
			// a Boolean, not null. Each included Cash is stamped, saved and posted through lodge,
			// and its stored amount is added to the total.
			for (int i = 0; i<thisAdjustmentTM.getRowCount(); i++) {
				Boolean excluded = (Boolean)thisAdjustmentTM.getValueAt(i,0);
				if(excluded == false) {
                    Cash ca = (Cash)thisAdjustmentTM.getShadowValueAt(i, 0);
                    ca.setLodgement(lodgementNumber);
                    ca.save();
					lodge(ca);
					adjustmentTotal = adjustmentTotal.add(ca.getAmount());
				}
			}
			
			BigDecimal lodgementTotal = new BigDecimal(0);
			for (int i = 0; i<thisCashTM.getRowCount(); i++) {
				Boolean excluded = (Boolean)thisCashTM.getValueAt(i,0);
				if(excluded == false) {
					
				      System.out.println("**********" + thisCashTM.getValueAt(i, 0).toString() + " "+ 
							  thisCashTM.getValueAt(i, 1).toString() + " "+
							  thisCashTM.getValueAt(i, 5) + " "+ thisCashTM.getValueAt(i, 6));
					
					// Only the smartcard type stamps the Smartcard at shadow index 1. In the ALL
					// type, smartcard-linked rows update only their Sledger.
					if(thisType.equals(PAYMENT_TYPE_SMARTCARD)){
						Smartcard sm = (Smartcard)thisCashTM.getShadowValueAt(i, 1);
						sm.setLodgement(lodgementNumber);
						sm.save();
					}
				Sledger sl = (Sledger)thisCashTM.getShadowValueAt(i, 0);
				// Re-reads the entry by ser, so the stamp goes onto the row as it is now in the
				// database rather than onto the copy built when the grid was filled.
				Sledger onDatabaseSL = Sledger.findbyPK(sl.getSer());
				onDatabaseSL.setLodgement(lodgementNumber);
				onDatabaseSL.saveNoControlUpdate();
				lodgeFromCash(onDatabaseSL);
				// Adds the negated stored amount, so stored amounts of -50 and -20 give a ledger
				// total of 70.
				lodgementTotal = lodgementTotal.add(sl.getAmount().negate());
				}
			}
			// The bank line takes ledger plus adjustment totals. For example, entries of -50 and
			// -20 and an adjustment of 10 post lines of -50, -20, -10 and +80, which sum to zero.
			lodgeToBank(lodgementTotal.add(adjustmentTotal));
	
			nlBatch.CompleteBatch();
			myLodgement.setAmount(lodgementTotal.add(adjustmentTotal)); 
			myLodgement.save();
			
			success=true;
		} catch (JDataUserException e) {
			throw new RuntimeException(e);
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}

		// The new lodgement number; 0 is returned only for a persistent lodgement.
		return new Integer(lodgementNumber);
  	
	}
	
	
	/**
	 * Posts one unconsolidated line to the bank nominal. A cost centre is set only for a trading
	 * nominal, and smartcard lodgements get an (S) prefix on the description.
	 */
	private void lodgeToBank(BigDecimal anAmount) {
		NominalTransaction nltransBank = new NominalTransaction();
		nltransBank.setCod(getBankNominal());
		if (Nominal.findbyPK(getBankNominal()).isTrading()) {
			nltransBank.setCc(Depot.getDepotCostCentre((short)SystemInfo.DEPOT_LOGGED_IN));
		} else {
			nltransBank.setCc(null);
		}
		nltransBank.setDat(lodgementDate);
		nltransBank.setSource(nlBatch.getSource());
		nltransBank.setBatch((short)nlBatch.getBatchNumber());
		nltransBank.setAmount(anAmount);
		if(PAYMENT_TYPE_SMARTCARD.equals(thisType)){
			nltransBank.setDescription("(S) Lodge: "+myLodgement.getCod() + " Ref:" + getReference());
		}else
			nltransBank.setDescription("Lodge: "+myLodgement.getCod() + " Ref:" + getReference());
		nltransBank.setLocation((short)SystemInfo.DEPOT_LOGGED_IN);
		nltransBank.setRef(getReference());
		
		try {
			nlBatch.addTransactions(nltransBank,NominalConsolidationType.NO_CONSOLIDATION);
		} catch (DCException exc) {
			throw new JDataRuntimeException("Error lodging sledger", exc);
		}
	}
	
	private void lodgeFromCash(Sledger sl) {
	    NominalTransaction nltransCash = new NominalTransaction();
        String cashNominal;
        
        // An empty or null grid nominal falls back to the entry's own cash nominal, which is the
        // path repair takes entry by entry.
        if(getCashNominal() != null && !getCashNominal().isEmpty()) {
        	cashNominal = getCashNominal();
        } else {
        	cashNominal = sl.getCashNominal();
        }
    	
        nltransCash.setCod(cashNominal);
		if (Nominal.findbyPK(cashNominal).isTrading()) {
			nltransCash.setCc(Depot.getDepotCostCentre((short)SystemInfo.DEPOT_LOGGED_IN));
		} else {
			nltransCash.setCc(null);
		}
        nltransCash.setDat(lodgementDate);
        nltransCash.setSource(nlBatch.getSource());
        nltransCash.setBatch((short)nlBatch.getBatchNumber());
		// Posted with its stored sign, which is the opposite of the bank line's share of it.
		nltransCash.setAmount(sl.getAmount());
        if(thisType.equals(PAYMENT_TYPE_SMARTCARD)){
            nltransCash.setDescription("(S) Lodge: "+myLodgement.getCod() + " Ref:" + getReference());
        }else
            nltransCash.setDescription("Lodge: "+myLodgement.getCod() + " Ref:" + getReference());
        nltransCash.setLocation((short)SystemInfo.DEPOT_LOGGED_IN);
        // Each cash line carries the entry's own ref, while the bank and adjustment lines carry
        // the lodgement reference.
        nltransCash.setRef(sl.getRef());
        
        
        try {
            nlBatch.addTransactions(nltransCash,NominalConsolidationType.NO_CONSOLIDATION);
        } catch (DCException exc) {
            throw new JDataRuntimeException("Error lodging sledger", exc);
        }
	}
	
	/**
	 * Posts the negated Cash amount to the Cash entity's own nominal, so an adjustment of 10
	 * becomes a -10 line matched by +10 in the bank total.
	 */
	private void lodge(Cash ca) {
        NominalTransaction nltransAdjust = new NominalTransaction();

		nltransAdjust.setCod(ca.getNominal());
	
		if (Nominal.findbyPK(ca.getNominal()).isTrading()) {
			nltransAdjust.setCc(Depot.getDepotCostCentre((short)SystemInfo.DEPOT_LOGGED_IN));
		} else {
			nltransAdjust.setCc(null);
		}
	
		nltransAdjust.setDat(lodgementDate);
		nltransAdjust.setSource(nlBatch.getSource());
		nltransAdjust.setBatch((short)nlBatch.getBatchNumber());
		nltransAdjust.setAmount(ca.getAmount().negate());
		nltransAdjust.setDescription(ca.getDescription());	
		
		
		nltransAdjust.setLocation((short)SystemInfo.DEPOT_LOGGED_IN);
		nltransAdjust.setRef(getReference());	
		try {
			nlBatch.addTransactions(nltransAdjust,NominalConsolidationType.NO_CONSOLIDATION);
		} catch (DCException exc) {
			throw new JDataRuntimeException("Error lodging cash adjustment", exc);
		}
    }
	
	public BigDecimal getTransactionTotal(){
		// With eleven columns, 11 - 3 = 8, which is the Amount column.
		int lastCol = thisCashTM.getColumnCount()-3;
		BigDecimal amount = new BigDecimal(0);
		for (int i = 0; i < thisCashTM.getRowCount(); i++){
			// Parsing toString lets the cell hold either a Boolean or a string. Only text equal to
			// true, ignoring case, counts as excluded.
			boolean excluded = new Boolean(thisCashTM.getValueAt(i,0).toString()).booleanValue();
	        if(excluded == false){
				BigDecimal thisAmt = (BigDecimal)thisCashTM.getValueAt(i,lastCol);
	            if(thisAmt != null)
					amount = amount.add(thisAmt);
			}
		
		}
		return amount;
	}
	
	
	public BigDecimal getAdjustmentTotal(){
		BigDecimal amount = new BigDecimal(0);
		for(int i = 0; i < thisAdjustmentTM.getRowCount(); i ++){
			boolean excluded = new Boolean(thisAdjustmentTM.getValueAt(i,0).toString()).booleanValue();
	    	if(excluded == false){
				BigDecimal thisAmt = (BigDecimal)thisAdjustmentTM.getValueAt(i,thisAdjustmentTM.getColumnCount()-1);
	    		if(thisAmt != null)
					amount = amount.add(thisAmt);
			}
		}
		return amount;
	}

	public BigDecimal getCustomerAdjustmentTotal(){
		BigDecimal amount = new BigDecimal(0);
		for(int i = 0; i < thisCustomerAdjustmentTM.getRowCount(); i ++){
			boolean excluded = new Boolean(thisCustomerAdjustmentTM.getValueAt(i,0).toString()).booleanValue();
			if(excluded == false){
				BigDecimal thisAmt = (BigDecimal)thisCustomerAdjustmentTM.getValueAt(i,thisCustomerAdjustmentTM.getColumnCount()-1);
				if(thisAmt != null){
					amount = amount.add(thisAmt);
				}
			}
		}
		return amount;
	}
	
	
	/**
	 * Ledger plus adjustment totals only; customer adjustments are not included.
	 */
	public BigDecimal getGrandTotal(){
		return getTransactionTotal().add(getAdjustmentTotal());
	}
	
	public void addAdjustment(Cash item) {
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		
		// The visible date is read before setDat below replaces it with the operating date, so the
		// grid shows the item's original date while the saved row gets the operating date.
		lobj_Visible = new Object[] { false, item.getDat(), 
											Helper.TIME_FORMAT.format(item.getTim()), 
											item.getDescription(), 
											item.getAmount()};
		// use selected cash nominal from lodgement screen, if not there then use the default cash account
		String cashNominal;
		// Uses the grid's cash nominal when set, otherwise the system cash account, so
		// buildAdjustmentTM can find the row again.
		if(getCashNominal()!=null && !getCashNominal().isEmpty()){
			cashNominal = getCashNominal();
		} else {
			cashNominal = SystemInfo.getCashAccount();
		}
		 item.setCashAc(cashNominal);
		 item.setDat(SystemInfo.getOperatingDate());
		 item.setLocation((short)SystemInfo.DEPOT_LOGGED_IN);
		 item.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
		
		lobj_Shadow = new Object[] { item };
		thisAdjustmentTM.addDataRow(lobj_Visible, lobj_Shadow);
		
		String transaction = "addAdjustment";
		// The save runs in its own named transaction, separate from any lodgement.
		DBConnection.startTransaction(transaction);
		
		boolean success = false;
		try {
			item.save();
			success=true;
		} catch (JDataUserException e) {
			throw new JDataRuntimeException("Rollback completing Lodgement", e);
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}
		
	}
	
	public void addCustomerAdjustment(Sledger item){
			Object[] lobj_Visible = null;
			Object[] lobj_Shadow = null;
			
			// Shown negated, as in buildCustomerAdjustmentTM.
			lobj_Visible = new Object[] { false, item.getDat(),
												Helper.TIME_FORMAT.format(item.getTim()), 
												item.getDescription(), 
												item.getAmount().negate()
											};
			//for lodgement
			item.setLocation((short)SystemInfo.DEPOT_LOGGED_IN);
			item.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
			item.setCashNominal(getCashNominal());
			
			lobj_Shadow = new Object[] { item };
			//find customer and adjust its balance
			Customer aCust = Customer.findbyLocationCust(item.getDepot(), item.getCod());
			// The absolute value is used so the sign of the stored amount does not matter. A cash debit
			// adjustment raises the balance. Any other type lowers the balance and raises unallocated by the
			// same amount: for example, 30 gives balance -30 and unallocated +30.
			BigDecimal amt = item.getAmount().abs();
			
			//check type of adj and balance accordingly.
			if(item.getTyp()==SalesType.CASH_DEBIT_ADJUSTMENT.transTypeNumber()){ //debit
				aCust.setBalance(aCust.getBalance().add(amt));
						
				} else {//credit
					aCust.setBalance(aCust.getBalance().subtract(amt));
					aCust.setUnallocated(aCust.getUnallocated().add(amt));
				}

			String transaction = "addCustAdjustment";
			DBConnection.startTransaction(transaction);
			
			boolean success = false;
			// The entry and the customer balance are saved together. A failure rolls both back and
			// throws before the row reaches the grid.
			try {
				item.save();
				aCust.save();//customer
				success=true;
			} catch (JDataUserException e) {
				throw new JDataRuntimeException("Rollback completing Lodgement", e);
			} finally {
				DBConnection.commitOrRollback(transaction, success);
			}
			thisCustomerAdjustmentTM.addDataRow(lobj_Visible, lobj_Shadow);		
	}
	
	public void setPohPath(boolean aIsPohPath) {
        isPohPathSet = aIsPohPath;
    }
	
	public boolean isPohPath(){
		return isPohPathSet;
	}
	
	/**
	 * Constructor for a persistent Lodgement for editing
	 * @param lodgement
	 */
	public ProcessLodgement(Lodgement lodgement) 
	{
	    loadExistingLodgement(lodgement);
		persistent = true;
	}
	
	/**
	 * set up non-persistent values
	 *  
	 * @param lodgement
	 */
	private void loadExistingLodgement(Lodgement lodgement) {
		myLodgement = lodgement;
		lodgementDate = myLodgement.getDat();
		setReference(myLodgement.getReference());
		
		// Cleared so that repair must find a bank nominal again.
		thisBankNominal = null;
		nlBatch = null;
		
		// A lodgement without a batch keeps nlBatch null, which repair and reverse both check.
		try {
			nlBatch = NominalBatch.findbyBatch(myLodgement.getSource(), myLodgement.getBatch());
		} catch (JDataNotFoundException e) {
			//no nominal batch for this lodgement
		}
	}
	
	/**
	 * Reverse the current lodgement 
	 * and re-create it
	 */
	public void repair() throws JDataUserException
	{
		//ensure that we have a bank account to work with
		List bankAccounts = BankAccounts.getET().listAll();
		
		// A lone bank account is taken directly. With several, the bank account comes from the
		// existing batch.
		if (bankAccounts.size() == 0) {
			throw new ApplicationException("Bank Accounts not set up");
		}
		
		if (bankAccounts.size() == 1) {
			
			BankAccounts aBankAcc = (BankAccounts)bankAccounts.get(0);
			if (aBankAcc != null) {
				thisBankNominal = aBankAcc.getCod();
			}
		}
		
		if (nlBatch != null) {
			/*we want to find out which transaction to the bank account is here
			 * thats the bank account to use.
			 */
			List nltransList = nlBatch.getNltransList();
			for (Iterator nlt = nltransList.iterator(); nlt.hasNext();) {
				NominalTransaction nltx = (NominalTransaction)nlt.next();
				
				// The first bank account matched by a positive line is used, and if that line is
				// cleared on the bank reconciliation the repair stops. With one account the scan
				// breaks at once and keeps that account.
				if (bankAccounts.size() > 1) {
					for (Iterator bank = bankAccounts.iterator(); bank.hasNext();) {
						BankAccounts bankAcc = (BankAccounts)bank.next();
						//the bank account must be debited with a positive amount
						if ((nltx.getAmount().compareTo(BigDecimal.ZERO) > 0) 
								&& 
							(nltx.getCod().equalsIgnoreCase(bankAcc.getCod()))) {
							thisBankNominal = bankAcc.getCod();
							if (nltx.getTransactionCleared()) {
								throw new ApplicationException("Lodgement has been cleared on bank rec: Try reversing!");
							}
							break;
						}
					}
				} else {
					//there is only one account
					break;
				}
				
				//a bank nominal has been found
				if (thisBankNominal != null) {
					break;
				}
			}
		}
		//if bank nominal is still null, complain and exit
		if (thisBankNominal == null) {
			throw new ApplicationException("Bank Account could not be found: " 
					+ myLodgement.getCod() + " " + myLodgement.getReference());
		}
		
		// An existing batch is emptied and reused. Otherwise a new one is built from the header's
		// source, date and period, so the lodge helpers have a batch to add lines to.
		if (nlBatch != null) {
			//delete the existing batch
			nlBatch.deleteBatch(false);
		} else {
			//make a new nominal batch here
			nlBatch = new NominalBatch(myLodgement.getSource(), "S", SystemInfo.getDepot().getCod());
			nlBatch.setDat(myLodgement.getDat());
			nlBatch.setPeriod(myLodgement.getPeriod());
		}
		
		//re-create the lodgement from the start HERE
		BigDecimal lodgementTotal = new BigDecimal(0);
		Collection<Sledger> sledgers = myLodgement.getSledgers();
		// thisCashNominal changes on every pass, so after repair it holds the last entry's
		// nominal.
		for (Sledger sledger : sledgers) {
			//need to reset the value of the cash nominal otherwise the lodgment wont happen!
			thisCashNominal = sledger.getCashNominal();
			//items without a cash nominal are taken out of the lodgement
			if (thisCashNominal != null && !thisCashNominal.equalsIgnoreCase("")) {
				
				lodgeFromCash(sledger);
				lodgementTotal = lodgementTotal.add(sledger.getAmount().negate());
			} else {
				sledger.setLodgement(null);
				sledger.save();
			}
		}

		BigDecimal adjustmentTotal = new BigDecimal(0);
		Collection<Cash> cashAdjs = myLodgement.getCashAdjustments();
		for (Cash anAdj : cashAdjs) {
			lodge(anAdj);
			adjustmentTotal = adjustmentTotal.add(anAdj.getAmount());
		}

		// Totals are recomputed from the stored entries in the same way as in completeProcess.
		lodgeToBank(lodgementTotal.add(adjustmentTotal));

		nlBatch.CompleteBatch();

		// Stored again because a new batch may have been created above.
		myLodgement.setBatch(nlBatch.getBatchNumber());
		myLodgement.setAmount(lodgementTotal.add(adjustmentTotal)); 
		myLodgement.save();
		
	}
	
	/**
	 * Reverse the current lodgement 
	 * 
	 */
	public void reverse() throws JDataUserException
	{
		//reverse and DELETE the lodgement
		if ((nlBatch != null) && (!myLodgement.getSource().equals("DP"))) {
			ReverseBatch.generate(nlBatch);
		}

		Collection<Sledger> sledgers = myLodgement.getSledgers();
		// Unlinks every entry and adjustment, so the grid queries treat them as unlodged again.
		for (Sledger sledger : sledgers) {
			sledger.setLodgement(null);
			sledger.save();
			
		}

		Collection<Cash> cashAdjs = myLodgement.getCashAdjustments();
		for (Cash anAdj : cashAdjs) {
			anAdj.setLodgement(null);
			anAdj.save();
		}
		
		// The header is kept and marked deleted, not removed.
		myLodgement.setDeleted();
		myLodgement.save();
	}
	
    /**
     * Takes effect only if called before completeProcess or repair posts, because every line reads
     * it then.
     */
    public void setLodgementDate(Date date) {
        lodgementDate = date;
    }
	
	public Date getLodgementDate() {
		return lodgementDate;
	}
	
}
