/*
 * Loads a nominal account's transactions into a seven-column table model for bank reconciliation,
 * keeps running cleared and uncleared totals as rows are ticked, and writes the cleared flags back
 * to nltrans. The three-argument constructor runs load, which finds the account, sets null cleared
 * flags to 'N', computes the totals with SQL sums, then fills workTable through one of four
 * populate paths chosen by the option and the system configuration. clearTransaction and
 * unClearTransaction move a row's value between the two totals using the unclearedTransactions
 * serial list. save persists the Cleared column only after one of them has set touched.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.bankrec.BankRec;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Observable;
import java.util.Vector;

/**
 * Extends Observable so a view can refresh; touch, clearTransaction, unClearTransaction and the
 * populate methods call setChanged and notifyObservers.
 */
public class BankReconciliation extends Observable {
	/** 
	 * Show the transactions that are not yet cleared.
	 */
	public final static int NEW_UNCLEARED_TRANSACTIONS = 1;
	
	/**
	 * In populateUnclearedTransactions this option returns before any query, leaving the table
	 * empty; in the version 1 path it selects only rows flagged 'Y'.
	 */
	public final static int NO_NEW_UNCLEARED_TRANSACTIONS = 2;
	
	/**
	 * In the version 1 path this reaches the unfiltered branch, which lists every non-CP row up to
	 * the date; populateUnclearedTransactions treats it the same as option 1.
	 */
	public final static int ALL_TRANSACTIONS = 3;
	
	/**
	 * Selects the simple path, which reads clearing from nltrans_ext.date_cleared: rows dated up
	 * to the date that were not cleared, or were cleared after it.
	 */
	public final static int SIMPLE_UNCLEARED_TRANSACTIONS = 4;

	/**
	 * Selects the simple cleared path: rows whose date_cleared falls after the previous simple
	 * bank rec's statement date and up to the date, or up to the date when there is no previous
	 * one.
	 */
	public final static int SIMPLE_CLEARED_TRANSACTIONS = 5;
	
	/**
	 * Registry key for the count query built in the static block; assignClearedStatus fetches the
	 * statement by this key.
	 */
	private static String BANKNLXREF = "banknlxref.select_count_by_date_nltrans_no";


	private Nominal nominal = null;
	
	/**
	 * Sum of the account's rows flagged 'Y'. It is then raised or lowered as rows are cleared or
	 * uncleared.
	 */
	private double clearedAccountBalance = 0.0;
	
	/**
	 * Sum of rows flagged 'N' or null, plus rows flagged 'Y' that are linked to a bank rec whose
	 * statement is later than the load date.
	 */
	private double unclearedTxTotal = 0.0;
	
	/**
	 * Sum of every non-CP row for the account, whatever its flag.
	 */
	private double overallTotal = 0.0;

	private Date fromDate = null;

	private Date toDate = null;
	
	/**
	 * Rows are seven-element Object arrays: serial, date, reference, description, posted, cleared,
	 * value. Columns 0, 4, 5 and 6 are read back by clear, unclear and save.
	 */
	private DCSTableModel workTable = null;
	
	/**
	 * Integer serials of rows currently counted as uncleared. Membership decides whether clear or
	 * unclear moves an amount, so a repeated call on the same row changes no total.
	 */
	private Vector unclearedTransactions = new Vector();
	
	/**
	 * Set by clear and unclear; save writes nothing while it is false.
	 */
	private boolean touched = false;
	
	private boolean DEBUG = false;

	/**
	 * Copies of the constructor arguments; load receives them as parameters rather than reading
	 * these fields.
	 */
	private int globalclearedOption;

	private java.util.Date statementDate;


	
	static {
		// Counts banknlxref links from one nltrans row to any bank_rec whose statement_date is
		// after the given date. The named parameters are bound in assignClearedStatus.
		String sqlQuery = 
			"select count(*) as cnt"
			+ " from banknlxref"
			+ "  where bank_rec_id in ("
			+ "  select nsuk from bank_rec"
			+ "  where statement_date > :statementDate"
			+ "  )"
			+ "  and nltrans_id = :nltransId ";
		
		// Registered once when the class loads, so getRegisteredMS can return it for each call.
		MappedStatement.registerMS(BANKNLXREF, sqlQuery);	
	}
	
	
	/**
	 * nominal and workTable stay null; only the three-argument constructor loads data.
	 */
	public BankReconciliation() {
	}

	/**
	 * The account code is not used and nothing is loaded.
	 */
	public BankReconciliation(String nominalAccountCode) {
	}

	/**
	 * Loads immediately. touched is reset afterwards, so save does nothing until a row is cleared
	 * or uncleared.
	 */
	public BankReconciliation(String nominalAccountCode, int clearedOption, java.util.Date date) {
		globalclearedOption = clearedOption;
		statementDate = date;
		load(nominalAccountCode, clearedOption, date);
		touched = false;
	}

	public Nominal getNominal() {
		return nominal;
	}
	
    /**
     * Posts a two-line journal: a copy of the entry moved onto this bank account with debit and
     * credit swapped, then the entry itself. For example, a detail debit of 100 on an expense code
     * becomes a credit of 100 on the bank code. Unlike newTransactionFromJournalDetailEntry_, it
     * adds no row to workTable.
     */
    public void newTransactionFromJournalDetailEntry(JournalDetailEntry jde) {
       ProcessJournal aJournalProcess = new ProcessJournal(ProcessJournal.JOURNAL, "N");
       aJournalProcess.setJournalDate( jde.getDate() );
       aJournalProcess.setJournalSource( jde.getSource() );
       aJournalProcess.setJournalLedger( "N" );
       
       // Cloned so the changes below do not alter jde, which is then added unchanged as the second
       // line.
       JournalDetailEntry bankTransaction = (JournalDetailEntry)jde.clone();
       bankTransaction.setNominal( nominal );
       bankTransaction.setCode( nominal.getCod() );
       bankTransaction.setCC_(null); // Do not book any cost centre on the balance sheet tx.
       bankTransaction.setCreditAmount( jde.getDebitAmount() );
       bankTransaction.setDebitAmount( jde.getCreditAmount() );
       // The home currency amount is copied as it is; only the debit and credit fields are
       // swapped.
       bankTransaction.setHomeCurrencyAmount( jde.getHomeCurrencyAmount() );
       bankTransaction.setLedger( "N" );
       aJournalProcess.addNewLine( bankTransaction );
       
       aJournalProcess.addNewLine( jde );
       aJournalProcess.completeProcess();
        
    }
	
	/**
	 * Posts the entry as two nominal transactions in one NominalBatch inside a database
	 * transaction, then appends the bank-side transaction to workTable as an uncleared row.
	 */
	public void newTransactionFromJournalDetailEntry_(JournalDetailEntry jde) {
		NominalTransaction nlTrans1 = new NominalTransaction();
		NominalTransaction nlTrans2 = new NominalTransaction();
		
		String transaction = "New bank reconcilliation";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		
		try {			
		    BigDecimal amount = null;
		    BigDecimal homeCurrencyAmount = null;
		    // A non-zero credit becomes a negative signed amount; otherwise the debit is used as a
		    // positive amount. For example, a credit of 50 gives amount -50, and the home amount
		    // is negated the same way.
		    if (jde.getCreditAmount().compareTo(Helper.ZERO) != 0) {
		        amount = jde.getCreditAmount().negate();
		        homeCurrencyAmount = jde.getHomeCurrencyAmount().negate();
		    }
		    else {
		        amount = jde.getDebitAmount();
		        homeCurrencyAmount = jde.getHomeCurrencyAmount();
		    }

			// A batch with source JE and ledger N at the current depot; its source and batch
			// number are stamped on both transactions.
			NominalBatch nlBatch = new NominalBatch("JE", "N", SystemInfo.getDepot().getCod());
			nlBatch.setDat(jde.getDate());
			
			Nominal detailNominal = Nominal.findbyPK(jde.getCode());			
			nlTrans1.setCod(detailNominal.getCod());
			// Only trading accounts carry the depot cost centre.
			if ( detailNominal.isTrading() ) {
				nlTrans1.setCc( Depot.getDepotCostCentre( SystemInfo.getDepot().getCod() ) );
			} else {
				nlTrans1.setCc(null);
			}
			nlTrans1.setDat(jde.getDate());
			nlTrans1.setSource(nlBatch.getSource());
			nlTrans1.setBatch(nlBatch.getBatchNumber());
			nlTrans1.setAmount(homeCurrencyAmount);
            // When the entry's currency matches the account's currency, the foreign amount is
            // kept; otherwise the home amount is booked in the account's own currency.
            if (jde.getCurrency().equals(detailNominal.getCurrencyId())) {
            	nlTrans1.setCurrencyAmount(amount);
            	nlTrans1.setCurrency(jde.getCurrency());
            }
            else {
            	nlTrans1.setCurrencyAmount(homeCurrencyAmount);
            	nlTrans1.setCurrency(detailNominal.getCurrency().getCod());
            }
            
			nlTrans1.setDescription(jde.getDescription());
			nlTrans1.setLocation(SystemInfo.getDepot().getCod());
            nlTrans1.setRef( jde.getReference() );

            nlBatch.addTransactions(nlTrans1, NominalConsolidationType.NO_CONSOLIDATION);
			
			// The bank side mirrors the detail side with every amount negated, so the two lines
			// net to zero in home currency.
			nlTrans2.setCod(nominal.getCod());
			if ( nominal.isTrading() ) {
				nlTrans2.setCc( Depot.getDepotCostCentre(SystemInfo.getDepot().getCod()) );
			}  else {
				nlTrans2.setCc(null);
			}
			nlTrans2.setDat(jde.getDate());
			nlTrans2.setSource(nlBatch.getSource());
			nlTrans2.setBatch(nlBatch.getBatchNumber());
			nlTrans2.setAmount(homeCurrencyAmount.negate());
            if (jde.getCurrency().equals(nominal.getCurrencyId())) {
            	nlTrans2.setCurrencyAmount(amount.negate());
            	nlTrans2.setCurrency(jde.getCurrency());
            }
            else {
            	nlTrans2.setCurrencyAmount(homeCurrencyAmount.negate());
            	nlTrans2.setCurrency(nominal.getCurrency().getCod());
            }
			nlTrans2.setDescription(jde.getDescription());
			nlTrans2.setLocation(SystemInfo.getDepot().getCod());
            nlTrans2.setRef( jde.getReference() );
			
			nlBatch.addTransactions(nlTrans2, NominalConsolidationType.NO_CONSOLIDATION);
			
			nlBatch.CompleteBatch();       

			// success is set only after the batch completes, so commitOrRollback rolls back on any
			// exception thrown above, including the wrapped DCException.
			success = true;
		} catch (DCException t) {
			throw new RuntimeException(t);
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}

		Class[] classes = { Integer.class, java.util.Date.class,
				String.class, String.class, Boolean.class, Boolean.class,
				Double.class };

		String[] colNames = { "Serial", "Date", "Reference",
				"Description", "Posted", "Cleared", "Value" };

		// Built from nlTrans2, the bank-side transaction, in the same layout populateWorkTable
		// uses.
		Object[] brLine = new Object[7];

		brLine[0] = new Integer( nlTrans2.getTransNo() );

		brLine[1] = nlTrans2.getDat();

		brLine[2] = nlTrans2.getRef();

		if (nlTrans2.getDescription() == null) {
			brLine[3] = "";
		} else {
			brLine[3] = nlTrans2.getDescription().trim();
		}

		// A tmp of 'Y' shows as not posted.
		if ("Y".equals(nlTrans2.getTmp()) ) {
			brLine[4] = new Boolean(false);
		} else {
			brLine[4] = new Boolean(true);
		}

		// New rows start uncleared and their serial is recorded, so clearTransaction can later
		// move the value into the cleared balance.
		brLine[5] = new Boolean(false);
		
		unclearedTransactions.add(brLine[0]);

		brLine[6] = new Double( nlTrans2.getAmount().doubleValue() );

		workTable.addDataRow(brLine);			
	}

	/**
	 * Order matters. nominal must be found before amtCol and the totals, which bind its code, and
	 * the later-statement total adds to the uncleared total.
	 */
	private void load(String nominalAccountCode, int clearedOption, java.util.Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		String dateString = formatter.format(date);
			
		Class[] classes = { Integer.class, java.util.Date.class,
				String.class, String.class, Boolean.class, Boolean.class,
				Double.class };

		String[] colNames = { "Serial", "Date", "Reference",
				"Description", "Posted", "Cleared", "Value" };

		// A fresh table on each load.
		workTable = new DCSTableModel(colNames, classes);
				
		try {
			nominal = Nominal.findbyPK(nominalAccountCode);
		} catch (JDataNotFoundException e) {
			// A missing account becomes an unchecked exception.
			throw new JDataRuntimeException("Cannot find Nominal [" + nominalAccountCode + "]");
		}
		
		// The amount of transactions can be of 2 types either the amount is in the home currency or 
		// in the account currency.

		String amtCol = nominal.getCurrency().getCod().equals(SystemConfiguration.getHomeCurrency())
									? "amount"
									: "currency_amount";
		
        // Make sure no transaction of this account has a null cleared flag.
		String sqlString = new String();
        // Sets this account's null cleared flags to 'N' before the totals and lists run, so their
        // tests on 'N' and 'Y' cover every non-CP row.
        try {
            sqlString =
                "update nltrans set cleared = 'N' where cleared is null and source <> 'CP' and cod = ?";
            PreparedStatement stat = DBConnection.getConnection().prepareStatement(sqlString);
            stat.setString(1, nominal.getCod());
            stat.execute();
        } catch (SQLException serr) {
            throw new RuntimeException("Failed to ensure no nulls in cleared on nltrans ",serr);
        }
        
        
        
		// amtCol is amount when the account currency is the home currency, otherwise
		// currency_amount. Every sum and list below is therefore in the account's currency.
		retrieveUnclearedTxTotal(amtCol);

		// Must follow retrieveUnclearedTxTotal because it adds to that result.
		retrieveUnclearTxTotalFromTransactionsClearedOnLaterStatement(amtCol, date);
		
		retrieveClearedAccountBalance(amtCol);	
		
		retrieveOverallTotal(amtCol);

		// Options 5 and 4 take the date_cleared-based simple paths. Other options use the
		// flag-based path, or the version 1 path when the configuration asks for it.
		if (clearedOption == SIMPLE_CLEARED_TRANSACTIONS) {
			populateClearedTransactionsSimple(amtCol, date);
		} else if (clearedOption == SIMPLE_UNCLEARED_TRANSACTIONS) {
			populateUnclearedTransactionsSimple(amtCol, date);
		} else if(!SystemConfiguration.UsingVersion1BankRec()){
			populateUnclearedTransactions(amtCol, clearedOption, date);
		} else {
			version1populateUnclearedTransactions(amtCol, clearedOption, date);
		}


	}
	
	/**
	 * The left outer join plus the not-null test keeps only rows that have an nltrans_ext clearing
	 * date.
	 */
	private void populateClearedTransactionsSimple(String amtCol, java.util.Date date) {
		
		String sqlString = 
			"select nltrans.trans_no, nltrans.dat, nltrans.ref, "
			+ " nltrans.description, nltrans." + amtCol + ", nltrans.tmp, nltrans_ext.date_cleared"
			+ " from nltrans "
			+ " left outer join nltrans_ext on ( nltrans_ext.nltrans_no = nltrans.trans_no ) "
			+ " where nltrans.cod = ? "
			+ " and nltrans.dat <= ? "
			+ " and source <> 'CP' "
			+ " and nltrans_ext.date_cleared is not null ";
				
		
		// With a previous simple bank rec, the window excludes the previous statement date and
		// includes the date. A row cleared on the previous statement date is left out, and one
		// cleared on the date is listed. Without a previous bank rec, anything cleared up to the
		// date is listed.
		BankRec previousBankRec = BankRec.findPreviousSimple(
				nominal.getCod(), date
		);
		if(previousBankRec == null) {
			sqlString += " and nltrans_ext.date_cleared <= ? order by nltrans.dat";
		} else {
			sqlString += " and (nltrans_ext.date_cleared > ? and nltrans_ext.date_cleared <= ?) order by nltrans.dat";
		}
	
		try {
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sqlString);
			// Parameters 3 and 4 differ by branch to match the two SQL suffixes.
			stat.setString(1,nominal.getCod());
			stat.setDate(2, new Date(date.getTime()));

			if(previousBankRec == null) {
				stat.setDate(3, new Date(date.getTime()));
			} else {
				stat.setDate(3, new Date(previousBankRec.getStatementDate().getTime()));
				stat.setDate(4, new Date(date.getTime()));
			}
			
			populateSimpleWorkTable(stat, amtCol);
		} catch( SQLException e ) {
	        throw new RuntimeException("SQLException",e);
	    }

		//Only allow editing to cleared column
		workTable.setColumnEditable(5);
		
		setChanged();
		notifyObservers();			
	}
	
	/**
	 * Lists rows dated up to the date that have no clearing date or were cleared after it, meaning
	 * they were still outstanding on that date.
	 */
	private void populateUnclearedTransactionsSimple(String amtCol, java.util.Date date) {
		
		String sqlString = 
			"select nltrans.trans_no, nltrans.dat, nltrans.ref, "
			+ " nltrans.description, nltrans." + amtCol + ", nltrans.tmp, nltrans_ext.date_cleared"
			+ " from nltrans "
			+ " left outer join nltrans_ext on ( nltrans_ext.nltrans_no = nltrans.trans_no ) "
			+ " where nltrans.cod = ? "
			+ " and nltrans.dat <= ? "
			+ " and source <> 'CP' "
			+ " and (nltrans_ext.date_cleared > ? or nltrans_ext.date_cleared is null)"
			+ " order by nltrans.dat";
		
		
		try {
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sqlString);
			stat.setString(1,nominal.getCod());
			stat.setDate(2, new Date(date.getTime()));
			stat.setDate(3, new Date(date.getTime()));
			populateSimpleWorkTable(stat, amtCol);
		} catch( SQLException e ) {
	        throw new RuntimeException("SQLException",e);
	    }
		
		//Only allow editing to cleared column
		workTable.setColumnEditable(5);
		
		setChanged();
		notifyObservers();			

	}

	/**
	 * Sums rows flagged 'N' or null. SUM over no rows is NULL, which getDouble reads as 0. An SQL
	 * error is printed and leaves the previous total in place.
	 */
	private void retrieveUnclearedTxTotal(String amtCol) {
		String sqlString = 
			"select sum(nltrans." + amtCol + ") " 
			+ " from nltrans "
			+ "where nltrans.cod = ? "
			+ " and (nltrans.cleared = 'N' or nltrans.cleared is null)"
			+ " and source <> 'CP' ";
		
		try {
			unclearedTxTotal = getQueryDoubleResult(sqlString);
		} 
		catch(SQLException e) {
			System.out.println(e.getMessage());
		}
	}


	/**
	 * Adds rows flagged 'Y' that were cleared on a statement later than the date, because they
	 * were still outstanding on that date.
	 */
	private void retrieveUnclearTxTotalFromTransactionsClearedOnLaterStatement(String amtCol, java.util.Date date) {
		String sqlString = getRetrieveUnclearTxTotalFromTransactionsClearedOnLaterStatement(amtCol);
		
		try {
			unclearedTxTotal =	unclearedTxTotal + 
								getQueryDoubleResultCodAndDate(sqlString, date);
		} 
		catch(SQLException e) {
			System.out.println(e.getMessage());
		}		
	}

	
	private String getRetrieveUnclearTxTotalFromTransactionsClearedOnLaterStatement(String amtCol) {
		String sqlString = 
			"select sum(nltrans." + amtCol + ") " 
			+ " from nltrans "
			+ "where nltrans.cod = ? "
			+ " and (nltrans.cleared = 'Y' ) "
			+ " and source <> 'CP' "
			+ " and nltrans.trans_no in "
			+ " ( select nltrans_id from banknlxref "
			+ " where bank_rec_id in "
			+ " ( select nsuk from bank_rec "
			+ " where statement_date > ? "
			+ " ) "
			+ " ) ";

		return sqlString;
	}



	/**
	 * Binds the account code, then the date. The query must have exactly these two placeholders in
	 * this order and return one row.
	 */
	private double getQueryDoubleResultCodAndDate(String query, java.util.Date date) throws SQLException{
		PreparedStatement stat = DBConnection.getConnection().prepareStatement(query);
		stat.setString(1,nominal.getCod());
		stat.setDate(2,new Date(date.getTime()));

		ResultSet r = stat.executeQuery();
		r.next();
		return r.getDouble(1);
	}
	
	
	/**
	 * Unlike the uncleared total, an SQL error here propagates as an unchecked exception.
	 */
	private void retrieveClearedAccountBalance(String amtCol) {
		String sqlString = 
			"select sum(nltrans." + amtCol + ") " 
			+ " from nltrans "
			+ "where nltrans.cod = ? and nltrans.cleared = 'Y' and source <> 'CP' ";
		
		try {
			clearedAccountBalance = getQueryDoubleResult(sqlString);
		} 
		catch(SQLException e) {
	        throw new RuntimeException("SQLException",e);
		}
	}
	
	private void retrieveOverallTotal(String amtCol) {
		String sqlString = 
			"select sum(nltrans." + amtCol + ") " 
			+ " from nltrans "
			+ "where nltrans.cod = ? and source <> 'CP' ";
		
		try {
			overallTotal = getQueryDoubleResult(sqlString);
		} 
		catch(SQLException e) {
	        throw new RuntimeException("SQLException",e);
		}
	}


	/**
	 * Binds only the account code. An aggregate without GROUP BY yields one row, so the result of
	 * r.next is not checked.
	 */
	private double getQueryDoubleResult(String query) throws SQLException{
		PreparedStatement stat = DBConnection.getConnection().prepareStatement(query);
		stat.setString(1,nominal.getCod());

		ResultSet r = stat.executeQuery();
		r.next();
		return r.getDouble(1);
	}

	/**
	 * Lists rows flagged uncleared up to the date. Option 2 leaves the table empty and sends no
	 * notification.
	 */
	private void populateUnclearedTransactions(String amtCol, int clearedOption, java.util.Date date) {
		if (clearedOption == NO_NEW_UNCLEARED_TRANSACTIONS) {
			return;
		}
			
		String sqlString = 
			"select nltrans.trans_no, nltrans.dat, nltrans.ref, "
			+ " nltrans.description, nltrans." + amtCol + ", nltrans.tmp, nltrans.cleared"
			+ " from nltrans"
				+ " where nltrans.cod = ? "
				+ " and nltrans.dat <= ? "
				+ " and source <> 'CP' "
				+ " and (nltrans.cleared = 'N' or nltrans.cleared is null)"
				+ " order by nltrans.dat";
		
		try {
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sqlString);
			stat.setString(1,nominal.getCod());
			stat.setDate(2, new Date(date.getTime()) );
			populateWorkTable(stat, amtCol);
		} catch( SQLException e ) {
	        throw new RuntimeException("SQLException",e);
	    }
		
		//Only allow editing to cleared column
		workTable.setColumnEditable(5);
		
		setChanged();
		notifyObservers();			
	}

	/**
	 * Version 1 filtering: option 1 keeps uncleared rows, option 2 keeps cleared rows, and any
	 * other option keeps all rows. That last branch is the only one that sorts by date.
	 */
	private void version1populateUnclearedTransactions(String amtCol, int clearedOption, java.util.Date date) {
//		TODO Should this display all 'N' transactions, ignoring date?
//		TODO Should this also be using statementDate instead of date?
		String sqlString = 
			"select nltrans.trans_no, nltrans.dat, nltrans.ref, "
			+ " nltrans.description, nltrans." + amtCol + ", nltrans.tmp, nltrans.cleared"
			+ " from nltrans where nltrans.cod = ? "
			+ " and nltrans.dat <= ? "
			+ " and source <> 'CP' ";
		if (clearedOption == NEW_UNCLEARED_TRANSACTIONS) {
			sqlString = sqlString
				+ " and (nltrans.cleared = 'N' or nltrans.cleared is null)";
		}
		else if(clearedOption == NO_NEW_UNCLEARED_TRANSACTIONS) {
			sqlString = sqlString + "and nltrans.cleared = 'Y'";
		}
		else {	
			sqlString = sqlString + " order by nltrans.dat";
		}

		try {
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sqlString);
			stat.setString(1,nominal.getCod());
			stat.setDate(2, new Date(date.getTime()) );
			populateWorkTable(stat, amtCol);
		} catch( SQLException e ) {
	        throw new RuntimeException("SQLException",e);
	    }
		
		//Only allow editing to cleared column
		workTable.setColumnEditable(5);
		
		setChanged();
		notifyObservers();			
	}
	
	/**
	 * Lists rows flagged 'Y' dated up to the date, in periods up to the Period built from the
	 * date, and linked to a bank rec whose statement is after the date. It returns early for
	 * option 2 without notifying.
	 */
	private void populateUnclearedTransactionsWhichAreClearedOnALaterStatement(String amtCol, java.util.Date date, int clearedOption) {
		if (clearedOption == NO_NEW_UNCLEARED_TRANSACTIONS) {
			return;
		}
		
		String sqlString = 
			"select nltrans.trans_no, nltrans.dat, nltrans.ref, "
			+ " nltrans.description, nltrans." + amtCol + ", nltrans.tmp, nltrans.cleared"
			+ " from nltrans"
			+ " where nltrans.cod = ? "
			+ " and nltrans.dat <= ? "
			+ " and source <> 'CP' "
			+ " and nltrans.period <= ? "
			+ " and nltrans.cleared = 'Y' "
			+ " and nltrans.trans_no in "
			+ " ( select nltrans_id from banknlxref "
			+ " where bank_rec_id in "
			+ " ( select nsuk from bank_rec "
			+ " where statement_date > ? "
			+ " ) "
			+ " ) ";

		sqlString = sqlString + " order by nltrans.dat";
		
		try {
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sqlString);
			stat.setString(1,nominal.getCod());
			stat.setDate(2, new Date(date.getTime()) );
			stat.setDate(3, new Period(date).getSQLDate());
			stat.setDate(4, new Date(date.getTime()) );
			populateWorkTable(stat, amtCol);
		} catch( SQLException e ) {
	        throw new RuntimeException("SQLException",e);
	    }		
			
		//Only allow editing to cleared column
		workTable.setColumnEditable(5);
		
		setChanged();
		notifyObservers();			
	}
	
	
	/**
	 * Turns each result row into a table row. The query must supply trans_no, dat, ref,
	 * description, tmp, cleared and the amtCol column, and tmp and cleared must be non-null.
	 */
	private void populateWorkTable(PreparedStatement stat, String amtCol) throws SQLException {
		ResultSet r = stat.executeQuery();
		
		int rowCount = 0;
		while (r.next()) {

			Object[] brLine = new Object[7];

			brLine[0] = new Integer( r.getInt("trans_no") );

			brLine[1] = r.getDate("dat");

			brLine[2] = r.getString("ref");

			if (r.getString("description") == null) {
				brLine[3] = "";
			} else {
				brLine[3] = r.getString("description").trim();
			}

			if (r.getString("tmp").equals("Y")) {
				brLine[4] = new Boolean(false);
			} else {
				brLine[4] = new Boolean(true);
			}

			// Rows not flagged 'Y' are recorded as uncleared so clear and unclear know their
			// state.
			if (r.getString("cleared").equals("Y")) {
				brLine[5] = new Boolean(true);
			} else {
				brLine[5] = new Boolean(false);
				unclearedTransactions.add(brLine[0]);
			}

			brLine[6] = new Double( r.getDouble(amtCol) );

			workTable.addDataRow(brLine);
			
			rowCount++;
		}		
	}

	/**
	 * Same layout as populateWorkTable, but the Cleared column comes from date_cleared: null or
	 * empty means uncleared.
	 */
	private void populateSimpleWorkTable(PreparedStatement stat, String amtCol) throws SQLException {
		ResultSet r = stat.executeQuery();
		
		int rowCount = 0;
		while (r.next()) {

			Object[] brLine = new Object[7];

			brLine[0] = new Integer( r.getInt("trans_no") );

			brLine[1] = r.getDate("dat");

			brLine[2] = r.getString("ref");

			if (r.getString("description") == null) {
				brLine[3] = "";
			} else {
				brLine[3] = r.getString("description").trim();
			}

			if (r.getString("tmp").equals("Y")) {
				brLine[4] = new Boolean(false);
			} else {
				brLine[4] = new Boolean(true);
			}

			if (r.getString("date_cleared") == null || r.getString("date_cleared").isEmpty()) {
				brLine[5] = new Boolean(false);
				unclearedTransactions.add(brLine[0]);
			} else {
				brLine[5] = new Boolean(true);
			}

			brLine[6] = new Double( r.getDouble(amtCol) );

			workTable.addDataRow(brLine);
			
			rowCount++;
		}		
	}


	/**
	 * Returns true when nltransId is linked to any bank rec whose statement date is after
	 * statementDate. SQL errors become unchecked exceptions.
	 */
	public boolean handleTransactionClearedInALaterStatement(
			java.util.Date statementDate, 
			int nltransId) {

        try {
			return assignClearedStatus(statementDate, nltransId);
		} catch (SQLException ex) {
			throw new RuntimeException(
				"Failed to get count of banknlxref", ex);
		}
	}
	
	
    private boolean assignClearedStatus(java.util.Date statementDate, int nltransId ) throws SQLException {
		MappedStatement stat = MappedStatement.getRegisteredMS(BANKNLXREF);		
		
		stat.setDate("statementDate", statementDate);
		stat.setInt("nltransId", nltransId);
		
		return foundRows(stat.getPS());
	}

	/**
	 * count(*) yields one row, so a single next call positions on it.
	 */
	private boolean foundRows(PreparedStatement statement) throws SQLException {
		ResultSet rs = statement.executeQuery();
		rs.next();
		int count = rs.getInt("cnt");
		return count > 0;
	}


	
	
	/**
	 * Returns null until load has found the account.
	 */
	public ForeignExchange getCurrency() {
		if (nominal != null)
			return nominal.getCurrency();
		else
			return null;
	}

	/**
	 * Notifies observers without changing any state.
	 */
	public void touch() {
		setChanged();
		notifyObservers();
	}

	public double getOverallTotal() {
		return overallTotal;
	}

	public double getClearedAccountBalance() {
		return clearedAccountBalance;
	}
	
	public double getUnclearedTxTotal() {
		return unclearedTxTotal;
	}

	public DCSTableModel getTableModel() {
		return workTable;
	}


	/**
	 * If the row's serial is still uncleared, its value moves from the uncleared total to the
	 * cleared balance via DCSUtils, and the serial is dropped from the list. For example, cleared
	 * 1000.00, uncleared 250.00 and a row of 40.00 give 1040.00 and 210.00. The Cleared column
	 * itself is not changed here.
	 */
	public void clearTransaction(int rowId) {
		Integer serial = (Integer)workTable.getValueAt(rowId, 0);
		
		Double dblAmt = null;
		
		Boolean posted = (Boolean)workTable.getValueAt(rowId, 4);
		
		// Only if this transaction has not been cleared already
		if (unclearedTransactions.contains(serial)) {

			dblAmt = (Double)workTable.getValueAt(rowId, 6);
	
			double amt = dblAmt.doubleValue(); 
	
			//Update cleared balance adding transaction
			clearedAccountBalance = DCSUtils.add(clearedAccountBalance, amt, 2);
	
			//Once cleared take it off the uncleared total
			unclearedTxTotal = DCSUtils.subtract(unclearedTxTotal, amt, 2);
					
			unclearedTransactions.remove(serial);
			
		}
		
		touched = true;	
		
		super.setChanged();
		super.notifyObservers();
	}
	
	/**
	 * The reverse of clearTransaction: only a row absent from the uncleared list has its value
	 * taken from the cleared balance and added back to the uncleared total, after which its serial
	 * is listed again.
	 */
	public void unClearTransaction(int rowId) {
		System.out.println(rowId);
		
		Integer serial = (Integer)workTable.getValueAt(rowId, 0);
		
		Double dblAmt = null;
		
		Boolean posted = (Boolean)workTable.getValueAt(rowId, 4);
		
		// Has this transaction been cleared already
		if (!unclearedTransactions.contains(serial)) {

			dblAmt = (Double)workTable.getValueAt(rowId, 6);
	
			double amt = dblAmt.doubleValue(); 
			System.out.println(amt);
	
			//Update cleared balance removing transaction
			clearedAccountBalance = DCSUtils.subtract(clearedAccountBalance, amt, 2);
	
			//If uncleared add it to the uncleared total
			unclearedTxTotal = DCSUtils.add(unclearedTxTotal, amt, 2);
					
			unclearedTransactions.add(serial);
			
		}
		
		touched = true;	
		
		super.setChanged();
		super.notifyObservers();
	}	
	

	/**
	 * Update the nltrans table with cleared flags
  	 */
	public void save() {
		// Writes every row's Cleared checkbox back as 'Y' or 'N', one update per row. The flags
		// come from column 5 of the table, not from unclearedTransactions, so the two must be kept
		// in step by the caller.
		if (touched) {
			String sqlString = new String();
			
			String clearedFlag = "";
						
			int max = workTable.getRowCount();
			
			for( int i = 0; i < max; i++) {
				Boolean cleared =  (Boolean)workTable.getValueAt(i, 5); 
				Integer serial = (Integer)workTable.getValueAt(i, 0);
				if (cleared.booleanValue()) {
					clearedFlag = "Y";
				} else {
					clearedFlag = "N";					
				}
				
				sqlString = "update nltrans set cleared = '" + clearedFlag + "' where nltrans.trans_no = " + serial.toString();
				
				Helper.executeUpdate(sqlString);
			}
		}
		
		// Reset even when nothing was written.
		touched = false;
	}
}
