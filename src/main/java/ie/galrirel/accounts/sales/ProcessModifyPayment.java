package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;

import java.math.BigDecimal;

public class ProcessModifyPayment extends ProcessPayment 
{
	private Sledger originalSledgerRow = new Sledger();
	private Customer myOriginalCustomer = null;
	
	public ProcessModifyPayment (Sledger aSledger)
	{
		super ();
		
		sledgerPayment = aSledger;
		
		// to update original Customer, store original Values from Sledger and Smartcard
		originalSledgerRow.getRow().cloneRowFrom(sledgerPayment.getRow());
		originalSledgerRow.setSmartcard (getSmartcard (sledgerPayment));
		
		// set original Customer
		myOriginalCustomer = Customer.findbyLocationCust (sledgerPayment.getDepot(),sledgerPayment.getCod());
		
		// set current payment
		setCurrentPayment (sledgerPayment.getAmount ().negate ());
		
		// Batch 0 means there is no nominal batch; nlBatch then stays null and modifyNominalBatch
		// does nothing.
		if (sledgerPayment.getBatch()!= 0)
		{
			// set Nominal Batch
			setNominalBatch   (NominalBatch.findbyBatch (sledgerPayment.getSource(),sledgerPayment.getBatch()));
		}
		
		// set cash Account
		setCashAccount (sledgerPayment.getCashNominal());
		
		//set Date
		setCurrentPaymentDate (sledgerPayment.getDat());
		
		//set Depot
		setCurrentDepot (Depot.findbyPK(sledgerPayment.getLocation()));
		
		setCurrentReference  (sledgerPayment.getRef());
		
		setCurrentCustomer (myOriginalCustomer);
		
		//set Smartcard details
		setSmartCard (! (aSledger == null || getSmartcard(aSledger)== null));		
		
	}
	
	public void completePayment ()
	{
		BigDecimal vat = new BigDecimal ("0.00");
		
		String transaction="SalesModifyPayment";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		
		try{
			// check that this payment has not already changed
			Sledger currentSledger = null;
			try
			{
				// A missing row is turned into null, which sledgerLineChanged reports as deleted
				// by another user.
				currentSledger = Sledger.findbyPK (originalSledgerRow.getSer());
			}
			catch (JDataNotFoundException jerr)
			{
				currentSledger = null;
			}
			
			// The early return leaves success false, so the finally block rolls back the empty
			// transaction.
			if ( sledgerLineChanged (sledgerPayment,currentSledger) )
			{
				// line has changed, user has finished
				return;
			}
			
			// Update Original Customer (re-calculate original balance etc.)	
			myOriginalCustomer = Customer.findbyLocationCust (myOriginalCustomer.getDepot(),myOriginalCustomer.getCod());
			// This reverses the old payment on the original customer, who is reloaded first to
			// pick up other users' changes: with a stored amount of -100.00, unallocated falls by
			// 100.00 and balance rises by 100.00.
			myOriginalCustomer.setUnallocated(myOriginalCustomer.getUnallocated().subtract(sledgerPayment.getAmount().negate()));
			myOriginalCustomer.setBalance(myOriginalCustomer.getBalance().add(sledgerPayment.getAmount().negate()));
			myOriginalCustomer.save();	

			// The ledger row must be modified before modifyNominalBatch, which compares it against
			// originalSledgerRow.
			modifySledgerPayment();
			
			modifyNominalBatch(sledgerPayment);

			// Update Customer	
			// get latest object from DB
			currentCustomer = Customer.findbyLocationCust (currentCustomer.getDepot(),currentCustomer.getCod());
			
			currentCustomer.setUnallocated(currentCustomer.getUnallocated().add(getCurrentPayment()));
			currentCustomer.setBalance(currentCustomer.getBalance().subtract(getCurrentPayment()));
			currentCustomer.setLastPaid(getCurrentPaymentDate());
			currentCustomer.setLastPay(getCurrentPayment());
			currentCustomer.save();
				
			success=true;
		}catch (JDataUserException e){
			throw new RuntimeException(e);
		}finally{
			DBConnection.commitOrRollback(transaction,success);
		}
	}
	
	protected void modifySledgerPayment ()
	{
		try
		{
			sledgerPayment.setCod (currentCustomer.getCod());
			sledgerPayment.setDepot (currentCustomer.getDepot());
			// The amount goes back to the ledger sign, negative for a payment.
			sledgerPayment.setAmount(getCurrentPayment().negate());
			if (nlBatch != null)
			{
				sledgerPayment.setSource (nlBatch.getSource());
				sledgerPayment.setBatch ((short)nlBatch.getBatchNumber ());
			}
			sledgerPayment.setCashInvoice(null);
			sledgerPayment.setCashNominal(getCashAccount());
			
			sledgerPayment.setDat(getCurrentPaymentDate());
			sledgerPayment.setLocation(getCurrentDepot().getCod());
			sledgerPayment.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
			// The outstanding amount is reset to the full payment, so any earlier allocation is
			// not kept.
			sledgerPayment.setOs(getCurrentPayment());
			sledgerPayment.setPeriod(Sledger.getPeriodForDate(getCurrentPaymentDate()));
			sledgerPayment.setRef(getCurrentReference());
			// Payments carry no VAT.
			sledgerPayment.setVat (new BigDecimal (0));
		
			// Reconcile any existing smartcard for this sledger line with whether
			// the payment is now a smartcard payment: delete it if no longer one,
			// create one if it has become one.
			 
			boolean saveSmartCardChanges = true;
			
			boolean  saveSmartCard = true;
			
			
			Smartcard sc = getSmartcard (sledgerPayment);
						
			if (sc!= null)
			{
				if (isSmartCard == false)
				{
					sc.setDeleted();
					sc.save ();
					sc = null;
					sledgerPayment.setDescription ("Payment");					
				}
				else
				{
					sledgerPayment.setDescription ("SCard Payment");	
				}		
			}
			else
			{
				if (isSmartCard () == true)
				{
					sc = new Smartcard ();
					
					// pass the smartcard object to the sledger object
					sledgerPayment.setSmartcard (sc);
					sledgerPayment.setDescription ("SCard Payment");						
				}
			}	
	
			// Here sc is non-null only when the payment is a smartcard payment, whether the record
			// existed already or was just created.
			if (sc != null)
			{
				sc.setAmount(currentPayment);
				sc.setCardNumber(new Integer(getSmartCardNumber ()).toString());
				sc.setAutCode(getSmartCardAuthorisation());		
				sc.setDepot(getCurrentDepot().getCod());
				sc.setIssuer((short)getSmartCardIssuer());
				sc.setOperator(new Integer(SystemInfo.OPERATOR_LOGGED_IN).toString());
				sc.setWhenn(getCurrentPaymentDate());
				sc.setLedgerTrans(sledgerPayment.getSer());
				
				sc.save();
			}
			else
			{
				sledgerPayment.setDescription ("Payment");	
				sledgerPayment.setSmartcard (null);
			}
			
			sledgerPayment.save();
		}
		catch(Throwable e)
		{
			// Every failure, checked or not, is rethrown unchecked so the caller's transaction
			// rolls back.
			throw new JDataRuntimeException("Error saving SalesLedger Payment [ROLLBACK]", e);
		}
	}
	
	
	private void handleCustomerChange (Sledger oldSledger, Sledger newSledger)
	{
	}

						
	public void sledgerNominalAmountChange (Sledger oldSledger, Sledger newSledger)
	{
		// An amount change also reverses and reposts the cash side, so both cash and debtor
		// transactions are redone.
		sledgerCashAccountChange (oldSledger,newSledger);
		nlBatch.createReversalDebtorTransUsingSLedger(oldSledger);
		nlBatch.createNewDebtorTransUsingSLedger(newSledger);		
	}
	
	public void sledgerCashAccountChange (Sledger oldSledger, Sledger newSledger)
	{
		nlBatch.createReversalCashTransUsingSLedger(oldSledger);
		nlBatch.createNewSledgerCashTransUsingSledger(newSledger);
	}
	
	public void sledgerPeriodChange (Sledger oldSledger, Sledger newSledger)
	{
		// remove the old transactions from the current batch
		nlBatch.removePaymentTransUsingSledger (oldSledger);
		
		// create a new batch 
		NominalBatch newBatch = new NominalBatch ("DP","S",newSledger.getLocation());
		newBatch.setPeriod (Sledger.getPeriodForDate (newSledger.getDat()));

		// create cash acct and debt acct transactions
		newBatch.createPaymentTransUsingSledger (newSledger);
		
		newBatch.CompleteBatch ();
		
		// new batch number on sledger
		 sledgerPayment.setBatch (newBatch.getBatchNumber());
		 try
		 {
		 	sledgerPayment.save ();
		 }
		 catch (JDataUserException jerr)
		 {
		 	throw new RuntimeException ("Failed to save the change in sledgers batch number",jerr);
		 }

	}
	
	protected void modifyNominalBatch (Sledger sledgerPayment)
	{
		if (nlBatch == null)
		{
			return;
		}
		
		// if the period changed, remove from the current batch and post to a new one
		if (! originalSledgerRow.getPeriod().equals(sledgerPayment.getPeriod()))
		{
			sledgerPeriodChange (originalSledgerRow,sledgerPayment);
			updateBatchTmpField();
			return;
		}
		
		// is the original sledger payment amount, date, location, etc. different to the newly updated
		// sledger amount, date, location.
		if (	originalSledgerRow.getAmount().compareTo(sledgerPayment.getAmount()) == 0 && 
				originalSledgerRow.getDepot() == sledgerPayment.getDepot() && 
				originalSledgerRow.getLocation() == sledgerPayment.getLocation() &&
				originalSledgerRow.getDat().equals(sledgerPayment.getDat()) )
		{
			// basic values haven't changed, is the cash account different ?
			// if so reverse and create a new sledger cash trans
			if (! originalSledgerRow.getCashNominal().equals(sledgerPayment.getCashNominal()))
			{
				sledgerCashAccountChange (originalSledgerRow,sledgerPayment);
				updateBatchTmpField();
				return;
			}
			else
			{
				// nothing to do
				return;
			}
		}
		else
		{
			// changed: reverse the nominal transactions and post the correct ones
			sledgerNominalAmountChange (originalSledgerRow,sledgerPayment);
			updateBatchTmpField();			
		}
	}	
	
	/**
	 * This method will compare the payment being edited with its current state in the database.
	 * If the payment transaction has changed in the meantime, the user is informed and true is returned.
	 */
	public boolean sledgerLineChanged (Sledger sledgerLine, Sledger currentSledger)
	{
		if (currentSledger == null)
		{
			// has been deleted
			// inform user
			Helper.msgBoxI (Helper.getMasterFrame(),
					"This Payment has been deleted by another user you cannot edit it.",
					"Payment has been Deleted.");
			return true;
		}
		// Amount, outstanding, customer, cash account, date, depot and location are checked in
		// that order, and only the first difference is reported.
		if (sledgerLine.getAmount().compareTo(currentSledger.getAmount())!= 0)
		{
			Helper.msgBoxI (Helper.getMasterFrame(),"This Payment has been edit by another user already. Press F5 to refresh details.",
							"Payment already edited.");
			return true;				
		}
		if (sledgerLine.getOs().compareTo(currentSledger.getOs())!= 0)
		{
			// inform user
			Helper.msgBoxI (Helper.getMasterFrame(),"This Payment has been allocated by another user. Press F5 to refresh details.",
							"Payment already allocated.");
			return true;								
		}
		
		if (! sledgerLine.getCod().equals(currentSledger.getCod()))
		{
			//(inform user)
			Helper.msgBoxI (Helper.getMasterFrame(),"This Payment has had its customer changed by another user to '" + currentSledger.getCod() + "'. Press F5 to refresh details.",
					"Payment Customer Changed.");
			return true;	
		}

		if (! sledgerLine.getCashNominal().equals(currentSledger.getCashNominal()))
		{
			//(inform user)
			Helper.msgBoxI (Helper.getMasterFrame(),"This Payment has had its Cash Account changed by another user to '" + currentSledger.getCashNominal() + "'. Press F5 to refresh details.",
					"Payment Customer Changed.");
			return true;				
		}	

		if (! sledgerLine.getDat().equals(currentSledger.getDat()))
		{
			//(inform user)
			Helper.msgBoxI (Helper.getMasterFrame(),"This Payment has had its date changed by another user. Press F5 to refresh details.",
					"Payment Customer Changed.");
			return true;				
		}			
		
		if ( ( sledgerLine.getDepot() != currentSledger.getDepot() ) || ( sledgerLine.getLocation()!= currentSledger.getLocation() ) )
		{
			// (inform user)
			Helper.msgBoxI (Helper.getMasterFrame(),"This Payment has had its details    changed by another user. Press F5 to refresh details.",
					"Payment Customer Changed.");
			return true;						
		}		
		
		return false;
	}

  public Smartcard getSmartcard(Sledger sledger)
  {
  	Smartcard sc = null;
  	try
  	{
  		// The smartcard is looked up by the ledger row's serial, which is its key; a missing
  		// record gives null.
  		sc = Smartcard.findbyPK(sledger.getSer());  		
  	}
  	catch (JDataNotFoundException je)
  	{
  		sc = null;
  	}  	
  	return sc;
  }
}
