/*
 * Runs a cheque run over selected purchase ledger entries inside one database transaction. For
 * each entry it builds the Cheque report and assigns the next cheque number as the entry's
 * reference. It also records a print in cheque history, voiding earlier details, and copies the
 * reference to the linked nominal transaction. After the loop it stores the next free number in
 * control record 1, and the transaction commits only if all of this succeeds. setEntries and
 * setStarting must be called before process, and the built cheques are then available from
 * getCheques.
 */
package ie.torletec.cheque;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.purchases.Plnlxref;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.Progressable;
import ie.torletec.cheque.data.ChequeHistory;
import ie.torletec.cheque.data.ChequeHistoryDetail;
import ie.torletec.cheque.data.ChequePrintControl;
import ie.torletec.cheque.data.ChequeStatus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

public class PurchaseLedgerChequeRun extends Progressable {
	
	private Collection<PurchaseLedger> entries;
	
	// inclusive
	private int starting = 0;
	
	/**
	 * Cheque reports built by process, kept for printing; this list is never cleared, so a second
	 * process call adds to it.
	 */
	private Collection cheques = new ArrayList();
	
	public void process(){
		
		if (entries ==  null){
			throw new ApplicationException("Nothing to process!");
		}
		
		// Zero means no start number was set, since the field defaults to 0.
		if (starting == 0){
			throw new ApplicationException("Invalid start cheque number!");
		}
		
		// Cheque numbers are zero padded to six digits, so 42 becomes 000042.
		DecimalFormat df = new DecimalFormat("000000");
		df.setMinimumIntegerDigits(6);
		
        fireNoteChange( "Starting cheque run..." );
        fireProgressChange( 0 );
        int size = entries.size();
        int counter = 0;
        
        float progress = 0;
        
        fireProgressChange( 0 );
        
        boolean success = false;
        
        String trans = "Cheque run";
        
        DBConnection.startTransaction(trans);
        
        try{
		
		// Starting one below means the first increment lands on starting itself, which keeps it
		// inclusive.
		int cheque = starting - 1;
		
		for (PurchaseLedger entry : entries) {
			Cheque chequePrint = new Cheque(entry);
			cheques.add(chequePrint);
			// With the setting on, each cheque takes one number; otherwise each cheque takes one
			// number per report page, so starting at 100 a two-page cheque gets 101 and the next
			// one-page cheque gets 102.
			if (SystemConfiguration.doNotIncrementChequeNumber()){
				cheque++;
			}else{
				cheque += chequePrint.getPageCount();
			}
			String reference = df.format(cheque);
			
			entry.setRef(reference);
			// The entry is saved with its new reference inside the same transaction as the
			// history.
			entry.save();
			
			// The Cheque constructor set chequeNumber from the old ref, so it is replaced here
			// with the new one.
			chequePrint.addProperty("chequeNumber", entry.getRef());
			
			// do cheque_history
			ChequeHistory history = ChequeHistory.findbyPledgerId(entry.getSer());
			if (history != null){
				int cnt = history.getPrintCount();
				history.setPrintCount(cnt + 1);
			}else{
				history = new ChequeHistory();
				history.setPledgerId(entry.getSer());
				history.setPrintCount(1);
			}
			
			// History is saved first so that a new history has its key before the detail below
			// links to it.
			history.save();
			
			// Make the earlier cheque history details VOID
			Collection<ChequeHistoryDetail> details = history.getDetails();
			
			// Every existing detail is marked VOID before the new detail is saved, so only the new
			// detail stays VALID.
			for (ChequeHistoryDetail detail : details) {
				detail.setChequeStatus(ChequeStatus.VOID.code);
				detail.save();
			}
			
			ChequeHistoryDetail detail = new ChequeHistoryDetail();
			detail.setChequeHistoryId(history.getNsuk());
			detail.setChequeNumber(cheque);
			detail.setChequeStatus(ChequeStatus.VALID.code);
			detail.setPrintedBy(SystemInfo.getOperator().getCod());
			detail.setPrintedOn(SystemInfo.getOperatingDate());
			detail.save();
			
			Plnlxref xref = Plnlxref.findbyPledger(entry.getSer());
			
			if (xref != null){
				NominalTransaction transaction = NominalTransaction.findbyPK(xref.getNltrans());
				
				if (transaction != null){
					transaction.setRef(reference);
					transaction.save();
				}
			}
			
			// The percentage is taken before counter grows, so with 4 entries the last one reports
			// 75.
			progress = (counter * 100) / size;
			
			fireProgressChange( (int) progress);
			counter++;
			fireNoteChange( "Generated cheque " + counter + " of " + size + "." );
		}
		
		fireNoteChange( "Updating control information..." );
		fireIndeterminate(true);
		
		ChequePrintControl control = null;
		
		try{
			control = ChequePrintControl.findbyPK(1);
		}catch(JDataNotFoundException nf){
			control = new ChequePrintControl();
			// the wizard reads the control record 1
			control.setNsuk(1);
		}
		
		// cheque holds the last number used, so the stored next number is one higher: a run from
		// 100 with three one-page cheques stores 103.
		cheque++;
		
		control.setNextChequeNumber(cheque);
		control.save();
		
		success = true;
		
        }catch (JDataUserException user){
        	// Data errors are rethrown unchecked, and the finally block then rolls back because
        	// success is still false.
        	throw new RuntimeException(user);
        }finally{
        	// Commits only when success was reached, and otherwise rolls back, including after any
        	// unchecked exception thrown in the loop.
        	DBConnection.commitOrRollback(trans, success);
        }
	}
	

	public Collection<PurchaseLedger> getEntries() {
		return entries;
	}

	public void setEntries(Collection<PurchaseLedger> entries) {
		this.entries = entries;
	}

	/**
	 * @return the starting
	 */
	public int getStarting() {
		return starting;
	}

	/**
	 * @param starting the starting to set
	 */
	public void setStarting(int starting) {
		this.starting = starting;
	}

	/**
	 * @return the cheques
	 */
	public Collection getCheques() {
		return cheques;
	}
	
}
