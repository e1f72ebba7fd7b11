package ie.galrirel.JData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The program's single database connection, opened from a section of config.ini, and its named,
 * nesting transactions.
 * <p>
 * Connection keys of a section: <code>url</code> (a JDBC URL), or <code>host</code>,
 * <code>port</code> and <code>database</code> (PostgreSQL); <code>user</code>, <code>password</code>;
 * optional <code>businessLogic</code> (true when the program runs its processes without screens).
 * <p>
 * Transactions: {@link #startTransaction(String)} opens a level, {@link #commitOrRollback(String, boolean)}
 * closes it. The work is committed when the outermost level closes with every level successful, and
 * rolled back entirely when any level failed.
 * <p>
 * On PostgreSQL the connection handed out translates the program's Informix SQL (see
 * {@link SqlTranslator}): double-quoted strings become single-quoted literals, and the columns and
 * tables named by reserved words are quoted; the session's DateStyle is ISO, DMY, so that dates
 * written dd/mm/yyyy read as they do on Informix.
 */
public class DBConnection
{
	private static final Logger logger = Logger.getLogger(DBConnection.class);

	/** getDBType() of a PostgreSQL database. */
	public static final int DBTYPE_POSTGRES = 4;
	/** getDBType() of an Informix database. */
	public static final int DBTYPE_INFORMIX = 3;
	/** getDBType() of any other database. */
	public static final int DBTYPE_OTHER = 0;

	/**
	 * The raw connection. Commit, rollback and close go through it, not through the translating
	 * wrapper.
	 */
	private static Connection connection = null;
	/** What getConnection() hands out: the connection, translating the SQL on PostgreSQL. */
	private static Connection handedOut = null;
	private static String currentSection = null;
	private static int dbType = DBTYPE_OTHER;
	private static boolean businessLogic = false;

	/**
	 * The open levels, outermost first. The list's size is the nesting depth reported to
	 * Transactions.
	 */
	private static final List<String> transactionNames = new ArrayList<String>();
	/**
	 * Set by any failing level. It is only read and cleared when the outermost level closes.
	 */
	private static boolean transactionFailed = false;
	/** The rows saved in the open transaction, each with a copy of its state before: a rollback puts it back. */
	private static final Map<JDataRow, JDataRow> savedRows = new IdentityHashMap<JDataRow, JDataRow>();

	/** table -> (column name used by the code -> column name in the database) */
	private static final Map<String, Map<String, String>> columnOverrides = new HashMap<String, Map<String, String>>();

	private static final DBHelper dbHelper = new DBHelper();

	private DBConnection()
	{
	}

	/**
	 * Connects to the database named by the config.ini section (case-insensitive), closing any
	 * previous connection. A live connection to the same section with no transaction open is kept:
	 * classes prepare statements once on it (Nominal.isTrading), and closing it would close those.
	 */
	public static synchronized void newConnection(String section)
	{
		// Reuse needs the same section (any case), no open transaction and a live connection;
		// otherwise it reconnects.
		if (section != null && section.equalsIgnoreCase(currentSection) && transactionNames.isEmpty() && isConnected())
			return;
		newConnection(section, null, null);
	}

	/**
	 * Connects to the database named by the config.ini section; the user and password given are
	 * used when the section names none.
	 */
	public static synchronized void newConnection(String section, String user, String password)
	{
		Configuration conf = Configuration.retrieve();
		if (!conf.hasSection(section))
			throw new JDataRuntimeException("config.ini has no section [" + section + "]");

		String url = conf.getValue(section, "url");
		if (url == null || url.length() == 0)
		{
			String host = valueOr(conf.getValue(section, "host"), "localhost");
			String port = valueOr(conf.getValue(section, "port"), "5432");
			String database = conf.getValue(section, "database");
			if (database == null || database.length() == 0)
				throw new JDataRuntimeException("config.ini section [" + section + "] names no url or database");
			url = "jdbc:postgresql://" + host + ":" + port + "/" + database;
		}
		// The section's own user and password win; the arguments only fill blanks.
		String u = valueOr(conf.getValue(section, "user"), user);
		String p = valueOr(conf.getValue(section, "password"), password);

		// Closing first rolls back any transaction still open on the previous connection and
		// empties the transaction stack.
		close();
		try
		{
			connection = DriverManager.getConnection(url, u, p);
			connection.setAutoCommit(true);
		}
		catch (SQLException e)
		{
			connection = null;
			handedOut = null;
			throw new JDataRuntimeException("Cannot connect to the database of section [" + section + "]: " + e.getMessage(), e);
		}
		currentSection = section;
		String lower = url.toLowerCase();
		// The type comes only from the URL prefix. Any other driver gets DBTYPE_OTHER and no SQL
		// translation.
		if (lower.startsWith("jdbc:postgresql:"))
			dbType = DBTYPE_POSTGRES;
		else if (lower.startsWith("jdbc:informix"))
			dbType = DBTYPE_INFORMIX;
		else
			dbType = DBTYPE_OTHER;
		// preparePostgres runs on the raw connection, so its own queries are not translated.
		handedOut = dbType == DBTYPE_POSTGRES ? SqlTranslator.wrap(connection, preparePostgres(connection)) : connection;
		businessLogic = "true".equalsIgnoreCase(conf.getValue(section, "businessLogic"));
		// A new connection starts with no transaction levels and no saved rows.
		resetTransactions();
		logger.info("Connected to " + url + " as " + u);
	}

	/**
	 * Sets the session's DateStyle to ISO, DMY and returns the database's table and column names that
	 * are reserved words (which the translation quotes).
	 */
	private static Set<String> preparePostgres(Connection c)
	{
		Set<String> names = new HashSet<String>();
		Statement s = null;
		try
		{
			s = c.createStatement();
			// DMY field order, so 03/04/2020 reads as the 3rd of April.
			s.execute("set datestyle to 'ISO, DMY'");
			// Keyword categories R and T are the reserved ones. Only names in the current schema
			// are collected.
			ResultSet rs = s.executeQuery("select c.column_name from information_schema.columns c "
				+ "join pg_get_keywords() k on k.word = c.column_name "
				+ "where c.table_schema = current_schema() and k.catcode in ('R', 'T') "
				+ "union select t.table_name from information_schema.tables t "
				+ "join pg_get_keywords() k on k.word = t.table_name "
				+ "where t.table_schema = current_schema() and k.catcode in ('R', 'T')");
			while (rs.next())
				names.add(rs.getString(1));
			rs.close();
		}
		catch (SQLException e)
		{
			// On failure the connection is still used, with the fixed list of names.
			logger.warn("Cannot read the reserved names of the database; using the usual ones", e);
			names.addAll(SqlTranslator.DEFAULT_RESERVED_NAMES);
		}
		finally
		{
			try
			{
				if (s != null)
					s.close();
			}
			catch (SQLException e)
			{
				// nothing to do
			}
		}
		return names;
	}

	private static String valueOr(String value, String other)
	{
		return value == null || value.length() == 0 ? other : value;
	}

	/**
	 * The open connection.
	 * @throws JDataRuntimeException when there is none
	 */
	public static Connection getConnection()
	{
		// The check is on the raw connection; callers get the wrapper on PostgreSQL.
		if (connection == null)
			throw new JDataRuntimeException("Not connected to a database");
		return handedOut;
	}

	public static boolean isConnected()
	{
		try
		{
			return connection != null && !connection.isClosed();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/** Closes the connection (rolling back any open transaction). */
	public static synchronized void close()
	{
		if (connection == null)
			return;
		try
		{
			// Autocommit off means a transaction is open; it is rolled back rather than left to
			// the driver on close.
			if (!connection.getAutoCommit())
				connection.rollback();
			connection.close();
		}
		catch (SQLException e)
		{
			logger.warn("Error closing the connection", e);
		}
		connection = null;
		handedOut = null;
		resetTransactions();
	}

	/** The config.ini section of the current connection, or null when none was opened. */
	public static String getCurrentConfigSection()
	{
		return currentSection;
	}

	/** 4 on PostgreSQL, 3 on Informix, 0 otherwise. */
	public static int getDBType()
	{
		return dbType;
	}

	/** Whether the section runs the processes without screens (businessLogic=true in config.ini). */
	public static boolean isBusinessLogic()
	{
		return businessLogic;
	}

	public static DBHelper getDBHelper()
	{
		return dbHelper;
	}

	/**
	 * The data layer reads and writes the column <code>column</code> of the table as
	 * <code>newName</code> (for column names that are reserved words on a database).
	 */
	public static synchronized void overrideColumnName(String table, String column, String newName)
	{
		// Overrides are stored in lower case, so lookups ignore case. A second override of the
		// same column replaces the first.
		String t = table.toLowerCase();
		Map<String, String> m = columnOverrides.get(t);
		if (m == null)
		{
			m = new HashMap<String, String>();
			columnOverrides.put(t, m);
		}
		m.put(column.toLowerCase(), newName.toLowerCase());
	}

	/** The database name of a column of the table, after any override. */
	public static synchronized String getColumnName(String table, String column)
	{
		if (table == null || column == null)
			return column;
		Map<String, String> m = columnOverrides.get(table.toLowerCase());
		if (m == null)
			return column;
		String n = m.get(column.toLowerCase());
		return n == null ? column : n;
	}

	/** The name the code uses for a database column of the table (reverses overrideColumnName). */
	public static synchronized String getOriginalColumnName(String table, String dbColumn)
	{
		if (table == null || dbColumn == null)
			return dbColumn;
		Map<String, String> m = columnOverrides.get(table.toLowerCase());
		if (m != null)
		{
			// Linear search of the table's overrides; the first entry whose database name matches
			// wins.
			for (Map.Entry<String, String> e : m.entrySet())
			{
				if (e.getValue().equalsIgnoreCase(dbColumn))
					return e.getKey();
			}
		}
		return dbColumn;
	}

	/**
	 * Opens a (possibly nested) transaction level with the given name.
	 */
	public static synchronized void startTransaction(String name)
	{
		Connection c = getConnection();
		try
		{
			// Only the outermost level turns autocommit off and clears the failed flag. Inner
			// levels just push their name.
			if (transactionNames.isEmpty())
			{
				c.setAutoCommit(false);
				transactionFailed = false;
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot start transaction " + name, e);
		}
		transactionNames.add(name);
		Transactions.getInstance().setTransactionsPending(transactionNames.size());
	}

	/**
	 * Closes the transaction level of that name. A failed level marks the whole transaction failed;
	 * closing the outermost level commits, or rolls back when any level failed.
	 */
	public static synchronized void commitOrRollback(String name, boolean success)
	{
		if (transactionNames.isEmpty())
		{
			logger.warn("commitOrRollback(" + name + ") with no open transaction");
			return;
		}
		// The failure is recorded before the name is checked, so even an out-of-order close marks
		// the whole transaction failed.
		if (!success)
			transactionFailed = true;
		int last = transactionNames.size() - 1;
		// Closing a name that is not innermost also closes every level opened after it. An unknown
		// name closes only the innermost level. A repeated name matches its innermost use.
		if (!transactionNames.get(last).equals(name))
		{
			logger.warn("Transaction " + name + " closed while " + transactionNames.get(last) + " is the innermost");
			int i = transactionNames.lastIndexOf(name);
			if (i >= 0)
				last = i;
		}
		while (transactionNames.size() > last)
			transactionNames.remove(transactionNames.size() - 1);
		// Work is committed or rolled back only when the last level closes.
		if (transactionNames.isEmpty())
		{
			Connection c = connection;
			try
			{
				if (c != null)
				{
					if (transactionFailed)
					{
						c.rollback();
						// After the database rollback, each saved row object gets its earlier
						// state back, so objects in memory match the database again.
						for (Map.Entry<JDataRow, JDataRow> e : savedRows.entrySet())
							e.getKey().restore(e.getValue());
						logger.debug("Transaction " + name + " rolled back");
					}
					else
						c.commit();
				}
			}
			catch (SQLException e)
			{
				// A failed commit or rollback is rolled back again and the rows are restored
				// before the error is thrown.
				try
				{
					c.rollback();
				}
				catch (SQLException e2)
				{
					// already reported below
				}
				for (Map.Entry<JDataRow, JDataRow> r : savedRows.entrySet())
					r.getKey().restore(r.getValue());
				throw new JDataRuntimeException("Cannot commit transaction " + name, e);
			}
			finally
			{
				// Whatever the outcome, the failed flag and snapshots are cleared and autocommit
				// comes back on.
				transactionFailed = false;
				savedRows.clear();
				try
				{
					if (c != null)
						c.setAutoCommit(true);
				}
				catch (SQLException e)
				{
					logger.warn("Cannot restore autocommit", e);
				}
			}
		}
		// Reports the depth after closing: 0 once the outermost level has closed.
		Transactions.getInstance().setTransactionsPending(transactionNames.size());
	}

	/** Whether a transaction is open. */
	public static synchronized boolean isInTransaction()
	{
		return !transactionNames.isEmpty();
	}

	/** Whether an inner level of the open transaction has failed, so that it will be rolled back. */
	public static synchronized boolean isTransactionFailed()
	{
		return transactionFailed;
	}

	/** Keeps the row's state before its first save in the open transaction (none open: nothing to keep). */
	static synchronized void rowSaving(JDataRow row)
	{
		// Only the first save in a transaction takes a snapshot, so a rollback restores the row as
		// it was before the transaction, not before its last save.
		if (!transactionNames.isEmpty() && !savedRows.containsKey(row))
			savedRows.put(row, row.copy());
	}

	private static void resetTransactions()
	{
		transactionNames.clear();
		savedRows.clear();
		transactionFailed = false;
		Transactions.getInstance().setTransactionsPending(0);
	}

	/**
	 * SQL fragments that differ between databases.
	 */
	public static class DBHelper
	{
		/** The year of a date column. */
		public String yearFunction(String column)
		{
			if (dbType == DBTYPE_POSTGRES)
				return "cast(extract(year from " + column + ") as integer)";
			return "year(" + column + ")";
		}

		/** The start of a statement that creates a temporary table. */
		public String createTemporarySyntax()
		{
			if (dbType == DBTYPE_POSTGRES)
				return "create temporary table";
			return "create temp table";
		}
	}
}
