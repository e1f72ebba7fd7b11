/*
 * Runs one supplier payment run from start to finish against the test database. @Before builds a
 * throwaway supplier with EFT terms, bank details, and nominal and reserved accounts. The test
 * posts and passes one invoice, asks the factory for the configured remittance process and runs
 * it. It then checks both places the run's outcome lands: the written credit transfer file (file
 * reference, IBAN, BIC and amount) and the ledger, supplier and eft_control rows. The setup's
 * supplier, ledger and account rows carry the ZZREM1 code or a T5 prefix, so tidyRows can remove
 * them by pattern; savedFormat, vatAdded and bankFile hold what tidy must restore or delete.
 */
package ie.galrirel.accounts.purchases;

import static ie.galrirel.common.TestDatabase.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalTestData;
import ie.galrirel.common.TestDatabase;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A remittance run in the AIB SEPA format, as the remittance screen runs it: a posted invoice of a
 * supplier paid by EFT is picked up by due date, the run pays it (a payment on the ledger,
 * allocated against the invoice) and writes the SEPA credit transfer file with the supplier's
 * IBAN, BIC and the amount.
 */
public class RemittanceSEPATest
{
	/**
	 * The ledger, terms and bank rows hang off this code, and the deletes in tidyRows match on it.
	 */
	private static final String SUPPLIER = "ZZREM1";
	/**
	 * The EFT format setting found before the test, or null when there was none; tidy reinserts it
	 * only when it is non-null.
	 */
	private String savedFormat;
	/**
	 * Path of the file the run wrote, set right after processRemittance; it stays null if the test
	 * fails earlier, and tidy then deletes nothing.
	 */
	private String bankFile;
	/**
	 * True only when VAT code 1 was missing and this test inserted it, so tidy never removes a
	 * code 1 that was already in the database.
	 */
	private boolean vatAdded;

	@BeforeClass
	public static void connect()
	{
		TestDatabase.connectAsOperatorAtDepot();
		Money.setBaseCurrency("EUR");
	}

	@Before
	public void data()
	{
		// Clearing first means rows left by an aborted earlier run cannot clash with the inserts
		// below, most of which have no on conflict clause.
		tidyRows();
		// the reserved rows this test replaces are put back after it
		Helper.executeUpdate("create temp table if not exists saved_reserved as select * from reserved_account");
		// the goods go to a balance sheet account (outside the "retained" profit and loss tree),
		// which takes no cost centre
		String[][] accounts = { { "T5BAL", null }, { "T5CRED", "T5BAL" }, { "T5VAT", "T5BAL" }, { "T5BANK", "T5BAL" }, { "T5PL", "T5BAL" }, { "T5EXP", "T5BAL" } };
		NominalTestData.accounts(accounts, false);
		// Existing keys are removed before ours go in; the temp-table copy above lets tidy
		// reinsert them, and its on conflict do nothing skips rows that are still present.
		Helper.executeUpdate("delete from reserved_account where key_name in ('vat', 'retained', 'creditors')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('vat', 'T5VAT', 'Y')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('retained', 'T5PL', 'Y')");
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('creditors', 'T5CRED', 'Y')");
		// Code 97 has rate 0 and is the code postInvoice's detail uses, so the 246.00 invoice
		// carries no VAT; on conflict keeps an existing row with that code.
		Helper.executeUpdate("insert into vat (cod, rate, resale) values (97, 0, 'N') on conflict (cod) do nothing");
		// a new ledger entry starts its VAT analysis on code 1
		vatAdded = string("select cod from vat where cod = 1") == null;
		if (vatAdded)
			Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N')");
		Helper.executeUpdate("insert into bank_accounts (cod, currency_id, description) values ('T5BANK', 'EUR', 'Test bank')");
		// Makes T5BANK, inserted just above in the EUR currency, the system's bank account for the
		// run.
		SystemInfo.setBankAccount("T5BANK");
		Helper.executeUpdate("insert into supplier (cod, nam, currency, balance, unallocated, turnover_ytd, turnover_cm, credit_control, suspended) values ('"
			+ SUPPLIER + "', 'Remittance test', 'EUR', 0, 0, 0, 0, 'T5CRED', 'N')");
		// Terms for the supplier: payment method E, on remittance Y and a credit period of 0, with
		// the account number and sort code; the IBAN and BIC go in supp_bank_ext below.
		Helper.executeUpdate("insert into supplier_terms (cod, payment_method, on_remittance, credit_period, bank_ac_num, bank_sorting_code) values ('"
			+ SUPPLIER + "', 'E', 'Y', 0, '12345678', '990001')");
		Helper.executeUpdate("insert into supp_bank_ext (cod, iban, swift_code) values ('" + SUPPLIER + "', 'IE29AIBK93115212345678', 'AIBKIE2D')");
		// eft_control is emptied and given one row, so next_file_num starts at 41; the test
		// expects the reference EFT000041 in the file and on the payment, and 42 afterwards.
		Helper.executeUpdate("delete from eft_control");
		Helper.executeUpdate("insert into eft_control (next_file_num, next_vol_num, bank_user_name, bank_sort_code, bank_ac_num) values (41, 1, 'Our Company', '990001', '87654321')");
		// The current format setting is kept for tidy and replaced with set 2; the test then
		// asserts that the factory returns ProcessRemittanceAIBSEPA.
		savedFormat = string("select set from sys_config where num = 250");
		Helper.executeUpdate("delete from sys_config where num = 250");
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (250, 2, 'EFT file format')");
		// the settings are cached by key; the settings screen's save would drop the cached row
		SystemConfiguration.getET().clearCache();
	}

	private void tidyRows()
	{
		// Deletes go from dependants to parents: nominal lines, allocations on both sides, details
		// and audit of the supplier's ledger rows, the ledger rows, then the supplier's own rows
		// and the T5 accounts.
		Helper.executeUpdate("delete from nltrans where cod like 'T5%'");
		Helper.executeUpdate("delete from pallocee where ee in (select ser from pledger where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from pallocer where er in (select ser from pledger where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from pdetails where trans_ser in (select ser from pledger where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from audit_pledger where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from pledger where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supp_bank_ext where cod = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier_terms where cod = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier_ext where cod = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from bank_accounts where cod like 'T5%'");
		Helper.executeUpdate("delete from reserved_account where account_code like 'T5%'");
		Helper.executeUpdate("delete from nominal where cod like 'T5%'");
	}

	@After
	public void tidy()
	{
		tidyRows();
		// Puts back the reserved rows that data deleted, from the copy it saved.
		Helper.executeUpdate("insert into reserved_account select * from saved_reserved on conflict do nothing");
		Helper.executeUpdate("delete from eft_control");
		Helper.executeUpdate("delete from vat where cod = 97");
		if (vatAdded)
			Helper.executeUpdate("delete from vat where cod = 1");
		Helper.executeUpdate("delete from sys_config where num = 250");
		// With no saved value the setting stays deleted, as it was before the test.
		if (savedFormat != null)
			Helper.executeUpdate("insert into sys_config (num, set, nam) values (250, " + savedFormat + ", 'EFT file format')");
		// The cache is cleared again so that later reads see the restored format, not set 2.
		SystemConfiguration.getET().clearCache();
		if (bankFile != null)
			new File(bankFile).delete();
	}

	/** A posted invoice of 246.00 due today, passed for payment. */
	private static void postInvoice()
	{
		ProcessPLedger invoice = new ProcessPLedger(ProcessPLedger.MODE_INVOICE);
		invoice.setAutoLoading(true);
		PurchaseLedger pl = invoice.getPurchaseLedger();
		pl.setSupplier(SUPPLIER);
		// The invoice is dated and due on the operating date, so the run's cutoff of one day ahead
		// takes it in.
		pl.setDat(SystemInfo.getOperatingDate());
		pl.setPaymentDueDate(SystemInfo.getOperatingDate());
		pl.setRef("ZZ-REM-1");
		pl.setYourRef("SUP-REM-1");
		pl.setAmount(new BigDecimal("246.00"));
		pl.setOriginal(new BigDecimal("246.00"));
		pl.setConversionRate(BigDecimal.ONE);
		PurchaseTxDetail detail = new PurchaseTxDetail();
		detail.setNominal("T5EXP");
		detail.setVcode((short) 97);
		detail.setGoods(new BigDecimal("246.00"));
		detail.setVat(BigDecimal.ZERO);
		invoice.addDetail(detail);
		// The VAT analysis is worked out after the detail is added and before process saves and
		// posts the entry.
		invoice.calculateVat();
		invoice.process();
		// passed for payment, as the invoice dialog's tick does; only passed invoices are remitted
		new ProcessPassInvoices(invoice.getPurchaseLedger(), true).runProcess();
	}

	@Test
	public void remittancePaysTheInvoiceAndWritesTheSepaFile() throws Exception
	{
		postInvoice();

		ProcessRemittanceInterface run = ProcessRemittanceFactory.getProcessRemittance();
		assertTrue(run instanceof ProcessRemittanceAIBSEPA);
		// The cutoff is now plus 86,400,000 ms (one day), so the invoice due today is selected;
		// exactly one candidate row is expected.
		run.buildInvoiceTM(new java.util.Date(System.currentTimeMillis() + 86400000L), null);
		assertEquals(1, run.getInvoiceTM().getRowCount());
		run.setBankFilePaymentDate(SystemInfo.getOperatingDate());
		run.processRemittance();
		// Recorded before any read or assertion, so tidy deletes the file even when a check below
		// fails.
		bankFile = run.getBankFileName();

		String xml = new String(Files.readAllBytes(new File(bankFile).toPath()), "UTF-8");
		assertTrue(xml, xml.contains("EFT000041"));
		assertTrue(xml, xml.contains("IE29AIBK93115212345678"));
		assertTrue(xml, xml.contains("AIBKIE2D"));
		assertTrue(xml, xml.contains("246.00"));
		// After the run the invoice's os and the supplier's balance are zero, the payment row (typ
		// above 10) carries the file reference, and the counter has moved from 41 to 42.
		assertEquals("0.00", string("select os from pledger where supplier = '" + SUPPLIER + "' and typ = 2"));
		assertEquals("EFT000041", string("select trim(ref) from pledger where supplier = '" + SUPPLIER + "' and typ > 10"));
		assertEquals("0.00", string("select balance from supplier where cod = '" + SUPPLIER + "'"));
		assertEquals("42", string("select next_file_num from eft_control"));
	}
}
