package ie.galrirel.quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.common.ScreenDriver;

import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A quotation turned into a sales order, and the order into a delivery docket, through the
 * stored procedures the program calls (SalesOrderHeader.createSalesOrderFromQuotation and
 * DeliveryDocketHeader.createDeliveryDocketFromSalesOrder), then loaded as the screens load
 * them.
 */
public class QuoteToSalesOrderTest
{
	private static final int LOCATION = 96;
	private static final int QUOTE = 990003;
	private int productType;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void quotation()
	{
		Helper.executeUpdate("insert into vat (cod, rate) values (96, 23) on conflict (cod) do nothing");
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('HKTEST-Q', 'Quoted item', 96)");
		int product = single("select max(nsuk) from product where cod = 'HKTEST-Q'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) values ('HKTEST-Q', 'Quoted item', 'Each', " + product + ")");
		productType = single("select max(nsuk) from product_type where plu = 'HKTEST-Q'");
		Helper.executeUpdate("insert into q_head (quote_number, location, depot, cust, dat, quotation, status)"
				+ " values (" + QUOTE + ", " + LOCATION + ", " + LOCATION + ", 'HKCUST', current_date, 'Test quote', 1)");
		for (int lin = 1; lin <= 2; lin++)
			Helper.executeUpdate("insert into q_detail (quote_number, location, lin, product, product_type, vcode, qty, unit_sell, unit_cost, discount)"
					+ " values (" + QUOTE + ", " + LOCATION + ", " + lin + ", 'HKTEST-Q', " + productType + ", 96, " + (lin * 2) + ", 10, 8, 0)");
	}

	/**
	 * Removes the location's delivery dockets and sales orders, the quotation, the product of the
	 * code and the location's quote numbers.
	 */
	static void tidyQuotation(int location, int quote, String product)
	{
		Helper.executeUpdate("delete from ddoc_detail where location = " + location);
		Helper.executeUpdate("delete from ddso_xref where delivery_docket in (select nsuk from ddoc_head where location = " + location + ")");
		Helper.executeUpdate("delete from ddoc_head where location = " + location);
		Helper.executeUpdate("delete from soq_xref where quotation = " + quote);
		Helper.executeUpdate("delete from so_detail where location = " + location);
		Helper.executeUpdate("delete from so_head where location = " + location);
		Helper.executeUpdate("delete from q_detail where quote_number = " + quote);
		Helper.executeUpdate("delete from q_head where quote_number = " + quote);
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu = '" + product + "')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu = '" + product + "')");
		Helper.executeUpdate("delete from product_type where plu = '" + product + "'");
		Helper.executeUpdate("delete from product where cod = '" + product + "'");
		Helper.executeUpdate("delete from quote_no where location = " + location);
	}

	@After
	public void tidy()
	{
		tidyQuotation(LOCATION, QUOTE, "HKTEST-Q");
	}

	private static int single(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			rs.next();
			return rs.getInt(1);
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.close(rs);
		}
	}

	/** Calls a procedure as the program does: one row of status, message and new number. */
	private static Object[] call(String sp, int a, int b) throws Exception
	{
		PreparedStatement ps = Helper.prepareSP("{call " + sp + "(?,?)}");
		ps.setInt(1, a);
		ps.setInt(2, b);
		ResultSet rs = ps.executeQuery();
		rs.next();
		Object[] row = { Integer.valueOf(rs.getInt(1)), rs.getString(2), Integer.valueOf(rs.getInt(3)) };
		rs.close();
		ps.close();
		return row;
	}

	@Test
	public void quotationToOrderToDelivery() throws Exception
	{
		Object[] r = call("quote_to_sorder", QUOTE, 1);
		assertEquals(0, r[0]);
		int order = ((Integer) r[2]).intValue();
		assertEquals(1, single("select order_number from so_head where nsuk = " + order));
		assertEquals(order, single("select sales_order from soq_xref where quotation = " + QUOTE));

		List lines = new SalesOrderDetail().LoadPricingItemStruct(order, LOCATION);
		assertEquals(2, lines.size());
		assertEquals(4.0, ((PricingItemStruct) lines.get(1)).getQty(), 0.0001);
		assertEquals(25.0, ((PricingItemStruct) lines.get(1)).getMarkupPercent(), 0.0001);

		// a quotation becomes an order only once
		r = call("quote_to_sorder", QUOTE, 1);
		assertEquals(1, r[0]);

		// part of line 2 was delivered before: the docket takes only what is outstanding
		Helper.executeUpdate("update so_detail set qty_delivered = 1 where order_number = " + order + " and lin = 2");
		r = call("sorder_to_delivery", order, 1);
		assertEquals(0, r[0]);
		int docket = ((Integer) r[2]).intValue();
		List dd = new DeliveryDocketDetail().LoadPricingItemStruct(docket, LOCATION);
		assertEquals(2, dd.size());
		// the docket's lines are read in no set order: the second is the one of the higher line number
		PricingItemStruct second = (PricingItemStruct) dd.get(((PricingItemStruct) dd.get(0)).getDocumentLine() > ((PricingItemStruct) dd.get(1)).getDocumentLine() ? 0 : 1);
		assertEquals(3.0, second.getQty(), 0.0001);
		assertEquals(3, second.getMaximumQty());
		assertTrue(second.getParentDocumentNumber() > 0);

		// once all is delivered there is nothing left for another docket
		Helper.executeUpdate("update so_detail set qty_delivered = qty where order_number = " + order);
		r = call("sorder_to_delivery", order, 1);
		assertEquals(1, r[0]);
	}

	/** Trimming a quotation's lines leaves the lines of the same number at another location. */
	@Test
	public void trimmingLinesKeepsOtherLocations() throws Exception
	{
		for (int lin = 1; lin <= 2; lin++)
			Helper.executeUpdate("insert into q_detail (quote_number, location, lin, product, product_type, vcode, qty, unit_sell, unit_cost, discount)"
					+ " values (" + QUOTE + ", " + (LOCATION - 1) + ", " + lin + ", 'HKTEST-Q', " + productType + ", 96, 1, 10, 8, 0)");
		HashMap key = new HashMap();
		key.put("location", Integer.valueOf(LOCATION));
		key.put("quote_number", Integer.valueOf(QUOTE));
		new QuotationHeader(key).deleteInvalidDetails("1");
		assertEquals(1, single("select count(*) from q_detail where quote_number = " + QUOTE + " and location = " + LOCATION));
		assertEquals(2, single("select count(*) from q_detail where quote_number = " + QUOTE + " and location = " + (LOCATION - 1)));
	}

	/** The showing internal frame of the class, waited for up to 20 seconds. */
	private static <T extends JInternalFrame> T frame(Class<T> cls) throws Exception
	{
		for (int i = 0; i < 80; i++)
		{
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (cls.isInstance(f) && f.isVisible())
					return cls.cast(f);
			Thread.sleep(250);
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** Starts the program and makes a customer of its depot; the depot. */
	private static short screenCustomer(String cust, String name) throws Exception
	{
		SalesGui.start();
		short depot = SystemInfo.getDepot().getCod();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, policy, sales_disc, order_req)"
				+ " values ('" + cust + "', " + depot + ", '" + name + "', 'Main Street', 'NORMAL', 0, 'N')");
		return depot;
	}

	/**
	 * Stock > Sales Orders from the program's start: Search lists the logged-in depot's order made
	 * from a quotation, with the quotation it is based on.
	 */
	@Test
	public void orderListedOnTheSalesOrdersScreen() throws Exception
	{
		final String cust = "HK9SOL";
		try
		{
			short depot = screenCustomer(cust, "Order list customer");
			Helper.executeUpdate("update q_head set depot = " + depot + ", cust = '" + cust + "' where quote_number = " + QUOTE);
			int order = ((Integer) call("quote_to_sorder", QUOTE, 1)[2]).intValue();
			SalesGui.clickMenu("STOCK", "ie.galrirel.action.sop.file.SalesOrdersAction");
			SalesOrderModifier screen = frame(SalesOrderModifier.class);
			SalesGui.press(screen.getContentPane(), "Search...");
			assertEquals("the orders load", null, SalesGui.answer("OK", 1));
			javax.swing.table.TableModel orders = ((javax.swing.JTable) SalesGui.field(screen, "tblSalesOrders")).getModel();
			int row = -1;
			for (int r = 0; r < orders.getRowCount(); r++)
				if (String.valueOf(order).equals(orders.getValueAt(r, 2)))
					row = r;
			assertTrue("the order is listed", row >= 0);
			assertEquals("Order list customer", orders.getValueAt(row, 0));
			assertEquals("based on the quotation", String.valueOf(QUOTE), orders.getValueAt(row, 5));
			SalesGui.close(screen);
		}
		finally
		{
			Helper.executeUpdate("delete from cust where cod = '" + cust + "'");
		}
	}

	/**
	 * Stock > Quotations from the program's start: Search lists the logged-in depot's quotation
	 * with the total of its own lines, not with those of the same quote number at another location.
	 */
	@Test
	public void quotationTotalKeepsToItsLocation() throws Exception
	{
		final String cust = "HK9QTL";
		try
		{
			short depot = screenCustomer(cust, "Quote total customer");
			Helper.executeUpdate("update q_head set depot = " + depot + ", cust = '" + cust + "', operator = " + SystemInfo.getOperator().getCod()
					+ " where quote_number = " + QUOTE);
			Helper.executeUpdate("insert into q_detail (quote_number, location, lin, product, product_type, vcode, qty, unit_sell, unit_cost, discount)"
					+ " values (" + QUOTE + ", " + (LOCATION - 1) + ", 1, 'HKTEST-Q', " + productType + ", 96, 5, 100, 80, 0)");
			SalesGui.clickMenu("STOCK", "ie.galrirel.action.sop.file.QuotationsAction");
			QuotationModifier screen = frame(QuotationModifier.class);
			SalesGui.press(screen.getContentPane(), "Search...");
			assertEquals("the quotations load", null, SalesGui.answer("OK", 1));
			javax.swing.table.TableModel quotes = ((javax.swing.JTable) SalesGui.field(screen, "tblQuoteHeader")).getModel();
			int row = 0;
			while (row < quotes.getRowCount() && !String.valueOf(QUOTE).equals(quotes.getValueAt(row, 1)))
				row++;
			assertTrue("the quotation is listed", row < quotes.getRowCount());
			// its lines, 2 and 4 at 10, with 23% VAT
			assertEquals(73.80, ((Double) quotes.getValueAt(row, 7)).doubleValue(), 0.001);
			SalesGui.close(screen);
		}
		finally
		{
			Helper.executeUpdate("delete from cust where cod = '" + cust + "'");
		}
	}

	/** Presses the options' Preview, waits for the report's viewer (its own window) and closes it; the report's texts. */
	private static String preview(JInternalFrame options) throws Exception
	{
		SalesGui.press(options.getContentPane(), "Preview");
		for (int i = 0; i < 80; i++)
		{
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				JRViewer viewer = w.isShowing() && w instanceof javax.swing.JFrame
					? SalesGui.find(((javax.swing.JFrame) w).getContentPane(), JRViewer.class) : null;
				if (viewer != null)
				{
					SalesGui.run(() -> w.dispose());
					java.lang.reflect.Field ctx = JRViewer.class.getDeclaredField("viewerContext");
					ctx.setAccessible(true);
					StringBuilder sb = new StringBuilder();
					for (JRPrintPage page : ((net.sf.jasperreports.swing.JRViewerController) ctx.get(viewer)).getJasperPrint().getPages())
						for (JRPrintElement e : page.getElements())
							if (e instanceof JRPrintText)
								sb.append(((JRPrintText) e).getFullText()).append('|');
					return sb.toString();
				}
			}
			Thread.sleep(250);
		}
		throw new AssertionError("no preview");
	}

	/** Waits for the line editor to show (again). */
	private static QuoteDetailEditor lineEditor() throws Exception
	{
		return (QuoteDetailEditor) ScreenDriver.waitForWindow(QuoteDetailEditor.class, 20);
	}

	/**
	 * Stock > New Quotation from the program's start: the customer, one line (its PLU and
	 * quantity), Finished; in the quotation's options Preview (rptQuotation2) and Create SO, then
	 * Next and Finished on the order; in its options Preview (rptSalesOrder) and Create DD, then
	 * Dispatch and Create Contract on the docket: the contract holds the line's quantity.
	 */
	@Test
	public void quotationToContractThroughTheScreens() throws Exception
	{
		final String cust = "HK9SQC";
		try
		{
			short depot = screenCustomer(cust, "Screen quote customer");
			// the item (made before each test) has no cost: its order and docket lines have no markup

			SalesGui.clickMenu("STOCK", "ie.galrirel.action.sop.file.NewQuotationAction");
			QuotationCreator quote = frame(QuotationCreator.class);
			SalesGui.run(() -> {
				try
				{
					JTextField code = SalesGui.field(quote, "txtCustCode");
					code.setText(cust);
					KeyEvent enter = new KeyEvent(code, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
					for (java.awt.event.KeyListener l : code.getKeyListeners())
						l.keyPressed(enter);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			// the second step opens the line editor, again after each line until Cancel
			SalesGui.press(quote.getContentPane(), "Next >>");
			QuoteDetailEditor line = lineEditor();
			SalesGui.run(() -> {
				List<JTextField> fields = SalesGui.all(line.getContentPane(), JTextField.class);
				fields.get(0).setText("HKTEST-Q");
				fields.get(0).postActionEvent();
				fields.get(1).setText("3");
			});
			SalesGui.press(line.getContentPane(), "OK");
			lineEditor();
			SalesGui.press(line.getContentPane(), "Cancel");
			SalesGui.press(quote.getContentPane(), "Next >>");
			SalesGui.press(quote.getContentPane(), "Finished");
			assertEquals(null, SalesGui.answer("OK", 1));
			int quoteNo = single("select max(quote_number) from q_head where cust = '" + cust + "'");
			assertEquals(3.0, single("select sum(qty) from q_detail where quote_number = " + quoteNo + " and location = " + depot), 0.001);

			ifrmOptionsQuoteToSOrder quoteOptions = frame(ifrmOptionsQuoteToSOrder.class);
			String printed = preview(quoteOptions);
			assertTrue(printed, printed.contains("Quoted item") && printed.contains("Screen quote customer"));
			SalesGui.press(quoteOptions.getContentPane(), "Create SO");
			SalesOrderModifier order = frame(SalesOrderModifier.class);
			SalesGui.press(order.getContentPane(), "Next >>");
			SalesGui.press(order.getContentPane(), "Finished");
			assertEquals(null, SalesGui.answer("OK", 1));
			int orderNsuk = single("select sales_order from soq_xref where quotation = " + quoteNo);

			ifrmOptionsSOrderToDDocket orderOptions = frame(ifrmOptionsSOrderToDDocket.class);
			printed = preview(orderOptions);
			assertTrue(printed, printed.contains("Quoted item") && printed.contains("Screen quote customer"));
			SalesGui.press(orderOptions.getContentPane(), "Create DD");
			DeliveryDocketModifier docket = frame(DeliveryDocketModifier.class);
			SalesGui.press(docket.getContentPane(), "Dispatch");
			assertEquals(null, SalesGui.answer("OK", 1));
			assertEquals(3, single("select sum(qty_delivered) from so_detail where order_number = " + orderNsuk));
			SalesGui.press(docket.getContentPane(), "Create Contract");
			String made = SalesGui.answer("OK", 10);
			assertTrue(made, made != null && made.startsWith("Contract "));
			int contract = single("select max(contract) from chead where cust = '" + cust + "'");
			assertTrue(made, made.contains(" " + contract + " "));
			assertEquals(3, single("select sum(qty) from codetail where contract = " + contract + " and location = " + depot));
			for (JInternalFrame f : new JInternalFrame[] { quoteOptions, orderOptions, docket })
				SalesGui.close(f);
		}
		finally
		{
			Helper.executeUpdate("delete from codetail where contract in (select contract from chead where cust = '" + cust + "')");
			Helper.executeUpdate("delete from chead where cust = '" + cust + "'");
			Helper.executeUpdate("delete from ddoc_detail where delivery_docket in (select nsuk from ddoc_head where cust = '" + cust + "')");
			Helper.executeUpdate("delete from ddso_xref where delivery_docket in (select nsuk from ddoc_head where cust = '" + cust + "')");
			Helper.executeUpdate("delete from ddoc_head where cust = '" + cust + "'");
			Helper.executeUpdate("delete from soq_xref where quotation in (select quote_number from q_head where cust = '" + cust + "')");
			Helper.executeUpdate("delete from so_detail where order_number in (select nsuk from so_head where cust = '" + cust + "')");
			Helper.executeUpdate("delete from so_head where cust = '" + cust + "'");
			Helper.executeUpdate("delete from q_detail where (quote_number, location) in (select quote_number, location from q_head where cust = '" + cust + "')");
			Helper.executeUpdate("delete from q_head where cust = '" + cust + "'");
			Helper.executeUpdate("delete from cust where cod = '" + cust + "'");
		}
	}
}
