/*
 * Creates customers and sales ledger rows under a depot of its own, runs
 * ProcessRebuildCustAge.rebuild for a fixed period, and reads the resulting cust_age row back
 * column by column. transaction() dates each row by a period, so a debt's age is set by how many
 * months it lies before PERIOD. row() insists on exactly one row per account and period, which is
 * how the second test shows that a rebuild replaces rather than adds. tidy() clears everything
 * under the depot after each test.
 */
package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The aged debt rebuild: outstanding debits go into the column of their age, credits are
 * unallocated, a slave account rolls up to its master, and a second rebuild replaces the first.
 */
public class ProcessRebuildCustAgeTest
{
	/** A depot no real row uses, so the test rows are easy to remove. */
	private static final short DEPOT = 9901;
	/**
	 * Every transaction is dated relative to this period, and row() reads cust_age for this period
	 * only.
	 */
	private static final Period PERIOD = new Period("2030-06");

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		// All the test rows, including the cust_age rows the rebuild writes, are found by the
		// depot alone.
		Helper.executeUpdate("delete from sledger where depot = " + DEPOT);
		Helper.executeUpdate("delete from cust where depot = " + DEPOT);
		Helper.executeUpdate("delete from account_groups where slave_depot = " + DEPOT);
		Helper.executeUpdate("delete from cust_age where slave_depot = " + DEPOT);
	}

	private static void customer(String cod) throws Exception
	{
		// Only the code, depot and name vary; every test customer shares the fixed flag values.
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"insert into cust (cod, depot, nam, account_type, suspend, bad_debt) values (?, ?, ?, 'A', 'N', 'N')");
		ps.setString(1, cod);
		ps.setShort(2, DEPOT);
		ps.setString(3, "Test " + cod);
		ps.executeUpdate();
		ps.close();
	}

	private static void transaction(String cod, SalesType type, Period period, String os) throws Exception
	{
		// amount and os get the same value, so each transaction is wholly outstanding. Both period
		// and dat take the period's SQL date.
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"insert into sledger (cod, depot, typ, period, dat, amount, os) values (?, ?, ?, ?, ?, ?, ?)");
		ps.setString(1, cod);
		ps.setShort(2, DEPOT);
		ps.setShort(3, (short) type.transTypeNumber());
		ps.setDate(4, period.getSQLDate());
		ps.setDate(5, period.getSQLDate());
		ps.setBigDecimal(6, new BigDecimal(os));
		ps.setBigDecimal(7, new BigDecimal(os));
		ps.executeUpdate();
		ps.close();
	}

	/** Reads balance, unalloc, current, age1 .. age5 and the roll-up account of one account. */
	private static Object[] row(String cod) throws Exception
	{
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"select balance, unalloc, current, age1, age2, age3, age4, age5, cod from cust_age where period = ? and slave_depot = ? and slave_cod = ?");
		ps.setDate(1, PERIOD.getSQLDate());
		ps.setShort(2, DEPOT);
		ps.setString(3, cod);
		ResultSet rs = ps.executeQuery();
		assertTrue("no aged debt row for " + cod, rs.next());
		// There are nine columns in select order: r[0] balance, r[1] unalloc, r[2] current, r[3]
		// to r[7] age1 to age5, and r[8] the roll-up account. JDBC columns count from 1.
		Object[] r = new Object[9];
		for (int i = 0; i < 9; i++)
			r[i] = rs.getObject(i + 1);
		// A second row for the same key fails here, which is how a repeated rebuild is shown not
		// to duplicate.
		assertTrue("one row per account and period", !rs.next());
		rs.close();
		ps.close();
		return r;
	}

	private static void assertAmount(String expected, Object actual)
	{
		// compareTo ignores scale, so "0" matches 0.00.
		assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) actual));
	}

	@Test
	public void debtsAreAgedByPeriodAndCreditsAreUnallocated() throws Exception
	{
		customer("AGE1");
		transaction("AGE1", SalesType.INVOICE, PERIOD, "100.00");
		transaction("AGE1", SalesType.INVOICE, PERIOD.subtractMonths(1), "40.00");
		transaction("AGE1", SalesType.INVOICE, PERIOD.subtractMonths(4), "7.00");
		transaction("AGE1", SalesType.INVOICE, PERIOD.subtractMonths(9), "3.00");
		transaction("AGE1", SalesType.PAYMENT, PERIOD, "25.00");
		// after the period: not part of this period's aged debt
		transaction("AGE1", SalesType.INVOICE, PERIOD.addMonths(1), "1000.00");

		// The expected balance is 125.00 = 100 + 40 + 7 + 3 - 25. The 25.00 payment, stored
		// positive, shows as unalloc -25.00. Of the invoices, 100.00 is current, 40.00 one month
		// old goes to age1, 7.00 four months old to age4 and 3.00 nine months old to age5, so age2
		// and age3 stay 0.
		ProcessRebuildCustAge.rebuild(PERIOD);

		Object[] r = row("AGE1");
		assertAmount("125.00", r[0]);
		assertAmount("-25.00", r[1]);
		assertAmount("100.00", r[2]);
		assertAmount("40.00", r[3]);
		assertAmount("0", r[4]);
		assertAmount("0", r[5]);
		assertAmount("7.00", r[6]);
		assertAmount("3.00", r[7]);
		assertNotNull(ProcessRebuildCustAge.getLastRunDate());
	}

	@Test
	public void slaveRollsUpToMasterAndRebuildReplaces() throws Exception
	{
		customer("MAST");
		customer("SLAV");
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"insert into account_groups (master_depot, master_cust, slave_depot, slave_cust) values (?, 'MAST', ?, 'SLAV')");
		ps.setShort(1, DEPOT);
		ps.setShort(2, DEPOT);
		ps.executeUpdate();
		ps.close();
		// Only the slave has transactions, and its row is read under its own code, with cod naming
		// the master.
		transaction("SLAV", SalesType.INVOICE, PERIOD, "50.00");

		ProcessRebuildCustAge.rebuild(PERIOD);
		transaction("SLAV", SalesType.INVOICE, PERIOD, "10.00");
		// The second rebuild sees 50.00 + 10.00. A row left over from the first rebuild would make
		// row() find two.
		ProcessRebuildCustAge.rebuild(PERIOD);

		Object[] r = row("SLAV");
		assertEquals("MAST", r[8]);
		assertAmount("60.00", r[0]);
	}
}
