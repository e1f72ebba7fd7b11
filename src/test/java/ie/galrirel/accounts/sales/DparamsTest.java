package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.Period;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sales ledger parameters and transaction types: the current period, its text form the aged
 * debt reports parse, the counters that number allocations, lodgements and transactions, and the
 * debit/credit rule of the type numbers.
 */
public class DparamsTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Test
	public void currentPeriodTextIsYearDashMonth()
	{
		Period current = Dparams.getCurrentPeriod();
		String text = DparamsDB.currentPeriod();
		// rptBadDebts and rptAgedDebtAcGroup read the year from 0..4 and the month from 5 on
		assertEquals(current.getYear(), Integer.parseInt(text.substring(0, 4)));
		// substring(5) skips the separator at index 4, so the month may be one or two digits.
		assertEquals(current.getMonth(), Integer.parseInt(text.substring(5)));
		// The beginning-of-year period is never after the current one.
		assertTrue(Dparams.loadBOYPeriod().compareTo(current) <= 0);
	}

	@Test
	public void lodgementAndAllocationNumbersAreNeverReused()
	{
		// Each call takes a number from the live counter, so only the step of one is checked, not
		// the values.
		int first = DparamsDB.getNextLodgement();
		int second = DparamsDB.getNextLodgement();
		assertEquals(first + 1, second);
		int a = Dparams.getNextAllocation();
		assertEquals(a + 1, Dparams.getNextAllocation());
	}

	@Test
	public void transactionReferencesFollowOnPerType()
	{
		Integer type = Integer.valueOf(SalesType.DEBIT_ADJUSTMENT.transTypeNumber());
		int first = SLTransType.getNextRef(type);
		assertEquals(first + 1, SLTransType.getNextRef(type));
		// another type keeps its own sequence
		Integer other = Integer.valueOf(SalesType.CREDIT_ADJUSTMENT.transTypeNumber());
		int otherFirst = SLTransType.getNextRef(other);
		assertEquals(otherFirst + 1, SLTransType.getNextRef(other));
		// first + 2 shows the other type's two calls left this sequence untouched.
		assertEquals(first + 2, SLTransType.getNextRef(type));
	}

	@Test
	public void debitTypesAreBelowTenAndCreditsAbove()
	{
		assertTrue(SalesType.INVOICE.transTypeNumber() < 10);
		assertTrue(SalesType.DEBIT_ADJUSTMENT.transTypeNumber() < 10);
		assertTrue(SalesType.PAYMENT.transTypeNumber() > 10);
		assertTrue(SalesType.CREDIT_NOTE.transTypeNumber() > 10);
		assertTrue(SalesType.DISCOUNT_ALLOWED.transTypeNumber() > 10);
		assertEquals("Invoice", SalesType.getDescription(SalesType.INVOICE.transTypeNumber()));
		// A type number with no description gives an empty string, not null.
		assertEquals("", SalesType.getDescription(99));
		// the ledger reads deposits as type 11 (Sledger.listIncompleteDeposits)
		assertEquals(11, SalesType.DEPOSIT.transTypeNumber());
	}
}
