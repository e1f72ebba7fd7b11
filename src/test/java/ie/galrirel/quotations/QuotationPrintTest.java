/*
 * Prints a quotation and the sales order made from it through the two report classes. Before each
 * test, tidy runs and then one customer, product, product type and quotation at location 95 are
 * inserted, with a single line of 3 at 20 and discount 10. The test loads rptQuotation2 and checks
 * one row with the customer's name and a non-empty PDF. It then converts the quotation with
 * quote_to_sorder and repeats the same checks with rptSalesOrder. tidy runs after each test too,
 * removing cross-references and orders before the quotation, product, customer and quote numbers.
 */
package ie.galrirel.quotations;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Printing a quotation and the sales order made from it, as the Quotations and Sales Orders
 * screens print them (rptQuotation2.getQuote and rptSalesOrder.getSalesOrder for the depot and
 * number of the selected row): one line per item with its discounted price and VAT, saved as a
 * PDF.
 */
public class QuotationPrintTest
{
	private static final int LOCATION = 95;
	private static final int QUOTE = 990095;
	private static final String CUST = "HK9CUS";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void quotation() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into vat (cod, rate) values (1, 23) on conflict (cod) do nothing");
		// The customer's depot is the test location, the same value given to the quotation's
		// location and depot.
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, add2) values ('" + CUST + "', " + LOCATION + ", 'HK9 Customer', '1 Main Street', 'Galway')");
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('HK9Q', 'Printed item', 1)");
		int product = single("select max(nsuk) from product where cod = 'HK9Q'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) values ('HK9Q', 'Printed item', 'Each', " + product + ")");
		int pt = single("select max(nsuk) from product_type where plu = 'HK9Q'");
		Helper.executeUpdate("insert into q_head (quote_number, location, depot, cust, dat, quotation, status)"
				+ " values (" + QUOTE + ", " + LOCATION + ", " + LOCATION + ", '" + CUST + "', current_date, 'Printed quote', 1)");
		Helper.executeUpdate("insert into q_detail (quote_number, location, lin, product, product_type, vcode, qty, unit_sell, unit_cost, discount)"
				+ " values (" + QUOTE + ", " + LOCATION + ", 1, 'HK9Q', " + pt + ", 1, 3, 20, 8, 10)");
	}

	@After
	public void tidy()
	{
		// The quotation-to-order link is found by the quote number and removed before the orders
		// and the quotation it ties together.
		Helper.executeUpdate("delete from soq_xref where quotation = " + QUOTE);
		Helper.executeUpdate("delete from so_detail where location = " + LOCATION);
		Helper.executeUpdate("delete from so_head where location = " + LOCATION);
		Helper.executeUpdate("delete from q_detail where quote_number = " + QUOTE);
		Helper.executeUpdate("delete from q_head where quote_number = " + QUOTE);
		Helper.executeUpdate("delete from product_type where plu = 'HK9Q'");
		Helper.executeUpdate("delete from product where cod = 'HK9Q'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		// The location's quote_no rows are removed too, so runs do not leave numbering behind at
		// location 95.
		Helper.executeUpdate("delete from quote_no where location = " + LOCATION);
	}

	private static void assertPdf(ie.galrirel.common.DCSReportJfree8 rpt) throws Exception
	{
		File pdf = File.createTempFile("hk9print", ".pdf");
		rpt.savePDF(pdf.getPath());
		assertTrue(pdf.length() > 0);
		pdf.delete();
	}

	/**
	 * Columns are found by name, ignoring case, so the assertions do not depend on column order;
	 * an unknown name fails the test.
	 */
	private static int column(TableModel tm, String name)
	{
		for (int c = 0; c < tm.getColumnCount(); c++)
			if (name.equalsIgnoreCase(tm.getColumnName(c)))
				return c;
		throw new AssertionError("no column " + name);
	}

	@Test
	public void printQuotationThenItsSalesOrder() throws Exception
	{
		rptQuotation2 quote = new rptQuotation2();
		quote.getQuote(LOCATION, QUOTE);
		TableModel tm = quote.getTableModel();
		assertEquals(1, tm.getRowCount());
		assertEquals("HK9 Customer", String.valueOf(tm.getValueAt(0, column(tm, "Customer Name"))).trim());
		assertPdf(quote);

		// Called as the program calls it; the result row has the status in column 1, expected to
		// be 0, and the new order's number in column 3.
		PreparedStatement ps = Helper.prepareSP("{call quote_to_sorder(?,?)}");
		ps.setInt(1, QUOTE);
		ps.setInt(2, 1);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(0, rs.getInt(1));
		int order = rs.getInt(3);
		Helper.close(rs);
		Helper.close(ps);

		rptSalesOrder so = new rptSalesOrder();
		// The order is loaded by the test location and the number the procedure returned.
		so.getSalesOrder(LOCATION, order);
		tm = so.getTableModel();
		assertEquals(1, tm.getRowCount());
		assertEquals("HK9 Customer", String.valueOf(tm.getValueAt(0, column(tm, "Customer Name"))).trim());
		assertPdf(so);
	}
}
