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
			Helper.killResultSetandStatement(rs);
		}
	}
}
