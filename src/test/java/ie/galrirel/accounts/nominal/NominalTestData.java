package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

/**
 * A small chart of accounts for the nominal tests (codes starting T9): root T9BAL with the bank
 * T9BANK, VAT T9VAT, capital T9CAP, debtors and creditors control T9DEB and T9CRED, and the
 * profit and loss parent T9PL (the reserved "retained"
 * account) holding the expense T9EXP; cost centre T9C; nominal year 2030 from January, current
 * period March 2030.
 */
public class NominalTestData
{
	/**
	 * Null until connect finds an nparams row; restore then falls back to the current month and
	 * the start of the current year.
	 */
	private static java.sql.Date savedPeriod = null;
	private static java.sql.Date savedBoy = null;
	/**
	 * Reserved rows that point outside the T9 accounts, as connect found them, so restore can put
	 * back what setUp deletes.
	 */
	private static final java.util.List<String[]> savedReserved = new java.util.ArrayList<String[]>();

	/**
	 * Adds the accounts (each its code and parent, null for a root) named "Test " and the code,
	 * where each exists already only with ifMissing, and numbers the tree again (celko).
	 */
	public static void accounts(String[][] accounts, boolean ifMissing)
	{
		// Leafs, lft and rgt go in as 0 and only become right once celko() has renumbered the
		// tree, so the renumbering runs once after the whole set. Without ifMissing a code already
		// present is inserted again.
		for (String[] a : accounts)
			Helper.executeUpdate("insert into nominal (cod, parent, description, currency_id, leafs, lft, rgt, trading, cc_req) values ('"
				+ a[0] + "', " + (a[1] == null ? "null" : "'" + a[1] + "'") + ", 'Test " + a[0] + "', 'EUR', 0, 0, 0, 'N', 'N')"
				+ (ifMissing ? " on conflict do nothing" : ""));
		// celko() is called as a query, so its result set and statement are closed here.
		Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
	}

	/** Connects to the test database and remembers the nominal parameters, which restore puts back. */
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		java.sql.ResultSet r = Helper.executeQuery("select current_period, boy_period from nparams");
		try
		{
			if (r.next())
			{
				savedPeriod = r.getDate(1);
				savedBoy = r.getDate(2);
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(r);
		}
		// Cleared first so a second connect does not add the same rows twice.
		savedReserved.clear();
		// T9 rows are skipped so that a connect after setUp does not record the test's own
		// reserved accounts as the ones to restore.
		r = Helper.executeQuery("select key_name, account_code, description, postable from reserved_account"
			+ " where key_name in ('retained', 'capital', 'vat', 'debtors', 'creditors') and account_code not like 'T9%'");
		try
		{
			while (r.next())
				savedReserved.add(new String[] { r.getString(1), r.getString(2), r.getString(3), r.getString(4) });
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(r);
		}
	}

	/**
	 * Removes the test rows, then puts back the reserved accounts and nominal parameters saved by
	 * connect. A reserved row already present is kept as it is.
	 */
	public static void restore()
	{
		clear();
		for (String[] a : savedReserved)
			Helper.executeUpdate("insert into reserved_account (key_name, account_code, description, postable) values ('" + a[0]
				+ "', '" + a[1] + "', " + (a[2] == null ? "null" : "'" + a[2] + "'") + ", " + (a[3] == null ? "null" : "'" + a[3] + "'")
				+ ") on conflict do nothing");
		// the reserved accounts of a freshly loaded database that these tests take over, should a
		// test before these have taken them away (the nominal screens read them)
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, description)"
			+ " select v.k, v.c, v.d from (values ('debtors', '1100', 'Debtors control'), ('creditors', '2100', 'Creditors control'),"
			+ " ('vat', '2200', 'VAT'), ('retained', '3000', 'Retained profit'), ('capital', '3100', 'Capital')) as v (k, c, d)"
			+ " where exists (select 1 from nominal where cod = v.c) on conflict do nothing");
		// The reserved accounts are cached, so the cache is dropped after the direct inserts.
		ReservedAccount.getET().clearCache();
		// nparams is kept to one row: it is emptied, then refilled.
		Helper.executeUpdate("delete from nparams");
		Helper.executeUpdate("insert into nparams (current_period, boy_period, nominal_editable) values ("
			+ (savedPeriod == null ? "date_trunc('month', current_date)" : "'" + savedPeriod + "'") + ", "
			+ (savedBoy == null ? "date_trunc('year', current_date)" : "'" + savedBoy + "'") + ", 'Y')");
		Nparams.clearNparams();
	}

	/**
	 * Builds the T9 chart described on the class. connect must run first, or the reserved accounts
	 * replaced here are never saved and restore cannot put them back.
	 */
	public static void setUp()
	{
		clear();
		String[][] accounts = { { "T9BAL", null, "Test balance sheet" }, { "T9BANK", "T9BAL", "Test bank" },
			{ "T9VAT", "T9BAL", "Test VAT" }, { "T9CAP", "T9BAL", "Test capital" }, { "T9PL", "T9BAL", "Test profit and loss" },
			{ "T9EXP", "T9PL", "Test expenses" }, { "T9DEB", "T9BAL", "Test debtors" }, { "T9CRED", "T9BAL", "Test creditors" } };
		for (String[] a : accounts)
			Helper.executeUpdate("insert into nominal (cod, parent, description, currency_id, leafs, lft, rgt, trading, cc_req) values ('"
				+ a[0] + "', " + (a[1] == null ? "null" : "'" + a[1] + "'") + ", '" + a[2] + "', 'EUR', 0, 0, 0, 'N', 'N')");
		Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
		String[][] reserved = { { "retained", "T9PL" }, { "capital", "T9CAP" }, { "vat", "T9VAT" }, { "debtors", "T9DEB" },
			{ "creditors", "T9CRED" } };
		// One row per key: the existing key is deleted before the T9 account takes it.
		Helper.executeUpdate("delete from reserved_account where key_name in ('retained', 'capital', 'vat', 'debtors', 'creditors')");
		for (String[] r : reserved)
			Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('" + r[0] + "', '" + r[1] + "', 'Y')");
		Helper.executeUpdate("insert into ccentre (cod, description) values ('T9C', 'Test centre')");
		Helper.executeUpdate("delete from source where cod = 'T9'");
		Helper.executeUpdate("insert into source (cod, description, ledger, nxt) values ('T9', 'Test source', 'N', 1)");
		Helper.executeUpdate("delete from nparams");
		Helper.executeUpdate("insert into nparams (current_period, boy_period, nominal_editable) values ('2030-03-01', '2030-01-01', 'Y')");
		Helper.executeUpdate("delete from period_map where period >= '2030-01-01' and period < '2031-01-01'");
		// All twelve months of 2030 map to the January year start; single-digit months are padded,
		// so 3 gives '2030-03-01'.
		for (int m = 1; m <= 12; m++)
			Helper.executeUpdate("insert into period_map (period, boy_period) values ('2030-" + (m < 10 ? "0" : "") + m + "-01', '2030-01-01')");
		// Every cache over the tables written directly above is dropped or rebuilt.
		Nparams.clearNparams();
		ReservedAccount.getET().clearCache();
		Nominal.getET().clearCache();
		CreditControlAccount.reInitialise();
	}

	public static void clear()
	{
		Helper.executeUpdate("delete from nltrans where source = 'T9' or cod like 'T9%'");
		Helper.executeUpdate("delete from nlbatch where source = 'T9'");
		Helper.executeUpdate("delete from nominal where cod like 'T9%'");
		Helper.executeUpdate("delete from reserved_account where account_code like 'T9%'");
		Helper.executeUpdate("delete from ccentre where cod = 'T9C'");
		// The lines are found through their journals, so they must go before the journals are
		// deleted.
		Helper.executeUpdate("delete from recur_journal_line where recur_journal_id in (select nsuk from recur_journal where source = 'T9')");
		Helper.executeUpdate("delete from recur_journal where source = 'T9'");
		Helper.executeUpdate("delete from source where cod = 'T9'");
		Nparams.clearNparams();
		ReservedAccount.getET().clearCache();
		Nominal.getET().clearCache();
		CreditControlAccount.reInitialise();
	}

	/** A batch of source T9 with its transactions (code, amount, period 'yyyy-MM-dd', tmp). */
	public static void batch(int seq, String stat, String period, Object[][] lines)
	{
		// The batch date equals its period, and a null stat is stored as null. Each line is {code,
		// amount, tmp[, cost centre]}; the amount fills both amount and currency_amount, and a
		// line of three elements gets a null cost centre.
		Helper.executeUpdate("insert into nlbatch (seq, source, period, dat, stat, location, ledger) values (" + seq
			+ ", 'T9', '" + period + "', '" + period + "', " + (stat == null ? "null" : "'" + stat + "'") + ", 1, 'N')");
		for (Object[] l : lines)
			Helper.executeUpdate("insert into nltrans (cod, period, cc, batch, amount, currency_amount, dat, tmp, source, cleared)"
				+ " values ('" + l[0] + "', '" + period + "', " + (l.length > 3 && l[3] != null ? "'" + l[3] + "'" : "null") + ", " + seq
				+ ", " + l[1] + ", " + l[1] + ", '" + period + "', '" + l[2] + "', 'T9', 'N')");
	}
}
