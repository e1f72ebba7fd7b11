/*
 * Inserts pledger rows for supplier ZZAGE1 with ledger, runs ProcessRebuildSuppAge.rebuildSuppAge
 * as at 30 June 2030, and reads the supplier's supp_age row with bands. The second test links an
 * allocation, number 990001, to an invoice and runs the rebuild twice with different flags. tidy
 * deletes the allocation, the supplier's rows and the whole supp_age table after each test.
 */
package ie.galrirel.accounts.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The supplier ageing rebuild: outstanding rows dated up to the as at date go into the band of their
 * age, later rows are left out, and with reverse a later allocation is added back.
 */
public class ProcessRebuildSuppAgeTest
{
	private static final String SUPPLIER = "ZZAGE1";
	/**
	 * Rows dated after this, such as the 5 July row, are left out.
	 */
	private static final Date AS_AT = Date.valueOf("2030-06-30");

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from pallocee where allocation = 990001");
		Helper.executeUpdate("delete from pallocper where allocation = 990001");
		Helper.executeUpdate("delete from pledger where supplier = '" + SUPPLIER + "'");
		// Empties all of supp_age, not only this supplier's row.
		Helper.executeUpdate("delete from supp_age");
	}

	private static int ledger(int typ, String dat, String os) throws Exception
	{
		// "returning ser" gives the new row's serial, which the allocation test links the
		// allocation to.
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"insert into pledger (supplier, typ, dat, period, amount, os) values (?, ?, ?, ?, ?, ?) returning ser");
		ps.setString(1, SUPPLIER);
		ps.setShort(2, (short) typ);
		ps.setDate(3, Date.valueOf(dat));
		// The period is the first of the row's month: "2030-06-20" gives "2030-06-01".
		ps.setDate(4, Date.valueOf(dat.substring(0, 8) + "01"));
		// Amount and os are both set to the value, so the row is fully outstanding.
		ps.setBigDecimal(5, new BigDecimal(os));
		ps.setBigDecimal(6, new BigDecimal(os));
		ResultSet rs = ps.executeQuery();
		rs.next();
		int ser = rs.getInt(1);
		rs.close();
		ps.close();
		return ser;
	}

	private static BigDecimal[] bands() throws Exception
	{
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"select balance, current, age1, age2, age3, age4 from supp_age where cod = ?");
		ps.setString(1, SUPPLIER);
		ResultSet rs = ps.executeQuery();
		assertTrue("no ageing row", rs.next());
		BigDecimal[] b = new BigDecimal[6];
		for (int i = 0; i < 6; i++)
			b[i] = rs.getBigDecimal(i + 1);
		// The rebuild must leave exactly one row for the supplier.
		assertFalse("one row per supplier", rs.next());
		rs.close();
		ps.close();
		return b;
	}

	private static void assertAmount(String expected, BigDecimal actual)
	{
		// compareTo ignores scale, so "0" matches 0.00; the expected text doubles as the failure
		// message.
		assertEquals(expected, 0, new BigDecimal(expected).compareTo(actual));
	}

	@Test
	public void rowsAreAgedByTheirDate() throws Exception
	{
		ledger(2, "2030-06-20", "100.00");
		ledger(2, "2030-05-10", "40.00");
		ledger(2, "2030-01-02", "7.00");
		ledger(12, "2030-06-25", "-30.00");
		ledger(2, "2030-07-05", "1000.00");

		ProcessRebuildSuppAge.rebuildSuppAge(AS_AT, false, false, false);

		BigDecimal[] b = bands();
		// Balance 100 + 40 + 7 - 30 = 117. The 1000.00 of 5 July is after the as at date.
		assertAmount("117.00", b[0]);
		// Current band: the June rows, 100 - 30 = 70.
		assertAmount("70.00", b[1]);
		// The May row falls in the first age band.
		assertAmount("40.00", b[2]);
		assertAmount("0", b[3]);
		assertAmount("0", b[4]);
		// The January row of 7.00 falls in the oldest band.
		assertAmount("7.00", b[5]);
		// After a rebuild the last run is no longer "never".
		assertFalse("never".equals(ProcessRebuildSuppAge.getLastRun()));
	}

	@Test
	public void reverseAddsBackAllocationsAfterTheDate() throws Exception
	{
		// The invoice shows nothing outstanding, because the 80.00 allocation on 2 July took it.
		int invoice = ledger(2, "2030-06-20", "0.00");
		Helper.executeUpdate("insert into pallocper (allocation, supplier, dat, period) values (990001, '" + SUPPLIER
			+ "', '2030-07-02', '2030-07-01')");
		Helper.executeUpdate("insert into pallocee (allocation, ee, amount, discount) values (990001, " + invoice + ", 80.00, 0)");

		// With the first flag set, the allocation dated after 30 June is added back, giving a
		// balance of 80.00.
		ProcessRebuildSuppAge.rebuildSuppAge(AS_AT, true, false, false);
		assertAmount("80.00", bands()[0]);

		// With only the second flag set, the balance is 0.
		ProcessRebuildSuppAge.rebuildSuppAge(AS_AT, false, true, false);
		assertAmount("0", bands()[0]);
	}
}
