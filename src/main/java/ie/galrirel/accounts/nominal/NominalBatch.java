package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominalUI.BatchTableModelEditable;
import ie.galrirel.accounts.purchases.Plnlxref;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
   *  The base class for the table/entity
   * nlbatch.
   *
   * This class provides all the underlying machinery
   * to store/retrieve objects to/from the database.
   *
   * Each entity has an underlying JDataRow instance
   * which actually stores the data as a record in the database.
   *
   * The objects are mapped 1 to 1 with a database record.
   * This can have multiple meanings, viz.
   *
   * 1st Object / Record - this model represents the
   * persistent representation of the object that is stored in the
   * database.
   *
   * 2nd Object / Row - this model represents the objects
   * that have made their way into JData from the database
   * as a record (raw data), or have been amended on screen.
   *
   * By careful judgment, it is possible to marry the 2nd object
   * with an earlier version of itself in the database. This replaces
   * the underlying 1st object.
   *
   * So for example, it is possible to represent multiple instances
   * of the 2nd object instance with a single underlying 1st object.
   *
   * This class is reponsible for creating and managing the 2nd object
   * instances, marrying with the 1st object as necessary, and applying
   * various business rules to the end product.
   *
   * The Entity Table provides an initialisation service for
   * this, and other, classes.
   *
   * N.B. Always define this class as implementing
   * BusinessObject to enhance flexibility to the Objects we design to
   * stand in a tranasctional relationship to them. Implements BusinessObject
   *
   *
   */
public class NominalBatch implements ie.galrirel.JData.BusinessObject
{
	// Posting Transaction data to a Nominal Transaction - This data identifies the
	// posting direction; source data from Cash sale or from Debtor payment
	private final int CASH_ACCOUNT = 0 ;
	private final int DEBTOR_ACCOUNT = 1 ;
  // Nominal Transaction reversing or not 	
	private final int NORMAL = 0;
	private final int REVERSE=1;
	
	private static EntityTable thisTable ;
	
	private static final BigDecimal ZERO = BigDecimal.valueOf( 0 ) ;

	private boolean lb_NewBatch = true ;
	
	private final static String TEMP_TABLE_NAME = "t_shadow_nltrans" ;
	
	private static final String MS_SELECT_BY_SOURCE_PERIOD = 
		"nltrans.SELECT_BY_SOURCE_PERIOD" ;
	
	private static final String MS_SELECT_BY_PERIOD = 
		"nlbatch.SELECT_BY_PERIOD" ;
	
	/**
	 * This value is the level of precision to which NLTRANS
	 * amounts will be consolidated. Set, e.g., to 1 if transactions
	 * are to be consolidated to the nearest 10 pence, 0 for pounds, 
	 * -1 for tens of pounds, etc. Default value is 2, to indicate
	 * precision to the nearest pence.
	 */
	public static final int DEFAULT_CONSOLIDATION_PRECISION = 2 ;
	
	private int _consolidationPrecision = DEFAULT_CONSOLIDATION_PRECISION ;
	
    private static final Logger logger = Logger.getLogger( NominalBatch.class.getName() ) ;
    
    private static PreparedStatement smallDifference ;
    private static PreparedStatement showDifference ;
    
    private static String sqlSmallDifference = "select sum(amount) as difference from nltrans " +
    		" where source = ? " +
    		" and batch = ? " ;
    private static String sqlShowCurrentNltrans = "select * from nltrans " +
    		" where source = ? " +
    		" and batch = ? " ;
    
	/**
	 * These statements are prepared once at class load on the connection current then, and are
	 * shared by every batch instance.
	 */
	static
	{
		// Initialise the Entity Table
		String[] pks = {"seq", "source"} ;

		// A batch is keyed by source and seq; its transactions relate through nltrans.source and
		// nltrans.batch.
		thisTable = new EntityTable( "nlbatch", NominalBatch.class, pks);

		HashMap colAndVal =
			new HashMap()  ; 
		colAndVal.put("source", "source");
		colAndVal.put("seq", "batch");
		thisTable.addRelationship(NominalTransaction.class, colAndVal, null) ;
		
		
		try {
			Connection c = DBConnection.getConnection();
			smallDifference = c.prepareStatement(sqlSmallDifference);
		} catch (SQLException err) {
			throw new WrappedException(err);
		}
		try {
			Connection c = DBConnection.getConnection();
			showDifference = c.prepareStatement(sqlShowCurrentNltrans);
		} catch (SQLException err) {
			throw new WrappedException(err);
		}
	}
	
	private static boolean tempTableCreated = false ;

	//	Default Constructor
	public NominalBatch()
	{
		// Create a new raw object
		myRow = new JDataRow(thisTable) ;
		myRow.setInCreation(true);
		
		initialise();
	}

	//	Constructor to be used when updating an existing record
	public NominalBatch( JDataRow dr)
	{
		// Associate with an existing Record, or JDataRow
		myRow = dr ;
	}
	
	//	Constructor creating a new batch for the given source, ledger and location
	public NominalBatch(String source, String ledger, short location)
	{
		// Create a new raw object
		myRow = new JDataRow(thisTable) ;
		myRow.setInCreation(true);
		// Set values 
		setSource(source) ;
		setLedger(ledger) ;
		setLocation(location);
		setSeq(getNextBatchNumber(source));
		
		initialise();
	}
	//	Constructor passing location as a int
	public NominalBatch(String source, String ledger, int location)
	{
		// Create a new raw object
		myRow = new JDataRow(thisTable) ;
		myRow.setInCreation(true);
		// Set values 
		setSource(source) ;
		setLedger(ledger) ;
		setLocation((short) location);
		setSeq(getNextBatchNumber(source));
		
		initialise() ;
	}
	
	
	/**
	 * The period comes from the operating date, using the calendar of the S, P or N ledger; other
	 * codes get no period.
	 */
	private void initialise(){
		// Set the Valid Period value for the Batch, which is derived from the
		//Operating date and the relevant Control Information
		if(getLedger().equals("S")){
		  setPeriod(Sledger.getPeriodForDate(SystemInfo.getOperatingDate()));
		}
		if(getLedger().equals("P")){
		  setPeriod(PurchaseLedger.getPeriodForDate(SystemInfo.getOperatingDate()));
		}	
		if(getLedger().equals("N")){
		  setPeriod(NominalControl.getPeriodForDate(SystemInfo.getOperatingDate()));
		}
	}
	
	/**
	 * Find a NominalBatch object identified by the supplied hash map
	 * with default mapped statement for primary keys
	 */
	public static final NominalBatch findbyPK(HashMap key) throws JDataNotFoundException {
		return (NominalBatch )thisTable.loadbyPK(key);
	}

	/**
	 * Find a NominalBatch object identified by the supplied hash map
	 * and hashmap appropriate mapped statement
	 */
	public static NominalBatch findbyHashMap(HashMap key, String mappedstatement) throws JDataNotFoundException {
			return (NominalBatch )thisTable.loadbyHashMap(key,mappedstatement);
	}
	
	/**
	 * Mark the BO for deletion
	 * The actual deletion will occur when/if the save() [q.v.] method
	 * is called.
	 */
	public final void setDeleted(){
		myRow.setDeleted();
	}

	/**
	 * Remove the deletion marker from the BO.
	 * Useful for undo-ing a previous delete
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Return the row's deleted status.
	 */
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}
	
	/**
	* This method is used to provide a link between a DE (Data Entity)
	* and the BO/JDataRow that opertes on the DE.
	*/
	public void setRow(JDataRow row ){
		myRow=row;
	}

  		/**
		* This method is used to provide a link between this
		* business object and the underlying JDataRow instance
  		*/
  		public JDataRow getRow() 
  		{ return myRow; }

		  /**
	 * Return the Entity Table instance that
	 * identifies the entity that is represented
	 * by this BO class.
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	/**
	 * This over-ride of the underlying Object method
	 * serves to fix the equality test as being identical
	 * to that of the row (and so also the BO)
  	*/
	public boolean equals(Object o) {
		return myRow.equals(o);
	}


	/**
	 * Undo any post fetch changes and reset the row
	 * to the state at which it was fetched.
	 */
	public void revert() {
		myRow.revert();
	}

	/**
	 * Undo any post fetch changes and reset the row
	 * to the state at which it was fetched or previously
	 * saved. Alternatively, if it is a row that was in creation
	 * (and not yet persistent), then mark the row for deletion.
	 **/
	public final void cancel() {
		// A batch never saved is marked deleted, while a stored one is reset to its last fetched
		// or saved state.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * Perform all actions that occur as a result of a save and
	 * reset the row to reflect the fact that it has been updated
	 * successfully.
	 * This is provided for when this raw row has been married onto
	 * another row that claims to represent the data in the row already.
	 * Of course, the caller should be clear which row will be eventually
	 * saved taking into account the rules discussed in the class level
	 * JavaDocs.
	 * Usually involves the calling of readyToSave()
	 **/
	public final void virtualSave() throws JDataUserException{
        // Runs the balance check and clears the creation flag without writing the row.
        readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/* ----------------------------------------
	 * Column Accessor Methods 
	 * ----------------------------------------*/
	
			public final java.util.Date getPeriod(){
				return myRow.getDate("period");
			}
			public final void setPeriod(java.util.Date value){
				myRow.setDate("period", value);
			}
            public final boolean isnullPeriod(){
                if(myRow.getColumnValue("period")== null) return true;
    			return false;
    		}            
			public final int getJournalRef(){
				return myRow.getInt("journal_ref");
			}
			public final void setJournalRef(int value){
				myRow.setInt("journal_ref", value);
			}
			public final void setJournalRef(Integer value){
				myRow.setInteger("journal_ref", value);
			}
            public final boolean isnullJournalRef(){
                if(myRow.getColumnValue("journal_ref")== null) return true;
    			return false;
    		}            
			public final java.util.Date getDat(){
				return myRow.getDate("dat");
			}
			/**
			 * Changing the date re-derives the period from the ledger's own calendar for S, P and
			 * N; other ledger codes keep their period.
			 */
			public final void setDat(java.util.Date value){
				myRow.setDate("dat", value);
				if(getLedger().equals("S")){
			      setPeriod(Sledger.getPeriodForDate(value));
				}
				if(getLedger().equals("P")){
				  setPeriod(PurchaseLedger.getPeriodForDate(value));
				}	
				if(getLedger().equals("N")){
				  setPeriod(NominalControl.getPeriodForDate(value));
				}	
			}
            public final boolean isnullDat(){
                if(myRow.getColumnValue("dat")== null) return true;
    			return false;
    		}            
			public final String getStat(){
				return myRow.getString("stat");
			}
			public final void setStat(String value){
				myRow.setString("stat", value);
			}
            public final boolean isnullStat(){
                if(myRow.getColumnValue("stat")== null) return true;
    			return false;
    		}            
			public int getSeq(){
				return myRow.getInt("seq");
			}
			public final void setSeq(int value){
				myRow.setInt("seq", value);
			}
			public final void setSeq(Short value){
				myRow.setShort("seq", value);
			}
            public final boolean isnullSeq(){
                if(myRow.getColumnValue("seq")== null) return true;
    			return false;
    		}            
			public final short getLocation(){
				return myRow.getshort("location");
			}
			public final void setLocation(short value){
				myRow.setshort("location", value);
			}
			public final void setLocation(Short value){
				myRow.setShort("location", value);
			}
            public final boolean isnullLocation(){
                if(myRow.getColumnValue("location")== null) return true;
    			return false;
    		}            
			public String getSource(){
				return myRow.getString("source");
			}
			public final void setSource(String value){
				myRow.setString("source", value);
			}
            public final boolean isnullSource(){
                if(myRow.getColumnValue("source")== null) return true;
    			return false;
    		}            
			public final String getLedger(){
				return myRow.getString("ledger");
			}
			public final void setLedger(String value){
				myRow.setString("ledger", value);
			}
            public final boolean isnullLedger(){
                if(myRow.getColumnValue("ledger")== null) return true;
    			return false;
    		}            

	/**
	 *  Is the underlying row in creation state?
	 **/
	public final boolean isInCreation(){
		return myRow.isInCreation();
	}
	
	/**
	  *  Is the underlying row persistent?
	  **/
	  public final boolean isPersistent(){
  		return myRow.isPersistent();
  	}
	

	// Total Amount of the Batch
	private BigDecimal batchvalue = null ;

	// Underlying row holding the batch record
    private JDataRow myRow = null ;


	/**
	 *  Get the batch number for last transaction added to the batch
	 **/
	public final int getBatchNumber() {
		return getSeq() ;
	}
	
	
	/**
		* get the Nominal Period for this batch
		*/
	public final Period getNominalPeriod()
	{
		if(isnullPeriod())
			return null ;
	else		
			return new Period(getPeriod());
			
	}
	
	/**
	 * This outputs a nicely formatted string for the object
	 */
	public String toString()
	{
		return myRow.toString();
	}		
	
	/**
	  *  Method to carry out actions before a save takes place
	  **/
	private final void readyToSave() throws JDataUserException
	{
		checkAndRepairOOB();
	}

	/**
	  *  Save the object - if it is in creation, this results in a INSERT
	  **/
    public final void save() throws JDataUserException
    {
    	// Every save first runs the balance check, which may rewrite the batch's VAT line.
    	readyToSave();
	    myRow.save();
	}
    
    /**
     * Method to add a transaction to the batch
     * 
     * This is the public interface for this operation 
     * and so, it is declared as throwing only application wide
     * RuntimeExceptions
     */
    
    public void addTxs(NominalTransaction trans, NominalConsolidationType option){
    	try {
			addTransactions(trans, option) ;
		} catch (DCException e) {
			throw new ie.galrirel.common.ApplicationException(e.getMessage());
		}
    }

    
	/**
	 * add a transaction to the batch
	 * update the total with the new value
	 * 
	 * @throws DCException if a cost centre is given for a balance sheet nominal
	 */
	
	public void 
	addTransactions( NominalTransaction aobj_NTrans, NominalConsolidationType at_Option ) throws DCException
	{
		// Define temp values
		String ls_NominalCode =
			new String()  ;
		ls_NominalCode = aobj_NTrans.getCod() ;
		String ls_Source =
			new String() ;
		ls_Source = getSource() ;
		// Fill in remaining source
		aobj_NTrans.setSource(ls_Source); 

		// The running total starts from the database sum for a persistent batch or zero for a new
		// one, then adds this amount.
		batchvalue = getBatchValue();
		batchvalue = getBatchValue().add(aobj_NTrans.getAmount());
		
		// Default the currency to the home currency
		if(aobj_NTrans.getCurrency() == null || aobj_NTrans.getCurrency().length() == 0)
		{
			aobj_NTrans.setCurrency(SystemConfiguration.getHomeCurrency());
			aobj_NTrans.setCurrencyAmount(aobj_NTrans.getAmount());
		}
		
		System.out.println("Batch [" + getBatchNumber() + 
				"] Add Transaction [" + aobj_NTrans.getCod() + "] " + 
				aobj_NTrans.getAmount() +
				" value " + batchvalue);
		logger.info("Batch [" + getBatchNumber() + 
				"] Add Transaction [" + aobj_NTrans.getCod() + "] " + 
				aobj_NTrans.getAmount() +
				" value " + getBatchValue());
		// if the nominal is trading, add the cost centre if none set
		Nominal obj_Nominal;
		try {
			obj_Nominal = Nominal.findbyPK(ls_NominalCode);
			// Only leaf nominals accept postings; any nominal with child nodes is rejected.
			if (obj_Nominal.getLeafs() != 0) {
				throw new RuntimeException("Cannot post to nominal [" + obj_Nominal.getCod() + "] as it is not a leadf node") ;
			}
			// Trading nominals always get a cost centre, defaulted when blank; balance sheet
			// nominals must have none.
			if (obj_Nominal.isTrading()) {
				if (aobj_NTrans.isnullCc() || aobj_NTrans.getCc().isEmpty()) {
					aobj_NTrans.setDefaultCC() ;
				}
			} else {
				if ( !aobj_NTrans.isnullCc() && !aobj_NTrans.getCc().isEmpty()) {
					DCException dce = new DCException(DCSError.CC_WITH_BALANCE_SHEET.errorNumber(),
							DCSError.CC_WITH_BALANCE_SHEET.errorText());
					dce.setMethodName("addTransactions");
					dce.setClassName(this.getClass().getName());
					throw dce;
				}
			}
		} catch (JDataNotFoundException e) {
			throw new JDataRuntimeException("Not Found", e);
		}
		
		String aux ;
		aux = new String() ;
		
		// Save Batch if it is a new one
		if(!isPersistent() && lb_NewBatch){
			// Save the batch object to allow for the transactions
			try {
				save();
				aobj_NTrans.setBatch(getSeq());
				System.out.println("Saving Batch : " + getSeq());
				updateShadowTrans(aobj_NTrans, aobj_NTrans.getAmount(), aobj_NTrans.getCurrencyAmount());
			} catch (JDataUserException e) {
				throw new JDataRuntimeException("Failed to save", e);
			}
			lb_NewBatch = false ;
		} else {
			aobj_NTrans.setBatch(getSeq());
			try {
				updateShadowTrans(aobj_NTrans, aobj_NTrans.getAmount(), aobj_NTrans.getCurrencyAmount());
			} catch (JDataUserException e) {
				throw new JDataRuntimeException("Error Saving NLTran", e);
			}
		}
	}
	/**
	 * Method to complete the batch. Marks the batch as complete and,
	 * if nominals are auto posted and the batch balances, posts it.
	 */
	public int CompleteBatch()
    {
		String ls_Source 	= 
			new String() ;
		ls_Source = getSource() ;
		BigDecimal 	ldec_BatchValue	= 
			lookupDBBatchAmount() ;
		
		System.out.println("Completing batch " + getBatchNumber());
		HashMap lhm_Key =
			new HashMap ();
			lhm_Key.put("source", ls_Source) ;
		        lhm_Key.put("seq", new Integer (getSeq()));
		try{
		                // The lookup only confirms the batch exists in the database; a missing
		                // batch stops completion with a RuntimeException.
		                findbyPK(lhm_Key);
		}
		catch(JDataNotFoundException exp){
		        throw new RuntimeException(exp);
		}
		
		boolean autoPostNominals = SystemConfiguration.AutoPostNominals();
		
		// Save the batch, now checked and complete
		setStat("C");
		try {
			save();
			// Posting only happens when auto-posting is on and the database total was exactly
			// zero; the total was read before save, so a VAT plug made during that save is not
			// part of this test.
			if(autoPostNominals && ldec_BatchValue.compareTo(ZERO) == 0){
				// Update the nominal relevant information.	
				updateBatch();
			}
		} catch (JDataUserException e) {
			throw new RuntimeException(e);
		}		 
		return getSeq();
    }


	/**
	 * Method to return the current date
	 */
	private String getCurrDate(){
		SimpleDateFormat obj_Format = new SimpleDateFormat("dd/MM/yyyy") ;
		Date 			 obj_Date 	= new Date() ;
		return obj_Format.format(obj_Date).toString();
	}
	
	/**
	 * Method to supply the next sequence number for the supplied Source table
	 */
	private int getNextBatchNumber(String as_Source){
		Source obj_Source = null;
		obj_Source = Source.findbyPK(as_Source);
		obj_Source.getRow().atomicIncrement("nxt",1);
		int nextbatchnumber = obj_Source.getNxt();
		// The increment is done in the database before reading back, so the number handed out is
		// the value before the increment; e.g. nxt 41 becomes 42 and this batch gets 41.
		nextbatchnumber--;
		return nextbatchnumber ;
	}
	/**
	 * Method to determine the number of transactions on a batchss
	 */
	public int NTransCount(){
		String 		ls_SQL		= new String();
		int			batchCount	= 0 ;
		ResultSet	rsTransaction = null ;
		
		ls_SQL = "Select count(*) from nltrans where source = ? ";
		ls_SQL +="and batch = ?" ;

		try {
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(ls_SQL);
			ps.setString(1, getSource());
			ps.setInt(2, getSeq());
			rsTransaction =  Helper.executeQuery(ps);
			rsTransaction.next();
			batchCount = rsTransaction.getInt(1);
			System.out.println(batchCount);
			return batchCount ;
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Exception", e);
		}
	}
	
	public static List<NominalTransaction> getTransactionList(String source, int batch) 
	{
		List<NominalTransaction> list = new ArrayList<NominalTransaction>() ;
		DCSPreparedStatement stat = new DCSPreparedStatement() ;
		stat.addColumns("*") ;
		stat.addTables("nltrans") ;
        stat.addParameter( new DCSParameter( "source" , source ) ) ;
		stat.addParameter( new DCSParameter( "batch" , new Integer( batch ) ) ) ;
		
		try 
		{
			ResultSet results = Helper.executeQuery( stat.getPreparedStatement() ) ;
			while ( results.next() )
			{
				list.add( ( NominalTransaction ) NominalTransaction.getET().generateBOfromRS(results) ) ;
			}
			return list ;
		} catch ( SQLException e )
		{
			throw new WrappedException( e ) ;
		} 
	}
	/**
	 * Update the batch
	 */
	public Boolean updateBatch()
	{
		Boolean lB_ReturnValue = new Boolean(false);     
		String  ls_Source ;
		ls_Source = getSource();
        String tran = "update_batch";
		// update_batch and the follow-up nltrans updates run inside one named transaction.
		DBConnection.startTransaction(tran);            
		PreparedStatement obj_Statement = null;
        ResultSet r = null;
        boolean success = false;
		try {
            obj_Statement = Helper.prepareSP("{call update_batch(?,?,?)}");
			// location
			obj_Statement.setInt(1, getLocation());
			// source
			obj_Statement.setString(2, ls_Source);
			// batch
			obj_Statement.setInt(3, getSeq());

			// Execute the procedure and wait for the code.
			// Check whether or not the update sucessful
			r = Helper.executeQuery(obj_Statement);

			// The procedure must return a row holding an error code and message; no row is treated
			// as a failure.
			if(!r.next())	{
                throw new RuntimeException("Call to update_batch returned no rows");
			} else {
                // Transaction periods and temp flags are updated before the procedure's return
                // code is checked; a non-zero code then throws and the transaction rolls back.
                updateNltrans();
				int ecode = r.getInt(1);
				if(ecode != 0){
                    String call = "update_batch("+ getLocation() +","+ ls_Source + ","+ getSeq() +")";
					throw new ApplicationException(r.getString(2));
				}
                else
                {
                    lB_ReturnValue = new Boolean(true);
                }
			}
            success = true;
			return new Boolean(true);
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Exception", e);
		} catch (JDataUserException jerr) {
			throw new RuntimeException("Failed to save periods to nltrans ", jerr);
		} finally{
            // Commits only when success was reached; every exception path leaves it false and
            // rolls back.
            DBConnection.commitOrRollback(tran,success);
			Helper.close(r);
			Helper.close(obj_Statement);
		}
	}


	/**
	 * When posting the batch, we need to ensure that each transaction has its period set.
	 * Each transaction without a period gets the batch period, and any temporary
	 * transaction is marked as no longer temporary.
	 * @throws JDataUserException 
	 */
	public void updateNltrans() throws JDataUserException {
		List<NominalTransaction> nltransList = getNltransList();
		
		for (NominalTransaction nltrans : nltransList) {
			
			boolean updateTrans = false ;
			
			// Only transactions without a period take the batch period; existing periods are kept.
			if (nltrans.getPeriod() == null) {
				nltrans.setPeriod(getNominalPeriod());
				updateTrans = true ;
			}
			
			if (nltrans.getTmp().equalsIgnoreCase("Y")) {
				nltrans.setTmp("N") ;
				updateTrans = true ;
			}
			
			if (updateTrans) {
				nltrans.save();
			}

		}
	}
	
	/**
	 * Method to return a DCSTableModel containing all the journal details for the 
	 * selected batch, one row per transaction with the amount split into debit and credit.
	 */
	public DCSTableModel batchDetails() {
		
		String sql = "select a.dat, a.cod, b.description, a.cc, a.description, " +
				"a.ref, a.amount, a.notes, a.trans_no from nltrans a, nominal b " +
				"where a.cod = b.cod and a.source = ? and a.batch = ? " + 
				"order by 1,2,9";
		
		String[] columns = { "Source", "Batch", "Date", "Code", "Name", "Cost Centre", 
				"Description", "Reference", "Debit", "Credit", "Notes", "TranNo" };
		Class[] columnTypes = { String.class, String.class, Date.class, String.class, 
				String.class, String.class, String.class, String.class, Double.class, 
				Double.class, Boolean.class, Integer.class };
	    DCSTableModel batchModel = new DCSTableModel(columns, columnTypes);
		
		ResultSet rsBatch = null;
		
		try {
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setString(1, getSource());
			ps.setInt(2, getSeq());
			rsBatch = Helper.executeQuery(ps);
			while(rsBatch.next()){
				Object[] batchLine = new Object[12];
				batchLine[0] = getSource();
				batchLine[1] = new Integer(getSeq());
				batchLine[2] = rsBatch.getDate(1);
				batchLine[3] = rsBatch.getString(2);
				batchLine[4] = rsBatch.getString(3);
				batchLine[5] = rsBatch.getString(4);
				batchLine[6] = rsBatch.getString(5);
				batchLine[7] = rsBatch.getString(6);
				double amt = rsBatch.getDouble(7);
				// Negative amounts go to the credit column as positive values; e.g. -25.00 shows
				// credit 25.00 and debit 0.00.
				if (amt < 0.0) {
					batchLine[8] = new Double("0.00");
					batchLine[9] = new Double(0.0 - amt);
				} else {
					batchLine[9] = new Double("0.00");
					batchLine[8] = new Double(amt);
				}
				int noteno = rsBatch.getInt(8);
				// Any non-zero notes number marks the line as having notes.
				Boolean isnote = new Boolean(noteno != 0);
				batchLine[10] = isnote;
				batchLine[11] = new Integer(rsBatch.getInt(9));
				batchModel.addDataRow(batchLine);
			}

		} catch (SQLException e) {

		    System.out.println(e.getMessage());
		}
		return batchModel;
	}
	
	/**
	 * Return a DCSTableModel containing all the batches in the db which have
	 * the status as supplied by reflective param stat
	 * The model contains one shadow column holding the NominalBatch object.
	 * SQL errors are printed and the model built so far is returned.
	 */
	public static DCSTableModel batches(BatchStatus stat) {
		String[] columns = { "Batch", "Reference", "Description", "Ledger", "Period", "Date", "Location", "Update" };
		Class[] columnTypes = { String.class, String.class, String.class, String.class,
				Period.class, Date.class, String.class, Boolean.class };
	    String[] shadowCols = { "Batch Object" };
	    Class[] shadowTypes = { NominalBatch.class };
	    DCSTableModel batchModel = new DCSTableModel(columns, columnTypes, shadowCols, shadowTypes);
		
		String    sql		= null ;
		ResultSet rsBatch	= null ;
		
		try {
			if (stat == BatchStatus.UNPOSTED){
				sql = "select * from nlbatch where stat = \"" + BatchStatus.UNPOSTED.getStatus() + "\"" ;
				
			} else if (stat == BatchStatus.POSTED){
				sql = "select * from nlbatch where stat = \"" + BatchStatus.POSTED.getStatus() + "\"" ;
				
			} else if (stat == BatchStatus.BEING_GENERATED){
				sql = "select * from nlbatch where stat = \"" + BatchStatus.BEING_GENERATED.getStatus() + "\"" ;
				
			} else {
				sql = "select * from nlbatch" ;
			}
			
			sql += " order by dat, source, seq";	

			rsBatch = Helper.executeQuery(sql);
			HashMap k = null;
			NominalBatch nbatch = null;
			int cnt = 0;
			while(rsBatch.next()){
				k = new HashMap ();
				try {
					k.put("source", rsBatch.getString(1));
					k.put("seq", new Integer(rsBatch.getInt(2)));
					nbatch = (NominalBatch) getET().generateBOfromRS(rsBatch);
					Object[] batchLine = new Object[8];
					Object[] shadowLine = new Object[1];
					batchLine[0] = nbatch.getSource();
					batchLine[1] = String.valueOf(nbatch.getSeq());
					batchLine[2] = Source.getDescription(nbatch.getSource());
					batchLine[3] = String.valueOf(nbatch.getLedger());
					if (nbatch.getPeriod() != null) {
						batchLine[4] = new Period(nbatch.getPeriod());
					}
					batchLine[5] = nbatch.getDat();
					batchLine[6] = Depot.getDescription(new Short(nbatch.getLocation())) ;
					batchLine[7] = true ;
					shadowLine[0] = nbatch;
					batchModel.addDataRow(batchLine,shadowLine);
					cnt++;
				} catch (JDataNotFoundException e) {
					throw new JDataRuntimeException("Not Found", e);
				}
			}

		} catch (SQLException e) {

		    System.out.println(e.getMessage());
		}

		return batchModel;
	}
	
	public static DCSTableModel batches(String ledger, Period period, BatchStatus stat) {

		System.out.println("Running batches()");
		String[] columns = { "Batch", "Reference", "Description", "Ledger", "Period", "Date", "Location", "Post",
				"Status" };
		Class[] columnTypes = { String.class, String.class, String.class, String.class, Period.class, Date.class,
				String.class, Boolean.class, String.class };
		String[] shadowCols = { "Batch Object" };
		Class[] shadowTypes = { NominalBatch.class };
		DCSTableModel batchModel = new DCSTableModel(columns, columnTypes, shadowCols, shadowTypes);

		String sql = null;
		String ledger_qry = "";
		String period_qry = "";
		String status_qry = "";
		
		// A ledger of "*" means all ledgers; the ledger is the only value bound as a parameter, at
		// index 1.
		if (!ledger.equals("*"))
			ledger_qry = " ledger = ? ";
		if (!stat.getStatus().equals(BatchStatus.ALL.getStatus()))
			status_qry = " stat  = '" + stat.getStatus() + "' ";
		if (period != null)
			period_qry = " period = '" + period.dbformat() + "' ";
		
		sql = "select * from nlbatch";
		if (!period_qry.equals(""))
			sql += " where " + period_qry;
		if (!ledger_qry.equals("")) {
			if (!period_qry.equals("")) {
				sql += " and " + ledger_qry;
			} else {
				sql += " where " + ledger_qry;
			}
		}
		if (!status_qry.equals("")) {
			if (period_qry.equals("") && ledger_qry.equals(""))
				sql += " where " + status_qry;
			else 
				sql += " and " + status_qry;
		}

		sql += " order by ledger, period, source, seq";
		System.out.println("batches: " + sql);
		try {
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			if (!ledger_qry.equals(""))
				ps.setString(1, ledger);
			ResultSet rsBatch = Helper.executeQuery(ps);
			
			HashMap k = null;
			NominalBatch nbatch = null;
			int cnt = 0;
			while (rsBatch.next()) {
				k = new HashMap();
				try {
					k.put("source", rsBatch.getString(1));
					k.put("seq", new Integer(rsBatch.getInt(2)));
					
					// Batches with source CP are left out of this list.
					if(rsBatch.getString(1).equals("CP")){
						continue;
					}
					
					nbatch = (NominalBatch) getET().generateBOfromRS(rsBatch);
					Object[] batchLine = new Object[9];
					Object[] shadowLine = new Object[1];
					batchLine[0] = nbatch.getSource();
					batchLine[1] = String.valueOf(nbatch.getSeq());
					batchLine[2] = Source.getDescription(nbatch.getSource());
					if(nbatch.getLedger().equals( "P")){
						batchLine[3] = "Purchase";
					}else if(nbatch.getLedger().equals( "S")){
						batchLine[3] = "Sales";
					}else if(nbatch.getLedger().equals( "N")){
						batchLine[3] = "Nominal";
					}else{
						batchLine[3] = String.valueOf(nbatch.getLedger());
					}
					
					
					if (nbatch.getPeriod() != null) {
						batchLine[4] = new Period(nbatch.getPeriod());
					}
					batchLine[5] = nbatch.getDat();
					batchLine[6] = Depot.getDescription(new Short(nbatch.getLocation())) ;
					
					// Only unposted batches can be ticked for posting, and receipt allocation
					// batches (RA) never.
					if(nbatch.getStat().equals(BatchStatus.UNPOSTED.getStatus())){
						
						// so long as the batch isn't a receipt allocation, it can be posted
						
						
						if(nbatch.getSource().equalsIgnoreCase("RA")){
							batchLine[7] = false ;
						} else{
							batchLine[7] = true ;
						}
					} else{
						batchLine[7] = false ;
					}
					
					batchLine[8] = BatchStatus.getDescription(nbatch.getStat());
					shadowLine[0] = nbatch;
					batchModel.addDataRow(batchLine, shadowLine);
					cnt++;
				} catch (JDataNotFoundException e) {
					throw new JDataRuntimeException("Not Found", e);
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException("SQL Exception", e);
		}
		
		// Which cells can be edited is decided by BatchTableModelEditable.
		batchModel.setCustomChecker(new BatchTableModelEditable());
		
		return batchModel;
	}
		
	
	/**
	 * General method to build a vector of BO's of this class from the supplied
	 * sql statement item
	 * parms - as_SQL - A well formated SQL statement that is correct enough to
	 * run on the underlying table this BO represents
	 * returns a vector of 0 or more BO's of this type
	 */
	public static List LoadList(String as_SQL) throws SQLException	{
		List obj_VectorList = new Vector();
		ResultSet rsNominal ;
		
		try {
			rsNominal =  Helper.executeQuery(as_SQL);
			while(rsNominal.next())	{
				HashMap k = new HashMap();
				try {
					k.put("source", rsNominal.getString(1));
					// The seq key is put as a string here, unlike the Integer used by the other
					// lookups.
					k.put("seq", rsNominal.getString(2));
					NominalBatch cnom = findbyPK(k);
					obj_VectorList.add(cnom);
				} catch (JDataNotFoundException e) {
					throw new JDataRuntimeException("Not Found", e);
				}	
            }
		return obj_VectorList;
            
        } catch (SQLException e) {
            throw e;
        }
	}
	
	
	/**
	 * Return the number of batches in the database with the given status code
	 */
	public static int NumberOfBatches(String stat) {
		int num = 0;
		ResultSet rs;
		String selString = "select count(*) from nlbatch where stat = ?";
		try {
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(selString);
			ps.setString(1, stat);
			rs = Helper.executeQuery(ps);
			rs.next();
			num = rs.getInt(1);
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Error", e);
		}
		return num;
	}
	
	/**
	 * Return the total number of batches in the database with
	 * the status as supplied by reflective param stat
	 * @throws RuntimeException on underlying SQL Error
	 */
	public static int BatchCount(BatchStatus stat) {
		String sql;
		if (stat == BatchStatus.UNPOSTED){
			sql = "select count(*) from nlbatch where stat = \"" + BatchStatus.UNPOSTED.getStatus() + "\"" ;
		} else if (stat == BatchStatus.POSTED){
			sql = "select count(*) from nlbatch where stat = \"" + BatchStatus.POSTED.getStatus() + "\"" ;
		} else if (stat == BatchStatus.BEING_GENERATED){
			sql = "select count(*) from nlbatch where stat = \"" + BatchStatus.BEING_GENERATED.getStatus() + "\"" ;
		}else {
			sql = "select count(*) from nlbatch" ;
		}
		
		int num = 0;
		
		try {
			ResultSet rs = Helper.executeQuery(sql);
			rs.next();
			num = rs.getInt(1);
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Exception", e);
		}
		return num;
	}
	
	public static int BatchCount(String ledger, Period period, BatchStatus stat) {

		String sql = null;
		String ledger_qry = "";
		String period_qry = "";
		String status_qry = "";
		
		if (!ledger.equals("*"))
			ledger_qry = " ledger = ?";
		if (!stat.getStatus().equals(BatchStatus.ALL.getStatus()))
			status_qry = " stat   = \"" + stat.getStatus() + "\"";
		if (period != null)
			period_qry = "period = \"" + period.dbformat() + "\"";
		
		sql = "select count(*) from nlbatch";
		if (!period_qry.equals(""))
			sql += " where " + period_qry;
		if (!ledger_qry.equals("")) {
			if (!period_qry.equals("")) {
				sql += " and " + ledger_qry;
			} else {
				sql += " where " + ledger_qry;
			}
		}
		if (!status_qry.equals("")) {
			if (period_qry.equals("") && ledger_qry.equals(""))
				sql += " where " + status_qry;
			else 
				sql += " and " + status_qry;
		}

		int num = 0;
		
		try {
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			if (!ledger_qry.equals(""))
				ps.setString(1, ledger);
			ResultSet rs = Helper.executeQuery(ps);
			rs.next();
			num = rs.getInt(1);
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Exception", e);
		}
		return num;
	}

	/**
	 * Find a batch by pk
	 * @throws RuntimeException if batch not found,
	 * the object thrown as cause may or may not be given
	 * in same context as SQL exceptions are
	 */
	public static final NominalBatch findbyBatch(String source, int batch)  
	{
		HashMap key = new HashMap () ;
		key.put("source", source);
		key.put("seq", new Integer (batch));	
		return NominalBatch.findbyPK(key);
	}
	

	/**
	 * @return The sum of the transactions for this batch
	 * If the nltrans records have incomplete data, this amount may not be correct.
	 * guaranteed non null
	 * @throws JDataRuntimeException on Any Underlying SQL Exceptions
	 */
	private BigDecimal lookupDBBatchAmount() {
		
			BigDecimal amount = ZERO ;
			String sql = "Select sum(amount) from nltrans " +
							"where source = ? " +
									" and batch = ?" ;
			
			ResultSet rs = null ;
			
			try {
				PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
				ps.setString(1, getSource());
				ps.setInt(2, getBatchNumber());
				rs = Helper.executeQuery(ps);
				if (rs.next())
					amount = rs.getBigDecimal(1) ;
				
				// sum() returns null when the batch has no transactions, so that case is reported
				// as zero.
				if (amount == null) {
					amount = ZERO ;
				}
			} catch (SQLException e) {
				throw new JDataRuntimeException("SQL Exception", e);
			} finally {
				Helper.killResultSetandStatement(rs) ;
			}
			
			return amount ;
		}

	
	public BigDecimal getBatchValue() {
		// The total is loaded once per instance and then kept in memory, so later direct database
		// changes are not seen here.
		if (batchvalue == null) {
			if (isPersistent())
				batchvalue = lookupDBBatchAmount() ;
			else
				batchvalue = ZERO ;
		}
		
		if (batchvalue == null) {
			batchvalue = ZERO ;
		}
		
		return batchvalue ;
	}
	
	/**
	 * A batch that is not yet persistent has no transactions, so an empty list is returned.
	 */
	public final List getNltransList(){
		if(isPersistent())
			return myRow.getRelations(NominalTransaction.class);	
	 	else
		return new Vector();
	}
	
	public final void deleteBatch()
	{
		deleteBatch( true ) ;
	}
	
	/**
	 * nltrans_disp rows are deleted per transaction first, while the batch is still persistent and
	 * its transaction list can still be read.
	 */
	public final void deleteBatch( boolean deleteHeader){
        try {
        	PreparedStatement deleteNltransDisp =
        		DBConnection.getConnection().prepareCall("delete from nltrans_disp where trans_no = ?");
        	Iterator i = getNltransList().iterator();
        	NominalTransaction anNltx;
        	while(i.hasNext()){
        		anNltx = (NominalTransaction)i.next();
        		deleteNltransDisp.setInt(1, anNltx.getTransNo());
				deleteNltransDisp.executeUpdate();
        	}
        	// The header is deleted before the transactions; with deleteHeader false only the
        	// nltrans_disp and nltrans rows go.
        	if(deleteHeader){
	        	setDeleted();
	            save();
        	}
			}
		catch (Throwable e) {
		        throw new JDataRuntimeException("Error deleting batch ",e);
		}
		
		// All nltrans rows of the batch are removed in one statement by source and batch number.
		try {
			PreparedStatement deleteNltrans =
				DBConnection.getConnection().prepareCall("delete from nltrans where source = ? and batch = ? ");
			deleteNltrans.setString(1, getSource() );
			deleteNltrans.setInt(2, getBatchNumber());
			deleteNltrans.executeUpdate();
		}
		catch (Throwable e) {
			throw new JDataRuntimeException("Error deleting batch ",e);
		}

	}
	
	
	// Zeroes every transaction of the batch that has no purchase ledger cross reference
	public final void zeroiseBatch() {
        try {
            Iterator i = getNltransList().iterator();
            NominalTransaction anNltx;
            while(i.hasNext()){
                anNltx = (NominalTransaction)i.next();
                try {
					// A transaction found in the purchase ledger cross reference is left
					// untouched; only those without one are zeroed.
					Plnlxref.findbyNltrans(anNltx.getTransNo());
				} catch (JDataNotFoundException e) {
					anNltx.setCurrencyAmount(Helper.ZERO);
					anNltx.setAmount(Helper.ZERO);
					// Zeroed trading lines get the cost centre of depot 1; other lines lose their
					// cost centre.
					if(Nominal.findbyPK(anNltx.getCod()).isTrading()){
						anNltx.setCc(Depot.getDepotCostCentre((short)1));
					}else{
						anNltx.setCc(null);
					}
					anNltx.save();
				}
            }
		}
        catch (Throwable e) {
            throw new JDataRuntimeException("Error deleting batch ",e);
        }
	}

	

	/**
	 *  Sets the batch's nominal period
	 */
	public void setPeriod(Period period) {
		setPeriod(period.getDate());
	}
	
	/**
	 * The static flag means the table is checked or created at most once per run until it is
	 * dropped.
	 */
	private static void createTempTable(){
		if (tempTableCreated)
			return ;
		
		Connection c = DBConnection.getConnection() ;

		PreparedStatement s1 = null ;
		PreparedStatement s2 = null ;

		boolean errInCreate = false ;
		
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES) {
			
			try {
				DatabaseMetaData m = DBConnection.getConnection().getMetaData() ;
				// The table is looked up by name in the metadata and created only if no match is
				// found.
				ResultSet r = m.getTables(null, null, TEMP_TABLE_NAME, null) ;
				
				int rows = 0 ;
				while(r.next()) {
					rows++ ;
				}
				
				if (rows == 0) {
				
					logger.warn("Temp table not found... creating") ;
					
					String sql = "create table " + TEMP_TABLE_NAME + " " +
							"( trans_no int not null primary key, " +
							" amount decimal(16,6), " +
							"currency_amount decimal(16,6) not null)" ;
					
					logger.info(sql) ;
					
					s2 = DBConnection.getConnection().prepareStatement(sql) ;
					errInCreate = true ;
					s2.execute();
					tempTableCreated = true ;
				}
				
			} catch(SQLException ex2) {
				throw new WrappedException(ex2) ;				
			} finally {
			
				Helper.close( s2 ) ;
				Helper.close( s1 ) ;
				
			}
			
		} else if (DBConnection.getDBType() == DBConnection.DBTYPE_INFORMIX) {

			try {

				// The table's existence is probed by preparing a count on it; a failure leads to
				// creating it.
				try {
					s1 = c.prepareStatement("select count(*) from " + 
							TEMP_TABLE_NAME) ;

				} catch (SQLException e) {

					String sql = DBConnection.getDBHelper().createTemporarySyntax() + " " +
							TEMP_TABLE_NAME + " " +
							"( trans_no int not null primary key, " +
							" amount money(16,6), " +
							"currency_amount money(16,6) not null)" ;

					System.out.println(sql) ;
					s2 = c.prepareStatement(sql) ;
					errInCreate = true ;
					s2.execute();

					tempTableCreated = true ;
				}

			} catch (SQLException e) {
				// An error raised after the create was attempted is ignored; only errors before
				// that point are thrown.
				if (!errInCreate)
					throw new JDataRuntimeException("Error creating temp table", e) ;
			} finally {
				Helper.close( s2 ) ;
				Helper.close( s1 ) ;
			}
			
		} else {
			throw new RuntimeException("That database is not supported!") ;
		}
	}

	private static void dropTempTable(){
		Connection c = DBConnection.getConnection() ;
		PreparedStatement s = null ;
		boolean errInDrop = false ;
		try {

			s = c.prepareStatement("drop table " + TEMP_TABLE_NAME) ;
			errInDrop = true ;
			s.execute();

		} catch (SQLException e) {
			// Errors from executing the drop are ignored; the flag is reset either way so the next
			// use checks again.
			if (!errInDrop)
				throw new JDataRuntimeException("Error dropping temp table", e) ;
		} finally {
			Helper.close( s ) ;
		}
		tempTableCreated = false ;
	}
	
	private void updateShadowTrans(NominalTransaction nt,
			BigDecimal transAmt, BigDecimal cTransAmt) throws JDataUserException 
	{
		
		// Whether the transaction is new has to be read before the save below clears its creation
		// state.
		boolean isNew = nt.isInCreation() ;

		logger.info("Transaction: " + nt.getTransNo()) ;

		nt.save();

		// The shadow table is only used when the precision differs from the default of 2; at 2 the
		// saved transaction is left as it is.
		if (_consolidationPrecision == DEFAULT_CONSOLIDATION_PRECISION)
			return ;

		int trans_no = nt.getTransNo() ;

		createTempTable() ;

		Connection c = DBConnection.getConnection() ;

		PreparedStatement s1 = null ;
		PreparedStatement s2 = null ;
		ResultSet r = null ;

		try {
			BigDecimal amt = null ;
			BigDecimal cAmt = null ;

			// A transaction that is not in creation must already have a shadow row, otherwise the
			// update is refused with a JDataUserException.
			if (!isNew) {
				s1 = c.prepareStatement("select amount, currency_amount from " + 
						TEMP_TABLE_NAME + " where trans_no=?") ;
				s1.setInt(1, trans_no) ;
				r = s1.executeQuery() ;

				if (r.next()) {
					// For an existing transaction the stored shadow amount is rounded to the
					// precision and the new amount is added unrounded; e.g. at precision 0 a
					// stored 12 plus 3.40 gives 15.40.
					amt = r.getBigDecimal(1).setScale( _consolidationPrecision,  BigDecimal.ROUND_HALF_UP).add(transAmt) ;
					cAmt = r.getBigDecimal(2).setScale( _consolidationPrecision,  BigDecimal.ROUND_HALF_UP).add(cTransAmt) ;

					s2 = c.prepareStatement("update " + TEMP_TABLE_NAME + " " +
							"set amount=?, currency_amount=? where trans_no=?") ;
					s2.setBigDecimal(1, amt) ;
					s2.setBigDecimal(2, cAmt) ;
					s2.setInt(3, trans_no) ;

				} else {
					throw new JDataUserException("Nominal shadow row not found") ;
				}

			} else {
				s2 = c.prepareStatement("insert into " + TEMP_TABLE_NAME + " " +
				"values(?, ?, ?)") ;

				// A new transaction's shadow row holds its amounts rounded half up to the
				// consolidation precision; e.g. at precision 0, 12.49 becomes 12 and 12.50 becomes
				// 13.
				amt = nt.getAmount().setScale( 
						_consolidationPrecision,  BigDecimal.ROUND_HALF_UP) ;
				cAmt = nt.getCurrencyAmount().setScale( 
						_consolidationPrecision,  BigDecimal.ROUND_HALF_UP) ;

				s2.setInt(1, trans_no) ;
				s2.setBigDecimal(2, amt) ;
				s2.setBigDecimal(3, cAmt) ;
			} 

			s2.executeUpdate() ;
			
			// If rounding left the amount unchanged, the transaction is not saved a second time.
			if (amt.compareTo(nt.getAmount()) == 0)
				return ;
			
			System.out.println("Adjusting rounded amount " + nt.getAmount() + "-->" + amt) ;
			// The adjusted amounts are written back at two decimal places, the scale used for
			// nltrans amounts elsewhere in this class.
			nt.setAmount( amt.setScale( 
					2,  BigDecimal.ROUND_HALF_UP) ) ;
			nt.setCurrencyAmount( cAmt.setScale( 
					2,  BigDecimal.ROUND_HALF_UP) ) ;

			nt.save() ;
			
		} catch (SQLException e) {
			throw new JDataRuntimeException("Error updating shadow table", e) ;			
		} finally {
			Helper.close( r ) ;
			Helper.close( s1 ) ;
			Helper.close( s2 ) ;
		}
	}

	public int getConsolidationPrecision() {
		return _consolidationPrecision;
	}

	public void setConsolidationPrecision(int consolidationPrecision) {
		this._consolidationPrecision = consolidationPrecision;
	}

	/**
	 * This is the public fixed entry point for this method
	 * For now it fixes the limit to = 0.05
	 */
	private void checkAndRepairOOB()
	{
		// A batch marked for deletion is not balance-checked.
		if (isDeleted()) return ;
		
		// Differences up to 0.05 either way are plugged automatically; larger ones are only
		// reported.
		checkAndRepairOOB(BigDecimal.valueOf(0.05) );
	}
    /**
     * Check that batch [source, seq] is in balance
     * Any difference and this method will try to plug that
     * on VAT.
     * It will not try to fix anything if it exceeds the parameter amount. In that case another method must be called
     */
	private void checkAndRepairOOB(BigDecimal limit)
	{
		BigDecimal difference = BigDecimal.ZERO;
        try {
			smallDifference.setString(1, getSource());
			smallDifference.setObject(2, Integer.valueOf(getSeq()));
			ResultSet differenceRS = smallDifference.executeQuery();
			while (differenceRS.next())
			{
				if (differenceRS.getBigDecimal("difference") != null)
				{
					// The batch difference is the sum of its nltrans amounts rounded half up to
					// two places; e.g. a sum of 0.034 becomes 0.03.
					difference = differenceRS.getBigDecimal("difference").setScale(2,  BigDecimal.ROUND_HALF_UP);
				}
			}
		} catch (SQLException err) {
			throw new WrappedException(err);
		}
        if (difference.compareTo(BigDecimal.ZERO) == 0)
        	return ; // it's ok.
        boolean differenceSmall = false;
        // Both bounds are inclusive, so with the 0.05 limit any difference from -0.05 to 0.05
        // counts as small.
        if ((difference.compareTo(limit.negate()) >= 0) && (difference.compareTo(limit) <= 0))
        	differenceSmall = true;
        if (differenceSmall)
        {
        	//fix it
        	NominalTransaction nltrans = 
        		NominalTransaction.findTransaction("VAT",getLocation(), getSource(), getSeq()) ;
        	// A batch without a VAT transaction is left out of balance with no message.
        	if (nltrans == null)
        		return ; //nothing to fix
        	// The difference is taken off the VAT line; e.g. a batch summing to 0.02 has 0.02
        	// removed from VAT, bringing the sum to zero.
        	nltrans.setAmount(nltrans.getAmount().add(difference.negate()));
        	nltrans.setCurrencyAmount(nltrans.getCurrencyAmount().add(difference.negate()));
        	try {
				nltrans.save() ;
			} catch (JDataUserException jerr) {
				throw new WrappedException(jerr) ;
			}
			return ;
        }
        // Out-of-limit differences are shown to the user and each line of the batch is printed,
        // but the save still goes ahead.
        String message = "This batch is out of balance : " + difference.toString();
        Messages.info(message);
    	try{
        	showDifference.setString(1, getSource());
        	showDifference.setObject(2, Integer.valueOf(getSeq()));
        	ResultSet differenceRS = showDifference.executeQuery();
        	while (differenceRS.next())
        	{
        		System.out.println(
        				differenceRS.getString("cod").trim()
        				+ "|"
        				+ differenceRS.getString("ref").trim()
        				+ "|"
        				+ differenceRS.getBigDecimal("amount").toPlainString().trim()
        				+ "|"
        				+ differenceRS.getString("description").trim()
        		) ;
        	}
        } catch (SQLException serr) {
			throw new RuntimeException(serr) ;
		}
        return ;
	}

	public static List listByPeriod(Period aPeriod) {
		// The mapped statement is registered on first use and reused afterwards.
		if(! MappedStatement.isRegisteredMS(MS_SELECT_BY_PERIOD) ){
			String sql = "select B.* from nlbatch as B "

				+ "where  b.period = :period"
			;

			MappedStatement.registerMS(MS_SELECT_BY_PERIOD, sql);
		}

		MappedStatement ms =
			MappedStatement.getRegisteredMS(MS_SELECT_BY_PERIOD) ;

		ms.setDate("period", aPeriod.getSQLDate()) ;

		List result = thisTable.buildListFromPS(ms.getPS()) ;

		System.out.println("results contain " + result.size() + " records") ;

		return result ;
	}
	public static List listBySourcePeriod(String source, Period aPeriod) {
		if(! MappedStatement.isRegisteredMS(MS_SELECT_BY_SOURCE_PERIOD) ){
			String sql = "select B.* from nlbatch as B "

				+ "where  b.period = :period "
				+"  and  b.source = :source"
			;

			MappedStatement.registerMS(MS_SELECT_BY_SOURCE_PERIOD, sql);
		}

		MappedStatement ms =
			MappedStatement.getRegisteredMS(MS_SELECT_BY_SOURCE_PERIOD) ;

		ms.setDate("period", aPeriod.getSQLDate()) ;
		ms.setString("source", source);
		List result = thisTable.buildListFromPS(ms.getPS()) ;

		System.out.println("results contain " + result.size() + " records") ;

		return result ;
	}	
	
	/**
	 * change all nominal transactions from one code to another
	 */
	public void changeNominalCode(String oldCode, String newCode) {
		
		List<NominalTransaction> nltransList = getNltransList();
		
		for (NominalTransaction nltrans : nltransList) {
			
			if (nltrans.getCod().equals(oldCode)) {
	
				nltrans.setCod(newCode) ;
				try {
					nltrans.save() ;
				} catch (JDataUserException e) {
					throw new RuntimeException("Failed to change nominal code" ,e) ;
				}
			}
		}
		
	}
	
	/**
	 * set the period of all nominal transactions to the batch period
	 */
	public void changeNominalTransactionsPeriod() {
		
		List<NominalTransaction> nltransList = getNltransList();
		
		for (NominalTransaction nltrans : nltransList) {
			
			nltrans.setPeriod(new Period(getPeriod()));
			try {
				nltrans.save() ;
			} catch (JDataUserException e) {
				throw new RuntimeException("Failed to change nominal period" ,e) ;
			}
		}
		
	}
	
	public void createNewSledgerCashTransUsingSledger(Sledger newSledger){
		createTransFromSledger(newSledger, NORMAL, CASH_ACCOUNT);
		
	}
	public void createReversalCashTransUsingSLedger(Sledger oldSledger){
		createTransFromSledger(oldSledger, REVERSE, CASH_ACCOUNT);
	}
	
	public void createNewDebtorTransUsingSLedger(Sledger newSledger){
		createTransFromSledger(newSledger, NORMAL, DEBTOR_ACCOUNT);
	}
	
	public void createReversalDebtorTransUsingSLedger(Sledger oldSledger){
		createTransFromSledger(oldSledger, REVERSE, DEBTOR_ACCOUNT);
	}
	
	/**
	 * Removing a payment posts the opposite pair rather than deleting the original lines.
	 */
	public void removePaymentTransUsingSledger(Sledger oldSledger){
		createReversalCashTransUsingSLedger(oldSledger);
		createReversalDebtorTransUsingSLedger(oldSledger);		
	}
	
	/**
	 * A payment posts the debtor credit and the cash debit of equal size into this batch.
	 */
	public void createPaymentTransUsingSledger(Sledger newSledger){
		createNewDebtorTransUsingSLedger(newSledger);
		createNewSledgerCashTransUsingSledger(newSledger);
	}
	
	/**
	 * Sign rules: cash is positive when new and negative when reversed; debtors is negative when
	 * new and positive when reversed, so each payment pair nets to zero.
	 */
	private void createTransFromSledger(Sledger sledger, int mode, int account){
	
		NominalTransaction nltrans = new NominalTransaction();
		String nominalAccount = "";
		BigDecimal amount = sledger.getAmount();
		
		switch (account) {
		case CASH_ACCOUNT:
			// The cash account, either the bank account, credit card or discount account
			// as defined for the sledger being bubbled
			nominalAccount = sledger.getCashNominal();
			switch (mode) {
			case NORMAL:
				// Ensure positive transaction
				amount = amount.abs();
				nltrans.setDescription("ModPayment Cash New");

				break;
			case REVERSE:
				// Ensure negative transaction
				amount = amount.abs().negate();
				nltrans.setDescription("ModPayment Cash Rev");

				break;
			default:
				break;
			}
			break;
			
		case DEBTOR_ACCOUNT:
			// The debtors account as defined in the Nominal Control Information
			nominalAccount  = NominalControl.DebtorsReservedAccount();
			
			switch (mode) {
			case NORMAL:
				// Ensure negative transaction
				amount = amount.abs().negate();
				nltrans.setDescription("ModPayment Debtor New");

				break;
			case REVERSE:
				// Ensure positive transaction
				amount = amount.abs();
				nltrans.setDescription("ModPayment Debtor Rev");

				break;
			default:
				break;
			}			
			break;
		default:
			break;
		}
		
		
		nltrans.setCod(nominalAccount);
		// Trading nominals take the cost centre of the ledger entry's depot; others are posted
		// with none.
		if ( Nominal.findbyPK(nominalAccount).isTrading() )
		{
			nltrans.setCc( Depot.getDepotCostCentre( sledger.getDepot() ) ) ;
		} else {
			nltrans.setCc( null ) ;
		}
		nltrans.setDat(sledger.getDat());
		// Set source of the Nominal Transaction to the batch source
		nltrans.setSource(getSource());
		nltrans.setBatch(getBatchNumber());
		nltrans.setPeriod(sledger.getPeriod());
		nltrans.setAmount(amount);
		Short location = 0;
		nltrans.setLocation(sledger.getLocation());
		// Ledger code used as reference
		nltrans.setRef(sledger.getCod());
		try {
			addTransactions(nltrans, NominalConsolidationType.NO_CONSOLIDATION);
		} catch (DCException ex) {
			throw new JDataRuntimeException("Error saving Nominal Payment [ROLLBACK]", ex);
		}
		
	}
	
}
