package ie.galrirel.quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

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
 * delivered.
 */
public class DeliveryDocketDispatchTest
{
	private static final int LOCATION = 94;
	private static final int QUOTE = 990094;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	private static int single(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			assertTrue(sql, rs.next());
			return rs.getInt(1);
		}
		finally
		{
			Helper.close(rs);
		}
	}

	@Before
	public void order() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into vat (cod, rate) values (1, 23) on conflict (cod) do nothing");
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('HK9DD', 'Delivered item', 1)");
		int product = single("select max(nsuk) from product where cod = 'HK9DD'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) values ('HK9DD', 'Delivered item', 'Each', " + product + ")");
		int pt = single("select max(nsuk) from product_type where plu = 'HK9DD'");
		Helper.executeUpdate("insert into q_head (quote_number, location, depot, cust, dat, quotation, status)"
				+ " values (" + QUOTE + ", " + LOCATION + ", " + LOCATION + ", 'HK9DDC', current_date, 'Delivered quote', 1)");
		Helper.executeUpdate("insert into q_detail (quote_number, location, lin, product, product_type, vcode, qty, unit_sell, unit_cost, discount)"
				+ " values (" + QUOTE + ", " + LOCATION + ", 1, 'HK9DD', " + pt + ", 1, 5, 20, 8, 0)");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from ddoc_detail where location = " + LOCATION);
		Helper.executeUpdate("delete from ddso_xref where delivery_docket in (select nsuk from ddoc_head where location = " + LOCATION + ")");
		Helper.executeUpdate("delete from ddoc_head where location = " + LOCATION);
		Helper.executeUpdate("delete from soq_xref where quotation = " + QUOTE);
		Helper.executeUpdate("delete from so_detail where location = " + LOCATION);
		Helper.executeUpdate("delete from so_head where location = " + LOCATION);
		Helper.executeUpdate("delete from q_detail where quote_number = " + QUOTE);
		Helper.executeUpdate("delete from q_head where quote_number = " + QUOTE);
		Helper.executeUpdate("delete from product_type where plu = 'HK9DD'");
		Helper.executeUpdate("delete from product where cod = 'HK9DD'");
		Helper.executeUpdate("delete from quote_no where location = " + LOCATION);
	}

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

	private static int docketOf(int order) throws Exception
	{
		return single("select max(delivery_docket) from ddso_xref where sales_order = " + order);
	}

	private static void dispatch(int order, Double qty) throws Exception
	{
		final DeliveryDocketModifier screen = new DeliveryDocketModifier();
		SwingUtilities.invokeAndWait(() -> {
			screen.createDeliveryDocket(Integer.valueOf(order));
			JTable table = find(screen.getContentPane(), JTable.class, null);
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
		int order = rs.getInt(3);
		Helper.close(rs);
		Helper.close(ps);

		// 3 of the 5 go on the first docket
		dispatch(order, Double.valueOf(3));
		int first = docketOf(order);
		assertEquals(2, single("select status from ddoc_head where nsuk = " + first));
		assertEquals(3, single("select qty from ddoc_detail where delivery_docket = " + first));
		assertEquals(3, single("select qty_delivered from so_detail where order_number = " + order));
		assertEquals(0, single("select coalesce(status, 0) from so_head where nsuk = " + order));

		// the next docket has the 2 left; once dispatched the order is complete
		dispatch(order, null);
		int second = docketOf(order);
		assertTrue(second != first);
		assertEquals(2, single("select qty from ddoc_detail where delivery_docket = " + second));
		assertEquals(5, single("select qty_delivered from so_detail where order_number = " + order));
		assertEquals(1, single("select status from so_head where nsuk = " + order));
	}
}
