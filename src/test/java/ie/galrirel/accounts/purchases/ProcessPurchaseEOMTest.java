/*
 * Sets pparams to March 2031 with year end December 2031 and seeds a control row and two supplier
 * rows. It runs ProcessPurchaseEOM with a LoggingPanel and checks the new period and April's
 * opening control row. After each test it deletes March and April 2031 ledger and audit rows and
 * puts back the saved period and eoy.
 */
package ie.galrirel.accounts.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.LoggingPanel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The purchase end of month: the ledger moves to the next period and the opening control row of
 * the new period carries the old control plus the period's supplier postings.
 */
public class ProcessPurchaseEOMTest
{
	private static final String SUPPLIER = "ZZEOM1";
	private static final Period PERIOD = new Period("2031-03");
	/**
	 * The pparams period and eoy read before each test, written back by tidy.
	 */
	private Object[] saved = null;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Makes operator 1 the operator for the run.
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
	}

	@Before
	public void setUp() throws Exception
	{
		ResultSet rs = Helper.executeQuery("select period, eoy from pparams");
		// Expects pparams to hold a row.
		rs.next();
		saved = new Object[] { rs.getDate(1), rs.getDate(2) };
		Helper.killResultSetandStatement(rs);
		Helper.executeUpdate("update pparams set period = '2031-03-01', eoy = '2031-12-01'");
		// Reloads after the update so the process starts from March 2031.
		Pparams.loadCurrentPeriod();
		// The control row: no supplier, typ 1, amount 500.
		Helper.executeUpdate("insert into pledger (supplier, typ, period, dat, amount, os) values (null, 1, '2031-03-01', '2031-03-01', 500, 0)");
		// A supplier row of typ 2 for 120, fully outstanding.
		Helper.executeUpdate("insert into pledger (supplier, typ, period, dat, amount, os) values ('" + SUPPLIER + "', 2, '2031-03-01', '2031-03-10', 120, 120)");
		// A supplier row of typ 12 for -20, so the period's supplier postings net to 100.
		Helper.executeUpdate("insert into pledger (supplier, typ, period, dat, amount, os) values ('" + SUPPLIER + "', 12, '2031-03-01', '2031-03-20', -20, 0)");
	}

	@After
	public void tidy()
	{
		// Covers April as well as March, because the process writes April's control row.
		Helper.executeUpdate("delete from audit_pledger where period >= '2031-03-01' and period < '2031-05-01'");
		Helper.executeUpdate("delete from pledger where period >= '2031-03-01' and period < '2031-05-01'");
		Helper.executeUpdate("update pparams set period = '" + saved[0] + "', eoy = '" + saved[1] + "'");
		Pparams.loadCurrentPeriod();
	}

	@Test
	public void ledgerMovesOnWithTheControlCarriedForward() throws Exception
	{
		new ProcessPurchaseEOM().runProcess(new LoggingPanel());

		// The period moves on one month, to April 2031.
		assertEquals(PERIOD.addMonths(1), Pparams.loadCurrentPeriod());
		ResultSet rs = Helper.executeQuery("select amount from pledger where supplier is null and typ = 1 and period = '2031-04-01'");
		assertTrue("no opening control row", rs.next());
		// 500 + 120 - 20 = 600.00.
		assertEquals(0, new BigDecimal("600.00").compareTo(rs.getBigDecimal(1)));
		Helper.killResultSetandStatement(rs);
	}
}
