package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;

import java.sql.Connection;

/**
 * The older data code's view of the one database connection: the connection itself and a
 * transaction on it (a level of DBConnection's transaction named "ConnectDB").
 */
public class ConnectDB
{
	/**
	 * Names this class's level of the transaction, so commit and rollback end only it.
	 */
	private static final String TRANSACTION = "ConnectDB";

	public static Connection getConnection()
	{
		return DBConnection.getConnection();
	}

	public static boolean isInTransaction()
	{
		return DBConnection.isInTransaction();
	}

	public static void startTransaction() throws DCException
	{
		try
		{
			DBConnection.startTransaction(TRANSACTION);
		}
		catch (RuntimeException e)
		{
			// Failures come as the checked DCException the older code catches, keeping the
			// original message.
			throw error("startTransaction", e);
		}
	}

	public static void commit() throws DCException
	{
		try
		{
			DBConnection.commitOrRollback(TRANSACTION, true);
		}
		catch (RuntimeException e)
		{
			throw error("commit", e);
		}
	}

	public static void rollback() throws DCException
	{
		try
		{
			DBConnection.commitOrRollback(TRANSACTION, false);
		}
		catch (RuntimeException e)
		{
			throw error("rollback", e);
		}
	}

	/**
	 * Closes the connection and opens a new one on the same settings, to free what a long run of
	 * queries holds on the server. Does nothing inside a transaction.
	 */
	public static void breakConnection()
	{
		// Closing inside a transaction would lose its uncommitted work.
		if (DBConnection.isInTransaction())
			return;
		// Read before the close, so the new connection uses the same settings.
		String section = DBConnection.getCurrentConfigSection();
		DBConnection.close();
		DBConnection.newConnection(section);
	}

	private static DCException error(String method, RuntimeException e)
	{
		DCException d = new DCException(DCSError.STORE_PROCEDURE_ERROR.errorNumber(), "Transaction error");
		d.setClassName("ConnectDB");
		d.setMethodName(method);
		d.setOriginalDescription(e.getMessage());
		return d;
	}
}
