/*
 * Creates, edits and deletes a purchase ledger entry (an invoice or a credit note) together with
 * its detail lines, and keeps the supplier, the VAT summary and the nominal batch in step with it.
 * Callers build up the detail list through addDetail, removeDetail and touchDetail. Each of these
 * refreshes a per-VAT-code analysis map, two table models and the running total. process() then
 * chooses the delete, modify or create path from whether the ledger is persistent and whether it
 * is flagged deleted. Each path runs inside a named DB transaction. The modify and delete paths
 * reverse the earlier effects using prevDetails, the stored copies taken before editing. They then
 * post the current details, and credit notes are stored with negated amounts.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.common.Vatsum;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.beans.Notable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.PurchaseLedgerBarcodeProcess;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Instances are stateful and single-use per ledger: the constructor that was used decides which of
 * details, prevDetails and modelVat exist before process() is called.
 */
public class ProcessPLedger implements Notable
{
    private static final Logger log = Logger.getLogger(ProcessPLedger.class);

    /**
     * Keys under which the reference-check SQL is registered with MappedStatement on first use and
     * fetched again on later calls.
     */
    private static final String MS_CHECK_SUPPLIER_REF = "processPledger.MS_CHECK_SUPPLIER_REF";
    
    private static final String MS_CHECK_OUR_REF = "processPledger.MS_CHECK_OUR_REF";
    
    /**
     * Mode decides signs and source codes. Checks written as "== MODE_INVOICE" send any other
     * value, including the default -1, down the credit-note branch. Checks written as "==
     * MODE_CREDITNOTE" send it down the invoice branch.
     */
    public static final int MODE_INVOICE		= 1;
    public static final int MODE_CREDITNOTE		= 2;
    
    private static final BigDecimal ZERO = BigDecimal.valueOf(0L);
    /**
     * Used to flip the VAT total negative for credit notes, matching the negated amount and
     * outstanding values.
     */
    private static final BigDecimal MINUS1 = BigDecimal.valueOf(-1L);

    private static final Pparams pparams = Pparams.findbyPK(null);
    
    protected PurchaseLedger ledger = null;
    /**
     * Batch supplied through setBatch and returned by getBatch. getBatch calls loadBatch while
     * this is null.
     */
    private NominalBatch nBatch = null;
    

    /**
     * Sets up a new, unsaved entry dated at the operating date. createVatModel must run before
     * calculateVat, because calculateVat clears and refills modelVat. With no details,
     * calculateVat seeds VAT code 1 carrying the ledger's VAT.
     */
    public ProcessPLedger(int mode)
    {
    	ledger = new PurchaseLedger();
    	ledger.setDat(SystemInfo.getOperatingDate());
    	this.mode = mode;
        details = new Vector();
        prevDetails = new Vector();
        createVatModel();
        calculateVat();
    }
    
    
    /**
     * Sets up an existing entry for editing. saveDetails must run before any detail is changed,
     * because the reverse steps in processModifiedPLedger and processDeletedPLedger post from
     * prevDetails. A batch number of 0 means no nominal batch is loaded.
     */
    public ProcessPLedger(PurchaseLedger led, int mode)
    {
        ledger = led;
        this.mode = mode;
        details = new Vector(ledger.childPurchaseTxDetails());
        if (led.getDat() == null)
        {
        	ledger.setDat(SystemInfo.getOperatingDate());
        }
        // Every current detail must already have a stored ser, since saveDetails re-reads each one
        // by that key.
        saveDetails();			// saves copy of original details...
        createVatModel();
        calculateVat();
        if (ledger.getBatch()!= 0)
    	{
			loadBatch(ledger.getSource(), ledger.getBatch());
    	}
    }
    
    /**
     * Sets up only the ledger and its batch. details is left null, so details() loads it lazily;
     * prevDetails and modelVat stay null and mode stays -1.
     */
    public ProcessPLedger(PurchaseLedger led)
    {
    	ledger = led;
        if (ledger.getBatch()!= 0)
    	{
			loadBatch(ledger.getSource(), ledger.getBatch());
    	}
    }

    
    /**
     * When true, addDetail skips the table model and VAT recalculation. processNewPLedger also
     * skips the total check, the VAT summary and the barcode, and getMatchProcesses yields an
     * empty list.
     */
    public void setAutoLoading(boolean aFlag)
    {
    	autoLoading = aFlag;
    }
    
    
    /**
     * Lighter delete that only reverses the supplier balance and soft-deletes the ledger. It posts
     * no nominal or VAT summary reversal. Example: typ above 10 with amount -50 raises the balance
     * by 50 and lowers unallocated by 50.
     */
    public void deleteTx()
    {
    	String transaction = "PLEDGER_DELETE";
    	boolean success = false;
    	DBConnection.startTransaction(transaction);
		try 
		{
	    	Supplier supplier = Supplier.findbyPK(ledger.getSupplier());
	    	supplier.setBalance(supplier.getBalance().subtract(ledger.getAmount()));
	    	if (ledger.getTyp() > 10)
	    	{
	        	supplier.setUnallocated(supplier.getUnallocated().add(ledger.getAmount()));	    		
	    	}
	    	supplier.save();
	    	ledger.setDeleted();
	    	ledger.save();
			// success is set only after both saves, so a thrown exception leaves it false and
			// commitOrRollback rolls the transaction back.
			success = true;
			deleteddetails = new Vector();
		} catch (JDataUserException e) {
			throw new RuntimeException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
    }
    
    public void setBatch(NominalBatch aBatch)
    {
    	nBatch = aBatch;
    }
    
    /**
     * Batch Holder (display)
     */
    public NominalBatch getBatch()
    {
    	// Lazy fallback that asks loadBatch for the ledger's own source and batch number.
    	if (nBatch == null)
    	{
    		loadBatch(ledger.getSource(), ledger.getBatch());
    	}
    	return nBatch;
    }

    
    public PurchaseLedger getPurchaseLedger()
    {
        return ledger;
    }
    
    /**
     * During autoLoading the detail only joins the list. Otherwise its row is added to the details
     * model with the detail as shadow object, and the running total is rebuilt.
     */
    public void addDetail(PurchaseTxDetail tx)
    {
        details.add(tx);
        if (autoLoading)
        {
        	return;
        }
        Helper.addShadowObject2TM(model, tx);
        calculateVat();
    }
    
    public void saveDetails()
    {
    	// Replaced rather than appended to, so repeated calls keep one stored copy per current
    	// detail.
    	prevDetails = new Vector();
        
    	for (Iterator it = details.iterator(); it.hasNext(); ) 
    	{
			PurchaseTxDetail store = (PurchaseTxDetail) it.next();
	    	PurchaseTxDetail detail = new PurchaseTxDetail();
	        detail = PurchaseTxDetail.findbyPK(new Integer(store.getSer()));
	        prevDetails.add(detail);
		}
    }

     
    public void removeDetail(PurchaseTxDetail tx)
    {
        // Remembered in deleteddetails so the next process call soft-deletes it if it was already
        // saved.
        details.remove(tx);
        deleteddetails.add(tx);
        int row = 0;
        // Rows are matched by identity (==) against the shadow object in column 0, not by equals.
        for (row = 0; row < modelDetails().getShadowTable().getRowCount(); row++) 
        {
			Object obj = modelDetails().getShadowValueAt(row, 0);
			if (obj == tx)
			{
				modelDetails().removeDataRow(row);
			}
		}
        calculateVat();
    }
 
    
	public final void touchDetail(PurchaseTxDetail tx)
	{
		// findShadowRow returns -1 when the detail has no row, and the refresh is then skipped,
		// although VAT is still recalculated.
		int row = modelDetails().findShadowRow(0, tx);
		if (row != -1)
		{
			Helper.refreshDCSTableModelRow(modelDetails(), row);
		}
		calculateVat();
	}
    
    /**
     * Overrides are pushed into the detail lines first, so the VAT carried by the saved details
     * agrees with the chosen override. One summary entry per VAT code is then posted under the
     * ledger's period, its typ and "P".
     */
    protected void createVatSummary()
    {
        distributeVatOverrides();
        
        for (Iterator it = vatanalysis.values().iterator(); it.hasNext(); )
        {
            VatAnalysis va = (VatAnalysis)it.next();
            Period period = new Period(ledger.getPeriod());
            Vatsum.addVatSummary(va.code.getCod(), period, ledger.getTyp(), "P", va.goods, va.vat);
        }
    }

    
    /**
     * Adds vat summary entries that reverse the original details of this pledger
     */
    private void reverseVatSummary()
    {
    	// Posts one negated entry per stored detail line rather than per code. Example: old line
    	// goods 100 and VAT 23 posts -100 and -23, so the later createVatSummary entries leave
    	// only the net change.
    	for (Iterator it = prevDetails.iterator(); it.hasNext();) 
    	{
			PurchaseTxDetail tx = (PurchaseTxDetail)it.next();
            Period period = new Period(ledger.getPeriod());
            Vatsum.addVatSummary(tx.getVcode(), period, ledger.getTyp(), "P", tx.getGoods().negate(), tx.getVat().negate());
        }
    }

    
    public void process()
    {
    	// Persistent and deleted goes to the delete path, and persistent otherwise goes to the
    	// modify path. A new entry flagged deleted is never written.
    	if (ledger.isPersistent())
    	{
    		if (deleted)
    		{
    			processDeletedPLedger();
    		}
    		else
    		{
    			processModifiedPLedger();
    		}
    	}
    	
    	else
    	{
    		if (!deleted)
    		{
    			processNewPLedger();
    		}
    	}
    }
    
    
    
    /**
     * Both suppliers are filled in during processing. reverseNominal and editNominal take the
     * creditors control account from newSupplier, so it must be set before either runs.
     */
    private Supplier originalSupplier = null;
    private Supplier newSupplier = null;
    private int mode = -1;
    /**
     * Set through setDeleted and read only by process().
     */
    private boolean deleted = false;
    
    
    public Supplier getOriginalSupplier()
    {
    	return originalSupplier;
    }
    
    public Supplier getNewSupplier()
    {
    	return newSupplier;
    }
    
    protected void processDeletedPLedger() 
    {
        // Fetched here so that reverseNominal, which reads getNewSupplier, has a supplier while
        // reversing this entry.
        Supplier supplier = Supplier.findbyPK(ledger.getSupplier());
        newSupplier = supplier;
        BigDecimal rate = null;
    	// Rate choice: the supplier's agreed rate if one is stored. Otherwise 1 when the supplier
    	// has no currency or an empty one, otherwise the home-currency rate at the ledger date.
    	if (supplier.isnullAgreed())
    	{
    		if (supplier.isnullCurrency() || supplier.getCurrency().length()==0)
    		{
    			rate = BigDecimal.valueOf(1);
    		}
    		else
    		{
                rate = ForeignExchange.getRateFromHomeCurrency(supplier.getCurrency(), ledger.getDat());    			
    		}
    	}
    	else
    	{
    		rate = supplier.getAgreed();
    	}
        ledger.setConversionRate(rate);
        ledger.getAmount().subtract(ledger.getVat());
        
        DBConnection.startTransaction("PLEDGER_DELETE");
        boolean success = false;
        try
        {
            // ------------- REVERSE NOMINAL -------------------
            if (ledger.getBatch()!=0)
            {
            	// Batch 0 means nothing was posted to the nominal ledger, so nothing is reversed.
            	reverseNominal();
            }
            
            // ------------- REVERSE VAT SUMMARY ---------------
            reverseVatSummary();
            // Recomputed from the current VAT analysis, which is the sum of the overrides, and
            // then negated for credit notes below.
            ledger.setVat(sumVatFromDetails());
            
            if (mode == MODE_CREDITNOTE)
            {
            	ledger.setVat(ledger.getVat().multiply(MINUS1));
            }
            // Original column values are the figures as loaded, not as edited, so the supplier
            // reversal removes exactly what was posted.
            BigDecimal originalOS = ledger.getRow().getOrigBigDecimal("os");
            BigDecimal originalAmount = ledger.getRow().getOrigBigDecimal("amount");
            BigDecimal originalVAT = ledger.getRow().getOrigBigDecimal("vat");
            BigDecimal originalNet = originalAmount.subtract(originalVAT);

            // ------------- UPDATE ORIGINAL SUPPLIER ----------
            originalSupplier = Supplier.findbyPK((String)ledger.getRow().getColumnOriginalValue("supplier"));
            originalSupplier.setBalance(originalSupplier.getBalance().subtract(originalAmount));
            
            
            // Reverses the credit-note subtraction made on save. Example: os -40 took unallocated
            // up by 40 on save, and adding -40 here takes it back down.
            if (mode == MODE_CREDITNOTE)
            {
            	originalSupplier.setUnallocated(originalSupplier.getUnallocated().add(originalOS));
            }
            originalSupplier.save();
            
            // ------------------ DETAILS ----------------------
            for (Iterator it = details.iterator(); it.hasNext();)
	        {
	            PurchaseTxDetail detail = (PurchaseTxDetail)it.next();
	            // Soft delete: each current detail is flagged and saved rather than removed.
	            detail.setDeleted();
	            detail.save();
	        }
	        // -------------- PLEDGER --------------------
	        ledger.setDeleted();
	        
	        // clear references to this pledger from nominal history and cross reference
	        log.debug("updating nltrans_hist");
	        // Nominal history rows are detached from this ledger by nulling trans_no.
	        // Cross-reference rows are deleted outright.
	        PreparedStatement stat = DBConnection.getConnection().prepareStatement("update nltrans_hist set trans_no=null where trans_no=?");
	        stat.setInt(1, ledger.getSer());
		    Helper.executeUpdate(stat);
		    log.debug("updating nltrans_hist finished ok.");
	        
	        PreparedStatement stat2 = DBConnection.getConnection().prepareStatement("delete from plnlxref where pledger=?");
	        stat2.setInt(1, ledger.getSer());
		    Helper.executeUpdate(stat2);
		    log.debug("deleting plnlxref finished ok.");
	        
	        // Saved last so the deleted flag is written in the same transaction as the history and
	        // cross-reference changes.
	        ledger.save();
	        success = true;
            
        }
        catch (JDataUserException e)
        {
        	throw new RuntimeException(e);
        }
        catch (SQLException sql)
        {
        	throw new RuntimeException(sql);
        }
        finally
        {
        	DBConnection.commitOrRollback("PLEDGER_DELETE", success);
        }
	}


	protected void processModifiedPLedger()
    {
        // Save Flag as to whether Allocation has been made
        boolean isAllocated = ledger.isAllocated();
         
        // Check details add up to the invoice/credit note amount
        calcRunningTotal();
        // Running total is goods plus override for each code, checked before the credit-note sign
        // flip further down. compareTo ignores scale, so 123.0 matches 123.00. Example: goods 100
        // with override 23 needs an amount of 123.
        if (runningtotal.compareTo(ledger.getAmount()) != 0)
        {
        	throw new JDataRuntimeException("\nInvoice Amount : " + ledger.getAmount()
        						+ "\nInvoice Total  : " + runningtotal
						        + "\nCannot Process");
        }

        Supplier supplier = Supplier.findbyPK(ledger.getSupplier());
    	
    	// we want to collect the original details so as we can adjust the os on the previous supplier.
    	BigDecimal originalOS = ledger.getRow().getOrigBigDecimal("os");
    	BigDecimal originalAmount = ledger.getRow().getOrigBigDecimal("amount");
    	BigDecimal originalVAT = ledger.getRow().getOrigBigDecimal("vat");
    	BigDecimal originalNet = originalAmount.subtract(originalVAT);

    	
        
        // The posting period is recomputed from the date only when editing allocated transactions
        // is not allowed.
        if (!SystemConfiguration.allowEditOnAllocatedTx())
        {
	        // update posting period
	        ledger.setPeriod(PurchaseLedger.getPeriodForDate(ledger.getDat()));
        }

        BigDecimal changeFX = ledger.getAmount().subtract(ledger.getOs());
        ledger.setOriginal(ledger.getOriginal());
        
        // An unallocated entry has its outstanding reset to the full amount. An allocated entry
        // keeps its current outstanding untouched.
        if (!isAllocated)
        {
        	ledger.setOs(ledger.getAmount());
        	ledger.setCurrencyOs(ledger.getOriginal());
        }
        
        ledger.setCurrency(supplier.getCurrency());
        
        // Credit notes are stored negative. Outstanding is negated only when it was just reset,
        // because an allocated entry's stored outstanding already carries its sign.
        if (mode == MODE_CREDITNOTE)
        {
        	ledger.setAmount(ledger.getAmount().multiply(MINUS1));
        	ledger.setOriginal(ledger.getOriginal().multiply(MINUS1));
        	
        	if (!isAllocated)
        	{
        		ledger.setOs(ledger.getOs().multiply(MINUS1));
        		ledger.setCurrencyOs(ledger.getCurrencyOs().negate());
        	}
        }
        
        BigDecimal rate = ledger.getConversionRate();
        
        BigDecimal net = ledger.getAmount().subtract(ledger.getVat());
                
        DBConnection.startTransaction("PLEDGER_SAVE");
        boolean success = false;
        try
        {
            // -------- UPDATE SUPPLIER (ORIGINAL) -------------------------------
            {
	            // Reverses against the supplier code as loaded, so a change of supplier moves the
	            // balance from the old supplier to the new one.
	            originalSupplier = Supplier.findbyPK((String)ledger.getRow().getColumnOriginalValue("supplier"));
	            originalSupplier.setBalance(originalSupplier.getBalance().subtract(originalAmount));
	            if (mode == MODE_CREDITNOTE)
	            {
		            originalSupplier.setUnallocated(originalSupplier.getUnallocated().add(originalOS));	            	
	            }
	            originalSupplier.save();
            }

            // Fetched only after the original supplier is saved, which puts the reversal ahead of
            // the new posting when both codes name the same supplier.
            newSupplier = Supplier.findbyPK(supplier.getCod());
            
            // ------------- REVERSE NOMINAL -------------------------------------
            if (ledger.getBatch()!=0)
            {
            	// Order matters: reverse the stored details, post the current ones, then complete
            	// the batch.
            	reverseNominal();
            	editNominal();
            	ledger.getNominalBatch().CompleteBatch();
            }
            
            // ------------- REVERSE VAT SUMMARY ---------------------------------
            reverseVatSummary();
            createVatSummary();
            ledger.setVat(sumVatFromDetails());
            if (mode == MODE_CREDITNOTE)
            {
            	ledger.setVat(ledger.getVat().multiply(MINUS1));
            }
            
            // ------------- UPDATE SUPPLIER -------------------------------------
            newSupplier.setBalance(newSupplier.getBalance().add(ledger.getAmount()));
            if (mode == MODE_CREDITNOTE)
            {
	            // Outstanding is negative for a credit note, so subtracting it raises unallocated.
	            // Example: os -40 adds 40.
	            newSupplier.setUnallocated(newSupplier.getUnallocated().subtract(ledger.getOs()));
            }
            newSupplier.save();
            
            // -------------- LEDGER ----------------------------------------------
            ledger.save();
            
            // -------------- DETAILS ---------------------------------------------
            for (Iterator it = details.iterator(); it.hasNext();)
	        {
	            PurchaseTxDetail detail = (PurchaseTxDetail)it.next();
	            detail.setTransSer(ledger.getSer());
	            detail.save();
	        }
            for (Iterator it = deleteddetails.iterator(); it.hasNext();)
	        {
	            PurchaseTxDetail detail = (PurchaseTxDetail)it.next();
	            // Details removed before ever being saved have no stored row and are simply
	            // dropped.
	            if (detail.isPersistent())
	            {
	            	detail.setDeleted();
	            	detail.save();
	            }
	        }

            success = true;
        }
        catch (JDataUserException e)
        {
        	throw new JDataRuntimeException("Error processing Pledger", e);
        }
        finally
        {
        	DBConnection.commitOrRollback("PLEDGER_SAVE", success);
        }
    }
    
    
    
    protected void processNewPLedger()
    {
        // autoLoading bypasses the check that details add up to the amount.
        if (!autoLoading)
        {
	    	// Check details add up to the invoice/credit note amount
	        calcRunningTotal();
	    	
	        if (runningtotal.compareTo(ledger.getAmount()) != 0)
	        {
	        	throw new JDataRuntimeException("Totals do notmatch - cannot process");
	        }
        }
        
    	Supplier supplier = Supplier.findbyPK(ledger.getSupplier());
        // A new entry always takes its period from its date, whatever the configuration.
        ledger.setPeriod(PurchaseLedger.getPeriodForDate(ledger.getDat()));

        ledger.setOs(ledger.getAmount());
        // set foreign currency amounts...
        ledger.setCurrencyOs(ledger.getOriginal());
        ledger.setCurrency(supplier.getCurrency());
        
        // All four values are negated for credit notes. The VAT is negated later, inside the
        // transaction.
        if (mode == MODE_CREDITNOTE)
        {
        	ledger.setAmount(ledger.getAmount().negate());
        	ledger.setOs(ledger.getOs().negate());
        	ledger.setCurrencyOs(ledger.getCurrencyOs().negate());
        	ledger.setOriginal(ledger.getOriginal().negate());
        }
        // A new entry starts unlocked, without a batch or payment, and not passed. Mode picks
        // source PI or PC and the matching type.
        ledger.setLocked("N");
        if (mode == MODE_INVOICE)
        {
        	ledger.setSource("PI");
        	ledger.setTyp(PurchaseLedger.INVOICE);
        }
        else
        {
        	ledger.setSource("PC");
        	ledger.setTyp(PurchaseLedger.CREDIT_NOTE);
        }

        ledger.setBatch(0);
        ledger.setPaymentMethod(null);
        ledger.setPaymentProcessed(null);
        ledger.setPassed(false);
        BigDecimal net = ledger.getAmount().subtract(ledger.getVat());
        
        String tran = "PLEDGER_SAVE_NEW";
        DBConnection.startTransaction(tran);
        boolean success = false;
        try
        {
        	// -------------- VAT SUMMARY -------------------------------------------
            if (!autoLoading)
            {
            	// Skipping this also skips override distribution, so auto-loaded details keep
            	// their own VAT.
            	createVatSummary();
            }
            ledger.setVat(sumVatFromDetails());
            if (mode == MODE_CREDITNOTE)
            {
            	ledger.setVat(ledger.getVat().multiply(MINUS1));
            }
            
            // ------------ SUPPLIER ---------------------------------------------
            supplier = Supplier.findbyPK(supplier.getCod());
            supplier.setBalance(supplier.getBalance().add(ledger.getAmount()));
            if (mode == MODE_CREDITNOTE)
            {
	            supplier.setUnallocated(supplier.getUnallocated().subtract(ledger.getOs()));
            }
            // Saved before the details so its ser exists for setTransSer.
            ledger.save();
            
            // ------------- DETAILS ------------------------------------------------
            for (Iterator it = details.iterator(); it.hasNext();)
	        {
	            PurchaseTxDetail detail = (PurchaseTxDetail)it.next();
	            // Supplier defaults are filled only while empty or zero, so the first detail that
	            // supplies a value wins.
	            if (supplier.getDefaultNominal().isEmpty())
	            {
	            	supplier.setDefaultNominal(detail.getNominal());
	            }
	            if (supplier.getVatcode() == 0)
	            {
	            	supplier.setVatcode(detail.getVcode());
	            }
	            detail.setTransSer(ledger.getSer());
	            detail.save();
	        }
            for (Iterator it = deleteddetails.iterator(); it.hasNext();)
	        {
	            PurchaseTxDetail detail = (PurchaseTxDetail)it.next();
	            if (detail.isPersistent())
	            {
	            	detail.setDeleted();
	            	detail.save();
	            }
	        }
            // Saved after the detail loop so any default nominal or VAT code picked up there is
            // written in the same transaction.
            supplier.save();
            deleteddetails = new Vector();
            
            success = true;
        }
        catch (JDataUserException e)
        {
        	throw new JDataRuntimeException("Error processing Pledger", e);
        }
        finally
        {
        	DBConnection.commitOrRollback(tran, success);
        }

        
        // Runs after commit and outside the transaction. An ImagingException is logged and
        // rethrown as ApplicationException while the committed ledger stays in place.
        if ((!autoLoading) && SystemConfiguration.isPLedgerImagingActive() && success)
        {
        	PurchaseLedgerBarcodeProcess barcodeProcess = new PurchaseLedgerBarcodeProcess(ledger);
        	try
        	{
        		ledger.setBarcode(barcodeProcess.getBarcode());
        	}
        	catch (ImagingException ie)
        	{
				log.error(ie.getLocalizedMessage(), ie);
				throw new ApplicationException(ie.getLocalizedMessage());
			}
        }

    }
    
    
    /**
     * Stored copies of the details, used only by reverseVatSummary and reverseNominal. The
     * constructor taking only a ledger leaves this null.
     */
    private List prevDetails = null;
    private List prevCCDetails = null;
    
	
	public List getPrevDetails() 
	{
		return prevDetails;
	}
	
	
    /**
     * Cached on first build. plantDetails is filled alongside it and never cleared.
     */
    private List matchProcesses = null;
    private List plantDetails = new Vector();
    
    /**
     * Plant matching
     */
    public List getMatchProcesses()
    {
    	// In non-strict mode a fresh empty list is returned on every call and nothing is cached.
    	if (SystemConfiguration.isNoStrictPlantMatching())
    	{
    		return new Vector();
    	}
    	if (matchProcesses == null)
    	{
    		matchProcesses = new Vector();
    		// The empty list is cached, so later calls return it even after autoLoading is turned
    		// off.
    		if (autoLoading)
    		{
    			return matchProcesses;
    		}
    		List listAssetRegisters = AssetRegister.getList();
    		// Each detail is tested against every asset register. A detail whose nominal matches
    		// the suspense account of two registers yields two entries and is added to
    		// plantDetails twice.
    		for (Iterator it = details.iterator(); it.hasNext();) 
    		{
				PurchaseTxDetail detail = (PurchaseTxDetail) it.next();
				for (Iterator it1 = listAssetRegisters.iterator(); it1.hasNext();) 
				{
					AssetRegister assetReg = (AssetRegister) it1.next();
					if (detail.getNominal().equals(assetReg.getNominalSuspense()))
					{
						HashMap matchBatch = new HashMap();
						matchBatch.put("supplier", getPurchaseLedger().getSupplier());
						matchBatch.put("total", detail.getGoods());
						matchBatch.put("register", assetReg);
						matchProcesses.add(matchBatch);
						plantDetails.add(detail);
					}
				}
				
			}
    	}
		return matchProcesses;
	}

    
    /**
     * Builds a running total that reflects the detail lines just added
     * Primarily used to check invoice total = details total
     */
    protected void calcRunningTotal()
    {
        // The override is summed instead of the calculated VAT, so a user-entered VAT counts.
        // Example: goods 100, VAT 23, override 25 gives 125.
        runningtotal = ZERO;
        
        for (Iterator it = vatanalysis.values().iterator(); it.hasNext(); )
        {
            VatAnalysis va = (VatAnalysis)it.next();
            runningtotal = runningtotal.add(va.override);
            runningtotal = runningtotal.add(va.goods);
        }
    }

    
    protected BigDecimal sumVatFromDetails()
    {
        BigDecimal vattotal = ZERO;
        
        for (Iterator it = vatanalysis.values().iterator(); it.hasNext(); )
        {
            VatAnalysis va = (VatAnalysis)it.next();
            // Ledger VAT is the total of the overrides across all codes.
            vattotal = vattotal.add(va.override);
        }
        return vattotal;
    }


    private void distributeVatOverride(VatAnalysis va) 
    {
    	// The whole difference goes to the first detail with the matching code, which then stops
    	// the search. Example: override 25 against calculated 23 adds 2 to that line. A code with
    	// no matching detail throws.
    	BigDecimal diff = va.override.subtract(va.vat);
    	
    	for (Iterator it = details.iterator(); it.hasNext(); )
        {
    		PurchaseTxDetail tx = (PurchaseTxDetail)it.next();
    		if (tx.getVcode() == va.code.getCod())
    		{
       			tx.setVat(tx.getVat().add(diff));
       			return;
    		}
        }

        throw new JDataRuntimeException("System Error - Unable to find Vatcode to distribute " + va.code.getCod());
    }

    
    /**
     * distributeVatOverrides.<br>
     *
     * For each vat code whose override differs from the calculated vat, the difference
     * is added to the first detail line with that vat code.
     */
    private void distributeVatOverrides()
    {
		for (Iterator it = vatanalysis.values().iterator(); it.hasNext(); )
		{
		    VatAnalysis va = (VatAnalysis)it.next();
		    
		    // Skipped when there are no details, so the default code-1 entry is never distributed.
		    if (va.override.compareTo(va.vat) != 0 && details().size() > 0)
		    {
		        distributeVatOverride(va);
		    }
		}
    }

    
    /*
     * Goods, vat and override totals for a single vat code
     */
    private class VatAnalysis
    {
        Vat code = null;
        BigDecimal goods = ZERO;
        BigDecimal vat = ZERO;
        /**
         * Starts equal to vat on every calculateVat and is changed by setVatOverride. It is the
         * figure used in totals and in the ledger's VAT.
         */
        BigDecimal override = ZERO;
        
        // ------------------------------------------
        
        private VatAnalysis(Vat vat)
        {
            code = vat;
        }
        
        /**
         * Pairs the goods total with the VAT code as Money. calculateVat shows its
         * getBaseVatValue2 in the "Vat" column, while the editable "Override" column shows the
         * summed detail VAT.
         */
        private Money getValue()
        {
            Money M = new Money(goods);
            M.setVat(code);
            return M;
        }
    }



    // --------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------
    // --- DETAILS
    // -------- (for Nominals)

    protected List details = null;
    
    /**
     * Filled by removeDetail and emptied after a new entry is saved and by deleteTx.
     */
    protected List deleteddetails = new Vector();

    
    public String getNoteText()
    {
    	// A missing ledger reads as empty text, and a write to it is ignored.
    	if (ledger == null)
    	{
    		return "";
    	}
    	else
    	{
    		return ledger.getExt().getNoteText();
    	}
    }
    
    public void setNoteText(String text)
    {
    	if (ledger != null)
    	{
    		ledger.getExt().setNoteText(text);
    	}
    }
    
    
    public List details()
    {
    	// Lazy load applies only when details is still null. A new ledger gets an empty list, and
    	// a stored one gets its details by ser.
    	if (details == null)
    	{
			if (!ledger.isPersistent())
			{
				details = new Vector();
			}
			else
			{
		    	details = PurchaseTxDetail.listDetails(ledger.getSer());
			}
    	}
    	
    	return details;
    }

    
    public List getPlantDetails()
    {
		return plantDetails;
	}
    
    
    private DCSTableModel model = null;
    
    public DCSTableModel modelDetails()
    {
        if (model == null)
        {
        	String[] cols 	 = { "nominal", "<M>getNominalDesc", "goods", "<M>getVatDesc", "vat" };
			String[] heads	 = { "Nominal", "Description", "Goods", "VAT Rate", "VAT Amt" };
	        // Built once over the details() list. Shadow column 0 holds each detail object, which
	        // is what removeDetail and touchDetail search.
	        model = Helper.buildTM(
	        		details(),
	        		cols, heads, PurchaseTxDetail.getET());
        }
        
        return model;
    }
    
    
    private DCSTableModel modelVat = null;

    public DCSTableModel modelVat()
    {
        return modelVat;
    }
    
    /**
     * Only column 4 (Override) can be edited. Each row's shadow data is the VAT code Short.
     */
    private void createVatModel()
    {
        String[] headers  = { "Code", "Rate", "Goods", "Vat", "Override" };
        Class[] datatypes = { Short.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class };

        modelVat = new DCSTableModel(headers, datatypes);
        modelVat.setColumnEditable(4);
    }
    
    /**
     * Rebuild the vat list
     */
    public void calculateVat()
    {
        // Entries are zeroed rather than removed, so a code that no longer has details stays in
        // the map and still shows as a row with zero totals.
        resetVatAnalysis();
        
        boolean hasVAT = false;
        
        for (Iterator it = details().iterator(); it.hasNext(); )
        {
        	PurchaseTxDetail detail = (PurchaseTxDetail)it.next();
            VatAnalysis v = getVA(detail.getVcode());
            v.goods = v.goods.add(detail.getGoods());
            v.vat = v.vat.add(detail.getVat());
            // The override is reset to the accumulated VAT on every pass, discarding any value set
            // earlier through setVatOverride.
            v.override = v.vat;
            hasVAT = true;
        }
        
        
        /*
         * no details - use vat code 1 carrying the ledger's vat
         */
        if (!hasVAT)
        {
        	// With no details, code 1 carries the ledger's VAT as both vat and override with zero
        	// goods. The running total then equals the ledger VAT alone.
        	try
        	{
	        	Short defaultVat = new Short((short)1);
	        	VatAnalysis V = new VatAnalysis(Vat.findbyPK(defaultVat));
	        	V.vat = ledger.getVat();
	        	V.override = V.vat;
	        	vatanalysis.put(defaultVat, V);
        	}
        	catch (JDataNotFoundException e)
        	{
        		throw new RuntimeException(e);
        	}
        }
        
        // The VAT model is cleared and rebuilt from the map on every recalculation.
        modelVat.setRowCount(0);
        List removes = new ArrayList();

        for (Iterator it = vatanalysis.keySet().iterator(); it.hasNext(); )
        {
            Short S = (Short)it.next();
            VatAnalysis V = (VatAnalysis)vatanalysis.get(S);
            {
	            Object[] rowData = { S,
	                                 V.code.getRate(),
	                                 V.goods,
	                                 V.getValue().getBaseVatValue2(),
	                                 V.vat
	                               };
	            
	            Object[] shadowRowData = { S };
	            modelVat.addDataRow(rowData, shadowRowData);
            }
        }
        
        for (Iterator iter = removes.iterator(); iter.hasNext();) 
        {
			Object element = iter.next();
			vatanalysis.remove(element);
		}
        
        // Refreshed last so getRunningTotal reflects the rebuilt analysis.
        calcRunningTotal();
    }
    


	/**
	 * Keyed by VAT code as Short. HashMap iteration order is unspecified, so VAT model rows are
	 * not sorted by code.
	 */
	private HashMap vatanalysis = new HashMap();
	protected BigDecimal runningtotal = ZERO;
	
	
	public BigDecimal getRunningTotal()
	{
		return runningtotal;
	}
	
	public int getMode()
	{
		return mode;
	}
	
	
	private void resetVatAnalysis()
    {
        for (Iterator it = vatanalysis.values().iterator(); it.hasNext();)
        {
            VatAnalysis v = (VatAnalysis)it.next();
            v.goods = ZERO;
            v.vat = ZERO;
            v.override = ZERO;
        }
    }

    
    private VatAnalysis getVA(short vat)
    {
        // Wrapped as Short to match the map keys that calculateVat and setVatOverride use.
        Short S = new Short(vat);
        
        VatAnalysis V = (VatAnalysis)vatanalysis.get(S);
        if (V == null)
        {
            // An unknown code is looked up through Vat.findbyPK and added on first use.
            V = new VatAnalysis(Vat.findbyPK(vat));
            vatanalysis.put(S, V);
        }
        return V;
    }
	

    /**
     * Changes only the analysis and the running total. The VAT model row and the detail lines are
     * left as they are until createVatSummary distributes the difference.
     */
    public void setVatOverride(short vat, BigDecimal amt)
    {
        getVA(vat).override = amt;
        calcRunningTotal();
    }

    public boolean isDeleted()
    {
    	return deleted;
    }

    public void setDeleted(boolean deleted)
    {
    	this.deleted = deleted;
    }

	
    private PurchaseTxDetail testobj = new PurchaseTxDetail(); // for error tracing
	
    private BigDecimal testGoods = BigDecimal.valueOf(0);
    private BigDecimal testVat = BigDecimal.valueOf(0);
    /**
     * Batch targeted by all nominal postings. loadBatch fills it and keeps the previous value when
     * loading fails.
     */
    private NominalBatch nbatch = null;

    /**
     * Reverses the earlier postings of the stored details with signs opposite to editNominal.
     * Example invoice line goods 100, VAT 23: nominal -100, creditors +123, VAT -23, which nets to
     * zero.
     */
    @SuppressWarnings("unchecked")
	private final void reverseNominal()
    {
		loadBatch(ledger.getSource(), ledger.getBatch());
		String desc = "";
		if (mode == MODE_INVOICE)
		{
            desc = "In : " + ledger.getSupplier() + "/" + ledger.getYourRef();
		}
		else
		{
            desc = "Cr : " + ledger.getSupplier() + "/" + ledger.getYourRef();
		}
		for (Iterator it = prevDetails.iterator(); it.hasNext();) 
		{
			PurchaseTxDetail detail = (PurchaseTxDetail) it.next();
		    BigDecimal goods = detail.getGoods();
		    BigDecimal vat = detail.getVat();

		    BigDecimal total = goods.add(vat);
		    

	    	List ccs = detail.childPurchaseCCDetails();
	    	// The cost-centre split used is the one returned by getPrevCCs, so the reversal
	    	// follows the stored allocation.
	    	ccs = detail.getPrevCCs();

	    	if (ccs.size() > 0)	// an alloc approach is needed here
	    	{
	            // Allocate the goods amount to each CC returned
	            reverseCCstoNominal(ccs, detail.getNominal(), ledger.getSource(), desc, ledger.getRef());
	        }
	    	else
	    	{
	            // Or allocate the whole goods amount to the LedgerCode found on the Invoice Code
	    		NominalTransaction tx = blankNominalTx(detail.getNominal(), ledger.getSource(), desc);
	    		if (mode == MODE_INVOICE)
	    		{
	    			tx.setAmount(detail.getGoods().negate());
	    		}
	    		else
	    		{
	    			tx.setAmount(detail.getGoods());
	    		}
	            tx.setRef(ledger.getRef());
	    		// The period and tmp "N" set here override whatever blankNominalTx chose.
	    		tx.setPeriod(nbatch.getNominalPeriod());
	    		tx.setTmp("N");
	    		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
	    	}
	    	
	    	// Creditors Control
	        String creditor = getNewSupplier().getCreditControl();
	    	NominalTransaction tx = blankNominalTx(creditor, ledger.getSource(), desc);
    		if (mode == MODE_INVOICE)
    		{
    			tx.setAmount(total);
    		}
    		else
    		{
    			tx.setAmount(total.negate());
    		}
    		tx.setPeriod(nbatch.getNominalPeriod());
    		tx.setTmp("N");
    		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);

    		// Vat Control
    		tx = blankNominalTx(NominalControl.VatReservedAccount(), ledger.getSource(), desc);
    		if (mode == MODE_INVOICE)
    		{
    			tx.setAmount(vat.negate());
    		}
    		else
    		{
    			tx.setAmount(vat);
    		}
    		tx.setPeriod(nbatch.getNominalPeriod());
    		tx.setTmp("N");
    		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
		}
    }
    

	/**
	 * Posts the current details: goods to each nominal or cost centre, the total against creditors
	 * control and the VAT to the VAT reserved account. Example invoice line goods 100, VAT 23:
	 * +100, -123, +23.
	 */
	private final void editNominal() 
	{
		loadBatch(ledger.getSource(), ledger.getBatch());
		String desc = "";
		if (mode == MODE_INVOICE)
		{
            desc = "Invoice " + ledger.getSupplier() + "/" + ledger.getYourRef();
		}
		else
		{
            desc = "Credit " + ledger.getSupplier() + "/" + ledger.getYourRef();
		}
		for (Iterator it = details.iterator(); it.hasNext();) 
		{
			PurchaseTxDetail detail = (PurchaseTxDetail) it.next();
		    BigDecimal goods = detail.getGoods();
		    BigDecimal vat = detail.getVat();
		    
		    BigDecimal total = goods.add(vat);
	            
	    	// Uses the detail's current cost-centre split, unlike reverseNominal.
	    	List ccs = detail.childPurchaseCCDetails();
	    	if (ccs.size() > 0)	// an alloc approach is needed here
	    	{
	            // Allocate the goods amount to each CC returned
	            editCCstoNominal(ccs, detail.getNominal(), ledger.getSource(), desc, ledger.getRef());
	        }
	    	else
	    	{
	            // Or allocate the whole goods amount to the LedgerCode found on the Invoice Code
	    		NominalTransaction tx = blankNominalTx(detail.getNominal(), ledger.getSource(), desc);
	    		if (mode == MODE_INVOICE)
	    		{
	    			tx.setAmount(detail.getGoods());
	    		}
	    		else
	    		{
	    			tx.setAmount(detail.getGoods().negate());
	    		}
	            tx.setRef(ledger.getRef());
	    		tx.setPeriod(nbatch.getNominalPeriod());
	    		tx.setTmp("N");
	    		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
	    	}
	    	
	    	// Creditors Control
	        String creditor = getNewSupplier().getCreditControl();
	    	NominalTransaction tx = blankNominalTx(creditor, ledger.getSource(), desc);
    		if (mode == MODE_INVOICE)
    		{
    			tx.setAmount(total.negate());
    		}
    		else
    		{
    			tx.setAmount(total);
    		}
    		tx.setPeriod(nbatch.getNominalPeriod());
    		tx.setTmp("N");
    		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);

    		// Vat Control
    		tx = blankNominalTx(NominalControl.VatReservedAccount(), ledger.getSource(), desc);
    		if (mode == MODE_INVOICE)
    		{
    			tx.setAmount(vat);
    		}
    		else
    		{
    			tx.setAmount(vat.negate());
    		}
    		tx.setPeriod(nbatch.getNominalPeriod());
    		tx.setTmp("N");
    		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
		}
        
	}


	/**
	 * Loads the nominal batch; any failure is ignored.
	 * @param source batch source
	 * @param batch batch number
	 */
    public void loadBatch(String source, int batch)
    {
        // Any Throwable is swallowed, so a failed lookup leaves nbatch as it was, possibly null.
        try
        {
            nbatch = NominalBatch.findbyBatch(source, batch);
        }
        catch (Throwable e) {}
    }

    
    /**
     * Posts one reversing line per cost centre carrying that centre's goods. The creditors and VAT
     * lines are left to reverseNominal.
     */
    private final void reverseCCstoNominal(List ccs, String ncode, String source, String desc, String ref)
    {
        NominalTransaction tx = null;
        
        for (Iterator it = ccs.iterator(); it.hasNext();)
        {
            PurchaseCCDetail cc = (PurchaseCCDetail)it.next();
            tx = blankNominalTx(ncode, source, desc);
    		if (mode == MODE_INVOICE)
    		{
    			tx.setAmount(cc.getGoods().negate());
    		}
    		else
    		{
    			tx.setAmount(cc.getGoods());
    		}
            tx.setDescription(desc);
            tx.setRef(ref);
            tx.setCc(cc.getCc());
    		tx.setPeriod(nbatch.getNominalPeriod());
    		tx.setTmp("N");
    		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
        }
    }
 
    
	/**
	 * Mirror of reverseCCstoNominal with the opposite signs, used for the current cost-centre
	 * split.
	 */
	private final void editCCstoNominal(List ccs, String ncode, String source, String desc, String ref) 
	{
        NominalTransaction tx = null;
        
        for (Iterator it = ccs.iterator(); it.hasNext();)
        {
            PurchaseCCDetail cc = (PurchaseCCDetail)it.next();
            tx = blankNominalTx(ncode, source, desc);
    		if (mode == MODE_INVOICE)
    		{
    			tx.setAmount(cc.getGoods());
    		}
    		else
    		{
    			tx.setAmount(cc.getGoods().negate());
    		}
            tx.setDescription(desc);
            tx.setRef(ref);
            tx.setCc(cc.getCc());
    		tx.setPeriod(nbatch.getNominalPeriod());
    		tx.setTmp("N");
    		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
        }
	}

    
    private final NominalTransaction blankNominalTx(String cod, String source, String desc)
    {
        // Defaults: operating date, current depot, no cost centre, not accrual, zero amount and
        // tmp "Y".
        NominalTransaction tx = new NominalTransaction();
        
        tx.setCod(cod);
        tx.setCc(null);
        tx.setDat(SystemInfo.getOperatingDate());
        tx.setSource(source);
        tx.setRef("");
        tx.setAmount(ZERO);
        tx.setDescription(desc);
        tx.setNotes(null);
        tx.setAccrual("N");
        tx.setTmp("Y");
        tx.setLocation(SystemInfo.getDepot().getCod());
        tx.setCleared(null);
        // When a batch is available, the period comes from the loaded nominal batch, and a "U"
        // status clears the tmp flag.
        if (getBatch() != null)
        {
        	tx.setPeriod(nbatch.getNominalPeriod());
            if (nbatch.getStat().equals("U"))
            {
                tx.setTmp("N");
            }
        }
        
        return tx;
    }


	/**
	 * perform check against database
	 * 
	 * <query id="processPledger.MS_CHECK_SUPPLIER_REF">
	 * <sql>
	 * select * from pledger pl where pl.typ = :type and pl.supplier = :supplier and pl.your_ref = :your_ref
	 * </sql>
	 * </query>
	 * 
	 * @return true if found, false if not
	 */
	public boolean supplierRefAlreadyInUse(String supplier, String supplierRef, int type) 
	{
		// The SQL is registered once per key and reused by later calls.
		if (!MappedStatement.isRegisteredMS(MS_CHECK_SUPPLIER_REF))
		{
			String sql = "select * from pledger pl where pl.typ = :type and pl.supplier = :supplier and pl.your_ref = :your_ref";
			MappedStatement.registerMS(MS_CHECK_SUPPLIER_REF, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_CHECK_SUPPLIER_REF);
		ms.setString("supplier", supplier);
		ms.setString("your_ref", supplierRef);
		ms.setInt("type", type);
		
		ResultSet rs = null;
		try
		{
			rs = Helper.executeQuery(ms);
			// Only the first matching row is examined, and a match on this ledger's own ser counts
			// as not in use.
			if (rs.next())
			{
				if (rs.getInt("ser") == getPurchaseLedger().getSer())
				{
					return false;
				}
				return true;				
			}
			return false;
		}
		catch (SQLException e)
		{
			// A query failure is reported as in use.
			return true;
		}
		finally
		{
			if (rs != null)
			{
				// The result set is released on every exit path.
				Helper.killResultSet(rs);
			}
		}
	}
	
	
	/**
	 * perform check against database
	 * 
	 * <query id="processPledger.MS_CHECK_OUR_REF">
	 * <sql>
	 * select * from pledger pl where pl.typ = 2 and pl.ref = :our_ref
	 * </sql>
	 * </query>
	 * 
	 * @return true if already in use
	 */
	public boolean ourRefAlreadyInUse(String ourRef) 
	{
		// Same pattern as supplierRefAlreadyInUse, limited to rows whose typ is 2.
		if (!MappedStatement.isRegisteredMS(MS_CHECK_OUR_REF))
		{
			String sql = "select * from pledger pl where pl.typ = 2 and pl.ref = :our_ref";
			MappedStatement.registerMS(MS_CHECK_OUR_REF, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_CHECK_OUR_REF);
		ms.setString("our_ref", ourRef);		
		
		ResultSet rs = null;
		try
		{
			rs = Helper.executeQuery(ms);
			if (rs.next())
			{
				if (rs.getInt("ser") == getPurchaseLedger().getSer())
				{
					return false;
				}
				return true;				
			}
			return false;
		}
		catch (SQLException e)
		{
			return true;
		}
		finally
		{
			if (rs != null)
			{
				Helper.killResultSet(rs);
			}
		}
	}
    
	/**
	 * Defaults to false. Set through setAutoLoading.
	 */
	private boolean autoLoading = false;
	
    
    
}
