package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.ConvertToHome;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.AutoEmailSupport;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * This class is responsible for processing a purchase ledger allocation.
 */
public class ProcessPurchaseAllocation {
	private static final Logger logger = Logger.getLogger(ProcessPurchaseAllocation.class);

	private short PAYMENTDEPOT = 1;

	private Supplier currentSupplier = null;
	private Depot currentDepot = null;
	private DCSTableModel thisPaymentsTM = null;
	private String cashAccount; // nominal to credit or debit for cash

	private List editingAllocpers = new Vector();
	private List editingAllocatees = new Vector();
	private List editingAllocateExt = new Vector();
	private List editingAllocaters = new Vector();
	private boolean editing = false;

	private PurchaseAccountTableManager thisPurchaseAccountTableManager;
	private DCSTableModel thisMasterTM = null;
	private DCSTableModel thisLedgerTM = null;

	private BigDecimal plonexAmt = Helper.ZERO;

	private Date _effectiveAllocationDate = null;
	private String _allocationCurrency = ForeignExchange.HOME_CURRENCY.getCod();
	private NominalBatch _nominalBatch = null;

	private BigDecimal totalPlonex = Helper.ZERO.setScale(6);
	private boolean _aggregatePlonex = false;
	private BigDecimal _effectivePaymentExchRate = Helper.ONE;
	private boolean _updateCC = false;
	private BigDecimal appliedDiscount = BigDecimal.ZERO;
	private int serial;

	/**
	 * @return - a positive value is applied as the discount when no line
	 *         discount has been entered
	 */
	public BigDecimal getAppliedDiscount() {
		return appliedDiscount;
	}

	/**
	 * @param appliedDiscount
	 *            - a positive value is applied as the discount when no line
	 *            discount has been entered
	 */
	public void setAppliedDiscount(BigDecimal appliedDiscount) {
		this.appliedDiscount = appliedDiscount;
	}

	@SuppressWarnings("unused")
	private ProcessPurchaseAllocation() {
	}

	/**
	 * Construct a ProcessPurchaseAllocation object from the
	 * PurchaseAccountTableManager.
	 * 
	 * @param aPurchaseAccountTableManager
	 *            A purchasedAccountTableManager
	 */
	public ProcessPurchaseAllocation(PurchaseAccountTableManager aPurchaseAccountTableManager) {
		thisPurchaseAccountTableManager = aPurchaseAccountTableManager;
		// Use the first depot that has a cost centre as the payment depot
		int thisDepot = 1;
		boolean validDepot = false;
		while (!validDepot) {
			try {
				Depot.getDepotCostCentre((short) thisDepot);
				PAYMENTDEPOT = (short) thisDepot;
				validDepot = true;
			} catch (JDataNotFoundException e) {
				thisDepot++;
			}
		}

		Class[] dataTypes = { Date.class, Integer.class, BigDecimal.class };
		String[] headings = { "Date", "Serial", "Allocation" };

		Class[] shadowDataTypes = { PurchaseLedger.class };
		String[] shadowHeadings = { "PurchaseLedger" };

		thisPaymentsTM = new DCSTableModel(headings, dataTypes, shadowHeadings, shadowDataTypes);
	}

	/**
	 * Adds a transaction with the given amount to the table manager.
	 * 
	 * @param pl
	 *            a Purchase Ledger Payment
	 * @param amt
	 *            the amount to allocate
	 * @return the result of the table manager
	 */
	public int addTransaction(PurchaseLedger pl, BigDecimal amt) {
		return thisPurchaseAccountTableManager.addTransaction(pl, amt);
	}

	// ***************************************
	// Credit Allocation
	// ***************************************

	/**
	 * Keep note of a credit transaction in the payments table model (thisPaymentsTM)
	 * Adding the transaction has no effect if the transaction's serial number already
	 * exists in the payments TM
	 * 
	 * @param thisCreditTransaction A Purchase Ledger Credit transaction
	 */
	public void addCreditTransaction(PurchaseLedger thisCreditTransaction) {
		// check that this is not already in the payments table
		for (int i = 0; i < thisPaymentsTM.getRowCount(); i++) {
			PurchaseLedger purchaseLedgerLine = (PurchaseLedger) thisPaymentsTM.getShadowValueAt(i, 0);
			// Rows are matched by serial, so a credit already in the table is added only once.
			if (purchaseLedgerLine.getSer() == thisCreditTransaction.getSer()) {
				// It's there already
				return;
			}
		}

		Object[] obj = new Object[3];
		Object[] shadobj = new Object[1];
		obj[0] = thisCreditTransaction.getDat();
		obj[1] = new Integer(thisCreditTransaction.getSer());
		// A new credit row starts with zero allocated, and setCreditAllocation sets it later. That
		// method updates every row with a matching serial and ignores an unknown credit.
		obj[2] = new BigDecimal(0);
		shadobj[0] = thisCreditTransaction;
		thisPaymentsTM.addDataRow(obj, shadobj);

	}

	/**
	 * Set the allocation for aCreditTransaction to allocated in the payments TM
	 * 
	 * @param thisCreditTransaction A Purchase Ledger Payment Transaction
	 * @param allocated amount allocated to this credit
	 */
	public void setCreditAllocation(PurchaseLedger thisCreditTransaction, BigDecimal allocated) {
		// check that this is in thisPaymentsTM
		for (int i = 0; i < thisPaymentsTM.getRowCount(); i++) {
			PurchaseLedger purchaseLedgerLine = (PurchaseLedger) thisPaymentsTM.getShadowValueAt(i, 0);
			if (purchaseLedgerLine.getSer() == thisCreditTransaction.getSer()) {
				thisPaymentsTM.setValueAt(allocated, i, 2);
			}
		}

	}

	/**
	 * Set the Depot for this allocation.
	 * 
	 * @param aDepot A Depot.
	 */
	public void setCurrentDepot(Depot aDepot) {
		currentDepot = aDepot;
	}

	/**
	 * Get the Depot for this allocation.
	 * 
	 * @return the depot
	 */
	public Depot getCurrentDepot() {
		return currentDepot;
	}

	/**
	 * Set the supplier for this allocation.
	 * 
	 * @param aSupplier
	 *            A Supplier.
	 */
	public void setCurrentSupplier(Supplier aSupplier) {
		currentSupplier = aSupplier;
		thisPurchaseAccountTableManager.setSupplier(aSupplier);
	}

	/**
	 * @return Get the supplier for this allocation.
	 */
	public Supplier getCurrentSupplier() {
		return currentSupplier;
	}

	/**
	 * Keeps track of money yet to be allocated.
	 * 
	 * @return the Remaining amount left to be allocated
	 */
	public BigDecimal getCurrentRemaining() {
		return thisPurchaseAccountTableManager.getCurrentAllocated();
	}

	/**
	 * set the cash account to use for this transaction
	 */
	public void setCashAccount(String cashac) {
		// A null account is ignored and the earlier value kept.
		if (cashac != null) {
			cashAccount = cashac;
		}
	}

	/**
	 * get the cash account to use for this transaction
	 */
	public String getCashAccount() {
		return cashAccount;
	}

	/**
	 * Adds a payment to the master table with its negated amount as allocated
	 * 
	 * @param pl
	 *            the Purchase Ledger payment record.
	 * @param payment
	 *            The amount to allocate
	 */
	public void addPaymentToMasterTM(PurchaseLedger pl, BigDecimal payment) {
		thisMasterTM = thisPurchaseAccountTableManager.getMasterTransactionsTM();
		Vector rowData = new Vector();
		Vector shadowData = new Vector();

		shadowData.add(0, pl);
		thisMasterTM.addDataRow(rowData, shadowData);
		Helper.refreshDCSTableModelRow(thisMasterTM, thisMasterTM.getRowCount() - 1);
		// A payment's allocation is stored negated in the master table, while an invoice's is
		// stored as given.
		thisMasterTM.setValueAt(payment.negate(), thisMasterTM.getRowCount() - 1, PurchaseAccountTableManager.ALLOCATED_COLUMN);
	}

	/**
	 * Using an amount from the cashbook to pay off an invoice
	 * 
	 * @param pl
	 *            the Purchase Ledger invoice record.
	 * @param payment
	 *            The amount to allocate
	 */
	public void addInvoiceToMasterTM(PurchaseLedger pl, BigDecimal payment) {
		thisMasterTM = thisPurchaseAccountTableManager.getMasterTransactionsTM();
		Vector rowData = new Vector();
		Vector shadowData = new Vector();

		shadowData.add(0, pl);
		thisMasterTM.addDataRow(rowData, shadowData);
		Helper.refreshDCSTableModelRow(thisMasterTM, thisMasterTM.getRowCount() - 1);
		thisMasterTM.setValueAt(payment, thisMasterTM.getRowCount() - 1, PurchaseAccountTableManager.ALLOCATED_COLUMN);
	}

	/**
	 * This is where the work is done; all the credits and payments are brought
	 * up to date all at once; a single allocation record is used to show
	 * this.
	 */
	public void completeAllocation() {
		BigDecimal os = null;
		BigDecimal allocated = null;
		BigDecimal discounted = null;
		BigDecimal discount = new BigDecimal("0.00");
		BigDecimal adjAllocated = null;
		thisMasterTM = thisPurchaseAccountTableManager.getMasterTransactionsTM();
		String transaction = "PurchaseLedgerAllocation|";
		boolean success = false;

		// Everything up to supplier.save runs in one named transaction. success is set only at the
		// end, so any exception rolls all of it back.
		DBConnection.startTransaction(transaction);
		try {

			PurchaseAllocation pallocPayment = null;

			if (editing) // editing existing transaction so just reverse it and
			// re-process
			{
				// When editing, the loaded allocation is reversed before the new allocation is
				// posted. handleReversal relies on the pairs that loadAllocation built.
				handleReversal();
				// When several allocation records are merged, all of them are deleted and one new
				// record takes their place. A single loaded record is reused as it stands.
				if (editingAllocpers.size() > 1) {
					// Delete the existing allocations and create a new one.
					Iterator i = editingAllocpers.iterator();
					while (i.hasNext()) {
						PurchaseAllocation pallocper = (PurchaseAllocation) i.next();
						pallocper.setDeleted();
						pallocper.save();
					}
					// create new
					pallocPayment = new PurchaseAllocation();
					pallocPayment.setSupplier(this.currentSupplier.getCod());
					pallocPayment.setDat(SystemInfo.getOperatingDate());
					pallocPayment.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
					pallocPayment.setPeriod(PurchaseLedger.getPeriodForDate(SystemInfo.getOperatingDate()).getDate());
				} else if (editingAllocpers.size() > 0) {
					pallocPayment = (PurchaseAllocation) editingAllocpers.get(0);
				} else {
					pallocPayment = new PurchaseAllocation();
					pallocPayment.setSupplier(this.currentSupplier.getCod());
					pallocPayment.setDat(SystemInfo.getOperatingDate());
					pallocPayment.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
					pallocPayment.setPeriod(PurchaseLedger.getPeriodForDate(SystemInfo.getOperatingDate()).getDate());
				}

			} else {
				pallocPayment = new PurchaseAllocation();
				pallocPayment.setSupplier(this.currentSupplier.getCod());
				pallocPayment.setDat(SystemInfo.getOperatingDate());
				pallocPayment.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
				pallocPayment.setPeriod(PurchaseLedger.getPeriodForDate(SystemInfo.getOperatingDate()).getDate());
			}

			discount = new BigDecimal("0.00");

			_effectivePaymentExchRate = Helper.ONE;
			if ((_allocationCurrency != null) && !ForeignExchange.HOME_CURRENCY.getCod().equals(_allocationCurrency)) {
				// need the effective exch rate
				BigDecimal fxTotalAllocated = Helper.ZERO.setScale(6);
				BigDecimal totalAllocated = Helper.ZERO.setScale(6);
				// Only payments, credits and refunds (type above 10) feed the effective payment
				// rate. Deleted rows and rows with a zero allocation add nothing.
				for (int i = 0; i < thisMasterTM.getRowCount(); i++) {
					PurchaseLedger purchaseLedgerLine = (PurchaseLedger) thisMasterTM.getShadowValueAt(i, 0);
					if (purchaseLedgerLine.isDeleted()) {
						continue;
					}
					// only do payments, credits and refunds (NOT journals
					// or
					// invoices)
					if (purchaseLedgerLine.getTyp() <= 10) {
						continue; // don't allocate to Invoices
					}
					allocated = new BigDecimal(thisMasterTM.getValueAt(i, PurchaseAccountTableManager.ALLOCATED_COLUMN).toString());
					if (allocated.compareTo(Helper.ZERO) != 0) {
						fxTotalAllocated = fxTotalAllocated.add(allocated);
						totalAllocated = totalAllocated.add(allocated.divide(purchaseLedgerLine.getConversionRate(), 4));
					}
				}

				if (totalAllocated.compareTo(Helper.ZERO) != 0) {
					// Pay rate is total foreign allocated over its home value. Example: 1100 at
					// 1.10 plus 1200 at 1.20 gives 2300 / 2000 = 1.15. With nothing allocated the
					// rate stays at 1.
					_effectivePaymentExchRate = fxTotalAllocated.divide(totalAllocated, 4);

					System.out.println("Effective exchange rate : " + _effectivePaymentExchRate);
				}
			}

			for (int i = 0; i < thisMasterTM.getRowCount(); i++) {

				PurchaseLedger purchaseLedgerLine = (PurchaseLedger) thisMasterTM.getShadowValueAt(i, 0);

				if (purchaseLedgerLine.isDeleted()) {
					continue;
				}

				allocated = new BigDecimal(thisMasterTM.getValueAt(i, PurchaseAccountTableManager.ALLOCATED_COLUMN).toString());
				os = new BigDecimal(thisMasterTM.getValueAt(i, PurchaseAccountTableManager.OS_COLUMN).toString());
				discounted = new BigDecimal(thisMasterTM.getValueAt(i, PurchaseAccountTableManager.DISCOUNT_COLUMN).toString());

				purchaseLedgerLine.setCurrencyOs(os);

				if (purchaseLedgerLine.getTyp() < 10) {
					// transactions being paid off (allocatees)
					logger.info("purchase ledger type < 10");
					if ((allocated.compareTo(Helper.ZERO) == 0) && (discounted.compareTo(Helper.ZERO) == 0)) {
						continue; // no change for this trans
					}

					adjAllocated = allocated;
					// check if there is a discount...
					if (discounted.compareTo(Helper.ZERO) != 0) {
						// Got some discount on this one
						// add to total for this alloc
						adjAllocated = adjAllocated.add(discounted);
						discount = discount.add(discounted);
					}

					// Deal with FX
					handleFXAllocation(purchaseLedgerLine, adjAllocated);
					// save everything
					purchaseLedgerLine.saveNoControlUpdate();
					// Save to pallocee
					PurchaseAllocatee pallocee = pallocPayment.newPurchaseAllocatee();
					pallocee.setAmount(allocated);
					pallocee.setDiscount(discounted);
					pallocee.setEe(purchaseLedgerLine.getSer());

					logger.info("Performing plonex calculation");
					if ((_allocationCurrency != null) && !ForeignExchange.HOME_CURRENCY.getCod().equals(_allocationCurrency)) {
						ForeignExchange currency = ForeignExchange.findbyPK(_allocationCurrency);
						logger.info("Currency: " + currency.getCod());
						// Invoice rate is the rate held on the invoice,
						// pay rate is the rate derived from the total payment
						// amount allocated.
						BigDecimal rate = purchaseLedgerLine.getConversionRate();
						logger.info("allocated: " + allocated);
						logger.info("discount: " + discounted);
						logger.info("purchase ledger exchange rate: " + rate);
						logger.info("Effective exchange rate : " + _effectivePaymentExchRate);

						// difference between the allocation at the invoice rate
						// and at the effective payment rate
						BigDecimal plonexFull = (allocated.divide(rate, 4)).subtract(allocated.divide(
								_effectivePaymentExchRate, 4));
						totalPlonex = totalPlonex.add(plonexFull);

						logger.info("amount: " + plonexFull);
						logger.info("total plonex: " + totalPlonex);

						// Round only for PLO
						BigDecimal plonex = plonexFull.setScale(2);
						int isPlonex = plonex.compareTo(Helper.ZERO);
						// A positive difference posts a gain ledger item and a negative one a
						// loss. A difference that rounds to zero posts nothing, though totalPlonex
						// still holds the full amount.
						if (isPlonex != 0) {
							// save to pledger
							PurchaseLedger plPledger = new PurchaseLedger(isPlonex > 0 ? PurchaseType.GAIN_ON_EXCHANGE
									: PurchaseType.LOSS_ON_EXCHANGE);

							// The ledger item, the P/L on exchange nominal and the supplier
							// balance take the negated amount, and the creditors control takes the
							// positive amount. The two nominal lines balance.
							plPledger.setAmount(plonex.negate());
							plPledger.setSource(getBatch().getSource());
							plPledger.setBatch(getBatch().getBatchNumber());
							plPledger.setDat(_effectiveAllocationDate);
							plPledger.setLocked("N");
							plPledger.setOriginal(Helper.ZERO);
							// home value
							plPledger.setCurrency(ForeignExchange.HOME_CURRENCY.getCod());
							plPledger.setOs(Helper.ZERO);
							plPledger.setCurrencyOs(Helper.ZERO);
							plPledger.setConversionRate(Helper.ONE);
							plPledger.setPaymentMethod(purchaseLedgerLine.getPaymentMethod());
							plPledger.setPaymentProcessed((short) 1);
							plPledger.setPeriod(PurchaseLedger.getPeriodForDate(_effectiveAllocationDate));
							plPledger.setSupplier(getCurrentSupplier().getCod());
							plPledger.setVat(Helper.ZERO);
							plPledger.setRef(purchaseLedgerLine.getRef());
							plPledger.setYourRef(purchaseLedgerLine.getYourRef());

							plPledger.setPassed(true);

							try {
								plPledger.save();
								logger.info("pledger saved (serial: " + plPledger.getSer() + ")");
							} catch (JDataUserException e) {
								throw new JDataRuntimeException("Error saving plonex transaction", e);
							}
							logger.info("creating allocation extension");
							// create a new pallocx
							PurchaseAllocationExt pallocExt = pallocPayment.newPurchaseAllocationExt();
							pallocExt.setPlonexLedger(plPledger);

							// update supplier balance
							currentSupplier.setBalance(currentSupplier.getBalance().subtract(plonex));

							try {

								NominalTransaction nlplonex = new NominalTransaction();
								nlplonex.setCod(NominalControl.ProfitLossOnExchangeReservedAccount());

								nlplonex.setCc(Depot.getDepotCostCentre(PAYMENTDEPOT));

								nlplonex.setDat(_effectiveAllocationDate);
								nlplonex.setSource(getBatch().getSource());
								nlplonex.setBatch(getBatch().getBatchNumber());
								nlplonex.setCurrency(SystemConfiguration.getHomeCurrency());
								nlplonex.setCurrencyAmount(plonex.negate());
								nlplonex.setAmount(plonex.negate());
								nlplonex.setDescription(isPlonex > 0 ? "Gain on exchg" : "Loss on exchg");
								nlplonex.setLocation(PAYMENTDEPOT);
								nlplonex.setRef(purchaseLedgerLine.getRef());
								getBatch().addTransactions(nlplonex, NominalConsolidationType.NO_CONSOLIDATION);

								NominalTransaction nlplcc = new NominalTransaction();
								nlplcc.setCod(currentSupplier.getCreditControl());

								nlplcc.setDat(_effectiveAllocationDate);
								nlplcc.setSource(getBatch().getSource());
								nlplcc.setBatch(getBatch().getBatchNumber());
								nlplcc.setCurrency(SystemConfiguration.getHomeCurrency());
								nlplcc.setCurrencyAmount(plonex);
								nlplcc.setAmount(plonex);
								nlplcc.setDescription(isPlonex > 0 ? "Gain on exchg" : "Loss on exchg");
								nlplcc.setLocation(PAYMENTDEPOT);
								nlplcc.setRef(purchaseLedgerLine.getRef());

								getBatch().addTransactions(nlplcc, NominalConsolidationType.NO_CONSOLIDATION);

								logger.info("transaction added to batch (nltrans: " + nlplcc.getTransNo() + ")");

							} catch (DCException e) {
								logger.debug(e.getErrorNumber());
								logger.debug(e.getExtraInfo());
								logger.error(e);
								throw new ApplicationException(e.getDescription());
							}

						}
					}// foreign currency
				} else {
					logger.info("purchase ledger type >= 10");
					// credits and payments
					if (allocated.compareTo(Helper.ZERO) == 0) {
						continue; // no change for this trans
					}

					// A payment or credit may not be allocated beyond its outstanding amount,
					// which is held as a negative currency value. The exception inside the
					// transaction makes the finally block roll back.
					if (purchaseLedgerLine.getCurrencyOs().negate().compareTo(allocated) == -1) {
						throw new ApplicationException("Allocated (" + allocated + ") Exceeds outstanding ("
								+ purchaseLedgerLine.getCurrencyOs().negate() + ")");
					}
					// Deal with FX
					logger.info("handle FX allocation:");
					// Payments and credits carry negative outstanding, so the allocated amount is
					// negated to bring them toward zero. Allocatees take the positive amount plus
					// any discount.
					handleFXAllocation(purchaseLedgerLine, allocated.negate());
					purchaseLedgerLine.saveNoControlUpdate();

					// Save to pallocer
					PurchaseAllocator pallocer = pallocPayment.newPurchaseAllocator();
					logger.info("setting pallocer amount to " + allocated);
					pallocer.setAmount(allocated);
					pallocer.setEr(purchaseLedgerLine.getSer());

					BigDecimal rate = Helper.ONE;
					if ((_allocationCurrency != null) && !ForeignExchange.HOME_CURRENCY.getCod().equals(_allocationCurrency)) {
						// get rate
						rate = ForeignExchange.getRateFromHomeCurrency(_allocationCurrency, _effectiveAllocationDate);
					}
					// Unallocated is held in home currency, so a foreign allocation is divided by
					// today's rate for the allocation currency. That rate is not the invoice rate.
					currentSupplier.setUnallocated(currentSupplier.getUnallocated().subtract(allocated.divide(rate, 4)));
					logger.info("setting supplier's unallocated to " + currentSupplier.getUnallocated());

				}
			} // end of allocations

			// The applied discount is used only when it is positive and no row has a discount. Any
			// line discount takes precedence over it.
			boolean applied = appliedDiscount.compareTo(BigDecimal.ZERO) > 0;

			if (applied && discount.compareTo(BigDecimal.ZERO) == 0) {
				discount = appliedDiscount;
			}

			if (discount.compareTo(Helper.ZERO) != 0) {
				// There is a discount to receive

				System.out.println("Discount of :" + discount);

				createDiscountPayment(discount, pallocPayment, currentSupplier);
			} // end of discount

			// Now save all the stuff
			logger.info("saving allocation details");
			pallocPayment.saveAllDetails();
			try {
				currentSupplier.save();
				success = true;
			} catch (JDataUserException exc) {
				throw new ApplicationException(exc.getLocalizedMessage());
			}
		} catch (JDataUserException e) {
			throw new RuntimeException(e);
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}

		// Editing state is cleared only after a commit. On an exception these lines are skipped,
		// so the loaded allocation stays in memory.
		editingAllocpers = new Vector();
		editingAllocaters = new Vector();
		editingAllocatees = new Vector();
		editing = false;
	}

	/**
	 * completes the NominalBatch associated with this allocation activity
	 * 
	 * @see NominalBatch#CompleteBatch()
	 */
	public void completeBatch() {
		if (_nominalBatch != null) {
			_nominalBatch.CompleteBatch();
		}
	}

	/**
	 * Automatically allocates the remaining amount using the given model
	 * 
	 * @return the automatically allocated table model
	 */
	public DCSTableModel autoAllocate(TableModel model) {
		return thisPurchaseAccountTableManager.autoAllocate(getCurrentRemaining(), model);
	}

	/**
	 * When a discount is being awarded to an allocation
	 */
	private void createDiscountPayment(BigDecimal discount, PurchaseAllocation palloc, Supplier supp) {
		try {
			/************* Create Purchase Ledger Discount Object **************/
			NominalBatch nlDiscountBatch = getBatch();

			nlDiscountBatch.setDat(_effectiveAllocationDate);
			PurchaseLedger pledgerDiscount = new PurchaseLedger(PurchaseType.DISCOUNT);

			// The discount is converted at today's rate for the supplier currency, while the
			// postings are dated the effective allocation date.
			ConvertToHome myConverter = new ConvertToHome(discount, getCurrentSupplier().getCurrency(), SystemInfo.getOperatingDate());
			pledgerDiscount.setAmount(myConverter.getConverted().negate());

			pledgerDiscount.setBatch(nlDiscountBatch.getBatchNumber());
			pledgerDiscount.setConversionRate(myConverter.getRate());
			pledgerDiscount.setCurrency(getCurrentSupplier().getCurrency());
			pledgerDiscount.setDat(_effectiveAllocationDate);
			pledgerDiscount.setLocked("N");
			pledgerDiscount.setOriginal(discount.negate());
			pledgerDiscount.setOs(Helper.ZERO);
			pledgerDiscount.setCurrencyOs(Helper.ZERO);
			pledgerDiscount.setPaymentMethod((short) 1);
			pledgerDiscount.setPaymentProcessed((short) 1);

			pledgerDiscount.setPeriod(PurchaseLedger.getPeriodForDate(_effectiveAllocationDate).getDate());
			pledgerDiscount.setRef("Discount Received");
			pledgerDiscount.setSource(nlDiscountBatch.getSource());
			pledgerDiscount.setSupplier(getCurrentSupplier().getCod());
			pledgerDiscount.setVat(new BigDecimal(0));
			pledgerDiscount.setYourRef("Discount Allowed");
			pledgerDiscount.save();

			/************** Create PallocER Object **************/

			PurchaseAllocator pallocerDiscount = palloc.newPurchaseAllocator();
			pallocerDiscount.setAmount(discount);
			pallocerDiscount.setEr(pledgerDiscount.getSer());

			/************** Save Nominal Entries **************/

			// PurchaseLedger Control Account (e.g. CreditorControlAccount)+ -
			// if discount is negative
			NominalTransaction nltransDiscountCreditor = new NominalTransaction();

			String CreditorDiscountNominal = getCurrentSupplier().getCreditControl();
			// If possible put cc on
			nltransDiscountCreditor.setCod(CreditorDiscountNominal);
			// A cost centre is set only on trading nominals, and non-trading nominals get null.
			if (Nominal.findbyPK(CreditorDiscountNominal).isTrading()) {
				nltransDiscountCreditor.setCc(Depot.getDepotCostCentre(PAYMENTDEPOT));
			} else {
				nltransDiscountCreditor.setCc(null);
			}
			nltransDiscountCreditor.setDat(_effectiveAllocationDate);
			nltransDiscountCreditor.setSource(nlDiscountBatch.getSource());
			nltransDiscountCreditor.setBatch(nlDiscountBatch.getBatchNumber());
			nltransDiscountCreditor.setAmount(myConverter.getConverted());
			nltransDiscountCreditor.setDescription("Discount Received");
			nltransDiscountCreditor.setLocation(PAYMENTDEPOT);
			nltransDiscountCreditor.setRef(supp.getCod());
			nlDiscountBatch.addTransactions(nltransDiscountCreditor, NominalConsolidationType.NO_CONSOLIDATION);

			// Discount received account - + - if discount is negative

			NominalTransaction nltransDiscountCash = new NominalTransaction();
			String cashDiscountNominal = NominalControl.DiscountReceivedReservedAccount();
			nltransDiscountCash.setCod(cashDiscountNominal);
			if (Nominal.findbyPK(cashDiscountNominal).isTrading()) {
				nltransDiscountCash.setCc(Depot.getDepotCostCentre(PAYMENTDEPOT));
			} else {
				nltransDiscountCash.setCc(null);
			}
			nltransDiscountCash.setDat(_effectiveAllocationDate);
			nltransDiscountCash.setSource(nlDiscountBatch.getSource());
			nltransDiscountCash.setBatch(nlDiscountBatch.getBatchNumber());
			nltransDiscountCash.setAmount(myConverter.getConverted().negate());
			nltransDiscountCash.setDescription("Discount Received");
			nltransDiscountCash.setLocation(PAYMENTDEPOT);
			nltransDiscountCash.setRef(supp.getCod());
			nlDiscountBatch.addTransactions(nltransDiscountCash, NominalConsolidationType.NO_CONSOLIDATION);

			/************** Update Supplier Balance **************/
			supp.setBalance((supp.getBalance()).subtract(myConverter.getConverted()));

			supp.save();
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		} catch (DCException dce) {
			throw new WrappedException(dce);
		}
	}

	/**
	 * Reloads the last loaded Allocation into the thisMasterTM model ready for
	 * editing, with thisLedgerTM initialised accordingly.
	 * 
	 * @return the master table model
	 */
	public DCSTableModel reloadAllocation() {
		return loadAllocation(serial);
	}

	/**
	 * Loads an Allocation into the thisMasterTM model ready for editing,
	 * with thisLedgerTM initialised accordingly.
	 * 
	 * @param aserial
	 *            serial of a transaction in the allocation
	 * @return the master table model
	 */
	public DCSTableModel loadAllocation(int aserial) {
		thisMasterTM = thisPurchaseAccountTableManager.getMasterTransactionsTM();
		thisLedgerTM = thisPurchaseAccountTableManager.getLedgerTransactionsTM();
		serial = aserial;

		editing = true;

		// Zero all existing allocated amounts
		for (int j = 0; j < thisLedgerTM.getRowCount(); j++) {
			thisLedgerTM.setValueAt(BigDecimal.ZERO, j, PurchaseAccountTableManager.ALLOCATED_COLUMN);
		}

		// Both queries collect every allocation in which the serial is an allocator or an
		// allocatee. UNION removes an allocation found by both.
		String sql = "select allocation from pallocer where er = " + serial + " union select allocation from pallocee where ee = "
				+ serial;
		ResultSet rs = Helper.executeQuery(sql);

		try {
			editingAllocpers = new Vector();
			editingAllocatees = new Vector();
			editingAllocateExt = new Vector();
			editingAllocaters = new Vector();
			// for each allocation involving this serial, load its allocators,
			// allocatees, extensions and allocation records
			while (rs.next()) {
				int allocation = rs.getInt("allocation");
				sql = "select * from pallocer where allocation = " + allocation;
				ResultSet rs1 = null;
				try {
					rs1 = Helper.executeQuery(sql);
					while (rs1.next()) {
						PurchaseAllocator pallocer = (PurchaseAllocator) PurchaseAllocator.getET().generateBOfromRS(rs1);
						Vector pallocerPair = new Vector();
						pallocerPair.add(0, pallocer);
						editingAllocaters.add(pallocerPair);

					}
				} finally {
					Helper.killResultSetandStatement(rs1);
				}
				sql = "select * from pallocee where allocation = " + allocation;

				try {
					rs1 = Helper.executeQuery(sql);
					while (rs1.next()) {
						PurchaseAllocatee pallocee = (PurchaseAllocatee) PurchaseAllocatee.getET().generateBOfromRS(rs1);
						Vector palloceePair = new Vector();
						palloceePair.add(0, pallocee);
						editingAllocatees.add(palloceePair);

					}
				} finally {
					Helper.killResultSetandStatement(rs1);
				}

				sql = "select * from pallocex where allocation = " + allocation;
				try {
					rs1 = Helper.executeQuery(sql);
					while (rs1.next()) {
						PurchaseAllocationExt ext = (PurchaseAllocationExt) PurchaseAllocationExt.getET().generateBOfromRS(rs1);
						Vector pair = new Vector();
						pair.add(0, ext);
						editingAllocateExt.add(pair);

					}
				} finally {
					Helper.killResultSetandStatement(rs1);
				}

				sql = "select * from pallocper where allocation = " + allocation;
				try {
					rs1 = Helper.executeQuery(sql);
					while (rs1.next()) {
						PurchaseAllocation pallocper = (PurchaseAllocation) PurchaseAllocation.getET().generateBOfromRS(rs1);
						editingAllocpers.add(pallocper);
					}
				} finally {
					Helper.killResultSetandStatement(rs1);
				}
			}

			// First, refresh the ledger items involved from the database and
			// attach them to their allocation rows.
			// Easiest is to do pallocer first then pallocee
			Iterator i = editingAllocaters.iterator();
			while (i.hasNext()) {
				Vector pallocerPair = (Vector) i.next();
				PurchaseAllocator pallocer = (PurchaseAllocator) pallocerPair.get(0);
				int purchaseLedgerSerial = pallocer.getEr();
				PurchaseLedger purchaseLedger;
				for (int j = 0; j < thisMasterTM.getRowCount(); j++) {
					purchaseLedger = PurchaseLedger.findbyPK(((PurchaseLedger) thisMasterTM.getShadowValueAt(j, 0)).getSer());

					if (purchaseLedger.getSer() == purchaseLedgerSerial) {
						// Found the thing that needs to be set!
						thisMasterTM.setShadowValueAt(purchaseLedger, j, 0);
						thisMasterTM.setValueAt(purchaseLedger.getCurrencyOs(), j, PurchaseAccountTableManager.OS_COLUMN);
						// Might need attaching - a new pair for this editing..
						pallocerPair.add(1, purchaseLedger);
						Boolean visible = (Boolean) thisMasterTM.getValueAt(j, PurchaseAccountTableManager.VISIBLE_COLUMN);
						// A matched row that was hidden is added to the ledger model, so its
						// allocation can be shown and edited.
						if (visible == false) {
							thisPurchaseAccountTableManager.addToLedgerTM(j);
						}
					}
				}
			}

			// Now allocatees
			Iterator i1 = editingAllocatees.iterator();
			while (i1.hasNext()) {
				Vector palloceePair = (Vector) i1.next();
				PurchaseAllocatee pallocee = (PurchaseAllocatee) palloceePair.get(0);
				int purchaseLedgerSerial = pallocee.getEe();
				PurchaseLedger purchaseLedger;
				for (int j = 0; j < thisMasterTM.getRowCount(); j++) {
					purchaseLedger = PurchaseLedger.findbyPK(((PurchaseLedger) thisMasterTM.getShadowValueAt(j, 0)).getSer());

					if (purchaseLedger.getSer() == purchaseLedgerSerial) {
						// Found the thing that needs to be set!
						thisMasterTM.setShadowValueAt(purchaseLedger, j, 0);
						thisMasterTM.setValueAt(purchaseLedger.getCurrencyOs(), j, PurchaseAccountTableManager.OS_COLUMN);
						// Might need attaching - a new pair for this editing..
						palloceePair.add(1, purchaseLedger);

						Boolean visible = (Boolean) thisMasterTM.getValueAt(j, PurchaseAccountTableManager.VISIBLE_COLUMN);
						if (visible == false) {
							thisPurchaseAccountTableManager.addToLedgerTM(j);
						}
					}
				}
			}

			// Now extension (i.e. plonex ledger items)

			Iterator i2 = editingAllocateExt.iterator();
			while (i2.hasNext()) {
				Vector pair = (Vector) i2.next();
				PurchaseAllocationExt ext = (PurchaseAllocationExt) pair.get(0);
				int purchaseLedgerSerial = ext.getPledgerId();
				PurchaseLedger purchaseLedger;
				for (int j = 0; j < thisMasterTM.getRowCount(); j++) {
					purchaseLedger = PurchaseLedger.findbyPK(((PurchaseLedger) thisMasterTM.getShadowValueAt(j, 0)).getSer());

					if (purchaseLedger.getSer() == purchaseLedgerSerial) {
						// Found the thing that needs to be set!
						thisMasterTM.setShadowValueAt(purchaseLedger, j, 0);
						thisMasterTM.setValueAt(purchaseLedger.getCurrencyOs(), j, PurchaseAccountTableManager.OS_COLUMN);
						// do not allow editing if period is passed
						if ((new Period(purchaseLedger.getPeriod())).compareTo(Pparams.getCurrentPeriod()) < 0) {
							throw new ApplicationException("This allocation has P/L on Exchange in prior period - Cannot be edited ");
						}

						// Might need attaching - a new pair for this editing..
						pair.add(1, purchaseLedger);
						Boolean visible = (Boolean) thisMasterTM.getValueAt(j, PurchaseAccountTableManager.VISIBLE_COLUMN);
						if (visible == false) {
							thisPurchaseAccountTableManager.addToLedgerTM(j);
						}
					}
				}
			}

			// Now, set allocated amounts
			// Easiest is to do pallocer first then pallocee
			i = editingAllocaters.iterator();
			while (i.hasNext()) {
				Vector pallocerPair = (Vector) i.next();
				PurchaseAllocator pallocer = (PurchaseAllocator) pallocerPair.get(0);
				int purchaseLedgerSerial = pallocer.getEr();
				PurchaseLedger purchaseLedger;

				for (int j = 0; j < thisLedgerTM.getRowCount(); j++) {
					purchaseLedger = (PurchaseLedger) thisLedgerTM.getShadowValueAt(j, 0);

					if (purchaseLedger.getSer() == purchaseLedgerSerial) {
						// Found the RIGHT TRANSACTION!
						BigDecimal thisOs = (BigDecimal) thisLedgerTM.getValueAt(j, PurchaseAccountTableManager.OS_COLUMN);
						if (thisOs == null) {
							thisOs = Helper.ZERO;
						}
						BigDecimal thisAlloc = (BigDecimal) thisLedgerTM.getValueAt(j, PurchaseAccountTableManager.ALLOCATED_COLUMN);
						if (thisAlloc == null) {
							thisAlloc = Helper.ZERO;
						}

						// The allocator amount is taken off outstanding and added to allocated.
						// Payments hold negative outstanding, so this undoes the earlier
						// allocation in the table.
						thisOs = thisOs.subtract(pallocer.getAmount());
						thisAlloc = thisAlloc.add(pallocer.getAmount());

						thisLedgerTM.setValueAt(thisOs, j, PurchaseAccountTableManager.OS_COLUMN);
						thisLedgerTM.setValueAt(thisAlloc, j, PurchaseAccountTableManager.ALLOCATED_COLUMN);
					}
				}
			}

			// Now allocatees
			i1 = editingAllocatees.iterator();
			while (i1.hasNext()) {
				Vector palloceePair = (Vector) i1.next();
				PurchaseAllocatee pallocee = (PurchaseAllocatee) palloceePair.get(0);
				int purchaseLedgerSerial = pallocee.getEe();
				PurchaseLedger purchaseLedger;
				for (int j = 0; j < thisLedgerTM.getRowCount(); j++) {
					purchaseLedger = (PurchaseLedger) thisLedgerTM.getShadowValueAt(j, 0);

					if (purchaseLedger.getSer() == purchaseLedgerSerial) {
						// Found the RIGHT TRANSACTION!
						BigDecimal thisOs = (BigDecimal) thisLedgerTM.getValueAt(j, PurchaseAccountTableManager.OS_COLUMN);
						if (thisOs == null) {
							thisOs = Helper.ZERO;
						}
						BigDecimal thisAlloc = (BigDecimal) thisLedgerTM.getValueAt(j, PurchaseAccountTableManager.ALLOCATED_COLUMN);
						if (thisAlloc == null) {
							thisAlloc = Helper.ZERO;
						}

						// For an allocatee the amount and discount together are added back to both
						// outstanding and allocated.
						thisOs = thisOs.add(pallocee.getAmount().add(pallocee.getDiscount()));
						thisAlloc = thisAlloc.add(pallocee.getAmount().add(pallocee.getDiscount()));

						thisLedgerTM.setValueAt(thisOs, j, PurchaseAccountTableManager.OS_COLUMN);
						thisLedgerTM.setValueAt(thisAlloc, j, PurchaseAccountTableManager.ALLOCATED_COLUMN);
					}
				}
			}

		} catch (Throwable e) {
			editing = false;
			// Throw away the editing stuff
			editingAllocpers = new Vector();
			editingAllocaters = new Vector();
			editingAllocatees = new Vector();
			editingAllocateExt = new Vector();
			throw new JDataRuntimeException("Error loading Allocation for editing.", e);
		} finally {
			Helper.killResultSetandStatement(rs);
		}
		return thisMasterTM;
	}

	/**
	 * Returns a boolean to indicate if an existing allocation is being edited
	 */
	public boolean isEditing() {
		return editing;
	}

	/**
	 * This is called when a Credit Transaction, identified by serial, is
	 * selected for editing. The transaction must become unallocated from all
	 * allocers and then completed
	 * 
	 * @param serial
	 *            a credit serial number
	 */
	public static final void reverseAllocation(int serial, Supplier aSupplier) {
		String sql = "select allocation from pallocer where er = " + serial + " union select allocation from pallocee where ee = "
				+ serial;

		ResultSet rs = Helper.executeQuery(sql);

		DBConnection.startTransaction("reversePLAllocation");
		boolean success = false;
		try {
			// for each record for this serial (allocations)
			while (rs.next()) {
				int allocation = rs.getInt("allocation");
				// allocations that are out of balance are not reversed
				if (!PurchaseAllocation.isInBalance(allocation, aSupplier)) {
					String msg = "Allocation is out of balance, cannot be reversed!";
					Helper.msgBoxI(null, msg, "Reversal Cancelled");
					AutoEmailSupport.sendLogFile("ProcessPurchaseAllocation trying to Reverse Allocation.");
					continue;
				}
				// reverse the allocation
				PurchaseAllocation pa = PurchaseAllocation.findbyPK(new Integer(allocation));
				pa.reverseAndSave();
				success = true;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			Helper.killResultSetandStatement(rs);
			DBConnection.commitOrRollback("reversePLAllocation", success);
		}
	}

	/**
	 * Reverses the allocation loaded for editing: restores the outstanding
	 * amounts of the ledger items, deletes the allocators, allocatees and
	 * plonex items and posts reversing nominal entries.
	 */
	private void handleReversal() {
		String transaction = "PPA reversal";
		DBConnection.startTransaction(transaction);
		boolean success = false;

		try {
			// First, restore the outstanding amounts of the ledger items
			// First, pallocer
			Iterator i = editingAllocaters.iterator();
			while (i.hasNext()) {
				Vector pallocerPair = (Vector) i.next();
				PurchaseAllocator pallocer = (PurchaseAllocator) pallocerPair.get(0);
				PurchaseLedger pl = (PurchaseLedger) pallocerPair.get(1);

				PurchaseLedger purchaseLive = PurchaseLedger.findbyPK(pl.getSer());

				BigDecimal amt = pallocer.getAmount();
				BigDecimal rate = pl.getConversionRate();
				if ((rate == null) || (rate.compareTo(BigDecimal.ZERO) == 0)) {
					rate = BigDecimal.ONE;
				}

				// dealing with things in home currency
				BigDecimal homeAmt = amt.divide(rate, 4);

				// Outstanding is rebuilt from the live database row, not the loaded copy, so
				// changes made since loading are kept. The home amount uses the item's own rate,
				// and a null or zero rate counts as 1.
				pl.setOs(purchaseLive.getOs().subtract(homeAmt));

				// check for overflow
				if (pl.getOs().abs().compareTo(pl.getAmount().abs()) > 0) {
					pl.setOs(pl.getAmount());
				}

				pl.setCurrencyOs(purchaseLive.getCurrencyOs().subtract(amt));

				// check for overflow
				if (pl.getCurrencyOs().abs().compareTo(pl.getOriginal().abs()) > 0) {
					pl.setCurrencyOs(pl.getOriginal());
				}
				// save
				pl.save();

				currentSupplier.setUnallocated(currentSupplier.getUnallocated().add(homeAmt));
				pallocer.setDeleted();
				pallocer.save();
			}

			Iterator i1 = editingAllocatees.iterator();
			while (i1.hasNext()) {
				Vector palloceePair = (Vector) i1.next();
				PurchaseAllocatee pallocee = (PurchaseAllocatee) palloceePair.get(0);
				PurchaseLedger pl = (PurchaseLedger) palloceePair.get(1);
				PurchaseLedger purchaseLive = PurchaseLedger.findbyPK(pl.getSer());
				BigDecimal amt = pallocee.getAmount().add(pallocee.getDiscount());
				BigDecimal rate = pl.getConversionRate();
				if ((rate == null) || (rate.compareTo(BigDecimal.ZERO) == 0)) {
					rate = BigDecimal.ONE;
				}

				// dealing now with things in home currency
				BigDecimal homeAmt = amt.divide(rate, 4);
				pl.setOs(purchaseLive.getOs().add(homeAmt));

				// check for overflow
				if (pl.getOs().compareTo(pl.getAmount()) > 0) {
					pl.setOs(pl.getAmount());
				}

				pl.setCurrencyOs(purchaseLive.getCurrencyOs().add(amt));

				// check for overflow
				if (pl.getCurrencyOs().compareTo(pl.getOriginal()) > 0) {
					pl.setCurrencyOs(pl.getOriginal());
				}

				pl.save();
				pallocee.setDeleted();
				pallocee.save();
			}

			// pallocext
			Iterator i2 = editingAllocateExt.iterator();
			while (i2.hasNext()) {
				Vector pair = (Vector) i2.next();
				PurchaseAllocationExt ext = (PurchaseAllocationExt) pair.get(0);
				// the plonex ledger item as loaded by loadAllocation
				PurchaseLedger pl = (PurchaseLedger) pair.get(1);
				// update supplier balance
				currentSupplier.setBalance(currentSupplier.getBalance().subtract(pl.getAmount()));
				try {
					Supplier.findbyPK(pl.getSupplier());

					// reverse the plonex nominal postings
					NominalTransaction nlplonex = new NominalTransaction();

					nlplonex.setCod(NominalControl.ProfitLossOnExchangeReservedAccount());

					nlplonex.setCc(Depot.getDepotCostCentre(PAYMENTDEPOT));

					nlplonex.setDat(SystemInfo.getOperatingDate());
					nlplonex.setSource(getBatch().getSource());
					nlplonex.setBatch(getBatch().getBatchNumber());
					nlplonex.setCurrency(SystemConfiguration.getHomeCurrency());
					nlplonex.setCurrencyAmount(pl.getAmount().negate());
					nlplonex.setAmount(pl.getAmount().negate());
					nlplonex.setDescription(pl.getTyp() == PurchaseType.GAIN_ON_EXCHANGE.transTypeNumber() ? "Rev. gain on FX"
							: "Rev loss on FX");
					nlplonex.setLocation(PAYMENTDEPOT);
					nlplonex.setRef(pl.getRef());

					getBatch().addTransactions(nlplonex, NominalConsolidationType.NO_CONSOLIDATION);

					NominalTransaction nlplcc = new NominalTransaction();
					nlplcc.setCod(getCurrentSupplier().getCreditControl());

					nlplcc.setDat(SystemInfo.getOperatingDate());
					nlplcc.setSource(getBatch().getSource());
					nlplcc.setBatch(getBatch().getBatchNumber());
					nlplcc.setCurrency(SystemConfiguration.getHomeCurrency());
					nlplcc.setCurrencyAmount(pl.getAmount());
					nlplcc.setAmount(pl.getAmount());
					nlplcc.setDescription(pl.getTyp() == PurchaseType.GAIN_ON_EXCHANGE.transTypeNumber() ? "Rev. gain on FX"
							: "Rev loss on FX");
					nlplcc.setLocation(PAYMENTDEPOT);
					nlplcc.setRef(pl.getRef());

					// Only the creditors control side of the reversal uses account consolidation.
					// The P/L side is posted unconsolidated.
					getBatch().addTransactions(nlplcc, NominalConsolidationType.ACCOUNT_CONSOLIDATION);

				} catch (Throwable e) {
					throw new JDataRuntimeException("Error saving Nominal Payment [ROLLBACK]", e);
				}
				ext.setDeleted();
				ext.save();

				pl.setDeleted();
				pl.save();
			}
			currentSupplier.save();
			// The batch is completed inside the reversal transaction. This means
			// completeAllocation later builds a new batch through getBatch.
			if (_nominalBatch != null) {
				_nominalBatch.CompleteBatch();
			}
			success = true;

		} catch (JDataUserException jdue) {
			throw new JDataRuntimeException("Error Reversing Allocation", jdue);
		} catch (RuntimeException rerr) {
			// every failure is rethrown, so the caller never takes a rolled back reversal as done
			throw rerr;
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * Reverses the allocation loaded for editing and deletes its allocation
	 * records.
	 */
	public void reverseAndSave() {
		String transaction = "reverseandsavepuralloc";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try {
			// The batch is cleared first so the reversal postings go into a fresh batch and not
			// into one held from an earlier allocation.
			this._nominalBatch = null;
			handleReversal();
			Iterator i = editingAllocpers.iterator();
			while (i.hasNext()) {
				PurchaseAllocation pallocper = (PurchaseAllocation) i.next();
				pallocper.setDeleted();
				pallocper.save();
			}
			success = true;
		} catch (JDataUserException e) {
			throw new RuntimeException(e);
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * 
	 * @return - Returns the foreign exchg Profit/ Loss applied to transaction
	 * 
	 */

	public BigDecimal getPlonex() {
		return plonexAmt;
	}

	/**
	 * 
	 * @param pl
	 *            - set foreign exchg profit /Loss the allocation has
	 */
	public void setPlonex(BigDecimal pl) {
		// A null plonex is stored as zero.
		plonexAmt = pl != null ? pl : Helper.ZERO;
	}

	/**
	 * 
	 * @return - the effective allocation DATE that an allocation is dated
	 */
	public Date getEffectiveAllocationDate() {
		return _effectiveAllocationDate;
	}

	/**
	 * 
	 * @param d
	 *            - the effective allocation DATE
	 */
	public void setEffectiveAllocationDate(Date d) {
		_effectiveAllocationDate = d;
	}

	/**
	 * 
	 * @return - The currency code that the allocation was done in
	 * 
	 * @see ForeignExchange#getCod()
	 */
	public String getAllocationCurrency() {
		return _allocationCurrency;
	}

	/**
	 * 
	 * @param curr
	 *            -The currency code that the allocation was done in
	 * 
	 * @see ForeignExchange#getCod()
	 */

	public void setAllocationCurrency(String curr) {
		_allocationCurrency = curr;
	}

	/**
	 * 
	 * @return The allocation's NominalBatch
	 */
	public NominalBatch getBatch() {
		// The batch is created on first use and dated today, and later callers share it until it
		// is completed or replaced.
		if (_nominalBatch == null) {
			_nominalBatch = new NominalBatch("PP", "P", (short) 1);
			_nominalBatch.setDat(SystemInfo.getOperatingDate());
			_nominalBatch.setPeriod(PurchaseLedger.getPeriodForDate(_nominalBatch.getDat()));
		}
		return _nominalBatch;
	}

	/**
	 * 
	 * @param batch
	 *            The allocation's NominalBatch
	 */
	public void setBatch(NominalBatch batch) {
		_nominalBatch = batch;
	}

	private void handleFXAllocation(PurchaseLedger pl, BigDecimal allocated) {

		BigDecimal fxOrigOs = pl.getCurrencyOs();
		BigDecimal fxOs = fxOrigOs.subtract(allocated);
		// save amount in foreign currency also
		pl.setCurrencyOs(fxOs);

		if ((_allocationCurrency != null) && !ForeignExchange.HOME_CURRENCY.getCod().equals(_allocationCurrency)) {
			BigDecimal plExchRate = pl.getConversionRate();
			// When the foreign outstanding reaches exactly zero, home outstanding is set to zero,
			// not derived, so rounding leaves no remainder. A home-currency allocation copies the
			// foreign outstanding as it is.
			if (Helper.ZERO.compareTo(fxOs) == 0) {
				// fully allocated
				pl.setOs(Helper.ZERO);
			} else {
				// Example: 550 foreign remaining at rate 1.10 gives 500.0000 home. This divides by
				// the item's own rate, not the pay rate.
				pl.setOs(fxOs.divide(plExchRate, 4));
			}
		} else {
			pl.setOs(fxOs);
		}

	}

	@SuppressWarnings("unused")
	private void updatePlonex(BigDecimal plonexFull, Date allocDate, int paymentMethod, String ref, String yourRef) {

	}

	/**
	 * @return Returns the totalPlonex.
	 */
	public BigDecimal getTotalPlonex() {
		return totalPlonex;
	}

	/**
	 * @return the aggregatePlonex
	 */
	public boolean isAggregatePlonex() {
		return _aggregatePlonex;
	}

	/**
	 * @param ap
	 *            the aggregatePlonex to set
	 */
	public void setAggregatePlonex(boolean ap) {
		_aggregatePlonex = ap;
	}

	/**
	 * @return Returns the _updateCreditorsControl.
	 */
	public boolean isUpdateCreditorsControl() {
		return _updateCC;
	}

	/**
	 * @param ucc
	 *            The _updateCreditorsControl to set.
	 */
	public void setUpdateCreditorsControl(boolean ucc) {
		_updateCC = ucc;
	}

	/**
	 * Checks to see if any transactions on the database have changed
	 * since they were loaded into the table
	 * If they have the record in the table is reloaded and all allocations to it and its 
	 * discount are zeroed
	 * @return true if one or more ledger lines changed
	 */
	public boolean isTransactionsChangedOnDatabase() {
		PurchaseLedger purchaseLedgerLine;
		// needs to get the transactions and detect if they have changed
		// from when they were loaded into the table
		thisMasterTM = thisPurchaseAccountTableManager.getMasterTransactionsTM();
		boolean purchaseLedgerLinesChanged = false;
		for (int i = 0; i < thisMasterTM.getRowCount(); i++) {
			purchaseLedgerLine = (PurchaseLedger) thisMasterTM.getShadowValueAt(i, 0);
			// exclude deleted transactions
			if (purchaseLedgerLine.isDeleted()) {
				continue;
			}

			// Each value is parsed and discarded. A missing or non-numeric cell throws here before
			// any row is compared.
			new BigDecimal(thisMasterTM.getValueAt(i, PurchaseAccountTableManager.ALLOCATED_COLUMN).toString());
			new BigDecimal(thisMasterTM.getValueAt(i, PurchaseAccountTableManager.DISCOUNT_COLUMN).toString());

			// Get current transaction from DB
			PurchaseLedger currentPledger;
			try {
				currentPledger = PurchaseLedger.findbyPK(purchaseLedgerLine.getSer());
			} catch (JDataNotFoundException jerr) {
				currentPledger = null;
			}
			// A changed or missing row has its allocation and discount cleared, and its amount and
			// outstanding refreshed, so stale figures are not posted. A missing row is shown as
			// zero.
			if (pledgerLineChanged(purchaseLedgerLine, currentPledger)) {
				thisMasterTM.setValueAt(BigDecimal.ZERO, i, PurchaseAccountTableManager.ALLOCATED_COLUMN);
				thisMasterTM.setValueAt(BigDecimal.ZERO, i, PurchaseAccountTableManager.DISCOUNT_COLUMN);
				if (currentPledger != null) {
					thisMasterTM.setValueAt(currentPledger.getAmount(), i, PurchaseAccountTableManager.AMOUNT_COLUMN);
					thisMasterTM.setValueAt(currentPledger.getOs(), i, PurchaseAccountTableManager.OS_COLUMN);
				} else {
					thisMasterTM.setValueAt(BigDecimal.ZERO, i, PurchaseAccountTableManager.AMOUNT_COLUMN);
					thisMasterTM.setValueAt(BigDecimal.ZERO, i, PurchaseAccountTableManager.OS_COLUMN);
				}
				// Also Set the shadow object in the course of doing this
				if (currentPledger != null) {
					purchaseLedgerLine.setAmount(currentPledger.getAmount());
					purchaseLedgerLine.setOs(currentPledger.getOs());
				}
				currentPledger = null;
				purchaseLedgerLinesChanged = true;
			}
		}
		return purchaseLedgerLinesChanged;
	}

	public boolean pledgerLineChanged(PurchaseLedger pledgerLine, PurchaseLedger currentPledger) {
		// A row no longer in the database always counts as changed.
		if (currentPledger == null) {
			return true;
		}

		// Compare the loaded amount with the current PLEDGER amount
		if (pledgerLine.getAmount().compareTo(currentPledger.getAmount()) != 0) {
			return true;
		}

		// Compare the loaded os with the current PLEDGER os
		if (pledgerLine.getOs().compareTo(currentPledger.getOs()) != 0) {
			return true;
		}

		return false;
	}
}
