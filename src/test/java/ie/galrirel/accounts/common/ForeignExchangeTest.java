/*
 * Each test starts from a fresh XTS currency with its own rate of 0.8 and a single dated rate of
 * 0.5 from 2026-06-01; the rows are removed before and after each test. The tests run
 * ConvertToHome, ConvertToForeign, ForeignExchange and Money against these two rates. Values are
 * compared with compareTo, so a scale difference such as 125 against 125.00 does not fail.
 */
package ie.galrirel.accounts.common;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.math.BigDecimal;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Currency conversion: a home amount is the foreign amount divided by the rate (foreign units
 * per home unit), the rate on a date is the latest dated rate on or before it, and an agreed rate
 * overrides the currency's own.
 */
public class ForeignExchangeTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void rows()
	{
		// Deleting first clears any XTS rows left by a failed run, so the inserts below do not
		// collide.
		Helper.executeUpdate("delete from forex_rate where cod = 'XTS'");
		Helper.executeUpdate("delete from forex where cod = 'XTS'");
		Helper.executeUpdate("insert into forex (cod, description, rate) values ('XTS', 'Test currency', 0.8)");
		Helper.executeUpdate("insert into forex_rate (cod, dat, rate) values ('XTS', '2026-06-01', 0.5)");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from forex_rate where cod = 'XTS'");
		Helper.executeUpdate("delete from forex where cod = 'XTS'");
	}

	@Test
	public void convertsAtTheRateOfTheDate()
	{
		// before the dated rate: the currency's own rate 0.8
		ConvertToHome before = new ConvertToHome(new BigDecimal("100"), "XTS", new GregorianCalendar(2026, 0, 1).getTime());
		// GregorianCalendar months start at 0, so this is 1 January, before the dated rate; 100 /
		// 0.8 = 125.
		assertEquals(0, new BigDecimal("125").compareTo(before.getConverted()));
		// from 1 June: 0.5
		ConvertToHome after = new ConvertToHome(new BigDecimal("100"), "XTS", new GregorianCalendar(2026, 6, 1).getTime());
		// Month 6 is July, after 1 June, so the rate is 0.5 and 100 / 0.5 = 200.
		assertEquals(0, new BigDecimal("200").compareTo(after.getConverted()));
		assertEquals(0, new BigDecimal("0.5").compareTo(after.getRate()));
	}

	@Test
	public void agreedRateOverridesAndNoneMeansTheCurrencyRate()
	{
		// Converting to foreign multiplies: 100 × 0.8 = 80 with no agreed rate, and 100 × 0.5 = 50
		// with one. Converting to home with 0.4 divides: 100 / 0.4 = 250.
		assertEquals(0, new BigDecimal("80").compareTo(new ConvertToForeign(new BigDecimal("100"), "XTS", null).getConverted()));
		assertEquals(0, new BigDecimal("50").compareTo(new ConvertToForeign(new BigDecimal("100"), "XTS", new BigDecimal("0.5")).getConverted()));
		assertEquals(0, new BigDecimal("250").compareTo(new ConvertToHome(new BigDecimal("100"), "XTS", new BigDecimal("0.4")).getConverted()));
	}

	@Test
	public void homeCurrencyConvertsOneToOne()
	{
		String home = ForeignExchange.getHomeCurrency().getCod();
		assertEquals(0, BigDecimal.ONE.compareTo(ForeignExchange.getRateFromHomeCurrency(home, new java.util.Date())));
		// home -> XTS at 0.8, XTS -> home at 1 / 0.8
		assertEquals(0, new BigDecimal("0.8").compareTo(ForeignExchange.getRate(home, "XTS", new GregorianCalendar(2026, 0, 1).getTime())));
		// The reverse direction uses the reciprocal: 1 / 0.8 = 1.25.
		assertEquals(0, new BigDecimal("1.25").compareTo(ForeignExchange.getRate("XTS", home, new GregorianCalendar(2026, 0, 1).getTime())));
	}

	@Test
	public void moneySetBackToTheHomeCurrencyConvertsOneToOne()
	{
		String home = ForeignExchange.getHomeCurrency().getCod();
		// Switching the foreign currency to XTS and back to home must leave a rate of 1, so the
		// foreign value stays at 100.
		Money.setBaseCurrency(home);
		Money money = new Money(new BigDecimal("100"));
		money.setForeignCurrency("XTS");
		money.setForeignCurrency(home);
		money.calcForeignValue();
		assertEquals(0, new BigDecimal("100").compareTo(money.getForeignValue()));
	}
}
