package ie.galrirel.common;

import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;

import java.sql.ResultSet;

/** Queries the tests share against the test database (section jtest). */
public class TestDatabase
{
	/** Connects to the test section and works as operator 1 at depot 1. */
	public static void connectAsOperatorAtDepot()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		SystemInfo.setOperatorOnly(Operator.findbyPK(Short.valueOf((short) 1)));
		SystemInfo.setDepotOnly(Depot.findbyPK(Short.valueOf((short) 1)));
	}

	/** The first column of the query's first row as an int; the query must return a row. */
	public static int single(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			// An empty result fails with the query as its message rather than reading a row that
			// is not there.
			assertTrue(sql, rs.next());
			return rs.getInt(1);
		}
		finally
		{
			Helper.close(rs);
		}
	}

	/** Runs the insert and returns the new row's nsuk. */
	public static int insert(String sql) throws Exception
	{
		try (ResultSet rs = Helper.executeQuery(sql + " returning nsuk"))
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	/** The first column of the query's first row as a string, or null when there is no row. */
	public static String string(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			return rs.next() ? rs.getString(1) : null;
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			// The result set's statement is closed with it.
			Helper.killResultSetandStatement(rs);
		}
	}

	/** Sets the sys_config rows' set column (a row made where missing); what it was (null: no row). */
	public static String[] options(int[] nums, int[] settings)
	{
		// A null entry means num had no row, and restoreOptions then deletes the row; settings
		// needs at least as many entries as nums.
		String[] before = new String[nums.length];
		for (int i = 0; i < nums.length; i++)
		{
			before[i] = string("select set from sys_config where num = " + nums[i]);
			// The insert names the new row 'test', while an existing row has only set changed. on
			// conflict (num) needs num to be unique.
			Helper.executeUpdate("insert into sys_config (num, set, nam) values (" + nums[i] + ", " + settings[i]
				+ ", 'test') on conflict (num) do update set set = " + settings[i]);
		}
		return before;
	}

	/** Puts back the sys_config rows that options changed. */
	public static void restoreOptions(int[] nums, String[] before)
	{
		for (int i = 0; i < nums.length; i++)
			Helper.executeUpdate(before[i] == null ? "delete from sys_config where num = " + nums[i]
				: "update sys_config set set = " + before[i] + " where num = " + nums[i]);
	}
}
