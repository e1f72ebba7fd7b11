/*
 * Runs a filtered enquiry over purchase ledger entries joined to supplier, transaction type and
 * nominal bank records, and returns the rows as a DCSTableModel. Callers set optional criteria
 * through the setters, then call run or runTransactionEnquiry, which calls buildSQLQuery to turn
 * the set criteria into WHERE conditions. Numeric criteria each have a paired operator string that
 * defaults to "=". Result rows follow the column layout fixed in getBlankTM, and the ledger serial
 * and type travel as hidden shadow columns.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.Confirmer;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractProcess;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Source;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Transaction enquiry process.
 */

public class ProcessTransactionEnquiry extends AbstractProcess {
	protected static final Logger logger = Logger.getLogger("ie.galrirel.accounts.purchases.ProcessTransactionEnquiry");

	protected Supplier mySupplier = null;
	protected Supplier myToSupplier = null;
	protected java.util.Date myDateFrom = null;
	protected java.util.Date myDateTo = null;
	protected Period myPeriodFrom = null;
	protected Period myPeriodTo = null;
	protected PurchaseType myType = null;
	protected BigDecimal myAmount = null;
	protected BigDecimal myOutStanding = null;
	protected BigDecimal myOriginal = null;
	protected BigDecimal myVat = null;
	/**
	 * Operator strings such as this one are passed unchanged as the comparison operator of the
	 * matching DCSParameter in buildSQLQuery.
	 */
	protected String vatOp = "=";
	protected String OriginalOp = "=";
	protected String myOurRef = null;
	protected String myYourRef = null;
	protected BigDecimal myConverionRate = null;
	protected ForeignExchange myCurrency = null;
	protected Boolean myLocked = null;
	protected Integer myBatch = null;
	protected Integer myPaymentMethod = null;
	protected Source mySource = null;
	protected String amountOp = "=";
	protected String balanceOp = "=";
	protected String outstandingOp = "=";
	protected BigDecimal myBalance = null;
	protected Boolean myPaymentProcessed = null;
	protected Boolean passed = null;
	protected Confirmer myConfirmer = null;
	protected BankAccounts bankAccount = null;

	/**
	 * The default sort is by ledger type, then supplier code, date and serial; setOrderBy replaces
	 * this text, which is handed unchanged to addOrderBys.
	 */
	protected String orderBy = "pl.typ, s.cod, pl.dat, pl.ser";

	public ProcessTransactionEnquiry() {
		// Because this defaults to FALSE, a fresh enquiry returns only entries whose
		// payment_processed is 0 or null, unless setPaymentProcessed is given TRUE or null.
		myPaymentProcessed = Boolean.FALSE;
	}

	public void setSupplier(Supplier value) {
		mySupplier = value;
	}

	public void setToSupplier(Supplier value) {
		// This value is used only when a from-supplier is also set, and the two codes then form an
		// inclusive range; with no to-supplier the query matches the from-supplier code exactly.
		myToSupplier = value;
	}

	public void setDateFrom(java.util.Date value) {
		myDateFrom = value;
	}

	public void setDateTo(java.util.Date value) {
		myDateTo = value;
	}

	public void setPeriodFrom(Period value) {
		myPeriodFrom = value;
	}

	public void setPeriodTo(Period value) {
		myPeriodTo = value;
	}

	public void setType(PurchaseType value) {
		myType = value;
	}

	public void setAmount(BigDecimal value) {
		myAmount = value;
	}

	public void setAmountOp(String value) {
		amountOp = value;
	}

	public void setBalance(BigDecimal value) {
		myBalance = value;
	}

	public void setBalanceOp(String value) {
		balanceOp = value;
	}

	public void setOriginal(BigDecimal value) {
		myOriginal = value;
	}

	public void setOutstanding(BigDecimal value) {
		myOutStanding = value;
	}

	public void setOutstandingOp(String value) {
		outstandingOp = value;
	}

	public void setVat(BigDecimal value) {
		myVat = value;
	}

	public void setOurRef(String value) {
		// A null, empty or whitespace-only reference is stored as null so no filter is applied; a
		// non-blank value is kept untrimmed, so " AB1" is compared with its leading space.
		if (value != null) {
			if (value.trim().length() > 0) {
				myOurRef = value;
			} else {
				myOurRef = null;
			}
		} else {
			myOurRef = null;
		}
	}

	public void setYourRef(String value) {
		if (value != null) {
			if (value.trim().length() > 0) {
				myYourRef = value;
			} else {
				myYourRef = null;
			}
		} else {
			myYourRef = null;
		}
	}

	public void setConversionRate(BigDecimal value) {
		myConverionRate = value;
	}

	public void setCurrency(ForeignExchange value) {
		myCurrency = value;
	}

	public void setLocked(Boolean value) {
		myLocked = value;
	}

	public void setBatch(Integer value) {
		myBatch = value;
	}

	public void setPaymentMethod(Integer value) {
		myPaymentMethod = value;
	}

	public void setPaymentProcessed(Boolean value) {
		myPaymentProcessed = value;
	}

	public void setSource(Source value) {
		mySource = value;
	}

	public Supplier getSupplier() {
		return mySupplier;
	}

	public java.util.Date getDate() {
		// Only the from-date is returned; the to-date has no getter.
		return myDateFrom;
	}

	public Period getPeriodFrom() {
		return myPeriodFrom;
	}

	public Period getPeriodTo() {
		return myPeriodTo;
	}

	public PurchaseType getType() {
		return myType;
	}

	public BigDecimal getAmount() {
		return myAmount;
	}

	public BigDecimal getOriginal() {
		return myOriginal;
	}

	public BigDecimal getOutstanding() {
		return myOutStanding;
	}

	public BigDecimal getVat() {
		return myVat;
	}

	public String getOurRef() {
		return myOurRef;
	}

	public String getYourRef() {
		return myYourRef;
	}

	public BigDecimal getConversionRate() {
		return myConverionRate;
	}

	public ForeignExchange getCurrency() {
		return myCurrency;
	}

	public Boolean getLocked() {
		return myLocked;
	}

	public Integer getBatch() {
		return myBatch;
	}

	public Integer getPaymentMethod() {
		return myPaymentMethod;
	}

	public Boolean getPaymentProcessed() {
		return myPaymentProcessed;
	}

	/**
	 * see AbstractProcess.run
	 */
	@Override
	public Object run() {
		return runTransactionEnquiry();
	}

	/**
	 * execute the transaction enquiry
	 *
	 * @return A DCSTableModel containing the results of the enquiry
	 */
	public DCSTableModel runTransactionEnquiry() {
		PreparedStatement sql = buildSQLQuery();
		ResultSet rs = Helper.executeQuery(sql);
		// If executeQuery yields no result set, an empty model with the normal columns is
		// returned, so callers always receive the same layout.
		if (rs == null)
			return getBlankTM();

		DCSTableModel myModel = getBlankTM();

		int count = 0;

		Object[] arr;
		Object[] shadowArr;

		try {
			while (rs.next()) {
				// The 17 entries must match getBlankTM's columns in order; positions 1 to 18 refer
				// to the column list in buildSQLQuery, while currency, amount and currency_os are
				// read by label.
				arr = new Object[17];
				shadowArr = new Object[2];

				arr[0] = rs.getString(1);
				arr[1] = rs.getString(2);
				String supplierName = rs.getString(3);
				if (supplierName != null) {
					supplierName = supplierName.trim();
				}
				String currency = rs.getString("currency");
				// A non-empty currency is appended to the display name; for example, a supplier
				// name "ABC " with currency "GBP " becomes "ABC (GBP)".
				if (currency != null && !currency.isEmpty()) {
					supplierName += " (" + currency.trim() + ")";
				}
				arr[2] = supplierName;
				arr[3] = rs.getString(4);
				arr[4] = rs.getString(5);
				arr[5] = rs.getString(6);
				arr[6] = rs.getBigDecimal(7);
				// "Original OS" comes from currency_os and "Amount OS" from pl.os, so the visible
				// column order differs from the select order.
				arr[7] = rs.getBigDecimal("currency_os");
				arr[8] = rs.getBigDecimal("amount");
				arr[9] = rs.getBigDecimal(8);

				String passedStr = "";
				// getInt returns 0 for SQL NULL, so the null check keeps a missing flag from
				// showing as "No"; null and any value other than 0 or 1 show as an empty string.
				if (rs.getObject(9) != null) {
					int passedNumber = rs.getInt(9);

					if (passedNumber == 0) {
						passedStr = "No";
					} else if (passedNumber == 1) {
						passedStr = "Yes";
					}
				}
				arr[10] = passedStr;

				arr[11] = rs.getString(13);
				Period thisPeriod = new Period((java.util.Date) rs.getDate(14));
				arr[12] = thisPeriod.toString();
				arr[13] = rs.getString(15);
				// getInt yields 0 when the batch is null.
				arr[14] = rs.getInt(16);
				arr[15] = rs.getBigDecimal(18);

				if (currency != null && !currency.isEmpty()) {
					currency = currency.trim();
				}

				arr[16] = currency;

				// The serial and type are kept as shadow values so a selected row can be traced to
				// its ledger entry without showing these keys.
				shadowArr[0] = new Integer(rs.getInt(10));
				shadowArr[1] = new Integer(rs.getInt(11));

				myModel.addDataRow(arr, shadowArr);
			}
		} catch (SQLException ex) {
			throw new RuntimeException("Error building Tranasaction Enquiry Model", ex);
		} finally {
			// The result set and its statement are released in finally, whether the loop finishes
			// or a SQLException is rethrown.
			Helper.killResultSetandStatement(rs);
		}
		return myModel;
	}

	private DCSTableModel getBlankTM() {
		String[] columns = new String[]{"Date", "Supplier Code", "Supplier Name", "Type", "Our Ref", "Your Ref", "Original", "Original OS", "Amount", "Amount OS", "Passed", "Bank Account", "Period", "Source", "Batch", "Vat Amount", "Currency"};
		Class[] dataTypes = new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, String.class, String.class, String.class, String.class, Integer.class, BigDecimal.class, String.class};

		String shadowColumns[] = new String[]{"ser", "typ"};
		Class shadowDataTypes[] = new Class[]{Integer.class, Integer.class};

		return new DCSTableModel(columns, dataTypes, shadowColumns, shadowDataTypes);
	}

	private static void and(StringBuffer sb, String add) {
		Helper.sepAppend(sb, " AND ", add);
	}

	/**
	 * build the SQL query
	 *
	 * @return A PreparedStatement for the SQL query generated
	 */
	protected PreparedStatement buildSQLQuery() {
		DCSPreparedStatement stat = new DCSPreparedStatement();

		// runTransactionEnquiry reads these columns by position, so reordering or inserting
		// columns here means changing the index mapping there too.
		stat.addColumns("pl.dat, s.cod, s.nam, T.description, pl.ref, pl.your_ref, pl.original, pl.os, pl.passed, pl.ser, pl.typ, s.currency, nl.cod, pl.period, pl.source, pl.batch, pl.payment_method,pl.vat , pl.amount,pl.currency_os ");
		// The left outer joins keep entries that have no type or no nominal cross-reference, and
		// the inner join to supplier drops entries without a matching supplier. An entry linked to
		// several nominal transactions appears once per link.
		stat.addTables("pledger as pl left outer join ptrans as t on (t.cod = pl.typ) left outer join plnlxref on (pl.ser=plnlxref.pledger) left outer join nltrans as nl on (plnlxref.nltrans = nl.trans_no) join supplier as s on (pl.supplier = s.cod)");

		// This string holds raw SQL conditions that combine OR with IS NULL and is passed to
		// addWheres as written. Any text appended after existing content must begin with " and ",
		// as the payment-processed branch does.
		String wheres = "";

		if (mySupplier != null) {
			if (myToSupplier != null) {
				stat.addParameter(new DCSParameter(" and ", "pl.supplier", ">=", mySupplier.getCod()));
				stat.addParameter(new DCSParameter(" and ", "pl.supplier", "<=", myToSupplier.getCod()));
			} else {
				stat.addParameter(new DCSParameter("pl.supplier", mySupplier.getCod()));
			}
		}

		if (myDateFrom != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.dat", ">=", new java.sql.Date(myDateFrom.getTime())));
		}

		if (myDateTo != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.dat", "<=", new java.sql.Date(myDateTo.getTime())));
		}

		if (myPeriodFrom != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.period", ">=", myPeriodFrom.getSQLDate()));
		}

		if (myPeriodTo != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.period", "<=", myPeriodTo.getSQLDate()));
		}

		if (myType != null) {
			stat.addParameter(new DCSParameter("pl.typ", new Integer(myType.transTypeNumber())));
		}

		if (myAmount != null) {
			// Amount, balance, outstanding, original and VAT values are rounded to two places
			// half-up before comparison; for example, 10.005 becomes 10.01.
			stat.addParameter(new DCSParameter(" and ", "pl.amount", getAmountOp(), myAmount.setScale(2, BigDecimal.ROUND_HALF_UP)));
		}

		if (myBalance != null) {
			// This filters on the supplier's balance, not on a ledger entry value, and uses the
			// field directly rather than a getter.
			stat.addParameter(new DCSParameter(" and ", "s.balance", balanceOp, myBalance.setScale(2, BigDecimal.ROUND_HALF_UP)));
		}

		if (myOutStanding != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.os", getOutstandingOp(), myOutStanding.setScale(2, BigDecimal.ROUND_HALF_UP)));
		}

		if (myOriginal != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.original", getOriginalOp(), myOriginal.setScale(2, BigDecimal.ROUND_HALF_UP)));
		}


		if (myVat != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.vat", getVatOp(), myVat.setScale(2, BigDecimal.ROUND_HALF_UP)));
		}

		if (myOurRef != null && myOurRef.length() > 0) {
			stat.addParameter(new DCSParameter(" and ", "pl.ref", "=", myOurRef));
		}

		if (myYourRef != null && myYourRef.length() > 0) {
			stat.addParameter(new DCSParameter(" and ", "pl.your_ref", "=", myYourRef));
		}

		if (myConverionRate != null) {
			// The conversion rate is compared at the precision given, without rounding.
			stat.addParameter(new DCSParameter(" and ", "pl.conversion_rate", "=", myConverionRate));
		}

		// currency
		if (myCurrency != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.Currency", "=", myCurrency.getCod()));
		}

		// locked
		if (myLocked == Boolean.TRUE) {
			stat.addParameter(new DCSParameter(" and ", "pl.locked", "=", "Y"));
		} else if (myLocked == Boolean.FALSE) { // exclude all locked transactions
			wheres += "(pl.locked = 'N' or pl.locked is null) ";
		}

		// source
		if (mySource != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.source", "=", mySource.getCod()));
		}

		// batch
		if (myBatch != null) {
			stat.addParameter(new DCSParameter(" and ", "pl.batch", "=", myBatch));
		}

		// A payment method of 99 is treated like null and applies no filter.
		if (myPaymentMethod != null && myPaymentMethod != 99) // searching for payment method
		{
			stat.addParameter(new DCSParameter(" and ", "pl.payment_method", "=", myPaymentMethod));
		}

		if (myPaymentProcessed != null) {
			// TRUE requires payment_processed = 1, while FALSE also accepts null rows through the
			// raw condition.
			if (myPaymentProcessed == Boolean.TRUE) {
				stat.addParameter(new DCSParameter("pl.payment_processed", new Integer(1)));
			} else if (myPaymentProcessed == Boolean.FALSE) {
				if (!wheres.isEmpty()) {
					wheres += " and ";
				}
				wheres += "(pl.payment_processed = 0 or pl.payment_processed is null) ";
			}
		}

		// A null passed flag leaves both passed and unpassed entries in the result.
		if (passed == Boolean.TRUE) {
			stat.addParameter(new DCSParameter("pl.passed", new Integer(1)));
		} else if (passed == Boolean.FALSE) {
			stat.addParameter(new DCSParameter("pl.passed", new Integer(0)));
		}

		if (bankAccount != null) {
			// The bank account is matched against the nominal code reached through the
			// cross-reference join, so entries without a nominal link never match.
			stat.addParameter(new DCSParameter(" and ", "nl.cod", "=", getBankAccount().getCod()));
		}

		// addWheres is called only when a raw condition was built, so an empty string is never
		// added.
		if (!wheres.isEmpty()) {
			stat.addWheres(wheres);
		}
		stat.addOrderBys(orderBy);

		try {
			return stat.getPreparedStatement();
		} catch (SQLException ex) {
			// The checked SQLException is wrapped in the unchecked WrappedException, so run needs
			// no throws clause.
			throw new WrappedException(ex);
		}
	}

	/**
	 * Method to allow changing of the Order by text.
	 *
	 * @param aStr String containing order by clause
	 */
	public void setOrderBy(String aStr) {
		orderBy = aStr;
	}

	public void setConfirmer(Confirmer confirmer) {
		myConfirmer = confirmer;
	}

	private boolean checkForConfirmation() {
		// Without a confirmer, confirmation is granted automatically; otherwise the confirmer's
		// answer is returned.
		if (myConfirmer == null)
			return true;

		return myConfirmer.confirm();
	}

	public Boolean getPassed() {
		return passed;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}

	public String getAmountOp() {
		return amountOp;
	}

	public String getOutstandingOp() {
		return outstandingOp;
	}

	public BankAccounts getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(BankAccounts bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getVatOp() {
		return vatOp;
	}

	public void setVatOp(String vatOp) {
		this.vatOp = vatOp;
	}

	public String getOriginalOp() {
		return OriginalOp;
	}

	public void setOriginalOp(String originalOp) {
		OriginalOp = originalOp;
	}
}
