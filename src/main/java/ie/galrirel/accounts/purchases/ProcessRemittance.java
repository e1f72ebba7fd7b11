/*
 * Builds remittance runs for purchase-ledger items. An SQL query fills a master table model with
 * open ledger entries plus supplier bank and contact details, and copies those rows into a
 * filtered model whose last column lets the user exclude rows. refreshPaymentTM totals the
 * outstanding amounts of the non-excluded rows into one payment row per supplier.
 * processRemittance or processAdHocRemittance then takes a file number from eft_control, writes a
 * bank transfer file, stores a ProcessPurchasePayment against each payment row and commits or
 * rolls back as one transaction. A build method must run first, because every other method works
 * on the models it creates.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.ConvertToHome;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;
import ie.galrirel.common.TableSorter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

public class ProcessRemittance implements ProcessRemittanceInterface 
{
	/**
	 * Every row returned by the last load query; it is recreated by each load, and loadAndFilter
	 * and hasEFT read it.
	 */
	protected DCSTableModel masterTransactionsTM;
	
	/**
	 * The rows offered to the user: a copy of the master rows, or the subset kept by
	 * loadAndFilter. Visible column 9 is the editable Excluded flag.
	 */
	protected DCSTableModel thisFilteredTM;
	
	/**
	 * One row per supplier with the summed payment amount in visible column 5. Shadow column 4
	 * stays null until a process method stores the payment object there.
	 */
	protected DCSTableModel thisPaymentTM;
	
	/**
	 * Set to true by chequesRequired once any non-excluded row has a payment method other than
	 * "E"; it is never reset to false.
	 */
	protected java.lang.Boolean chequeNumbersRequired = new Boolean(false);
	
	protected int numberOfCheques = 0;
	
	/**
	 * Starting cheque number set by setChequeNumber; each process run copies it into
	 * currentChequeNumber before numbering cheques.
	 */
	protected int firstChequeNumber = 0;

	protected int currentChequeNumber = 0;

	/**
	 * Full path of the bank file written by the last process run; it stays null until one runs.
	 */
	protected String bankFileName = null;
	
	/**
	 * Replaced by each getSorted or buildSorted call; buildJFreeTM reads whichever sorter was
	 * built last.
	 */
	protected TableSorter sortedTransactions = null;
	
	/**
	 * Stored as shadow column 5 of each row and later compared with == in validateEmail and
	 * printAndEmail, so only these exact string objects count as a match.
	 */
	protected static final String DELIVERY_PRINT = "Print";
	protected static final String DELIVERY_EMAIL = "EMail";
	
	/**
	 * When true, the invoice queries skip every supplier that has an unallocated entry; when
	 * false, those entries are added through a UNION instead.
	 */
	protected boolean excludeUnallocated = true;
	
	/**
	 * Selectors for getPurchaseLedgerPayments: all payment types, or cheque payments only.
	 */
	private static final  int ALLTYPES = 0;
	private static final  int CHEQUETYPE = 1;
	
	/**
	 * Rebuilt from scratch on each getPurchaseLedgerPayments call, so a returned collection is not
	 * changed by a later call.
	 */
	Collection<PurchaseLedger> ledgerData = new ArrayList<PurchaseLedger>();

    protected Date bankFilePaymentDate = new Date(); 

	@Override
	public void setExcludeUnallocated(boolean aFlag)
	{
		excludeUnallocated = aFlag;
	}

	/**
	 * Visible columns 0 to 9, with column 9 the Excluded flag. Shadow columns are 0 supplier code,
	 * 1 PurchaseLedger, 2 payment method code, 3 bank account, 4 sort code, 5 delivery type and 6
	 * email. Other methods read these by fixed index, so reordering the columns breaks them.
	 */
	private DCSTableModel initTM()
	{
		String[] columns = {"Code","Name","Method", "Date", "Period", "Ref", "SupplierRef","Amount","OS","Excluded"};
		Class[] dataTypes = {String.class, String.class, String.class, java.util.Date.class, String.class, String.class, String.class, java.math.BigDecimal.class, java.math.BigDecimal.class, java.lang.Boolean.class};
		String[] shadowColumns = {"Code","Pledger","Method","BankAccount","SortCode","Delivery Type","Email Recipient"};
		Class[] shadowRowDataTypes = {String.class, PurchaseLedger.class, String.class, String.class, String.class, String.class, String.class};
		Object[] visibleData = null;
		Object[] shadowData = null;
		
		return new DCSTableModel(columns, dataTypes, shadowColumns, shadowRowDataTypes);		
	}
	
	/**
	 * Visible column 5 holds the amount. Shadow columns are 0 supplier code, 1 method code, 2 bank
	 * account, 3 sort code, 4 the processed payment and 5 the first ledger entry seen for the
	 * supplier. Only column 4, Email Recipient, can be edited.
	 */
	private DCSTableModel initPaymentTM()
	{
		String[] columns = {"Code", "Name", "Method", "Delivery Type", "Email Recipient", "Amount"};
		Class[] dataTypes = {String.class, String.class, String.class, String.class, String.class, java.math.BigDecimal.class};
		String[] shadowColumns = {"Code", "Method", "BankAccount" , "SortCode" , "ProcessPurchasePayment", "PurchaseLedger"};
		Class[] shadowRowDataTypes = {String.class, String.class, String.class, String.class, ProcessPurchasePayment.class, PurchaseLedger.class};
		Object[] visibleData = null;
		Object[] shadowData = null;
		
		DCSTableModel model = new DCSTableModel(columns, dataTypes, shadowColumns, shadowRowDataTypes);
		// Lets the user correct the email address before validateEmail checks it.
		model.setColumnEditable(4);
		
		return model;
	}
	

	/**
	 * Replaces all three models, so any earlier exclusions and payment totals are lost. It fills
	 * the master model from the query, copies every row into the filtered model and then rebuilds
	 * the payment totals.
	 */
	private DCSTableModel loadTransactions(String sql)
	{
		masterTransactionsTM = initTM();
		thisFilteredTM = initTM();
		thisPaymentTM = initPaymentTM();

		
		ResultSet rsTransactions = Helper.executeQuery(sql);
		
		EntityTable etPurchaseLedger = PurchaseLedger.getET();
		PurchaseLedger thisPurchaseLedger;

		try
		{
			// Any failure, including a null period or an unknown payment method, is caught below
			// and rethrown as one JDataRuntimeException, so no partial model is returned.
			while(rsTransactions.next())
			{
				//	Complete pledger info for each record for later allocation creation.
				thisPurchaseLedger = (PurchaseLedger) etPurchaseLedger.generateBOfromRS(rsTransactions);
			
				Object[] rowData = new Object[10];
				Object[] shadowRowData = new Object[7];
				
				rowData[0] = rsTransactions.getString("supplier");
				rowData[1] = rsTransactions.getString("nam");
				// Shows the method description, while shadow column 2 keeps the raw code that
				// loadAndFilter, chequesRequired and processRemittance test.
				rowData[2] = getPaymentMethod(rsTransactions.getString("supplier_method"));
				rowData[3] = rsTransactions.getDate("dat");
				// Keeps only the first seven characters of the stored period.
				rowData[4] = rsTransactions.getString("period").substring(0,7);
				rowData[5] = rsTransactions.getString("ref");
				rowData[6] = rsTransactions.getString("your_ref");
				// The original amount is shown, but refreshPaymentTM and the allocation step both
				// use the outstanding value in column 8.
				rowData[7] = rsTransactions.getBigDecimal("original");
				rowData[8] = rsTransactions.getBigDecimal("currency_os");
				rowData[9] = new Boolean(false);

				shadowRowData[0] = rsTransactions.getString("supplier");
				shadowRowData[1] = thisPurchaseLedger;
				shadowRowData[2] = rsTransactions.getString("supplier_method");
				shadowRowData[3] = rsTransactions.getString("bank_ac_num");
				shadowRowData[4] = rsTransactions.getString("bank_sorting_code");

				// Email delivery only for suppliers whose method is not "C" and who have a type
				// 'A' contact email; cheque suppliers and those without an email get Print with no
				// recipient.
				if(!"C".equals(rsTransactions.getString("supplier_method")) && rsTransactions.getString("email") != null)
				{
					shadowRowData[5] = DELIVERY_EMAIL;
					shadowRowData[6] = rsTransactions.getString("email").trim();
				}
				else
				{
					shadowRowData[5] = DELIVERY_PRINT;
					shadowRowData[6] = null;
				}

				masterTransactionsTM.addDataRow(rowData, shadowRowData);
			}
		}
		catch(Throwable t)
		{
			throw new JDataRuntimeException("Error Loading Transactions", t);
		}
		
		// Without this copy the filtered model would be empty until loadAndFilter ran, and
		// refreshPaymentTM below would produce no payments.
		for(int ix = 0 ; ix < masterTransactionsTM.getRowCount() ; ix++)
		{
			Vector addRow = masterTransactionsTM.getDataVector().elementAt(ix);
			Vector shadow = (masterTransactionsTM.getShadowTable()).getDataVector().elementAt(ix) ;
			thisFilteredTM.addDataRow(addRow, shadow);
		}
		
		refreshPaymentTM();
				
		// Only the last column, Excluded, becomes editable, and only on the filtered model.
		thisFilteredTM.setColumnEditable(thisFilteredTM.getColumnCount() -1 );
		return thisFilteredTM;
	}

	
	/**
	 * Same steps as loadTransactions, except that the row's amount column fills both Amount and
	 * OS, so the payment total is the full amount rather than an outstanding balance.
	 */
	private DCSTableModel loadAdHocTransactions(String sql)
	{
		masterTransactionsTM = initTM();
		thisFilteredTM = initTM();
		thisPaymentTM = initPaymentTM();

		
		ResultSet rsTransactions = Helper.executeQuery(sql);
		
		EntityTable etPurchaseLedger = PurchaseLedger.getET();
		PurchaseLedger thisPurchaseLedger;
		
		try
		{
			while(rsTransactions.next())
			{
				//	Complete pledger info for each record for later allocation creation.
				thisPurchaseLedger = (PurchaseLedger) etPurchaseLedger.generateBOfromRS(rsTransactions);
			
				Object[] rowData = new Object[10];
				Object[] shadowRowData = new Object[7];
				
				rowData[0] = rsTransactions.getString("supplier");
				rowData[1] = rsTransactions.getString("nam");
				rowData[2] = getPaymentMethod(rsTransactions.getString("supplier_method"));
				rowData[3] = rsTransactions.getDate("dat");
				rowData[4] = rsTransactions.getString("period").substring(0,7);
				rowData[5] = rsTransactions.getString("ref");
				rowData[6] = rsTransactions.getString("your_ref");
				// Both columns come from amount, so refreshPaymentTM, which reads column 8, sums
				// these amounts.
				rowData[7] = rsTransactions.getBigDecimal("amount");
				rowData[8] = rsTransactions.getBigDecimal("amount");
				rowData[9] = new Boolean(false);

				shadowRowData[0] = rsTransactions.getString("supplier");
				shadowRowData[1] = thisPurchaseLedger;
				shadowRowData[2] = rsTransactions.getString("supplier_method");
				shadowRowData[3] = rsTransactions.getString("bank_ac_num");
				shadowRowData[4] = rsTransactions.getString("bank_sorting_code");

				if(!"C".equals(rsTransactions.getString("supplier_method")) && rsTransactions.getString("email") != null)
				{
					shadowRowData[5] = DELIVERY_EMAIL;
					shadowRowData[6] = rsTransactions.getString("email").trim();
				}
				else
				{
					shadowRowData[5] = DELIVERY_PRINT;
					shadowRowData[6] = null;
				}

				masterTransactionsTM.addDataRow(rowData, shadowRowData);
			}
		}
		catch(Throwable t)
		{
			throw new JDataRuntimeException("Error Loading Transactions", t);
		}
		
		for(int ix = 0 ; ix < masterTransactionsTM.getRowCount() ; ix++)
		{
			Vector addRow = masterTransactionsTM.getDataVector().elementAt(ix);
			Vector shadow = (masterTransactionsTM.getShadowTable()).getDataVector().elementAt(ix) ;
			thisFilteredTM.addDataRow(addRow, shadow);
		}
		
		refreshPaymentTM();
				
		thisFilteredTM.setColumnEditable(thisFilteredTM.getColumnCount() -1 );
		return thisFilteredTM;
	}

	@Override
	public DCSTableModel getPaymentsTM()
	{
		return thisPaymentTM;
	}
	
	@Override
	public DCSTableModel getInvoiceTM()
	{
		return thisFilteredTM;
	}

	@Override
	public TableSorter getSortedInvoiceTM()
	{
		// Wraps the current filtered model in a new sorter on every call; buildJFreeTM relies on
		// the field set here.
		sortedTransactions = new TableSorter(thisFilteredTM);
		
		return sortedTransactions;
	}

	@Override
	public TableSorter buildSortedInvoiceTM(Date cutoffDate, Supplier aSupplier)
	{
		sortedTransactions = new TableSorter(buildInvoiceTM(cutoffDate, aSupplier));
		
		return sortedTransactions;
	}

	@Override
	public TableSorter buildSortedInvoiceTM(Period remittancePeriod, Supplier aSupplier)
	{
		sortedTransactions = new TableSorter(buildInvoiceTM(remittancePeriod, aSupplier));
		
		return sortedTransactions;
	}
	
	@Override
	public TableSorter buildSortedAdHocInvoiceTM()
	{
		sortedTransactions = new TableSorter(buildAdHocInvoiceTM());
		
		return sortedTransactions;
	}

	@Override
	public DCSTableModel buildInvoiceTM(Date cutoffDate, Supplier aSupplier)
	{
		// Selects entries with a nonzero outstanding balance, typ below 10 and passed = 1, for
		// suppliers whose on_remittance is not 'N'. Bank details and the type 'A' contact email
		// come in through outer joins.
		String sql = "SELECT pledger.*, supplier.nam " +
		", supplier_terms.bank_ac_num, supplier_terms.bank_sorting_code" +
		", supplier_terms.payment_method AS supplier_method, scontact.email" +
		" FROM pledger, supplier" +
		" LEFT OUTER JOIN scontact ON (scontact.supplier = supplier.cod AND scontact.typ = 'A')" +
		" LEFT OUTER JOIN supplier_terms ON (supplier.cod = supplier_terms.cod)" +
		" WHERE pledger.supplier = supplier.cod AND pledger.currency_os <> 0" +
		"AND pledger.typ < 10 AND pledger.passed = 1 AND supplier_terms.on_remittance <> 'N' ";

		// Drops every supplier that has any entry with typ above 10 and a positive currency_os.
		if(excludeUnallocated)
			sql += "AND supplier.cod not in (select distinct supplier from pledger where typ > 10 and currency_os > 0) ";
		
		// Strictly before the cutoff, so entries dated on the cutoff day are left out.
		sql += "AND pledger.dat < " + DCSUtils.dbDate(cutoffDate) + " ";

		// The code is quoted through sqlLiteral, so a code containing an apostrophe stays one
		// literal.
		if(aSupplier != null)
			sql += "AND supplier.cod = '" + sqlLiteral(aSupplier.getCod()) + "' ";
		
		// Adds the typ above 10 entries with a nonzero balance through a UNION. These rows skip
		// the passed and date conditions, and only the supplier filter is repeated.
		if ( ! excludeUnallocated)
		{
			
			sql += "union SELECT pledger.*, supplier.nam " +
			",  supplier_terms.bank_ac_num, supplier_terms.bank_sorting_code" +
			",  supplier_terms.payment_method AS supplier_method, scontact.email " +
			" FROM pledger, supplier " +
			" LEFT OUTER JOIN scontact ON (scontact.supplier = supplier.cod AND scontact.typ = 'A')" +
			" LEFT OUTER JOIN supplier_terms ON (supplier.cod = supplier_terms.cod)" +
			" WHERE pledger.supplier = supplier.cod AND pledger.currency_os <> 0" +
			"AND pledger.typ > 10 AND supplier_terms.on_remittance <> 'N' ";
			if(aSupplier != null) 
				sql += "AND supplier.cod = '" + sqlLiteral(aSupplier.getCod()) + "' ";
		}

		// Orders by the first two result columns of the combined query, because a UNION result is
		// ordered by position.
		sql += " ORDER BY 1,2";
		
		return loadTransactions(sql);
	}

	@Override
	public DCSTableModel buildInvoiceTM(Period remittancePeriod, Supplier aSupplier)
	{
		String sql = "SELECT pledger.*, supplier.nam " +
		",  supplier_terms.bank_ac_num, supplier_terms.bank_sorting_code" +
		",  supplier_terms.payment_method AS supplier_method, scontact.email " +
		" FROM pledger, supplier " +
		" LEFT OUTER JOIN scontact ON (scontact.supplier = supplier.cod AND scontact.typ = 'A')" +
		" LEFT OUTER JOIN supplier_terms ON (supplier.cod = supplier_terms.cod)" +
		" WHERE pledger.supplier = supplier.cod AND pledger.currency_os <> 0" +
		"AND pledger.typ < 10 AND pledger.passed = 1 AND supplier_terms.on_remittance <> 'N' ";

		// This variant tests the os column, while the date variant tests currency_os.
		if(excludeUnallocated)
			sql += "AND supplier.cod not in (select distinct supplier from pledger where typ > 10 and os > 0) ";
		
		// Compares the period as text, so it relies on dbformat producing values that sort in
		// period order.
		sql += " AND pledger.period < '" + remittancePeriod.dbformat() + "' ";
		
		if(aSupplier != null)
			sql += "AND supplier.cod = '" + sqlLiteral(aSupplier.getCod()) + "' ";
		
		if ( ! excludeUnallocated)
		{
			
			sql +=  " UNION SELECT pledger.*, supplier.nam " +
			",  supplier_terms.bank_ac_num, supplier_terms.bank_sorting_code" +
			",  supplier_terms.payment_method AS supplier_method, scontact.email " +
			" FROM pledger, supplier " +
			" LEFT OUTER JOIN scontact ON (scontact.supplier = supplier.cod AND scontact.typ = 'A')" +
			" LEFT OUTER JOIN supplier_terms ON (supplier.cod = supplier_terms.cod)" +
			" WHERE pledger.supplier = supplier.cod AND pledger.currency_os <> 0" +
			"AND pledger.typ > 10 AND supplier_terms.on_remittance <> 'N' ";
			if(aSupplier != null) 
				sql += "AND supplier.cod = '" + sqlLiteral(aSupplier.getCod()) + "' ";
		}

		// Sorting by supplier keeps each supplier's rows together, which chequesRequired needs to
		// count one cheque per supplier.
		sql += "ORDER BY pledger.supplier, pledger.dat";
			
		return loadTransactions(sql);
	}
	
	@Override
	public DCSTableModel buildAdHocInvoiceTM()
	{		
	  // Picks unprocessed ledger entries with typ 16 and payment_method 2; processAdHocRemittance
	  // sets payment_processed to 1 on them, so a second run no longer finds them.
	  String sql = "select pledger.*, supplier.nam ,  supplier_terms.bank_ac_num, supplier_terms.bank_sorting_code,  supplier_terms.payment_method AS supplier_method, scontact.email  from pledger, supplier LEFT OUTER JOIN scontact ON (scontact.supplier = supplier.cod AND scontact.typ = 'A') LEFT OUTER JOIN supplier_terms ON (supplier.cod = supplier_terms.cod) where pledger.supplier = supplier.cod and pledger.typ in (16) and pledger.payment_method = 2 and pledger.payment_processed = 0 and supplier_terms.on_remittance <> 'N'order by pledger.supplier, pledger.dat";
		return loadAdHocTransactions(sql);
	}

	
	
	/**
	 * Returns only the visible data of the non-excluded rows, in the current sort order; shadow
	 * data is not carried over.
	 */
	@Override
	public DCSTableModel buildJFreeTM()
	{
		//	Data model holding the rows that are not excluded
		DCSTableModel model = initTM();
		
		//	Use a sorted version of the table
		getSortedInvoiceTM();

		Helper.displayTable(sortedTransactions.getModel());
		
		//	Scroll through source table, which should be sorted.
		for(int i = 0; i < sortedTransactions.getRowCount() ; i++)
		{
			// Maps the sorted position back to the model row, so the Excluded flag and the copied
			// data come from the same row.
			int actualRow = sortedTransactions.getActualRow(i);
			
			Boolean selected = (Boolean)sortedTransactions.getModel().getValueAt(actualRow, sortedTransactions.getModel().getColumnCount() - 1);
			
			if(selected == false)
				model.addDataRow(thisFilteredTM.getDataVector().get(actualRow));
			
		}
		
		return model;

	}
	
	/**
	 * Rebuilds the filtered model from the master model, keeping rows whose shadow method code
	 * equals the filter. A null filter keeps every row. Payment totals stay stale until
	 * refreshPaymentTM runs.
	 */
	@Override
	public void loadAndFilter(String paymentFilter)
	{
		thisFilteredTM.setRowCount(0);
		
		for(int ix = 0 ; ix < masterTransactionsTM.getRowCount() ; ix++)
		{
			String thisPaymentMethod = (String)masterTransactionsTM.getShadowValueAt(ix , 2);
			// The equals call runs before the null test, so a row with a null method code fails
			// even when the filter is null.
			if(thisPaymentMethod.equals(paymentFilter) || paymentFilter == null)
			{
				Vector addRow = masterTransactionsTM.getDataVector().elementAt(ix);
				Vector shadow = (masterTransactionsTM.getShadowTable()).getDataVector().elementAt(ix) ;
				thisFilteredTM.addDataRow(addRow, shadow);
			}
		}
	}

	/**
	 * Clears the payment model and rebuilds it from the filtered model, adding each non-excluded
	 * row's negated outstanding value to its supplier's running total.
	 */
	@Override
	public void refreshPaymentTM()
	{
		thisPaymentTM.setRowCount(0);

		// Loop through each invoice line
		
		for(int i = 0 ; i < thisFilteredTM.getRowCount() ; i++)
		{
			Boolean thisExcluded = (Boolean)thisFilteredTM.getValueAt(i,9);
			if(!thisExcluded)
			{
				// The value is negated: outstanding values of 100.00 and 50.00 for one supplier
				// give a payment amount of -150.00, and processRemittance negates it back to
				// 150.00.
				BigDecimal thisValue = new BigDecimal(thisFilteredTM.getValueAt(i,8).toString()).negate();
				String thisSupplier = (String) thisFilteredTM.getShadowValueAt(i, 0);
				boolean added = false;
				
				//	Loop through payment records and check for matching supplier
				for(int j = 0 ; j < thisPaymentTM.getRowCount() ; j++)
				{
					String thisPaymentSupplier = (String)thisPaymentTM.getShadowValueAt(j,0);
					// Supplier codes are compared case-sensitively here, while processRemittance
					// matches ledger entries to the supplier ignoring case.
					if(thisPaymentSupplier.equals(thisSupplier))
					{
						//	match found so add in current created payment amount
						BigDecimal thisPaymentValue = new BigDecimal(thisPaymentTM.getValueAt(j,5).toString());
						thisPaymentValue = thisPaymentValue.add(thisValue);
						thisPaymentTM.setValueAt(thisPaymentValue, j, 5);
						added = true;
					}
				}
				
				//	If no match was found for the supplier then create a new entry.
				if(!added)
				{
					Object[] rowData = new Object[6];
					Object[] shadowRowData = new Object[6];
				
					rowData[0] = thisSupplier;
					rowData[1] = thisFilteredTM.getValueAt(i, 1).toString();
					rowData[2] = thisFilteredTM.getValueAt(i, 2).toString();
					// Delivery type and recipient are taken from the first row seen for the
					// supplier; later rows only add to the amount.
					rowData[3] = thisFilteredTM.getShadowValueAt(i, 5);
					rowData[4] = thisFilteredTM.getShadowValueAt(i, 6);
					rowData[5] = thisValue;

					shadowRowData[0] = thisSupplier;
					shadowRowData[1] = thisFilteredTM.getShadowValueAt(i, 2);
					shadowRowData[2] = thisFilteredTM.getShadowValueAt(i, 3);
					shadowRowData[3] = thisFilteredTM.getShadowValueAt(i, 4);
					shadowRowData[4] = null; // Filled in when the payments are processed
					// The first ledger entry of the supplier; the ad hoc process and printAndEmail
					// read it from here.
					shadowRowData[5] = thisFilteredTM.getShadowValueAt(i,1);

					//	Add this row to the table of ProcessPurchasePayments
					
					thisPaymentTM.addDataRow(rowData, shadowRowData);
					
					
				}
			}
		}
		
	}

	@Override
	public boolean isRowExcluded(int row)
	{
		// The last column is Excluded, index 9.
		return ((Boolean)thisFilteredTM.getValueAt(row,thisFilteredTM.getColumnCount() - 1)).booleanValue();
	}
	
	/**
	 * Creates one payment per supplier row inside a single database transaction. EFT suppliers
	 * also get a credit line in the bank file, and other suppliers get consecutive cheque numbers.
	 * The file is written before the commit, so a rollback leaves it on disk.
	 */
	@Override
	public void processRemittance()
	{
		// Recomputes the totals so that exclusions made since the last refresh are honoured.
		refreshPaymentTM();

		String tran ="processRemittance"; 
		DBConnection.startTransaction(tran);
		boolean success = false;

		String eftNumber;
		String eftStringNumber;
		
		try
		{
			int creditCount = 0;
			BigDecimal totalPayment = new BigDecimal(0.0);

			// Cheque numbering restarts from the configured first number on each run.
			currentChequeNumber = firstChequeNumber;			
					
			//	Open up an EFT control record

			String sql;
			ResultSet rsEft;
			
			sql ="select * from eft_control"; 
			rsEft = Helper.executeQuery(sql);
			// Without an eft_control row the run aborts, and because success stays false the
			// transaction is rolled back.
			if (!rsEft.next())
			{
				throw new NoEftControlException();
			}

			// The number is read before the update below, so this run uses the pre-increment value
			// and the next run gets the following one.
			eftNumber = rsEft.getString("next_file_num");
			eftNumber = DCSUtils.leftPadding(eftNumber, "0", 6);
				
			//	Update the EFT control record

			Helper.executeUpdate("update eft_control set next_file_num = next_file_num + 1, next_vol_num = next_vol_num + 1 where 1=1");
				
			//	Create the new remittance string

			eftStringNumber = "EFT"+eftNumber;
						
			//	Create a new batch of transactions
			
			ProcessPurchasePaymentBatch newBatch =  new ProcessPurchasePaymentBatch();


			// Named after the EFT reference, so each file number gives a distinct file and a
			// reused number overwrites the earlier file.
			bankFileName = "C:\\" + "dcs-java\\spooler\\" + eftStringNumber + ".txt";
			File outfile = new File(bankFileName);
			Writer outf = new FileWriter(outfile);
			
			//	Create the VOL1 line
			
			String line="";
			StringBuffer linebuf = new StringBuffer("");

			// The header, credit, contra and trailer lines below are fixed-width records that end
			// in CRLF; field widths come from the padding lengths and the fixed literals.
			line = "VOL1";
			line = line+eftNumber+DCSUtils.leftPadding("", " ", 31);
			line = line + DCSUtils.leftPadding(rsEft.getString("authorised_id"), "0", 6) + DCSUtils.leftPadding("", " ", 32) + ".";
			
			outf.write(line+"\r\n");
		
			//	Create the HDR1 line

			GregorianCalendar current = new GregorianCalendar();
			current.setTime(new Date());
			String currentYYMMDD = new String();			
			// Keeps the last two digits of the year. Calendar.MONTH counts from zero, hence the
			// +1, and month and day are zero-padded to two digits.
			currentYYMMDD = new Integer(current.get(Calendar.YEAR)).toString();
			currentYYMMDD = currentYYMMDD.substring(2,4);
			currentYYMMDD += DCSUtils.leftPadding(new Integer(current.get(Calendar.MONTH) + 1).toString(), "0", 2);
			currentYYMMDD += DCSUtils.leftPadding(new Integer(current.get(Calendar.DAY_OF_MONTH)).toString(), "0", 2);
			
			line = "HDR1 A";
			line = line + DCSUtils.leftPadding(rsEft.getString("authorised_id"), "0", 6);
			line = line + "S";
			line = line + DCSUtils.leftPadding("", " ", 9);
			line = line + "00000 00000 00000F";
			line = line + DCSUtils.leftPadding("", " ", 7);
			line = line + currentYYMMDD;
			line = line + "0100";
			line = line + DCSUtils.leftPadding("", " ", 5);
			line = line + "B";
			line = line + DCSUtils.leftPadding("", " ", 17) + ".";
			outf.write(line+"\r\n");
			
			//	Create the UHL1 line

			current = new GregorianCalendar();
			current.setTime(new Date());
			String currentJulian = new String();
			currentJulian = new Integer(current.get(Calendar.YEAR)).toString().substring(2, 4);
			// Two-digit year followed by the day of the year padded to three digits, so day 45
			// becomes "045".
			currentJulian = currentJulian + DCSUtils.leftPadding(new Integer(current.get(Calendar.DAY_OF_YEAR)).toString(), "0", 3);
			
			line = "UHL1";
			line = line + " " + currentJulian;
			line = line + "0000";
			line = line + "90";
			line = line + DCSUtils.leftPadding("", " ", 4);
			line = line + "01";
			line = line + "0000001";
			line = line + " DAILY  ";
			// Uses next_file_num from the row fetched before the update, the same number as
			// eftNumber.
			line = line + DCSUtils.leftPadding(rsEft.getString("next_file_num"), "0", 3);
			line = line + DCSUtils.leftPadding("", " ", 40) + ".";
			outf.write(line+"\r\n");
			
			//	Loop round each supplier for establishing creditor payment records

			for(int i = 0 ; i < thisPaymentTM.getRowCount() ; i++)
			{
				//	Create a new payment
				
				ProcessPurchasePayment newPayment = new ProcessPurchasePayment();
				newPayment.initBlankTM();
				
				// Get the current supplier
				
				System.out.println(thisPaymentTM.getShadowValueAt(i,0).toString());
				// Re-reads the supplier by its code so the payment has the supplier's currency and
				// name.
				Supplier sup = Supplier.findbyPK(thisPaymentTM.getShadowValueAt(i,0).toString());
				newPayment.setCurrentSupplier(sup);
				
				//	Build list of transactions relating to this supplier
				
				List txlist = new Vector();
				// Gathers the supplier's non-excluded ledger entries, which become the allocation
				// table of this payment.
				for(int k = 0 ; k < thisFilteredTM.getRowCount() ; k++)
				{
					Boolean excluded = ((Boolean)thisFilteredTM.getValueAt(k,9));
					if(!excluded)
					{
						PurchaseLedger thisFilteredLedger = (PurchaseLedger)thisFilteredTM.getShadowValueAt(k,1);
						if(thisFilteredLedger.getSupplier().equalsIgnoreCase(sup.getCod()))
						{
							txlist.add(thisFilteredLedger);
						}
					}
				}
				
				//	Set payment amount, also convert to home payment amount
				
				newPayment.setTransactionTM(newPayment.buildAllocationTM(txlist));
				// The stored total is negative (see refreshPaymentTM), so negating it gives a
				// positive payment, which is then converted to home currency at the operating
				// date.
				newPayment.setCurrentPayment(((BigDecimal)(thisPaymentTM.getValueAt(i,5))).negate());
				BigDecimal payment = newPayment.getCurrentPayment();
				BigDecimal converted = new ConvertToHome(payment, sup.getCurrency(), SystemInfo.getOperatingDate()).getConverted();
				newPayment.setCurrentPaymentConvertedHomeCurrency(converted);
				newPayment.setCurrentPaymentDate(new Date());
				
				// Shadow column 1 is the supplier's payment method code; only "E" gives an EFT
				// credit line, and every other code is treated as a cheque.
				if (((String)thisPaymentTM.getShadowValueAt(i,1)).toString().equals("E"))
				{
					// Set the ref to the Eft string number
					
					newPayment.setRef(eftStringNumber);
					newPayment.setPaymentType("EFT");
					
					//	Add a bank credit line to the bacs eft file
					
					linebuf.setLength(0);
					// Each field is passed through DCSUtils.leftPadding and then cut to exactly
					// its width: the sort code from shadow 3, then the account from shadow 2. A
					// value shorter than the width after padding makes append throw.
					linebuf.append(DCSUtils.leftPadding(thisPaymentTM.getShadowValueAt(i,3).toString(), "0", 6).toCharArray(), 0, 6);
					linebuf.append(DCSUtils.leftPadding(thisPaymentTM.getShadowValueAt(i,2).toString(), "0", 8).toCharArray(), 0, 8);
					linebuf.append("099".toCharArray(), 0, 3);
					linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_sort_code"), "0", 6).toCharArray(), 0, 6);
					linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_ac_num"), "0", 8).toCharArray(), 0, 8);
					linebuf.append("0000".toCharArray(), 0, 4);
					BigDecimal paymentValue = BigDecimal.valueOf(0,0);
					// Converted to whole minor units: 150.00 times 100 is 15000.00, and
					// setScale(0) gives 15000, written in 11 characters. An amount with more than
					// two decimals would make setScale throw an ArithmeticException.
					paymentValue = newPayment.getCurrentPayment().multiply(BigDecimal.valueOf(100));
					paymentValue = paymentValue.setScale(0);
					linebuf.append(DCSUtils.leftPadding(paymentValue.toString(), "0", 11).toCharArray(), 0, 11);
					linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_user_name"), "0", 18).toCharArray(), 0, 18);
					// The EFT reference and the supplier name fill the last two 18-character
					// fields.
					linebuf.append(DCSUtils.leftPadding(eftStringNumber, " ", 18).toCharArray(), 0, 18);
					linebuf.append(DCSUtils.leftPadding(newPayment.getCurrentSupplier().getNam(), " ", 18).toCharArray(), 0, 18);
					// Only EFT payments go into the file total and the credit count; cheques are
					// excluded from both.
					totalPayment = totalPayment.add(newPayment.getCurrentPayment());
					
					creditCount++;
					outf.write(linebuf.toString()+"\r\n");
				}
				else
				{
					// Set the ref to the current cheque number
					newPayment.setRef(new Integer(currentChequeNumber).toString());
					newPayment.setPaymentType("CHEQUE");
					
					// The next cheque supplier gets the next number.
					currentChequeNumber++;
				}
				
				//	Default the Your Ref
				
				newPayment.setYourRef("");
				
				// Set the payment method

				newPayment.setPaymentMethod((short)1);
				
								
				//	Loop around the transactions for this payment and set their allocation amounts
				
				for(int j = 0 ; j < newPayment.getTransactionTM().getRowCount() ; j++)
				{
					// Sets each allocation to the absolute outstanding value of the filtered row
					// with the same serial, so each entry is paid in full.
					PurchaseLedger newPaymentLedger = (PurchaseLedger)(newPayment.getTransactionTM().getShadowValueAt(j,0));
					for(int k = 0 ; k < thisFilteredTM.getRowCount() ; k++)
					{
						Boolean excluded = (Boolean)(thisFilteredTM.getValueAt(k,9));
						if(!excluded)
						{
							PurchaseLedger thisFilteredLedger = (PurchaseLedger)thisFilteredTM.getShadowValueAt(k,1);
							if(thisFilteredLedger.getSer() == newPaymentLedger.getSer())
							{
								BigDecimal allocated = (BigDecimal)thisFilteredTM.getValueAt(k,8);
								newPayment.getTransactionTM().setValueAt(allocated.abs(), j, PurchaseAccountTableManager.ALLOCATED_COLUMN);
							}
						}
					}
				}
				
				//	Add the newly created allocation to the current Remittance Batch
				
				newBatch.addProcessPurchasePayment(newPayment);
				
				// Stores the payment on the supplier row; the ledger getters and printAndEmail
				// read it from shadow column 4.
				thisPaymentTM.setShadowValueAt(newPayment, i, 4);
			}
			
			// Completes the batch only after every supplier's payment has been added.
			newBatch.completeBatch();
			
			//	Add a bank debit line to the bacs eft file
			
			BigDecimal totalValue = BigDecimal.valueOf(0,0);
			// Sum of all EFT credits in minor units; the contra line and the trailer both use it.
			totalValue = totalPayment.multiply(BigDecimal.valueOf(100));
			totalValue = totalValue.setScale(0);
			linebuf.setLength(0);
			linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_sort_code"), "0", 6).toCharArray(), 0, 6);
			linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_ac_num"), "0", 8).toCharArray(), 0, 8);
			// The contra line debits the company's own sort code and account with the total, using
			// fixed literals from this code.
			linebuf.append("0");
			linebuf.append("17");
			linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_sort_code"), "0", 6).toCharArray(), 0, 6);
			linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_ac_num"), "0", 8).toCharArray(), 0, 8);
			linebuf.append("0000");
			linebuf.append(DCSUtils.leftPadding(totalValue.toString(), "0", 11));
			linebuf.append(DCSUtils.leftPadding(eftStringNumber, " ", 18).toCharArray(), 0, 18);
			linebuf.append(DCSUtils.rightPadding("CONTRA", " ", 18));
			linebuf.append(DCSUtils.rightPadding(rsEft.getString("bank_user_name"), "0", 18).toCharArray(), 0, 18);
			
			outf.write(linebuf.toString()+"\r\n");
			
			//	Create the UTL1 line
			
			line = "UTL1";
			// Writes the total twice at width 13, then a fixed count of 1 and the number of credit
			// lines, each at width 7.
			line = line + DCSUtils.leftPadding(totalValue.toString(), "0", 13) + DCSUtils.leftPadding(totalValue.toString(), "0", 13);
			line = line + DCSUtils.leftPadding("1", "0", 7) + DCSUtils.leftPadding(new Integer(creditCount).toString(), "0", 7);
			line = line + DCSUtils.leftPadding("", " ", 36) + ".";

			outf.write(line+"\r\n");
			
			//	Close the bacs eft file
			
			outf.close();
			
			// Set only after the file is closed, so any earlier failure rolls the transaction
			// back.
			success = true;
		}
		catch(NoEftControlException nefte)
		{
			throw new JDataRuntimeException(nefte.getMessage(), nefte);
		}
		catch(SQLException sqle)
		{
			throw new JDataRuntimeException("SQL", sqle);
		}
		catch(IOException ioe)
		{
			throw new JDataRuntimeException("I/O Exception", ioe);
		} 
		finally
		{
			// Commits when success is true and rolls back otherwise, including for exceptions not
			// caught above.
			DBConnection.commitOrRollback(tran, success);
		}
	}


	/**
	 * Return Collection of PurchaseLedger objects resulting from Remittance Processing.
	 */
	@Override
	public Collection<PurchaseLedger> getPurchaseLedgerPayments()
	{
		return getPurchaseLedgerPayments(ALLTYPES);
	}


	/**
	 * Return Collection of cheque PurchaseLedger objects resulting from Remittance Processing.
	 */
	@Override
	public Collection<PurchaseLedger> getPurchaseLedgerCheckPayments()
	{
		return getPurchaseLedgerPayments(CHEQUETYPE);
	}

	/**
	 * Must follow a process call: until then shadow column 4 is null and the payment lookup fails.
	 */
	private Collection<PurchaseLedger> getPurchaseLedgerPayments(int paymentType)
	{
		ledgerData = new ArrayList<PurchaseLedger>();

		for(int i = 0 ; i < thisPaymentTM.getRowCount() ; i ++) 
		{
			handleAddLedgerToDataCollection(i, paymentType);
		}

		return ledgerData;
	}
	
	
	private void handleAddLedgerToDataCollection(int i, int paymentType)
	{
		TableModel model = thisPaymentTM.getShadowTable();

		//	Extract PurchaseLedger Object from ProcessPurchasePayment Object
		ProcessPurchasePayment payment = (ProcessPurchasePayment) model.getValueAt(i, 4);
		// Payments without a ledger entry are skipped by the add methods below.
		PurchaseLedger ledger = payment.getPurchaseLedger();
		addLedgerToDataCollection(ledger, i, paymentType);
	}


	private void addLedgerToDataCollection(PurchaseLedger ledger, int i, int paymentType)
	{
		switch(paymentType)
		{
		// Any unknown selector falls back to all types.
		case ALLTYPES:
			addLedgerToDataCollectionAllTypes(ledger);
			break;
		case CHEQUETYPE:
			addLedgerToDataCollectionChequeOnly(ledger, i);
			break;
		default:
			addLedgerToDataCollectionAllTypes(ledger);
			break;
		}
	}	
	
	
	private void addLedgerToDataCollectionAllTypes(PurchaseLedger ledger)
	{
		if(ledger != null)
			ledgerData.add(ledger);
	}
	
	
	private void addLedgerToDataCollectionChequeOnly(PurchaseLedger ledger, int i)
	{
		// Tests the supplier row's method code, so only suppliers with code "C" count, while other
		// non-EFT codes are left out.
		String thisPaymentMethod = (String)thisPaymentTM.getShadowValueAt(i, 1);
		
		//	If the payment method code matches CHEQUE then add current PurchaseLedger to collection
		if(ledger != null && (thisPaymentMethod.equals("C")))
		{
			ledgerData.add(ledger);
		}			
	}
	
	
	/**
	 * Passing null makes the run take a new number from eft_control.
	 */
	@Override
	public void processAdHocRemittance()
	{
		processAdHocRemittance(null);
	}
	
	/**
	 * Like processRemittance, but every supplier row gets an EFT credit line, no payment batch is
	 * completed, and the ledger entries are marked processed so they leave the ad hoc query.
	 */
	@Override
	public void processAdHocRemittance(String ref)
	{
		refreshPaymentTM();

		String eftNumber;
		String eftStringNumber;

		String tran = "processAdHocRemittance";
		DBConnection.startTransaction(tran);
		boolean success = false;
		
				
		try
		{
			int creditCount = 0;
			BigDecimal totalPayment = new BigDecimal(0.0);

			currentChequeNumber = firstChequeNumber;			

			//	Open up an EFT control record

			String sql;
			ResultSet rsEft;
			
			sql ="select * from eft_control"; 
			rsEft = Helper.executeQuery(sql);
			if (!rsEft.next())
			{
				throw new NoEftControlException();
			}
			
			// With a reference given, that number is reused and eft_control is not advanced, so
			// the file and its header carry the old number while UHL1 still reads next_file_num.
			if (ref == null)
			{
				eftNumber = rsEft.getString("next_file_num");
				eftNumber = DCSUtils.leftPadding(eftNumber, "0", 6);
				
				//	Update the EFT control record

				Helper.executeUpdate("update eft_control set next_file_num = next_file_num + 1, next_vol_num = next_vol_num + 1 where 1=1");
			}
			else
				eftNumber = DCSUtils.leftPadding(ref, "0", 6);
				
			//	Create the new remittance string

			eftStringNumber = "EFT"+eftNumber;
						
			//	Create a new batch of transactions

			ProcessPurchasePaymentBatch newBatch =  new ProcessPurchasePaymentBatch();


			// A reused reference writes to the same path as the earlier run, replacing that file.
			bankFileName = "C:\\" + "dcs-java\\spooler\\" + eftStringNumber + ".txt";
			File outfile = new File(bankFileName);
			Writer outf = new FileWriter(outfile);
			
			
			//	Create the VOL1 line
			
			String line="";
			StringBuffer linebuf = new StringBuffer("");

			line = "VOL1";
			line = line+eftNumber+DCSUtils.leftPadding("", " ", 31);
			line = line + DCSUtils.leftPadding(rsEft.getString("authorised_id"), "0", 6) + DCSUtils.leftPadding("", " ", 32) + ".";
			
			outf.write(line+"\r\n");
		
			//	Create the HDR1 line

			GregorianCalendar current = new GregorianCalendar();
			current.setTime(new Date());
			String currentYYMMDD = new String();			
			currentYYMMDD = new Integer(current.get(Calendar.YEAR)).toString();
			currentYYMMDD = currentYYMMDD.substring(2,4);
			currentYYMMDD += DCSUtils.leftPadding(new Integer(current.get(Calendar.MONTH) + 1).toString(), "0", 2);
			currentYYMMDD += DCSUtils.leftPadding(new Integer(current.get(Calendar.DAY_OF_MONTH)).toString(), "0", 2);
			
			line = "HDR1 A";
			line = line + DCSUtils.leftPadding(rsEft.getString("authorised_id"), "0", 6);
			line = line + "S";
			line = line + DCSUtils.leftPadding("", " ", 9);
			line = line + "00000 00000 00000F";
			line = line + DCSUtils.leftPadding("", " ", 7);
			line = line + currentYYMMDD;
			line = line + "0100";
			line = line + DCSUtils.leftPadding("", " ", 5);
			line = line + "B";
			line = line + DCSUtils.leftPadding("", " ", 17) + ".";
			outf.write(line+"\r\n");
			
			//	Create the UHL1 line

			current = new GregorianCalendar();
			current.setTime(new Date());
			String currentJulian = new String();
			currentJulian = new Integer(current.get(Calendar.YEAR)).toString().substring(2, 4);
			currentJulian = currentJulian + DCSUtils.leftPadding(new Integer(current.get(Calendar.DAY_OF_YEAR)).toString(), "0", 3);
			
			line = "UHL1";
			line = line + " " + currentJulian;
			line = line + "0000";
			line = line + "90";
			line = line + DCSUtils.leftPadding("", " ", 4);
			line = line + "01";
			line = line + "0000001";
			line = line + " DAILY  ";
			line = line + DCSUtils.leftPadding(rsEft.getString("next_file_num"), "0", 3);
			line = line + DCSUtils.leftPadding("", " ", 40) + ".";
			outf.write(line+"\r\n");
			
			//	Loop round each supplier for establishing creditor payment records

			for(int i = 0 ; i < thisPaymentTM.getRowCount() ; i++)
			{
				//	Create a new payment
				
				ProcessPurchasePayment newPayment = new ProcessPurchasePayment();
				newPayment.initBlankTM();
				
				// Get the current supplier
				
				Supplier currentSupplier = Supplier.findbyPK(thisPaymentTM.getShadowValueAt(i,0).toString());
				// The amount is used as stored, with no negation: it is the sum of the negated ad
				// hoc amounts from refreshPaymentTM.
				BigDecimal currentPayment = (BigDecimal)thisPaymentTM.getValueAt(i,5);

				// Only the first ledger entry for each supplier is marked here; the loop after the
				// file is closed marks the rest.
				PurchaseLedger pl = (PurchaseLedger)thisPaymentTM.getShadowValueAt(i,5);
				pl.setPaymentProcessed((short)1);
				
				pl.saveNoControlUpdate();
				
				newPayment.setPledgerSer(pl.getSer());
				
				Short typ = new Short(pl.getTyp());
				newPayment.setPledgerTyp(typ.intValue());
				
				
				//	Add a bank credit line to the bacs eft file
				
				linebuf.setLength(0);
				linebuf.append(DCSUtils.leftPadding(thisPaymentTM.getShadowValueAt(i,3).toString(), "0", 6).toCharArray(), 0, 6);
				linebuf.append(DCSUtils.leftPadding(thisPaymentTM.getShadowValueAt(i,2).toString(), "0", 8).toCharArray(), 0, 8);
				linebuf.append("099".toCharArray(), 0, 3);
				linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_sort_code"), "0", 6).toCharArray(), 0, 6);
				linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_ac_num"), "0", 8).toCharArray(), 0, 8);
				linebuf.append("0000".toCharArray(), 0, 4);
				BigDecimal paymentValue = BigDecimal.valueOf(0,0);
				paymentValue = currentPayment.multiply(BigDecimal.valueOf(100));
				paymentValue = paymentValue.setScale(0);
				linebuf.append(DCSUtils.leftPadding(paymentValue.toString(), "0", 11).toCharArray(), 0, 11);
				// Unlike processRemittance, these fields use rightPadding, and the second
				// 18-character field holds the company name instead of the EFT reference.
				linebuf.append(DCSUtils.rightPadding(rsEft.getString("bank_user_name"), "0", 18).toCharArray(), 0, 18);
				linebuf.append(DCSUtils.rightPadding(Company.loadCompany().getNam(), " ", 18).toCharArray(), 0, 18);
				linebuf.append(DCSUtils.rightPadding(currentSupplier.getNam(), " ", 18).toCharArray(), 0, 18);
				totalPayment = totalPayment.add(currentPayment);
				
				creditCount++;
				outf.write(linebuf.toString()+"\r\n");
				
				//	Store the payment against this row
				
				thisPaymentTM.setShadowValueAt(newPayment, i, 4);
			}

			//	Add a bank debit line to the bacs eft file
			
			BigDecimal totalValue = BigDecimal.valueOf(0,0);
			totalValue = totalPayment.multiply(BigDecimal.valueOf(100));
			totalValue = totalValue.setScale(0);
			linebuf.setLength(0);
			linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_sort_code"), "0", 6).toCharArray(), 0, 6);
			linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_ac_num"), "0", 8).toCharArray(), 0, 8);
			linebuf.append("0");
			linebuf.append("17");
			linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_sort_code"), "0", 6).toCharArray(), 0, 6);
			linebuf.append(DCSUtils.leftPadding(rsEft.getString("bank_ac_num"), "0", 8).toCharArray(), 0, 8);
			linebuf.append("0000");
			linebuf.append(DCSUtils.leftPadding(totalValue.toString(), "0", 11));
			linebuf.append(DCSUtils.leftPadding(eftStringNumber, " ", 18).toCharArray(), 0, 18);
			linebuf.append(DCSUtils.rightPadding("CONTRA", " ", 18));
			linebuf.append(DCSUtils.rightPadding(rsEft.getString("bank_user_name"), "0", 18).toCharArray(), 0, 18);
			
			outf.write(linebuf.toString()+"\r\n");
			
			//	Create the UTL1 line
			
			line = "UTL1";
			line = line + DCSUtils.leftPadding(totalValue.toString(), "0", 13) + DCSUtils.leftPadding(totalValue.toString(), "0", 13);
			line = line + DCSUtils.leftPadding("1", "0", 7) + DCSUtils.leftPadding(new Integer(creditCount).toString(), "0", 7);
			line = line + DCSUtils.leftPadding("", " ", 36) + ".";

			outf.write(line+"\r\n");
			
			//	Close the bacs eft file
			
			outf.close();
			
			//	Mark every listed transaction as processed
			for(int i = 0 ; i < thisFilteredTM.getRowCount() ; i++)
			{
				// Every row of the filtered model is marked, whether or not it is excluded.
				PurchaseLedger pl = (PurchaseLedger)thisFilteredTM.getShadowValueAt(i, 1);
				pl.setPaymentProcessed((short)1);				
				pl.saveNoControlUpdate();
			}
			
			success = true;
		}
		catch(NoEftControlException nefte)
		{
			// These failures surface as plain RuntimeException, not JDataRuntimeException as in
			// processRemittance; the finally block still rolls back.
			throw new RuntimeException(nefte.getMessage(), nefte);
		}
		catch(JDataUserException jue)
		{
			throw new RuntimeException(jue);
		}
		catch(IOException ioe)
		{
			throw new RuntimeException(ioe);
		}
		catch(SQLException sqle)
		{
			throw new RuntimeException(sqle);
		} 
		finally
		{
			DBConnection.commitOrRollback(tran, success);
		}
	}


	@Override
	public boolean validateEmail()
	{
		// Returns false at the first email row whose recipient lacks an "@"; print rows are never
		// checked.
		for(int row = 0 ; row < thisPaymentTM.getRowCount() ; row++)
		{
			// Compared by reference against the constant stored when the rows were loaded.
			boolean email = thisPaymentTM.getValueAt(row, 3) == DELIVERY_EMAIL;
			boolean ok = email && ((String)(thisPaymentTM.getValueAt(row, 4))).indexOf("@") != -1;
			if(email && !ok)
				return false;
		}
		
		return true;
	}

	
	@Override
	public void printAndEmail(boolean isAdHocRemittance)
	{
		// One remittance report per supplier row, so this needs the payment objects stored by a
		// process run.
		for(int row = 0 ; row < thisPaymentTM.getRowCount() ; row++)
		{						
			rptRemittanceAdvice rpt = new rptRemittanceAdvice();
			
			if (isAdHocRemittance)
			{
				// The ad hoc report is built from the whole filtered model for this supplier.
				PurchaseLedger pl = (PurchaseLedger)thisPaymentTM.getShadowValueAt(row, 5);
				rpt.generateAdHocReport(thisFilteredTM, pl.getSupplier());
			}
			else
			{
				// The report is built from the allocations of the payment created for this row.
				ProcessPurchasePayment process = (ProcessPurchasePayment)thisPaymentTM.getShadowValueAt(row, 4);
				rpt.getAllocations(process.getPledgerSer(), process.getPledgerTyp());
			}
			
			if(thisPaymentTM.getValueAt(row, 3) == DELIVERY_EMAIL)
			{			
				rpt.sendByEmailSilent(DCSJavaMail.getFromEmail(), 
						  				new String[]{(String)(thisPaymentTM.getValueAt(row, 4))}, 
						  					null, null, null, 
						  						"", "Remittance Advice");
			}
			else
			{
				// Print rows produce a PDF only when cheque printing is not in use; otherwise
				// nothing is printed for them here.
				if(!SystemConfiguration.isChequePrintingInUse())
				{
					rpt.printPDF(false);
				}
			}
		}
	}

	//	output the bank transfer filename
	
	@Override
	public String getBankFileName()
	{
		return bankFileName;
	}

	private static String sqlLiteral(String value)
	{
		// A null value becomes the text "null", and each quote is doubled, so AB'C becomes AB''C.
		return String.valueOf(value).replace("'", "''");
	}

	private String getPaymentMethod(String paymentMethod)
	{
		// Turns the stored one-character method code into the description shown in visible column
		// 2.
		PLPaymentType type = PLPaymentType.findBySingleChar(paymentMethod);
		return type.getDescription();
	}
	
	
	@Override
	public boolean hasEFT()
	{
		// Scans the master model, not the filtered one, so EFT rows removed by loadAndFilter still
		// count if they are not excluded.
		for(int i = 0 ; i < masterTransactionsTM.getRowCount() ; i++)
		{
			String payment = (String)masterTransactionsTM.getValueAt(i, 2);
			boolean excluded = ((Boolean)(masterTransactionsTM.getValueAt(i,9))).booleanValue();
			// Compares descriptions, because visible column 2 holds the description and not the
			// code.
			if(payment.equals(PLPaymentType.EFT.getDescription()) && !excluded)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Determine the number of cheques required for the remittance.
	 */
	@Override
	public int chequesRequired()
	{
		// Counts runs of consecutive rows for the same supplier. Rows ordered A, A, B with cheque
		// methods give 2, but A, B, A would give 3, so this relies on the query ordering by
		// supplier.
		numberOfCheques = 0;
		String currSupplier = "";
		for(int ix = 0 ; ix < thisFilteredTM.getRowCount() ; ix++)
		{
			Boolean thisExcluded = (Boolean)thisFilteredTM.getValueAt(ix,9);
			if(!thisExcluded)
			{
				String thisPaymentMethod = (String)thisFilteredTM.getShadowValueAt(ix , 2);
				// Any code other than "E" counts as a cheque, matching the else branch in
				// processRemittance.
				if(!thisPaymentMethod.equals("E"))
				{
					String thisSupplier = (String)thisFilteredTM.getShadowValueAt(ix , 0);
					if (!currSupplier.equals(thisSupplier))
					{
						numberOfCheques++;
						currSupplier = thisSupplier;
					}
					chequeNumbersRequired=true;
				}
			}
		}
		return numberOfCheques;
	}
	
	/**
	 * Set the starting cheque number.
	 */
	@Override
	public void setChequeNumber(int chequeNumber)
	{
		// Used only when a later process run starts numbering cheques.
		firstChequeNumber = chequeNumber;
	}
	
    @Override
    public void setBankFilePaymentDate( Date bankFilePaymentDate )
    {
        this.bankFilePaymentDate = bankFilePaymentDate;
    }

	/**
	 * Thrown when eft_control has no row; the process methods rethrow it as a runtime exception so
	 * the transaction rolls back.
	 */
	class NoEftControlException extends Exception
	{
		NoEftControlException()
		{
			super("No EFT control record exists");
		}
	}

	
	@Override
	public DCSTableModel buildSpecificAdHocInvoiceTM(String ref)
	{		
		// Builds the reference the way processAdHocRemittance does, so "42" padded to six becomes
		// "EFT000042" and matches payments already made under that reference.
		ref = "EFT" + DCSUtils.leftPadding(ref, "0", 6);
		//	Escape quotes so the reference cannot break out of the SQL literal
		ref = ref.replace("'", "''");
	  // Unlike buildAdHocInvoiceTM, this has no payment_processed condition, so items already
	  // processed under that reference are loaded again.
	  String sql = "select pledger.*, supplier.nam ,  supplier_terms.bank_ac_num, supplier_terms.bank_sorting_code,  supplier_terms.payment_method AS supplier_method, scontact.email  from pledger, supplier LEFT OUTER JOIN scontact ON (scontact.supplier = supplier.cod AND scontact.typ = 'A') LEFT OUTER JOIN supplier_terms ON (supplier.cod = supplier_terms.cod) where pledger.supplier = supplier.cod and pledger.typ in (16) and pledger.ref = '" + ref + "' and supplier_terms.on_remittance <> 'N'order by pledger.supplier, pledger.dat";
		return loadAdHocTransactions(sql);
	}

}
