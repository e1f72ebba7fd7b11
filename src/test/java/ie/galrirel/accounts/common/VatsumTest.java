/*
 * Checks against the jtest database that Vatsum.addVatSummary sums goods and VAT into vatsum rows
 * for code 96. The test posts three times to June 2026, one of them negative, and once to July
 * 2026. It then reads the rows back with count and sum. tidy deletes every row of the code after
 * each test.
 */
package ie.galrirel.accounts.common;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The VAT summary keeps one row per code, ledger, transaction type and period, adding up what
 * is posted to it (negative amounts take it back).
 */
public class VatsumTest
{
	/**
	 * The one vatsum code the test writes, so tidy and both queries touch only these rows.
	 */
	private static final int CODE = 96;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		// Runs after each test, so a repeated run starts with no rows of code 96 and count is not
		// thrown off by earlier rows.
		Helper.executeUpdate("delete from vatsum where cod = " + CODE);
	}

	@Test
	public void addsUpPerCodeTypeAndPeriod()
	{
		Period june = new Period("2026-06");
		Vatsum.addVatSummary(CODE, june, 1, "P", new BigDecimal("100.00"), new BigDecimal("23.00"));
		Vatsum.addVatSummary(CODE, june, 1, "P", new BigDecimal("50.00"), new BigDecimal("11.50"));
		Vatsum.addVatSummary(CODE, june, 1, "P", new BigDecimal("-20.00"), new BigDecimal("-4.60"));
		Vatsum.addVatSummary(CODE, new Period("2026-07"), 1, "P", new BigDecimal("10.00"), new BigDecimal("2.30"));
		// The three June postings share one row and July adds a second, giving 2.
		assertEquals(2, count());
		// June's goods: 100.00 + 50.00 - 20.00 = 130.00. compareTo ignores scale, where equals
		// would not.
		assertEquals(0, new BigDecimal("130.00").compareTo(sum("goods", june)));
		// June's VAT: 23.00 + 11.50 - 4.60 = 29.90.
		assertEquals(0, new BigDecimal("29.90").compareTo(sum("vat", june)));
	}

	private static BigDecimal sum(String col, Period p)
	{
		// Expects the one row of the code and period and reads its first column.
		ResultSet rs = Helper.executeQuery("select " + col + " from vatsum where cod = " + CODE + " and period = '" + p.dbformat() + "'");
		try
		{
			rs.next();
			return rs.getBigDecimal(1);
		}
		catch (SQLException e)
		{
			// Wraps the checked exception so the helper needs no throws clause.
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.close(rs);
		}
	}

	private static int count()
	{
		ResultSet rs = Helper.executeQuery("select count(*) from vatsum where cod = " + CODE);
		try
		{
			rs.next();
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.close(rs);
		}
	}
}
