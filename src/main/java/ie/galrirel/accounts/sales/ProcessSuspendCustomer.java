package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.dlgSuspendCustomer;

import java.awt.Component;
import java.util.Date;

/**
 * Suspends and unsuspends a customer account.
 */
public class ProcessSuspendCustomer 
{
	/**
	 * Reloaded from the database inside the transaction on each suspend and unsuspend, so
	 * afterwards it holds the record as last saved.
	 */
	private Customer myCustomer = null;
	private Component myComponent = null;
	private CustomerSuspend custSuspend = null;
	/**
	 * Result of the last suspend call; false when the dialog was cancelled or the save failed.
	 */
	private boolean okComplete = false;
	private String suspendReason = null;
	private Operator suspender = null;
	
	/**
	 * @param com
	 * @param suspender
	 */
	public ProcessSuspendCustomer(Component com, Operator suspender) {
		setSuspender(suspender);
		myComponent = com;
	}
	
	/**
	 * @param com
	 */
	public ProcessSuspendCustomer(Component com) {
		setSuspender(null);
		myComponent = com;
	}
	
	public ProcessSuspendCustomer() {
		setSuspender(null);
	}
	
	/**
	 * sets the member customer ready for a suspend or unsuspend
	 * 
	 * @param cust
	 */
	public void setCustomer(Customer cust) {
		if(cust == null)
			throw new RuntimeException("Customer to suspended can not be NULL");

		myCustomer = cust;
	}

	/**
	 * sets the member customer ready for a suspend or unsuspend
	 * 
	 * @param cust
	 */
	public void setCustomer(final short depot, final String cust) {
		myCustomer = Customer.findbyLocationCust(depot, cust);
	}

	/**
	 * A null suspender falls back to the operator logged in when this is called, not when the
	 * suspension is later saved.
	 */
	public void setSuspender(Operator suspender) {
		/* with no suspender given, fall back to the logged in operator*/
		if(suspender == null)
			this.suspender = SystemInfo.getOperator();
		else
			this.suspender = suspender;
	}

	/**
	 * The reason is only known after suspend() has run or setSuspendReason() was called; before
	 * that this throws.
	 */
	public String getSuspendReason() {
		if(myCustomer == null)
			throw new RuntimeException("Customer is NULL, hasn't been set yet");
		if(suspendReason == null)
			throw new RuntimeException("Suspend() not called yet, Reason unknown.");
		
		return suspendReason;
	}
	
	/**
	 * Sets the reason for suspension.
	 */
	public void setSuspendReason(String aString) {
		suspendReason = aString;
	}
	
	/**
	 * unSuspend's the member customer
	 * 
	 */
	public void unSuspend(Operator authoriser) {
		
		if(myCustomer == null)
			throw new RuntimeException("Customer to unSuspended can not be NULL");
		
		final String transaction = "Unsuspend";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		
		try
		{
			/* check the customer again just in case the record has changed out from under us*/ 
			try
			{
				myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(), myCustomer.getCod());
				myCustomer.setSuspend(false);
				myCustomer.save();		
				
				CustomerSuspend custSuspend = null;
				// A missing suspension record is tolerated; an existing one is marked deleted
				// rather than removed.
				try{
					custSuspend = CustomerSuspend.findbyPK(myCustomer.getDepot(), myCustomer.getCod());
				}catch (JDataNotFoundException nf) {/* do nothing not available*/}
				
				if(custSuspend != null) {
					custSuspend.setDeleted();
					custSuspend.save();
				}
				// Without an authoriser the history entry records 0 in its place.
				if(authoriser == null)
					CustomerStatusHistory.newEntry(myCustomer.getDepot(), myCustomer.getCod(),"Unsuspended", suspender.getCod(), (short) 0);					
				else
					CustomerStatusHistory.newEntry(myCustomer.getDepot(), myCustomer.getCod(),"Unsuspended", suspender.getCod(), authoriser.getCod());
			}
			catch(JDataUserException jdue)
			{
				// Wrapping lets the error escape unchecked; success stays false, so the finally
				// block rolls back every change.
				throw new WrappedException(jdue);
			}
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);			
		}
	}
	
	/**
	 * Display's Dialog ready for NEW suspend entry
	 */
	public boolean suspend() {
		return suspend(true);
	}

	/**
	 * Suspend's the customer, this method can merely store a new suspension if useDialog is false.
	 */
	public boolean suspend(boolean useDialog) {
			
		if(myCustomer == null)
			throw new RuntimeException("Customer to suspended can not be NULL");

		/* show the user the dialog*/
		handleSuspend(useDialog);
		
		return okComplete;
	}

	private void handleSuspend(boolean useDialog)	{
		
		try
		{
			// An existing suspension record is reused and edited, so suspending again updates it
			// instead of adding a second one.
			custSuspend = CustomerSuspend.findbyPK(myCustomer.getDepot(),myCustomer.getCod());
		}
		catch(JDataNotFoundException jdnfe)
		{
			custSuspend = new CustomerSuspend();
		}
		
		if(useDialog) {
			dlgSuspendCustomer dlg = new dlgSuspendCustomer(custSuspend);
			dlg.showMe();
			// A cancelled dialog saves nothing and leaves the customer unchanged.
			if (!dlg.okClicked()) {
				okComplete = false;
				return;
			}
			
			suspendReason = custSuspend.getTxt();
			
		} else {
			// Without the dialog the reason must come from setSuspendReason(); it is written as
			// given, null included.
			custSuspend.setTxt(suspendReason);
		}

		// Keys and operator are set only on a new record, so a reused one keeps its original
		// operator; the date is refreshed every time.
		if(!custSuspend.isPersistent())
		{
			custSuspend.setDepot(myCustomer.getDepot());
			custSuspend.setCod(myCustomer.getCod());
			custSuspend.setOperator(suspender.getCod());
		}
		custSuspend.setDat(new java.util.Date());
		
		final String transaction = "suspendcustomer";
		boolean success = false;
		
		try
		{			
			DBConnection.startTransaction(transaction);
			
			/* check the customer again just in case the record has changed out from under us*/
			myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());
			myCustomer.setSuspend(true);
			myCustomer.save();		
			custSuspend.save();		
			
			/* add a history entry for this account*/
			CustomerStatusHistory.newEntry(myCustomer.getDepot(), myCustomer.getCod(), "Suspended - " + suspendReason, suspender.getCod(), (short) 0);					
			
			success = true; // everything went well
			
		}
		catch(JDataUserException jdue)
		{
			//we are here then the transaction needs to be rolled back
			Helper.errorMessage(myComponent, jdue, "Error Saving Suspend Reason");
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);			
		}
		
		okComplete = success;
	}
}
