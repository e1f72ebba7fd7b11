package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BigDecimalCbxCellEditor;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.CreditControlAccount;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.ProcessExpense;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.cheque.data.ChequeHistory;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Something to handle processing a purchase ledger payment for a supplier.
 * This deals with inputting and storing the entered payment, then 
 * doing the cross ref to the corresponding nominal ledger batch.
 */


public class ProcessPurchasePayment
{
	private static final Logger logger = Logger.getLogger(ProcessPurchasePayment.class);

	/**
	 * Depot used for cost centres and locations of the payment transactions
	 */
	public static final short PAYMENTDEPOT = 1;

	/**
	 * The current payment
	 */

	private BigDecimal currentPayment = new BigDecimal(0);
	
	/** 
	 * Get the Applied discount
	 * @return
	 */
	public BigDecimal getAppliedDiscount() {
		// getCurrentRemaining and updateAndAllocate both add this value to the table manager's
		// allocated total, so it changes what remains to allocate and what is allocated against
		// the payment.
		return appliedDiscount;
	}

	/**
	 * Set the applied discount
	 * @param appliedDiscount
	 */
	public void setAppliedDiscount(BigDecimal appliedDiscount) {
		// The value is stored as given, with no scaling. A null here makes getCurrentRemaining
		// fail when BigDecimal.add receives it.
		this.appliedDiscount = appliedDiscount;
	}

	/**
	 * Amount of PLONEX
	 */
	
	private BigDecimal plonexAmount = Helper.ZERO;
	
	/**
	 * Currently selected supplier
	 */

	protected Supplier currentSupplier = null;

	/**
	 * Original supplier before user selected another
	 */

	protected Supplier originalSupplier = null;

	/**
	 * The date of payment
	 */

	private Date currentPaymentDate = null;

	/**
	 * Bank account chosen
	 */

	private String currentBankAccount = null;

	/**
	 * The current row selected from the list
	 */

	private int currentListNumber;

	/**
	 * The common workhorse
	 */
	private PurchaseAccountTableManager thisAccountTableManager = new PurchaseAccountTableManager();

    /**
     * The remaining payment after allocations and discount
     */
    
	private BigDecimal currentRemaining = new BigDecimal(0);

	/**
	 * thisPaymentMethod
	 */
	private short thisPaymentMethod = 0;

	/**
	 * thisPaymentProcessed 0 = NOT Processed, 1 = Processed
	 */
	private short thisPaymentProcessed = 0;

	/**
	 * thisRef
	 */
	private String thisRef = "";
	/**
	 * thisYourRef
	 */
	private String thisYourRef = "";

	/**
	 * cross reference PledgerSer
	 */
	private int thisPledgerSer = -1;
	
	/**
	 * cross reference PledgerTyp
	 */
	private int thisPledgerTyp = -1;
	
	/**
	 * PaymentType EFT or CHEQUE
	 */
	private String thisPaymentType = "";
	
	/**
	 * Payment ledger transaction
	 */
	private PurchaseLedger pledger = null;
	
	/**
	 * PLONEX ledger transaction
	 */
	private PurchaseLedger plPledger = null;
	
	/**
	 * Cross reference
	 */
	private Plnlxref thisXref = null;
	
	/**
	 * Nominal ledger batch
	 */
	private NominalBatch nlBatch = null;
	
	/**
	 * Bank charge nominal to use
	 */
	private Nominal bankChargeNominal = null;
	
	/**
	 * Bank Transaction from entry screen
	 */
	private NominalTransaction nltransBank = null;

    /**
	 * The outstanding amounts
	 */

	private DCSTableModel thisAgedDebtTM = null;
	
	
	/**
	 * The list of transactions
	 */

	private DCSTableModel thisTransactionTM = null;
	
	
	/**
	 * Defaults to the home currency. calculatePlonex returns zero while this is null or equal to
	 * the home currency code, and the constructor that takes an existing payment replaces it with
	 * the ledger entry's currency.
	 */
	protected String _currency = SystemConfiguration.getHomeCurrency();
	/**
	 * The payment in the home currency
	 */
	protected BigDecimal _convertedPayment = Helper.ZERO;
	/**
	 * A null rate means "look it up by date". createPurchaseLedgerPayment then uses
	 * ForeignExchange.getRateFromHomeCurrency for the payment date, and calculatePlonex uses the
	 * currency's getExchangeRateFrom on that date.
	 */
	protected BigDecimal _conversionRate = null;
	
    /**
     * Set only by completeExpensePayment. createNominalBatch uses it as the bank line description
     * when the batch source is "EX", in place of the supplier name.
     */
    private String expenseDescription = "";

    /**
     * The total discount amount which has been applied to the payment
     */
    private BigDecimal appliedDiscount = BigDecimal.ZERO;
    
    /**
     * The amount of bank charges associated with this payments
     */
    private BigDecimal bankCharges = BigDecimal.ZERO;
    

	/**
	 * Construct untill an allocation transaction found.
	 */
	
	public ProcessPurchasePayment()
	{
		super();
		// -1 marks that no row of the selection list has been chosen yet.
		currentListNumber = -1;
		// A new payment starts on the system's default bank account until the caller chooses
		// another one.
		setCurrentBankAccount(SystemInfo.getBankAccount());
	}

	/**
	 * Processing for an already known purchase payment.
	 */
	
	public ProcessPurchasePayment(PurchaseLedger pledger)
	{
		super();
		// This constructor needs an existing ledger entry, because every field below is read from
		// it.
		if (pledger == null)
			throw new IllegalArgumentException("Cannot instantiate ProcessPurchasePayment with null PurchaseLedger");
		
		this.pledger = pledger;
		// The ledger stores a payment as a negative amount, so negating it gives back the positive
		// entered figure. For example, an original of -100.00 gives a current payment of 100.00,
		// which matches how createPurchaseLedgerPayment wrote it.
		setCurrentPayment(pledger.getOriginal().negate());
		setCurrentPaymentConvertedHomeCurrency(pledger.getAmount().negate());
		// The batch is located by source and batch number, so modifyPayment, fixPayment and
		// deletePayment add their lines to the batch the payment was first posted in.
		nlBatch = NominalBatch.findbyBatch(pledger.getSource(), pledger.getBatch());
		setConversionRate(pledger.getConversionRate());
		setCurrency(pledger.getCurrency());
		setCurrentPaymentDate(pledger.getDat());
		setRef(pledger.getRef());
		setPaymentMethod(pledger.getPaymentMethod());
		setYourRef(pledger.getYourRef());
		
		setCurrentSupplier(Supplier.findbyPK(pledger.getSupplier()));
		// setCurrentSupplier copies the previous current supplier, which is null here, into
		// originalSupplier. This line therefore resets originalSupplier to the loaded supplier.
		originalSupplier = currentSupplier;
		
		// Only payment types have a bank transaction cross referenced
		if (pledger.getTyp() == PurchaseLedger.PAYMENT_CHEQUE
		   || pledger.getTyp() == PurchaseLedger.PAYMENT_EFT)
		{
			// The bank nominal line is found through the cross reference that completePayment
			// saved with the payment's ledger serial.
			thisXref = Plnlxref.findbyPledger(pledger.getSer());
			nltransBank = NominalTransaction.findbyPK(thisXref.getNltrans());	
			// Bank charges are recovered as the bank line's size minus the ledger amount's size.
			// For example, a bank line of -105.00 against a ledger amount of -100.00 gives 5.00,
			// which mirrors how createNominalBatch built the bank line.
			bankCharges = nltransBank.getAmount().abs().subtract(pledger.getAmount().abs());
			// If reading the bank code throws JDataNotFoundException, the account configured in
			// ApplicationProperties.BANK is used instead.
			try {
				setCurrentBankAccount(nltransBank.getCod());
			} catch (JDataNotFoundException jd) {
				// Bank Account no longer exists            
	            BankAccounts bank = ApplicationProperties.BANK.getValue();
				String cod = bank.getCod();
			    setCurrentBankAccount(cod);
			}
		}
	}
	
	public PurchaseLedger getPurchaseLedger()	{
		return pledger;
	}
	
	/**
	 * Set the payment method (EFT or CHEQUE)
	 */

	public void setPaymentType(String paymentType)
	{		
		thisPaymentType = paymentType;
	}

	/**
	 * Get the payment type (CHEQUE or EFT
	 * @return the payment type
	 */

	public String getPaymentType()
	{	
		return thisPaymentType;
	}

	/**
	 * Set PledgerSer
	 */

	public void setPledgerSer(int ser)
	{		
		thisPledgerSer = ser;
	}
	
	/**
	 * Set PledgerTyp
	 */

	public void setPledgerTyp(int typ)
	{		
		thisPledgerTyp = typ;
	}

	/**
	 * Get PledgerSer
	 */

	public int getPledgerSer()
	{		
		return thisPledgerSer;
	}
	
	/**
	 * Get PledgerTyp
	 */

	public int getPledgerTyp()
	{		
		return thisPledgerTyp;
	}
	
	public BigDecimal getConversionRate() {
		return _conversionRate;
	}
	
	public void setConversionRate(BigDecimal cr) {
		_conversionRate = cr;
	}

	/**
	 * Set the current supplier
	 */

	public void setCurrentSupplier(Supplier aSupplier)
	{
		// The previous selection is kept so that getOriginalSupplier can still report the supplier
		// chosen before this change.
		originalSupplier = currentSupplier;
		currentSupplier = aSupplier;

		// The table manager shares the supplier and is put in allocating mode, so the tables it
		// builds afterwards belong to this supplier's allocation.
		thisAccountTableManager.setSupplier(aSupplier);
		
		thisAccountTableManager.setAllocating(true);
		
	}

	/**
	 * Get the current supplier
	 */

	public Supplier getCurrentSupplier()
	{
		return currentSupplier;
	}

	/**
	 * Get the original supplier before the user updated the selection list
	 */

	public Supplier getOriginalSupplier()
	{
		return originalSupplier;
	}


    /**
	 * Set the current payment.
	 */

	public void setCurrentPayment(BigDecimal payment)
	{
		currentPayment = payment;
	}
	
	public void setBankCharges(BigDecimal charge)
	{
		bankCharges = charge;
	}
	
	public void setBankChargeNominal(Nominal nom)
	{
		bankChargeNominal = nom;
	}
	
	
    /**
     * Get the current payment rounded to two decimal places.
	 */

	public BigDecimal getCurrentPayment()
	{
		// Only the returned value is rounded; the stored payment keeps its full precision. With
		// HALF_UP, 10.005 becomes 10.01 and 10.004 becomes 10.00. Every ledger and nominal amount
		// in the payment currency goes through this getter.
		return currentPayment.setScale(2,BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Gets and Sets the PLONEX amount. setting this is currently ignored.
	 * 
	 */
	public BigDecimal getPlonex() {
		// Zero until updateAndAllocate copies the allocation's total PLONEX here.
		return plonexAmount;
	}
	public void setPlonex(BigDecimal p) {
	}
	/**
	 * Set the current bank account.
	 */

	public void setCurrentBankAccount(String bankAccount)
	{
		currentBankAccount = bankAccount;
	}

	/**
	 * Get the current bank account payment will be made into.
	 */

	public String getCurrentBankAccount()
	{
		return currentBankAccount;
	}

    /**
     * Filled by getNominalForBankAccount on its first call.
     */
    Nominal bankNominal = null;
    
    public Nominal getNominalForBankAccount() {
        if (bankNominal == null)
            {
            // Only the first call performs the lookup, by the current bank account code; later
            // calls return the cached Nominal.
            bankNominal = Nominal.findbyPK(getCurrentBankAccount());
            }
        return bankNominal;
    }
    
	/**
	 * Set the payment method.
	 */

	public void setPaymentMethod(short method)
	{
		thisPaymentMethod = method;
	}

	/**
	 * Get the payment method
	 */

	public short getPaymentMethod()
	{	return thisPaymentMethod;}


	/**
	 * Set the Reference.
	 */

	public void setRef(String ref)
	{
		thisRef = ref;
	}

	/**
	 * Get the Ref
	 */

	public String getRef()
	{	return thisRef;}


	/**
	 * Set the Your Reference.
	 */

	public void setYourRef(String yourRef)
	{
		thisYourRef = yourRef;
	}

	/**
	 * Get the Your Ref
	 */

	public String getYourRef()
	{	return thisYourRef;}

	/**
	 * Set the Payment Processed.
	 */

	public void setPaymentProcessed(short processed)
	{
		thisPaymentProcessed = processed;
	}

	/**
	 * Get the Payment Processed
	 */

	public short getPaymentProcessed()
	{	return thisPaymentProcessed;}

	

	/**
	 * Get the current remaining.
	 */

	public BigDecimal getCurrentRemaining()
	{
		// The remaining amount is recalculated on every call from the rounded payment, the table
		// manager's allocated total and the applied discount, and it is stored in
		// currentRemaining. autoAllocate passes this result to the table manager.
		currentRemaining = getCurrentPayment().add(thisAccountTableManager.getCurrentAllocated());
		
		currentRemaining = currentRemaining.add(getAppliedDiscount());
		return currentRemaining;
	}

    /**
     * Set the current payment date (process date)
     */

    public void setCurrentPaymentDate(Date paymentDate)
	{
    	currentPaymentDate = paymentDate;
	}

    /**
     * Get the current payment date (process date)
     */

    public Date getCurrentPaymentDate()
	{
    	return currentPaymentDate;
	}


	/**
	 * Set the outstanding transactions table model.
    */

	public void setTransactionTM(DCSTableModel transactionsTM)
	{
		thisTransactionTM = transactionsTM;
	}

	/**
	 * Get the outstanding transactions table model.
    */

	public DCSTableModel getTransactionTM()
	{
		return thisTransactionTM;
	}
	
	/**
	 * Get the master transactions table model from the table manager.
    */

	public DCSTableModel getMasterTransactionsTM()
	{
		return thisAccountTableManager.getMasterTransactionsTM();
	}

    
    
	/**
	 * The row in the selection list the operator selected.
	 * @param listNumber the list number.
	 */
	
	public void setListRow(int listNumber)
	{
		currentListNumber = listNumber;
	}

	/**
	 * The row in the selection.
	 */
	
	public int getListRow()
	{
		return currentListNumber;
	}

	/**
	 * Build the list of outstanding transaction based on the current supplier.
	 * @return the defined table model for the Supplier panel.
	 */
	public DCSTableModel buildTransactionTM()
	{
		// Delegates to the overload below, passing a fixed string as the supplier argument.
		return buildTransactionTM("UNUSED");
	}
	
	public DCSTableModel buildTransactionTM(String supp)
	{
		// The supplier's transactions are loaded first, and then filtered with an age filter of
		// 30.
		thisAccountTableManager.loadSupplierTransactions(supp);
		DCSTableModel buildTransactionTM = thisAccountTableManager.loadAndFilter(supp,30,true);
		// Only the allocation and discount columns become editable, so the user can change just
		// what is allocated or discounted on each line.
		buildTransactionTM.setColumnEditable(PurchaseAccountTableManager.ALLOCATED_COLUMN);
		buildTransactionTM.setColumnEditable(PurchaseAccountTableManager.DISCOUNT_COLUMN);
		return buildTransactionTM;
	}	
	
	public DCSTableModel loadAndFilter(String supp,int ageFilter)
	{
		// Unlike buildTransactionTM, this stores the filtered model in thisTransactionTM, so
		// getTransactionTM returns it afterwards.
		thisTransactionTM = thisAccountTableManager.loadAndFilter(supp,ageFilter,true);
		return thisTransactionTM;		
	}
	
	public DCSTableModel initBlankTM()
	{
		return thisAccountTableManager.initBlankTM();
	}
	
	public DCSTableModel buildAllocationTM(List myLedgerTransactions)
	{
		return thisAccountTableManager.loadTransactions(myLedgerTransactions);			
	}

    
	/**
	 * Registers the statement for the supplier's outstanding ledger transactions.
	 */

	static
	{
		// Selects the supplier's rows with a positive outstanding amount and a type below 11,
		// ordered by date and then reference. The constant 0.00 supplies an allocation column. The
		// statement is registered once, when the class loads, under the key that getTransactionsRS
		// looks up.
		String staticsql = "select dat,description,ref,contract,amount,os,0.00 alloc from pledger " +
										"where supplier   = :supp and " +
										"  os > 0 and " +
										"  typ < 11 " +
										"order by dat,ref ";

	      MappedStatement.registerMS("ProcessPurchasePaymentBatch.POP_TRANSACTIONS", staticsql);				
	}

	/**
	 * Get a Result set for the supplier's transactions.
	 */

	private ResultSet getTransactionsRS(String supp)
	{
		MappedStatement stmt = 
				MappedStatement.getRegisteredMS("ProcessPurchasePaymentBatch.POP_TRANSACTIONS");
		// The supplier code is bound as a VARCHAR to the named :supp parameter of the registered
		// statement.
		stmt.setObject("supp",supp,java.sql.Types.VARCHAR);

		return Helper.executeQuery(stmt);
	}

    public DCSTableModel buildAgedDebtTM()
	{
		return thisAccountTableManager.buildAgedDebtTM();
	}
   
    public void setAgedDebtModel(DCSTableModel aModel) {
    	thisAccountTableManager.setAgedDebtModel(aModel);
    }
    
    public void loadAgedDebtTM(String supp) throws SQLException
    {
       try  {   
    	   thisAccountTableManager.setAgeDebtTable();
       	}
       catch (SQLException e) {
    	   throw e;
       		}
	}
    
	/**
	 * Build the totals for the aged debt
	 */

	public DCSTableModel buildAgedDebtTM1(int depot, String supp)
	{
		BigDecimal [] sixmonth = new BigDecimal[6];
		Object[] modelVal = new Object[10]; // Model data value

	    	/**
		 * table model for transactions
		 */

		String[] heads = { "Supplier", "Current","30 Days","60 Days","90 Days","120 Days","150 Days","UnAllocated","Total","SupplierCode","SupplierObj" };
		Class[] dataTypes = { String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class,
						      BigDecimal.class,BigDecimal.class,BigDecimal.class,BigDecimal.class,String.class,Object.class};

		DCSTableModel buildAgedDebtTM = new DCSTableModel(heads, dataTypes);
		Supplier supplier = Supplier.findbyPK(supp);
		// The six monthly totals come from the supplier's outstanding rows, returned by the
		// registered query.
		sixmonth =  getSixMonthAgedDebt(getTransactionsRS(supp));

		modelVal[0] = sixmonth[0];
		modelVal[1] = sixmonth[1];
		modelVal[2] = sixmonth[2];
		modelVal[3] = sixmonth[3];
		modelVal[4] = sixmonth[4];
		modelVal[5] = sixmonth[5];
		modelVal[6] = supplier.getUnallocated();
		modelVal[7] = supplier.getBalance();

		buildAgedDebtTM.addDataRow(modelVal);

    	return buildAgedDebtTM;
	}

	/**
	 * Get the outstanding amounts for the current month and the five months before
	 */

	private BigDecimal[] getSixMonthAgedDebt(ResultSet rs)
	{
		BigDecimal [] sixmonth = new BigDecimal[6];

		for (int i = 0; i < 6; i++)
		{
			sixmonth[i] = BigDecimal.valueOf(0);
		}

		// The current month and each earlier month are kept in separate clones, so moving one
		// calendar back never shifts the others or the current one.
		GregorianCalendar current = new GregorianCalendar();
		GregorianCalendar transRS = new GregorianCalendar();

		current.setTime(new java.util.Date());
		GregorianCalendar month1 = (GregorianCalendar) current.clone();
			month1.add(Calendar.MONTH, -1);

		GregorianCalendar month2 = (GregorianCalendar) current.clone();
	        month2.add(Calendar.MONTH, -2);

		GregorianCalendar month3 = (GregorianCalendar) current.clone();
	        month3.add(Calendar.MONTH, -3);

		GregorianCalendar month4 = (GregorianCalendar) current.clone();
	        month4.add(Calendar.MONTH, -4);

		GregorianCalendar month5 = (GregorianCalendar) current.clone();
	        month5.add(Calendar.MONTH, -5);

		try
		{
			// Each row's outstanding amount is added to the total whose month field matches the
			// transaction date.
			while (rs.next())
			{
				transRS.setTime(rs.getDate("dat"));

				if (transRS.get(Calendar.MONTH) == current.get(Calendar.MONTH))
					sixmonth[0] = sixmonth[0].add(rs.getBigDecimal("os"));

				if (transRS.get(Calendar.MONTH) == month1.get(Calendar.MONTH))
					sixmonth[1] = sixmonth[1].add(rs.getBigDecimal("os"));

				if (transRS.get(Calendar.MONTH) == month2.get(Calendar.MONTH))
					sixmonth[2] = sixmonth[2].add(rs.getBigDecimal("os"));

				if (transRS.get(Calendar.MONTH) == month3.get(Calendar.MONTH))
					sixmonth[3] = sixmonth[3].add(rs.getBigDecimal("os"));

				if (transRS.get(Calendar.MONTH) == month4.get(Calendar.MONTH))
					sixmonth[4] = sixmonth[4].add(rs.getBigDecimal("os"));

				if (transRS.get(Calendar.MONTH) <= month5.get(Calendar.MONTH))
					sixmonth[5] = sixmonth[5].add(rs.getBigDecimal("os"));
			}
		}
		catch (SQLException se){}
		return sixmonth;
	}


	/**
	 * Save the payment details to the database in a transaction.
	 * This involves the one payment transaction and the Nominal transactions.
	 * Transactions, nominal transactions, cross refs and everything.
	 */

	public void completePayment(NominalBatch	aBatch ) throws JDataUserException
	{
		BigDecimal remaining = new BigDecimal("0.00");
		logger.info("completing payment - starting transaction...");
		String transaction = "completepayment";
		// The transaction is opened before the try block, so the finally block can always close
		// it. It commits only when success has been set to true at the end of the try block.
		DBConnection.startTransaction(transaction);
		boolean success = false;
        try {
            // The batch must be assigned first, because the ledger record and every nominal line
            // take their batch number and source from it.
            this.nlBatch = aBatch;

            logger.info("create purchase ledger payment.");
            // Creates the pledger entry and the new thisXref. The nominal step below reads both.
            createPurchaseLedgerPayment();

            logger.info("creating nominal batch");
            createNominalBatch();
            
            logger.info("saving cross reference.");
            // The cross reference can be saved only now, because createNominalBatch has just
            // stored the bank line's transaction number in it.
            thisXref.save();
            
            logger.info("update and allocate:");
            // Allocation comes last, because it allocates against the pledger entry saved above.
            updateAndAllocate();
            
            success = true;
        }catch(Throwable a)	{
        	if (a instanceof JDataUserException){
        		throw (JDataUserException)a;
        	}else{
        		throw new ApplicationException(a
					.getLocalizedMessage());
        	}
        }
        finally {
        	DBConnection.commitOrRollback(transaction,success);
        }
		logger.info("commited - finished.");
	}


	/**
	 * Rebuild the nominal transactions of the payment in a transaction.
	 */

	public void fixPayment(NominalBatch	aBatch ) throws JDataUserException
	{
		BigDecimal remaining = new BigDecimal("0.00");
		logger.info("completing payment - starting transaction...");
		String transaction = "fixpayment";
		boolean success = false;
		// Needs an instance built from an existing payment, because modifyNominalBatch reads the
		// loaded pledger and nltransBank.
		DBConnection.startTransaction(transaction);
		try {
				this.nlBatch = aBatch;
				logger.info("creating nominal batch");
	            // In rebuild mode the full payment is posted instead of the difference, and the
	            // batch is not completed. Any runtime failure leaves success false, so the
	            // transaction is rolled back.
	            modifyNominalBatch(true);
				success = true;
		}
		finally
		{
 			DBConnection.commitOrRollback(transaction,success);
		}
		logger.info("commited - finished.");
	}

	public void fixDiscount(NominalBatch	aBatch,PurchaseLedger pl ) throws JDataUserException
	{
		BigDecimal remaining = new BigDecimal("0.00");
		logger.info("completing payment - starting transaction...");
		String transaction = "fixdiscount";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try {
				this.nlBatch = aBatch;
				logger.info("creating nominal batch");
				// Discount Allowed
				

				NominalTransaction nltransDiscountCreditor = new NominalTransaction();
				// A supplier must have been set, because the creditor line is posted to that
				// supplier's credit control nominal.
				String creditorDiscountNominal = getCurrentSupplier().getCreditControl();
				nltransDiscountCreditor.setCod(creditorDiscountNominal);
				// A cost centre is attached only when the nominal is a trading account, and is
				// cleared otherwise. The same rule applies to the discount received line below.
				if(Nominal.findbyPK(creditorDiscountNominal).isTrading())	{
					nltransDiscountCreditor.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
				}	else	{
					nltransDiscountCreditor.setCc(null);
				}
				nltransDiscountCreditor.setDat(pl.getDat());
				nltransDiscountCreditor.setSource(pl.getSource());
				nltransDiscountCreditor.setBatch(pl.getBatch());
				// The two lines carry opposite amounts, so the batch nets to zero. For example, a
				// ledger amount of -5.00 puts +5.00 on credit control and -5.00 on discount
				// received.
				nltransDiscountCreditor.setAmount(pl.getAmount().negate());
				nltransDiscountCreditor.setDescription("Discount Allowed");
				nltransDiscountCreditor.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
				nltransDiscountCreditor.setRef(pl.getSupplier());
				nlBatch.addTransactions(nltransDiscountCreditor,NominalConsolidationType.ACCOUNT_CONSOLIDATION);

				// Discount Received...
				NominalTransaction nltransDiscountCash = new NominalTransaction();
				String cashDiscountNominal = NominalControl.DiscountReceivedReservedAccount();
				nltransDiscountCash.setCod(cashDiscountNominal);
				if(Nominal.findbyPK(cashDiscountNominal).isTrading())	{
					nltransDiscountCash.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
				}	else	{
					nltransDiscountCash.setCc(null);
				}
				nltransDiscountCash.setDat(pl.getDat());
				nltransDiscountCash.setSource(pl.getSource());
				nltransDiscountCash.setBatch(pl.getBatch());
				nltransDiscountCash.setAmount(pl.getAmount());
				nltransDiscountCash.setDescription("Discount Received");
				nltransDiscountCash.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
				nltransDiscountCash.setRef(pl.getSupplier());
				nlBatch.addTransactions(nltransDiscountCash,NominalConsolidationType.ACCOUNT_CONSOLIDATION);

				// The batch is completed inside the same transaction. A DCException is converted
				// to a RuntimeException after success stays false, so the transaction rolls back.
				nlBatch.CompleteBatch();
				success = true;
		}
		catch (DCException a)	{
			throw new RuntimeException(a.getLocalizedMessage());
		}
		finally {
 			DBConnection.commitOrRollback(transaction,success);
		}
		logger.info("commited - finished.");
	}

	
	/**
	 * fix PLONEX transaction.
	 * @param aBatch
	 * @param pl
	 * @throws JDataUserException
	 */
	public void fixPLONEX(NominalBatch	aBatch, PurchaseLedger pl) throws JDataUserException
	{
		// Unlike the other fix methods, this opens no transaction and never completes the batch.
		// The caller must provide both.
		try {
			//PLONEX
			NominalTransaction nlplonex = new NominalTransaction();
			// The exchange difference goes to the reserved profit and loss on exchange nominal,
			// and the equal and opposite line below goes to the supplier's credit control. Both
			// lines are in home currency.
			nlplonex.setCod(NominalControl.ProfitLossOnExchangeReservedAccount());
			nlplonex.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
			nlplonex.setDat(pl.getDat());
			nlplonex.setSource(aBatch.getSource());
			nlplonex.setBatch(aBatch.getBatchNumber());
			nlplonex.setCurrency(SystemConfiguration.getHomeCurrency());
			nlplonex.setCurrencyAmount(pl.getAmount());
			nlplonex.setAmount(pl.getAmount());
			
			// The description follows the sign of the ledger amount; for example, -3.00 gives
			// "Gain on exchg" on this line.
			nlplonex.setDescription(pl.getAmount().compareTo(BigDecimal.ZERO) < 0 ? "Gain on exchg": "Loss on exchg");
			nlplonex.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
			nlplonex.setRef(pl.getRef());
			aBatch.addTransactions(nlplonex,NominalConsolidationType.NO_CONSOLIDATION);
			
			//CC
			NominalTransaction nlplcc = new NominalTransaction();
			nlplcc.setCod(this.currentSupplier.getCreditControl());
			nlplcc.setDat(pl.getDat());
			nlplcc.setSource(aBatch.getSource());
			nlplcc.setBatch(aBatch.getBatchNumber());
			nlplcc.setCurrency(SystemConfiguration.getHomeCurrency());
			nlplcc.setCurrencyAmount(pl.getAmount().negate());
			nlplcc.setAmount(pl.getAmount().negate());
			nlplcc.setDescription(pl.getAmount().compareTo(BigDecimal.ZERO) > 0 ? "Gain on exchg": "Loss on exchg");
			nlplcc.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
			nlplcc.setRef(pl.getRef());
			aBatch.addTransactions(nlplcc,NominalConsolidationType.NO_CONSOLIDATION);
			// The transaction number is read after addTransactions, the same order
			// createNominalBatch relies on when it fills the cross reference.
			logger.info("transaction added to batch (nltrans: " + nlplcc.getTransNo()+")");
		}catch (DCException e)	{
			logger.debug(e.getErrorNumber());
			logger.debug(e.getExtraInfo());
			logger.error(e);
			// The DCException details are logged before it is rethrown as an ApplicationException
			// carrying the DCException's description.
			throw new ApplicationException(e.getDescription());
		}
	}
	/**
	 * Updates the ledger and the suppliers:
	 * update the suppliers balance, update the ledger transaction and
	 * allocate the payment.
	 */
	private void updateAndAllocate( ) throws JDataUserException
	{
		// The allocation shares this object's table manager, so it works on the allocations and
		// discounts the user entered in the tables.
		ProcessPurchaseAllocation thisProcessAllocation = 
			new ProcessPurchaseAllocation(thisAccountTableManager);
	
		thisProcessAllocation.setEffectiveAllocationDate(getCurrentPaymentDate());
		thisProcessAllocation.setAllocationCurrency(getCurrency());
		thisProcessAllocation.setBatch(nlBatch);
		thisProcessAllocation.setCurrentSupplier(currentSupplier);

		// If another user has changed any of the allocated transactions, the user is told and the
		// method returns before allocating or updating the supplier. completePayment still marks
		// the transaction successful, so the payment and its nominal lines are committed
		// unallocated.
		if (thisProcessAllocation.isTransactionsChangedOnDatabase() == true)
		{
			Helper.msgBoxI(Helper.getMasterFrame(),
				"Transactions in this allocation have been changed by another user. Your Allocation on the \n" +
				"lines effected has been reset to zero and those lines have had there details refreshed.\n" +
				"You will need to allocate this payment within the Supplier Enquiry.",
				"Allocation details have changed");

			return;
		}
		
		// The payment is allocated with the table's allocated total plus the applied discount, the
		// same sum getCurrentRemaining uses.
		thisProcessAllocation.addTransaction(pledger, thisAccountTableManager.getCurrentAllocated().add(getAppliedDiscount()));
				
		thisProcessAllocation.setAppliedDiscount(this.appliedDiscount);

		// The supplier's figures are kept in home currency, so the converted payment is used here
		// and not the currency amount.
		BigDecimal allocAmt = getCurrentPaymentHomeCurrency();	

		thisProcessAllocation.completeAllocation();
		
		currentSupplier.setLastPaid(getCurrentPaymentDate());
		currentSupplier.setLastPay(allocAmt);
		// The whole payment is added to unallocated and taken off the balance. For example, a
		// balance of 500.00 and a payment of 120.00 leave a balance of 380.00, with unallocated up
		// by 120.00.
		currentSupplier.setUnallocated(currentSupplier.getUnallocated().add(allocAmt));
		plonexAmount = thisProcessAllocation.getTotalPlonex();
		currentSupplier.setBalance(currentSupplier.getBalance().subtract(allocAmt));
		
		currentSupplier.save();

		// Stores the new entry's serial and type, which callers read through getPledgerSer and
		// getPledgerTyp.
		thisPledgerSer = pledger.getSer();
		thisPledgerTyp = pledger.getTyp();
		currentSupplier.save();
	}
	
	/**
	 * Special handling for the Processing from the expense screen.
	 * Creates the payment with its nominal transactions and allocates it
	 * in full against the expense.
	 */
	
	public void completeExpensePayment(ProcessExpense expProc, NominalBatch nb) throws JDataUserException
	{
		// The expense's own ledger entry supplies the date, supplier, amounts, references and
		// payment method for the payment created here.
		PurchaseLedger exp = expProc.getPurchaseLedger();
		
		String transaction = "expensepayment";

		// expenseDescription is set before the nominal step reads it for the bank line when the
		// batch source is "EX".
		expenseDescription = "(Expense) - "+expProc.getDescription();
		boolean success = false;

		DBConnection.startTransaction(transaction);
		
		try
		{
			this.nlBatch = nb;
			setCurrentPaymentDate(exp.getDat());			
			setCurrentSupplier(Supplier.findbyPK(exp.getSupplier()));
			setCurrentPayment(exp.getAmount());
			// Both the currency amount and the home amount are taken from the expense's home
			// amount.
			setCurrentPaymentConvertedHomeCurrency(exp.getAmount());
			setPaymentMethod(exp.getPaymentMethod());
			setRef(exp.getRef());
			setYourRef(exp.getYourRef());
			setCurrentBankAccount(expProc.getBankAccount());
			
			thisAccountTableManager.loadTransactions();
			            
			// Uses the same ledger, nominal and cross-reference sequence as completePayment. The
			// supplier's credit control line is skipped only when the batch source is "EX".
			createPurchaseLedgerPayment();
            createNominalBatch();
            
            // Save the cross reference.
            thisXref.save();

            currentSupplier.setLastPaid(getCurrentPaymentDate());
    		currentSupplier.setLastPay(getCurrentPayment());
    		// Unlike updateAndAllocate, unallocated is not changed, because the payment is
    		// allocated in full against the expense just below.
    		currentSupplier.setBalance(currentSupplier.getBalance().subtract(getCurrentPayment()));

    		// Allocation between the expense and the created payment
    		PurchaseAllocation pallocPayment = new PurchaseAllocation();

    		pallocPayment.setSupplier(exp.getSupplier());
    		pallocPayment.setDat(exp.getDat());
    		pallocPayment.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
    		// The allocation period comes from the expense date, not from the system's operating
    		// date.
    		pallocPayment.setPeriod(PurchaseLedger.getPeriodForDate(exp.getDat()).getDate());

    		PurchaseAllocatee pallocee = pallocPayment.newPurchaseAllocatee();

   			pallocee.setAmount(getCurrentPaymentHomeCurrency());

   			pallocee.setDiscount(Helper.ZERO);
   			pallocee.setEe(exp.getSer());

   			
   			// Adjust the os of the allocatee and save it.
   			exp.setOs(exp.getOs().subtract(getCurrentPaymentHomeCurrency()));
   			exp.setCurrencyOs(exp.getCurrencyOs().subtract(getCurrentPayment()));
   			// The expense entry is saved through saveNoControlUpdate, while the payment entry
   			// below is saved through save.
   			exp.saveNoControlUpdate();
   			
   			PurchaseAllocator pallocer = pallocPayment.newPurchaseAllocator();
       		pallocer.setAmount(getCurrentPaymentHomeCurrency());
       		pallocer.setEr(pledger.getSer());
       		
       		// Adjust the os of the allocator and save it.
   			pledger.setOs(pledger.getOs().add(getCurrentPaymentHomeCurrency()));
   			pledger.setCurrencyOs(pledger.getCurrencyOs().add(getCurrentPayment()));
   			pledger.save();
       		
       		// The allocation header, allocatee and allocator are all saved within the same expense
       		// payment transaction.
       		pallocPayment.saveAllDetails();
       		
       		currentSupplier.save();
       		
			success = true;
		}
		catch(JDataUserException a)
		{
			if (a instanceof JDataUserException)
				throw a;
			else
				throw new JDataRuntimeException(a.getLocalizedMessage(),a);			
		}
		finally
		{
			DBConnection.commitOrRollback(transaction,success);
		}
	}

	/**
	 * Automated allocation of the remaining payment to the transactions in the table.
	 */
	
	public DCSTableModel autoAllocate(TableModel model)
	{
		// Whatever is left of the payment after the current allocations and discount is passed to
		// the table manager to spread over the given table.
		return thisAccountTableManager.autoAllocate(getCurrentRemaining(), model);
	}

	/**
	 * Reverse allocate the allocation
	 */
	public DCSTableModel reverseAllocate()
	{
		return thisAccountTableManager.reverseAllocate();
	}
	
	public BigDecimalCbxCellEditor getAllocationEditor()
	{
		return thisAccountTableManager.getAllocationEditor();
	}
	
	public BigDecimalCbxCellEditor getDiscountEditor()
	{
		return thisAccountTableManager.getDiscountEditor();
	}
	
	/**
	 * calculate total PLONEX
	 * @return
	 */
	public BigDecimal calculatePlonex()	{
		// Payments in home currency, or with no currency set, have no exchange difference.
		if (_currency == null || ForeignExchange.HOME_CURRENCY.getCod().equals(_currency) == true)
			return Helper.ZERO;
		else	{
			BigDecimal totalPlonex = Helper.ZERO;
			ForeignExchange currency = ForeignExchange.findbyPK(_currency);
			// The payment's stored rate takes precedence. Without one, the currency's rate on the
			// payment date is used.
			BigDecimal exchRate = _conversionRate != null ? _conversionRate : currency.getExchangeRateFrom(currentPaymentDate);
			DCSTableModel thisMasterTM = thisAccountTableManager.getMasterTransactionsTM();
			for (int i=0;i< thisMasterTM.getRowCount();i++)
			{
				// The PurchaseLedger entry for each row is kept as the shadow value of column 0 of
				// the master table.
				PurchaseLedger purchaseLedgerLine = (PurchaseLedger)thisMasterTM.getShadowValueAt(i, 0);
				BigDecimal allocated = new BigDecimal(thisMasterTM.getValueAt(i, PurchaseAccountTableManager.ALLOCATED_COLUMN).toString());
				BigDecimal discounted =  new BigDecimal(thisMasterTM.getValueAt(i, PurchaseAccountTableManager.DISCOUNT_COLUMN).toString());
				// Types below 10 have their discount added to the allocation. Other types have the
				// sign of their allocation reversed, and their discount is ignored.
				if (purchaseLedgerLine.getTyp()<10)	{
					if (allocated.compareTo(Helper.ZERO) == 0 && discounted.compareTo(Helper.ZERO) == 0)	{
						// nothing allocated or discounted
					}
					else if (discounted.compareTo(Helper.ZERO) != 0){//if discount not null then add this to allocation
						allocated = allocated.add(discounted);
					}
				}	else	{//this is a credit so change sign of the allocation but dont add discount
					if (allocated.compareTo(Helper.ZERO) != 0)
						allocated = allocated.negate();
				}

				if (allocated.compareTo(Helper.ZERO) != 0)	{
					// The int passed to divide is a rounding mode: 4 means ROUND_HALF_UP. Each
					// quotient keeps the scale of allocated. For example, allocated 100.00, a line
					// rate of 0.8000 and a payment rate of 0.8500 give 125.00 minus 117.65, which
					// is 7.35.
					BigDecimal plonex = (allocated.divide(purchaseLedgerLine.getConversionRate(),4)).subtract(allocated.divide(exchRate,4));
					totalPlonex = totalPlonex.add(plonex);
				}
			}
		return totalPlonex;
		}
	}
	/**
	 * Create the Purchase ledger and save it.
	 */

	private void createPurchaseLedgerPayment()
	{
		// Only the exact string "EFT" creates an EFT payment; any other value, including the empty
		// default, creates a cheque payment.
		if (getPaymentType().equals("EFT"))
			pledger = new PurchaseLedger(PurchaseType.PAYMENT_EFT);
		else
			pledger = new PurchaseLedger(PurchaseType.PAYMENT_CHEQUE);

		thisXref = new Plnlxref();

		try
		{
			
			// Payments are stored negative in both the payment currency and the home currency. For
			// example, an entered 100.00 is stored as -100.00.
			BigDecimal paymentAmt = getCurrentPayment().negate();
			BigDecimal paymentAmtConv = getCurrentPaymentHomeCurrency().negate();
			
			pledger.setCurrency(getCurrency());
			pledger.setAmount(paymentAmtConv);
			pledger.setBatch(nlBatch.getBatchNumber());
			// The rate saved on the entry is the payment's stored rate, or, when that is null, the
			// rate from home currency for the payment date.
			BigDecimal rate = _conversionRate != null ? _conversionRate : ForeignExchange.getRateFromHomeCurrency(getCurrency(),getCurrentPaymentDate());
			BigDecimal convertedDiscount = this.getAppliedDiscount().multiply(rate);
			pledger.setConversionRate(rate);
			pledger.setDat(getCurrentPaymentDate());
			pledger.setLocked("N");
			pledger.setOriginal(paymentAmt	);
			// The outstanding amount starts as the full negative amount; allocation later reduces
			// it.
			pledger.setOs(paymentAmtConv);
			pledger.setCurrencyOs(paymentAmt);
			pledger.setPaymentMethod(getPaymentMethod());
			// A manual payment is recorded as processed straight away; every other method starts
			// as not processed.
			if (getPaymentMethod() == PurchaseLedger.PAYMENT_METHOD_MANUAL)
				pledger.setPaymentProcessed((short)1);
			else
				pledger.setPaymentProcessed((short)0);

			// The period is derived from the payment date, so a payment dated into another period
			// is posted there.
			pledger.setPeriod(PurchaseLedger.getPeriodForDate(getCurrentPaymentDate()));
			pledger.setRef(getRef());
			pledger.setSource(nlBatch.getSource());
			
			pledger.setSupplier(getCurrentSupplier().getCod());
			pledger.setVat(new BigDecimal(0));
			pledger.setYourRef(getYourRef());
			pledger.setPassed(true);
			
			pledger.save();

			// The serial is read after save, which links the cross reference to the entry just
			// stored.
			thisXref.setPledger(pledger.getSer());

		}
		catch(Throwable e)
		{
			// Any failure is rethrown as a JDataRuntimeException. This makes the enclosing
			// transaction roll back.
			throw new JDataRuntimeException("Error saving PurchasesLedger Payment [ROLLBACK]",e);
		}

	}

	/**
	 * Create the payment nominal batch, default characteristics for a payment.
	 * Also saves the nominal tran with the batch until the nltran is needed again.
	 */

	private void createNominalBatch()
	{
		try
		{
			// A batch with no date takes the payment date.
			if (nlBatch.isnullDat())
				nlBatch.setDat(getCurrentPaymentDate());

			//Dont add this transaction if from expense proc.

			if (!"EX".equals(nlBatch.getSource()))
			{				   
                // The credit control line takes the positive home amount, with the amount in the
                // payment currency alongside it.
                NominalTransaction nltransCredit = new NominalTransaction();
                nltransCredit.setCurrency(_currency);
                
                Nominal ccAcc = Nominal.findbyPK(getCurrentSupplier().getCreditControl());
                nltransCredit.setCod(ccAcc.getCod());
                
                if (ccAcc.isTrading())
                    nltransCredit.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
                else
					nltransCredit.setCc(null);

				nltransCredit.setDat(getCurrentPaymentDate());
				nltransCredit.setSource(nlBatch.getSource());				
				nltransCredit.setBatch(nlBatch.getBatchNumber());
				nltransCredit.setAmount(getCurrentPaymentHomeCurrency());
                nltransCredit.setCurrencyAmount(getCurrentPayment());           
				nltransCredit.setDescription(currentSupplier.getName());
				nltransCredit.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
				nltransCredit.setRef(currentSupplier.getCod());

				// The credit control line is added with account consolidation, while the bank line
				// below is added with no consolidation.
				nlBatch.addTransactions(nltransCredit,NominalConsolidationType.ACCOUNT_CONSOLIDATION);
			}

			nltransBank = new NominalTransaction();
			String bankNominal = getCurrentBankAccount();
            nltransBank.setCod(bankNominal);
   
			if (getNominalForBankAccount().isTrading())
				nltransBank.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
			else
				nltransBank.setCc(null);

			nltransBank.setDat(getCurrentPaymentDate());
			nltransBank.setPeriod(PurchaseLedger.getPeriodForDate(getCurrentPaymentDate()));
			nltransBank.setSource(nlBatch.getSource());
			nltransBank.setBatch(nlBatch.getBatchNumber());	
			nltransBank.setCurrency(getNominalForBankAccount().getCurrencyId());
			// The bank line carries the payment plus charges as one negative amount. For example,
			// a home amount of 100.00 with charges of 5.00 gives -105.00, which balances the
			// credit control line of 100.00 and the charge line of 5.00.
			nltransBank.setAmount(getCurrentPaymentHomeCurrency().add(bankCharges).abs().negate());
			// When the bank nominal's currency matches the payment currency, the currency amount
			// comes from the original currency figure. Otherwise it comes from the home amount.
			if(getNominalForBankAccount().getCurrencyId().equalsIgnoreCase(pledger.getCurrency()))
			    {                
				nltransBank.setCurrencyAmount(pledger.getOriginal().subtract(bankCharges).abs().negate());  
			    }else
			    {			    
				nltransBank.setCurrencyAmount(pledger.getAmount().subtract(bankCharges).abs().negate());                
			    }

			if (!"EX".equals(nlBatch.getSource()))
				nltransBank.setDescription(currentSupplier.getName());
			else	{
				nltransBank.setDescription(expenseDescription);
			}
			nltransBank.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
			nltransBank.setRef(getRef());

			nlBatch.addTransactions(nltransBank,NominalConsolidationType.NO_CONSOLIDATION);
			
			// The bank line's transaction number is read only after addTransactions, and
			// completePayment saves the cross reference after this method returns.
			thisXref.setNltrans(nltransBank.getTransNo());

			handleBankCharge();			

		}
		catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving Nominal Payment [ROLLBACK]",e);
		}
	}
	
	private void handleBankCharge()	{
		try	{
			// A charge line is added only when charges are non-zero. In that case
			// setBankChargeNominal must have been called first, because the charge nominal is
			// dereferenced here.
			if (bankCharges.compareTo(Helper.ZERO) != 0)	{
				NominalTransaction nlBankCharge = new NominalTransaction();
				nlBankCharge.setCod(bankChargeNominal.getCod());
				// Unlike the other lines, the charge line always gets the payment depot's cost
				// centre, whether or not its nominal is a trading account.
				nlBankCharge.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
				nlBankCharge.setDat(getCurrentPaymentDate());
				nlBankCharge.setSource(nlBatch.getSource());
				nlBankCharge.setBatch(nlBatch.getBatchNumber());
				nlBankCharge.setCurrency(SystemConfiguration.getHomeCurrency());
				nlBankCharge.setCurrencyAmount(bankCharges);
				nlBankCharge.setAmount(bankCharges);
				nlBankCharge.setDescription(currentSupplier.getName()+" Bank Charge");
				nlBankCharge.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
				nlBankCharge.setRef(getRef());
				nlBatch.addTransactions(nlBankCharge,NominalConsolidationType.NO_CONSOLIDATION);
			}
		}catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving Nominal Payment [ROLLBACK]",e);
		}		
	}

	/**
	 * Create the Payment of the discount for discounted allocation nominal transactions.
	 */

	private void createDiscountPayment(NominalBatch 	nlDiscountBatch,
			BigDecimal	discount,
			PurchaseAllocation palloc,
			Supplier	supp)
	{
		try
		{
			PurchaseLedger pledgerDiscount = new PurchaseLedger(PurchaseType.DISCOUNT);

			pledgerDiscount.setAmount(discount.negate());
			pledgerDiscount.setBatch(nlDiscountBatch.getBatchNumber());
			// The discount entry has a zero rate, no currency and a zero outstanding amount, so it
			// is never picked up as an open item.
			pledgerDiscount.setConversionRate(new BigDecimal(0));
			pledgerDiscount.setCurrency(null);
			pledgerDiscount.setDat(getCurrentPaymentDate());
			pledgerDiscount.setLocked("N");
			pledgerDiscount.setOriginal(discount.negate());
			pledgerDiscount.setOs(BigDecimal.valueOf(0,2));

			pledgerDiscount.setPaymentMethod(getPaymentMethod());

			if (getPaymentMethod() == PurchaseLedger.PAYMENT_METHOD_MANUAL)
				pledgerDiscount.setPaymentProcessed((short)1);
			else
				pledgerDiscount.setPaymentProcessed((short)0);

			// The period comes from the system's operating date, not the payment date used for the
			// entry's date.
			pledgerDiscount.setPeriod(PurchaseLedger.getPeriodForDate(SystemInfo.getOperatingDate()).getDate());
			pledgerDiscount.setRef(getRef());
			pledgerDiscount.setSource(nlDiscountBatch.getSource());

			pledgerDiscount.setSupplier(getCurrentSupplier().getCod());
			
			pledgerDiscount.setVat(new BigDecimal(0));
			pledgerDiscount.setYourRef(getYourRef());

			pledgerDiscount.save();

			// The discount entry becomes an allocator of the given allocation, with the negated
			// discount as its amount.
			PurchaseAllocator pallocerDiscount = palloc.newPurchaseAllocator();
			pallocerDiscount.setAmount(discount.negate());
			pallocerDiscount.setEr(pledgerDiscount.getSer());

			// Discount Allowed
			NominalTransaction nltransDiscountCreditor = new NominalTransaction();
			String creditorDiscountNominal = getCurrentSupplier().getCreditControl();
			nltransDiscountCreditor.setCod(creditorDiscountNominal);
			if(Nominal.findbyPK(creditorDiscountNominal).isTrading())	{
				nltransDiscountCreditor.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
			}	else	{
				nltransDiscountCreditor.setCc(null);
			}
			nltransDiscountCreditor.setDat(getCurrentPaymentDate());
			nltransDiscountCreditor.setSource(nlDiscountBatch.getSource());			
			nltransDiscountCreditor.setBatch(nlDiscountBatch.getBatchNumber());
			nltransDiscountCreditor.setAmount(discount.negate());
			nltransDiscountCreditor.setDescription("Discount Allowed");
			nltransDiscountCreditor.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
			nltransDiscountCreditor.setRef(supp.getCod());
			nlDiscountBatch.addTransactions(nltransDiscountCreditor,NominalConsolidationType.ACCOUNT_CONSOLIDATION);

			// Discount Received...
			NominalTransaction nltransDiscountCash = new NominalTransaction();
			String cashDiscountNominal = NominalControl.DiscountReceivedReservedAccount();
			nltransDiscountCash.setCod(cashDiscountNominal);
			if(Nominal.findbyPK(cashDiscountNominal).isTrading())	{
				nltransDiscountCash.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
			}	else	{
				nltransDiscountCash.setCc(null);
			}
			nltransDiscountCash.setDat(getCurrentPaymentDate());
			nltransDiscountCash.setSource(nlDiscountBatch.getSource());			
			nltransDiscountCash.setBatch(nlDiscountBatch.getBatchNumber());
			nltransDiscountCash.setAmount(discount);
			nltransDiscountCash.setDescription("Discount Receiveed");
			nltransDiscountCash.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
			nltransDiscountCash.setRef(supp.getCod());
			nlDiscountBatch.addTransactions(nltransDiscountCash,NominalConsolidationType.ACCOUNT_CONSOLIDATION);

			// The discount batch is completed here, and the supplier balance is then reduced by
			// the discount.
			nlDiscountBatch.CompleteBatch();

			supp.setBalance(supp.getBalance().subtract(discount));
			supp.save();
		}
		catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving Discount [ROLLBACK]",e);
		}
	}

	
	public void modifyPayment()
	{
		String transaction = "ModifyPLPayment";
		DBConnection.startTransaction(transaction);
		boolean success = false;

		try
		{
		
			//Update the existing PurchaseLedger payment
			modifyNominalBatch(false);
			// The original supplier is read from the entry before modifypledger overwrites its
			// supplier code.
			Supplier originalSupplier = Supplier.findbyPK(pledger.getSupplier());
			
			// Reverses the old payment on the original supplier. For example, a stored amount of
			// -100.00 lowers unallocated by 100.00 and raises the balance by 100.00.
			originalSupplier.setUnallocated(originalSupplier.getUnallocated().add(pledger.getAmount()));
			originalSupplier.setBalance(originalSupplier.getBalance().subtract(pledger.getAmount()));			
			originalSupplier.save();
			modifypledger();
		
			Supplier newSupplier = Supplier.findbyPK(getCurrentSupplier().getCod());			
			
			// The new supplier is then charged with the payment as it now stands, so the two
			// suppliers can be the same or different.
			newSupplier.setUnallocated(newSupplier.getUnallocated().add(getCurrentPayment()));			
			newSupplier.setBalance(newSupplier.getBalance().subtract(getCurrentPayment()));	
			
			// The last-payment fields are replaced only when they equal the date and negated
			// amount of the entry as rewritten by modifypledger.
			if (pledger.getDat().equals(newSupplier.getLastPaid()) && pledger.getAmount().negate().equals(newSupplier.getLastPay()))
			{
				newSupplier.setLastPaid(getCurrentPaymentDate());
				newSupplier.setLastPay(getCurrentPayment());
			}
			newSupplier.save();
			success = true;
		}
		catch (JDataUserException a)	{
			throw new RuntimeException(a);
		}
		finally {
			DBConnection.commitOrRollback(transaction,success);
		}

	}
	/**
	 * Save the details to the purchase ledger save() will work out
	 * if it its new or require an update
	 */

	protected void modifypledger()
	{
		try
		{
			// Every field is rewritten from this object's current state, including the outstanding
			// amounts, which are reset to the full negative payment.
			pledger.setCurrency(getCurrency());
			pledger.setConversionRate(getConversionRate());
			pledger.setAmount(getCurrentPaymentHomeCurrency().negate());
			pledger.setOriginal(getCurrentPayment().negate());
			pledger.setOs(getCurrentPaymentHomeCurrency().negate());
			pledger.setCurrencyOs(getCurrentPayment().negate());
			
			pledger.setBatch(nlBatch.getBatchNumber());
			
			pledger.setDat(getCurrentPaymentDate());
			pledger.setLocked("N");

			pledger.setPaymentMethod(getPaymentMethod());

			if (getPaymentMethod() == PurchaseLedger.PAYMENT_METHOD_MANUAL)
				pledger.setPaymentProcessed((short)1);
			else
				pledger.setPaymentProcessed((short)0);

			pledger.setPeriod(PurchaseLedger.getPeriodForDate(getCurrentPaymentDate()));
			pledger.setRef(getRef());
			pledger.setSource(nlBatch.getSource());

			pledger.setSupplier(getCurrentSupplier().getCod());
			pledger.setVat(new BigDecimal(0));
			pledger.setYourRef(getYourRef());

			pledger.save();
		}
		catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving PurchasesLedger Payment [ROLLBACK]",e);
		}
	}
	

	protected void modifyNominalBatch(boolean rebuild)
	{
		// Without rebuild, only the change in size is posted. For example, a stored amount of
		// -100.00 and a new home amount of 120.00 give 20.00. With rebuild, the full amounts are
		// used.
		BigDecimal amountChanged = getCurrentPaymentHomeCurrency().abs().subtract(pledger.getAmount().abs());
		getConversionRate();
		BigDecimal currAmtCh = getCurrentPayment().abs().subtract(pledger.getOriginal().abs());
		
		if(rebuild){
			amountChanged = getCurrentPaymentHomeCurrency().abs();
			currAmtCh = getCurrentPayment().abs();
		}
		
		try
		{
			
			//Update the Creditcontol if necessary
			if (amountChanged.compareTo(Helper.ZERO) != 0 || currAmtCh.compareTo(Helper.ZERO) != 0)
			{
				NominalTransaction nltransCredit = new NominalTransaction();

				String creditNominal = getCurrentSupplier().getCreditControl();
	            nltransCredit.setCod(creditNominal);
	            if(Nominal.findbyPK(creditNominal).isTrading())
	                nltransCredit.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
	            else
					nltransCredit.setCc(null);
				nltransCredit.setDat(getCurrentPaymentDate());
				nltransCredit.setSource(nlBatch.getSource());
				nltransCredit.setBatch(nlBatch.getBatchNumber());
				nltransCredit.setAmount(amountChanged);
				nltransCredit.setCurrencyAmount(currAmtCh);
				nltransCredit.setCurrency(this.getCurrency());
				nltransCredit.setDescription(getCurrentSupplier().getNam()+" PP Mod");
				nltransCredit.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
				nltransCredit.setRef(currentSupplier.getCod());
				nlBatch.addTransactions(nltransCredit,NominalConsolidationType.ACCOUNT_CONSOLIDATION);

			}

			String bankNominal = getCurrentBankAccount();
            // This reuses the bank line loaded by the constructor, so the method needs an instance
            // built from an existing payment.
            if (!nltransBank.getCod().equals(bankNominal))
			{
            	nltransBank.setCod(bankNominal);
			}

			if (getNominalForBankAccount().isTrading())
				nltransBank.setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
			else
				nltransBank.setCc(null);

			nltransBank.setDat(getCurrentPaymentDate());
			
			// On a rebuild keep the ledger's period, otherwise move to the
			// period of the payment date if it has changed.
			if (rebuild){
				nltransBank.setPeriod(pledger.getPeriod());
			}
			else{
				// The batch and the bank line move to the period of the new date only when it
				// differs from the batch's current nominal period.
				if (!nlBatch.getNominalPeriod().equals(PurchaseLedger.getPeriodForDate(getCurrentPaymentDate())))	{
					nlBatch.setPeriod(PurchaseLedger.getPeriodForDate(getCurrentPaymentDate()));
					nltransBank.setPeriod(PurchaseLedger.getPeriodForDate(getCurrentPaymentDate()));
				}
			}
			
			
			nltransBank.setSource(nlBatch.getSource());
			nltransBank.setBatch(nlBatch.getBatchNumber());	
			// The bank line is restated at its new full value, not as a difference. For example, a
			// home amount of 120.00 with charges of 5.00 gives -125.00.
			nltransBank.setAmount(getCurrentPaymentHomeCurrency().abs().add(bankCharges).negate());
			nltransBank.setCurrency(getNominalForBankAccount().getCurrencyId());
			
			if(getNominalForBankAccount().getCurrencyId().equalsIgnoreCase(pledger.getCurrency()))
			    {                
				nltransBank.setCurrencyAmount(getCurrentPayment().abs().add(bankCharges).negate());  
			    }else
			    {			    
				nltransBank.setCurrencyAmount(getCurrentPaymentHomeCurrency().abs().add(bankCharges).negate());                
			    }
			nltransBank.setDescription(getCurrentSupplier().getNam()+" PP Mod");
			nltransBank.setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
			nltransBank.setRef(getRef());

			nlBatch.addTransactions(nltransBank,NominalConsolidationType.NO_CONSOLIDATION);

			handleBankCharge();
			// The batch is completed only in modify mode. A rebuild through fixPayment leaves the
			// batch open.
			if (!rebuild)
				nlBatch.CompleteBatch();

		}
		catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving Nominal Payment [ROLLBACK]",e);
		}
	}	
	
	/**
	 * Delete the payment: reverse it on the supplier, remove it from the nominal
	 * batch and from the tables referencing it, then mark the ledger entry deleted.
	 */
	public void deletePayment()
	{
		DBConnection.startTransaction("DeletePLPayment");
		boolean success = false;

		try
		{
			Supplier originalSupplier = Supplier.findbyPK(pledger.getSupplier());
			// The stored amount is negative, so amt is positive. For example, a stored amount of
			// -100.00 lowers unallocated by 100.00 and raises the balance by 100.00, which
			// reverses what the payment did.
			BigDecimal amt = pledger.getAmount().negate();
			originalSupplier.setUnallocated(originalSupplier.getUnallocated().subtract(amt));
			originalSupplier.setBalance(originalSupplier.getBalance().add(amt));
			originalSupplier.save();

			// Reverses the nominal side first and then clears the rows that refer to the entry,
			// before the entry itself is marked deleted.
			deleteFromNominalBatch();
			deleteFromTablesWhichReferencePledgerSer();

			pledger.setDeleted();
			pledger.save();
			success = true;
		}
		catch (JDataUserException a)	{
			throw new RuntimeException("Rollback deleting Payment", a);
		}
		finally {
			// The transaction name must match the one used to start it, or the commit or rollback
			// will not close it.
			DBConnection.commitOrRollback("DeletePLPayment",success);
		}
	}


	public String getCurrency() {
		return _currency;
	}
	public void setCurrency(String currency) {
		this._currency = currency;
	}
	public BigDecimal getCurrentPaymentHomeCurrency() {
		// Nothing calculates this from the payment and a rate. Callers must set it together with
		// setCurrentPayment.
		return this._convertedPayment;
	}
	public void setCurrentPaymentConvertedHomeCurrency(BigDecimal fx) {
		this._convertedPayment = fx;		
	}
	protected void deleteFromNominalBatch()
	{
		try
		{
			NominalTransaction nltransCredit = new NominalTransaction();

			// The credit control nominal is looked up from the supplier code stored on the entry,
			// not from the current supplier.
			String creditNominal = CreditControlAccount.getCreditorsControlForSupplier(pledger.getSupplier());
			(nltransCredit).setCod(creditNominal);
			if(Nominal.findbyPK(creditNominal).isTrading())
				(nltransCredit).setCc(Depot.getDepotCostCentre(ProcessPurchasePayment.PAYMENTDEPOT));
			else
				(nltransCredit).setCc(null);
			(nltransCredit).setAmount(pledger.getAmount());
			(nltransCredit).setCurrency(pledger.getCurrency());
			(nltransCredit).setCurrencyAmount(pledger.getAmount().multiply(pledger.getConversionRate()));
			(nltransCredit).setDescription("Purchase Payment Deletion");
			(nltransCredit).setLocation(ProcessPurchasePayment.PAYMENTDEPOT);
			(nltransCredit).setRef(Supplier.findbyPK(pledger.getSupplier()).getCod());
			nlBatch.addTransactions(nltransCredit,NominalConsolidationType.ACCOUNT_CONSOLIDATION);

			// The bank line is marked deleted, and the rows that refer to its transaction number
			// are removed before it is added back to the batch.
			nltransBank.setDeleted();
			deleteFromTablesWhichReferenceNominalTransNo();
			nlBatch.addTransactions(nltransBank,NominalConsolidationType.NO_CONSOLIDATION);
			nlBatch.CompleteBatch();
		}
		catch(DCException e)
		{
			throw new RuntimeException("Error deleting Nominal Payment [ROLLBACK]",e);
		}
	}
	
	private void deleteFromTablesWhichReferenceNominalTransNo() {
		try {
			deleteReferencingTablesForNominalTransNo();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	private void deleteReferencingTablesForNominalTransNo() throws SQLException{
		// Removes the cross reference, history and disposal rows that carry the bank line's
		// transaction number.
		deleteFromTable("plnlxref", "nltrans",nltransBank.getTransNo());
		deleteFromTable("nltrans_hist", "trans_no",nltransBank.getTransNo());
		deleteFromTable("nltrans_disp", "trans_no" , nltransBank.getTransNo());
	}
	
	private void deleteFromTablesWhichReferencePledgerSer() {
		try {
			deleteReferencingTablesForPledgerSer();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	private void deleteReferencingTablesForPledgerSer() throws SQLException{
		deleteFromTable("pallocex", "pledger_id",pledger.getSer());
		// Cheque history details are removed first, because their lookup needs the cheque history
		// row that the next call deletes.
		deleteFromChequeHistoryTable();
		deleteFromTable("cheque_history", "pledger_id",pledger.getSer());
		deleteFromTable("pledger_nltrans", "pledger_id",pledger.getSer());
	}
		
	private void deleteFromChequeHistoryTable() throws SQLException{
		ChequeHistory chequeHistory  = ChequeHistory.findbyPledgerId(pledger.getSer());
		if( chequeHistory != null){
			deleteFromTable("cheque_hist_det","cheque_history_id",chequeHistory.getNsuk());
		}
	}
	
	private void deleteFromTable(String table, String idField, int id) throws SQLException{
		PreparedStatement stat = 
			DBConnection.getConnection().prepareStatement("delete from "+table+" where "+idField+"=? ");
		stat.setInt(1, id);
		Helper.executeUpdate(stat);			
	}	
}
