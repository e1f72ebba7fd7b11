/*
 * Holds one standing order as a map from lower-case column name to value, and reads and writes the
 * stan_order table with plain JDBC. setColumn turns screen text into a Date or BigDecimal by
 * column, and getString formats values back for display. insert and update bind every COLUMNS
 * entry after nsuk in array order, while reLoad and getListModel refill the map through fillFrom.
 * postStandingOrder posts a two-line journal through ProcessJournal, adds a stan_order_hist row
 * carrying the batch, and rewrites the order with the reduced amount due and the next date, all in
 * one transaction.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSListModel;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A standing order (table stan_order): a payment of a fixed amount from a bank account to a
 * nominal account (ledger N) or a supplier (ledger P), posted weekly (W), fortnightly (F) or
 * monthly (M) from its next posting date until its termination date. Each posting is kept in
 * stan_order_hist. Values are held by column name, as the standing order screen reads and writes
 * them.
 */
public class StandingOrderDB
{
	/**
	 * The order matters. nsuk must stay at index 0, because insert and update skip index 0 and
	 * bind COLUMNS[i] as parameter i. update then binds nsuk as parameter COLUMNS.length, which is
	 * 13, for its where clause. fillFrom reads every name here from the result set.
	 */
	private static final String[] COLUMNS = { "nsuk", "memo", "reference", "ledger", "debit_account",
		"bank_account", "cost_centre", "amount", "next_pdate", "termin_date", "frequency", "amount_due",
		"bank_charge" };

	/**
	 * Decides three things: which columns setColumn parses as dd/MM/yyyy, which get a DATE null in
	 * setParameter, and which are read with getDate in fillFrom.
	 */
	private static final String[] DATE_COLUMNS = { "next_pdate", "termin_date" };

	/**
	 * Decides which columns setColumn parses as BigDecimal, which get a NUMERIC null, and which
	 * are read with getBigDecimal in fillFrom.
	 */
	private static final String[] NUMERIC_COLUMNS = { "amount", "amount_due", "bank_charge" };

	/** The source of the nominal batches that standing orders post. */
	public static final String SOURCE = "SO";

	/**
	 * Keys are always lower case: callers go through key(), and fillFrom and setParameter use the
	 * COLUMNS names, which are already lower case.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();

	/** A new standing order: nominal ledger, monthly, amounts zero, not stored yet (nsuk 0). */
	public StandingOrderDB()
	{
		// nsuk 0 marks an order not yet stored. debit_account, bank_account and cost_centre are
		// left unset, so validate fails until the two accounts are given.
		values.put("nsuk", Integer.valueOf(0));
		values.put("memo", "New Standing Order");
		values.put("reference", "");
		values.put("ledger", "N");
		values.put("frequency", "M");
		values.put("amount", new BigDecimal("0.00"));
		values.put("amount_due", new BigDecimal("0.00"));
		values.put("bank_charge", new BigDecimal("0.00"));
		values.put("next_pdate", new Date());
		values.put("termin_date", new Date());
	}

	/**
	 * An exact, case-sensitive match, so callers must pass the lower-cased key.
	 */
	private static boolean isIn(String col, String[] cols)
	{
		for (String c : cols)
			if (c.equals(col))
				return true;
		return false;
	}

	/**
	 * Makes "MEMO" and "memo" address the same entry.
	 */
	private static String key(String col)
	{
		return col.toLowerCase();
	}

	// ======================================================= values by column

	/** The value as text: numbers in plain notation, dates dd/MM/yyyy, null as "". */
	public String getString(String col)
	{
		Object v = values.get(key(col));
		if (v == null)
			return "";
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		if (v instanceof Date)
			return new SimpleDateFormat("dd/MM/yyyy").format((Date) v);
		return v.toString().trim();
	}

	public int getInt(String col)
	{
		Object v = values.get(key(col));
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v == null || v.toString().trim().length() == 0)
			return 0;
		// Text is parsed, and text that is not a whole number throws NumberFormatException.
		return Integer.parseInt(v.toString().trim());
	}

	public Date getDate(String col)
	{
		Object v = values.get(key(col));
		if (v instanceof Date)
			return (Date) v;
		// A date held as text is not parsed, so only a Date value comes back; anything else gives
		// null.
		return null;
	}

	public BigDecimal getBigDecimal(String col)
	{
		Object v = values.get(key(col));
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		// A missing or blank value counts as 0.00, and text that is not a number throws
		// NumberFormatException.
		if (v == null || v.toString().trim().length() == 0)
			return new BigDecimal("0.00");
		return new BigDecimal(v.toString().trim());
	}

	public void setString(String col, String value)
	{
		// The value is stored as given, with no conversion; setColumn is the path that turns text
		// into dates and amounts.
		values.put(key(col), value);
	}

	public void setBigDecimal(String col, BigDecimal value)
	{
		values.put(key(col), value);
	}

	public void setDate(String col, Date value)
	{
		values.put(key(col), value);
	}

	/**
	 * Sets a column from screen text: dates as dd/MM/yyyy, amounts as numbers, the rest as text.
	 */
	public void setColumn(String col, String text)
	{
		String k = key(col);
		if (isIn(k, DATE_COLUMNS))
		{
			try
			{
				SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
				// Strict parsing, so an input such as 31/02 is refused instead of rolling over
				// into March. Blank text stores null.
				f.setLenient(false);
				values.put(k, text == null || text.trim().length() == 0 ? null : f.parse(text.trim()));
			}
			catch (ParseException e)
			{
				// The checked ParseException becomes an unchecked exception that carries the text
				// that failed.
				throw new IllegalArgumentException("Not a date (dd/MM/yyyy): " + text);
			}
		}
		else if (isIn(k, NUMERIC_COLUMNS))
			values.put(k, text == null || text.trim().length() == 0 ? null : new BigDecimal(text.trim()));
		else
			values.put(k, text);
	}

	@Override
	public String toString()
	{
		return getString("memo");
	}

	// ======================================================= database

	private void setParameter(PreparedStatement ps, int index, String col) throws SQLException
	{
		Object v = values.get(col);
		// A null is bound with the SQL type of its column, and numeric text is turned into a
		// BigDecimal. For example, "100" in amount is bound as 100.
		if (v instanceof Date)
			ps.setDate(index, new java.sql.Date(((Date) v).getTime()));
		else if (v instanceof BigDecimal)
			ps.setBigDecimal(index, (BigDecimal) v);
		else if (v == null)
			ps.setNull(index, isIn(col, DATE_COLUMNS) ? Types.DATE : isIn(col, NUMERIC_COLUMNS) ? Types.NUMERIC : Types.VARCHAR);
		else if (isIn(col, NUMERIC_COLUMNS))
			ps.setBigDecimal(index, new BigDecimal(v.toString().trim()));
		else
			ps.setString(index, v.toString());
	}

	private void fillFrom(ResultSet rs) throws SQLException
	{
		// The map is cleared first, so no value of the previous order survives the reload.
		values.clear();
		for (String col : COLUMNS)
		{
			Object v;
			// SQL dates are copied into plain java.util.Date values. getInt turns an SQL null nsuk
			// into 0.
			if (isIn(col, DATE_COLUMNS))
				v = rs.getDate(col) == null ? null : new Date(rs.getDate(col).getTime());
			else if (isIn(col, NUMERIC_COLUMNS))
				v = rs.getBigDecimal(col);
			else if (col.equals("nsuk"))
				v = Integer.valueOf(rs.getInt(col));
			else
				v = rs.getString(col);
			values.put(col, v);
		}
	}

	private void validate() throws DCException
	{
		// getString trims and turns null into "", so a missing account and one of only spaces both
		// fail with code 1.
		if (getString("debit_account").length() == 0)
			throw new DCException(1, "A standing order needs an account to pay");
		if (getString("bank_account").length() == 0)
			throw new DCException(1, "A standing order needs a bank account");
	}

	/** Stores a new standing order; its nsuk is then set. */
	public void insert() throws DCException
	{
		validate();
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		// Starting at 1 leaves nsuk to the database, so the 13 columns give 12 bound parameters.
		for (int i = 1; i < COLUMNS.length; i++)
		{
			cols.append(i > 1 ? ", " : "").append(COLUMNS[i]);
			marks.append(i > 1 ? ", " : "").append("?");
		}
		String sql = "insert into stan_order (" + cols + ") values (" + marks + ")";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// Asks the driver to return the generated nsuk column so the order can be found again
			// by it.
			ps = DBConnection.getConnection().prepareStatement(sql, new String[] { "nsuk" });
			for (int i = 1; i < COLUMNS.length; i++)
				setParameter(ps, i, COLUMNS[i]);
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			// When no key comes back, nsuk keeps its previous value, which is 0 for a new order.
			if (rs.next())
				values.put("nsuk", Integer.valueOf(rs.getInt(1)));
		}
		catch (SQLException e)
		{
			throw new DCException(2, "Failed to save the standing order: " + e.getMessage());
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/** Writes the changed standing order back. */
	public void update() throws DCException
	{
		validate();
		StringBuilder sets = new StringBuilder();
		for (int i = 1; i < COLUMNS.length; i++)
			sets.append(i > 1 ? ", " : "").append(COLUMNS[i]).append(" = ?");
		String sql = "update stan_order set " + sets + " where nsuk = ?";
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			for (int i = 1; i < COLUMNS.length; i++)
				setParameter(ps, i, COLUMNS[i]);
			// The where parameter follows the 12 set parameters, so it is number 13.
			ps.setInt(COLUMNS.length, getInt("nsuk"));
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new DCException(2, "Failed to update the standing order: " + e.getMessage());
		}
		finally
		{
			Helper.close(ps);
		}
	}

	/** Reads the standing order with the key's nsuk again. */
	public void reLoad(HashMap key) throws DCException
	{
		Object nsuk = key.get("nsuk");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement("select * from stan_order where nsuk = ?");
			// The key must hold a Number under "nsuk". A missing entry throws NullPointerException
			// and another type throws ClassCastException.
			ps.setInt(1, ((Number) nsuk).intValue());
			rs = ps.executeQuery();
			// A missing order is reported with code 3, separate from the code 2 used for SQL
			// failures.
			if (!rs.next())
				throw new DCException(3, "Standing order " + nsuk + " not found");
			fillFrom(rs);
		}
		catch (SQLException e)
		{
			throw new DCException(2, "Failed to read the standing order: " + e.getMessage());
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/** Deletes the standing order and all its history. */
	public void delete()
	{
		String tname = "delete standing order";
		// One transaction, so the history rows and the order are deleted together or not at all.
		// The history rows, which refer to the order through stan_order_id, go first.
		DBConnection.startTransaction(tname);
		boolean success = false;
		PreparedStatement ps = null;
		try
		{
			Connection c = DBConnection.getConnection();
			ps = c.prepareStatement("delete from stan_order_hist where stan_order_id = ?");
			ps.setInt(1, getInt("nsuk"));
			ps.executeUpdate();
			// The first statement is closed before the variable is reused; the finally block
			// closes the second.
			Helper.close(ps);
			ps = c.prepareStatement("delete from stan_order where nsuk = ?");
			ps.setInt(1, getInt("nsuk"));
			ps.executeUpdate();
			success = true;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(ps);
			DBConnection.commitOrRollback(tname, success);
		}
	}

	/**
	 * Posts the payment now: a journal debiting the account paid (the nominal account, or for
	 * ledger P the supplier) with the amount plus bank charge and crediting the bank account, dated
	 * the next posting date. The posting is written to the history, the amount still due is
	 * reduced and the next posting date moves on by the frequency.
	 */
	public void postStandingOrder()
	{
		// A missing next date posts as of now, and missing amounts count as 0.00.
		Date postDate = getDate("next_pdate") == null ? new Date() : getDate("next_pdate");
		BigDecimal amount = getBigDecimal("amount");
		BigDecimal charge = getBigDecimal("bank_charge");
		// With amount 100.00 and bank charge 2.50, both journal lines carry 102.50.
		BigDecimal total = amount.add(charge);
		// Only an exact "P" selects the purchase ledger; any other value posts to a nominal
		// account.
		boolean purchases = "P".equals(getString("ledger"));

		String tname = "post standing order";
		DBConnection.startTransaction(tname);
		boolean success = false;
		PreparedStatement ps = null;
		try
		{
			ProcessJournal journal = new ProcessJournal(0, purchases ? "P" : "N");
			journal.setJournalDate(postDate);
			journal.setJournalSource(SOURCE);

			JournalDetailEntry debit = new JournalDetailEntry();
			debit.setSource(SOURCE);
			debit.setDate(postDate);
			debit.setReference(getString("reference"));
			debit.setDescription(getString("memo"));
			if (purchases)
			{
				// For ledger P, debit_account holds a supplier code, not a nominal code.
				Supplier supplier = Supplier.findbyPK(getString("debit_account"));
				debit.setLedger("P");
				debit.setSupplier(supplier);
				debit.setCode(getString("debit_account"));
				debit.setAccountDescription(supplier.getName());
			}
			else
			{
				Nominal nominal = Nominal.findbyPK(getString("debit_account"));
				debit.setLedger("N");
				debit.setNominal(nominal);
				debit.setCode(nominal.getCod());
				debit.setAccountDescription(nominal.getDescription());
				// The cost centre goes on the line only when the account is a trading account and
				// the order has a non-blank cost centre.
				if (nominal.isTrading() && getString("cost_centre").length() > 0)
					debit.setCC_(getString("cost_centre"));
			}
			debit.setDebitAmount(total);
			debit.setHomeCurrencyAmount(total);
			journal.addNewLine(debit);

			Nominal bank = Nominal.findbyPK(getString("bank_account"));
			JournalDetailEntry credit = new JournalDetailEntry();
			credit.setSource(SOURCE);
			credit.setDate(postDate);
			credit.setLedger("N");
			credit.setNominal(bank);
			credit.setCode(bank.getCod());
			credit.setAccountDescription(bank.getDescription());
			credit.setReference(getString("reference"));
			credit.setDescription(getString("memo"));
			credit.setCC_(null);
			credit.setCreditAmount(total);
			credit.setHomeCurrencyAmount(total);
			journal.addNewLine(credit);

			// Posts the balanced journal and returns its batch number, which the history row
			// stores.
			int batch = journal.completeProcess();

			ps = DBConnection.getConnection().prepareStatement(
				"insert into stan_order_hist (stan_order_id, dat, reference, amount, bank_charge, amount_due, source, batch)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?)");
			// Only the amount, not the bank charge, reduces the amount due, and the result never
			// goes below zero. A due of 250.00 less 100.00 leaves 150.00, while a due of 50.00
			// becomes 0.00.
			BigDecimal due = getBigDecimal("amount_due").subtract(amount);
			if (due.signum() < 0)
				due = new BigDecimal("0.00");
			ps.setInt(1, getInt("nsuk"));
			ps.setDate(2, new java.sql.Date(postDate.getTime()));
			ps.setString(3, getString("reference"));
			ps.setBigDecimal(4, amount);
			ps.setBigDecimal(5, charge);
			ps.setBigDecimal(6, due);
			ps.setString(7, SOURCE);
			ps.setInt(8, batch);
			ps.executeUpdate();

			values.put("amount_due", due);
			values.put("next_pdate", nextDate(postDate, getString("frequency")));
			// Writes the whole order inside the same transaction, so a failure here rolls back the
			// journal and the history row as well.
			update();
			success = true;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		catch (DCException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(ps);
			DBConnection.commitOrRollback(tname, success);
		}
	}

	/** The date after a posting: a week (W), two weeks (F) or a month (M) later. */
	static Date nextDate(Date from, String frequency)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		// Only W and F are recognised; M, null and any other code step one calendar month.
		// Calendar.add clamps to the end of a shorter month.
		if ("W".equals(frequency))
			cal.add(Calendar.DAY_OF_MONTH, 7);
		else if ("F".equals(frequency))
			cal.add(Calendar.DAY_OF_MONTH, 14);
		else
			cal.add(Calendar.MONTH, 1);
		return cal.getTime();
	}

	/**
	 * The postings of this standing order, latest first: the first nine columns are shown (date,
	 * reference, memo, accounts, amounts, batch), the others carry the rest of the history row and
	 * of the order.
	 */
	public DCSTableModel historyTM()
	{
		// The order_ aliases keep the stan_order columns apart from the history columns of the
		// same names.
		String sql = "select h.dat, h.reference, s.memo, s.debit_account, s.bank_account, h.amount,"
			+ " h.bank_charge, h.source, h.batch, h.nsuk, h.stan_order_id, h.amount_due, s.nsuk as order_nsuk,"
			+ " s.ledger, s.cost_centre, s.frequency, s.next_pdate, s.termin_date, s.amount as order_amount,"
			+ " s.amount_due as order_amount_due, s.bank_charge as order_bank_charge,"
			+ " s.reference as order_reference, s.memo as order_memo"
			+ " from stan_order_hist h join stan_order s on (s.nsuk = h.stan_order_id)"
			+ " where h.stan_order_id = ? order by h.dat desc, h.nsuk desc";
		String[] heads = { "Date", "Reference", "Memo", "Debit A/C", "Bank A/C", "Amount", "Bank Charge",
			"Source", "Batch" };
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setInt(1, getInt("nsuk"));
			rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			String[] cols = new String[n];
			Class[] classes = new Class[n];
			for (int i = 0; i < n; i++)
			{
				// The first nine columns take the fixed headings, and the rest take the labels the
				// driver reports.
				cols[i] = i < heads.length ? heads[i] : md.getColumnLabel(i + 1);
				int type = md.getColumnType(i + 1);
				// Column classes come from the SQL types NUMERIC, DATE and INTEGER, and every
				// other type is declared as String.
				classes[i] = type == Types.NUMERIC ? BigDecimal.class : type == Types.DATE ? Date.class
					: type == Types.INTEGER ? Integer.class : String.class;
			}
			DCSTableModel tm = new DCSTableModel(cols, classes);
			while (rs.next())
			{
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getObject(i + 1);
				tm.addDataRow(row);
			}
			return tm;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/** Every standing order by memo, each shadowed by its StandingOrderDB. */
	public static DCSListModel getListModel()
	{
		DCSListModel model = new DCSListModel();
		ResultSet rs = null;
		try
		{
			// Ordering by nsuk after memo keeps orders with the same memo in a stable order.
			rs = Helper.executeQuery("select * from stan_order order by memo, nsuk");
			int index = 0;
			while (rs.next())
			{
				StandingOrderDB so = new StandingOrderDB();
				// fillFrom clears the defaults set by the constructor and loads the row's values
				// in their place.
				so.fillFrom(rs);
				model.add(index++, so.getString("memo"), so);
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			// Closes both the result set and the statement that Helper.executeQuery opened.
			Helper.killResultSetandStatement(rs);
		}
		return model;
	}
}
