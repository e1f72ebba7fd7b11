/*
 * Builds and completes a manual credit note, either blank or copied from an existing invoice, held
 * as a SalesInvoice or an Ihead depending on the contract style setting. completeProcess does all
 * its work in one database transaction. It saves the document, lowers the customer balance and
 * writes a negative credit-note ledger entry linked to its reason. It may then take a cash refund,
 * marks the source invoice credited, and allocates the credit against the invoice or the refund.
 * The allocRequired flag chooses between allocation and payment, because isPaymentRequired is its
 * inverse. Printing and preview read the ledger entry saved by completeProcess, so they only work
 * after it.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.AbstractBusinessProcess;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.ProcessCashPayment;
import ie.torletec.hire.ProcessCopyDocument;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobIhead;
import ie.torletec.hire.workshop.job.report.IheadDetailsFromJob;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

public class ProcessCreditNoteSimple
extends AbstractBusinessProcess {

    //Dont referece directly.  Use thisDocument as they are the same
    protected BusinessDocument thisCreditNote = null;
    /**
     * Source invoice set through setInvoice; when null, completeProcess skips marking an invoice
     * credited and creating the job link.
     */
    protected BusinessDocument thisInvoice = null;
    /**
     * Invoice ledger entry as known when the credit note was set up; it is compared with the
     * database before allocating and caps the allocated amount by its outstanding value.
     */
    protected Sledger thisInvoiceSledger = null;
    /**
     * Ledger entry written by completeProcess; while it is null, printDocket and previewDocket
     * show an error instead of a report.
     */
    protected Sledger sledger = null;
    /**
     * True allocates the credit against the invoice; false makes isPaymentRequired true so a cash
     * refund can be taken instead.
     */
    protected boolean allocRequired = false;
    /**
     * Reason id written to the ledger-to-reason map row; stays 0 if never set.
     */
    protected int creditNoteReason;

    public ProcessCreditNoteSimple() {
        super();
        if ( SystemConfiguration.usingNewContractStyle()) {
            thisCreditNote = new SalesInvoice();
        } else
            thisCreditNote = new Ihead();
        // thisDocument and thisCreditNote name the same object, so base-class work on thisDocument
        // changes the credit note.
        thisDocument = thisCreditNote;
        thisCreditNote.setDocType("CR");
        thisCreditNote.setTyp("M");
    }

    public ProcessCreditNoteSimple(BusinessDocument anInvoice) {
        this();
        //We copy the details of the invoice
        ProcessCopyDocument aCopyProcess = new ProcessCopyDocument();
        aCopyProcess.loadDocument(this,anInvoice);
        // The copy fills the document only; the credit note's customer is the invoice's, which the
        // editor and getCustomerCode/getCustomerName need.
        setCustomer(anInvoice.getMyCustomer());
        // Done after the copy so the order number set here is not overwritten, and the table
        // manager gets the invoice as its source.
        setInvoice(anInvoice);
        //Reset the toplevel isChanged flag (so we can prevent the copied invoice from being seen as changed).
        //Must be after loadDocument as that sets the isChanged flag
        ((CopyInvoiceTableManager)thisInvoiceTableManager).setChanged(false);
    }

    public boolean isSpecificItemRequired() {
        return true;
    }

    /**
     * The casts to CopyInvoiceTableManager elsewhere in this class expect this type; installing
     * another manager would make them fail.
     */
    protected void initTM() {
        //Need to use overriden TableManager for invoice
        super.setTM(new CopyInvoiceTableManager());
    }
    
    public void setInvoice(BusinessDocument anInvoice) {
    	thisInvoice = anInvoice;
    	// For example, invoice number 1234 gives the order number "Invoice: 1234".
    	thisCreditNote.setOrderNo("Invoice: " + anInvoice.getNumber());
    	((CopyInvoiceTableManager)thisInvoiceTableManager).setSourceDocument(thisInvoice);
    }
 
    public void setInvoiceSledger(Sledger anSledger) {
		thisInvoiceSledger = anSledger;
    }

    public void completeProcess() {
        String flag = "ProcessCreditNote";
        if (getDetailTM().getRowCount() == 0) {
            // An empty credit note is rejected before any transaction is started.
            throw new ApplicationException("You must add lines to complete the credit note!");
        } else {
            // The flag names the transaction so commitOrRollback in the finally block closes the
            // same one.
            DBConnection.startTransaction(flag);
            boolean success = false;
            try {
                thisCreditNote.saveAllDetails();
                Customer cust = Customer.findbyLocationCust((short)thisCreditNote.getDepot(), thisCreditNote.getCustomer());
                // Example: a balance of 500 and a total of 120 give a balance of 380, and
                // unallocated rises by 120 until allocation below uses it.
                cust.setBalance(cust.getBalance().subtract(thisCreditNote.getTot()));
                cust.setUnallocated(cust.getUnallocated().add(thisCreditNote.getTot()));
                cust.save();

                Sledger trans = new Sledger(SalesType.CREDIT_NOTE);
                trans.setDepot((short)thisCreditNote.getDepot());
                trans.setCod(thisCreditNote.getCustomer());
                trans.setDat(thisCreditNote.getDate());
                trans.setPeriod(thisCreditNote.getPeriod());
                // Amount and VAT are negated so the entry reduces the account, while os holds the
                // positive total still free to allocate.
                trans.setAmount(thisCreditNote.getTot().negate());
                trans.setVat(thisCreditNote.getVat().negate());
                trans.setLocation((short) thisCreditNote.getLocation());
                trans.setRef(String.valueOf(thisCreditNote.getRef()));
                // The contract number is taken from whichever document class is in use.
                if ( thisCreditNote instanceof Ihead ) {
                    Ihead thisIhead = (Ihead)thisCreditNote;
                    trans.setContract(String.valueOf(thisIhead.getContract()));
                }
                if ( thisCreditNote instanceof SalesInvoice ) {
                	SalesInvoice thisSalesInvoice = (SalesInvoice)thisCreditNote;
                    trans.setContract(String.valueOf(thisSalesInvoice.getContract()));
                }				
                trans.setOs(thisCreditNote.getTot());
                trans.setSource("MC");
                trans.setInvtype("M");
                trans.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
                trans.setTim(new Date());

                //save sledger
                trans.save();

                // Links the new ledger entry to the chosen reason; trans is saved above before its
                // serial is read.
                SledgerCreditNoteMap slcrmap = new SledgerCreditNoteMap();
                slcrmap.setSledgerSer(trans.getSer());
                slcrmap.setCreditReasonId(getCreditNoteReason());
                slcrmap.save();

                sledger = trans;

                Sledger sledgerRefund = null;
                // A refund is only taken when allocation is not required and the customer is a
                // cash customer; its ledger entry is allocated further below.
                if (isPaymentRequired()) {
                	if (cust.isCashCustomer()) {
                    	ProcessCashPayment payment = (ProcessCashPayment) getPaymentProcess();
                    	if (payment != null) {
							payment.complete();
							sledgerRefund = payment.getSledgerRefund();
                    	}
                	}
                }
                
                if (thisInvoice != null) {
                	//Mark the invoice as credited
                    if ( SystemConfiguration.usingNewContractStyle() ) {
                    	SalesInvoice thisSalesInvoice = (SalesInvoice)thisInvoice;
                    	thisSalesInvoice.setCredited(1);
                    	thisSalesInvoice.save();
                    } else {
                	    Ihead thisIhead = (Ihead)thisInvoice;
                    	thisIhead.setCredited("Y");
                    	thisIhead.save();
                    }
                }

                if (isAllocRequired()) {
                	// Allocates only if the invoice ledger entry still matches what was loaded;
                	// otherwise the whole credit stays unallocated.
                	if (!isTransactionChangedOnDatabase()) {
                		
                		// Example: a credit of 150 against an invoice with 100 outstanding
                		// allocates 100.
                		BigDecimal allocatedAmount = thisCreditNote.getTot();
                		if (thisInvoiceSledger != null) {
                			// don't allocate more than the invoice has outstanding
                			if (thisCreditNote.getTot().compareTo((thisInvoiceSledger.getOs())) > 0)
                				allocatedAmount = thisInvoiceSledger.getOs();
                		}
                		
                		SalesAllocation sallocCreditNote = new SalesAllocation();
                		sallocCreditNote.setAcdepot(thisCreditNote.getDepot());
                		sallocCreditNote.setCust(thisCreditNote.getCust());
                		sallocCreditNote.setDat(thisCreditNote.getDate());
                		sallocCreditNote.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
                		sallocCreditNote.setPeriod(thisCreditNote.getPeriod());
                        SalesAllocater sallocer = sallocCreditNote.newSalesAllocater();
                        sallocer.setAmount(allocatedAmount);
                        sallocer.setEr(trans.getSer());
                        
                        // Continuing the example, the credit note's outstanding becomes 150 - 100
                        // = 50.
                        trans.setOs(thisCreditNote.getTot().subtract(allocatedAmount));
                        trans.save();
                        
                        // Allocate the credit note against it's invoice
                        if (thisInvoiceSledger != null) {
    						SalesAllocatee sallocee = sallocCreditNote.newSalesAllocatee();
    						sallocee.setAmount(allocatedAmount);
    						sallocee.setDiscount(Helper.ZERO);
    						sallocee.setEe(thisInvoiceSledger.getSer());
    						
    						// The invoice's outstanding drops by the same amount, so 100
    						// outstanding becomes 0.
    						thisInvoiceSledger.setOs(thisInvoiceSledger.getOs().subtract(allocatedAmount));
    						thisInvoiceSledger.save();
                        }
    						
    					// Takes back the part of the unallocated increase made at the start that
    					// has now been used.
    					cust.setUnallocated(cust.getUnallocated().subtract(allocatedAmount));
    					cust.save();
    			
    					// Saves the allocation header together with the allocater and allocatee
    					// lines created from it.
    					sallocCreditNote.saveAllDetails();
                	} else {
                		Helper.msgBoxI(Helper.getMasterFrame(), "The Invoice you are trying to allocate against has been changed by another user.\nThis credit note will be created unallocated.\n", "Allocation details have changed");
                	}					
                }
                
                if (sledgerRefund != null) {
            		// The refund is matched against this credit note by a second allocation, built
            		// the same way as the invoice one.
            		SalesAllocation sallocCreditNote = new SalesAllocation();
            		sallocCreditNote.setAcdepot(thisCreditNote.getDepot());
            		sallocCreditNote.setCust(thisCreditNote.getCust());
            		sallocCreditNote.setDat(thisCreditNote.getDate());
            		sallocCreditNote.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
            		sallocCreditNote.setPeriod(thisCreditNote.getPeriod());
                    
                    // Allocate the credit note against the refund
                    SalesAllocater sallocer = sallocCreditNote.newSalesAllocater();
                    // abs makes the amount positive whatever sign the refund entry carries.
                    sallocer.setAmount(sledgerRefund.getAmount().abs());
                    sallocer.setEr(trans.getSer());
                    // Example: a credit of 120 with a refund of 120 leaves the credit note's
                    // outstanding at 0.
                    trans.setOs(trans.getOs().subtract(sledgerRefund.getAmount().abs()));
                    trans.save();

                    SalesAllocatee sallocee = sallocCreditNote.newSalesAllocatee();
                    sallocee.setAmount(sledgerRefund.getAmount().abs());
                    sallocee.setDiscount(Helper.ZERO);
                    sallocee.setEe(sledgerRefund.getSer());
                    // The refund is treated as fully matched, so its outstanding is cleared.
                    sledgerRefund.setOs(Helper.ZERO);
					sledgerRefund.save();
					
					cust.setUnallocated(cust.getUnallocated().subtract(sledgerRefund.getAmount().abs()));
                    cust.save();

                    sallocCreditNote.saveAllDetails();
                    
                    // Add ihead_ws_job link if required
                    createCreditNoteWSJobLinkIfRequired();
                }

                // Set last, so any exception before it rolls back every save above, including the
                // customer and ledger changes.
                success = true;
            } catch (JDataUserException jd) {
            	// Checked data errors are rethrown unchecked; the finally block still rolls back.
            	throw new WrappedException(jd);
            } finally {
                // commits only if the whole process completed, otherwise rolls back
                DBConnection.commitOrRollback(flag, success);
            }
        }
    }

    /**  
     * method checks whether there is a matching sledger record in db
     * compares AMOUNT (DEBIT(+)) and OUTSTANDING (CREDIT(-))
     * @return true if the invoice sledger is missing or has changed
     */
    public boolean isTransactionChangedOnDatabase() {
    	Sledger currentSledger = null;
    	try {
        	// A missing record counts as changed, so no allocation is made against it.
        	currentSledger = Sledger.findbyPK(thisInvoiceSledger.getSer());
        } catch (JDataNotFoundException jerr) {
        	return true;
    	}
    	
    	// compareTo ignores scale, so 100.0 and 100.00 are treated as equal.
    	if (thisInvoiceSledger.getAmount().compareTo(currentSledger.getAmount()) != 0)
    		return true;
    	
    	if (thisInvoiceSledger.getOs().compareTo(currentSledger.getOs()) != 0)
    		return true;
    	
    	return false;
    }
    
    public DCSReportJfree8 getReport() {
        return thisCreditNote.getReport();
    }


    public String getReportName() {
        return thisCreditNote.getReportName();
    }

    public void printDocket(boolean printIt) {
    	// Guard shared with previewDocket: before completeProcess there is no ledger entry to
    	// report on.
    	if (sledger == null) {
            Messages.error("An error occurred trying to print the credit note!");
            return;
        }
        
        rptInvoice rpt = null;
        // The report is found through the Ihead linked to the saved ledger entry; if there is
        // none, nothing prints and no message is shown.
        Ihead  myIhead = sledger.getMyIhead();
        if (myIhead != null) rpt = (rptInvoice) myIhead.getReport();

        if (rpt != null) {
            rpt.print();
        }    	
    }

    public void printDocket(int promptStatus) {
    	// promptStatus is not used; this always calls printDocket(true).
    	printDocket(true);
    }
    
    public boolean usingDatesPanel()
    {
        return false;
    }

    public String getCustomerCode() {
        return getCustomer().getCod();
    }
    
    public String getCustomerName() {
        return getCustomer().getNam();
    }
    
    public BigDecimal getAmount() {
        // The amount comes from the document total including VAT; setAmount and the customer
        // setters below do nothing, so these values cannot be overwritten from outside.
        return getDocumentTotal().getSellPriceIncVatDisplay();
    }
    
    public void setCreditNoteReason(int reason) {
    	creditNoteReason = reason;
    } 	
    
    public int getCreditNoteReason() {
    	return creditNoteReason;
    } 	
    
    public void setAmount(BigDecimal amount) {
    }
    
    public void setCustomerCode(String code) {
    }
    
    public void setCustomerName(String name) {
    }
    
    public void previewDocket() {
    	if (sledger == null) {
            Messages.error("An error occurred trying to print the credit note!");
            return;
        }
        
        rptInvoice rpt = null;
        Ihead  myIhead = sledger.getMyIhead();
        if (myIhead != null) rpt = (rptInvoice) myIhead.getReport();
        

        if (rpt != null) {
            rpt.preview();
        }    	
    }

    public void previewDocket(int promptStatus) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
	public boolean isPaymentRequired() {
		// Payment and allocation exclude each other: allocRequired false means a payment is
		// required.
		return (! allocRequired);
	}

    public void setAllocRequired(boolean aFlag) {
		allocRequired = aFlag;
	}

    public boolean isAllocRequired() {
		return allocRequired;
	}

	public void setDocumentNo(Integer documentNo) {
		// The number is stored as the contract on whichever document class is in use.
		if ( thisDocument instanceof Ihead ) {
			Ihead thisIhead = (Ihead)thisDocument;
        	thisIhead.setContract(documentNo);
		}
	    if ( thisDocument instanceof SalesInvoice ) {
	    	SalesInvoice thisSalesInvoice = (SalesInvoice)thisDocument;
	    	thisSalesInvoice.setContract(documentNo);
	    }
	}
	
	public boolean isValidDocumentNo(Integer documentNo) {
		// Any number is accepted.
		return true;
	}	
	public boolean isRealInvoice() {
		return true;
	}
	
	/**
	 * Looks up the job from the invoice's location, number, ref and document type, then links that
	 * job to the credit note.
	 */
	protected void createCreditNoteWSJobLinkIfRequired() throws JDataUserException {
	    // Do nothing if no invoice exists
	    if (thisInvoice == null) {
	        return;
	    }
	    IheadDetailsFromJob iheadWsJob = new IheadDetailsFromJob(
	    		thisInvoice.getLocation(),
	    		thisInvoice.getNumber(),
	    		thisInvoice.getRef(),
	    		thisInvoice.getDocType(),
	            new HashMap());
	    WsJob wsJob = iheadWsJob.getWsJob();

	    createCreditNoteWsJobLink(wsJob);
	}
		
	protected void createCreditNoteWsJobLink(WsJob wsJob) throws JDataUserException {
		
	    // Nothing to link if there is no job
	    if (wsJob.getNsuk() == 0) {
	        return;
	    }
	    WsJobIhead iheadLink = new WsJobIhead();
		iheadLink.setJobId(wsJob.getNsuk());
		// Uses the credit note's own id; this runs in completeProcess after the credit note is
		// saved.
		iheadLink.setIheadId(thisCreditNote.getNsuk());

	    iheadLink.save();	
	}

}
