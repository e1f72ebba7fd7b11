package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

/**
 * Holds one journal batch as a list of detail entries plus a display table whose rows stay
 * index-aligned with that list. Each edit recalculates the totals, rechecks validity and then
 * notifies observers.
 */
public class JournalEntry extends Observable
{
	// ---------------------------------------------------------------------
	/*
	 --	Record elements related to this objects single entry

	 --	Store: Depot, Ledger, Code, Ref, Cost Centre, Note Number, Note Text,
	 --			 Nominal Object (Nominal)
	 --
	 --	Create (by using currentToTable, removeRow, currentToTableUpdate)
	 --  the following table arrays
	 --
	 --	Tables :  (Actual Data) Ledger		 Depot   Account   Desc    Ref   CC   Dr      Cr      Notes
	 --			  (Hidden Data) Depot Ledger  Cost Centre   Note Number   Nominal Object
	 --
	 --	Own: Batch NominalBatch
	 */
	//---------------------------------------------------------------------

	// List of JournalDetailEntry objects making up one batch
	private List obj_Vector = new Vector();

	// Used to store details of this object
	private JournalDetailEntry currentDetail = null;

	// NominalBatch object to commit to database
	private NominalBatch obj_NBatch;

	// Original batch whose Nominal Transactions are marked deleted when update() posts
	private NominalBatch originalNBatch = null;

	// Journal Source
	private String mc_Source;

	// Journal Location
	private short mc_Location;

	// This objects Ledger type
	private String mc_Ledger;

	// Main table for display
	private DCSTableModel model = null;

	// Overall Note for the batch - could choose to do singly?
	private String mc_Note;

	// Overall batch is valid (i.e. debits and credits balance)
	private boolean mc_Valid;

	// Transaction date
	private Date thisDate = null;

	// Date of transaction
	private Date thisTransPeriod;

	// Period used for batch
	private Period thisBatchPeriod;

	//Period to be used for Nominal transactions
	private Period overrideNominalPeriod;

	private BigDecimal debitTotal = null;
	private BigDecimal creditTotal = null;

	//---------------------------------------------------------------------
	// Constructor - create the table model and the current detail entry
	//---------------------------------------------------------------------
	public JournalEntry()
	{
		// Defaults to the nominal ledger. "S" and "P" change the period lookup and the
		// control-account posting.
		mc_Ledger = "N";

		mc_Valid = false;

		obj_NBatch = null;

		mc_Source = "";

		// Totals start at zero with two decimals so that an empty batch shows 0.00.
		debitTotal  = BigDecimal.valueOf( 0, 2);
		creditTotal = BigDecimal.valueOf( 0, 2);

		mc_Note = null;

		// create table model and prepare for addrow of JournalEntry
		final String[] actualColNames =		{ "Ledger", "Depot", "Account", "Description", "Ref", "Cost Centre", "Debit", "Credit", "Notes" };
		final Class[]  actualColClasses =	{ String.class, String.class, String.class, String.class, String.class, String.class, BigDecimal.class,
											  BigDecimal.class, String.class };

		final String[] shadowColNames =		{ "Depot", "Ledger", "Cost Centre", "Note Number", "Nominal Object" };
		final Class[]  shadowColClasses =	{ Integer.class, String.class, Integer.class, Integer.class, Nominal.class };

		model = new DCSTableModel( actualColNames, actualColClasses,
								   shadowColNames, shadowColClasses);

		// Detail entry being edited, a subclass of Observable
		currentDetail = new JournalDetailEntry();

	}// Constructor

	//---------------------------------------------------------------------------------------
	// Batch Validation
	//---------------------------------------------------------------------------------------
	public void checkValid()
	{
		/*
		 --	If the batch balance = 0, and we have at least one transaction in the batch
		 --   then we are valid.
		 */
		if ( ( (batchBalance().compareTo( BigDecimal.valueOf( 0))) == 0 ) && (transCount() > 0) )
			mc_Valid = true;
		else
			mc_Valid = false;
	}// checkValid()

	//------------------------------------------------------------------
	// Is the batch currently valid?
	//------------------------------------------------------------------
	public boolean isValid()
	{
		return mc_Valid;
	}// isValid()

	//------------------------------------------------------------------
	// How many transactions are currently in the batch?
	//------------------------------------------------------------------
	private int transCount()
	{
		return obj_Vector.size();

	}// transCount()

	//------------------------------------------------------------------
	// Get values from the table & move into class attributes
	//------------------------------------------------------------------
	public void tableToCurrent( int ai_RowNumber)
	{
		currentDetail.setLedgerDescription( (String)model.getValueAt( ai_RowNumber, 0));
		currentDetail.setDepotDescription( (String)model.getValueAt( ai_RowNumber, 1));
		currentDetail.setCode( (String)model.getValueAt( ai_RowNumber, 2));
		currentDetail.setAccountDescription( (String)model.getValueAt( ai_RowNumber, 3));
		currentDetail.setReference( (String)model.getValueAt( ai_RowNumber, 4));
		currentDetail.setCostCentreDescription( (String)model.getValueAt( ai_RowNumber, 5));
		currentDetail.setDebitAmount( (BigDecimal)model.getValueAt( ai_RowNumber, 6));
		currentDetail.setCreditAmount( (BigDecimal)model.getValueAt( ai_RowNumber, 7));
		currentDetail.setNoteText( (String)model.getValueAt( ai_RowNumber, 8));

		// Shadow column 3 is declared Integer but is cast to CostCentre here, and the code from
		// shadow column 2 overwrites the value read from column 2.
		currentDetail.setDepot( (Integer)model.getShadowValueAt( ai_RowNumber, 0));
		currentDetail.setLedger( (String)model.getShadowValueAt( ai_RowNumber, 1));
		currentDetail.setCode( (String)model.getShadowValueAt( ai_RowNumber, 2));
		currentDetail.setCC( (CostCentre)model.getShadowValueAt( ai_RowNumber, 3));
		currentDetail.setNominal( (Nominal)model.getShadowValueAt( ai_RowNumber, 4));

	}// tableToCurrent()

	//------------------------------------------------------------------
	// Build up a new table row
	//------------------------------------------------------------------
	public void currentToTable()
	{
		Object[] dataRow = new Object[9];
		Object[] shadowRow = new Object[5];

		fillTableArrays( dataRow, shadowRow);

		model.addDataRow( dataRow, shadowRow);

		// The current detail is stored by reference, so it is replaced with a fresh entry
		// afterwards. Dropping its observers first stops views from editing the stored line.
		addEntry( currentDetail);

		// Remove any links to the views.
		currentDetail.deleteObservers();
		currentDetail = new JournalDetailEntry();

		//Re-calculate the batch totals.
		batchTotals();

		checkValid();

		tellObservers();

	}// currentToTable()

	//------------------------------------------------------------------
	// Remove a row from the batch and the table
	//------------------------------------------------------------------
	public void removeRow( int ai_RowNumber)
	{
		// Removing from the list and from the model by the same index keeps the two aligned. Both
		// throw if the index is out of range.
		obj_Vector.remove( ai_RowNumber);

		model.removeRow( ai_RowNumber);

		batchTotals();

		checkValid();

		tellObservers();

	}// removeRow()

	//------------------------------------------------------------------
	// Replace an existing row with the current detail
	//------------------------------------------------------------------
	public void currentToTableUpdate( int ai_RowNumber)
	{
		Object[] dataRow = new Object[9];
		Object[] shadowRow = new Object[5];

		fillTableArrays( dataRow, shadowRow);

		model.removeDataRow( ai_RowNumber);

		model.insertDataRow( ai_RowNumber, dataRow, shadowRow);

		// Remove then add at the same index replaces the entry while keeping the list in line with
		// the table row.
		obj_Vector.remove( ai_RowNumber);
		obj_Vector.add( ai_RowNumber, currentDetail);

		currentDetail.deleteObservers();
		currentDetail = new JournalDetailEntry();

		batchTotals();

		checkValid();

		tellObservers();

	}// currentToTableUpdate()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	private void fillTableArrays( Object[] ao_ActualRow, Object[] ao_ShadowRow)
	{
		ao_ActualRow[0] = currentDetail.getLedgerDescription();
		ao_ActualRow[1] = currentDetail.getDepotDescription();
		ao_ActualRow[2] = currentDetail.getCode();
		ao_ActualRow[3] = currentDetail.getAccountDescription();
		ao_ActualRow[4] = currentDetail.getReference();
		ao_ActualRow[5] = currentDetail.getCostCentreDescription();
		ao_ActualRow[6] = currentDetail.getDebitAmount();
		ao_ActualRow[7] = currentDetail.getCreditAmount();
		ao_ActualRow[8] = currentDetail.getNoteText();

		// Shadow order is depot, ledger, code, cost centre, nominal. tableToCurrent must read them
		// back in this same order.
		ao_ShadowRow[0] = new Integer( currentDetail.getDepot());
		ao_ShadowRow[1] = currentDetail.getLedger();
		ao_ShadowRow[2] = currentDetail.getCode();
		ao_ShadowRow[3] = currentDetail.getCC();
		ao_ShadowRow[4] = currentDetail.getNominal();

	}// fillTableArrays()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	private void batchTotals()
	{
		Iterator i = obj_Vector.iterator();
		JournalDetailEntry lobj_Entry;

		// Recalculated from the list on every change, so the totals can't drift from the rows.
		// Totals restart with scale 0, unlike the constructor's 0.00, which compareTo treats the
		// same.
		debitTotal = BigDecimal.valueOf(0);
		creditTotal = BigDecimal.valueOf(0);

		while (i.hasNext())
		{
			lobj_Entry = (JournalDetailEntry) i.next();
			// Assumes the debit and credit amounts are never null. A null amount would throw here.
			debitTotal = debitTotal.add( lobj_Entry.getDebitAmount());
			creditTotal = creditTotal.add( lobj_Entry.getCreditAmount());
		}// while

	}// batchTotals()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public JournalDetailEntry getCurrentDetail()
	{
		return currentDetail;

	}// getCurrentDetail()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public void setDate( Date dat)
	{
		thisDate = dat;

	}// setDate()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public Date getDate()
	{
		// With no date set, the operating date is fixed on first call and kept for later calls.
		if ( thisDate == null )
			thisDate = SystemInfo.getOperatingDate();
		return thisDate;
	}// getDate()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public void setLedger( String as_Ledger)
	{
		mc_Ledger = as_Ledger;

	}// setLedger()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public String getLedger()
	{
		return mc_Ledger;

	}// getLedger()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public BigDecimal getDebitTotal()
	{
		return debitTotal;

	}// getDebitTotal()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public BigDecimal getCreditTotal()
	{
		return creditTotal;

	}// getCreditTotal()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public BigDecimal batchBalance()
	{
		return debitTotal.subtract( creditTotal);

	}// batchBalance()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	private void tellObservers()
	{
		setChanged();
		// setChanged is required before notify, otherwise java.util.Observable sends nothing.
		notifyObservers();

	}// tellObservers()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public DCSTableModel getModel()
	{
		return model;

	}// getModel()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public void setNote( String note)
	{
		// A null clears the note. getNote then returns an empty string, never null.
		if ( note == null)
		{
			mc_Note = null;
		}
		else
		{
			if ( mc_Note == null)
				mc_Note = new String( note);
			else
				mc_Note = note;
		}

		tellObservers();

	}// setNote()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public String getNote()
	{
		if ( mc_Note == null)
			return "";

		return mc_Note;

	}// getNote()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public void setSource( String as_Source)
	{
		mc_Source = as_Source;

	}// setSource()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public String getSource()
	{
		// An empty or null source becomes "JE" on first read and is stored. createBatch and update
		// read the field directly, so they see this default only if getSource was called first.
		if ( mc_Source == null || mc_Source.equals( ""))
			mc_Source = "JE";

		return mc_Source;

	}// getSource()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public void setLocation( short ai_Location)
	{
		mc_Location = ai_Location;

	}// setLocation()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public short getLocation()
	{
		return mc_Location;

	}// getLocation()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public void addEntry( JournalDetailEntry aobj_DetailEntry)
	{
		obj_Vector.add( aobj_DetailEntry);

	}// addEntry()

	//------------------------------------------------------------------
	//------------------------------------------------------------------
	public int getCount()
	{
		return obj_Vector.size();

	}// getCount()


	//------------------------------------------------------------------
	public void setTransactionPeriod(Date transPeriod)
	{
		this.thisTransPeriod = transPeriod;
	}

	//------------------------------------------------------------------
	private Period getOverrideNominalPeriod()
	{
		return overrideNominalPeriod;
	}
	
	//------------------------------------------------------------------
	public void setOverrideNominalPeriod(Period aOverrideNominalPeriod)
	{
		this.overrideNominalPeriod = aOverrideNominalPeriod;
	}
	
	//------------------------------------------------------------------
	public void setBatchPeriod(Period batchPeriod)
	{
		this.thisBatchPeriod = batchPeriod;
	}

	//------------------------------------------------------------------
	public Period getBatchPeriod()
	{
		// An override period always wins. Otherwise the period is derived from the journal date
		// through the ledger's own calendar, "S" sales, "P" purchases or nominal, and it is
		// recalculated on every call when multiple periods are in use.
		if (getOverrideNominalPeriod() == null)
		{
			if (thisBatchPeriod == null || SystemConfiguration.usingMultiplePeriods())  // allow change...
			{
				if (this.getLedger().equals("S"))
					thisBatchPeriod = Sledger.getPeriodForDate(getDate());
				else
					if (this.getLedger().equals("P"))
						thisBatchPeriod = PurchaseLedger.getPeriodForDate(getDate());
					else
						thisBatchPeriod = Nparams.getPeriodForDate(getDate());
			}
			return thisBatchPeriod;
		}
		else
			return getOverrideNominalPeriod();
	}
	
	//------------------------------------------------------------------
	// Return the batch object
	//------------------------------------------------------------------
	public NominalBatch getBatch()
	{
		if( obj_NBatch == null)
			createBatch();

		return obj_NBatch;

	}// getBatch()

	//------------------------------------------------------------------
	// Before update, mark the original batch's Nominal Transactions deleted
	//------------------------------------------------------------------
	public void update( NominalBatch aOriginalNominalBatch)
	throws DCException
	{
		// Adopts the existing batch so that update() appends the new lines to it instead of
		// creating a new batch. The old lines are marked deleted and saved before the new ones
		// post.
		this.obj_NBatch = aOriginalNominalBatch;
		this.originalNBatch = aOriginalNominalBatch;

		this.update();
	}
	
	//------------------------------------------------------------------
	// Create and save a new Nominal Batch
	//------------------------------------------------------------------
	private void createBatch()
	{
		// Location is passed in here and later replaced with the operating depot's code before
		// saving. The save failure is rethrown unchecked because getBatch declares no exceptions.
		obj_NBatch = new NominalBatch( mc_Source, mc_Ledger, mc_Location);

		// Allow the user to specify a date for the journal but if none entered then use operating date
		obj_NBatch.setDat( thisDate == null ? SystemInfo.getOperatingDate() : thisDate );

		obj_NBatch.setLedger(getLedger());
		obj_NBatch.setPeriod(getBatchPeriod().getDate());
		obj_NBatch.setLocation( SystemInfo.getDepot().getCod());
		
		try
		{
			obj_NBatch.save();
		}
		catch (JDataUserException ex)
		{
			throw new RuntimeException("Failed to save NominalBatch", ex);
		}
		
	}// createBatch()

	//------------------------------------------------------------------
	// Creates the batch if needed and posts the journal lines to it
	// within a single database transaction
	//------------------------------------------------------------------
	public int update()
	throws DCException
	{
		JournalDetailEntry obj_DetailEntry;
		NominalTransaction obj_NTrans;
		BigDecimal lBD_Value;
		int li_BatchNumber = 0;
		boolean success = false;
		boolean equipmentSuspenseUsed = false;

		final String transaction = "Journal Entry";
		
		try
		{
			// All batch creation, line posts and completion share one database transaction, named
			// so the matching commitOrRollback call can find it.
			DBConnection.startTransaction(transaction);

			if ( originalNBatch != null )
			{
				try
				{
					NominalTransaction anNltx;
					// These deletions are saved inside this transaction, so they are rolled back
					// if posting fails.
					Iterator i = originalNBatch.getNltransList().iterator();
					while (i.hasNext())
					{
						anNltx = (NominalTransaction)i.next();
						anNltx.setDeleted();
						anNltx.save();
					}
				}
				catch (JDataUserException e)
				{
					throw new WrappedException(e);
				}
			}
		
			for ( int i = 0; i < obj_Vector.size(); i++)
			{
				// The batch is created lazily inside the loop, so an empty list never creates a
				// batch. An empty list with no preset batch also returns 0, because CompleteBatch
				// is not reached.
				if( obj_NBatch == null)
					createBatch();
	
				obj_NTrans = new NominalTransaction();
	
				// Get next line of Journal Entry
				obj_DetailEntry = (JournalDetailEntry) obj_Vector.get( i);
	
				// Dont want to handle Equipment Suspense in here
				if ( obj_DetailEntry.isEquipSuspense() )
				{
					// Equipment suspense lines are skipped here. If any is present, CompleteBatch
					// is not called and 0 is returned as the batch number.
					equipmentSuspenseUsed = true;
				}
				else // continue til end of process
				{
					// The posting location is taken from the saved batch. createBatch sets it from
					// the operating depot, so it may differ from the value passed to setLocation.
					mc_Location = obj_NBatch.getLocation();
					obj_DetailEntry.setJournalType( getLedger());
					obj_DetailEntry.update( obj_NBatch);
	
					System.out.println( "Code = " + obj_DetailEntry.getCode());
					System.out.println( "Debit amt = " + obj_DetailEntry.getDebitAmount());
	
					/*
					 --  Use the individual debtor control account
					 */
					if ( obj_DetailEntry.getLedger().equals( "S"))
					{
						// Sales-ledger lines are reposted to the debtors reserved account with no
						// cost centre. The code is replaced after the detail entry's own update,
						// so the nominal line gets the control account, not the typed code.
						obj_DetailEntry.setCode( NominalControl.DebtorsReservedAccount());
						obj_DetailEntry.setCC_( null);
					}
					/*
					 --  Use the individual creditors control account
					 */
					if ( obj_DetailEntry.getLedger().equals( "P"))
					{
						// Purchase-ledger lines post to the supplier's own credit control account
						// with no cost centre. This relies on getSupplier returning a supplier for
						// every "P" line.
						obj_DetailEntry.setCode( obj_DetailEntry.getSupplier().getCreditControl());
						obj_DetailEntry.setCC_( null);
					}
	
					obj_NTrans.setDat( getDate());
					obj_NTrans.setCod( obj_DetailEntry.getCode());
					obj_NTrans.setCc( obj_DetailEntry.getCC());
					obj_NTrans.setSource( mc_Source);
					obj_NTrans.setPeriod(getBatchPeriod().getDate());
	
					// Get the appropriate numbers
	
					lBD_Value = obj_DetailEntry.getDebitAmount();
					// A debit of 0.00 compares equal to 0 because compareTo ignores scale. If this
					// used equals it would fail on the scale difference and send credit lines down
					// the debit branch.
					if ( (lBD_Value.compareTo( BigDecimal.valueOf( 0) ) ) == 0 )
					{
						// When the debit is zero the line counts as a credit. Both the home amount
						// and the currency amount are stored negated, so a credit of 50.00 posts
						// as -50.00.
						obj_NTrans.setAmount( (BigDecimal.valueOf(0).subtract(obj_DetailEntry.getHomeCurrencyAmount() )));
						obj_NTrans.setCurrency( obj_DetailEntry.getCurrency());
						obj_NTrans.setCurrencyAmount( (BigDecimal.valueOf(0).subtract(obj_DetailEntry.getCreditAmount() )));
					}
					else // Debit is non-zero
					{
						obj_NTrans.setAmount( obj_DetailEntry.getHomeCurrencyAmount());
						obj_NTrans.setCurrency( obj_DetailEntry.getCurrency());
						obj_NTrans.setCurrencyAmount( obj_DetailEntry.getDebitAmount());
					}
	
					obj_NTrans.setDescription( obj_DetailEntry.getDescription());
					obj_NTrans.setRef( obj_DetailEntry.getReference());
					obj_NTrans.setLocation( mc_Location);
	
					// Check for existing note
					if ( obj_DetailEntry.getAttachedNoteNumber() != -1 )
					{
						if ( NoteDB.link( obj_DetailEntry.getAttachedNoteNumber() ) )
							obj_NTrans.setNotes( obj_DetailEntry.getAttachedNoteNumber() );
					}
					else if ( obj_DetailEntry.getNoteText() != null && !obj_DetailEntry.getNoteText().trim().equals( "") )
					{
						// The prefix is added only when it is missing, so posting the same detail
						// again does not stack "OPERATOR :" prefixes. Note that setNoteText
						// changes the stored detail entry itself.
						if ( !obj_DetailEntry.getNoteText().startsWith( "OPERATOR :" ) )
						 {
							 obj_DetailEntry.setNoteText( "OPERATOR : " + SystemInfo.getOperator().getCod() + " " + obj_DetailEntry.getNoteText() );
						 }
	
						int li_Note = NoteDB.CreateNote( obj_DetailEntry.getNoteText() );
						obj_NTrans.setNotes( li_Note );
					}
					else // No note, therefore create a default one to log the operator
					{
						obj_DetailEntry.setNoteText( "OPERATOR : " + SystemInfo.getOperator().getCod() );
						int li_Note = NoteDB.CreateNote( obj_DetailEntry.getNoteText() );
						obj_NTrans.setNotes( li_Note );
					}
	
					try 
					{
						obj_NBatch.addTransactions( obj_NTrans, NominalConsolidationType.NO_CONSOLIDATION );
					} 
					catch ( DCException dce ) 
					{
						// Rethrown unchanged so that success stays false and the finally block
						// rolls back.
						throw dce;
					}
				}// if detail is not equipment suspense
			}// for each row in vector
	
			if ( equipmentSuspenseUsed == false )
				li_BatchNumber = obj_NBatch.CompleteBatch();

			// Set only after every line posts and the batch completes. Any exception before this
			// point leaves it false and the whole batch is rolled back.
			success = true;
			originalNBatch = null;
		}
		finally
		{
			// Commit or rollback the transaction.
			DBConnection.commitOrRollback(transaction, success);
		}
		
		return li_BatchNumber;

	}// update()
}// class JournalEntry
