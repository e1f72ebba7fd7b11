package ie.galrirel.accounts.purchases;

import static ie.galrirel.common.TestDatabase.single;
import static ie.galrirel.common.TestDatabase.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalTestData;
import ie.galrirel.accounts.purchasesUI.PurchaseScreens;

import java.math.BigDecimal;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A purchase invoice entered as the invoice screen does (ProcessPLedger) and posted in its batch
 * (ProcessInvoiceBatch): the ledger row, the supplier's balance, and the nominal postings (goods to
 * the expense account, VAT to the VAT account, the total to the supplier's creditors control); a
 * credit note for the same amounts reverses them.
 */
public class PurchaseInvoicePostingTest
{
	private static final String SUPPLIER = "ZZINV1";
	/**
	 * Set only when this test inserted VAT code 1, so tidy deletes code 1 only in that case.
	 */
	private static boolean vatAdded = false;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// trading accounts are posted with the shipped cost centre of depot 1
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
		SystemInfo.setDepotOnly(Depot.findbyPK(new Short((short) 1)));
		// amounts are Money in the home currency
		Money.setBaseCurrency("EUR");
		// the reserved rows this test replaces are put back after it
		Helper.executeUpdate("create temp table if not exists saved_reserved as select * from reserved_account");
	}

	@After
	public void tidy()
	{
		// Details are found through the supplier's ledger rows, so they go before pledger.
		Helper.executeUpdate("delete from nltrans where cod like 'T7%'");
		Helper.executeUpdate("delete from pdetails where trans_ser in (select ser from pledger where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from audit_pledger where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from pledger where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier_ext where cod = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from reserved_account where account_code like 'T7%'");
		// Puts back the reserved rows data() deleted. Rows still present are kept.
		Helper.executeUpdate("insert into reserved_account select * from saved_reserved on conflict do nothing");
		Helper.executeUpdate("delete from nominal where cod like 'T7%'");
		if (vatAdded)
			Helper.executeUpdate("delete from vat where cod = 1");
	}

	/**
	 * Returns the first column of the first row, and fails the test if there is no row.
	 */
	private static BigDecimal amount(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			assertTrue(sql, rs.next());
			return rs.getBigDecimal(1);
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

	/** The accounts, reserved accounts, VAT code 1 and the supplier the postings need. */
	private static void data()
	{
		// the expense lies under the profit and loss parent, reserved as "retained" (the nominal
		// posting asks whether the account is a trading one)
		String[][] accounts = { { "T7BAL", null }, { "T7CRED", "T7BAL" }, { "T7VAT", "T7BAL" }, { "T7PL", "T7BAL" }, { "T7EXP", "T7PL" } };
		NominalTestData.accounts(accounts, false);
		Helper.executeUpdate("delete from reserved_account where key_name in ('vat', 'retained')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('vat', 'T7VAT', 'Y')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('retained', 'T7PL', 'Y')");
		Helper.executeUpdate("insert into supplier (cod, nam, balance, unallocated, turnover_ytd, turnover_cm, credit_control) values ('"
			+ SUPPLIER + "', 'Invoice test', 0, 0, 0, 0, 'T7CRED')");

		// count(*) always gives a row, so signum 0 means VAT code 1 is missing.
		if (amount("select count(*) from vat where cod = 1").signum() == 0)
		{
			Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N')");
			vatAdded = true;
		}
	}

	/**
	 * A ledger entry (invoice or credit note) of 100.00 goods and 23.00 VAT as the invoice screen
	 * enters it, then posted in its batch.
	 */
	private static void enter(int mode, String ref) throws Exception
	{
		// A total of 123.00 with 23.00 VAT leaves 100.00 goods for T7EXP.
		ProcessPLedger invoice = PurchaseScreens.entry(mode, SUPPLIER, ref, "SUP-1", "123.00", "23.00", "T7EXP");
		new ProcessInvoiceBatch(mode).addInvoice(invoice);
	}

	@Test
	public void invoiceIsPostedToLedgerSupplierAndNominal() throws Exception
	{
		data();
		enter(ProcessPLedger.MODE_INVOICE, "ZZ-PI-1");

		assertEquals(0, new BigDecimal("123.00").compareTo(amount("select os from pledger where supplier = '" + SUPPLIER + "' and typ = 2")));
		assertEquals(0, new BigDecimal("123.00").compareTo(amount("select balance from supplier where cod = '" + SUPPLIER + "'")));
		assertEquals(0, new BigDecimal("100.00").compareTo(amount("select sum(amount) from nltrans where cod = 'T7EXP'")));
		assertEquals(0, new BigDecimal("23.00").compareTo(amount("select sum(amount) from nltrans where cod = 'T7VAT'")));
		// The control takes the whole 100.00 + 23.00, as a credit.
		assertEquals(0, new BigDecimal("-123.00").compareTo(amount("select sum(amount) from nltrans where cod = 'T7CRED'")));
	}

	/** Once its batch is posted, the invoice can no longer be edited. */
	@Test
	public void invoiceInPostedBatchIsNotEditable() throws Exception
	{
		data();
		enter(ProcessPLedger.MODE_INVOICE, "ZZ-PI-1");

		PurchaseLedger invoice = PurchaseLedger.findbyPK(single("select ser from pledger where supplier = '" + SUPPLIER + "' and typ = 2"));
		assertTrue("an unposted batch may be edited", invoice.batchOK());
		// the nominal batch is posted
		Helper.executeUpdate("update nlbatch set stat = 'U' where source = '" + invoice.getSource() + "' and seq = " + invoice.getBatch());
		assertFalse(invoice.batchOK());
	}

	@Test
	public void creditNoteReversesTheInvoice() throws Exception
	{
		data();
		enter(ProcessPLedger.MODE_INVOICE, "ZZ-PI-1");
		enter(ProcessPLedger.MODE_CREDITNOTE, "ZZ-PC-1");

		// the credit note is an unallocated credit of the supplier: the balance is back at 0 and
		// every nominal account is back at 0
		assertEquals(0, new BigDecimal("-123.00").compareTo(amount("select os from pledger where supplier = '" + SUPPLIER + "' and typ = 11")));
		assertEquals(0, BigDecimal.ZERO.compareTo(amount("select balance from supplier where cod = '" + SUPPLIER + "'")));
		assertEquals(0, new BigDecimal("123.00").compareTo(amount("select unallocated from supplier where cod = '" + SUPPLIER + "'")));
		assertEquals(0, BigDecimal.ZERO.compareTo(amount("select sum(amount) from nltrans where cod = 'T7EXP'")));
		assertEquals(0, BigDecimal.ZERO.compareTo(amount("select sum(amount) from nltrans where cod = 'T7VAT'")));
		assertEquals(0, BigDecimal.ZERO.compareTo(amount("select sum(amount) from nltrans where cod = 'T7CRED'")));
	}
}
