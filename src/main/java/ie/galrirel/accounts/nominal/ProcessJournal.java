/*
 * Builds a journal batch in an editable five-column table model and posts it to the ledger. A
 * caller constructs it with an entry type and a ledger code, sets source, date, note and period on
 * the JournalEntry header, then adds, updates or removes lines; each row keeps its
 * JournalDetailEntry as the shadow value in column 0. completeProcess copies those shadow entries
 * into the header inside one database transaction, posts an opposite reversing batch into the
 * following period when the type is ACCRUAL, and completes any plant match processes gathered
 * earlier by getGeneratedProcessMatchItemBatches. Two static helpers turn a NominalTransaction
 * into a detail entry and post a two-line batch from such an entry.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.ProcessMatchPlantItemBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProcessJournal {
	/**
	 * Batch header; the detail lines are added to it only when completeProcess runs, not as rows
	 * are edited.
	 */
	protected JournalEntry thisJournalEntry = null;
	
	/**
	 * Visible columns are Account, Description, CostCentre, Debit, Credit; the shadow entry, not
	 * the visible cells, is what gets posted.
	 */
	protected DCSTableModel thisDetailTM = null;

	protected DCSComboBoxModel sourceModel = null;
	
	protected boolean isAccrual = false;
	
	public static final int JOURNAL = 1;
	public static final int ACCRUAL = 2;
	
	/**
	 * Stays 0 with the no-argument constructor, which also leaves the header and table null, so
	 * methods that use them need the two-argument constructor.
	 */
	protected int journalType = 0;
	
	/**
	 * Kept here because completeProcess stamps it on the header, the reversal, undated lines and
	 * each match process.
	 */
	protected Date date = null;

	protected boolean nominalJournal = true;
	
	private final BigDecimal ZERO = BigDecimal.valueOf(0);
	
	/**
	 * Null until getGeneratedProcessMatchItemBatches runs; then holds one map per line and asset
	 * register pair whose codes match.
	 */
	private List plantMatchProcesses = null;
	
	public ProcessJournal() {
	}
	
	public ProcessJournal( int entryType, String ledger ) {
		thisJournalEntry = new JournalEntry();			// holds batch header

		thisJournalEntry.setLedger( ledger );
		
		// matches needs the whole string to equal "N", so "NL" gives false, and a null ledger
		// throws NullPointerException.
		nominalJournal = ledger.matches( "N" );
		
		// create detail data model.
		buildDetailTM();

		journalType = entryType;

		// Any other value, JOURNAL included, leaves isAccrual false.
		if( journalType == ACCRUAL )
			isAccrual = true;
	}
	/*
	 * Builds the journal source combo box model
	 */
	public DCSComboBoxModel getSourceCBM() {
		
		String sql = "";

		// Accruals offer only source AC; other journals offer nominal-ledger sources excluding AC,
		// PA and CP.
		if( isAccrual )
			sql = "select * from source where cod = 'AC'";
		else
			sql = "select * from source where cod not in ( 'AC','PA','CP' ) and ledger = 'N'";

		sourceModel = Helper.buildDCSComboFromSQL(sql,"description","cod");
		
		return sourceModel;
	}
	
	public BigDecimal getDebit() {
		return Helper.sumTMColumn( thisDetailTM, 3 );
	}
	public BigDecimal getCredit() {
		return Helper.sumTMColumn( thisDetailTM, 4 );
	}
	
	/**
	 * Positive means debits exceed credits; for example debits 150 and credits 100 give 50, and 0
	 * means the journal balances.
	 */
	public BigDecimal getDifference() {
		return getDebit().subtract( getCredit() );
	}
	
	
	/* Returns true if this ledger entry has an N ledger i.e. not sales ledger entry
	 */
	public Boolean isNominalJournal(){
		return nominalJournal;
	}
	
	/**
	 * Only the home currency amount is shown: it goes in Debit when the debit amount is nonzero
	 * and in Credit when the credit amount is nonzero, leaving the other cell null. The shadow row
	 * fills only the detail column.
	 */
	public void addNewLine( JournalDetailEntry thisDetailEntry ) {
		Object[] dataRow = new Object[5];
		Object[] shadowRow = new Object[1];
		
		dataRow[0] = thisDetailEntry.getCode();
		dataRow[1] = thisDetailEntry.getAccountDescription();
		dataRow[2] = thisDetailEntry.getCC();
		
		// getDebitAmount and getCreditAmount must be non-null or compareTo throws
		// NullPointerException.
		if( thisDetailEntry.getDebitAmount().compareTo( BigDecimal.valueOf( 0 )) != 0 )
			dataRow[3] = thisDetailEntry.getHomeCurrencyAmount();
		
		if( thisDetailEntry.getCreditAmount().compareTo( BigDecimal.valueOf( 0 )) != 0 )
			dataRow[4] = thisDetailEntry.getHomeCurrencyAmount();
		
		shadowRow[0] = thisDetailEntry;

		thisDetailTM.addDataRow(dataRow, shadowRow);	
	}
	
	/**
	 * Rewrites the visible cells but leaves the row's shadow entry as it was, so the passed entry
	 * is posted only if it is the same object getLine returned.
	 */
	public void updateLine( JournalDetailEntry thisDetailEntry, int row ) {
		BigDecimal oldDebit = (BigDecimal )thisDetailTM.getValueAt( row, 3 ) == null ? new BigDecimal("0") : (BigDecimal )thisDetailTM.getValueAt( row, 3 );
		BigDecimal oldCredit = (BigDecimal )thisDetailTM.getValueAt( row, 4 ) == null ? new BigDecimal("0") : (BigDecimal )thisDetailTM.getValueAt( row, 4 );

		// Unlike addNewLine, the unused side is written as zero rather than left null.
		BigDecimal newDebit = ZERO;
		BigDecimal newCredit = ZERO;

		if( thisDetailEntry.getDebitAmount().compareTo( ZERO ) != 0 )
			newDebit = thisDetailEntry.getHomeCurrencyAmount();
		
		if( thisDetailEntry.getCreditAmount().compareTo( ZERO ) != 0 )
			newCredit = thisDetailEntry.getHomeCurrencyAmount();

		thisDetailTM.setValueAt(thisDetailEntry.getCode(), row, 0);
		thisDetailTM.setValueAt(thisDetailEntry.getAccountDescription(), row, 1);
		thisDetailTM.setValueAt( thisDetailEntry.getCC(), row, 2);
		thisDetailTM.setValueAt(newDebit, row, 3);
		thisDetailTM.setValueAt(newCredit, row, 4);
	}
	
	public JournalDetailEntry getLine( int row ) {
		// Returns the live entry, so changes made to it are what completeProcess later posts.
		return (JournalDetailEntry )thisDetailTM.getShadowValueAt(row, 0);
	}
	
	public void removeLine( int row ) {
		JournalDetailEntry myDetailEntry = (JournalDetailEntry )thisDetailTM.getShadowValueAt(row, 0);
		thisDetailTM.removeDataRow( row );	
	}
	
	public void setJournalSource( String thisSource) {
		thisJournalEntry.setSource(thisSource);
	}
	
	public String getJournalSource() {
		return thisJournalEntry.getSource();
	}
	
	public void setJournalLedger( String myLedger) {
		thisJournalEntry.setLedger(myLedger);
	}

	/**
	 * Sets an override period on the header rather than letting the period follow from the date.
	 */
	public void setBatchPeriod( Period period) {
		if( thisJournalEntry != null )
			thisJournalEntry.setOverrideNominalPeriod( period );
	}

	public void setJournalDate( Date date ) {
		this.date = date;
		thisJournalEntry.setDate(this.date);
	}
	
	public Date getJournalDate() {
		return date;
	}

	public Period getJournalPeriod() {
		return thisJournalEntry.getBatchPeriod();
	}

	/**
	 * Returns the value of the header's update(); a DCException from any step is rethrown as
	 * WrappedException and commitOrRollback is then called with success false.
	 */
	public int completeProcess() {
		int result = -1;
		
		DBConnection.startTransaction( "Process Journal" );
		boolean success = false;
		try
		{
		    // Read before posting; an empty list comes back if getGeneratedProcessMatchItemBatches
		    // was never called.
		    Collection matches = getProcessMatchItemBatches();
		    
		    JournalEntry reverseAccrual = null;
		    
		    if( isAccrual )
		    {
		        // The reversal copies ledger, location, note and date from the header but uses
		        // source RA.
		        reverseAccrual = new JournalEntry();
		        reverseAccrual.setSource("RA");
		        reverseAccrual.setLedger(thisJournalEntry.getLedger());
		        reverseAccrual.setLocation(thisJournalEntry.getLocation());
		        reverseAccrual.setNote(thisJournalEntry.getNote());
		        reverseAccrual.setDate(date);
		    }
		    
		    for( int row = 0; row < thisDetailTM.getRowCount(); row ++ )
			{
			    JournalDetailEntry currentDetailEntry = (JournalDetailEntry )thisDetailTM.getShadowValueAt(row, 0);
				
				thisJournalEntry.addEntry(currentDetailEntry);
				
				// Only lines without a date take the journal date; dated lines keep their own.
				if( currentDetailEntry.getDate() == null )
				    currentDetailEntry.setDate(date);
				
				if( isAccrual )
				{
				    //	Create reverse journal if this is accrual
				    JournalDetailEntry reverseDetailEntry = (JournalDetailEntry )currentDetailEntry.clone();
				    
				    if( reverseDetailEntry.getCreditAmount() != null )
				        reverseDetailEntry.setCreditAmount( reverseDetailEntry.getCreditAmount().multiply(new BigDecimal( "-1" )));
				    if( reverseDetailEntry.getDebitAmount() != null )
				    	reverseDetailEntry.setDebitAmount( reverseDetailEntry.getDebitAmount().multiply(new BigDecimal( "-1" )));
				    reverseDetailEntry.setHomeCurrencyAmount(reverseDetailEntry.getHomeCurrencyAmount().multiply(new BigDecimal( "-1" )));
				    
				    reverseDetailEntry.setDate(date);
	
				    reverseAccrual.addEntry( reverseDetailEntry );
				}
			}
			thisJournalEntry.setDate(date);
			result = thisJournalEntry.update();
			
			// Period is taken from the header after update, and the reversal goes into its
			// nextperiod().
			if( isAccrual )
			{
				// the reversal is posted in the following period
				reverseAccrual.setOverrideNominalPeriod( thisJournalEntry.getBatchPeriod().nextperiod());
				reverseAccrual.update();
			}

	//		Completes the plant item match processes against this batch.
			Iterator it = matches.iterator();
			
			while( it.hasNext() )
			{
			    // Each element must be a map whose "process" key holds a
			    // ProcessMatchPlantItemBatch; it is linked to the posted batch number and journal
			    // date.
			    HashMap matchBatch = (HashMap )it.next();
			    
			    ProcessMatchPlantItemBatch matchProcess = (ProcessMatchPlantItemBatch )matchBatch.get( "process" );
			    
			    matchProcess.setBatch( thisJournalEntry.getBatch() );
			    matchProcess.setMatchDate( date );
			    matchProcess.completeProcess();
			}
			success = true;
		}
		catch( DCException dc )
		{
		    throw new WrappedException( dc );
		}
		finally
		{
            DBConnection.commitOrRollback( "Process Journal", success );
		}
		return result;
	}

	public DCSTableModel getDetailTM() {
		return thisDetailTM;
	}
	/**
	 * Column indexes 3 and 4 here are the ones getDebit and getCredit sum.
	 */
	private void buildDetailTM() {
		Class dataTypes[] = { 
				String.class, 
				String.class, 
				String.class, 
				BigDecimal.class, 
				BigDecimal.class};
		String headings[] = {"Account", "Description", "CostCentre", "Debit", "Credit"};
		Class shadowDataTypes[] = {JournalDetailEntry.class, BigDecimal.class };
		String shadowHeadings[] = {"detail", "currency"};
		thisDetailTM = new DCSTableModel(headings, dataTypes, shadowHeadings, shadowDataTypes);
	}

	public int getJournalType() {
		return this.journalType;
	}

	public void setJournalNote( String note ) {
		thisJournalEntry.setNote(note);
	}

	/**
	 * Positive amounts become debits, others credits: 75 gives debit 75, credit 0, home 75; -40
	 * gives debit 0, credit 40, home 40; 0 gives a zero credit.
	 */
	public static JournalDetailEntry newJDEFromTransaction(NominalTransaction origNltrans)
	{
		JournalDetailEntry jde = new JournalDetailEntry();
		
		jde.setCode(origNltrans.getCod());
		
		// The cost centre is left unset when the transaction has none.
		if(!origNltrans.isnullCc())
		{
			jde.setCC_(origNltrans.getCc());
		}	
		
		jde.setDate(origNltrans.getDat());
		
		/*
		* positive amounts are debits, otherwise the absolute value
		* is taken as a credit
		*/
		BigDecimal lBD_Value = origNltrans.getAmount();
    	if(lBD_Value.compareTo(BigDecimal.valueOf(0)) > 0)
    	{
    		jde.setDebitAmount(lBD_Value);
    		jde.setCreditAmount(BigDecimal.ZERO);
    		jde.setHomeCurrencyAmount(jde.getDebitAmount());
    	}
    	else
    	{
    		jde.setDebitAmount(BigDecimal.ZERO);
    		jde.setCreditAmount(lBD_Value.abs());
    		jde.setHomeCurrencyAmount(jde.getCreditAmount().abs());		
    		
    	}
    	
    	jde.setDescription(origNltrans.getDescription());
    	jde.setReference(origNltrans.getRef());
    	jde.setNoteText(NoteDB.GetNote(origNltrans.getNotes()));
    	jde.setSource(origNltrans.getSource());
    	
		return jde;
	}
	/**
	 * takes a NominalTransaction and a JournalDetailEntry and creates a new batch 
	 * in the nominal based on the information in those two objects.
	 * 
	 * @param origNltrans
	 * @param jde JournalEntryDetail
	 */
	public static void newBatchFromJDE( NominalTransaction origNltrans, 
	        							JournalDetailEntry jde )
	{
		NominalTransaction nlTrans1 					= 	new NominalTransaction();
		NominalTransaction nlTrans2 					=	new NominalTransaction();

		String transaction = "NewBatchFromJDE";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			Nominal nominal 								= 	Nominal.findbyPK(origNltrans.getCod());
	
			Nominal detailNominal							=	Nominal.findbyPK(jde.getCode());
		
			BigDecimal amount								= 	null;
		
			BigDecimal homeCurrencyAmount					=	null;
		
			// A nonzero credit makes both amounts negative, otherwise the debit side is used as
			// is; a credit of 120 gives amount -120, so line one posts -120 to the entry's account
			// and line two +120 to the original account, netting the batch to zero.
			if(jde.getCreditAmount().compareTo(Helper.ZERO) != 0)
			{
				amount										=	jde.getCreditAmount().negate();
				homeCurrencyAmount							=	jde.getHomeCurrencyAmount().negate();							
			}
			else
			{
				amount										=	jde.getDebitAmount();					
				homeCurrencyAmount							=	jde.getHomeCurrencyAmount();
			}
			
		
		
			// A new JE batch in ledger N for the current depot, dated from the entry.
			NominalBatch nlBatch							= 	new NominalBatch(
					"JE", 
					"N", 
					SystemInfo.getDepot().getCod());
		
			nlBatch.setDat(jde.getDate());
			
		
			/*
			 * NominalTransaction 1
			 */
			
			nlTrans1.setCod(detailNominal.getCod());
			
			// Trading accounts take the entry's cost centre, falling back to the depot's cost
			// centre when it is null or empty; other accounts get none.
			if(detailNominal.isTrading())
			{
				if(jde.getCC() != null && !jde.getCC().isEmpty())
				nlTrans1.setCc(jde.getCC());
				else
					nlTrans1.setCc(Depot.getDepotCostCentre(
							SystemInfo.getDepot().getCod()));
			}
			else
			nlTrans1.setCc(null);
		
			nlTrans1.setDat(jde.getDate());
		
			nlTrans1.setSource(nlBatch.getSource());
		
			nlTrans1.setBatch(nlBatch.getBatchNumber());
			
			nlTrans1.setAmount(homeCurrencyAmount );
		
			/*
			 * check if nominal & transaction use same currency
			 */
			if(jde.getCurrency().equals(detailNominal.getCurrencyId()))
			{
				nlTrans1.setCurrencyAmount(amount);
				nlTrans1.setCurrency(jde.getCurrency());
			}
			else
			{
				nlTrans1.setCurrencyAmount(homeCurrencyAmount );
				nlTrans1.setCurrency(detailNominal.getCurrency().getCod());
			}
			
			nlTrans1.setDescription(jde.getDescription());
			
			nlTrans1.setLocation(SystemInfo.getDepot().getCod());
			
			nlTrans1.setRef(jde.getReference());
			
		
			nlBatch.addTransactions(nlTrans1, NominalConsolidationType.NO_CONSOLIDATION);
			
			/*
			 * NominalTransaction 2
			 */
			
						
			nlTrans2.setCod(nominal.getCod());
			
			// Same cost centre rule as line one, using the original transaction's cost centre.
			if(nominal.isTrading())
			{
				if(!origNltrans.isnullCc())
				nlTrans2.setCc(origNltrans.getCc());
				else
					nlTrans2.setCc(Depot.getDepotCostCentre(
							SystemInfo.getDepot().getCod()));
			}
			else
			nlTrans2.setCc(null);
				
			nlTrans2.setDat(jde.getDate());
			
			nlTrans2.setSource(nlBatch.getSource());
			
			nlTrans2.setBatch(nlBatch.getBatchNumber());
			
			// Opposite sign to line one so the two lines cancel.
			nlTrans2.setAmount(homeCurrencyAmount.negate());
			
			/*
			 * check if nominal & transaction use same currency
			 */
			if(jde.getCurrency().equals(nominal.getCurrencyId()))	
			{
				nlTrans2.setCurrencyAmount(amount.negate());
				nlTrans2.setCurrency(jde.getCurrency());			
			}
			else
			{
				nlTrans2.setCurrencyAmount(homeCurrencyAmount.negate());
				nlTrans2.setCurrency(nominal.getCurrency().getCod() );
			}
			
			nlTrans2.setDescription(jde.getDescription());
			
			nlTrans2.setLocation(SystemInfo.getDepot().getCod());
			
			nlTrans2.setRef(jde.getReference());
			
			nlBatch.addTransactions(nlTrans2, NominalConsolidationType.NO_CONSOLIDATION);
			
			// Both lines are completed together within the transaction started above.
			nlBatch.CompleteBatch();
			success=true;
		} 
		catch (DCException t)
		{
			// The checked DCException is rethrown unchecked, after the finally block passes
			// success false.
			throw new RuntimeException(t);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction,success);
		}
	}

	public Collection getGeneratedProcessMatchItemBatches()
	{
	    int rows = thisDetailTM.getRowCount();
	    
	    // Reset on each call, so repeated calls rebuild the list from the current rows.
	    plantMatchProcesses = new ArrayList();
	    
	    Collection processes = new ArrayList();
	    
	    List registers = AssetRegister.getList();
	    
	    for( int i = 0; i < rows; i ++ )
	    {
	        JournalDetailEntry entry = (JournalDetailEntry )thisDetailTM.getShadowValueAt(i,0);
	        Iterator iter = registers.iterator();
	        while( iter.hasNext() )
	        {
	            AssetRegister assetReg = (AssetRegister )iter.next();
	            // A line produces a map for every register whose nominal suspense code equals its
	            // account code; total is the raw debit or credit amount, not the home currency
	            // amount, and the line is flagged as equipment suspense.
	            if(entry.getCode().equals( assetReg.getNominalSuspense() ) )
	            {
	                HashMap matchBatch = new HashMap();
	                
	                matchBatch.put( "register", assetReg );
	                matchBatch.put( "total", entry.isDebit() ? entry.getDebitAmount() : entry.getCreditAmount() );
	                matchBatch.put( "isDebit", entry.isDebit() );

	                plantMatchProcesses.add( matchBatch );
	  
	                entry.setEquipSuspense(true);
	            }
	        }
	    }
	    
	    return plantMatchProcesses;
	}
	public Collection getProcessMatchItemBatches()
	{
	    // Returns a fresh empty list rather than null when nothing has been generated.
	    if( plantMatchProcesses == null )
	        return new ArrayList();
		return plantMatchProcesses;
	}
}
