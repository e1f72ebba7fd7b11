/*
 * Inserts two depots, an operator, a note, a product, one stock header and three movements, two of
 * them on that header and one on a header with no row, then builds the transfer report from the
 * header. It checks the table rows with the product and the depot names before and after each
 * movement, the header values put into the report map, and that the filled print has one page.
 * Rows are removed both before and after the test.
 */
package ie.galrirel.report;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.StockHeader;

import java.math.BigDecimal;
import java.util.Map;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stock transfer reprint: the movements of one stock header, with the depots named, under the
 * header's details, filled through the compiled design.
 */
public class StockTransferTest
{
	/** Numbers no real row uses. */
	private static final int HDR = 990101;
	/**
	 * No header row uses this number; its single movement only shows that movements of other
	 * headers stay out of the report.
	 */
	private static final int OTHER_HDR = 990102;
	private static final int PT = 990101;
	private static final int NOTE = 990101;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		// Movements go first, before the header, product and depots they refer to.
		Helper.executeUpdate("delete from stock_movement where stk_header in (" + HDR + "," + OTHER_HDR + ")");
		Helper.executeUpdate("delete from stk_header where nsuk = " + HDR);
		Helper.executeUpdate("delete from product_type where nsuk = " + PT);
		Helper.executeUpdate("delete from depot where cod in (9901, 9902)");
		Helper.executeUpdate("delete from operator where cod = 9901");
		Helper.executeUpdate("delete from note where nsuk = " + NOTE);
	}

	@Test
	public void listsTheMovementsOfTheHeader()
	{
		tidy();
		Helper.executeUpdate("insert into depot (cod, descr) values (9901, 'North [test]'), (9902, 'South [test]')");
		Helper.executeUpdate("insert into operator (cod, username) values (9901, 'tester')");
		Helper.executeUpdate("insert into note (nsuk, text) values (" + NOTE + ", 'van 2')");
		Helper.executeUpdate("insert into product_type (nsuk, plu, descr) values (" + PT + ", 'PLU9901', 'Cement bag [test]')");
		Helper.executeUpdate("insert into stk_header (nsuk, effective_date, movement_type, operator, depot, note)"
			+ " values (" + HDR + ", '2026-03-01', 3, 9901, 9901, " + NOTE + ")");
		// Movement of 5 from North to South, 2 from South to North, and 7 on the other header; the
		// row checks below expect the first two in this order.
		Helper.executeUpdate("insert into stock_movement (product_type, qty_physical, depot_before, depot_after, stk_header)"
			+ " values (" + PT + ", 5, 9901, 9902, " + HDR + "), (" + PT + ", 2, 9902, 9901, " + HDR + "),"
			+ " (" + PT + ", 7, 9901, 9902, " + OTHER_HDR + ")");

		StockTransfer rpt = new StockTransfer();
		rpt.generateFromStockHeader(StockHeader.findbyPK(HDR));

		TableModel tm = rpt.getTableModel();
		assertEquals(2, tm.getRowCount());
		assertEquals("PLU9901", tm.getValueAt(0, 0));
		// compareTo ignores scale, so 5 and 5.000 match where BigDecimal.equals would not.
		assertEquals(0, new BigDecimal("5").compareTo((BigDecimal) tm.getValueAt(0, 2)));
		assertEquals("North [test]", tm.getValueAt(0, 3));
		assertEquals("South [test]", tm.getValueAt(0, 4));
		// Column 3 is the depot before and column 4 the depot after, so the second movement ends
		// in North.
		assertEquals("North [test]", tm.getValueAt(1, 4));
		Map map = rpt.getMap();
		// The reference is the header's nsuk as a string.
		assertEquals(String.valueOf(HDR), map.get("Reference"));
		assertEquals("tester", map.get("Operator"));
		assertEquals("North [test]", map.get("Depot"));
		assertEquals("van 2", map.get("Note"));

		// The design is compiled before the print is taken; one page is enough for two lines.
		rpt.compileReport();
		JasperPrint print = rpt.getJasperPrint();
		assertEquals(1, print.getPages().size());
	}
}
