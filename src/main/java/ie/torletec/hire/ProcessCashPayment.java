/*
 * Works out and records what a customer pays, or is refunded, at the point of hire for an invoice,
 * a return or a credit note, building on AbstractPayment. The constructor picks a mode from the
 * type of business process. In REFUND mode setCustomer then scans the customer's sledger entries
 * to total the balance, the deposits and the earlier invoices on the contracts being concluded.
 * adjustInvoice and setTotalDue turn those figures into totalDue and a PAYMENT or REFUND decision.
 * complete() then writes, in one database transaction, the payment or refund sledger entry,
 * allocates deposits and that entry against invoice outstandings, logs each changed sledger to
 * sledger_log and saves the customer; credit notes take the shorter completeCreditNoteRefund path
 * instead.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.CashInvoiceException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.accounts.sales.SalesAllocation;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/* DO ALL THE PROCESSES FOR MAKING A CASH INVOICE PAYMENT */
public class ProcessCashPayment extends AbstractPayment
{
	/**
	 * Outstanding summed over invoice sledger entries whose location/contract key matches a
	 * contract concluded by the return; rebuilt only in REFUND mode.
	 */
	private BigDecimal prevInvoice = new BigDecimal(0);
	/**
	 * Current document total incl. VAT, set by adjustInvoice or setThisInvoice.
	 */
	private BigDecimal thisInvoice = new BigDecimal(0);
	/**
	 * Sum of non-zero outstanding deposit amounts counted by setCustomer, whether or not they are
	 * used on this return.
	 */
	private BigDecimal totalDeposits = new BigDecimal(0);
	/**
	 * Running sums of outstanding amounts split by transaction type: typ above 10 counts as a
	 * credit, anything else as a debit. They start at zero and setCustomer only adds to them.
	 */
	private BigDecimal oldCredits = new BigDecimal(0);
	private BigDecimal oldDebits = new BigDecimal(0);
	/**
	 * Deposit amount deducted from totalDue; handleWithholdingDeposits may overwrite the value the
	 * sledger scan gave it.
	 */
	private BigDecimal thisDeposit = new BigDecimal(0);
	private BigDecimal totalDue = new BigDecimal(0);
	/**
	 * Customer balance rebuilt from sledger entries in setCustomer; what is summed depends on
	 * SystemConfiguration.isUsingNewAgingStoredProcedures.
	 */
	private BigDecimal custBalance = new BigDecimal(0);
	private ProcessReturn thisReturnProcess = null;
	private ProcessInvoiceSimple thisInvoiceProcess = null;
	private ProcessCreditNoteSimple thisCreditNoteProcess = null;
	/**
	 * Source document process; it also supplies the customer, the document total and the invoice
	 * list.
	 */
	private BusinessProcess thisBusinessProcess;
	private Sledger thisSledgerRefund = null;
	private Sledger thisSledgerPayment = null;
	private Sledger thisSledgerInvoice = null;
	/**
	 * Created only by the first adjustInvoice(BigDecimal) call; complete() fills in its remaining
	 * fields when it is non-null.
	 */
	private CashInvoiceException aCashInvoiceException = null;

	/**
	 * Deposit sledger entries counted into totalDeposits.
	 */
	private List deposits = new Vector();
	/**
	 * Deposit sledger entries that complete() allocates; their outstanding also adds to
	 * allocatorTotal there.
	 */
	private List depositsUsed = new Vector();
	
	/**
	 * Invoice sledger entries counted into prevInvoice.
	 */
	private List prevInvoiceList = new Vector();

	/**
	 * Keys of the form location/contract, e.g. location 2 and contract 315 give "2/315"; stays
	 * null outside REFUND mode.
	 */
	private List completedContracts = null;
	
	/**
	 * Both counts are rewritten on every allLinesReturned call and exposed through their getters.
	 */
	private int totalRentalLines = 0;
	private int returnedLines = 0;
	
	/** 
	 * Mode is PAYMENT, REFUND or CREDIT
	 */
	private int mode;
	
	/**
	 * Holds PAYMENT or REFUND, reusing the mode constants, to say which way money moves; set by
	 * setTotalDue.
	 */
	private int paymentOrRefund;
	
	public static final int PAYMENT = 1;
	public static final int REFUND = 2;
	public static final int CREDIT = 3;

	/**
	 * Leaves mode at 0, which matches none of the three constants, and leaves the business process
	 * null.
	 */
	public ProcessCashPayment()
	{
		
	}
	/**
	 * Mode and, for returns, thisReturnProcess are set before setCustomer, because setCustomer
	 * scans sledgers only in REFUND mode and reads the return's concluded contracts. Any process
	 * that is neither a ProcessReturn nor a ProcessInvoiceSimple is cast to
	 * ProcessCreditNoteSimple, so any other type throws ClassCastException.
	 */
	public ProcessCashPayment(BusinessProcess aProcess)
	{
		this.thisBusinessProcess = aProcess;
		this.setModel( aProcess.getModel());
		if ( this.thisBusinessProcess instanceof ProcessReturn )
		{
			this.setMode(REFUND);
			this.thisReturnProcess = (ProcessReturn)aProcess;
		}
		else
			if ( this.thisBusinessProcess instanceof ProcessInvoiceSimple )
			{		
				this.thisInvoiceProcess = (ProcessInvoiceSimple)aProcess;
				this.setMode(PAYMENT);
			}
			else
			{
				this.thisCreditNoteProcess = (ProcessCreditNoteSimple)aProcess;
				this.setMode(CREDIT);
			}
		this.setCustomer(aProcess.getCustomer());
		// false keeps existing discounts; this call already runs setTotalDue, so the next line
		// repeats it.
		this.adjustInvoice(thisBusinessProcess.getSellIncVat(), false);
		this.setTotalDue();
	}


	/**
	 * Changing the mode does not recompute any totals; setTotalDue has to run again.
	 */
	public void setMode(int anInt)
	{
		this.mode = anInt;
	}
	
	public int getMode()
	{
		return this.mode;
	}


	// customer comes from the businessProcess
	public Customer getCustomer()
	{
		// Because this getter is overridden, code in this class sees the business process's
		// customer, whatever value setCustomer stored.
		return this.thisBusinessProcess.getCustomer();
	}

	// need to override as the Rentals only occur on returns
	public void setCustomer(Customer aCustomer)
	{
		// The inherited customer field is set first because allLinesReturned reads it during the
		// scan below.
		super.setCustomer(aCustomer);
		// Only a return rebuilds the lists and totals; in PAYMENT and CREDIT modes they keep their
		// initial values.
		if ( this.mode == REFUND )
		{
			this.completedContracts = new ArrayList();
			this.setDepositsUsed(new ArrayList());
			this.prevInvoiceList = new ArrayList();
			this.prevInvoice = BigDecimal.ZERO;
			totalDeposits = BigDecimal.ZERO;
			thisDeposit = BigDecimal.ZERO;
			custBalance = BigDecimal.ZERO;
			
			// build a list of the contracts that are being finished in the return
			Iterator cc = this.thisReturnProcess.getConcludedContracts().iterator();
			
			while ( cc.hasNext() )
			{
				Chead thisContract = (Chead)cc.next();
				// The key must be built exactly as the sledger keys below are, or no deposit or
				// invoice will match.
				this.completedContracts.add(Integer.valueOf(thisContract.getLocation()).toString() + "/" + Integer.valueOf(thisContract.getContract()).toString());
			}		
			
			// Each entry from the inherited sledger list feeds the balance, the credit/debit sums
			// and, by type, the deposit or earlier-invoice totals.
			Iterator it = this.getSledgerList().iterator();
			
			while (it.hasNext())
			{
				Sledger thisSledger = (Sledger)it.next();
				// With the new aging setting the balance sums every entry's amount, and only
				// entries with non-zero outstanding feed the credit/debit sums. Otherwise the
				// balance comes from outstandings alone, with credits subtracted: invoice
				// outstanding 80 and credit outstanding 30 give 50.
				if (ie.galrirel.accounts.common.SystemConfiguration.isUsingNewAgingStoredProcedures())
				{
					custBalance = custBalance.add(thisSledger.getAmount());	
					if (thisSledger.getOs().compareTo(BigDecimal.ZERO) != 0)
					{
						if ( thisSledger.getTyp() > 10)							// CREDIT
							this.oldCredits = oldCredits.add(thisSledger.getOs());
						else
							oldDebits = oldDebits.add(thisSledger.getOs());
					}
				}
				else
				{
					if ( thisSledger.getTyp() > 10)							// CREDIT
					{
						custBalance = custBalance.subtract(thisSledger.getOs());
						this.oldCredits = oldCredits.add(thisSledger.getOs());
					}
					else
					{
						custBalance = custBalance.add(thisSledger.getOs());
						oldDebits = oldDebits.add(thisSledger.getOs());
					}
				}

				// Always true here, since the enclosing block already requires REFUND.
				if ( this.getMode() == REFUND )
				{
					// check if this deposit is used on the contract
					if ( thisSledger.getTyp() == SalesType.DEPOSIT.transTypeNumber() )
					{
						// should we wait on the all returned to be true ?
						if (SystemConfiguration.isWithholdDepositUntilNothingOnHire() && 
							! this.getCustomer().equals(SystemInfo.getDepot().getDefaultCashCust()) )	 
						{
							// save this as we can use this later.. 
							if ( this.oldCredits.compareTo(oldDebits) > 0 && thisSledger.getOs().compareTo(BigDecimal.ZERO) != 0)
							{
								// When deposits are withheld, a deposit counts only while the
								// credit sum so far exceeds the debit sum so far, so the outcome
								// depends on list order: credits 100 against debits 60 pass, 60
								// against 100 do not.
								totalDeposits = totalDeposits.add(thisSledger.getOs());
								this.getDeposits().add(thisSledger);
							}
							
							// It is marked as used only if allLinesReturned also holds, and that
							// call recounts the lines each time.
							if ( this.oldCredits.compareTo(oldDebits) > 0 && allLinesReturned() && thisSledger.getOs().compareTo(BigDecimal.ZERO) != 0)
							{
								thisDeposit = thisDeposit.add(thisSledger.getOs());
								this.getDepositsUsed().add(thisSledger);
							}							
						}
						else
						{
							// save this as we can use this later.. 
							if (thisSledger.getOs().compareTo(BigDecimal.ZERO) != 0)
							{
								// Without withholding, every non-zero deposit is counted, but only
								// deposits on a concluded contract are used.
								totalDeposits = totalDeposits.add(thisSledger.getOs());
								this.getDeposits().add(thisSledger);
							}
							
							// A NumberFormatException while building the key leaves this deposit
							// out of the used set without stopping the scan.
							try
							{
								if ( this.completedContracts.contains(Integer.valueOf(thisSledger.getLocation()).toString() + "/" + Integer.valueOf(thisSledger.getContract()).toString()) && thisSledger.getOs().compareTo(BigDecimal.ZERO) != 0)
								{
									thisDeposit = thisDeposit.add(thisSledger.getOs());
									this.getDepositsUsed().add(thisSledger);									
								}
							}
							catch(NumberFormatException e)
							{}
						}
					}				
					// Earlier invoices on the concluded contracts are counted whatever their
					// outstanding, zero included.
					if ( thisSledger.getTyp() == SalesType.INVOICE.transTypeNumber() )
					{
						try
						{
							if ( this.completedContracts.contains(Integer.valueOf(thisSledger.getLocation()).toString() + "/" + Integer.valueOf(thisSledger.getContract()).toString()))
							{
								this.prevInvoice = prevInvoice.add(thisSledger.getOs());
								this.prevInvoiceList.add(thisSledger);
							}
						}
						catch(NumberFormatException e)
						{}
					}				
				} // if ( this.getMode() == REFUND )
			}
			// Runs after the scan so it can replace thisDeposit using the final credit, debit and
			// prevInvoice totals.
			handleWithholdingDeposits();
		}
	} 

	/**
	 * Takes totalRentalLines from Chdetail.countRentalLines for the inherited customer field and
	 * compares it with the return's rental lines; with no return process, returnedLines keeps its
	 * last value (initially 0). Example: 3 counted and 3 returned give true, 3 and 2 give false.
	 */
	private boolean allLinesReturned() 
	{
		totalRentalLines = Chdetail.countRentalLines(customer);
		if (this.thisReturnProcess != null)
		{
			returnedLines = thisReturnProcess.getRentalLines().size();
		}
		if (returnedLines < totalRentalLines) 
		{
			return false;
		}
		return true;		
	} 

	/**
	 * When deposits are withheld for a customer other than the depot's default cash customer, all
	 * counted deposits are released or none are: thisDeposit becomes totalDeposits only if every
	 * line is back and oldCredits exceeds oldDebits less prevInvoice. Example: credits 100, debits
	 * 150 and prevInvoice 80 give 100 > 70, so the full deposit total applies. depositsUsed is not
	 * changed here.
	 */
	private void handleWithholdingDeposits()
	{
		if (SystemConfiguration.isWithholdDepositUntilNothingOnHire() && 
			! this.getCustomer().equals(SystemInfo.getDepot().getDefaultCashCust()) )
		{
			if (allLinesReturned())
			{
				if (oldCredits.compareTo( oldDebits.subtract( prevInvoice ) ) > 0)
				{
					thisDeposit = getTotalDeposits();	
				}
				else
					thisDeposit = BigDecimal.ZERO;
			}
			else
			{
				thisDeposit = BigDecimal.ZERO;				
			}
		}

	}

	public int getTotalRentalLines()
	{
		return totalRentalLines;
	}

	public int getReturnedLines()
	{
		return returnedLines;
	}

	/**
	 * Recomputes a deposit figure from the sledger list rather than returning thisDeposit; outside
	 * REFUND mode it is zero.
	 */
	public BigDecimal getCurrentTotalDeposits()
	{
		BigDecimal depositTotal = BigDecimal.ZERO;
		
		if ( this.getMode() == REFUND )
		{
			Iterator it = this.getSledgerList().iterator();
			
			while (it.hasNext())
			{
				Sledger thisSledger = (Sledger)it.next();
				if ( thisSledger.getTyp() == SalesType.DEPOSIT.transTypeNumber() )
				{
					if (SystemConfiguration.isWithholdDepositUntilNothingOnHire() && 
						! this.getCustomer().equals(SystemInfo.getDepot().getDefaultCashCust()))
					{
						// This test subtracts prevInvoice from the debits, unlike the scan in
						// setCustomer; when it fails, the loop stops and returns only what was
						// summed so far.
						if ( this.oldCredits.compareTo(oldDebits.subtract(prevInvoice)) > 0 && allLinesReturned() )
						{
							depositTotal = depositTotal.add( thisSledger.getOs() );
						}
						else
							return depositTotal;
					}
					else
					{
						try
						{
							// completedContracts is null until setCustomer has run in REFUND mode,
							// and in that case nothing is added.
							if ( this.completedContracts != null )
							{
								if ( this.completedContracts.contains(Integer.valueOf(thisSledger.getLocation()).toString() + "/" + Integer.valueOf(thisSledger.getContract()).toString()))
									depositTotal = depositTotal.add(thisSledger.getOs());
							}
						}
						catch(NumberFormatException e)
						{}							
					}
				}
			}
		}
		return depositTotal;
	}


	/**
	 * Example for a return without the balance setting: thisInvoice 50, prevInvoice 20 and
	 * thisDeposit 100 give 50 + 20 - 100 = -30, so REFUND; an invoice of 80 with the same deposit
	 * and no earlier invoice gives 0, so PAYMENT. A credit note always starts as REFUND, with
	 * totalDue equal to thisInvoice.
	 */
	public void setTotalDue()
	{
		if ( this.mode == CREDIT )
		{
			this.paymentOrRefund = REFUND;
			this.totalDue = thisInvoice;
		}
		else
		{
			// With addBalanceToTotalDue, a return adds the customer balance plus totalDeposits
			// instead of prevInvoice.
			if ( this.mode == REFUND && SystemConfiguration.addBalanceToTotalDue()) 
			{
				this.totalDue = thisInvoice.add(this.getAdjustedBalance());
			}
			else
				this.totalDue = thisInvoice.add(prevInvoice);

			this.totalDue = totalDue.subtract(this.thisDeposit);
			if ( totalDue.compareTo(Helper.ZERO) < 0  )
				this.paymentOrRefund = REFUND;
			else
				this.paymentOrRefund = PAYMENT;			
		}
		
		// Applies after both branches, credit notes included.
		this.paymentOrRefund = checkIfOverrideOfRefundRequired();	
	}

	
	
	/**
	 * Turns a REFUND back into PAYMENT when the configuration asks for it and customerInCredit
	 * holds; otherwise the decision made above stands.
	 */
	private int checkIfOverrideOfRefundRequired()
	{
		if (SystemConfiguration.dontOfferRefundForCustomersInCredit() && this.paymentOrRefund == REFUND && customerInCredit())
		{
			return PAYMENT;
		}
		
		return this.paymentOrRefund;
	}

	private boolean customerInCredit()
	{
		// Example: balance 40, totalDeposits 100, thisInvoice 30 and thisDeposit 100 give 70,
		// which is above zero, so true; a result of exactly zero gives false.
		BigDecimal balance = this.getCustomerBalance().add(totalDeposits).add(thisInvoice).subtract(thisDeposit);
		
		return balance.compareTo(BigDecimal.ZERO) > 0 ? true : false;		
	}


	public BigDecimal getTotalDue()
	{
		return this.totalDue;
	}


	public int getPaymentOrRefund()
	{
		return this.paymentOrRefund;
	}


	public BigDecimal getTotalDeposits()
	{
		return this.totalDeposits;
	}

	public BigDecimal getCustomerBalance()
	{
		return this.custBalance;
	}

	public BigDecimal getAdjustedBalance()
	{
		// Customer balance with all counted deposits added back; setTotalDue uses it when the
		// balance is added to the total due.
		return getCustomerBalance().add(totalDeposits);	
	}
	

	public BigDecimal getPrevInvoice()
	{
		return prevInvoice;
	}


	public BigDecimal getThisInvoice()
	{
		return this.thisInvoice;
	}


	public BigDecimal getDeposit()
	{
		return thisDeposit;
	}

	/**
	 * Only the first call records the exception: the amount due is the process's sell price incl.
	 * VAT and the amount paid is this newTotal, and later calls leave both as first recorded. Both
	 * values pass through doubleValue, so their scale can change, e.g. 12.50 becomes 12.5.
	 */
	public void adjustInvoice(BigDecimal newTotal)
	{
		// OK set up the Exception table to record this
		if (aCashInvoiceException == null)
		{
			aCashInvoiceException = new CashInvoiceException();
			this.getaCashInvoiceException().setAmountDue(BigDecimal.valueOf(this.thisBusinessProcess.getSellIncVat().doubleValue()));
			this.getaCashInvoiceException().setAmountPaid(BigDecimal.valueOf(newTotal.doubleValue()));
		}
		// A manually entered total zeroes the document's discounts.
		adjustInvoice(newTotal, true);
	}


	/**
	 * Pushes the new total into the document total and reprices its items, then recomputes
	 * totalDue and the payment direction from the new thisInvoice.
	 */
	public void adjustInvoice(BigDecimal newTotal, boolean zeroDiscounts)
	{
		DocumentTotal theDocTot = this.thisBusinessProcess.getDocumentTotal();
		theDocTot.setSellPriceIncVat(newTotal, zeroDiscounts);
		theDocTot.setPriceItems();
		this.thisInvoice = newTotal; 
		this.setTotalDue();
	}


	/**
	 * Skips everything, even the transaction, when zero-value transactions are turned off and the
	 * amount is zero. Otherwise the refund sledger and the rise in customer balance are committed
	 * together; success is set only after both saves, so any exception rolls both back.
	 */
	public void completeCreditNoteRefund()
	{
		// don't create a zero value transaction in the sledger if requested in Control record
		if (SystemConfiguration.isNotCreatingZeroPaymentTrans() && this.getAmount().compareTo( Helper.ZERO )==0)
		{
			return;
		}
		
		String tranName = "ProcessCashRefund";
		DBConnection.startTransaction(tranName);
		boolean success = false;
		try
		{		
			this.thisSledgerRefund = new Sledger(SalesType.REFUND);
			createSledgerRefund(this.thisSledgerRefund);
			this.thisSledgerRefund.save();

			// abs() makes the balance rise by the size of the refund whatever sign the sledger
			// amount has.
			this.getCustomer().setBalance(this.getCustomer().getBalance().add(this.thisSledgerRefund.getAmount().abs()));
			this.getCustomer().save();
			
			success = true;
		}
		catch (JDataUserException jd)
		{
			// JDataUserException is rethrown unchecked; the finally block still rolls back.
			throw new WrappedException(jd);
		}
		finally
		{						
			DBConnection.commitOrRollback(tranName, success);
		}		
	}


	/**
	 * The payment or refund sledger is written first so that its outstanding can be allocated.
	 * Invoice and deposit totals are then gathered, one of two allocation branches runs, and the
	 * allocation and customer are saved last. All of this happens in one transaction, which
	 * commits only if success is reached.
	 */
	public void complete()
	{
		if (this.mode == CREDIT)
		{
			this.completeCreditNoteRefund();
			return;
		}
		
		BigDecimal allocTotal = Helper.ZERO;
		BigDecimal allocatorTotal = Helper.ZERO;
		BigDecimal allocateeTotal = Helper.ZERO;
		String firstInvoiceRef = null;
		
		String tranName = "ProcessCashPayment";
		DBConnection.startTransaction(tranName);
		boolean success = false;
		try
		{
			/*
			 * Need to..
			 * Create SALES_ALOCATION record
			 * Create SALES_ALOCATEE records
			 * Create SALES_ALOCATER records
			 * Create SLEDGER records
			 * 
			 * then modify the balances (unallocated bal)
			 */
			SalesAllocation theAllocation = new SalesAllocation(this.getCustomer());

			Sledger sledgerPayment = null;
			Sledger sledgerRefund = null;
			BigDecimal amount = this.getAmount();
			if (amount == null)
			{
				amount = BigDecimal.valueOf(0);
			}
			BigDecimal change = this.getChange();
			if(change == null)
			{
				change = BigDecimal.valueOf(0);
			}
			// Net cash kept: 50 tendered with 7.50 change gives 42.50.
			BigDecimal value = amount.subtract(change);
			
			// The direction comes from setTotalDue. A payment is skipped only for a zero net value
			// with zero-value transactions turned off, while a refund is written only when the
			// amount is non-zero.
			if(this.paymentOrRefund == PAYMENT)
			{
				boolean createSledger = true;
				// don't create a zero value transaction in the sledger if requested in Control record
				if(SystemConfiguration.isNotCreatingZeroPaymentTrans() && value.compareTo(Helper.ZERO)==0)
				{
					createSledger = false;
				}
				if(createSledger)
				{
					sledgerPayment = new Sledger(SalesType.PAYMENT);
					sledgerPayment.setDescription("Payment");
					this.setAmount();
					this.createSledger(sledgerPayment);
					sledgerPayment.save();
					this.thisSledgerPayment = sledgerPayment;
					
					// The net value is held first as unallocated credit; the allocation loops
					// below take it back out as it is matched.
					this.getCustomer().setUnallocated(this.getCustomer().getUnallocated().add(value));
					this.getCustomer().setBalance(this.getCustomer().getBalance().subtract(value));
					
					// Last-paid details change only for a non-zero payment.
					if(value.compareTo(Helper.ZERO)!=0)
					{	
						this.getCustomer().setLastPaid(this.getDate());
						this.getCustomer().setLastPay(value);
					}
					
					allocTotal = allocTotal.add(sledgerPayment.getAmount().negate());
					// allocatorTotal collects what can pay: the negated payment amount plus the
					// used deposits. allocateeTotal collects what is owed: the refund amount plus
					// invoice outstandings.
					allocatorTotal = allocatorTotal.add(sledgerPayment.getAmount().negate());
				}
			}
			else if(amount.compareTo(Helper.ZERO) != 0)
			{
				sledgerRefund = new Sledger(SalesType.REFUND);
				this.createSledgerRefund(sledgerRefund);
				sledgerRefund.save();
				
				// A refund raises the balance by the net value, amount minus change.
				this.getCustomer().setBalance(this.getCustomer().getBalance().add(value));
				
				allocTotal = allocTotal.subtract(sledgerRefund.getAmount());
				allocateeTotal = allocateeTotal.add(sledgerRefund.getAmount());
			}
			
			// on returns, also allocate any previous outstanding invoices
			this.handleAddAnyPreviousOutstandingInvoicesToAllocationList(this.thisBusinessProcess.getInvoiceList());
			
			/*
			 * reduce the unallocated
			 * adjust the balances on the SLEDGER																														
			 * also create the allocation
			 */
			for (Iterator iInv = this.thisBusinessProcess.getInvoiceList().iterator(); iInv.hasNext(); )
			{
				ProcessInvoiceSimple anInvoiceProcess = (ProcessInvoiceSimple)iInv.next();
				Sledger anInvoiceSledger = anInvoiceProcess.getSledger();
				try
				{
					// An invoice process with no sledger throws NullPointerException here and is
					// skipped; the first sledger reached supplies firstInvoiceRef.
					if (firstInvoiceRef == null)
						firstInvoiceRef = anInvoiceSledger.getRef();
					
					allocateeTotal = allocateeTotal.add(anInvoiceSledger.getOs());
				}
				catch (NullPointerException e)
				{}
			}
		
			// Only deposits that setCustomer chose as used take part; counted but unused deposits
			// are never allocated.
			for (Iterator iDep = this.getDepositsUsed().iterator(); iDep.hasNext();)
			{
				Sledger aDepositSledger = (Sledger)iDep.next();
				
				allocatorTotal = allocatorTotal.add( aDepositSledger.getOs());
			}
			
			// we have the allocatees and allocaters now to do the allocations			  
			
			BigDecimal remaining = Helper.ZERO;
			BigDecimal thisAlloc = Helper.ZERO;

			// The branch depends on which side is smaller, since both sides are allocated exactly
			// that smaller total. Example: invoice outstanding 60 and a deposit of 100 give 60 <
			// 100, so the invoice is cleared and 60 of the deposit is used, leaving 40 outstanding
			// on it.
			if (allocateeTotal.compareTo(allocatorTotal) < 0)
			{
				// the payments are more than the invoice TOTAL
				
				remaining = allocateeTotal;
				thisAlloc = Helper.ZERO;

				// do all the invoices first
				for (Iterator iInv = this.thisBusinessProcess.getInvoiceList().iterator(); iInv.hasNext();)
				{
					ProcessInvoiceSimple anInvoiceProcess = (ProcessInvoiceSimple)iInv.next();
					Sledger anInvoiceSledger = anInvoiceProcess.getSledger();

					if (anInvoiceSledger == null)
						continue;
					if (remaining.compareTo(Helper.ZERO) == 0)
							break;  // we can't get down lower than 0 left over
					
					// A result above -1 means remaining is at least the invoice outstanding, so
					// the invoice is cleared; otherwise it is part paid with whatever remains.
					if (remaining.compareTo(anInvoiceSledger.getOs()) > -1)
					{
						// we have enough left over to fulfill this invoice
						thisAlloc = anInvoiceSledger.getOs();
						remaining = remaining.subtract(thisAlloc);
					}
					else
					{
						// can only allocate what is left over to this invoice
						thisAlloc = remaining;
						remaining = Helper.ZERO;
					}
					 
					// If some on the invoice left over - its a part payment !!							
					BigDecimal outstanding = BigDecimal.valueOf(anInvoiceSledger.getOs().doubleValue());
					anInvoiceSledger.setOs(anInvoiceSledger.getOs().subtract(thisAlloc));
					// Each changed sledger is saved and then copied to sledger_log with its new
					// outstanding.
					anInvoiceSledger.save();
					this.saveSledgerTrans(anInvoiceSledger);

					theAllocation.newSalesAllocatee(anInvoiceSledger.getSer(), thisAlloc, Helper.ZERO);
				}

				// we could still have left overs as well at the end of that so deal with it by hitting
				// the current refund ( sledgerRefund )
				if (remaining.compareTo(Helper.ZERO)>0)
				{
					// Anything the invoices could not take goes to the refund written above; with
					// no refund, it is left unallocated on this side.
					if (sledgerRefund != null)
					{
						BigDecimal outstanding = BigDecimal.valueOf(sledgerRefund.getOs().doubleValue());
						sledgerRefund.setOs(sledgerRefund.getOs().subtract(remaining));
						sledgerRefund.save();
						this.saveSledgerTrans(sledgerRefund);
						theAllocation.newSalesAllocatee(sledgerRefund.getSer(), remaining, Helper.ZERO);
					}
				}
				
				// now allocate the invoice total to the deposits and the payment
				remaining = allocateeTotal;
				thisAlloc = Helper.ZERO;
				
				// The paying side starts again from the same allocateeTotal, deposits first and
				// the new payment last, and each allocation reduces the customer's unallocated
				// amount.
				for (Iterator iDep = this.getDepositsUsed().iterator(); iDep.hasNext();)
				{
					Sledger aDepositSledger = (Sledger)iDep.next();

					if (remaining.compareTo(Helper.ZERO) == 0)
							break;	// we can't get down lower than 0 left over
					
					if (remaining.compareTo(aDepositSledger.getOs()) > -1 )
					{
						// we have enough left over to fulfill this deposit
						thisAlloc = aDepositSledger.getOs();
						remaining = remaining.subtract(thisAlloc);
					}
					else
					{
						// can only allocate what is left over to this deposit
						thisAlloc = remaining;
						remaining = Helper.ZERO;
					}
					BigDecimal outstanding = BigDecimal.valueOf(aDepositSledger.getOs().doubleValue());
					aDepositSledger.setOs(aDepositSledger.getOs().subtract(thisAlloc));
					aDepositSledger.save();  // Pay from Cash or Deposit way of doing this so the Deposit is sledger record
					this.saveSledgerTrans(aDepositSledger);
					theAllocation.newSalesAllocater(aDepositSledger.getSer(), thisAlloc);
					this.getCustomer().setUnallocated(this.getCustomer().getUnallocated().subtract(thisAlloc));
				}
				
				// anymore left over..well it can only be a payment for this then
				if (remaining.compareTo(Helper.ZERO)>0)
				{
					// Only the payment written in this call can absorb the rest; its contract
					// field is set to the first invoice's ref.
					if (sledgerPayment != null)
					{
						BigDecimal outstanding = BigDecimal.valueOf(sledgerPayment.getOs().doubleValue());
						sledgerPayment.setOs(sledgerPayment.getOs().subtract(remaining));
						// mark this Sledger transaction as being part payment for this invoice
						// BIT DODGEY -- MAKE SURE NOT SET UP TO USE 'CONTRACT FIELD FOR SOMETHING ELSE ?
						if (firstInvoiceRef != null)
							sledgerPayment.setContract(firstInvoiceRef);
						sledgerPayment.save();
						this.saveSledgerTrans(sledgerPayment);
						theAllocation.newSalesAllocater(sledgerPayment.getSer(), remaining);
						this.getCustomer().setUnallocated(this.getCustomer().getUnallocated().subtract(remaining));
					}
				}
			}
			else
			{
				// the payments don't exceed the invoice TOTAL..standard way below
				
				remaining = allocatorTotal;
				// Here what can pay is no larger than what is owed, so allocatorTotal is spent on
				// deposits first and then the new payment, and the same total is applied to
				// invoices in list order. Example: invoices outstanding 150, a deposit of 100 and
				// a payment of 30 give 130; the deposit and payment are fully used and the first
				// invoice is left with 20 outstanding.
				thisAlloc = Helper.ZERO;

				// do all the deposits first if there is any
				for (Iterator iDep = this.getDepositsUsed().iterator(); iDep.hasNext();)
				{
					Sledger aDepositSledger = (Sledger)iDep.next();

					if (remaining.compareTo(Helper.ZERO) == 0)
							break;	// we can't get down lower than 0 left over
					
					if (remaining.compareTo(aDepositSledger.getOs()) > -1)
					{
						// we have enough left over to fulfill this deposit
						thisAlloc = aDepositSledger.getOs();
						remaining = remaining.subtract(thisAlloc);
					}
					else
					{
						// can only allocate what is left over to this deposit
						thisAlloc = remaining;
						remaining = Helper.ZERO;
					}
					BigDecimal outstanding = BigDecimal.valueOf(aDepositSledger.getOs().doubleValue());
					aDepositSledger.setOs(aDepositSledger.getOs().subtract(thisAlloc));
					aDepositSledger.save();
					this.saveSledgerTrans(aDepositSledger);
					theAllocation.newSalesAllocater(aDepositSledger.getSer(), thisAlloc);
					this.getCustomer().setUnallocated(this.getCustomer().getUnallocated().subtract(thisAlloc));
				}

				// now this also could be the current Payment sledger

				if (remaining.compareTo(Helper.ZERO)>0)
				{
					if ( sledgerPayment != null)
					{
						BigDecimal outstanding = BigDecimal.valueOf(sledgerPayment.getOs().doubleValue());
						sledgerPayment.setOs(sledgerPayment.getOs().subtract(remaining));
						
						// mark this Sledger transaction as being part payment for this invoice
						if (firstInvoiceRef != null)
							sledgerPayment.setContract(firstInvoiceRef);			
						
						
						sledgerPayment.save();  
						this.saveSledgerTrans(sledgerPayment);
						theAllocation.newSalesAllocater(sledgerPayment.getSer(), remaining);	
						this.getCustomer().setUnallocated(this.getCustomer().getUnallocated().subtract(remaining));
					}
				}
				// Reset so that the invoice side receives the same total the paying side gave up.
				remaining = allocatorTotal;
				thisAlloc = Helper.ZERO;

				// and now create the invoice allocations
				for (Iterator iInv = this.thisBusinessProcess.getInvoiceList().iterator(); iInv.hasNext();)
				{
					ProcessInvoiceSimple anInvoiceProcess = (ProcessInvoiceSimple)iInv.next();
					Sledger anInvoiceSledger = anInvoiceProcess.getSledger();
					
					if (anInvoiceSledger == null)
						continue;
					if (remaining.compareTo(Helper.ZERO) == 0)
							break;	// we can't get down lower than 0 left over
					
					if (remaining.compareTo(anInvoiceSledger.getOs()) > -1)
					{
						// we have enough left over to fulfill this invoice
						thisAlloc = anInvoiceSledger.getOs();
						remaining = remaining.subtract(thisAlloc);
					}
					else
					{
						// can only allocate what is left over to this invoice
						thisAlloc = remaining;
						remaining = Helper.ZERO;
					}
					BigDecimal outstanding = BigDecimal.valueOf(anInvoiceSledger.getOs().doubleValue());
					anInvoiceSledger.setOs(anInvoiceSledger.getOs().subtract(thisAlloc));
					anInvoiceSledger.save();
					this.saveSledgerTrans(anInvoiceSledger);
					theAllocation.newSalesAllocatee(anInvoiceSledger.getSer(), thisAlloc, Helper.ZERO);
				}

				// anymore left over goes against the current refund
				if (remaining.compareTo(Helper.ZERO)>0)
				{
					// Anything the invoices could not take is matched against the refund written
					// above, when there is one.
					if (sledgerRefund != null)
					{
						BigDecimal outstanding = BigDecimal.valueOf(sledgerRefund.getOs().doubleValue());
						sledgerRefund.setOs(sledgerRefund.getOs().subtract(remaining));
						sledgerRefund.save();
						this.saveSledgerTrans(sledgerRefund);
						theAllocation.newSalesAllocatee(sledgerRefund.getSer(), remaining, Helper.ZERO);
					}
				}
			}
							
			// save all the changes to the POSTED records
			theAllocation.saveAllDetails();
			
			// This ensures if creating a sales allocation, then that we also then need to
			// GET RID OF ANY UNALLOCATED amount against the customers balance
			theAllocation.verifyAllocation();
			
			// Saved after the allocation, so the unallocated and balance changes made in the loops
			// are written together.
			this.getCustomer().save();

			// Non-null only when adjustInvoice(BigDecimal) was called. Its location comes from the
			// payment sledger, else the refund sledger, else the customer's depot.
			if ( this.getaCashInvoiceException() != null)
			{
				this.getaCashInvoiceException().setDepot(this.getCustomer().getDepot());
				this.getaCashInvoiceException().setCust(this.getCustomer().getCod());
				short location = this.getCustomer().getDepot();
				if (sledgerPayment != null)
					location = sledgerPayment.getLocation();
				else if (sledgerRefund != null)
					location = sledgerRefund.getLocation();
				this.getaCashInvoiceException().setLocation(location);
				System.out.println(this.contractNumber);
				this.getaCashInvoiceException().setContract(this.contractNumber);
				this.getaCashInvoiceException().setDat(SystemInfo.getOperatingDate());
				this.getaCashInvoiceException().setOperator(SystemInfo.getOperator().getCod());
				this.getaCashInvoiceException().setTim(new Date());
				this.getaCashInvoiceException().setPeriod(this.thisBusinessProcess.getDocument().getPeriod());
				this.getaCashInvoiceException().setNote(this.thisBusinessProcess.getDocument().getNote());
			}
			
			// Reached only if every step above finished; otherwise the finally block rolls the
			// transaction back.
			success = true;
		}
		catch (JDataUserException jd)
		{
			throw new WrappedException(jd);
		}
		finally
		{						
			DBConnection.commitOrRollback(tranName, success);
		}
		
	} 
	
	private void handleAddAnyPreviousOutstandingInvoicesToAllocationList(List invoiceList)
	{
		// Only returns pull earlier outstanding invoices into the allocation. An SQLException
		// becomes unchecked, and inside complete() that leads to a rollback.
		if(this.getMode() == REFUND)
		{
			try {
				this.addAnyPreviousOutstandingInvoicesToAllocationList(invoiceList);
			} catch (SQLException ex) {
				throw new RuntimeException("Failed to add previous Invoices to Current List",ex);
			}					
		}					
	}
	
	private void addAnyPreviousOutstandingInvoicesToAllocationList(List invoiceList) throws SQLException
	{
		PreviousContractInvoices prevContractInvoices = new PreviousContractInvoices(invoiceList);
		prevContractInvoices.addToCurrentListPreviousOutstandingInvoices();					
	}
	
	
	public Sledger getSledgerRefund()
	{
		return this.thisSledgerRefund;
	}


	public void setThisInvoice(BigDecimal thisInvoice)
	{
		// Rejects more than two decimal places, e.g. 10.005 with scale 3. Unlike adjustInvoice, it
		// does not touch the document total or recompute totalDue.
		if (thisInvoice.scale() > 2)
		{
			throw new RuntimeException("You may not specify more than 2 decimal places!");
		}
		this.thisInvoice = thisInvoice;
	}
		
	private void saveSledgerTrans(Sledger asledger)
	{
        // Writes the sledger's current values into sledger_log by position, so the 22 parameters
        // must follow the table's column order. The date goes in as dd/MM/yyyy text, the period as
        // yyyy-MM and the time as HH:mm, and an SQLException becomes a RuntimeException.
        String sqlInsert = "insert into sledger_log values ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm");
        
		try
		{
			PreparedStatement stat = DBConnection.getConnection()
				.prepareStatement(sqlInsert);
				
			stat.setInt(1, asledger.getSer());
			stat.setInt(2, asledger.getDepot());
			stat.setString(3, asledger.getCod());
			stat.setString(4, sdf.format(asledger.getDat()));
			stat.setString(5, smf.format(asledger.getPeriod()));
			stat.setInt(6, asledger.getTyp());
			stat.setBigDecimal(7, asledger.getAmount());
			stat.setBigDecimal(8, asledger.getVat());
			stat.setInt(9, asledger.getLocation());
			stat.setString(10, asledger.getContract());
			stat.setString(11, asledger.getRef());
			stat.setBigDecimal(12, asledger.getOs());
			stat.setString(13, asledger.getSource());
			stat.setInt(14, asledger.getBatch());
			stat.setString(15, asledger.getDescription());
			stat.setInt(16, asledger.getTxt());
			stat.setInt(17, asledger.getLodgement());
			stat.setInt(18, asledger.getOperator());
			stat.setString(19, asledger.getInvtype());
			stat.setString(20, stf.format(asledger.getTim()));
			stat.setString(21, asledger.getCashNominal());
			stat.setInt(22, asledger.getCashInvoice());

			stat.executeUpdate();
		}
		catch(SQLException serr)
		{
			throw new RuntimeException(serr);
		}
	}


	public CashInvoiceException getaCashInvoiceException()
	{
		return aCashInvoiceException;
	}


	public List getDepositsUsed()
	{
		// Returns the live list rather than a copy, so changes made by a caller alter the set that
		// complete() allocates.
		return depositsUsed;
	}


	public List getDeposits()
	{
		return deposits;
	}


	public void setDepositsUsed(List depositsUsed)
	{
		// setCustomer replaces this list with a new one on each REFUND scan.
		this.depositsUsed = depositsUsed;
	}


	public void setDeposits(List deposits)
	{
		this.deposits = deposits;
	}	
}
