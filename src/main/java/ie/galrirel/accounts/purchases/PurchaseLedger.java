package ie.galrirel.accounts.purchases;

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
import ie.galrirel.PurchaseOrder.PiDetail;
import ie.galrirel.PurchaseOrder.PiHead;
import ie.galrirel.accounts.common.CheckpointOpeningBalance;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.StatementHelper;
import ie.torletec.cheque.data.ChequeHistory;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;


/**
 * Business object for one row of the pledger table. Rows with a supplier are supplier
 * transactions; rows with a null supplier are control records that hold per-type, per-period
 * totals.
 */
public class PurchaseLedger implements BusinessObject {
	// PurchaseLedger Variable Declarations
	// Table		: pledger

	private static EntityTable thisTable;

	private static final String MS_SELECT_PERIOD_SUMMARY_RESTRICTED =
	"pledger.SELECT_P_SUMM_RES";
	private static final String MS_SELECT_PERIOD_SUMMARY =
	"pledger.SELECT_P_SUMM";

	private static final String MS_SELECT_UNPASSED =
	"pledger.MS_SELECT_UNPASSED";

	private static final String MS_SELECT_TRANS_RESTRICTED =
	"pledger.SELECT_TRANS_RES";
	private static final String MS_SELECT_TRANS =
	"pledger.SELECT_TRANS";

	private static final String MS_SELECT_INCOMPLETE =
	"pledger.SELECT_INCOMPLETE";

        private static final String MS_SELECT_BY_BATCH =
	"pledger.SELECT_BY_BATCH";

        private static final String MS_CHECK_SUPPLIER_REF =
        "processPledger.MS_CHECK_SUPPLIER_REF";

        private static final String MS_CHECK_OUR_REF =
        "processPledger.MS_CHECK_OUR_REF";

	private Pledgerext extension = null;
	private String poNumber = null;

	public static final int PAYMENT_METHOD_CHEQUE = 0;
	public static final int PAYMENT_METHOD_MANUAL = 1;
	public static final int PAYMENT_METHOD_EFT = 2;
	public static final int PAYMENT_METHOD_DIRECTDEBIT = 3;
	public static final int PAYMENT_METHOD_ONLINE = 4;
	public static final int PAYMENT_METHOD_CASH = 5;
	public static final int PAYMENT_METHOD_UNKNOWN = 6;

	public static final short INVOICE = 2;
	public static final short JOURNAL_CREDIT = 3;
	public static final short LOSS_ON_EXCHANGE = 4;
        public static final short CREDIT_NOTE = 11;
        public static final short PAYMENT_CHEQUE = 12;
        public static final short JOURNAL_DEBIT = 13;
        public static final short DISCOUNT = 14;
        public static final short GAIN_ON_EXCHANGE = 15;
        public static final short PAYMENT_EFT = 16;
        
	public static ImageIcon IMAGE_QUERY_ACTIVE = new ImageIcon(PurchaseLedger.class.getResource("/ie/galrirel/icons/16x16/shadow/stop.png"));
    public static ImageIcon IMAGE_QUERY_HISTORY = new ImageIcon(PurchaseLedger.class.getResource("/ie/galrirel/icons/16x16/shadow/scroll_view.png"));

	private JDataRow 	myRow = null;

	static {
		// The single key column "ser" identifies a row, and every relationship below joins on it.
		String[] pks = {"ser"};
		thisTable = new EntityTable("pledger", PurchaseLedger.class, pks);

		// Each map pairs this table's "ser" with the foreign column in the child table. For
		// example, PurchaseTxDetail rows point back through trans_ser.
		HashMap foreignKey = new HashMap();
		foreignKey.put("ser", "trans_ser");
		thisTable.addRelationship(ie.galrirel.accounts.purchases.PurchaseTxDetail.class,
					  foreignKey, "ser");
		foreignKey = new HashMap();
		foreignKey.put("ser", "ee");
		thisTable.addRelationship(ie.galrirel.accounts.purchases.PurchaseAllocatee.class,
					  foreignKey, "allocation");
		foreignKey = new HashMap();
		foreignKey.put("ser", "er");
		thisTable.addRelationship(ie.galrirel.accounts.purchases.PurchaseAllocator.class,
					  foreignKey, "allocation");
		foreignKey = new HashMap();
		foreignKey.put("ser", "pledger_id");
		thisTable.addRelationship(ie.torletec.cheque.data.ChequeHistory.class,
					  foreignKey, "nsuk");

		// Selects the control record for a period and type. A null supplier is what tells a
		// control record apart from a supplier transaction.
		String staticsql =
		"select * "+
		"from pledger "+
		" where period = :Period "+
		" and supplier is null "+
		"and typ = :Type";

		MappedStatement.registerMS("pledger.COMPANY_CONTROL_KEY", staticsql);

		// The first audit column gets "0", or the keyword "default" when DBConnection reports
		// PostgreSQL. The literal is placed straight into the SQL text, not bound as a parameter.
		String def = "0";
		if(DBConnection.getDBType() ==	DBConnection.DBTYPE_POSTGRES)
			def = "default";

		// The named parameters must match the setObject calls in handleAudit one for one. The
		// column order must match the audit_pledger table.
		staticsql = "INSERT INTO audit_pledger VALUES(" + def +", :current, :audit_operator, :audit_type, :supplier, :dat, :ser, :period, :typ, :amount, :os, :original, :vat,:ref,:your_ref,:conversion_rate,:currency, :locked, :source, :batch, :payment_method, :payment_processed, :query_note_group, :query_active, :passed, :payment_due_date, :po_invoice, :bank_cleared )";
		MappedStatement.registerMS("pledger.AUDIT_PLEDGER", staticsql);

	}


	/**
	 *	Default Constructor builds a new row
	 * set the defaults, this constructor will be used by the Application
	 */
	public PurchaseLedger() {
		// A new row is flagged as in creation so that cancel deletes it instead of reverting it.
		myRow = new JDataRow(getET());
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 *	Stock Constructor This will be called by the EntityTable.
	 *	This Does not set the defaults
	 */
	public PurchaseLedger(JDataRow dr) {
		// Rows loaded by the EntityTable keep their stored values, so initialise is not run for
		// them.
		this.myRow = dr;
	}



	/**
	 *	Constructor for the specific transaction
	 */
	public PurchaseLedger(PurchaseType transactionType){
		myRow = new JDataRow(getET());
		myRow.setInCreation(true);
		// The type is set before initialise, which does not touch typ.
		this.setTyp((short)transactionType.transTypeNumber());
		initialise();
	}

	/**
	 *	Default Initialisation Method
	 */
	private void initialise()
	{
			// The period comes from the operating date through getPeriodForDate. Any earlier date
			// is raised to the current ledger period.
			setPeriod(getPeriodForDate(SystemInfo.getOperatingDate()).getDate());

			setPoInvoice(false);

			setPassed(false);
			// a new row carries no money until it is entered
			setAmount(BigDecimal.valueOf(0, 2));
			setVat(BigDecimal.valueOf(0, 2));
			setOs(BigDecimal.valueOf(0, 2));
			setOriginal(BigDecimal.valueOf(0, 2));
			// default is home currency
			setCurrency(SystemConfiguration.getHomeCurrency());
			// With home currency the conversion rate defaults to one.
			setConversionRate(Helper.ONE);
	}

	/**
	*	Find the PurchaseLedger
	*/
	public static final PurchaseLedger findbyPK(Integer key)
	{
		return (PurchaseLedger)thisTable.loadbyPK(key);
	}

	public static PurchaseLedger findbyHashMap(HashMap key, String mappedstatement) {
		return (PurchaseLedger)thisTable.loadbyHashMap(key, mappedstatement);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		this.myRow = row;
	}

	public JDataRow getRow()
	{
		return this.myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	/**
	*	Equals
	*/
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	/**
		cancel any changes
	*/
	public void revert()
	{
			myRow.revert();
	}

	public final void cancel()
	{
		// An unsaved row is discarded by marking it deleted. A stored row only drops its unsaved
		// edits.
		if(isInCreation())
			this.setDeleted();
		else revert();
	}

	/**
		Marks the row as saved without writing it to the database
	*/
	public final void virtualSave() throws JDataUserException
	{
			// Runs the same pre-save step as save. It then clears the creation flag and snapshots
			// the row without touching the database.
			readyToSave();
			myRow.setInCreation(false);
			myRow.snapShot();
	}


	///
	/// DB internal column retrieval
	///


	/**
	*	Get the field BankCleared using column name bank_cleared
	*/
	public final int getBankCleared()
	{
		return myRow.getInt( "bank_cleared");
	}

	/**
	* Set the field BankCleared using column name bank_cleared
	*/
	public final void setBankCleared (int aInt)
	{
		myRow.setInt( "bank_cleared",aInt);
	}
	public final void setBankCleared (Integer aInt)
	{
		myRow.setInteger( "bank_cleared",aInt);
	}
	/**
	* isNullBankCleared returns true if the column is null
	*/
	public final boolean isnullBankCleared()
	{
		if ( myRow.getColumnValue( "bank_cleared")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Original using column name original
	*/
	public final BigDecimal getOriginal()
	{
		return myRow.getBigDecimal( "original");
	}

	/**
	* Set the field Original using column name original
	*/
	public final void setOriginal (BigDecimal aBigDecimal)
	{
		myRow.setBigDecimal( "original",aBigDecimal);
	}

	/**
	* isNullOriginal returns true if the column is null
	*/
	public final boolean isnullOriginal()
	{
		if ( myRow.getColumnValue( "original")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Currency using column name currency
	*/
	public final String getCurrency()
	{
		return myRow.getString( "currency");
	}

	/**
	* Set the field Currency using column name currency
	*/
	public final void setCurrency (String aString)
	{
		myRow.setString( "currency",aString);
	}

	/**
	* isNullCurrency returns true if the column is null
	*/
	public final boolean isnullCurrency()
	{
		if ( myRow.getColumnValue( "currency")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Type using column name typ
	*
	*	1: Opening Balance
	*	2: Invoice
	*	3: Journal credit
	*	4: Loss on exchange
	*	11: Credit Note
	*	12: Payment (cheque)
	*	13: Journal debit
	*	14: Discount
	*	15: Gain on exchange
	*	16: Payment (EFT)
	*/
	public final short getTyp()
	{
		return myRow.getshort( "typ");
	}

	/**
	* Set the field Type using column name typ
	*/
	public final void setTyp (short aShort)
	{
		myRow.setshort( "typ",aShort);
	}
	public final void setTyp (Short aShort)
	{
		myRow.setShort( "typ",aShort);
	}

	/**
	* isNullTyp returns true if the column is null
	*/
	public final boolean isnullTyp()
	{
		if ( myRow.getColumnValue( "typ")==null)
		return true;
		else
		return false;
	}


	public final java.util.Date getDat()
	{
		return myRow.getDate( "dat");
	}

	/**
	* Set the field Date using column name dat
	*/
	public final void setDat (java.util.Date aDate)
	{
		myRow.setDate( "dat",aDate);
	}
	/**
	* isNullDat returns true if the column is null
	*/
	public final boolean isnullDat()
	{
		if ( myRow.getColumnValue( "dat")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Locked using column name locked
	*/
	public final String getLocked()
	{
		return myRow.getString( "locked");
	}

	/**
	* Set the field Locked using column name locked
	*/
	public final void setLocked (String aString)
	{
		myRow.setString( "locked",aString);
	}

	/**
	* isNullLocked returns true if the column is null
	*/
	public final boolean isnullLocked()
	{
		if ( myRow.getColumnValue( "locked")==null)
		return true;
		else
		return false;
	}
	
	/**
	 * get payment due date column for this rec
	 */
	public final java.util.Date getPaymentDueDate() {
	    return myRow.getDate( "payment_due_date");
	}

	/**
	 * Set payment due date column 
	 */
	public final void setPaymentDueDate (java.util.Date dueDate){
		myRow.setDate( "payment_due_date",dueDate);
	}
	
	/**
	* isNullPaymentDueDate returns true if the column is null
	*/
	public final boolean isnullPaymentDueDate(){
		if ( myRow.getColumnValue( "payment_due_date")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Passed using column name passed
	*/
	public final boolean isPassed()
	{
		return myRow.getBoolean( "passed");
	}

	/**
	* Set the field Passed using column name passed
	*/
	public final void setPassed (boolean aBoolean)
	{
		myRow.setBoolean( "passed",aBoolean);
	}
    /**
	* isNullPassed returns true if the column is null
	*/
	public final boolean isnullPassed()
	{
		if ( myRow.getColumnValue( "passed")==null)
		return true;
		else
		return false;
	}


    	/**
	*	Get the field Queryactive using column name query_active
	*/
	public final int getQueryActive()
	{
		return myRow.getInt( "query_active");
	}

	/**
	* Set the field Queryactive using column name query_active
	*/
	public final void setQueryActive (int aInt)
	{
		myRow.setInt( "query_active",aInt);
	}
	public final void setQueryActive (Integer aInt)
	{
		myRow.setInteger( "query_active",aInt);
	}
	/**
	* isNullQueryactive returns true if the column is null
	*/
	public final boolean isnullQueryActive()
	{
		if ( myRow.getColumnValue( "query_active")==null)
		return true;
		else
		return false;
	}

	// PO Invoice to be boolean not short
	public final boolean isPoInvoice()
	{
		return myRow.getBoolean( "po_invoice");
	}

	/**
	* Set the field PoInvoice using column name po_invoice
	*/
	public final void setPoInvoice (boolean aBoolean)
	{
		myRow.setBoolean( "po_invoice",aBoolean);
	}

	/**
	* isNullPoInvoice returns true if the column is null
	*/
	public final boolean isnullPoInvoice()
	{
		if ( myRow.getColumnValue( "po_invoice")==null)
		return true;
		else
		return false;
	}


	/**
	*	Get the field CurrencyOs using column name currency_os
	*/
	public final BigDecimal getCurrencyOs()
	{
		return myRow.getBigDecimal( "currency_os");
	}

	/**
	* Set the field CurrencyOs using column name currency_os
	*/
	public final void setCurrencyOs (BigDecimal aBigDecimal)
	{
		myRow.setBigDecimal( "currency_os",aBigDecimal);
	}

	/**
	* isNullCurrencyOs returns true if the column is null
	*/
	public final boolean isnullCurrencyOs()
	{
		if ( myRow.getColumnValue( "currency_os")==null)
		return true;
		else
		return false;
	}


	/**
	*	Get the field Period using column name period
	*/
	public final java.util.Date getPeriod()
	{
		return myRow.getDate( "period");
	}

	/**
	* Set the field Period using column name period
	*/
	public final void setPeriod (java.util.Date aString)
	{
		myRow.setDate( "period",aString);
	}

	/**
	* isNullPeriod returns true if the column is null
	*/
	public final boolean isnullPeriod()
	{
		if ( myRow.getColumnValue( "period")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field ConversionRate using column name conversion_rate
	*/
	public final BigDecimal getConversionRate()
	{
		return myRow.getBigDecimal( "conversion_rate");
	}

	/**
	* Set the field ConversionRate using column name conversion_rate
	*/
	public final void setConversionRate (BigDecimal aBigDecimal)
	{
		myRow.setBigDecimal( "conversion_rate",aBigDecimal);
	}

	/**
	* isNullConversionRate returns true if the column is null
	*/
	public final boolean isnullConversionRate()
	{
		if ( myRow.getColumnValue( "conversion_rate")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Batch using column name batch
	*/
	public final int getBatch()
	{
		return myRow.getInt( "batch");
	}

	/**
	* Set the field Batch using column name batch
	*/
	public final void setBatch (int aInt)
	{
		myRow.setInt( "batch",aInt);
	}
	public final void setBatch (Integer aInt)
	{
		myRow.setInteger( "batch",aInt);
	}

	/**
	* isNullBatch returns true if the column is null
	*/
	public final boolean isnullBatch()
	{
		if ( myRow.getColumnValue( "batch")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field PaymentMethod using column name payment_method
	*	(see the PAYMENT_METHOD_ constants)
	*/
	public final short getPaymentMethod()
	{
		return myRow.getshort( "payment_method");
	}

	/**
	* Set the field PaymentMethod using column name payment_method
	*/
	public final void setPaymentMethod (short aShort)
	{
		myRow.setshort( "payment_method",aShort);
	}
	public final void setPaymentMethod (Short aShort)
	{
		myRow.setShort( "payment_method",aShort);
	}

	/**
	* isNullPaymentMethod returns true if the column is null
	*/
	public final boolean isnullPaymentMethod()
	{
		if ( myRow.getColumnValue( "payment_method")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field QueryNoteGroup using column name query_note_group
	*/
	public final int getQueryNoteGroup()
	{
		return myRow.getInt( "query_note_group");
	}

	/**
	* Set the field QueryNoteGroup using column name query_note_group
	*/
	public final void setQueryNoteGroup (int aInt)
	{
		myRow.setInt( "query_note_group",aInt);
	}
	public final void setQueryNoteGroup (Integer aInt)
	{
		myRow.setInteger( "query_note_group",aInt);
	}

	/**
	* isNullQueryNoteGroup returns true if the column is null
	*/
	public final boolean isnullQueryNoteGroup()
	{
		if ( myRow.getColumnValue( "query_note_group")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Amount using column name amount
	*/
	public final BigDecimal getAmount()
	{
		return myRow.getBigDecimal( "amount");
	}

	/**
	* Set the field Amount using column name amount
	*/
	public final void setAmount (BigDecimal aBigDecimal)
	{
		myRow.setBigDecimal( "amount",aBigDecimal);
	}

	/**
	* isNullAmount returns true if the column is null
	*/
	public final boolean isnullAmount()
	{
		if ( myRow.getColumnValue( "amount")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field PaymentProcessed using column name payment_processed
	*/
	public final short getPaymentProcessed()
	{
		return myRow.getshort( "payment_processed");
	}

	/**
	* Set the field PaymentProcessed using column name payment_processed
	*/
	public final void setPaymentProcessed (short aShort)
	{
		myRow.setshort( "payment_processed",aShort);
	}
	public final void setPaymentProcessed (Short aShort)
	{
		myRow.setShort( "payment_processed",aShort);
	}

	/**
	* isNullPaymentProcessed returns true if the column is null
	*/
	public final boolean isnullPaymentProcessed()
	{
		if ( myRow.getColumnValue( "payment_processed")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Supplier using column name supplier
	*	Null on the control records.
	*/
	public final String getSupplier()
	{
		return myRow.getString( "supplier");
	}

	/**
	* Set the field Supplier using column name supplier
	*/
	public final void setSupplier (String aString)
	{
		myRow.setString( "supplier",aString);
	}

	/**
	* isNullSupplier returns true if the column is null
	*/
	public final boolean isnullSupplier()
	{
		if ( myRow.getColumnValue( "supplier")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Ref using column name ref
	*/
	public final String getRef()
	{
		return myRow.getString( "ref");
	}

	/**
	* Set the field Ref using column name ref
	*/
	public final void setRef (String aString)
	{
		myRow.setString( "ref",aString);
	}

	/**
	* isNullRef returns true if the column is null
	*/
	public final boolean isnullRef()
	{
		if ( myRow.getColumnValue( "ref")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field OS using column name os
	*/
	public final BigDecimal getOs()
	{
		return myRow.getBigDecimal( "os");
	}

	/**
	* Set the field OS using column name os
	*/
	public final void setOs (BigDecimal aBigDecimal)
	{
		myRow.setBigDecimal( "os",aBigDecimal);
	}

	/**
	* isNullOs returns true if the column is null
	*/
	public final boolean isnullOs()
	{
		if ( myRow.getColumnValue( "os")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field YourRef using column name your_ref
	*/
	public final String getYourRef()
	{
		return myRow.getString( "your_ref");
	}

	/**
	* Set the field YourRef using column name your_ref
	*/
	public final void setYourRef (String aString)
	{
		myRow.setString( "your_ref",aString);
	}

	/**
	* isNullYourRef returns true if the column is null
	*/
	public final boolean isnullYourRef()
	{
		if ( myRow.getColumnValue( "your_ref")==null)
		return true;
		else
		return false;
	}

	/**
	*	Get the field Source using column name source
	*/
	public final String getSource()
	{
		return myRow.getString( "source");
	}

	/**
	* Set the field Source using column name source
	*/
	public final void setSource (String aString)
	{
		myRow.setString( "source",aString);
	}

	/**
	* isNullSource returns true if the column is null
	*/
	public final boolean isnullSource()
	{
		if ( myRow.getColumnValue( "source")==null)
		return true;
		else
		return false;
	}


	/**
	*	Get the field Vat using column name vat
	*/
	public final BigDecimal getVat()
	{
		return myRow.getBigDecimal( "vat");
	}

	/**
	* Set the field Vat using column name vat
	*/
	public final void setVat (BigDecimal aBigDecimal)
	{
		myRow.setBigDecimal( "vat",aBigDecimal);
	}

	/**
	* isNullVat returns true if the column is null
	*/
	public final boolean isnullVat()
	{
		if ( myRow.getColumnValue( "vat")==null)
		return true;
		else
		return false;
	}

	/**
	 *	Get the field imageRefId using column name image_ref_id
	 *	Document Imaging Reference ID.
	 */
	public final int getImageRefId()
	{
		return myRow.getInt( "image_ref_id");
	}

	/**
	 * Set the field imageRefId using column name image_ref_id
	 */
	public final void setImageRefId (int aInt)
	{
		myRow.setInt( "image_ref_id",aInt);
	}
	public final void setImageRefId (Integer aInt)
	{
		myRow.setInteger( "image_ref_id",aInt);
	}

	/**
	 * isNullImageRefId returns true if the column is null
	 */
	public final boolean isnullImageRefId()
	{
		if ( myRow.getColumnValue( "image_ref_id")==null)
			return true;
		else
			return false;
	}

	public final int getSer()
	{
		return myRow.getInt( "ser");
	}



	public final boolean isInCreation(){
		return myRow.isInCreation();
	}

	public boolean isPersistent(){
		return myRow.isPersistent();
	}

	/**
	 * Writes a copy of the row to audit_pledger before it is saved or deleted. Audit type 1 is
	 * written for a change and type 2 for a delete.
	 */
	private final void handleAudit() {
		if (!auditThis())
			return;

		MappedStatement ms = MappedStatement.getRegisteredMS("pledger.AUDIT_PLEDGER");
		Short operator = new Short(SystemInfo.getOperator().getCod());
		Integer auditType = new Integer(1);
		if(this.isDeleted())
			auditType = new Integer(2);

		ms.setObject("current", new Date(), Types.TIMESTAMP);
		ms.setObject("audit_operator", operator, Types.SMALLINT);
		ms.setObject("audit_type", auditType, Types.SMALLINT);
		// Every value comes from getColumnOriginalValue, so the audit row holds the values from
		// before the pending edits.
		ms.setObject("supplier", getRow().getColumnOriginalValue("supplier"), Types.CHAR);
		ms.setObject("dat", getRow().getColumnOriginalValue("dat"), Types.TIMESTAMP);
		ms.setObject("ser", getRow().getColumnOriginalValue("ser"), Types.INTEGER);
		ms.setObject("period", getRow().getColumnOriginalValue("period"), Types.TIMESTAMP);
		ms.setObject("typ", getRow().getColumnOriginalValue("typ"), Types.INTEGER);
		ms.setObject("amount", getRow().getColumnOriginalValue("amount"), Types.DECIMAL);
		ms.setObject("os", getRow().getColumnOriginalValue("os"), Types.DECIMAL);
		ms.setObject("original", getRow().getColumnOriginalValue("original"), Types.DECIMAL);
		ms.setObject("vat", getRow().getColumnOriginalValue("vat"), Types.DECIMAL);
		// ref and your_ref are passed through StatementHelper.getString with 10, and currency with
		// 2, before binding to the char columns.
		ms.setObject("ref", StatementHelper.getString(getRow().getColumnOriginalValue("ref"), 10), Types.CHAR);
		ms.setObject("your_ref", StatementHelper.getString(getRow().getColumnOriginalValue("your_ref"), 10), Types.CHAR);
		ms.setObject("conversion_rate", getRow().getColumnOriginalValue("conversion_rate"), Types.DECIMAL);
		ms.setObject("currency", StatementHelper.getString(getRow().getColumnOriginalValue("currency"), 2), Types.CHAR);
		ms.setObject("locked", getRow().getColumnOriginalValue("locked"), Types.CHAR);
		ms.setObject("source", getRow().getColumnOriginalValue("source"), Types.CHAR);
		ms.setObject("batch", getRow().getColumnOriginalValue("batch"), Types.INTEGER);
		ms.setObject("payment_method", getRow().getColumnOriginalValue("payment_method"), Types.SMALLINT);
		ms.setObject("payment_processed", getRow().getColumnOriginalValue("payment_processed"), Types.SMALLINT);
		ms.setObject("query_note_group", getRow().getColumnOriginalValue("query_note_group"), Types.INTEGER);
		ms.setObject("query_active", getRow().getColumnOriginalValue("query_active"), Types.INTEGER);
		// passed and po_invoice are booleans on the row but are written as integers to the audit
		// table.
		ms.setObject("passed", StatementHelper.getInteger(getRow().getColumnOriginalValue("passed")), Types.INTEGER);
		ms.setObject("payment_due_date", getRow().getColumnOriginalValue("payment_due_date"), Types.DATE);
		ms.setObject("po_invoice", StatementHelper.getInteger(getRow().getColumnOriginalValue("po_invoice")), Types.INTEGER);
		ms.setObject("bank_cleared", getRow().getColumnOriginalValue("bank_cleared"), Types.INTEGER);

		Helper.executeUpdate(ms);
	}

    /**
     * A row is audited only if it passes auditBasic and has unsaved column changes.
     */
    private boolean auditThis() {
		// transient, nothing to do ...
		if (!auditBasic())
			return false;

		// no column changes, nothing to audit
		if (!myRow.isDirty())
			return false;

		return true;
	}

    /**
     * Unsaved rows and rows with a null or blank supplier are never audited. Control records
     * always fail this check.
     */
    private boolean auditBasic() {
		// transient, nothing to do ...
		if (!isPersistent())
			return false;

		// must have supplier of course ...
		if ((getSupplier() == null) || (getSupplier().trim().length() == 0))
			return false;

		return true;
	}

    /**
	*	readyToSave
	*/
	private final void readyToSave() throws JDataUserException
	{
	}

	/**
	 * The audit runs first, while the row still holds its original values. After that the
	 * dependent rows are removed, and only then is the row itself written.
	 */
	public final void save() throws JDataUserException	{

		readyToSave();

		handleAudit();
		boolean deleting = isDeleted();
		// On delete the extension is deleted before the pledger row. getExt may load the extension
		// or create one here.
		if(getExt() != null && deleting){
			extension.setDeleted();
			extension.save();
		}
		
		// Nominal cross references in plnlxref for this ser are deleted before the row itself. A
		// failure to prepare the statement is rethrown unchecked.
		if(deleting){
			// delete the nominal cross references
			PreparedStatement stat;
			try {
				stat = DBConnection.getConnection().prepareStatement("delete from plnlxref where pledger=?");
				stat.setInt(1, getSer());
			} catch (SQLException ex) {
				throw new RuntimeException(ex);
			}
			Helper.executeUpdate(stat);
		}

		myRow.save();
		
		// The extension is saved after myRow.save, so it gets the ser of a newly inserted row.
		// auditBasic decides whether the extension is audited too.
		if (extension != null && !deleting){
			extension.setPledgerSer(this.getSer());
			extension.setAuditExtension(auditBasic());
			extension.save();
		}
	}

    /**
	*	Save without updating controls
	*/
	public final void saveNoControlUpdate() throws JDataUserException {
		readyToSave();
		handleAudit();
		myRow.save();

		if (extension != null){
			extension.setPledgerSer(this.getSer());
			extension.setAuditExtension(auditBasic());
			extension.save();
		}
	}

  /**
	*	Overload to support setting the period from a Period
    */
    public final void setPeriod(Period period) {
		this.setPeriod(period.getDate());
	}

    /**
	 * Returns a description of the PL transaction type.
	 * This will be an instance of the PLTransType
	 * class.  This class will have a description.
	 */
	public final String descType() {
          // Payment cheque rows take their text from the payment method, giving "Payment (" plus
          // that method's description plus ")". Every other type uses the PLTransType description.
          String description = null;
		 try {
                    PLTransType t = PLTransType.findbyPK(this.getTyp());
                    if(t.getCod() == PurchaseType.PAYMENT_CHEQUE.transTypeNumber()){
                        String method = PLPaymentType.findByNumber(this.getPaymentMethod()).getDescription();
                    	description = "Payment ("+method+")";
                    	}
                    else{
                        
                        description = t.getDescription();
                    }
		 	return description;
		 } catch(JDataNotFoundException e) {
		 	return "tx not found";
		 }
	}

    /**
     * Returns "" unless PO numbers are configured for display and this row is a PO invoice.
     */
    public final String getPO() {
			if (!SystemConfiguration.displayPONumber()) {
        			return "";
      		}
      		if(!this.isPoInvoice()){
        			return "";
      		}
        poNumber = "";
			try {
            PiHead pih = PiHead.findByPLedgerSer(this.getSer());
				List<PiDetail> pidList = pih.listDetails();
				// Collects the distinct PO numbers in first-seen order. For example, details for
				// POs 12, 12 and 15 give "12, 15".
				List<Integer> pohList = new Vector<Integer>();
				if (pidList.size() > 0) {
					for (PiDetail aPid : pidList) {
						if (!pohList.contains(aPid.getPoNumber())) {
							pohList.add(aPid.getPoNumber());
						}
					}
					if (pohList.size() > 0) {
						int count = 0;
						for (Integer aPoNumber : pohList) {
							if (++count == 1) {
								poNumber = aPoNumber.toString();
							} else {
								poNumber += ", " + aPoNumber.toString();
							}
						}
					}
				}
        }catch(Throwable jdnfe){
			Logger.getLogger(PurchaseLedger.class.getName()).log(Level.SEVERE, jdnfe.getLocalizedMessage());
            return "";
       }
        return poNumber;
    }

	/**
	 * Returns a supplier's name if indeed it can
	 * find it, else returns 'supplier not found'.
	 */
	public final String supplierName() {
		 // A supplier code that cannot be found gives the text "supplier not found" instead of an
		 // exception.
		 try {
                    Supplier sup = Supplier.findbyPK(this.getSupplier());
			return sup.getNam();
		 } catch(JDataNotFoundException e) {
		 	return "supplier not found";
		 }
	}

	public final BigDecimal zeroColumn() {
		// Scale 2, so the value is 0.00.
		return BigDecimal.valueOf(0, 2);
	}

	public final Integer zeroIntColumn() {
		return new Integer(0);
	}

	public final Boolean falseColumn() {
		return new Boolean(false);
	}


	public final List childPurchaseTxDetails() {
		return myRow.getRelations(ie.galrirel.accounts.purchases.PurchaseTxDetail.class);
	}

	/**
	 * The extension is loaded lazily and cached. A stored row with no extension gets a new one
	 * keyed to its ser. An unsaved row gets a new one whose ser is set when save runs.
	 */
	public final Pledgerext getExt() {
		if(extension == null){
			if(this.isPersistent()){
				try {
					extension = Pledgerext.findbyPK(this.getSer());
				} catch (JDataNotFoundException e) {
					extension = new Pledgerext();
					extension.setPledgerSer(this.getSer());
				}
			}
			else{
				extension = new Pledgerext();
			}
		}
		return extension;
	}


	/*

		CONTROL STUFF

	*/

	// find the control record (no supplier) for this
	// transaction's type and period, creating one if none exists
	private PurchaseLedger getControl() {

		// Finds the control record for this row's type and period.
		MappedStatement ms = null;

		ms = MappedStatement.getRegisteredMS("pledger.COMPANY_CONTROL_KEY");

		ms.setObject("Type", new Integer(this.getTyp()), 0);
		ms.setObject("Period", this.getPeriod(), 0);

		ResultSet rs = null;
		rs = Helper.executeQuery(ms);

		int key = 0;
		// If several control rows match, the ser of the last one read is kept.
		try {
			while(rs.next())
				key = rs.getInt("ser");
		} catch (SQLException e) {
			throw new JDataRuntimeException("Error getting pledger control " + e.getMessage());
		}

		// A key of 0 means no control row exists. The new control returned is not saved until
		// updateControls saves it.
		if(key == 0)
			return makeControl();

		PurchaseLedger depotControl = new PurchaseLedger();
		try {
			depotControl = PurchaseLedger.findbyPK(new Integer(key));
		} catch(JDataNotFoundException jnf) {
			throw new JDataRuntimeException("Error reading Purchase control by primary key" + jnf.getMessage());
		}
		return depotControl;
	}

	/**
	 * Builds an unsaved control record: null supplier, date, ref, source and batch, the same
	 * period and type as this row, and zero amounts.
	 */
	private PurchaseLedger makeControl() {
		PurchaseLedger newControl = new PurchaseLedger();

		newControl.setSupplier(null);
		newControl.setDat(null);
		newControl.setPeriod(this.getPeriod());
		newControl.setTyp(this.getTyp());
		
		newControl.setAmount(new BigDecimal("0.00"));
		newControl.setVat(new BigDecimal("0.00"));
		newControl.setRef(null);
		newControl.setOs(new BigDecimal("0.00"));
		newControl.setSource(null);
		newControl.setBatch(null);
		newControl.setOriginal(new BigDecimal("0.00"));

		return newControl;

	}

	private void updateControls() {
		PurchaseLedger dc = getControl();
		
		// The control total grows by this row's amount. For example, a control total of 100.00
		// plus an invoice of 25.00 gives 125.00.
		dc.setAmount(dc.getAmount().add(this.getAmount()));

		try {
			// saveNoControlUpdate stores the control without another control update.
			dc.saveNoControlUpdate();
		} catch(JDataUserException e) {
			throw new JDataRuntimeException(e.getMessage());
		}
	}



	/*

		A SUCCESSION OF SUMMARY METHODS

	*/

	/**
	*	Builds table model showing a summary of the transactions for
	*	a period. Total numbers and amounts per type.
	*	If restricted argument == true then only include transactions in
	*	that period, otherwise include that period and later ones.
	*	@param period, the period for which to generate the summary
	*	@param restricted, include only transactions for this period
	*	@return DCSTableModel, the summary table model
	*	@see PurchaseLedger
	*/
	public static final DCSTableModel modelPeriodTranSummary(Period period, boolean restricted) {
		// create the SQL code for this select statement
		// period and cod make up the key fields

		if(!MappedStatement.isRegisteredMS( MS_SELECT_PERIOD_SUMMARY_RESTRICTED ) ) {
			// Three parts are joined by union. The first gives per-type totals of supplier rows.
			// The second gives a closing balance (typ 20) over all rows except non-opening control
			// rows. The third gives the opening-balance control row (typ 1). "order by 1" puts the
			// opening balance first and the closing balance last.
			String sql = "select PL.typ as typ, " +
			"PT.description as tran_type, " +
			"sum(amount) as amount, "  +
			"count(*) as cnt " +
			"from pledger as PL, ptrans as PT " +
			"where PL.period = :period1 " +
			"and PT.cod = PL.typ " +
			"and PL.supplier is not null " +
			"group by 1,2 "

			+ " union "
			+ "select 20 as typ, "
			+ "'Closing Balance' as tran_type, "
			+ "sum(amount) as amount, 0 as cnt "
			+ "from pledger as PL where PL.period = :period2 "
			+ "and PL.ser not in "
			+ "(select ser from pledger where period = :period3 "
			+	"and supplier is null "
			+ "and typ <> 1) "

			+ " union "
			+ "select 1 as typ, "
			+ "'Opening Balance' as tran_type, "
			+ "amount, 0 as cnt "
			+ "from pledger PL where PL.period = :period4 "
			+ "and PL.typ = 1 "
			+ "and PL.supplier is null "

			+  " order by 1";

			// register the query
			MappedStatement.registerMS(MS_SELECT_PERIOD_SUMMARY_RESTRICTED, sql);
		}

		if(!MappedStatement.isRegisteredMS( MS_SELECT_PERIOD_SUMMARY ) ) {
			// Same as the restricted query, but covers this period and all later ones. The opening
			// balance is still taken from this period only.
			String sql = "select PL.typ as typ, " +
			"PT.description as tran_type, " +
			"sum(amount) as amount, "  +
			"count(*) as cnt " +
			"from pledger as PL, ptrans as PT " +
			"where PL.period >= :period1 " +
			"and PT.cod = PL.typ " +
			"and PL.supplier is not null " +
			"group by 1,2 "

			+ " union "
			+ "select 20 as typ, "
			+ "'Closing Balance' as tran_type, "
			+ "sum(amount) as amount, 0 as cnt "
			+ "from pledger as PL where PL.period >= :period2 "
			+ "and PL.ser not in "
			+ "(select ser from pledger where period >= :period3 "
			+	"and supplier is null "
			+ "and typ <> 1) "

			+ " union "
			+ "select 1 as typ, "
			+ "'Opening Balance' as tran_type, "
			+ "amount, 0 as cnt "
			+ "from pledger as PL where PL.period = :period4 "
			+ "and PL.typ = 1 "
			+ "and PL.supplier is null "

			+  " order by 1";

			// register the query
			MappedStatement.registerMS(MS_SELECT_PERIOD_SUMMARY, sql);
		}

		MappedStatement ms = null;

		if(restricted) {
			// get the registerd query
			ms = MappedStatement.getRegisteredMS(MS_SELECT_PERIOD_SUMMARY_RESTRICTED);
		} else {
			ms = MappedStatement.getRegisteredMS(MS_SELECT_PERIOD_SUMMARY);
		}


		// set the parameters
		ms.setObject("period1", period.getDate(), Types.DATE);
		// Each placeholder appears once in the SQL, so the same period is bound four times.
		ms.setObject("period2", period.getDate(), Types.DATE);
		ms.setObject("period3", period.getDate(), Types.DATE);
		ms.setObject("period4", period.getDate(), Types.DATE);

		// execute the query
		ResultSet rs = Helper.executeQuery(ms);

		// build the table model from the result set
		String[] cols = { "tran_type", "cnt", "amount" };
		String[] heads = { "Transaction", "Transaction Count", "Amount" };
		String[] shads = { "typ" };
		// the model is kept because the opening and closing
		// balances may be adjusted below
		DCSTableModel model = Helper.buildTM(rs, cols, shads, heads);

		// if we are tying control accounts to checkpoints, take the
		// opening balance from the checkpoint and recalculate the
		// closing balance from it
		Object value = model.getValueAt(0,0);
		// With no opening row, and when control accounts are tied to checkpoints, a checkpoint
		// opening balance is inserted at row 0.
		if(! value.equals("Opening Balance")) {
			if(SystemConfiguration.isTieControlAccountsToCheckpoints()) {
				Object[] row = new Object[3];
				row[0] = "Opening Balance";
				row[1] = new Integer(1);
				row[2] = CheckpointOpeningBalance.openingBalance("Purchases", period, 0);
				model.insertDataRow(0, row, new Object[0]);
				// The closing balance is the running sum of every row above it. For example,
				// opening 100.00 plus invoices 50.00 plus payments -20.00 gives a closing balance
				// of 130.00.
				BigDecimal closing = BigDecimal.ZERO;
				for(int i=0;i<model.getRowCount();i++) {
					String description = (String)model.getValueAt(i,0);
					if(description.equals("Closing Balance")) {
						model.setValueAt(closing, i,2);
					} else {
						BigDecimal amount = (BigDecimal)model.getValueAt(i, 2);
						closing = closing.add(amount);

					}
				}
			}
		} else {
			if(SystemConfiguration.isTieControlAccountsToCheckpoints()) {
				// The stored opening balance is replaced by the checkpoint figure, and the closing
				// balance is recomputed the same way.
				model.setValueAt(CheckpointOpeningBalance.openingBalance("Purchases", period, 0), 0, 2);
			BigDecimal closing = BigDecimal.ZERO;
				for (int i = 0; i < model.getRowCount(); i++) {
					String description = (String) model.getValueAt(i, 0);
					if (!description.equals("Closing Balance")) {
						BigDecimal amount = (BigDecimal) model.getValueAt(i, 2);
						closing = closing.add(amount);
					} else {
						model.setValueAt(closing, i, 2);
					}
				}
			}
		}

		return model;
	}

	/**
	*	Builds a table model of the supplier transactions of one type,
	*	for the given period only (restricted) or from that period on.
	*/
	public static final DCSTableModel modelPeriodTypeTrans(Period period, int type, boolean restricted) {
		// test registration of select
		if(!MappedStatement.isRegisteredMS( MS_SELECT_TRANS_RESTRICTED ) ) {
			// The inner join on supplier drops rows whose supplier code has no supplier record.
			String sql = "select PL.*, s.nam as s_name from pledger as PL, supplier as S " +
			"where PL.period = :period " +
			"and PL.typ = :type " +
			"and S.cod = PL.supplier " +
			"and PL.supplier is not null " +
			"order by PL.ser";

			// register the query
			MappedStatement.registerMS(MS_SELECT_TRANS_RESTRICTED, sql);
		}

		if(!MappedStatement.isRegisteredMS( MS_SELECT_TRANS ) ) {
			String sql = "select PL.*, s.nam as s_name from pledger as PL, supplier as S " +
			"where PL.period >= :period " +
			"and PL.typ = :type " +
			"and S.cod = PL.supplier " +
			"and PL.supplier is not null " +
			"order by PL.ser";

			// register the query
			MappedStatement.registerMS(MS_SELECT_TRANS, sql);
		}

		// the query name
		MappedStatement ms = null;

		if(restricted) {
			// get the registerd query
			ms = MappedStatement.getRegisteredMS(MS_SELECT_TRANS_RESTRICTED);
		} else {
			ms = MappedStatement.getRegisteredMS(MS_SELECT_TRANS);
		}

		// set the parameters
		ms.setObject("period", period.getDate(), Types.DATE);
		ms.setInt("type", type);

		// execute the query
		ResultSet rs = Helper.executeQuery(ms);

		// build the table model from the result set
		String[] cols = { "dat", "supplier", "s_name", "ref", "your_ref", "amount", "os" };
		String[] heads = { "Date", "Supplier Code", "Supplier Name", "Our Ref", "Your Ref", "Amount", "Amount OS" };
		String[] shads = { "ser" };

		return Helper.buildTM(rs, cols, shads, heads);
	}


	/**
	 * Lists every PLPaymentType in the order listAll returns them.
	 */
	public static ComboBoxModel modelPaymentMethods() {
		DCSComboBoxModel result = new DCSComboBoxModel();

		for (Object type : PLPaymentType.listAll()) {

			result.addElement((PLPaymentType) type);
		}
		return result;
	}

	/**
	 * What icon is required to represent this row in table model of potential allocations
	 * @return
	 */
	public ImageIcon getQueryIcon() {

		// No icon when query_active is null or query_note_group is 0. Otherwise 0 shows the
		// history icon and 1 shows the active icon; any other value shows nothing.
		if (isnullQueryActive()) {
			return null;
		}
		if (getQueryNoteGroup() == 0) {
			return null;
		} else {
			switch (getQueryActive()) {
				case 0: // no query values associated
					return IMAGE_QUERY_HISTORY;
				case 1: // query Active
					return IMAGE_QUERY_ACTIVE;
				default:
					return null;
			}
		}
	}
      
      public static DCSTableModel getUnpassedTM() {
		// The two halves cover passed = 0 and passed is null, so rows never marked either way are
		// still listed. Only supplier rows with typ below 10 and a non-zero currency_os are
		// included.
		if (!MappedStatement.isRegisteredMS(MS_SELECT_UNPASSED)) {
                    String sql  =
                                    "select * from pledger where supplier is not null and passed = 0 and typ < 10 and currency_os <> 0 "
                                    +
                                    "union select * from pledger where supplier is not null and passed is null and typ < 10 and currency_os <> 0";
                    MappedStatement.registerMS(MS_SELECT_UNPASSED, sql);

		}

		List passed = getET().buildList(null, MS_SELECT_UNPASSED);

		// Entries prefixed with <M> name methods called on each row rather than columns.
		String[] strCols = {"<M>getQueryIcon", "dat", "<M>descType", "supplier", "<M>supplierName", "your_ref", "ref", "original", "amount", "os"};
		String[] strHeads = {"", "Date", "Type", "Supplier code", "Supplier", "Supplier Ref", "Our Ref", "Original", "Amount", "Outstanding"};

		return Helper.buildTM(passed, strCols, strHeads, getET());
	}

	/**
	 * With a single period the date is ignored. Otherwise a date before the current period is
	 * raised to it. For example, a January date with March as the current period gives March.
	 */
	public static Period getPeriodForDate(java.util.Date date) {
		if (!SystemConfiguration.usingMultiplePeriods()) {
			return Pparams.getCurrentPeriod();
		}

		Period period = new Period(date);

		if (period.compareTo(Pparams.getCurrentPeriod()) == -1) {
			period = Pparams.getCurrentPeriod();
		}

		return period;
	}

	/**
	* 	Has this Transaction already been allocated?
	*/
	public boolean isAllocated() {
		// Uses the stored original value, not any pending edit. A row never saved has none and
		// counts as unallocated.
		BigDecimal previousOriginalValue = (BigDecimal) this.getRow().getColumnOriginalValue("original");

		if (previousOriginalValue == null) {
			return false;
		}

		//returns false only if the original is same as the os
		return previousOriginalValue.compareTo(this.getCurrencyOs()) != 0;
	}

	public boolean canDelete() {
		return canEdit(true);
	}

	/**
	 * Holds the reason from the last canEdit failure. It is not cleared when a later check passes.
	 */
	protected String nonEditReason = "";

	public String getNonEditReason() {
		return nonEditReason;
	}

	/**
	 * Checks run in order and the first failure decides the reason. If silent is true the method
	 * returns false; otherwise it throws ApplicationException.
	 */
	public boolean canEdit(boolean silent) // throws if not silent
	{
		if (!SystemConfiguration.allowEditOnAllocatedTx() && this.isAllocated()) {
			nonEditReason = "That entry has already been allocated!";
			if (silent) {
				return false;
			}
			throw new ApplicationException(nonEditReason);
		}

		if (new Period(this.getPeriod()).compareTo(Pparams.getCurrentPeriod()) < 0) {
			nonEditReason = "That entry is in a previous period!";
			if (silent) {
				return false;
			}

			throw new ApplicationException(nonEditReason);
		}

		// Invoices and credit notes with a non-zero batch are also checked against batchOK.
		if (((this.getTyp() == PurchaseType.CREDIT_NOTE.transTypeNumber())
				|| (this.getTyp() == PurchaseType.INVOICE.transTypeNumber()))
				&& (this.getBatch() != 0)
				&& !this.batchOK()) {
			nonEditReason = "That entry is in a previous period!";
			if (silent) {
				return false;
			}

			throw new ApplicationException(nonEditReason);
		}

		if ((this.getTyp() == PurchaseType.JOURNAL_CREDIT.transTypeNumber())
				|| (this.getTyp() == PurchaseType.JOURNAL_DEBIT.transTypeNumber())) {
			nonEditReason = "No editing of journals!";
			if (silent) {
				return false;
			}

			throw new ApplicationException(nonEditReason);
		}

		// with strict plant matching, invoices posted to equipment suspense can't be edited
		if (!SystemConfiguration.isNoStrictPlantMatching() && (this.getTyp() == PurchaseType.INVOICE.transTypeNumber())) {
			List<PurchaseTxDetail> listPdetails = PurchaseTxDetail.listDetails(this.getSer());

			for (PurchaseTxDetail each : listPdetails) {
				if (each.isEquipmentSuspense()) {
					nonEditReason = "Equipment suspense posting in invoice!";
					if (silent) {
						return false;
					}

					throw new ApplicationException(nonEditReason);
				}
			}
		}

		// payments can only be edited if the bank line is not cleared on a bank rec
		if (this.getTyp() == PurchaseType.PAYMENT_CHEQUE.transTypeNumber() || this.getTyp() == PurchaseType.PAYMENT_EFT.transTypeNumber()) {
			// Payments are checked through their plnlxref cross reference to the bank nominal
			// line. A payment cannot be edited once that line is cleared on any bank rec.
			Plnlxref theXref = Plnlxref.findbyPledger(this.getSer());

			// the bank line is cross reffed
			NominalTransaction nltransBank = NominalTransaction.findbyPK(theXref.getNltrans());
			if (nltransBank.isClearedOnAnyBankRec()) {
				nonEditReason = "Transaction cleared on bank rec!";
				if (silent) {
					return false;
				}

				throw new ApplicationException(nonEditReason);
			}
		}

		return true;
	}

	/**
	 * Only cheque and EFT payments in the current period or later can be reversed.
	 */
	public boolean canReverse() {
		short type = getTyp();
		if (!(type == PurchaseType.PAYMENT_CHEQUE.transTypeNumber()
				|| type == PurchaseType.PAYMENT_EFT.transTypeNumber())) {
			return false;
		}

		if (new Period(this.getPeriod()).compareTo(Pparams.getCurrentPeriod()) < 0) {
			return false;
		}
		return true;
	}



	/**
	* 	Gets the nominal batch associated with this transaction.
	*/
	public NominalBatch getNominalBatch() {
		return NominalBatch.findbyBatch(this.getSource(), this.getBatch());
	}

	/**
	* 	To edit a plttrans due to it not being in an open batch
	*/
	public boolean batchOK() {
		try {
			NominalBatch nlbatch = NominalBatch.findbyBatch(this.getSource(), this.getBatch());

			if (!nlbatch.getStat().equals("C")) {
				return false;
			}

			return true;
		} catch (Throwable t) {
			return true;
		}
	}

	/**
            * 	To edit a payment plttrans due to it not being in an open batch
            */
        public boolean paymentBatchOK() {
        	try {
        		NominalBatch nlbatch = NominalBatch.findbyBatch(this.getSource(), this.getBatch());
		
        		// Returns false unless the batch has exactly two nominal transactions and status
        		// "C". A failed lookup returns true.
        		if ((nlbatch.NTransCount() != 2) || !nlbatch.getStat().equals("C")) {
        			return false;
        		}
		
        		return true;
        	} catch (Throwable t) {
        		return true;
        	}
        }


	public static List listIncomplete(int typ, String source) {
		if(!MappedStatement.isRegisteredMS( MS_SELECT_INCOMPLETE ) ) {
			// The join with pparams keeps only rows in the pparams period. batch = 0 marks rows
			// not yet in a batch.
			String sql = "select * from pledger, pparams " +
			"where source = :source " +
			"and batch = 0 " +
			"and supplier is not null " +
			"and typ = :typ " +
			"and pparams.period = pledger.period";

			MappedStatement.registerMS(MS_SELECT_INCOMPLETE, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_INCOMPLETE);
		ms.setInt("typ", typ);
		ms.setString("source", source);

		List result = getET().buildListFromPS(ms.getPS());
		System.out.println("results contain " + result.size() + " records");

		return result;
	}

	public static List listByBatch(String source, int batch) {
		if(!MappedStatement.isRegisteredMS( MS_SELECT_BY_BATCH ) ) {
			String sql = "select * from pledger " +
			"where source = :source " +
			"and batch = :batch " +
			"and supplier is not null ";

			MappedStatement.registerMS(MS_SELECT_BY_BATCH, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_BY_BATCH);
		ms.setString("source", source);
		ms.setInt("batch", batch);

		List result = getET().buildListFromPS(ms.getPS());
		System.out.println("results contain " + result.size() + " records");

		return result;
	}

        /**
         * Codes 11 to 16 (credit note, payments, journal debit, discount, gain on exchange) are
         * treated as credits, and codes up to 10 as debits.
         */
        public boolean isCreditTX() {
		short type = getTyp();
                return (type > 10);
	}


        /**
         * Matches on type and our ref across all rows, including this one and control rows.
         */
        public static boolean ourReferenceExists(String reference, int type) {
            PreparedStatement stat = null;
            ResultSet res = null;
		try {
			String sql 	= "select * from pledger where typ=? and pledger.ref=?";
			stat = DBConnection.getConnection().prepareStatement(sql);
			stat.setInt(1, type);
			stat.setString(2, reference);
			res = stat.executeQuery();
			return !res.next() ? false : true;
		} catch (SQLException sqlExc) {
			throw new WrappedException(sqlExc);
		} finally {
			Helper.close(res);
			Helper.close(stat);
		}
    }

    /**
     * If no period is set, this fills it in, first defaulting dat to the operating date. It
     * changes the row as a side effect.
     */
    public final Period getPeriod_(){
        if(this.getPeriod() == null){
            if(this.getDat() == null){
                this.setDat(SystemInfo.getOperatingDate());
            }
            this.setPeriod(PurchaseLedger.getPeriodForDate(this.getDat()).getDate());
        }

        return new Period(this.getPeriod());
    }


    private ImagingBarcode _barcode;

	/**
	 * Returns null when imaging is off or no image id is stored. Otherwise the barcode is fetched
	 * once and cached.
	 */
	public ImagingBarcode getBarcode() {
		// Currently supports document imaging?
		if (!SystemConfiguration.isPLedgerImagingActive())
			return null;

		// Is there a barcode associated?
		if (isnullImageRefId())
			return null;

		if (_barcode == null)
			try {
				_barcode = ImagingProxy.getInstance().getBarcodeById(this.getImageRefId());
			}
			catch (ImagingException e) {
				throw new WrappedException(e);
			}
		return _barcode;
	}

	/**
	 * The image id is updated only when it differs from the barcode's id. A null barcode clears
	 * the image id.
	 */
	public void setBarcode(ImagingBarcode bc) {		
    	// does payables support documenting imaging?
    	if (!SystemConfiguration.isPLedgerImagingActive())
            throw new ApplicationException("Document imaging not supported");
		
			_barcode = bc;
		
        if (bc != null) {
        	// document image id changed?
            if (!bc.getNsuk().equals(this.getImageRefId()))
            	this.setImageRefId(bc.getNsuk());
        } else
        	this.setImageRefId(null);        
    }

	public String getSupplierName() {
		return Supplier.getName(this.getSupplier());
	}
	
	/**
	 * Kept empty so the name can be exposed as a property; the name always comes from the supplier
	 * record.
	 */
	public void setSupplierName(String name) {}

	public String getPaymentType() {
		PLTransType typ = PLTransType.findbyPK(this.getTyp());
		if (typ != null) {
			return typ.getDescription();
		}
		return "Unknown";
	}
	
	public void setPaymentType(String paymentType) {
		
	}

	/**
	 * Has this PurchaseLedger been printed
	 */
	private Collection<ChequeHistory> relations;
	/**
	 * ChequeHistory relations are loaded on the first call and reused afterwards. The row counts
	 * as printed if any history has a print count above zero.
	 */
	public boolean isPrinted() {
		if(relations == null) {
		relations = myRow.getRelations(ChequeHistory.class);
		}
		for (ChequeHistory history : relations) {
			if (history.getPrintCount() > 0)
				return true;
		}
		return false;
	}
	
	public void setPrinted(boolean printed){}

	public Collection<PurchaseAllocatee> getPurchaseAllocatees() {
		return myRow.getRelations(PurchaseAllocatee.class);

	}

	public Collection<PurchaseAllocator> getPurchaseAllocators() {
		return myRow.getRelations(PurchaseAllocator.class);

	}

	/**
	 * Follows each allocation this row made as allocator and collects every allocatee ledger row.
	 * A row allocated to more than once appears once per allocation.
	 */
	public Collection<PurchaseLedger> getAllocations() {
		Collection<PurchaseLedger> ledgers = new ArrayList<PurchaseLedger>();
		Collection<PurchaseAllocator> allocaters = this.getPurchaseAllocators();
		for (PurchaseAllocator allocater : allocaters) {
			PurchaseAllocation allocation = PurchaseAllocation.findbyPK(allocater.getAllocation());
			Collection<PurchaseAllocatee> allocatees = allocation.getAllocatees();
			for (PurchaseAllocatee allocatee : allocatees) {
				ledgers.add(PurchaseLedger.findbyPK(allocatee.getEe()));
			}
		}

		return ledgers;
	}
	/**
	 * allocated and discount are only held in memory, not stored in pledger.
	 */
	private BigDecimal allocated;

	public BigDecimal getAllocatedAmount() {
		return allocated;
	}

	public void setAllocatedAmount(BigDecimal allocated) {
		this.allocated = allocated;
	}
	private BigDecimal discount;

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

        /**
         * Only the first matching row is checked. A match on this row's own ser counts as not in
         * use. A query error is treated as in use.
         */
        public boolean supplierRefAlreadyInUse(String supplier, String supplierRef){
		if (!MappedStatement.isRegisteredMS(MS_CHECK_SUPPLIER_REF)) {
			String sql = "select * from pledger pl where pl.typ = :type and pl.supplier = :supplier and pl.your_ref = :your_ref";
			MappedStatement.registerMS(MS_CHECK_SUPPLIER_REF, sql);
		}

        MappedStatement ms = MappedStatement.getRegisteredMS(MS_CHECK_SUPPLIER_REF);
        ms.setString("supplier", supplier);
        ms.setString("your_ref", supplierRef);
        ms.setInt("type", this.getTyp());
        ResultSet rs = null;
		try {
			rs = Helper.executeQuery(ms);

			if (rs.next()) {
                            return rs.getInt("ser") == this.getSer() ? false : true;
                        }else{
                            return false;
                        }
		} catch (SQLException e) {
			return true;
		} finally {
			if (rs != null) {
				Helper.killResultSet(rs);
			}
		}
        }

        public boolean ourRefAlreadyInUse(String ourRef){
		if (!MappedStatement.isRegisteredMS(MS_CHECK_OUR_REF)) {
			// Type 2 is INVOICE, so only invoice refs are checked, whatever this row's type.
			String sql = "select * from pledger pl where pl.typ = 2 and pl.ref = :our_ref";
			MappedStatement.registerMS(MS_CHECK_OUR_REF, sql);
		}

        MappedStatement ms = MappedStatement.getRegisteredMS(MS_CHECK_OUR_REF);
        ms.setString("our_ref", ourRef);

        ResultSet rs = null;
		try {
			rs = Helper.executeQuery(ms);

			if (rs.next()) {
                            return rs.getInt("ser") == this.getSer() ? false : true;
                        }else{
                            return false;
                        }
		} catch (SQLException e) {
			// A query error is treated as in use.
			return true;
		} finally {
			if (rs != null) {
				Helper.killResultSet(rs);
			}
		}
        }
}
