/*
 * Checks the nominal ledger's stored procedures and model classes directly against the test
 * database, with no screens involved. connect and restore wrap the whole class, and each test
 * starts from NominalTestData.setUp and ends with NominalTestData.clear. Batches are written under
 * source T9 through NominalTestData.batch, whose line arrays hold account, amount, a Y/N flag and
 * an optional cost centre. The private helpers read a single value back: call gives the status
 * code and text a procedure returns, stat gives a T9 batch's stat column, and balance sums a
 * column of the rebuilt balances. Tests that write rows of other sources or tables (CP,
 * period_map, nsearch, ccentre) delete those rows themselves.
 */
package ie.galrirel.accounts.nominal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.nominal.strategy.batchEditing.EditJEBatchStrategy;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The nominal ledger's rules against the test database: reserved accounts, periods, posting and
 * unposting batches, rebuilt balances, moving a batch's period, batch editing, recurring journals
 * and the end of period.
 */
public class NominalLedgerTest
{
	@BeforeClass
	public static void connect()
	{
		NominalTestData.connect();
	}

	@AfterClass
	public static void restore()
	{
		NominalTestData.restore();
	}

	@Before
	public void setUp()
	{
		NominalTestData.setUp();
	}

	@After
	public void tearDown()
	{
		NominalTestData.clear();
	}

	/**
	 * Runs a query that must return at least one row, and gives back its first column as an
	 * Integer and its second as a String. The tests compare element 0, the code a procedure such
	 * as update_batch returns, where 0 is the outcome in which the operation went through. An
	 * empty result fails the test through assertTrue, and the finally block releases the result
	 * set and statement either way.
	 */
	private static Object[] call(String sql) throws Exception
	{
		ResultSet r = Helper.executeQuery(sql);
		try
		{
			assertTrue(r.next());
			return new Object[] { Integer.valueOf(r.getInt(1)), r.getString(2) };
		}
		finally
		{
			Helper.killResultSetandStatement(r);
		}
	}

	/**
	 * Reads the stat column of batch seq of source T9. In these tests, update_batch turns a batch
	 * from C to U and reverse_batch turns it back to C. A missing batch fails the test.
	 */
	private static String stat(int seq) throws Exception
	{
		ResultSet r = Helper.executeQuery("select stat from nlbatch where source = 'T9' and seq = " + seq);
		try
		{
			assertTrue(r.next());
			return r.getString(1);
		}
		finally
		{
			Helper.killResultSetandStatement(r);
		}
	}

	/**
	 * Sums one column of temp_new_nlbals for an account, and coalesce turns no rows into 0 so an
	 * account with no balance rows compares equal to zero. The column name is pasted into the SQL,
	 * so it must be a real column such as cur_bal or ytd_bal, while the account code is bound as a
	 * parameter. An aggregate with no group by yields exactly one row, so r.next() is not checked.
	 */
	private static BigDecimal balance(String cod, String column) throws Exception
	{
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"select coalesce(sum(" + column + "), 0) from temp_new_nlbals where cod = ?");
		ps.setString(1, cod);
		ResultSet r = ps.executeQuery();
		r.next();
		BigDecimal b = r.getBigDecimal(1);
		Helper.killResultSetandStatement(r);
		return b;
	}

	@Test
	public void reservedAccounts()
	{
		// The test chart reserves T9VAT for VAT and T9PL under the key retained, whose key name is
		// trimmed before comparing. An unknown key must raise JDataRuntimeException, and the empty
		// catch takes that as the pass.
		assertEquals("T9VAT", NominalControl.VatReservedAccount());
		assertTrue(ReservedAccount.isReserved("T9PL"));
		assertFalse(ReservedAccount.isReserved("T9EXP"));
		assertEquals("retained", ReservedAccount.findByAccountCode("T9PL").getKeyName().trim());
		try
		{
			ReservedAccount.getReservedAccount("no_such_key");
			fail("a reserved account that is not set up must be refused");
		}
		catch (JDataRuntimeException expected)
		{
		}
	}

	@Test
	public void periods()
	{
		// The test data sets the current period to 2030-03 with the year starting 2030-01. getBOY
		// maps a period to the start of its financial year, so 2030-11 gives 2030-01.
		assertEquals(new Period("2030-03"), NominalControl.getCurrentPeriod());
		assertEquals(new Period("2030-01"), NominalControl.BeginningOfYearPeriodPP());
		assertEquals(new Period("2030-01"), PeriodMap.getBOY(new Period("2030-11")));
		// a period without a period_map row falls back to the year start of the parameters
		assertEquals(new Period("2031-01"), PeriodMap.getBOY(new Period("2031-05")));
		// Nominal is ledger type 0, the Purchase ledger's table is pledger, and BatchStatus turns
		// the posted status code back into its description.
		assertEquals(0, LedgerType.getLedgerTypeFromString("Nominal"));
		assertEquals("pledger", LedgerTable.getLedgerTable("Purchase"));
		assertEquals("Posted", BatchStatus.getDescription(BatchStatus.POSTED.getStatus()));
	}

	@Test
	public void postingChecksTheBatch() throws Exception
	{
		// Batch 1 balances (100.00 against -100.00) and batch 2 does not (100.00 against -90.00),
		// and only the expense lines carry cost centre T9C.
		NominalTestData.batch(1, "C", "2030-03-01", new Object[][] { { "T9EXP", "100.00", "Y", "T9C" }, { "T9BANK", "-100.00", "Y" } });
		NominalTestData.batch(2, "C", "2030-03-01", new Object[][] { { "T9EXP", "100.00", "Y", "T9C" }, { "T9BANK", "-90.00", "Y" } });
		// Posting the balanced batch returns 0 and marks it U. Posting it a second time returns 2,
		// and posting the unbalanced batch returns 3 and leaves it at C.
		assertEquals(0, call("select * from update_batch(1, 'T9', 1)")[0]);
		assertEquals("U", stat(1));
		assertEquals(2, call("select * from update_batch(1, 'T9', 1)")[0]);
		assertEquals(3, call("select * from update_batch(1, 'T9', 2)")[0]);
		assertEquals("C", stat(2));
		// a posted batch of the current period may be unposted, not deleted
		assertEquals(2, call("select * from check_delete_batch('T9', 1)")[0]);
		// reverse_batch takes batch 1 back to C, and delete_batch then removes the unbalanced,
		// never posted batch 2 with code 0.
		assertEquals(0, call("select * from reverse_batch('T9', 1)")[0]);
		assertEquals("C", stat(1));
		assertEquals(0, call("select * from delete_batch('T9', 2)")[0]);
	}

	@Test
	public void reversingBatch() throws Exception
	{
		// Batch 1 is posted with 40.00 on T9EXP, and batch 2 is empty and unposted.
		// check_vicki_verti refuses batch 2 with 2, while batch_vicki_verti on batch 1 returns 0.
		NominalTestData.batch(1, "U", "2030-03-01", new Object[][] { { "T9EXP", "40.00", "N", "T9C" }, { "T9BANK", "-40.00", "N" } });
		NominalTestData.batch(2, "C", "2030-03-01", new Object[][] {});
		assertEquals(2, call("select * from check_vicki_verti('T9', 2)")[0]);
		assertEquals(0, call("select * from batch_vicki_verti('T9', 1)")[0]);
		// The query looks for a T9 batch other than 1 and 2. Its T9EXP line must carry -40.00, the
		// opposite of batch 1's 40.00, and its batch must be at C.
		ResultSet r = Helper.executeQuery("select t.amount, b.stat from nltrans t join nlbatch b on (b.source = t.source and b.seq = t.batch)"
			+ " where t.source = 'T9' and t.batch not in (1, 2) and t.cod = 'T9EXP'");
		assertTrue(r.next());
		// compareTo is used because BigDecimal.equals also compares scale, so 40.00 and 40.0 would
		// differ under equals.
		assertEquals(0, new BigDecimal("-40.00").compareTo(r.getBigDecimal(1)));
		assertEquals("C", r.getString(2));
		Helper.killResultSetandStatement(r);
	}

	@Test
	public void rebuiltBalancesRollUpPostedAmounts() throws Exception
	{
		// Two posted batches (30.00 in January, 20.00 in March) and one unposted 500.00 in March.
		// Rebuilding March alone into the temporary table gives T9EXP a current balance of 20.00
		// and a year-to-date balance of 30 + 20 = 50.00. The unposted 500.00 counts in neither.
		NominalTestData.batch(1, "U", "2030-01-01", new Object[][] { { "T9EXP", "30.00", "N", "T9C" }, { "T9BANK", "-30.00", "N" } });
		NominalTestData.batch(2, "U", "2030-03-01", new Object[][] { { "T9EXP", "20.00", "N", "T9C" }, { "T9BANK", "-20.00", "N" } });
		NominalTestData.batch(3, "C", "2030-03-01", new Object[][] { { "T9EXP", "500.00", "Y", "T9C" }, { "T9BANK", "-500.00", "Y" } });
		Period march = new Period("2030-03");
		new ProcessRebuildBalances().rebuildBalances(march, march, ProcessRebuildBalances.BUILD_TO_TEMPORARY_TABLE);
		assertEquals(0, new BigDecimal("20.00").compareTo(balance("T9EXP", "cur_bal")));
		assertEquals(0, new BigDecimal("50.00").compareTo(balance("T9EXP", "ytd_bal")));
		// the parent sums the accounts under it, the root nets to nothing
		assertEquals(0, new BigDecimal("50.00").compareTo(balance("T9PL", "ytd_bal")));
		assertEquals(0, BigDecimal.ZERO.compareTo(balance("T9BAL", "ytd_bal")));
	}

	@Test
	public void changingTheBatchPeriod() throws Exception
	{
		// repairNominalBatchPeriod must move both lines of the unposted batch 1 to 2030-04-01, the
		// form in which nltrans stores a period. getAccountTotal for T9EXP must still equal the
		// 10.00 debit afterwards.
		NominalTestData.batch(1, "C", "2030-03-01", new Object[][] { { "T9EXP", "10.00", "Y", "T9C" }, { "T9BANK", "-10.00", "Y" } });
		VerifyNltrans verify = new VerifyNltrans();
		verify.setSource("T9");
		verify.setBatch(1);
		verify.repairNominalBatchPeriod(new Period("2030-04"));
		ResultSet r = Helper.executeQuery("select count(*) from nltrans where source = 'T9' and batch = 1 and period = '2030-04-01'");
		r.next();
		assertEquals(2, r.getInt(1));
		Helper.killResultSetandStatement(r);
		assertEquals(0, BigDecimal.ZERO.compareTo(verify.getAccountTotal("T9EXP").subtract(new BigDecimal("10.00"))));
	}

	/** An account's summary without a cost centre lists each source with its total. */
	@Test
	public void summaryTransactionsTotalEachSource() throws Exception
	{
		// T9EXP has two lines in one batch, 40.00 with cost centre T9C and 2.50 without. The
		// summary folds them into one row for source T9, whose column 3 holds the source's
		// description and column 4 the total 42.50.
		NominalTestData.batch(1, "U", "2030-03-01", new Object[][] { { "T9EXP", "40.00", "N", "T9C" }, { "T9EXP", "2.50", "N" },
			{ "T9BANK", "-42.50", "N" } });
		DCSTableModel summary = NominalTransaction.getSummaryTransactions("T9EXP", new Period("2030-03"), new Period("2030-03"));
		assertEquals(1, summary.getRowCount());
		assertEquals("Test source", String.valueOf(summary.getValueAt(0, 3)).trim());
		assertEquals(0, new BigDecimal("42.50").compareTo((BigDecimal) summary.getValueAt(0, 4)));
	}

	@Test
	public void onlyUnpostedJournalBatchesAreEdited()
	{
		// Only the C batch is editable; the U batch and the batch 99, which does not exist, are
		// both refused.
		NominalTestData.batch(1, "C", "2030-03-01", new Object[][] {});
		NominalTestData.batch(2, "U", "2030-03-01", new Object[][] {});
		EditJEBatchStrategy strategy = new EditJEBatchStrategy();
		assertTrue(strategy.canEditBatch("T9", 1));
		assertFalse(strategy.canEditBatch("T9", 2));
		assertFalse(strategy.canEditBatch("T9", 99));
	}

	@Test
	public void recurringJournalsFallDueAndMoveOn() throws Exception
	{
		// A monthly journal due on 31 March must be among those overdue by 1 April. It is found by
		// the description in column 1, because other journals in the database may also be listed.
		RecurringJournal j = new RecurringJournal();
		j.setDescription("Test rent");
		j.setSource("T9");
		j.setFrequency("M");
		j.setNextDate(new GregorianCalendar(2030, Calendar.MARCH, 31).getTime());
		j.save();
		Date april = new GregorianCalendar(2030, Calendar.APRIL, 1).getTime();
		DCSTableModel due = RecurringJournal.getOverdueJournals(april);
		int found = -1;
		for (int row = 0; row < due.getRowCount(); row++)
			if ("Test rent".equals(due.getValueAt(row, 1)))
				found = row;
		assertTrue(found >= 0);
		// Column 0's shadow value is the RecurringJournal itself, so advance moves that listed
		// journal's next date.
		RecurringJournal shadow = (RecurringJournal) due.getShadowValueAt(found, 0);
		shadow.advance();
		// the last day of March moves to the last day of April
		assertEquals(new GregorianCalendar(2030, Calendar.APRIL, 30).getTime(), shadow.getNextDate());
		try
		{
			new RecurringJournal().save();
			fail("a recurring journal without a description must be refused");
		}
		catch (ie.galrirel.JData.JDataUserException expected)
		{
		}
	}

	@Test
	public void endOfPeriodAndOfYear() throws Exception
	{
		// With nothing unposted in March, nominal_eom returns 0 and moves the current period to
		// April. clearNparams is called before reading so that getCurrentPeriod sees the changed
		// row.
		assertEquals(0, call("select * from nominal_eom()")[0]);
		Nparams.clearNparams();
		assertEquals(new Period("2030-04"), NominalControl.getCurrentPeriod());
		// at the end of December the balance sheet is carried forward and the profit goes to capital
		Helper.executeUpdate("update nparams set current_period = '2030-12-01'");
		// A 70.00 expense paid from the bank in June is posted, and the December close then runs.
		// It must write exactly two T9 lines of source CP in 2031-01: T9BANK's -70.00 carried
		// forward, and 70.00 on T9CAP. T9EXP gets no line of its own.
		NominalTestData.batch(1, "U", "2030-06-01", new Object[][] { { "T9EXP", "70.00", "N", "T9C" }, { "T9BANK", "-70.00", "N" } });
		assertEquals(0, call("select * from nominal_eom()")[0]);
		Nparams.clearNparams();
		assertEquals(new Period("2031-01"), NominalControl.getCurrentPeriod());
		assertEquals(new Period("2031-01"), NominalControl.BeginningOfYearPeriodPP());
		ResultSet r = Helper.executeQuery("select cod, amount from nltrans where source = 'CP' and period = '2031-01-01'"
			+ " and cod like 'T9%' order by cod");
		assertTrue(r.next());
		assertEquals("T9BANK", r.getString(1).trim());
		assertEquals(0, new BigDecimal("-70.00").compareTo(r.getBigDecimal(2)));
		assertTrue(r.next());
		assertEquals("T9CAP", r.getString(1).trim());
		assertEquals(0, new BigDecimal("70.00").compareTo(r.getBigDecimal(2)));
		assertFalse(r.next());
		Helper.killResultSetandStatement(r);
		// Removes the CP lines and batch written by the year end, and the period_map rows of 2030
		// and 2031.
		Helper.executeUpdate("delete from nltrans where source = 'CP' and cod like 'T9%'");
		Helper.executeUpdate("delete from nlbatch where source = 'CP' and period = '2031-01-01'");
		Helper.executeUpdate("delete from period_map where period >= '2030-01-01' and period < '2032-01-01'");
	}

	/** A search of two words joined by + finds the accounts that have both. */
	@Test(timeout = 20000)
	public void searchForBothWords()
	{
		try
		{
			// The search words of both test accounts are built first. Results outside the test
			// chart are filtered out by the T9 prefix, and with test+expenses only T9EXP must
			// remain. The finally block drops the words again even when the assertion fails.
			Nominal.findbyPK("T9EXP").createSearchWords();
			Nominal.findbyPK("T9BANK").createSearchWords();
			java.util.List<String> found = new java.util.ArrayList<String>();
			for (Object n : Nominal.getNominalSearchList("test+expenses"))
				if (((Nominal) n).getCod().startsWith("T9"))
					found.add(((Nominal) n).getCod().trim());
			assertEquals(java.util.Arrays.asList("T9EXP"), found);
		}
		finally
		{
			Helper.executeUpdate("delete from nsearch where nominal like 'T9%'");
		}
	}

	@Test
	public void costCentresAndSources() throws Exception
	{
		// A saved cost centre is read back. The combo model, once T9D is selected through its
		// shadow code, shows it as the code, a spaced dash and the description.
		CostCentre cc = new CostCentre();
		cc.setCod("T9D");
		cc.setDescription("Test depot centre");
		cc.save();
		assertEquals("Test depot centre", CostCentre.findbyPK("T9D").getDescription());
		ie.galrirel.common.DCSComboBoxModel codes = CostCentre.getListCBM();
		codes.setSelectedViaShadow("T9D");
		assertEquals("T9D - Test depot centre", codes.getSelectedItem());
		try
		{
			new CostCentre().save();
			fail("a cost centre without a code must be refused");
		}
		catch (ie.galrirel.JData.JDataUserException expected)
		{
		}
		// T9D is removed at once, before the source checks, so it does not outlive this test.
		Helper.executeUpdate("delete from ccentre where cod = 'T9D'");

		// A known source gives its description, while the unknown code ZZ comes back as the code
		// itself. setNxt followed by save must store the next number, which is read back as 7.
		assertEquals("Test source", Source.getDescription("T9"));
		assertEquals("ZZ", Source.getDescription("ZZ"));
		Source source = Source.findbyPK("T9");
		source.setNxt(7);
		source.save();
		assertEquals(7, Source.findbyPK("T9").getNxt());
	}
}
