/*
 * Checks that Hanal.invoiceChanged rebuilds one hire analysis key from the saved lines of another
 * invoice plus an unsaved line of the changed invoice, and that calling it twice does not add
 * twice. The test writes ihead and ihdetail rows with fixed refs and builds the changed line only
 * in memory. It then reads hanal back through sum(), which also insists on a single row per key.
 */
package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;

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
 * The hire analysis row of a period, depot, customer and plant description after an invoice hire
 * line changes: stored lines of other invoices plus the changed invoice's lines as in memory.
 */
public class HanalTest
{
	/**
	 * These codes key every test row, so clear() can remove them by customer.
	 */
	private static final String CUST = "HS2TEST";
	private static final String PDESC = "HS2PLANT";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		clear();
	}

	private static void clear()
	{
		// hanal goes first, then the detail lines before their heads. The test also calls clear()
		// at its start, so rows left by an earlier run cannot add into the sums.
		Helper.executeUpdate("delete from hanal where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from ihdetail where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from ihead where cust = '" + CUST + "'");
	}

	@Test
	public void changedLineIsCountedOnceWithTheStoredLines() throws Exception
	{
		clear();
		// Period 2026-03 is matched in sum() as date '2026-03-01'.
		Period period = new Period("2026-03");
		// another invoice of the month, already stored: 100.00 for 1, and a cross hire of 40.00
		Helper.executeUpdate("insert into ihead (doc_type, location, ref, cust, ac_location, period)"
				+ " values ('IN', 1, 990001, '" + CUST + "', 1, date '2026-03-10')");
		// The R1 line is plain hire. The '9' line is the one the test expects under cross_hire Y.
		Helper.executeUpdate("insert into ihdetail (doc_type, location, ref, cust, ac_location, plant_desc, plant_ref, goods, qty)"
				+ " values ('IN', 1, 990001, '" + CUST + "', 1, '" + PDESC + "', 'R1', 100.00, 1)");
		Helper.executeUpdate("insert into ihdetail (doc_type, location, ref, cust, ac_location, plant_desc, plant_ref, goods, qty)"
				+ " values ('IN', 1, 990001, '" + CUST + "', 1, '" + PDESC + "', '9', 40.00, 1)");

		// the invoice being changed, its new line of 50.00 for 2 not saved yet
		Helper.executeUpdate("insert into ihead (doc_type, location, ref, cust, ac_location, period)"
				+ " values ('IN', 1, 990002, '" + CUST + "', 1, date '2026-03-20')");
		// This line is never inserted: invoice 990002 exists only as a head, so its 50.00 can
		// reach hanal only from memory.
		InvoiceHireDetail line = new InvoiceHireDetail();
		line.setDocType("IN");
		line.setLocation(1);
		line.setRef(990002);
		line.setCust(CUST);
		line.setPlantDesc(PDESC);
		line.setPlantRef("R2");
		line.setGoods(new BigDecimal("50.00"));
		line.setQty(2);

		// The second call uses the same line. If it added on top of the first, the non-cross-hire
		// sales would read 200.00 instead of 150.00.
		Hanal.invoiceChanged(period, 1, CUST, line);
		Hanal.invoiceChanged(period, 1, CUST, line);

		// 150.00 = 100.00 stored + 50.00 in memory, and equals also checks the scale. Quantity 1 +
		// 2 = 3 is compared by value only.
		assertEquals(new BigDecimal("150.00"), sum("N", "cm_sales"));
		assertEquals(0, new BigDecimal("3").compareTo(sum("N", "qty")));
		assertEquals(new BigDecimal("40.00"), sum("Y", "cm_sales"));
	}

	private static BigDecimal sum(String crossHire, String column) throws Exception
	{
		// The key is the first day of the period, depot 1 for both ac_location and location, the
		// customer, the plant description as cod, and the cross_hire flag.
		PreparedStatement ps = DBConnection.getConnection().prepareStatement("select sum(" + column + "), count(*) from hanal"
				+ " where period = date '2026-03-01' and ac_location = 1 and location = 1 and cust = ? and cod = ? and cross_hire = ?");
		try
		{
			ps.setString(1, CUST);
			ps.setString(2, PDESC);
			ps.setString(3, crossHire);
			ResultSet rs = ps.executeQuery();
			rs.next();
			// count(*) must be 1, so a duplicate analysis row fails here instead of being summed
			// away.
			assertEquals("one row", 1, rs.getInt(2));
			return rs.getBigDecimal(1);
		}
		finally
		{
			ps.close();
		}
	}
}
