/*
 * Holds one journal line: a ledger code ("N" nominal, "P" purchase, "S" sales), an account code,
 * debit or credit amounts, a reference, a cost centre and a currency, plus a validity flag that
 * observers are told about. Many setters re-run checkValid and notify observers. Others, such as
 * those for the ledger, nominal, cost centre and date, do neither, and touch() refreshes the flag
 * after them. update posts a purchase or sales ledger entry for the line inside one database
 * transaction, choosing by ledger code. A nominal-ledger line writes nothing there.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseType;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.Notable;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Observable;

/**
 * Hold a single journal detail
 */
public class JournalDetailEntry extends Observable implements Notable, Cloneable
{
	private int mc_Location;
	private String mc_Ledger = null;
	private int mc_Depot;
	private String mc_Code = null;
	private String mc_Description = null;
	private String mc_Reference = null;
	private String mc_CC = null;
	private String thisSource = null;
	/**
	 * Both amounts start at 0.00 (scale 2). checkValid needs exactly one of them above zero.
	 */
	private BigDecimal mc_CreditAmount = BigDecimal.valueOf(0 , 2);
	private BigDecimal mc_DebitAmount = BigDecimal.valueOf(0 , 2);
	private String mc_NoteText = null;
	/**
	 * setDefaults sets -1 here; only AttachNoteNumber replaces it.
	 */
	private int mc_NoteNumber;
	private String mc_AccountDescription = null;
	private String mc_DepotDescription = null;
	private String mc_CostCentreDescription = null;
	private String mc_LedgerDescription = null;
	private Nominal mc_Nominal = null;
	/**
	 * Written only by checkValid and read through isValid.
	 */
	private boolean mc_Valid = false;
	private boolean equipSuspense = false;
	private Date mc_Date = null;
	
	/**
	 * Separate from mc_Ledger. isNominalJournal reads it to pick the period lookup when ledger
	 * entries are posted.
	 */
	private String journalType;
	
	/**
	 * Home-currency value kept apart from the debit and credit amounts. updatePurchase posts it as
	 * the supplier entry's Amount and Os and moves the supplier balance by it. updateSales ignores
	 * it.
	 */
	private BigDecimal homeCurrencyAmount= null;
	private String currency;
	
	// the Supplier/Purchase Ledger to be used if it, 
	// as opposed to nominal ledger entry used
	private Supplier thisSupplier = null;

	public JournalDetailEntry()
	{
		// setDefaults also notifies, but a new object has no observers yet.
		setDefaults();
	}

	public void setEquipSuspense(boolean aFlag)
	{
		equipSuspense = aFlag;
	}

	public boolean isEquipSuspense()
	{
		return equipSuspense;
	}

	/**
	 * @return Supplier to which this detail, debit/credit, is to apply
	 */
	public Supplier getSupplier()
	{
		return thisSupplier;
	}

	/**
	 * @param aSupplier Supplier to which this detail entry refers
	 */
	public void setSupplier(Supplier aSupplier)
	{

		thisSupplier = aSupplier;
	}

	public String getSource()
	{
		return thisSource;
	}

	public void setSource(String aString)
	{
		thisSource = aString;
	}

	private void tellObservers()
	{
		// Observable.notifyObservers does nothing unless the changed flag is set, so this must
		// come first; the flag is cleared again after notifying.
		setChanged();
		notifyObservers();
		System.out.println(countObservers());
	}

	/**
	 * Resets the line to an empty nominal entry in home currency, dated on the operating date.
	 * mc_Nominal, mc_CC, depot and the depot and cost-centre descriptions keep their values. Both
	 * amounts become 0.00, so checkValid always leaves the line invalid here.
	 */
	public void setDefaults()
	{
		mc_Ledger = "N";
		journalType = "N";
		mc_LedgerDescription = "Nominal";
		mc_CreditAmount = BigDecimal.valueOf(0 , 2);
		mc_DebitAmount = BigDecimal.valueOf(0 , 2);
		mc_NoteNumber = -1;
		mc_NoteText = "";
		mc_Reference = "";
		mc_Code = "";
		mc_AccountDescription = "";
		mc_Date = SystemInfo.getOperatingDate();
		
		homeCurrencyAmount= BigDecimal.valueOf(0 , 2);
		setCurrency(SystemConfiguration.getHomeCurrency());
		
		checkValid();
		tellObservers();
	}

	/**
	 * Neither this nor setCurrency revalidates or notifies.
	 */
	public void setHomeCurrencyAmount (BigDecimal homeCurrencyAmount) {
		this.homeCurrencyAmount = homeCurrencyAmount;
	}
	public BigDecimal getHomeCurrencyAmount()
	{
		return homeCurrencyAmount;
	}
	
	
	/**
	 * @param as_Value ledger
	 */
	public void setLedger(String as_Value)
	{
		mc_Ledger = as_Value;
	}

	public String getLedger()
	{
		return mc_Ledger;
	}

	
	
	public void setJournalType(String aType) {
		journalType = aType;
	}
	
	public String getJournalType() {
		return journalType;
	}
	

	/**
	 * Re-runs validation and notifies observers, for use after setters that change fields without
	 * doing so.
	 */
	public void touch()
	{
		checkValid();
		tellObservers();
	}

	/**
	 * Only an "N" line can become valid; for "P" or "S" checkNominalValid is skipped and the flag
	 * stays false. A line passing the nominal checks also needs exactly one positive amount. Debit
	 * 25.00 with credit 0.00 is valid; both 0.00 or both positive is not. Debit -5.00 with credit
	 * 0.00 also fails, since neither exceeds zero.
	 */
	private void checkValid()
	{
		
		// Reset first so an earlier true result cannot survive a failed check.
		mc_Valid = false;

		/*
		 * check nominal ledger
		 */
		if ("N".equals(mc_Ledger))
			checkNominalValid();
		
		/*
		 * must have either credit or debit but not both
		 */
		if (mc_Valid)
		{
			if(!(mc_DebitAmount.compareTo(BigDecimal.valueOf(0)) > 0) && 
				!(mc_CreditAmount.compareTo(BigDecimal.valueOf(0)) > 0))
			{
				mc_Valid = false;				
			}
			else if((mc_DebitAmount.compareTo(BigDecimal.valueOf(0)) > 0) && 
				(mc_CreditAmount.compareTo(BigDecimal.valueOf(0)) > 0))
			{
				mc_Valid = false;
			}
			else
			{
				mc_Valid = true;
			}
		}
	}

	/**
	 * Sets the flag once both code and nominal are present, then may clear it. Bank accounts need
	 * a non-empty reference and trading accounts need a cost centre code. With no nominal the flag
	 * stays false.
	 */
	private void checkNominalValid()
	{
		
		if(mc_Code != null && mc_Nominal != null)
			mc_Valid = true;
		
		/*
		 * check reference item on banks
		 */
		if ((mc_Nominal != null) && mc_Nominal.isBank())
		{
			if((mc_Reference.equals("")))
				mc_Valid = false;
		}
		
		/*
		 * check CC on trading accounts
		 */
		if ((mc_Nominal != null) 
				&& mc_Nominal.isTrading())
		{
			if((mc_CC == null))
				mc_Valid = false;
		}
	}

	/**
	 * Does not revalidate; call touch() so the bank and trading checks see the new account.
	 */
	public void setNominal(Nominal obj_Nominal)
	{
		mc_Nominal = obj_Nominal;
	}

	public Nominal getNominal()
	{
		return mc_Nominal;
	}

	public Date getDate()
	{
		return mc_Date;
	}

	public void setDate(Date date)
	{
		mc_Date = date;
	}

	
	public void setCostCentreDescription(String as_Value)
	{
		mc_CostCentreDescription = as_Value;
		checkValid();
		tellObservers();
	}

	public String getCostCentreDescription()
	{
		return mc_CostCentreDescription;
	}

	
	public void setDepotDescription(String as_Value)
	{
		mc_DepotDescription = as_Value;
		checkValid();
		tellObservers();
	}

	public String getDepotDescription()
	{
		return mc_DepotDescription;
	}

	public void setLedgerDescription(String as_Value)
	{
		mc_LedgerDescription = as_Value;
		checkValid();
		tellObservers();
	}

	public String getLedgerDescription()
	{
		return mc_LedgerDescription;
	}

	public void setReference(String as_Value)
	{
		mc_Reference = as_Value;
		System.out.println(mc_Ledger);
		checkValid();
		tellObservers();
	}

	public String getReference()
	{
		return mc_Reference;
	}

	public void setDepot(int ai_Value)
	{
		mc_Depot = ai_Value;
	}

	public int getDepot()
	{
		return mc_Depot;
	}

	/**
	 * On the nominal ledger the account description is looked up from the code and stored through
	 * setAccountDescription. That setter validates and notifies too, so observers hear twice on
	 * this path.
	 */
	public void setCode(String as_Value)
	{
		mc_Code = as_Value;
		if(getLedger().equals("N"))
			setAccountDescription(Nominal.getDescription(mc_Code));
		checkValid();
		tellObservers();
	}

	public String getCode()
	{
		return mc_Code;
	}

	public void setDescription(String as_Value)
	{
		mc_Description = as_Value;
		checkValid();
		tellObservers();
	}

	public String getDescription()
	{
		return mc_Description;
	}

	public void setAccountDescription(String as_Value)
	{
		mc_AccountDescription = as_Value;
		checkValid();
		tellObservers();
	}

	public String getAccountDescription()
	{
		return mc_AccountDescription;
	}

	/**
	 * Stores only the cost centre's code, or clears it on null. Neither this nor setCC_
	 * revalidates, so a trading-account line stays invalid until a code is set and touch() runs.
	 */
	public void setCC(CostCentre as_Value)
	{
		if(as_Value == null)
			mc_CC = null;
		else
			mc_CC = as_Value.getCod();
	}

	public void setCC_(String aCC)
	{
		mc_CC = aCC;
	}

	
	public String getCC()
	{
		return mc_CC;
	}

	/**
	 * Setting one amount does not clear the other. Entering a credit on a line that already has a
	 * positive debit leaves it invalid until the debit is zeroed.
	 */
	public void setCreditAmount(BigDecimal ad_Value)
	{
		mc_CreditAmount = ad_Value;
		checkValid();
		tellObservers();
	}

	public BigDecimal getCreditAmount()
	{
		return mc_CreditAmount;
	}

	public void setDebitAmount(BigDecimal ad_Value)
	{
		mc_DebitAmount = ad_Value;
		checkValid();
		tellObservers();
	}

	public BigDecimal getDebitAmount()
	{
		return mc_DebitAmount;
	}

	public void setNoteText(String as_Value)
	{
		mc_NoteText = as_Value;
		checkValid();
		tellObservers();
	}

	public String getNoteText()
	{
		return mc_NoteText;
	}

	public boolean isValid()
	{
		return mc_Valid;
	}

	public void AttachNoteNumber(int ai_NoteNumber)
	{
		mc_NoteNumber = ai_NoteNumber;
	}

	public int getAttachedNoteNumber()
	{
		return mc_NoteNumber;
	}

	
	/**
	 * success is set only after the ledger posting returns. Any exception leaves it false, so
	 * commitOrRollback rolls back and the exception still propagates.
	 */
	public void update(NominalBatch nlBatch) {
		String transaction = "Journal detail entry";
		boolean success = false;

		DBConnection.startTransaction(transaction);

		try
		{

			try {
				if(isPurchaseLedger()){
					updatePurchase(nlBatch);
				} else if (isSalesLedger()) {
					updateSales(nlBatch);
				}
			}
			catch (JDataUserException t) {
				// Wrapping the checked exception keeps update's signature plain while still
				// aborting before success is set.
				throw new RuntimeException(t);
			}

			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction , success);
		}
	}

	@Override
	public Object clone(){
		
		// Built through the no-arg constructor, so the copy starts from the defaults, which the
		// fields copied below (note, date and currency among them) replace, and observers are
		// notified before any field is copied. Observers, the supplier, source, journal type and
		// equipment-suspense flag are never copied.
		JournalDetailEntry result = new JournalDetailEntry();
		
		result.mc_Location = this.mc_Location;;
		result.mc_Ledger = this.mc_Ledger;
		result.mc_Depot = this.mc_Depot;
		result.mc_Code = this.mc_Code;
		result.mc_Description = this.mc_Description;
		result.mc_Reference = this.mc_Reference;
		result.mc_CC = this.mc_CC;
		result.mc_CreditAmount = this.mc_CreditAmount.add(Helper.ZERO);
		result.mc_DebitAmount = this.mc_DebitAmount.add(Helper.ZERO);
		result.mc_NoteText = this.mc_NoteText;
		result.mc_NoteNumber = this.mc_NoteNumber;
		result.mc_AccountDescription = this.mc_AccountDescription;
		result.mc_DepotDescription = this.mc_DepotDescription;
		result.mc_CostCentreDescription = this.mc_CostCentreDescription;
		result.mc_LedgerDescription = this.mc_LedgerDescription;
		result.mc_Nominal = this.mc_Nominal;
		result.mc_Valid = this.mc_Valid;
		
		result.homeCurrencyAmount = this.homeCurrencyAmount;
		result.currency = this.currency;
		result.mc_Date = this.mc_Date;
		
		return result;
	}
		
	/**
	 * isCredit tests credit != 0, so a line with both amounts zero takes the debit branch. Example
	 * debit 100.00 with home amount 80.00: Original becomes -100.00 and Amount -80.00. The
	 * supplier's unallocated rises by 80.00 and its balance falls by 80.00. A credit keeps both
	 * values positive and raises the balance by the home amount.
	 */
	private void updatePurchase(NominalBatch nlBatch) throws JDataUserException {
		Supplier currentSupplier = Supplier.findbyPK(getCode());
		// Create PL entry

		BigDecimal transactionValue = null;
		// Shadows the field; holds the signed home-currency value posted below.
		BigDecimal homeCurrencyAmount = null;
		PurchaseLedger pledgerPayment;
		if (isCredit()) {
			pledgerPayment = new PurchaseLedger(PurchaseType.JOURNAL_CREDIT);
			pledgerPayment.setRef("Journal Credit");
			transactionValue = getCreditAmount();
			homeCurrencyAmount = getHomeCurrencyAmount();

			currentSupplier.setBalance(currentSupplier.getBalance().add(getHomeCurrencyAmount()));

		} else {
			pledgerPayment = new PurchaseLedger(PurchaseType.JOURNAL_DEBIT);
			pledgerPayment.setRef("Journal Debit");
			transactionValue = getDebitAmount().negate();
			homeCurrencyAmount = getHomeCurrencyAmount().negate();

			currentSupplier.setUnallocated(currentSupplier.getUnallocated().add(getHomeCurrencyAmount())) ;
			currentSupplier.setBalance(currentSupplier.getBalance().subtract(getHomeCurrencyAmount()));
		}
		// The supplier is saved before the ledger row, both inside update's transaction.
		currentSupplier.save();

		pledgerPayment.setSupplier(currentSupplier.getCod());
		pledgerPayment.setDat(mc_Date);	

		// When configured, nominal journals take the period from the nominal parameters; otherwise
		// the purchase ledger maps the batch's period value.
		if (isNominalJournal() && SystemConfiguration.isNominalPeriodValidOnJournal()){
			pledgerPayment.setPeriod(Nparams.getPeriodForDate(nlBatch.getPeriod()));
		} else {
			pledgerPayment.setPeriod(PurchaseLedger.getPeriodForDate(nlBatch.getPeriod()));
		}

		pledgerPayment.setCurrency(getCurrency());
		pledgerPayment.setVat(new BigDecimal(0));
		pledgerPayment.setYourRef(getReference());
		// The conversion rate comes from the supplier, not from this line's currency.
		pledgerPayment.setConversionRate(currentSupplier.getRate());
		pledgerPayment.setLocked("N");
		pledgerPayment.setSource(nlBatch.getSource());
		pledgerPayment.setBatch(nlBatch.getBatchNumber());
		pledgerPayment.setPaymentMethod((short)0);
		pledgerPayment.setPaymentProcessed((short)0);
		pledgerPayment.getExt().setNoteText(getNoteText());
		// Amount and Os are in home currency; Original and CurrencyOs are in the line's currency.
		pledgerPayment.setAmount(homeCurrencyAmount);
		pledgerPayment.setOs(homeCurrencyAmount);
		pledgerPayment.setOriginal(transactionValue);
		pledgerPayment.setCurrencyOs(transactionValue);
		pledgerPayment.save();
	}

	
	/**
	 * Works on the debit and credit amounts directly. Credit 50.00: transactionValue is 50.00,
	 * unallocated +50.00, balance -50.00, ledger Amount -50.00. Debit 50.00: transactionValue is
	 * -50.00, balance +50.00, Amount +50.00. Os is the absolute value in both cases.
	 */
	private void updateSales(NominalBatch nlBatch) throws JDataUserException {

		Customer currentCustomer = Customer.findbyLocationCust((short)getDepot(), getCode());

		// Create SL entry
		BigDecimal transactionValue = null;
		Sledger sledgerPayment;
		if (isCredit()) {
			sledgerPayment = new Sledger(SalesType.CREDIT_JOURNAL);
			sledgerPayment.setDescription("Journal Credit");
			transactionValue = getCreditAmount();

			currentCustomer.setUnallocated(currentCustomer.getUnallocated().add(transactionValue)) ;
		} else {
			sledgerPayment = new Sledger(SalesType.DEBIT_JOURNAL);
			sledgerPayment.setDescription("Journal Debit");

			transactionValue = getDebitAmount().negate();
		}
		currentCustomer.setBalance(currentCustomer.getBalance().subtract(transactionValue));

		sledgerPayment.setDepot(currentCustomer.getDepot());
		sledgerPayment.setCod(currentCustomer.getCod());
		sledgerPayment.setDat(mc_Date);

		if (isNominalJournal() && SystemConfiguration.isNominalPeriodValidOnJournal()){
			sledgerPayment.setPeriod(Nparams.getPeriodForDate(nlBatch.getPeriod()));
		} else {
			sledgerPayment.setPeriod(Sledger.getPeriodForDate(nlBatch.getPeriod()));
		}

		sledgerPayment.setAmount(transactionValue.negate());
		sledgerPayment.setVat(new BigDecimal(0));
		// Location is the logged-in depot, while the ledger depot comes from the customer.
		sledgerPayment.setLocation(SystemInfo.getDepot().getCod());
		sledgerPayment.setRef(getReference());
		sledgerPayment.setOs(transactionValue.abs());
		sledgerPayment.setSource(nlBatch.getSource());
		sledgerPayment.setBatch(nlBatch.getBatchNumber());
		sledgerPayment.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
		sledgerPayment.setTim(new Date());
		sledgerPayment.setNoteText(getNoteText());

		// Unlike updatePurchase, the ledger row is saved before the customer.
		sledgerPayment.save();

		currentCustomer.save();

	}

	
	/**
	 * Helper method
	 * @return true if the journal is an nominal journal
	 */
	public boolean isNominalJournal(){
		return "N".equals(journalType);
	}

	/**
	 * @return true if the journal is an nominal ledger
	 */
	public boolean isNominalLedger(){
		return "N".equals(getLedger());
	}

	/**
	 * @return true if the journal is an Purchase ledger
	 */
	public boolean isPurchaseLedger(){
		return "P".equals(getLedger());
	}

	/**
	 * @return true if the journal is an Sales ledger
	 */
	public boolean isSalesLedger(){
		return "S".equals(getLedger());
	}

	/**
	 * isDebit and isCredit test for non-zero, so negative amounts count here, unlike checkValid's
	 * positive test.
	 */
	public boolean isDebit(){	
		return getDebitAmount().compareTo(new BigDecimal("0")) != 0;
	}

	public boolean isCredit(){
		return getCreditAmount().compareTo(new BigDecimal("0")) != 0;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}
}
