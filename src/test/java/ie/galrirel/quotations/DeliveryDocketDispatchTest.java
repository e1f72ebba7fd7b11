package ie.galrirel.quotations;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCException;

import java.awt.Component;
import java.awt.Container;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The delivery docket screen (Stock menu, Delivery Dockets: DeliveryDocketModifier) making the
 * docket of a sales order, the delivered quantity changed on a line, then Dispatch: the docket
 * keeps the quantities and is dispatched, the order's lines count them as delivered, and a
 * second docket takes only what is still outstanding; the order is complete once all is
 * delivered. A dispatched docket is then made into a hire contract (the screen's Create Contract):
 * its lines become the contract's sale lines and the items are counted on hire; a docket is made
 * into one contract only, and a docket not yet dispatched into none.
 */
public class DeliveryDocketDispatchTest
{
	/**
	 * This test's own location and quote number; tidy deletes by them, so they must not match the
	 * other tests' locations 95 and 96.
	 */
	private static final int LOCATION = 94;
	private static final int QUOTE = 990094;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void order() throws Exception
	{
		// Clears rows left by a run that stopped before its @After, so the inserts below do not
		// clash with them.
		tidy();
		// contract_no 7 is the depot's next contract number. The test expects the contract to be
		// numbered 7 and the depot's counter to move on to 8.
		Helper.executeUpdate("insert into depot (cod, descr, contract_no) values (" + LOCATION + ", 'HK9 depot', 7)");
		Helper.executeUpdate("insert into cust (cod, depot, nam, policy) values ('HK9DDC', " + LOCATION + ", 'Docket customer', 'NORMAL')");
		// The VAT code may already exist and tidy never deletes it, so an existing row is kept as
		// it is.
		Helper.executeUpdate("insert into vat (cod, rate) values (1, 23) on conflict (cod) do nothing");
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('HK9DD', 'Delivered item', 1)");
		// The product key is generated, so it is read back as the highest key of the code.
		int product = single("select max(nsuk) from product where cod = 'HK9DD'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) values ('HK9DD', 'Delivered item', 'Each', " + product + ")");
		int pt = single("select max(nsuk) from product_type where plu = 'HK9DD'");
		Helper.executeUpdate("insert into q_head (quote_number, location, depot, cust, dat, quotation, status)"
				+ " values (" + QUOTE + ", " + LOCATION + ", " + LOCATION + ", 'HK9DDC', current_date, 'Delivered quote', 1)");
		// One line of 5 items, which the two dockets split as 3 and then 2.
		Helper.executeUpdate("insert into q_detail (quote_number, location, lin, product, product_type, vcode, qty, unit_sell, unit_cost, discount)"
				+ " values (" + QUOTE + ", " + LOCATION + ", 1, 'HK9DD', " + pt + ", 1, 5, 20, 8, 0)");
	}

	@After
	public void tidy()
	{
		// Stock rows name the product type, so they go before tidyQuotation deletes it.
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu = 'HK9DD')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu = 'HK9DD')");
		// Contract lines go before their contract heads.
		Helper.executeUpdate("delete from codetail where location = " + LOCATION);
		Helper.executeUpdate("delete from chead where location = " + LOCATION);
		Helper.executeUpdate("delete from cust where cod = 'HK9DDC'");
		Helper.executeUpdate("delete from depot where cod = " + LOCATION);
		QuoteToSalesOrderTest.tidyQuotation(LOCATION, QUOTE, "HK9DD");
	}

	/**
	 * Depth-first search returning the first match in component order, or null. A non-null text is
	 * only for JButton searches, because the match is cast to JButton to read its text.
	 */
	private static <T> T find(Container c, Class<T> cls, String text)
	{
		for (Component k : c.getComponents())
		{
			if (cls.isInstance(k) && (text == null || text.equals(((JButton) k).getText())))
				return cls.cast(k);
			if (k instanceof Container)
			{
				T t = find((Container) k, cls, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/**
	 * The highest docket key linked to the order, taken to be the one just made.
	 */
	private static int docketOf(int order) throws Exception
	{
		return single("select max(delivery_docket) from ddso_xref where sales_order = " + order);
	}

	/**
	 * Builds, edits and dispatches the screen on the event thread and waits until that is done. A
	 * null qty keeps the quantity the screen proposes for the line.
	 */
	private static void dispatch(int order, Double qty) throws Exception
	{
		final DeliveryDocketModifier screen = new DeliveryDocketModifier();
		SwingUtilities.invokeAndWait(() -> {
			screen.createDeliveryDocket(Integer.valueOf(order));
			JTable table = find(screen.getContentPane(), JTable.class, null);
			// Row 0, column 3 is the delivered quantity of the order's only line.
			if (qty != null)
				table.setValueAt(qty, 0, 3);
			find(screen.getContentPane(), JButton.class, "Dispatch").doClick();
			screen.dispose();
		});
	}

	@Test
	public void dispatchCountsTheDeliveredQuantities() throws Exception
	{
		PreparedStatement ps = Helper.prepareSP("{call quote_to_sorder(?,?)}");
		ps.setInt(1, QUOTE);
		ps.setInt(2, 1);
		ResultSet rs = ps.executeQuery();
		rs.next();
		// The procedure's row holds status, message and new key; column 3 is the new order's key.
		int order = rs.getInt(3);
		Helper.close(rs);
		Helper.close(ps);

		// 3 of the 5 go on the first docket
		dispatch(order, Double.valueOf(3));
		int first = docketOf(order);
		assertEquals(2, single("select status from ddoc_head where nsuk = " + first));
		assertEquals(3, single("select qty from ddoc_detail where delivery_docket = " + first));
		assertEquals(3, single("select qty_delivered from so_detail where order_number = " + order));
		// An open order's status may be null, so null and 0 both read as not complete.
		assertEquals(0, single("select coalesce(status, 0) from so_head where nsuk = " + order));

		// the next docket has the 2 left; once dispatched the order is complete
		dispatch(order, null);
		int second = docketOf(order);
		assertTrue(second != first);
		assertEquals(2, single("select qty from ddoc_detail where delivery_docket = " + second));
		assertEquals(5, single("select qty_delivered from so_detail where order_number = " + order));
		assertEquals(1, single("select status from so_head where nsuk = " + order));

		// the second docket made into a contract: the next contract number of the depot
		int contract = DeliveryDocketHeader.createContractFromDeliveryDocket(second, 1, LOCATION, 0);
		// The depot's contract_no was 7 at setup.
		assertEquals(7, contract);
		assertEquals(8, single("select contract_no from depot where cod = " + LOCATION));
		assertEquals(2, single("select qty from codetail where location = " + LOCATION + " and contract = " + contract));
		assertEquals(2, single("select qty_onhire from stock where location = " + LOCATION
				+ " and product_type = (select nsuk from product_type where plu = 'HK9DD')"));
		assertEquals(23, single("select typ from stock_movement where trans_ref = '" + contract
				+ "' and product_type = (select nsuk from product_type where plu = 'HK9DD')"));
		// The second docket already made contract 7, so it is refused.
		refused(second);
		// Setting status 1 makes the first docket undispatched, so it must be refused too.
		Helper.executeUpdate("update ddoc_head set status = 1 where nsuk = " + first);
		refused(first);
	}

	/**
	 * Only DCException counts as a refusal; any other exception propagates and fails the test.
	 */
	private static void refused(int docket)
	{
		try
		{
			DeliveryDocketHeader.createContractFromDeliveryDocket(docket, 1, LOCATION, 0);
			fail("docket " + docket + " made a contract");
		}
		catch (DCException e)
		{
			// The refusal's message must name the docket.
			assertTrue(e.getOriginalDescription(), e.getOriginalDescription().contains("" + docket));
		}
	}
}
