/*
 * Posts incomplete sales ledger entries into nominal batches as a monitorable task. All the work
 * runs inside one database transaction, which is committed only when the run ends without a cancel
 * or an error. run() gathers incomplete ledgers in three groups for the task's period and posts
 * each group into its own new batch. rebuildBatch() instead reposts the ledgers of one existing
 * source and batch, with one batch per period, and buildNominalBatch() posts a single ledger.
 * Every ledger goes through the type dispatcher, which picks the invoice-line posting (with sign
 * set to -1 for credit notes) or a two-line cash posting, and each posting stamps the batch and
 * source on the ledger and saves it.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.IMonitorableTask;
import ie.galrirel.common.task.IProgressMonitor;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessDisposal;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class ProcessCompleteInvoices implements IMonitorableTask {
    /**
     * When true, run() and rebuildBatch() show a blocking message box with the outcome after the
     * transaction ends.
     */
    private boolean displayResult;
    
    /**
     * A non-null source makes run() rebuild an existing batch instead of completing new ledgers;
     * it is set by the four-argument constructor and also by buildNominalBatch().
     */
    private String source = null;
    /**
     * Batch sequence number that rebuildBatch() looks up together with source, and that it reuses
     * for the new batch when no existing one is found.
     */
    private int batch = 0;
    /**
     * Period text to batch, filled by rebuildBatch() and read by getNominalBatch(); it is null
     * until a rebuild has found ledgers.
     */
    private HashMap nlBatchMap = null;
    /**
     * The batch being rebuilt, used as the template for the extra per-period batches; run() and
     * buildNominalBatch() declare their own local batches and leave this field alone.
     */
    private NominalBatch nominalBatch = null;
    private String statusText = null;
    /**
     * Period passed to every listIncomplete query and set on each batch run() creates; it stays
     * null unless the Period constructor is used.
     */
    private Period myPeriod = null;
    /**
     * The ledger being posted at the moment, overwritten on each loop step and by
     * buildNominalBatch().
     */
    private Sledger currentSledger = null;
    /**
     * 1 while posting invoices; -1 while posting a credit note through
     * {@link #completeCreditNote(Sledger, NominalBatch)}, which turns every amount of the invoice
     * posting round (sales and VAT debited, debtors credited).
     */
    private BigDecimal sign = BigDecimal.ONE;
    
    public ProcessCompleteInvoices() {
        this(true);
    }

    /**
     * Completing constructor restricted to one period, with the result message shown.
     */
    public ProcessCompleteInvoices(Period aPeriod) {
        this(true);
        myPeriod = aPeriod;
    }
    
    /**
     * Completing constructor for the current run with no period, where displayResult decides
     * whether a message box appears.
     */
    public ProcessCompleteInvoices(boolean displayResult) {
        this.displayResult = displayResult;
    }

    /**
     * Rebuild constructor: a non-null source sends run() to rebuildBatch() for the given source
     * and batch.
     */
    public ProcessCompleteInvoices(boolean displayResult, String source,
            int batch, String aStatus) {
        this.displayResult = displayResult;
        this.source = source;
        this.batch = batch;
        this.statusText = aStatus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ie.galrirel.common.task.IMonitorableTask#run(ie.galrirel.common.task.IProgressMonitor)
     */
    public void run(IProgressMonitor monitor) {
        // If the source is not null then we are rebuilding the batch
        if (source != null) {
            rebuildBatch(monitor);
            return;
        }

        // Progress scale: each query phase is worth 150,000 units, and each posting loop 750,000
        // split evenly over its ledgers.
        final int TOTAL_WORK = 3000000;
        final int WORK_QUERY = TOTAL_WORK / 20;
        final int WORK_LOOP = TOTAL_WORK / 4;
        int progress = 0;
        monitor.taskStarted("Complete Invoices", TOTAL_WORK);
        String transaction = "complete invoices";
        // Every ledger save and batch completion below belongs to this one transaction, so a
        // failure in any group undoes all groups.
        DBConnection.startTransaction(transaction);
        boolean success = false;

        List incompleteSLedgers = null;
        ArrayList batches = new ArrayList();
        String batchString = "";

        try {
            monitor.changeMessage("Searching for manual invoices");
            // Phase one: manual invoices, posted into an "MI" batch dated with the operating date
            // and set to myPeriod.
            incompleteSLedgers = Sledger.listIncompleteManualInvoices(myPeriod);
            progress += WORK_QUERY;
            monitor.setWorkDone(progress);

            if (incompleteSLedgers.size() > 0) {
                // Integer division; with 7 ledgers each step adds 107,142 and the remainder of 6
                // is dropped, which is made up by the fixed progress values set later.
                int workUnit = (WORK_LOOP) / incompleteSLedgers.size();

                // The batch is created only when there is at least one ledger, so an empty group
                // creates no batch and adds nothing to the result text.
                NominalBatch nominalBatch = new NominalBatch("MI", "S",
                        SystemInfo.getDepot().getCod());
                nominalBatch.setDat(SystemInfo.getOperatingDate());
                nominalBatch.setPeriod(myPeriod);
                
                batches.add(nominalBatch);

                int i = 0;
                // Roll on down through the sledgers
                for (Iterator iter = incompleteSLedgers.iterator(); iter
                        .hasNext();) {
                    currentSledger = (Sledger) iter.next();
                    
                    monitor.changeMessage("Completing invoice "
                            + (++i)
                            + " of "
                            + incompleteSLedgers.size()
                            + " Cust: "
                            + Helper.pad0("" + currentSledger.getDepot(), 2)
                            + "/" + currentSledger.getCod() + " Ref: "
                            + currentSledger.getRef());
                    // Dispatches on the ledger type; any RuntimeException thrown by the posting
                    // leaves this try and the finally block rolls back the transaction.
                    completeSLedger(currentSledger, nominalBatch, currentSledger.getTyp());

                    // Set the progress
                    progress += workUnit;
                    monitor.setWorkDone(progress);

                    if (monitor.isCancelled()) {
                        // Cancel is checked after each ledger; the exception jumps past the
                        // remaining groups, leaving success false.
                        throw new CancelException();
                    }
                    // Kill off the current ledger, to make garbage collection work
                    iter.remove();
                }

                // The batch is completed only after every ledger of the group has been added to
                // it.
                nominalBatch.CompleteBatch();
                nominalBatch = null;
            }

            // Set the progress
            monitor.setWorkDone(TOTAL_WORK / 3);

            if (monitor.isCancelled()) {
                throw new CancelException();
            }
            // Phase two puts cash invoices, deposits, payments, refunds and both kinds of
            // adjustment into one list, so they all share a single "CI" batch; the list from the
            // first query is added to, so it must allow addAll.
            monitor.changeMessage("Searching for cash invoices");
            incompleteSLedgers = Sledger.listIncompleteCashInvoices(myPeriod);
            incompleteSLedgers.addAll(Sledger.listIncompleteDeposits(myPeriod));
            incompleteSLedgers.addAll(Sledger.listIncompletePayments(myPeriod));
            incompleteSLedgers.addAll(Sledger.listIncompleteRefunds(myPeriod));
            incompleteSLedgers.addAll(Sledger.listIncompletePositiveAdjustments(myPeriod));
            incompleteSLedgers.addAll(Sledger.listIncompleteNegativeAdjustments(myPeriod));
            
            // Set the progress
            progress += WORK_QUERY;
            monitor.setWorkDone(progress);

            if (incompleteSLedgers.size() > 0) {
                int workUnit = (WORK_LOOP) / incompleteSLedgers.size();

                NominalBatch nominalBatch = new NominalBatch("CI", "S",
                        SystemInfo.getDepot().getCod());
                nominalBatch.setDat(SystemInfo.getOperatingDate());
                nominalBatch.setPeriod(myPeriod);
                batches.add(nominalBatch);

                int i = 0;
                // Roll on down through the sledgers
                for (Iterator iter = incompleteSLedgers.iterator(); iter
                        .hasNext();) {
                    currentSledger = (Sledger) iter.next();
                    monitor.changeMessage("Completing invoice "
                            + (++i)
                            + " of "
                            + incompleteSLedgers.size()
                            + " Cust: "
                            + Helper.pad0("" + currentSledger.getDepot(), 2)
                            + "/" + currentSledger.getCod() + " Ref: "
                            + currentSledger.getRef());
                    completeSLedger(currentSledger, nominalBatch,currentSledger.getTyp());

                    // Set the progress
                    progress += workUnit;
                    monitor.setWorkDone(progress);

                    if (monitor.isCancelled()) {
                        throw new CancelException();
                    }

                    // Kill off the current ledger, to make garbage collection work
                    iter.remove();
                }

                nominalBatch.CompleteBatch();
                nominalBatch = null;
            }
            // Set the progress
            monitor.setWorkDone(TOTAL_WORK / 3 * 2);
            // The running total is reset to two thirds here, so the third phase starts from
            // 2,000,000 whatever the first two added.
            progress = TOTAL_WORK / 3 * 2;

            if (monitor.isCancelled()) {
                throw new CancelException();
            }

            // Phase three: auto invoices, posted into an "AI" batch in the same way.
            monitor.changeMessage("Searching for auto invoices");
            incompleteSLedgers = Sledger.listIncompleteAutoInvoices(myPeriod);
            // Set the progress
            progress += WORK_QUERY;
            monitor.setWorkDone(progress);

            if (incompleteSLedgers.size() > 0) {
                int workUnit = (WORK_LOOP) / incompleteSLedgers.size();

                
                NominalBatch nominalBatch = new NominalBatch("AI", "S",
                        SystemInfo.getDepot().getCod());
                nominalBatch.setDat(SystemInfo.getOperatingDate());
                nominalBatch.setPeriod(myPeriod);
                
                batches.add(nominalBatch);

                int i = 0;
                // Roll on down through the sledgers
                for (Iterator iter = incompleteSLedgers.iterator(); iter
                        .hasNext();) {
                    currentSledger = (Sledger) iter.next();
                    monitor.changeMessage("Completing invoice "
                            + (++i)
                            + " of "
                            + incompleteSLedgers.size()
                            + " Cust: "
                            + Helper.pad0("" + currentSledger.getDepot(), 2)
                            + "/" + currentSledger.getCod() + " Ref: "
                            + currentSledger.getRef());
                    completeSLedger(currentSledger, nominalBatch,currentSledger.getTyp());

                    // Set the progress
                    progress += workUnit;
                    monitor.setWorkDone(progress);

                    if (monitor.isCancelled()) {
                        throw new CancelException();
                    }
                    // Kill off the current ledger, to make garbage collection work
                    iter.remove();
                }

                nominalBatch.CompleteBatch();
                nominalBatch = null;
            }

            // Builds a comma-separated list of the batch numbers created, in creation order, for
            // the result message; for example two batches numbered 41 and 42 give "41, 42".
            for (Iterator iter = batches.iterator(); iter.hasNext();) {
                NominalBatch currentBatch = (NominalBatch) iter.next();
                if (batchString.length() > 0) {
                    batchString += ", ";
                }

                batchString += currentBatch.getBatchNumber();

                currentBatch = null;
            }

            // A cancel made after the last check still leaves success false here, so the whole run
            // rolls back.
            if (!monitor.isCancelled()) {
                success = true;
            }

            monitor.changeMessage("Completed"); 
            monitor.setWorkDone(TOTAL_WORK);

            // Finish the task so the progress window can disappear
            monitor.taskFinished();
        } catch (CancelException ce) {
            // The finally block runs before this return, so a cancel rolls back and, when
            // displayResult is set, reports the error message.
            return;
        } finally {
            // End the transaction
            DBConnection.commitOrRollback(transaction, success);

            // The message is built only after commit or rollback, so it reflects the transaction's
            // final state.
            if (displayResult) {
                final String message;
                if (success) {
                    if (batches.size() == 0) {
                        message = "Job Completed.  No batches were created";
                    } else {
                        message = "Job Completed.  Batch Number(s) "
                                + batchString;
                    }
                } else {
                    message = "An Error occurred while processing batch.";
                }

                try {
                    // invokeAndWait makes this worker thread wait until the message box code has
                    // run on the Swing event thread.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            Helper.msgBoxI(null, message, "Completed");
                        }
                    });
                } catch (Throwable th) {
                    // Any failure to show the message, including an interrupt, is rethrown
                    // unchecked from the finally block.
                    throw new RuntimeException(th);
                }
            }

            batches = null;
        }

    }

    /**
     * Reposts every ledger of the source and batch set in the constructor. The old nominal
     * transactions are deleted first, and ledgers whose period differs from the batch's own are
     * moved into sibling batches made by getNominalBatch(). Work is 200,000 units for the query
     * and 800,000 split over the ledgers.
     */
    public void rebuildBatch(IProgressMonitor monitor) {

        final int TOTAL_WORK = 1000000;
        final int WORK_QUERY = TOTAL_WORK / 5;
        final int WORK_LOOP = (TOTAL_WORK / 5) * 4;
        int progress = 0;
        monitor.taskStarted("Rebuilding batch: " + source + "/" + batch,
                TOTAL_WORK);
        String transaction = "Rebuilding batch: " + source + "/" + batch;
        DBConnection.startTransaction(transaction);
        boolean success = false;

        List incompleteSLedgers = null;

        try {
            monitor.changeMessage("Searching for ledger transactions");
            // Ledgers are found by their stored source and batch, not by completion state, so
            // already completed ledgers are posted again.
            incompleteSLedgers = Sledger.listByBatch(source, batch);
            
            // Set the progress
            progress += WORK_QUERY;
            monitor.setWorkDone(progress);

            if (incompleteSLedgers.size() > 0) {
                int workUnit = (WORK_LOOP) / incompleteSLedgers.size();

                // An existing batch is kept and emptied, so its number stays the same; only when
                // the lookup throws JDataNotFoundException is a fresh batch made with the
                // requested sequence number.
                try {
                    // Attempt to load the existing batch
                    nominalBatch = NominalBatch.findbyBatch(source, batch);
                    // Delete the old nominal transactions
                    nominalBatch.deleteBatch(false);
                } catch (JDataNotFoundException jdex) {
                    nominalBatch = new NominalBatch(source, "S",
                            SystemInfo.getDepot().getCod());
                    // Set the batch number
                    nominalBatch.setSeq(batch);
                }
                // The map starts with the rebuilt batch under its own period, so ledgers of that
                // period post back into it and getNominalBatch() creates batches only for other
                // periods.
                nlBatchMap = new HashMap();
                nlBatchMap.put(new Period(nominalBatch.getPeriod()).toString(),nominalBatch);

                int i = 0;
                // Roll on down through the sledgers
                for (Iterator iter = incompleteSLedgers.iterator(); iter.hasNext();) {
                    
                    currentSledger = (Sledger) iter.next();
                    // The batch for this ledger's period is saved before the ledger posts into
                    // it; the rebuilt batch keeps its own period.
                    NominalBatch periodBatch = this.getNominalBatch(currentSledger.getPeriod_());
                    periodBatch.save();
                    
                    monitor.changeMessage("Completing " + (++i) + " of "
                            + incompleteSLedgers.size() + " Cust: "
                        + Helper.pad0("" + currentSledger.getDepot(), 2)
                            + "/" + currentSledger.getCod() + " Ref: "
                        + currentSledger.getRef());
                    // The per-period batch rather than the rebuilt one is passed, so the ledger's
                    // batch and source are stamped from whichever batch matches its period.
                    completeSLedger(currentSledger, periodBatch, currentSledger.getTyp());

                    // Set the progress
                    progress += workUnit;
                    monitor.setWorkDone(progress);

                    if (monitor.isCancelled()) {
                        // A cancel stops the loop but the batches are still saved and completed
                        // below; success stays false, so the transaction is rolled back.
                        break;
                    }

                }
                // Every batch in the map, the rebuilt one and any created for other periods, is
                // saved and completed in turn.
                Collection batchList = nlBatchMap.values();
                for (Iterator iterBatch = batchList.iterator();iterBatch.hasNext();) {
                    NominalBatch aBatch = (NominalBatch)iterBatch.next();
                    try {
                        aBatch.save();
                        aBatch.CompleteBatch();
                    } catch (JDataRuntimeException jerr) {
                        // A data runtime error from any batch is wrapped and propagates, after the
                        // finally block has rolled back the transaction.
                        throw new WrappedException(jerr);
                    }
                }
            }
            if (!monitor.isCancelled()) {
                success = true;
            }

            monitor.changeMessage("Completed"); 
            monitor.setWorkDone(TOTAL_WORK);

            // Finish the task so the progress window can disappear
            monitor.taskFinished();
        }  catch (final JDataUserException t) {
            // The user error is rethrown on the Swing event thread instead of this one, so this
            // method goes on to the finally block with success false and rolls back.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    throw new JDataRuntimeException(
                            "Could not complete batch rebuild", t);
                }
            });
        } finally {
            // End the transaction
            DBConnection.commitOrRollback(transaction, success);

            if (displayResult) {
                final String message;
                // The failure message takes priority; otherwise the nominalBatch field is null
                // only when no ledgers were found, since the field is set as soon as one exists.
                if (!success) {
                    message = "An Error occurred while processing batch.";
                } else if (nominalBatch == null) {
                    message = "Job Completed.  No batch was created";
                } else {
                    message = "Job Completed.  Batch Number "
                            + nominalBatch.getBatchNumber();
                }
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            Helper.msgBoxI(null, message, "Completed");
                        }
                    });
                } catch (Throwable th) {
                    throw new RuntimeException(th);
                }
            }
        }
    }

    /**
     * Posts the single ledger of an invoice process into a new batch in its own transaction, with
     * the batch's source, location, date and period all taken from the ledger. The batch is saved
     * before and after posting and then completed. Because the ledger's source is written to the
     * source field, a later run() on this object takes the rebuild path.
     */
    public void buildNominalBatch(ProcessInvoiceSimple anInvoiceProcess) {
        
        currentSledger = anInvoiceProcess.getSledger();
        
        source = currentSledger.getSource();
        
        NominalBatch nominalBatch;
        
        boolean success = false;
        String transaction = "Building batch: ";
        DBConnection.startTransaction(transaction);
        try {
            
            nominalBatch = new NominalBatch(source, "S", currentSledger.getLocation());
            nominalBatch.setDat(currentSledger.getDat());
            nominalBatch.setPeriod(currentSledger.getPeriod());
            nominalBatch.save();
            completeSLedger(currentSledger, nominalBatch, currentSledger.getTyp());
            nominalBatch.save();
            nominalBatch.CompleteBatch();
            success = true;
            
        }  catch (final JDataUserException t) {
            // As in rebuildBatch(), the user error is rethrown on the event thread, leaving
            // success false so the transaction is rolled back.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    throw new JDataRuntimeException(
                            "Could not complete batch build", t);
                }
            });
        } finally {
            // End the transaction
            DBConnection.commitOrRollback(transaction, success);
        }
    } 
    
    /**
     * Chooses the posting for a ledger by its type: type 2 posts its invoice head line by line,
     * type 12 posts a credit note, and every other type, including any not listed, gets the
     * two-line cash posting. For some types a blank or null cash nominal is first replaced by a
     * default code; this is set on the ledger itself, so it is saved with the ledger by the cash
     * posting.
     */
    private void completeSLedger(Sledger sledger, NominalBatch nBatch,
            short typ) {

        switch (typ) {
            // The invoice head is read from the ledger; a null head is refused by the posting
            // method with a RuntimeException.
            case ( 2): {
                completeSLedger(sledger, nBatch, sledger.getMyIhead());
                break;
            }
            case (3) : {
                completeSLedger(sledger, nBatch);
                break;
            }
            case (4) : {
                if (sledger.getCashNominal() == null
                        || sledger.getCashNominal().equals("")) {
                    // Set the nominal to be Suspense if not set
                    sledger.setCashNominal("SUSPEN");
                }
                completeSLedger(sledger, nBatch);
                break;
            }
            case(7) : {
                if (sledger.getCashNominal() == null
                        || sledger.getCashNominal().equals("")) {
                    // Set the nominal to be Cash if not set
                    sledger.setCashNominal("CASH01");
                }
                completeSLedger(sledger, nBatch);
                break;
            }
            case (11) : {
                completeSLedger(sledger, nBatch);
                break;
            }
            case (12) : {
                completeCreditNote(sledger, nBatch);
                break;
            }
            case (13) : {
                completeSLedger(sledger, nBatch);
                break;
            }
            case (14) : {
                if (sledger.getCashNominal() == null
                        || sledger.getCashNominal().equals("")) {
                    // Set the nominal to be Suspense if not set
                    sledger.setCashNominal("SUSPEN");
                }
                completeSLedger(sledger, nBatch);
                break;
            }
            case (15) : {
                if (sledger.getCashNominal() == null
                        || sledger.getCashNominal().equals("")) {
                    // Set the nominal to be Discount Allowed if not set
                    sledger.setCashNominal("DISCAL");
                }
                completeSLedger(sledger, nBatch);
                break;
            }
            case (17) : {
                if (sledger.getCashNominal() == null
                        || sledger.getCashNominal().equals("")) {
                    // Set the nominal to be Cash if not set
                    sledger.setCashNominal("CASH01");
                }
                completeSLedger(sledger, nBatch);
                break;
            }
            default : {
                completeSLedger(sledger, nBatch);
                break;
            }
        }

    }

    /**
     * Posts one credit note (type 12, amount stored negative, its Ihead total positive) into the
     * batch: the invoice posting with every amount turned round. Credit notes with disposal lines
     * are refused (ProcessDisposal only posts a disposal, it cannot reverse one), which stops the
     * run so nothing half-posted is kept.
     */
    void completeCreditNote(Sledger sledger, NominalBatch nBatch) {
        Ihead myHead = sledger.getMyIhead();
        // The disposal check runs before sign is changed, so a refused credit note leaves sign at
        // 1.
        if (myHead != null && myHead.getDisposalLines() != null && !myHead.getDisposalLines().isEmpty()) {
            throw new RuntimeException("Credit note " + sledger.getRef()
                    + " has disposal lines; reverse the disposal by hand and post it outside the month end");
        }
        // Sign is set for the duration of the posting and restored in finally, so an exception
        // thrown while posting cannot leave later invoices reversed.
        sign = BigDecimal.ONE.negate();
        try {
            completeSLedger(sledger, nBatch, myHead);
        } finally {
            sign = BigDecimal.ONE;
        }
    }

    /**
     * Posts an invoice head: one credit line per hire and sale line, nominal postings for each
     * disposal line, a debit of the invoice total to debtors and the VAT as the rest. For an
     * invoice with goods 100 and total 123, sales get -100, debtors +123 and VAT -23, which sums
     * to zero. With sign -1 the same credit note gives +100, -123 and +23.
     */
    private void completeSLedger(Sledger sledger, NominalBatch nBatch,
            Ihead myHead) throws NullPointerException {
        if (sledger.getAmount() == null) {
            throw new RuntimeException("Invalid sledger: " + sledger);
        }
        if (myHead == null) {
            throw new RuntimeException("Invalid ihead: " + myHead);
        }
        if (myHead.getTot() == null) {
            throw new RuntimeException("Invalid ihead: " + myHead);
        }
        // The ledger must equal the head total times sign; compareTo ignores scale, so 123.0
        // matches 123.00, and a credit note stored as -123 matches a head total of 123.
        if (sledger.getAmount().compareTo(myHead.getTot().multiply(sign)) != 0) {
            throw new RuntimeException("Ledger and Invoice do not match!"
                    + sledger.getRef());
        }
        boolean trading = false;

        NominalTransaction nltrans = null;

        // Iterate through the line items in the original invoice
        boolean fixTxTrading = false;
        BigDecimal detailGoods = BigDecimal.ZERO;
        BigDecimal detailVat = BigDecimal.ZERO;
        NominalTransaction fixTx = null;
        NominalTransaction vatTx = null;

        // Hire lines take their nominal from the line's plant description; the cost centre is set
        // from the head's location only when that nominal is trading.
        List thisRentalLines = myHead.getRentalLines();
        if (thisRentalLines != null) {
            // The number of the line being accessed
            int lineNumber = 1;

            for (Iterator i = thisRentalLines.iterator(); i.hasNext();) {
                RentalLine thisRentalLine = (RentalLine) i.next();

                // Set up the product from the PDesc that contains the nominal information 
                PlantDesc pdesc = PlantDesc.findbyPK(thisRentalLine.getPdesc());

                nltrans = new NominalTransaction();
                Nominal pdescNominal = Nominal.findbyPK(pdesc.getNominal()); 
                nltrans.setCod(pdescNominal.getCod());
                

                trading = pdescNominal.isTrading();

                if (trading) {
                    nltrans.setCc(Depot.getDepotCostCentre((short) myHead.getLocation()));
                }

                nltrans.setDat(sledger.getDat()); // Set the date of the transaction from base transaction !!
                nltrans.setSource(nBatch.getSource());
                nltrans.setBatch(nBatch.getBatchNumber());
                // Goods are posted unrounded and as a credit (negated), then turned round again by
                // sign for a credit note.
                nltrans.setAmount((thisRentalLine.getGoods()).negate().multiply(sign));
                nltrans.setDescription(thisRentalLine.getAssetReg() + ":"
                        + thisRentalLine.getPdesc() + "/"
                        + thisRentalLine.getReg() + ":" + pdesc.getDesc1());
                nltrans.setLocation((short) myHead.getLocation());
                nltrans.setRef(new Integer(myHead.getRef()).toString());
                NominalConsolidationType type = NominalConsolidationType.NO_CONSOLIDATION;
                nltrans.setMyWsJob(myHead.getMyWsJob());

                nBatch.addTxs(nltrans, type);

                // Running totals of goods posted; detailGoods is what the VAT line below is worked
                // out from.
                detailGoods = detailGoods.add(thisRentalLine.getGoods());
                detailVat = detailVat.add(thisRentalLine.getVat());
                addSalesTotals(myHead, thisRentalLine.getVcode(), thisRentalLine.getGoods(), thisRentalLine.getVat(), (DetailLine) thisRentalLine);

                if (fixTx == null
                        || fixTx.getAmount().compareTo(nltrans.getAmount()) < 0) {
                    fixTx = nltrans;
                    fixTxTrading = trading;
                }

            }
        }
        // Cleared only when present; the same holds for the sale and disposal lists below.
        if (thisRentalLines != null) thisRentalLines.clear();
        thisRentalLines = null;

        // Sale lines take their nominal from the sales nominal of the line's product type's
        // product.
        List thisSaleLines = myHead.getSaleLines();
        if (thisSaleLines != null) {
            // The number of the line being accessed
            int lineNumber = 1;

            for (Iterator i = thisSaleLines.iterator(); i.hasNext();) {
                SaleLine thisSaleLine = (SaleLine) i.next();

                // Set up the product from the product type that contains the nominal information 
                ProductType productType = ProductType.findbyPK(thisSaleLine.getProductType());

                nltrans = null;
                nltrans = new NominalTransaction();
                
                Product product = Product.findbyPK(productType.getProduct());
                String productTypeNominal = product.getSalesNominal();
                nltrans.setCod(productTypeNominal);
                trading = Nominal.findbyPK(productTypeNominal).isTrading();

                // Set the Cost Centre if the Nominal being updated is a profit & loss
                if (trading) {
                    nltrans.setCc(Depot.getDepotCostCentre((short) myHead.getLocation()));
                } else {
                    // Make sure the costcentre is set to null
                    nltrans.setCc(null);
                }

                nltrans.setDat(sledger.getDat()); // Set the date of the transaction from base transaction !!
                nltrans.setSource(nBatch.getSource());
                nltrans.setBatch(nBatch.getBatchNumber());
                // Goods are rounded to 2 places half up before posting and before being totalled,
                // so 10.005 posts as 10.01 and the VAT residual uses the rounded value.
                BigDecimal thisLineGoods = thisSaleLine.getGoods().setScale(2,
                        BigDecimal.ROUND_HALF_UP);
                nltrans.setAmount((thisLineGoods).negate().multiply(sign));
                nltrans.setDescription(thisSaleLine.getMyProductType().getPlu()
                        + ": " + thisSaleLine.getDescription());
                nltrans.setLocation((short) myHead.getLocation());
                nltrans.setRef(new Integer(myHead.getRef()).toString());
                NominalConsolidationType type = NominalConsolidationType.NO_CONSOLIDATION;
                nltrans.setMyWsJob(myHead.getMyWsJob());

                nBatch.addTxs(nltrans, type);

                detailGoods = detailGoods.add(thisLineGoods);
                detailVat = detailVat.add(thisSaleLine.getVat());
                // The rounded goods are passed to the VAT summary and turnover, the same figure
                // that was posted.
                addSalesTotals(myHead, thisSaleLine.getVcode(), thisLineGoods, thisSaleLine.getVat(), (DetailLine) thisSaleLine);

                if (fixTx == null
                        || fixTx.getAmount().compareTo(nltrans.getAmount()) < 0) {
                    fixTx = nltrans;
                    fixTxTrading = trading;
                }

            }
        }
        if (thisSaleLines != null) thisSaleLines.clear();
        thisSaleLines = null;

        // Disposal lines are posted by ProcessDisposal into the same batch, not as a line built
        // here; their goods are still added to detailGoods so the VAT residual below leaves them
        // out.
        List thisDisposalLines = myHead.getDisposalLines();
        if (thisDisposalLines != null) {
            // The number of the line being accessed
            int lineNumber = 1;

            for (Iterator i = thisDisposalLines.iterator(); i.hasNext();) {
                DisposalLine thisDisposalLine = (DisposalLine) i.next();


                ProcessDisposal disposalProcess = new ProcessDisposal();
                disposalProcess.setInvoice_ref(new Integer(myHead.getRef()).toString());
                disposalProcess.loadDisposal((InvoiceDisposalDetail) thisDisposalLine);
                disposalProcess.updateNominal(nBatch);

                detailGoods = detailGoods.add(thisDisposalLine.getGoods());
                detailVat = detailVat.add(thisDisposalLine.getVat());

            }
        }
        if (thisDisposalLines != null) thisDisposalLines.clear();
        thisDisposalLines = null;

        nltrans = new NominalTransaction();
        
        // The debtors line carries the full head total, VAT included, so it balances the goods
        // lines plus the VAT line.
        String debtorNominal = NominalControl.DebtorsReservedAccount();
        nltrans.setCod(debtorNominal);
        

        if (Nominal.findbyPK(debtorNominal).isTrading()) {
            nltrans.setCc(Depot.getDepotCostCentre((short) myHead.getLocation()));
        } else {
            // Make sure the costcentre is set to null
            nltrans.setCc(null);
        }

        nltrans.setDat(sledger.getDat()); // Set the date of the transaction from base transaction
        nltrans.setSource(nBatch.getSource());
        nltrans.setBatch(nBatch.getBatchNumber());
        nltrans.setAmount(myHead.getTot().multiply(sign));
        nltrans.setDescription(sign.signum() < 0 ? "Credit Note Total" : "Invoice Total");
        nltrans.setLocation((short) myHead.getLocation());
        nltrans.setRef((myHead.getRef()) + "");

        nBatch.addTxs(nltrans, NominalConsolidationType.NO_CONSOLIDATION);

        // Now do the vat item
        BigDecimal vat = myHead.getTot().subtract(detailGoods);
        nltrans = new NominalTransaction();
        String vatNominal = NominalControl.VatReservedAccount();
        nltrans.setCod(vatNominal);
        
        trading = Nominal.findbyPK(vatNominal).isTrading();

        // Set the Cost Centre if the Nominal being updated is a profit & loss
        if (trading) {
            nltrans.setCc(Depot.getDepotCostCentre((short) myHead.getLocation()));
        } else {
            // Make sure the costcentre is set to null
            nltrans.setCc(null);
        }

        nltrans.setDat(sledger.getDat()); // Set the date of the transaction from base transaction
        nltrans.setSource(nBatch.getSource());
        nltrans.setBatch(nBatch.getBatchNumber());
        // Negated like the goods lines, so for an invoice VAT is credited and for a credit note
        // debited.
        nltrans.setAmount(vat.negate().multiply(sign));
        nltrans.setDescription(sign.signum() < 0 ? "Credit Note Total" : "Invoice Total");
        nltrans.setLocation((short) myHead.getLocation());
        nltrans.setRef((myHead.getRef()) + "");

        nBatch.addTxs(nltrans, NominalConsolidationType.NO_CONSOLIDATION);

        vatTx = nltrans;

        // Set the batch number on the sledger
        sledger.setBatch(nBatch.getBatchNumber());
        // Set the source on the sledger
        sledger.setSource(nBatch.getSource());

        try {
            sledger.save();
        } catch (JDataUserException exc) {
            throw new JDataRuntimeException("Error updating the Sales Ledger",
                    exc);
        }
    }

    /**
     * Adds a posted hire or sale line to the sales VAT summary (vatsum, ledger S, of the current
     * period) and brings its customer's turnover up to date, as ProcessModifyInvoice does for a
     * changed line, so that VAT Summary and Customer Turnover include the completed invoices
     * and credit notes.
     */
    private void addSalesTotals(Ihead myHead, int vcode, BigDecimal goods, BigDecimal vat, DetailLine line) {
        // Sign picks both the sales type and the turnover direction: -1 records a credit note and
        // passes -1 to the turnover update, 1 records an invoice and passes 1.
        Vat.addSales(vcode, sign.signum() < 0 ? SalesType.CREDIT_NOTE : SalesType.INVOICE, goods, vat);
        Turnover.dxTurnover(myHead, line, sign.intValue());
    }

    /**
     * Two-line posting for ledgers with no invoice head: the cash nominal set on the ledger gets
     * minus the ledger amount and debtors gets the ledger amount. A ledger of -50 gives cash +50
     * and debtors -50, so the pair always nets to zero. Both lines use the batch's location, a
     * null cost centre, the home currency with the same currency amount, accrual "N" and tmp "Y".
     */
    private void completeSLedger(Sledger sledger, NominalBatch nBatch) {
        BigDecimal amount = sledger.getAmount().negate();
        String description = SalesType.getDescription(sledger.getTyp());

        NominalTransaction nltrans = new NominalTransaction();
        // set the cash or suspense nominal depending on type
        String debtorNominal = NominalControl.DebtorsReservedAccount();
        nltrans.setCod(sledger.getCashNominal());
        nltrans.setCc(null);
        nltrans.setDat(sledger.getDat());
        nltrans.setSource(nBatch.getSource());
        nltrans.setBatch(nBatch.getBatchNumber());
        nltrans.setRef(sledger.getRef());
        nltrans.setAmount(amount);
        nltrans.setDescription(sledger.getCod() + " Cash " + description);
        // not yet in nominal txs
        nltrans.setNotes(null);
        nltrans.setAccrual("N");
        nltrans.setTmp("Y");
        nltrans.setLocation(nBatch.getLocation());
        nltrans.setCleared(null);
        nltrans.setCurrency(SystemConfiguration.getHomeCurrency());
        nltrans.setCurrencyAmount(amount);

        nBatch.addTxs(nltrans, NominalConsolidationType.NO_CONSOLIDATION);

        // now add the debtors item
        nltrans = new NominalTransaction();
        nltrans.setCod(debtorNominal);
        nltrans.setCc(null);
        nltrans.setDat(sledger.getDat());
        nltrans.setSource(nBatch.getSource());
        nltrans.setBatch(nBatch.getBatchNumber());
        nltrans.setRef(sledger.getRef());
        nltrans.setAmount(amount.negate());
        nltrans.setDescription(sledger.getCod() + " Cash " + description);
        // not yet in nominal txs
        nltrans.setNotes(null);
        nltrans.setAccrual("N");
        nltrans.setTmp("Y");
        nltrans.setLocation(nBatch.getLocation());
        nltrans.setCleared(null);
        nltrans.setCurrency(SystemConfiguration.getHomeCurrency());
        nltrans.setCurrencyAmount(amount.negate());

        nBatch.addTxs(nltrans, NominalConsolidationType.NO_CONSOLIDATION);
        // Set the batch number on the sledger
        sledger.setBatch(nBatch.getBatchNumber());
        // Set the source on the sledger
        sledger.setSource(nBatch.getSource());

        // As with invoices, the ledger is saved only after both lines are added, with its batch
        // and source taken from the batch it was posted into.
        try {
            sledger.save();
        } catch (JDataUserException exc) {
            throw new JDataRuntimeException("Error updating the Sales Ledger",
                    exc);
        }
    }

    /**
     * Checked exception used only within run() to leave the try block on a cancel without treating
     * it as a failure.
     */
    private class CancelException extends Exception {
        private CancelException() {
            super("Cancelled");
        }
    }
    
    // One nominal batch per period, created from the rebuilt batch on demand
    private NominalBatch getNominalBatch(Period aPeriod) {
        NominalBatch aBatch = (NominalBatch)nlBatchMap.get(aPeriod.toString());
        if (aBatch == null) {
            aBatch = new NominalBatch(nominalBatch.getSource(),nominalBatch.getLedger(),nominalBatch.getLocation());
            aBatch.setPeriod(aPeriod);
            aBatch.setDat(nominalBatch.getDat());
            aBatch.setJournalRef(nominalBatch.getJournalRef());
            nlBatchMap.put(aPeriod.toString(),aBatch);
        }
        return aBatch;
    }
    
}
