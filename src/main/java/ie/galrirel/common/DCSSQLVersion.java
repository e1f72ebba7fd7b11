package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The database's version record (table dcs_sql_version: id, testdb). A database whose record has
 * testdb set is a test or backup copy, which the main window shows plainly.
 */
public class DCSSQLVersion
{
	/** The table of the record. */
	public static final String TABLE = "dcs_sql_version";

	/**
	 * The raw testdb value as read. Only whether it is null is used, so any non-null value marks
	 * the database as a test copy.
	 */
	private Object testdb;

	/** Whether the database has the version table with a record in it. */
	public static boolean isVersionsSetUp()
	{
		Connection con = DBConnection.getConnection();
		ResultSet rs = null;
		try
		{
			DatabaseMetaData md = con.getMetaData();
			// A missing table means the database is not set up. Querying the table without this
			// check would throw instead of answering false.
			rs = md.getTables(null, null, TABLE, new String[] { "TABLE" });
			if (!rs.next())
				return false;
		}
		catch (SQLException e)
		{
			// If the metadata cannot be read, the database counts as not set up rather than
			// raising an error.
			return false;
		}
		finally
		{
			// The metadata result set is closed before the second query runs. The shared
			// connection stays open.
			close(rs, null);
		}
		// A table with no rows still answers false. Read errors here come back as a
		// RuntimeException from findbyPK.
		return findbyPK(null) != null;
	}

	/**
	 * The record with the id, or with null the first record (lowest id); null when there is none.
	 */
	public static DCSSQLVersion findbyPK(Integer id)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// With no id, the row with the lowest id is taken because of the ordering.
			if (id == null)
				ps = DBConnection.getConnection().prepareStatement("select id, testdb from " + TABLE + " order by id");
			else
			{
				ps = DBConnection.getConnection().prepareStatement("select id, testdb from " + TABLE + " where id = ?");
				ps.setInt(1, id.intValue());
			}
			rs = ps.executeQuery();
			if (!rs.next())
				return null;
			DCSSQLVersion v = new DCSSQLVersion();
			// Only testdb is kept; the id is selected but not stored.
			v.testdb = rs.getObject(2);
			return v;
		}
		catch (SQLException e)
		{
			throw new RuntimeException("Cannot read " + TABLE, e);
		}
		finally
		{
			close(rs, ps);
		}
	}

	/** Whether testdb is not set, i.e. this is the live database. */
	public boolean isnullTestdb()
	{
		return testdb == null;
	}

	/**
	 * Closes the result set before its statement. Close errors are dropped.
	 */
	private static void close(ResultSet rs, PreparedStatement ps)
	{
		try
		{
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}
		catch (SQLException e)
		{
			// nothing more to free
		}
	}
}
