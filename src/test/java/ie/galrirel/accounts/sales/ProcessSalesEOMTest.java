package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ie.galrirel.JData.Helper;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sales end of month's analysis steps (ProcessSalesEOM's eom_sanal and eom_hanal calls):
 * the closing period's sales analysis is rebuilt from the stored invoice and credit note lines
 * (an invoice made by ProcessInvoiceSimple counts), so a row that went astray is put right and a
 * row without lines behind it goes.
 */
public class ProcessSalesEOMTest
{
	private static final String COD = "S6EOM";

	@BeforeClass
	public static void setUp() throws Exception
	{
		SalesTestData.connect();
		SalesTestData.tidy(COD);
		Helper.executeUpdate("delete from sanal where cust = '" + COD + "'");
		SalesTestData.product();
		SalesTestData.customer(COD, "End of month test");
	}

	@AfterClass
	public static void tearDown()
	{
		Helper.executeUpdate("delete from sanal where cust = '" + COD + "'");
		Helper.executeUpdate("delete from hanal where cust = '" + COD + "'");
		SalesTestData.tidyWithProduct(COD);
	}

	private static void step(String name) throws Exception
	{
		Method m = ProcessSalesEOM.class.getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(null);
	}

	@Test
	public void analysisOfTheClosingPeriodIsRebuilt() throws Exception
	{
		SalesTestData.invoice(COD, "3");
		java.sql.Date period = Dparams.getCurrentPeriod().getSQLDate();
		String amount = "select sum(amount) from sanal where cust = ? and period = ?";
		// a row gone wrong, and one with no invoice line behind it
		Helper.executeUpdate("insert into sanal (period, ac_location, location, cust, product, product_type, amount, qty)"
			+ " values ('" + period + "', 1, 1, '" + COD + "', 'S6T', " + SalesTestData.PT + ", 999, 99)");
		Helper.executeUpdate("insert into sanal (period, ac_location, location, cust, product, product_type, amount, qty)"
			+ " values ('" + period + "', 1, 1, '" + COD + "', 'S6GONE', 1, 5, 1)");
		step("eomSanal");
		step("eomHanal");
		assertEquals(0, new BigDecimal("30.00").compareTo(SalesTestData.decimal(amount, COD, period)));
		assertEquals(0, new BigDecimal("3").compareTo(SalesTestData.decimal("select sum(qty) from sanal where cust = ? and period = ?", COD, period)));
		assertNull(SalesTestData.value("select amount from sanal where cust = ? and product = 'S6GONE'", COD));
		assertNull("no hire lines, no hire analysis", SalesTestData.value("select cm_sales from hanal where cust = ?", COD));
	}
}
