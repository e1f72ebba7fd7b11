/*
 * Wraps one nltrans row, held in myRow, as a nominal ledger transaction and works against the
 * EntityTable built once in the static block. New objects start in creation with default column
 * values. cancel() deletes an in-creation row and reverts any other, while save() writes the row
 * together with any loaded nltrans_ext extension row. Static finders query nltrans, often joined
 * to the nominal hierarchy, and return objects, iterators or table models. Further members lazily
 * link a workshop job through the extension row and check bank reconciliation state in either
 * banknlxref or nltrans_ext.
 */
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
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.bankrec.BankRecNominalXRef;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.calc.Day;
import ie.torletec.hire.workshop.data.WsJob;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * NominalTransation TransferObject
 */
public class NominalTransaction implements BusinessObject {

	// My DataEntity stuff
	private static EntityTable thisTable;
	/**
	 * Keys under which MappedStatement stores SQL; the last two are registered lazily by the
	 * findTransaction overloads.
	 */
	static String MS_SELECT_NOM_TRANS = "nltrans.SELECT_NOMTRANS";
	static String MS_SELECT_CC_NOM_TRANS = "nltrans.SELECT_CCNOMTRANS";
	static String MS_SELECT_BY_LOTS_OF_STUFF = "nltrans.SELECT_BY_LOTS_OF_STUFF";
	static String MS_SELECT_BY_LOTS_OF_STUFF2 = "nltrans.SELECT_BY_LOTS_OF_STUFF2";

	// There is a one-to-one correspondence between this object and this row.
	private JDataRow myRow = null;

	// allow for equals with primary key value
	public static int EQUALS_BY_TRANS_NO = 1;
	/**
	 * 0 compares rows, and EQUALS_BY_TRANS_NO (1) compares trans_no; any other value falls back to
	 * row comparison.
	 */
	private int equalsMethod = 0;

	private NltransExt nltransExt;

	/**
	 * Sets the same defaults as initialise() except location, which is left unset, so
	 * SystemInfo.getDepot() is not consulted.
	 */
	public NominalTransaction(String test) {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		setDat(new java.util.Date());
		setTmp("Y");
		setAccrual("N");
		setCleared("N");
	}

	/**
	 * Starts a new, unsaved transaction flagged as in creation, so cancel() will delete it rather
	 * than revert it.
	 */
	public NominalTransaction() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a row that already exists, such as one built by the EntityTable finders; no defaults
	 * are applied.
	 */
	public NominalTransaction(JDataRow dr) {
		myRow = dr;
	}

	/**
	 * This method initializes columns of the JDataRow with default values.
	 */
	private void initialise() {
		new Integer("0");
		setDat(new java.util.Date());
		setTmp("Y");
		setAccrual("N");
		setCleared("N");
		// Location defaults to the current depot's code, which setDefaultCC() later prefers when
		// it is non-zero.
		setLocation(SystemInfo.getDepot().getCod());
	}

	/**
	 * Delegates to the EntityTable keyed on trans_no; the int overload further down boxes its
	 * argument and calls this one.
	 */
	public static final NominalTransaction findbyPK(Integer key) {
		return (NominalTransaction) thisTable.loadbyPK(key);
	}

	/**
	 * Runs the named mapped statement with the map's entries as its named parameters.
	 */
	public static NominalTransaction findbyHashMap(HashMap key, String mappedstatement) {
		return (NominalTransaction) thisTable.loadbyHashMap(key, mappedstatement);
	}

	// ---------- DataEntity Interface ----------
	// ---------------------------------------

	// Call for a business object to mark itself as deleted
	public final void setDeleted() {
		myRow.setDeleted();
	}

	// undo deletion of an object
	public final void unDelete() {
		myRow.unDelete();
	}

	// Find out if a BO is already deleted
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row) {
		myRow = row;
	}

	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	/**
	 * resets equalsMethod
	 */
	public void setEqualsMethod(int equals) {
		this.equalsMethod = equals;
	}

	/**
	 * Compares by row, or by trans_no when equalsMethod is EQUALS_BY_TRANS_NO.
	 */
	public boolean equals(Object o) {
		switch (equalsMethod) {
		case 0:
			// Passes the other object itself, not its row, to JDataRow.equals.
			return myRow.equals(o);
		case 1:
			return equalsByTransNo(o);
		default:
			return myRow.equals(o);
		}
	}

	/**
	 * Equal when the other object is a NominalTransaction with the same trans_no.
	 */
	private boolean equalsByTransNo(Object obj) {
		if (obj == null)
			return false;
		if (obj.getClass() != this.getClass())
			return false;
		NominalTransaction nom = (NominalTransaction) obj;
		// Primitive int comparison, so two transactions whose trans_no columns both read as the
		// same default count as equal.
		if (nom.getTransNo() != this.getTransNo())
			return false; // ..primary key
		return true;
	}

	/**
	 * This purports to restore values back to the values they were initially e.g. after canceling an amendment
	 */
	public void revert() {
		myRow.revert();
	}

	/**
	 * This is a composite of things to be done when the user decides to cancel out of a transaction. If the transaction is in creation then we should mark it as deleted in order to make it go.
	 * Otherwise, we should revert it to its state before amendment.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	// Marks the transaction as no longer in creation and snapshots its values without writing to the database
	public final void virtualSave() throws JDataUserException {
		// Readiness is checked first, so a JDataUserException leaves the row still in creation.
		// Clearing the flag before the snapshot makes a later cancel() revert to these values
		// instead of deleting the row.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	// ---------- PersistentDataObject Interface ----------
	// ----------------------------------------------------
	public final String getCod() {
		return myRow.getString("cod");
	}

	public final void setCod(String i) {
		myRow.setString("cod", i);
	}

	public final boolean isnullCod() {
		// Reads the raw column value because typed getters such as getInt return a primitive and
		// cannot report a null column.
		if (myRow.getColumnValue("cod") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final Date getPeriod() {
		return myRow.getDate("period");
	}

	public final void setPeriod(Date i) {
		myRow.setDate("period", i);
	}

	public final boolean isnullPeriod() {
		if (myRow.getColumnValue("period") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cost centre of nominal account. Must be valid CC code for the company
	 * eg WT etc
	 */
	public final String getCc() {
		return myRow.getString("cc");
	}

	public final void setCc(String i) {
		myRow.setString("cc", i);
	}

	public final boolean isnullCc() {
		if (myRow.getColumnValue("cc") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * notes holds an int; the Integer overload of the setter below can write a null.
	 */
	public final int getNotes() {
		return myRow.getInt("notes");
	}

	public final void setNotes(int i) {
		myRow.setInt("notes", i);
	}

	public final void setNotes(Integer i) {
		myRow.setInteger("notes", i);
	}

	public final boolean isnullNotes() {
		if (myRow.getColumnValue("notes") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getAccrual() {
		return myRow.getString("accrual");
	}

	public final void setAccrual(String i) {
		myRow.setString("accrual", i);
	}

	public final boolean isnullAccrual() {
		if (myRow.getColumnValue("accrual") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getCurrency() {
		return myRow.getString("currency");
	}

	public final void setCurrency(String i) {
		myRow.setString("currency", i);
	}

	public final boolean isnullCurrency() {
		if (myRow.getColumnValue("currency") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * There is no setter; trans_no is the primary key of the EntityTable, and after a save it is
	 * copied into the extension row.
	 */
	public final int getTransNo() {
		return myRow.getInt("trans_no");
	}

	public final int getBatch() {
		return myRow.getInt("batch");
	}

	public final void setBatch(int i) {
		myRow.setInt("batch", i);
	}

	/**
	 * The Short overload goes through setShort, unlike the int overload, which uses setInt.
	 */
	public final void setBatch(Short i) {
		myRow.setShort("batch", i);
	}

	public final boolean isnullBatch() {
		if (myRow.getColumnValue("batch") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Is the item cleared ie by reconciliation Y or N
	 */
	public final String getCleared() {
		return myRow.getString("cleared");
	}

	public final void setCleared(String i) {
		myRow.setString("cleared", i);
	}

	public final boolean isnullCleared() {
		if (myRow.getColumnValue("cleared") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final BigDecimal getAmount() {
		return myRow.getBigDecimal("amount");
	}

	public final void setAmount(BigDecimal i) {
		myRow.setBigDecimal("amount", i);
	}

	public final boolean isnullAmount() {
		if (myRow.getColumnValue("amount") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final Date getDat() {
		return myRow.getDate("dat");
	}

	public final void setDat(Date i) {
		myRow.setDate("dat", i);
	}

	public final boolean isnullDat() {
		if (myRow.getColumnValue("dat") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Is the transaction interim or permanent ie 'Y' means still to be finalised before authorising
	 */
	public final String getTmp() {
		return myRow.getString("tmp");
	}

	public final void setTmp(String i) {
		myRow.setString("tmp", i);
	}

	public final boolean isnullTmp() {
		if (myRow.getColumnValue("tmp") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getRef() {
		return myRow.getString("ref");
	}

	public final void setRef(String i) {
		myRow.setString("ref", i);
	}

	public final boolean isnullRef() {
		if (myRow.getColumnValue("ref") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final BigDecimal getCurrencyAmount() {
		return myRow.getBigDecimal("currency_amount");
	}

	public final void setCurrencyAmount(BigDecimal i) {
		myRow.setBigDecimal("currency_amount", i);
	}

	public final boolean isnullCurrencyAmount() {
		if (myRow.getColumnValue("currency_amount") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getDescription() {
		return myRow.getString("description");
	}

	public final void setDescription(String i) {
		myRow.setString("description", i);
	}

	public final boolean isnullDescription() {
		if (myRow.getColumnValue("description") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final short getLocation() {
		// getshort returns a primitive, so a null location reads as whatever JDataRow yields for
		// it, and setDefaultCC() treats 0 as unset.
		return myRow.getshort("location");
	}

	public final void setLocation(short i) {
		myRow.setshort("location", i);
	}

	public final void setLocation(Short i) {
		myRow.setShort("location", i);
	}

	public final boolean isnullLocation() {
		if (myRow.getColumnValue("location") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getSource() {
		return myRow.getString("source");
	}

	public final void setSource(String i) {
		myRow.setString("source", i);
	}

	public final boolean isnullSource() {
		if (myRow.getColumnValue("source") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	public final void save() throws JDataUserException {
		readyToSave();

		// myExt is only non-null once getMyExt() has run, for example through setMyWsJob or
		// getMyWsJob, so an untouched extension row is neither deleted nor written.
		if (isDeleted()) {
			if(myExt != null){ //only call if it has been inited
				myExt.setDeleted();
				myExt.save();
			}
			
		}// if deleted, ext row may contain additional info

		// The row is written before the extension, so the extension receives the trans_no as it
		// stands after the row save, which matters for a row saved for the first time.
		myRow.save();
		if (!isDeleted() && myExt != null) { //only call if it has been inited
			myExt.setNltransNo(getTransNo());
			myExt.save();
		}

	}

	public final void setPeriod(Period period) {
		// Stores only the period's date in the period column.
		setPeriod(period.getDate());
	}

	public String toString() {
		return myRow.toString();
	}

	// Operations
	private final void readyToSave() throws JDataUserException {
	}

	// ---------- Static Finder's ----------
	// --------------------------
	public static final NominalTransaction findbyPK(int key) throws JDataNotFoundException {
		return findbyPK(new Integer(key));
	}

	// Select all transactions for a Source (ie. PL) and batch
	public static Iterator getTransactions(String source, int batch) {
		String sql;
		// Each matching trans_no is reloaded through findbyPK, so every element is a fully loaded
		// NominalTransaction, and a row that vanishes between the two reads raises a
		// JDataRuntimeException.
		List obj_VectorList = new Vector();
		try {
			sql = "Select * from nltrans where source = ?  and batch = ?";
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setString(1, source);
			ps.setInt(2, batch);
			ResultSet rsTransaction = Helper.executeQuery(ps);
			while (rsTransaction.next()) {
				int key = rsTransaction.getInt("trans_no");
				try {
					NominalTransaction obj_NTrans = NominalTransaction.findbyPK(key);
					obj_VectorList.add(obj_NTrans);
				} catch (JDataNotFoundException e) {
					throw new JDataRuntimeException("Cannot Load Nltran", e);
				}
			}
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Exception", e);
		}
		return obj_VectorList.iterator();
	}

	/**
	 * Get Transaction periods
	 */
	public static DCSComboBoxModel getTransactionPeriods() {
		DCSComboBoxModel periods = new DCSComboBoxModel();
		// Newest period first; the SQL excludes nulls, and the Java check skips any null that
		// still comes back.
		String sql = "select DISTINCT period from nltrans  where period is not null  order by period desc";

		try {
			ResultSet rs = Helper.executeQuery(sql);
			while (rs.next()) {
				if (rs.getDate(1) != null) {
					Period thePeriod = new Period(rs.getDate(1));
					periods.addElement(thePeriod);
				}
			}
			return periods;
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Error", e);
		}
	}

	/**
	 * Get Transactions for a nominal code between two periods
	 */
	public static DCSTableModel getTransactions(String ncode, Period fromPeriod, Period toPeriod) {
		// Fetches finalised rows only (tmp = N) and excludes source CP, ordered by transaction
		// date.
		DCSPreparedStatement stat = new DCSPreparedStatement();

		stat.addColumns("nltrans.*");
		stat.addTables("nltrans, nominal as s1, nominal as s2 ");
		// Nested-set join on lft and rgt: s2 is the requested account and s1 any account inside
		// its range. If s2 has lft 10 and rgt 20, an account with lft 12 is included, so postings
		// to all sub-accounts are returned.
		stat.addWheres("s1.lft between s2.lft and s2.rgt and s1.cod = nltrans.cod");
		stat.addParameter(new DCSParameter("s2.cod", ncode));
		stat.addParameter(new DCSParameter(" and ", "nltrans.period", ">=", fromPeriod.getSQLDate()));
		stat.addParameter(new DCSParameter(" and ", "nltrans.period", "<=", toPeriod.getSQLDate()));
		stat.addParameter(new DCSParameter(" and ", "nltrans.source", "<>", "CP"));
		stat.addParameter(new DCSParameter("tmp", "N"));
		stat.addOrderBys("nltrans.dat");
		PreparedStatement statement = null;
		try {
			statement = stat.getPreparedStatement();
		} catch (SQLException ex) {
			throw new ie.galrirel.JData.WrappedException(ex);
		}
		ResultSet rs = Helper.executeQuery(statement);
		String[] cols = { "cod", "dat", "description", "cc", "ref", "source", "batch", "amount" };
		String[] heads = { "Account", "Date", "Description", "Cost Centre", "Reference", "Source", "Batch", "Amount" };
		// trans_no is passed to buildTM as a separate array from the displayed cols and heads.
		String[] shads = { "trans_no" };
		return Helper.buildTM(rs, cols, shads, heads);
	}

	/**
	 * Get Transactions for a nominal code and cost centre between two periods
	 */
	public static DCSTableModel getTransactions(String ncode, Period fromPeriod, Period toPeriod, String cc) {
		// Same as the three-argument form, with an extra equality filter on nltrans.cc.
		DCSPreparedStatement stat = new DCSPreparedStatement();

		stat.addColumns("nltrans.*");
		stat.addTables("nltrans, nominal as s1, nominal as s2 ");
		stat.addWheres("s1.lft between s2.lft and s2.rgt and s1.cod = nltrans.cod");
		stat.addParameter(new DCSParameter("s2.cod", ncode));
		stat.addParameter(new DCSParameter("nltrans.cc", cc));
		stat.addParameter(new DCSParameter(" and ", "nltrans.period", ">=", fromPeriod.getSQLDate()));
		stat.addParameter(new DCSParameter(" and ", "nltrans.period", "<=", toPeriod.getSQLDate()));
		stat.addParameter(new DCSParameter(" and ", "nltrans.source", "<>", "CP"));
		stat.addParameter(new DCSParameter("tmp", "N"));
		stat.addOrderBys("nltrans.dat");
		PreparedStatement statement = null;
		try {
			statement = stat.getPreparedStatement();
		} catch (SQLException ex) {
			throw new ie.galrirel.JData.WrappedException(ex);
		}
		ResultSet rs = Helper.executeQuery(statement);
		String[] cols = { "cod", "dat", "description", "cc", "ref", "source", "batch", "amount" };
		String[] heads = { "Account", "Date", "Description", "Cost Centre", "Reference", "Source", "Batch", "Amount" };
		String[] shads = { "trans_no" };
		return Helper.buildTM(rs, cols, shads, heads);
	}

	/**
	 * Get Summary Transactions between two periods - excluding source CP..
	 */
	public static DCSTableModel getSummaryTransactions(String ncode, Period fromPeriod, Period toPeriod) {
		// Grouping by account and source description gives one total per source for the account,
		// ordered by source description.
		DCSPreparedStatement stat = new DCSPreparedStatement();

		// The result is grouped per account and source description, so a row stands for no one
		// transaction and no one cost centre: the Cost Centre column is left blank and no row
		// carries a trans_no.
		stat.addColumns("nltrans.cod, s2.description, source.description as source, sum(amount) as amount");
		stat.addTables("nltrans, nominal as s1, nominal as s2, source ");
		stat.addWheres("s1.lft between s2.lft and s2.rgt and s1.cod = nltrans.cod and nltrans.source = source.cod");
		stat.addParameter(new DCSParameter("s2.cod", ncode));
		stat.addParameter(new DCSParameter(" and ", "nltrans.period", ">=", fromPeriod.getSQLDate()));
		stat.addParameter(new DCSParameter(" and ", "nltrans.period", "<=", toPeriod.getSQLDate()));
		stat.addParameter(new DCSParameter(" and ", "nltrans.source", "<>", "CP"));
		stat.addParameter(new DCSParameter("tmp", "N"));
		stat.addOrderBys("source.description");
		stat.addGroupBys("nltrans.cod, s2.description, source.description");
		PreparedStatement statement = null;
		try {
			statement = stat.getPreparedStatement();
		} catch (SQLException ex) {
			throw new ie.galrirel.JData.WrappedException(ex);
		}
		ResultSet rs = Helper.executeQuery(statement);
		String[] cols = { "cod", "description", "<U>", "source", "amount" };
		String[] heads = { "Account", "Description", "Cost Centre", "Source", "Amount" };
		String[] shads = null;
		return Helper.buildTM(rs, cols, shads, heads);
	}

	/**
	 * Get Transactions for a cost centre between two periods - excluding source CP..
	 */
	public static DCSTableModel getSummaryTransactions(String ncode, Period fromPeriod, Period toPeriod, String cc) {
		// Despite the name, returns the same detailed, date-ordered rows and columns as the
		// four-argument getTransactions.
		DCSPreparedStatement stat = new DCSPreparedStatement();

		stat.addColumns("nltrans.*");
		stat.addTables("nltrans, nominal as s1, nominal as s2 ");
		stat.addWheres("s1.lft between s2.lft and s2.rgt and s1.cod = nltrans.cod");
		stat.addParameter(new DCSParameter("s2.cod", ncode));
		stat.addParameter(new DCSParameter("nltrans.cc", cc));
		stat.addParameter(new DCSParameter(" and ", "nltrans.period", ">=", fromPeriod.getSQLDate()));
		stat.addParameter(new DCSParameter(" and ", "nltrans.period", "<=", toPeriod.getSQLDate()));
		stat.addParameter(new DCSParameter(" and ", "nltrans.source", "<>", "CP"));
		stat.addParameter(new DCSParameter("tmp", "N"));
		stat.addOrderBys("nltrans.dat");
		PreparedStatement statement = null;
		try {
			statement = stat.getPreparedStatement();
		} catch (SQLException ex) {
			throw new ie.galrirel.JData.WrappedException(ex);
		}
		ResultSet rs = Helper.executeQuery(statement);
		String[] cols = { "cod", "dat", "description", "cc", "ref", "source", "batch", "amount" };
		String[] heads = { "Account", "Date", "Description", "Cost Centre", "Reference", "Source", "Batch", "Amount" };
		String[] shads = { "trans_no" };
		return Helper.buildTM(rs, cols, shads, heads);
	}

	/**
	 * Count the number of transactions for this nominal code
	 */
	public static final int countTransactions(String code) {
		// Matches the exact code only, with no hierarchy join, and returns 0 when no row comes
		// back.
		int count = 0;
		String sql = "select count(*) from " + (thisTable.getTableName() + " " + "where cod = ? ");
		try {
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setString(1, code);
			ResultSet rs = Helper.executeQuery(ps);
			if (rs.next()) {
				count = rs.getInt(1);
			}
			return count;
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Error counting transactions", e);
		}
	}

	/**
	 * Uses the transaction's own location when it is non-zero, otherwise the current depot. If the
	 * depot is not found or has no cost centre, a JDataRuntimeException is thrown and cc is left
	 * unchanged. For example, location 0 with current depot 3 looks up depot 3.
	 */
	public void setDefaultCC() {
		short location = SystemInfo.getDepot().getCod();
		if (this.getLocation() != 0) {
			location = this.getLocation();
		}
		Depot depot = Depot.findbyPK(location);
		String center = null;
		if (depot != null) {
			center = depot.getCostCentre();
		}
		if (center != null && !center.isEmpty()) {
			this.setCc(center);
		} else {
			throw new JDataRuntimeException("Could not set cost center for " + this.getCod());
		}
	}

	/**
	 * Returns null when nothing matches. The SQL has no ORDER BY, so which row counts as first
	 * among several is up to the database.
	 */
	public static NominalTransaction findTransaction(String cod, String costCentre, short location, String source, int batch) {

		// The statement is registered on first use and reused by name after that.
		if (!MappedStatement.isRegisteredMS(MS_SELECT_BY_LOTS_OF_STUFF)) {
			String sql = (("select * from nltrans " + "where cod=:key_cod and cc=:key_cc and location=:key_location ")
					+ "and source=:key_source and batch=:key_batch");

			MappedStatement.registerMS(MS_SELECT_BY_LOTS_OF_STUFF, sql);
		}

		HashMap map = new HashMap();
		map.put("key_cod", cod);
		map.put("key_cc", costCentre);
		// Boxed as Short and Integer to match the column types bound by the named parameters.
		map.put("key_location", new Short(location));
		map.put("key_source", source);
		map.put("key_batch", new Integer(batch));

		NominalTransaction firstTx = null;

		List nltransList = getET().buildList(map, MS_SELECT_BY_LOTS_OF_STUFF);
		Iterator nl = nltransList.iterator();

		if (nl.hasNext()) {
			// we have at least one match. we will take the first one for now.
			firstTx = (NominalTransaction) nl.next();
		}

		return firstTx;

	}

	/**
	 * Same lookup as above without the cost-centre condition, under its own statement key.
	 */
	public static NominalTransaction findTransaction(String cod, short location, String source, int batch) {

		if (!MappedStatement.isRegisteredMS(MS_SELECT_BY_LOTS_OF_STUFF2)) {
			String sql = (("select * from nltrans " + "where cod=:key_cod and location=:key_location ")
					+ "and source=:key_source and batch=:key_batch");

			MappedStatement.registerMS(MS_SELECT_BY_LOTS_OF_STUFF2, sql);
		}

		HashMap map = new HashMap();
		map.put("key_cod", cod);
		map.put("key_location", new Short(location));
		map.put("key_source", source);
		map.put("key_batch", new Integer(batch));

		NominalTransaction firstTx = null;

		List nltransList = getET().buildList(map, MS_SELECT_BY_LOTS_OF_STUFF2);
		Iterator nl = nltransList.iterator();

		if (nl.hasNext()) {
			// we have at least one match. we will take the first one for now.
			firstTx = (NominalTransaction) nl.next();
		}

		return firstTx;

	}

	public Boolean getTransactionCleared_() {
		// Any value other than "Y", including "N", reads as false.
		return this.getCleared().equals("Y");
	}

	public void setTransactionCleared_(Boolean cleared) {
		this.setCleared(cleared.booleanValue() ? "Y" : "N");
	}

	// extend the class :
	// nltrans_ext is a 0..1 : 0..* extension to add the WsJob link
	// to an nltrans

	private WsJob myWsJob = null;
	private NltransExt myExt = null;

	/**
	 * Cached in myExt, which save() later writes. A persistent transaction loads its extension by
	 * trans_no, while an unsaved one, or one without an extension row, gets a new extension keyed
	 * to the current trans_no.
	 */
	private NltransExt getMyExt() {
		if (myExt == null) {
			boolean create = false;
			if (this.isPersistent()) {
				try {
					myExt = NltransExt.findbyPK(getTransNo());
				} catch (JDataNotFoundException jde) {
					// record does not exist, so will build a virgin one
					create = true;
				}
			} else {
				create = true;
			}
			if (create) {
				myExt = new NltransExt();
				myExt.setNltransNo(getTransNo());
			}
		}
		return myExt;
	}

	public void setMyWsJob(WsJob aJob) {
		myWsJob = aJob;
		// A null job clears the cached job but leaves the extension's job id as it was.
		if (aJob != null) {
			getMyExt().setJobId(aJob.getNsuk());
		}
	}

	public WsJob getMyWsJob() {
		// A job id of 0 means no link. A job that cannot be found leaves myWsJob null, so the
		// lookup is retried on the next call.
		if ((myWsJob == null) && (getMyExt().getJobId() != 0)) {
			try {
				myWsJob = WsJob.findbyPK(getMyExt().getJobId());
			} catch (JDataNotFoundException e) {
				// job not found: leave unset
			}

		}

		return myWsJob;
	}

	public static Collection<NominalTransaction> listbyJobNumber(int jobId) {
		HashMap map = new HashMap();
		map.put("job_id", new Integer(jobId));
		// Uses the join through nltrans_ext registered in the static block.
		return getET().buildList(map, "nltrans.SELECT_NLTRANS_BY_JOB");
	}

	// cached data of the associated nominal code
	Nominal myNominal = null;

	/**
	 * Loaded once and cached; if cod changes afterwards, the cached Nominal is not reloaded. An
	 * unknown code falls back to an empty Nominal, whose description is returned.
	 */
	public String getNominalDescription() {
		if (myNominal == null) {
			try {
				myNominal = Nominal.findbyPK(this.getCod());
			} catch (JDataNotFoundException jde) {
				myNominal = new Nominal();
			}
		}
		return myNominal.getDescription();
	}

	/**
	 * Returns the amount negated.
	 */
	public BigDecimal getNegatedAmount() {
		// For example, 12.50 becomes -12.50; a null amount is not guarded against here.
		return this.getAmount().negate();
	}

	/**
	 * Credits are negative amounts, so the negated currency amount
	 */
	public BigDecimal getCredit() {
		// The sign is taken from amount but the value from currency_amount. Amount -100 with
		// currency_amount -85 gives a credit of 85; a zero amount gives ZERO.
		if (this.getAmount().compareTo(BigDecimal.ZERO) < 0) {
			return this.getCurrencyAmount().negate();
		} else {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Debits are positive amounts, so the positive currency amount
	 */
	public BigDecimal getDebit() {
		// Amount 100 with currency_amount 85 gives a debit of 85; zero or negative amounts give
		// ZERO.
		if (this.getAmount().compareTo(BigDecimal.ZERO) > 0) {
			return this.getCurrencyAmount();
		} else {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * For BankRec only
	 */
	protected BankRecNominalXRef myBankXRef = null;

	static {
		String sql;
		String[] pks = new String[] { "trans_no" };
		// Runs when the class is initialised, before any constructor or finder can use thisTable.
		// trans_no is the single primary-key column.
		thisTable = new EntityTable("nltrans", NominalTransaction.class, pks);

		// Generated statements look up rows by account, batch and source, with or without cost
		// centre.
		thisTable.generateMSfromArray("nltrans.SELECT_CODBATSRC", new Object[] { "cod", "batch", "source" }, null, null);

		thisTable.generateMSfromArray("nltrans.SELECT_CODCCBATSRC", new Object[] { "cod", "cc", "batch", "source" }, null, null);

		// Selects the transactions whose extension row carries the given job_id, backing
		// listbyJobNumber.
		sql = "SELECT t.* FROM nltrans t "+"join nltrans_ext te on (t.trans_no = te.nltrans_no) "+" WHERE te.job_id=:job_id ";
		MappedStatement.registerMS("nltrans.SELECT_NLTRANS_BY_JOB", sql);
		
		
		EQUALS_BY_TRANS_NO = 1;
	}

	public BankRecNominalXRef getMyBankXRef() {
		return myBankXRef;
	}

	public void setMyBankXRef(BankRecNominalXRef xref) {
		myBankXRef = xref;
	}

	/**
	 * Separate from the lazily loaded myExt; this one must be supplied through setNltransExt
	 * before isTransactionClearedSimple is called.
	 */
	public NltransExt getNltransExt() {
		return nltransExt;
	}

	public void setNltransExt(NltransExt nltransExt) {
		this.nltransExt = nltransExt;
	}

	public Boolean getTransactionClearedSimple() {
		return transactionClearedSimple;
	}

	public void setTransactionClearedSimple(Boolean cleared) {
		this.transactionClearedSimple = cleared;
	}

	/**
	 * A plain flag kept only on this object and never written to the row.
	 */
	private Boolean transactionClearedSimple = false;

	public Boolean isTransactionClearedSimple(java.util.Date statementDate) {

		// No cleared date means not cleared as of any statement.
		if (this.getNltransExt().isnullDateCleared()) {
			return false;
		}

		Day dateClearedDay = new Day(this.getNltransExt().getDateCleared());
		Day statementDateDay = new Day(statementDate);
		// Compared as Day values. Cleared on the 5th with a statement dated the 4th gives false; a
		// cleared day that is not after the statement day gives true.
		if (dateClearedDay.isAfter(statementDateDay)) {
			return false;
		}
		return true;
	}

	public Boolean getTransactionCleared() {
		// Reads the cleared flag of the bank-rec cross-reference, where 1 means cleared; the
		// reference must already be set through setMyBankXRef.
		return (this.getMyBankXRef().getCleared() == 1);
	}

	public void setTransactionCleared(Boolean cleared) {
		this.getMyBankXRef().setCleared(cleared.booleanValue() ? 1 : 0);
	}

	public boolean canBeCleared(int aBankRecId) {
		// A non-zero id ignores clearing on that same reconciliation; 0 checks every
		// reconciliation.
		if (aBankRecId != 0) {
			return !isClearedOnAnotherBankRec(aBankRecId);
		} else {
			return !isClearedOnAnyBankRec();
		}
	}

	public boolean isClearedOnAnotherBankRec(int aRecId) {
		// Counts cleared cross-references for this transaction on reconciliations other than
		// aRecId; any count above 0 means true.
		String sqlString = "select count(*) from banknlxref where nltrans_id = ? and cleared = 1 and bank_rec_id <> ?  ";
		PreparedStatement stat = null;
		try {
			stat = DBConnection.getConnection().prepareStatement(sqlString);
			stat.setInt(1, this.getTransNo());
			stat.setInt(2, aRecId);
			ResultSet rs = stat.executeQuery();
			try {
				// An SQLException while reading the result returns false, while one from preparing
				// or executing the query is rethrown unchecked.
				rs.next();
				if(rs.getObject(1) != null){
					int txCount = rs.getInt(1);
					if(txCount > 0){
						return true;
					}
				}
			} catch (SQLException e) {
				return false;
			}
		} catch (SQLException e) {
			throw new RuntimeException("SQLException", e);
		} finally {
			Helper.close(stat); // also closes its ResultSet
		}
		return false;
	}

	/**
	 * checks whether the current NltransId is cleared anywhere else..
	 * @return true if it is in a bankrec with cleared = yes
	 */
	public boolean isClearedOnAnyBankRec() {
		String sqlString = "select count(*) from banknlxref where nltrans_id = ? and cleared = 1 ";
		// In simple reconciliation mode, clearing is recorded as a date_cleared on nltrans_ext
		// rather than in banknlxref, so that table is counted instead.
		if(SystemConfiguration.isUsingSimpleBankReconciliation()){
			sqlString = "select count(*) from nltrans_ext where nltrans_no = ?  and date_cleared is not null";
		}
		PreparedStatement stat = null;
		try {
			stat = DBConnection.getConnection().prepareStatement(sqlString);
			stat.setInt(1, this.getTransNo());
			ResultSet rs = stat.executeQuery();
			try {
				rs.next();
				if(rs.getObject(1) != null){
					int txCount = rs.getInt(1);
					if(txCount > 0){
						return true;
					}
				}
			} catch (SQLException e) {
				return false;
			}
		} catch (SQLException e) {
			throw new RuntimeException("SQLException", e);
		} finally {
			Helper.close(stat); // also closes its ResultSet
		}
		return false;
	}

}
